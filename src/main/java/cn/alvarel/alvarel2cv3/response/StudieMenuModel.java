/*
 * Models the menu response as Gson reads it: studies holds the colligate items, the function items
 * and the course list. The nested types are Serializable, so a StudiesEntity can be written to
 * disk, for example with CacheUtils.saveObject. The outer model is not Serializable, so it is
 * getStudies() that can be stored. icon and color_id have setters because they are assigned after
 * parsing rather than read as shown.
 */
package cn.alvarel.alvarel2cv3.response;

import java.io.Serializable;
import java.util.List;

/**
 * 学业菜单 (studies menu) and 成长 menu: their items and course list. The studies menu names its
 * items by item_id, item_name; icon and color_id are filled in on the screen.
 */
public class StudieMenuModel {

    private StudiesEntity studies;

    public StudiesEntity getStudies() {
        return studies;
    }

    /**
     * Java serialization of this object also writes every element of course, so CourseModel must
     * be Serializable too. Otherwise saving throws, and CacheUtils only logs the error.
     */
    public static class StudiesEntity implements Serializable {
        private List<ColligateEntity> colligate;
        private List<FunctionEntity> function;
        private List<CourseModel> course;

        public List<ColligateEntity> getColligate() {
            return colligate;
        }

        public List<FunctionEntity> getFunction() {
            return function;
        }

        public List<CourseModel> getCourse() {
            return course;
        }

        /**
         * Each entry carries both an item pair (item_id, item_name) and a function pair, plus
         * three ways to open it: event, android_package and url. Which of these is used is decided
         * outside this class.
         */
        public static class ColligateEntity implements Serializable {
            private int function_id;
            private int item_id;
            private String function_name;
            private String item_name;
            private String icon;
            private String colour;
            private int color_id;
            private String event;
            private String android_package;
            private String url;

            public int getFunction_id() {
                return function_id;
            }

            public int getItem_id() {
                return item_id;
            }

            public String getFunction_name() {
                return function_name;
            }

            public String getItem_name() {
                return item_name;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getColour() {
                return colour;
            }

            public int getColor_id() {
                return color_id;
            }

            public void setColor_id(int color_id) {
                this.color_id = color_id;
            }

            public String getEvent() {
                return event;
            }

            public String getAndroid_package() {
                return android_package;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * A 成长 menu entry. Its icon and colour can be chosen from function_id with
         * Utils.getFunctionIcon and Utils.getFunctionColor, which fall back to a default for ids
         * they don't list.
         */
        public static class FunctionEntity implements Serializable {
            private int function_id;
            private String function_name;
            private String icon;
            private int color_id;
            private String url;

            public int getFunction_id() {
                return function_id;
            }

            public String getFunction_name() {
                return function_name;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public int getColor_id() {
                return color_id;
            }

            public void setColor_id(int color_id) {
                this.color_id = color_id;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
