/*
 * Decodes one questionnaire's detail into fields that only have getters, so instances are filled
 * by the JSON decoder and then only read. questionSchema arrives as a single string and must be
 * parsed again by whoever reads it.
 */
package com.tormeto.parentschools.entity;

/**
 * Details of one questionnaire; questionSchema is the JSON text of its questions.
 */
public class QuestionnaireDetailEntity extends BaseEntity<QuestionnaireDetailEntity.DataBean> {
    public static class DataBean {
        private String title;
        private String startTime;
        private String endTime;
        private String intro;
        private String scopeName;
        /**
         * An int, so a detail with no count reads as 0.
         */
        private int joinCount;
        private boolean status;
        /**
         * Not checked or parsed here; a reader gets the text as it came.
         */
        private String questionSchema;

        public String getTitle() {
            return title;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getIntro() {
            return intro;
        }

        public String getScopeName() {
            return scopeName;
        }

        public int getJoinCount() {
            return joinCount;
        }

        public boolean isStatus() {
            return status;
        }

        public String getQuestionSchema() {
            return questionSchema;
        }
    }
}
