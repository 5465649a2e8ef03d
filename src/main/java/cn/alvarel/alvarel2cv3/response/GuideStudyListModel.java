/*
 * Holds one page of lessons as Gson fills it from the response: list carries each lesson's number,
 * title, study time and answer counts, and pagenation carries the page number and the total. There
 * are no setters, so values arrive only by reflection on the fields, whose names must match the
 * JSON keys exactly.
 */
package cn.alvarel.alvarel2cv3.response;

import java.util.List;

/**
 * 专项列表: one page of a special's lessons.
 */
public class GuideStudyListModel {

    private List<ListEntity> list;
    private PagenationEntity pagenation;

    public List<ListEntity> getList() {
        return list;
    }

    public PagenationEntity getPagenation() {
        return pagenation;
    }

    /**
     * page and total stay 0 when the response leaves them out.
     */
    public static class PagenationEntity {
        private int page;
        private int total;

        public int getPage() {
            return page;
        }

        public int getTotal() {
            return total;
        }
    }

    public static class ListEntity {
        private String guiding_uuid;
        private int number;
        private String title;
        // 学习时间, in seconds
        private int time;
        /**
         * Both counts are 0 when their key is absent, so any ratio of them must allow for
         * question_count being 0.
         */
        private int right_count;
        private int question_count;

        public String getGuiding_uuid() {
            return guiding_uuid;
        }

        public int getNumber() {
            return number;
        }

        public String getTitle() {
            return title;
        }

        public int getTime() {
            return time;
        }

        public int getRight_count() {
            return right_count;
        }

        public int getQuestion_count() {
            return question_count;
        }
    }
}
