/*
 * Supplies 课堂分析 as the list title used when no function_name extra is handed.
 */
package cn.alvarel.alvarel2cv3.activity;

/** 课堂分析: a plain course-list screen (see CourseListActivity). */
public class KetangFenxiActivity extends CourseListActivity {
    public KetangFenxiActivity() {
        super("课堂分析");
    }
}
