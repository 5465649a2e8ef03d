/*
 * Supplies 任务 as the list title used when no function_name extra is handed.
 */
package cn.alvarel.alvarel2cv3.activity;

/** 任务: a plain course-list screen (see CourseListActivity). */
public class TaskListActivity extends CourseListActivity {
    public TaskListActivity() {
        super("任务");
    }
}
