/*
 * Supplies 课堂 as the list title used when no function_name extra is handed.
 */
package cn.alvarel.alvarel2cv3.activity;

/** 课堂: a plain course-list screen (see CourseListActivity). */
public class KeTangActivity extends CourseListActivity {
    public KeTangActivity() {
        super("课堂");
    }
}
