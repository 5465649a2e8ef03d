/*
 * Serializable so that a list of courses can travel as an intent extra, which CourseListActivity
 * reads for course_name.
 */
package cn.alvarel.alvarel2cv3.response;

import java.io.Serializable;

/**
 * A course of the menus' course lists, handed on to the screens they open.
 */
public class CourseModel implements Serializable {

    private String course_name;

    public String getCourse_name() {
        return course_name;
    }
}
