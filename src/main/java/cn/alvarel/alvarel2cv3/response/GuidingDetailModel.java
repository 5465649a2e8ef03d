/*
 * Describes one lesson as Gson parses it: its number, title and description, a list of resources
 * to open and a list of questions. Each question carries its server fields plus state the screen
 * fills in after loading: the option list built from option, the student's answer both as one
 * string and as per-answer entries, and whether the question is finished. Those fields are
 * transient, so Gson neither reads nor writes them. They are null or false right after parsing and
 * are lost if the object is serialized.
 */
package cn.alvarel.alvarel2cv3.response;

import java.util.List;

/**
 * 导学详情: a lesson's resources and questions. The questions' options, my answer and finish
 * state are filled in on the screen after loading.
 */
public class GuidingDetailModel {

    private int number;
    private String title;
    private String describe;
    private List<ResourceEntity> resource;
    private List<QuestionEntity> question;

    public int getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public List<ResourceEntity> getResource() {
        return resource;
    }

    public List<QuestionEntity> getQuestion() {
        return question;
    }

    /**
     * url is the address exactly as sent; Utils.formatUrl can escape spaces or Chinese file names
     * in it before it is opened.
     */
    public static class ResourceEntity {
        // 0 doc, 1 pdf, 2 ppt, 3 exe, 5 video, 6 audio
        private int type;
        private String title;
        private String url;
        private String resource_uuid;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getResource_uuid() {
            return resource_uuid;
        }
    }

    public static class QuestionEntity {
        private String question_uuid;
        // 选项个数
        private String option;
        private String answer;
        private String body;
        private String analyze;
        /**
         * is_right is the only server field with a setter, so its value can change after loading.
         */
        private int is_right;
        /**
         * Built from option after loading, and null until then because Gson skips transient
         * fields.
         */
        private transient List<OptionEntity> optionLists;
        /**
         * The answer is kept in two forms: this plain string, and the list below, where each entry
         * pairs an answer with its own right flag. Both are null until set.
         */
        private transient String myAnswer;
        private transient List<MyAnswerEntity> myAnswerEntities;
        /**
         * false after parsing, and set by the screen once the question is done.
         */
        private transient boolean finish;

        public String getQuestion_uuid() {
            return question_uuid;
        }

        public String getOption() {
            return option;
        }

        public String getAnswer() {
            return answer;
        }

        public String getBody() {
            return body;
        }

        public String getAnalyze() {
            return analyze;
        }

        public int getIs_right() {
            return is_right;
        }

        public void setIs_right(int is_right) {
            this.is_right = is_right;
        }

        public List<OptionEntity> getOptionLists() {
            return optionLists;
        }

        public void setOptionLists(List<OptionEntity> optionLists) {
            this.optionLists = optionLists;
        }

        public String getMyAnswer() {
            return myAnswer;
        }

        public void setMyAnswer(String myAnswer) {
            this.myAnswer = myAnswer;
        }

        public List<MyAnswerEntity> getMyAnswerEntities() {
            return myAnswerEntities;
        }

        public void setMyAnswerEntities(List<MyAnswerEntity> myAnswerEntities) {
            this.myAnswerEntities = myAnswerEntities;
        }

        public boolean isFinish() {
            return finish;
        }

        public void setFinish(boolean finish) {
            this.finish = finish;
        }

        /**
         * One selectable option, holding its label and whether it is ticked; check is the only
         * part that can change.
         */
        public static class OptionEntity {
            private String option;
            private boolean check;

            public OptionEntity(String option, boolean check) {
                this.option = option;
                this.check = check;
            }

            public String getOption() {
                return option;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }

        /**
         * Has only the default constructor, so entries are filled through the setters, and isRight
         * is 0 until set.
         */
        public static class MyAnswerEntity {
            private String answer;
            private int isRight;

            public String getAnswer() {
                return answer;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public int getIsRight() {
                return isRight;
            }

            public void setIsRight(int isRight) {
                this.isRight = isRight;
            }
        }
    }
}
