/*
 * Holds the current student's id, name and student_easemob_account in immutable fields set through
 * the constructors. Utils.getPersonalModel builds a fresh one from string resources on every call,
 * so nothing here is fetched or cached.
 */
package cn.alvarel.alvarel2cv3.response;

/**
 * The signed-in student.
 */
public class PersonalModel {

    /**
     * final and without setters, so a different student needs a new instance.
     */
    private final DetailsEntity details;

    public PersonalModel(DetailsEntity details) {
        this.details = details;
    }

    public DetailsEntity getDetails() {
        return details;
    }

    public static class DetailsEntity {
        private final String student_id;
        private final String name;
        private final String student_easemob_account;

        public DetailsEntity(String student_id, String name, String student_easemob_account) {
            this.student_id = student_id;
            this.name = name;
            this.student_easemob_account = student_easemob_account;
        }

        public String getStudent_id() {
            return student_id;
        }

        public String getName() {
            return name;
        }

        public String getStudent_easemob_account() {
            return student_easemob_account;
        }
    }
}
