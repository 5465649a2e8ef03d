/*
 * Supplies 评价 as the list title used when no function_name extra is handed.
 */
package cn.alvarel.alvarel2cv3.activity;

/** 评价: a plain course-list screen (see CourseListActivity). */
public class EvaluateListActivity extends CourseListActivity {
    public EvaluateListActivity() {
        super("评价");
    }
}
