/*
 * Models the course list as Gson reads it: each course holds its specials, and each special holds
 * its id, name and lesson counts. Field names mirror the JSON keys, so renaming one leaves that
 * value null or 0 without any error.
 */
package cn.alvarel.alvarel2cv3.response;

import java.util.List;

/**
 * 导学列表: courses, each with its specials and their progress.
 */
public class GuideStudyModel {

    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private String course_name;
        private List<SpecialEntity> special;

        public String getCourse_name() {
            return course_name;
        }

        public List<SpecialEntity> getSpecial() {
            return special;
        }

        public static class SpecialEntity {
            private int guiding_special_id;
            private String guiding_special_name;
            /**
             * complete_lessons out of total_lessons gives a special's progress, e.g. 3 of 10 reads
             * as 30%. Both are 0 when absent.
             */
            private int total_lessons;
            private int complete_lessons;

            public int getGuiding_special_id() {
                return guiding_special_id;
            }

            public String getGuiding_special_name() {
                return guiding_special_name;
            }

            public int getTotal_lessons() {
                return total_lessons;
            }

            public int getComplete_lessons() {
                return complete_lessons;
            }
        }
    }
}
