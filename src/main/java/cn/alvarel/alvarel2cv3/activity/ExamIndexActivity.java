/*
 * Supplies 考试 as the list title used when no function_name extra is handed.
 */
package cn.alvarel.alvarel2cv3.activity;

/** 考试: a plain course-list screen (see CourseListActivity). */
public class ExamIndexActivity extends CourseListActivity {
    public ExamIndexActivity() {
        super("考试");
    }
}
