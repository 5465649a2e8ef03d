/*
 * Shape of the feature-menu answer: studies holds function groups, each a list of entries, plus
 * two course lists. The nested beans are Serializable so they can be put into an intent extra.
 * Only header and count can be changed after the model is read, through their setters.
 */
package cn.alvarel.alvarel2cv3.response;

import java.io.Serializable;
import java.util.List;

/**
 * 功能菜单: groups of functions, and the course lists the function screens are handed.
 */
public class FeatureMenuModel {

    /**
     * Only StudiesBean and the types below it are Serializable, not this top level.
     */
    private StudiesBean studies;

    public StudiesBean getStudies() {
        return studies;
    }

    /**
     * Any list the answer lacks stays null, so callers check before they iterate.
     */
    public static class StudiesBean implements Serializable {
        private List<FunctionBean> function;
        private List<CourseModel> course;
        private List<CourseModel> exercise_course;

        public List<FunctionBean> getFunction() {
            return function;
        }

        public List<CourseModel> getCourse() {
            return course;
        }

        public List<CourseModel> getExercise_course() {
            return exercise_course;
        }

        public static class FunctionBean implements Serializable {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            /**
             * One menu entry, holding its display fields and the fields used to open it; header is
             * not part of the answer.
             */
            public static class ListBean implements Serializable {
                private int function_id;
                // hex code point of the icon, e.g. "e60a"
                private String icon;
                private String colour;
                private String function_name;
                // 2 another app, 3 a web page, 4 a screen of this app
                private String event;
                private String android_package;
                private String package_parameter;
                private String url;
                private int count;
                /**
                 * transient keeps header out of Java serialization, so an entry passed through an
                 * intent arrives with header false.
                 */
                private transient boolean header;

                public int getFunction_id() {
                    return function_id;
                }

                public String getIcon() {
                    return icon;
                }

                public String getColour() {
                    return colour;
                }

                public String getFunction_name() {
                    return function_name;
                }

                public String getEvent() {
                    return event;
                }

                public String getAndroid_package() {
                    return android_package;
                }

                public String getPackage_parameter() {
                    return package_parameter;
                }

                public String getUrl() {
                    return url;
                }

                public void setCount(int count) {
                    this.count = count;
                }

                public boolean isHeader() {
                    return header;
                }

                public void setHeader(boolean header) {
                    this.header = header;
                }
            }
        }
    }
}
