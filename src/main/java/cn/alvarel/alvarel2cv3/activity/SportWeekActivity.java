/*
 * Supplies 运动周报 as the list title used when no function_name extra is handed.
 */
package cn.alvarel.alvarel2cv3.activity;

/** 运动周报: a plain course-list screen (see CourseListActivity). */
public class SportWeekActivity extends CourseListActivity {
    public SportWeekActivity() {
        super("运动周报");
    }
}
