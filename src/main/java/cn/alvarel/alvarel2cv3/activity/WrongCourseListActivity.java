/*
 * Supplies 错题本 as the list title used when no function_name extra is handed.
 */
package cn.alvarel.alvarel2cv3.activity;

/** 错题本: a plain course-list screen (see CourseListActivity). */
public class WrongCourseListActivity extends CourseListActivity {
    public WrongCourseListActivity() {
        super("错题本");
    }
}
