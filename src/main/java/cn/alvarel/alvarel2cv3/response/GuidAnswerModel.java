/*
 * Holds a lesson's submitted answers, each with its own selection flag that can be cleared for all
 * answers in one pass.
 */
package cn.alvarel.alvarel2cv3.response;

import java.util.List;

/**
 * The student's submitted answers of a lesson.
 */
public class GuidAnswerModel {

    private List<AnswersEntity> answers;

    public List<AnswersEntity> getAnswers() {
        return answers;
    }

    /**
     * Sets every answer's selected flag to false; answers must be non-null here.
     */
    public void changeNotClickState() {
        for (AnswersEntity answer : answers) {
            answer.setSelected(false);
        }
    }

    /**
     * One answer keyed by question_uuid; selected starts false and changes only through
     * setSelected or changeNotClickState.
     */
    public static class AnswersEntity {
        private String question_uuid;
        private String answer;
        private int is_right;
        // 选中状态, not part of the answer
        private transient boolean selected;

        public String getQuestion_uuid() {
            return question_uuid;
        }

        public String getAnswer() {
            return answer;
        }

        public int getIs_right() {
            return is_right;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
