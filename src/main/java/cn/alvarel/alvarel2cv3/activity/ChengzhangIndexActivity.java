/*
 * Supplies 成长记录 as the list title used when no function_name extra is handed.
 */
package cn.alvarel.alvarel2cv3.activity;

/** 成长记录: a plain course-list screen (see CourseListActivity). */
public class ChengzhangIndexActivity extends CourseListActivity {
    public ChengzhangIndexActivity() {
        super("成长记录");
    }
}
