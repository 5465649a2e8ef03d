/*
 * Supplies 课堂练习 as the list title used when no function_name extra is handed.
 */
package cn.alvarel.alvarel2cv3.activity;

/** 课堂练习: a plain course-list screen (see CourseListActivity). */
public class KeTangLianxiActivity extends CourseListActivity {
    public KeTangLianxiActivity() {
        super("课堂练习");
    }
}
