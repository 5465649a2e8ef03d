/*
 * Supplies 成长足迹 as the list title used when no function_name extra is handed.
 */
package cn.alvarel.alvarel2cv3.activity;

/** 成长足迹: a plain course-list screen (see CourseListActivity). */
public class GrowthDetailActivity extends CourseListActivity {
    public GrowthDetailActivity() {
        super("成长足迹");
    }
}
