/*
 * Supplies 项目 as the list title used when no function_name extra is handed.
 */
package cn.alvarel.alvarel2cv3.activity;

/** 项目: a plain course-list screen (see CourseListActivity). */
public class ProjectActivity extends CourseListActivity {
    public ProjectActivity() {
        super("项目");
    }
}
