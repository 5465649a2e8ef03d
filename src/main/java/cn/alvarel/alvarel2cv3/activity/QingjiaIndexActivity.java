/*
 * Supplies 请假 as the list title used when no function_name extra is handed.
 */
package cn.alvarel.alvarel2cv3.activity;

/** 请假: a plain course-list screen (see CourseListActivity). */
public class QingjiaIndexActivity extends CourseListActivity {
    public QingjiaIndexActivity() {
        super("请假");
    }
}
