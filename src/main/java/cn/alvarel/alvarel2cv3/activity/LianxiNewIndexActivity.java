/*
 * Supplies 练习 as the list title used when no function_name extra is handed.
 */
package cn.alvarel.alvarel2cv3.activity;

/** 练习: a plain course-list screen (see CourseListActivity). */
public class LianxiNewIndexActivity extends CourseListActivity {
    public LianxiNewIndexActivity() {
        super("练习");
    }
}
