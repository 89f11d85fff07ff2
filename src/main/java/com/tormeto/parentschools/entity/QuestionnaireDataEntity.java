/*
 * Decodes a paged list of questionnaires. The response's data is a DataBeanX, whose own "data"
 * array becomes dataX, a list of DataBean rows with id, title, counts, times and two flags. Rows
 * are Serializable, so one can be passed on as a single object where Serializable is required.
 */
package com.tormeto.parentschools.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Questionnaire list.
 */
public class QuestionnaireDataEntity extends BaseEntity<QuestionnaireDataEntity.DataBeanX> {
    /**
     * One page of the list.
     */
    public static class DataBeanX {
        /**
         * Gson maps this field by the annotation, so renaming dataX keeps the mapping, while
         * changing the "data" string breaks it.
         */
        @SerializedName("data")
        private List<DataBean> dataX;

        public List<DataBean> getDataX() {
            return dataX;
        }

        /**
         * cover and scopeName are carried over to TestEntity.
         */
        public static class DataBean implements Serializable {
            /**
             * An int, so a row whose JSON has no id decodes as 0.
             */
            private int questionnaireId;
            private String title;
            private int joinCount;
            private String authorName;
            /**
             * Start and end times stay as the server's strings; nothing here parses or compares
             * them.
             */
            private String startTime;
            private String endTime;
            private boolean joined;
            /**
             * status and joined are independent flags, and each reads false when the JSON leaves
             * it out.
             */
            private boolean status;
            private String cover;
            private String scopeName;

            public int getQuestionnaireId() {
                return questionnaireId;
            }

            public void setQuestionnaireId(int questionnaireId) {
                this.questionnaireId = questionnaireId;
            }

            public String getTitle() {
                return title;
            }

            public int getJoinCount() {
                return joinCount;
            }

            public String getAuthorName() {
                return authorName;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public boolean isJoined() {
                return joined;
            }

            public boolean isStatus() {
                return status;
            }
        }
    }
}
