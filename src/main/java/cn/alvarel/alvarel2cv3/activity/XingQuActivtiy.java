/*
 * Supplies 兴趣课程 as the list title used when no function_name extra is handed.
 */
package cn.alvarel.alvarel2cv3.activity;

/** 兴趣课程: a plain course-list screen (see CourseListActivity). */
public class XingQuActivtiy extends CourseListActivity {
    public XingQuActivtiy() {
        super("兴趣课程");
    }
}
