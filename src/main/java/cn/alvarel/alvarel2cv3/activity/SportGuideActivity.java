/*
 * Supplies 运动指导 as the list title used when no function_name extra is handed.
 */
package cn.alvarel.alvarel2cv3.activity;

/** 运动指导: a plain course-list screen (see CourseListActivity). */
public class SportGuideActivity extends CourseListActivity {
    public SportGuideActivity() {
        super("运动指导");
    }
}
