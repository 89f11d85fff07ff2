/*
 * Each DataBean is one answer: the question's fieldName, its answer as a values list or a single
 * value string, its widget, and the questionnaireId. The BaseEntity type argument is that same
 * list, so a response decodes into DataBean entries too.
 */
package com.tormeto.parentschools.entity;

import java.util.List;

/**
 * Answers to a questionnaire.
 */
public class QuestionnaireAnswerEntity extends BaseEntity<List<QuestionnaireAnswerEntity.DataBean>> {
    /**
     * The answer to one question; a list of them is the body of a submit.
     */
    public static class DataBean {
        private String fieldName;
        /**
         * values and value are separate fields, so an answer can carry a list, a single string or
         * both; nothing here chooses between them.
         */
        private List<String> values;
        private String value;
        private String widget;
        /**
         * A primitive int, so an id that is never set is sent as 0 rather than left out.
         */
        private int questionnaireId;

        public String getFieldName() {
            return fieldName;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public List<String> getValues() {
            return values;
        }

        public void setValues(List<String> values) {
            this.values = values;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setWidget(String widget) {
            this.widget = widget;
        }

        public void setQuestionnaireId(int questionnaireId) {
            this.questionnaireId = questionnaireId;
        }
    }
}
