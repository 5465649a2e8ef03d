/*
 * Supplies 素质报告 as the list title used when no function_name extra is handed.
 */
package cn.alvarel.alvarel2cv3.activity;

/** 素质报告: a plain course-list screen (see CourseListActivity). */
public class SuZhiBaoGaoActivity extends CourseListActivity {
    public SuZhiBaoGaoActivity() {
        super("素质报告");
    }
}
