/*
 * Holds questionnaire questions: PropertiesBean pairs a field key with a Question, and Question
 * keeps the option codes and labels from the reply plus answer and enumShowNum, which have
 * setters. The outer class holds only type, which can be set but has no getter.
 */
package com.tormeto.parentschools.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Questions of a questionnaire, built from its schema.
 */
public class QuestionContentlEntity {
    private String type;

    public void setType(String type) {
        this.type = type;
    }

    /**
     * One question under its field name.
     */
    public static class PropertiesBean implements Serializable {
        /**
         * key and question both have setters, so a PropertiesBean can be built in code one field
         * at a time.
         */
        private String key;
        private Question question;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public Question getQuestion() {
            return question;
        }

        public void setQuestion(Question question) {
            this.question = question;
        }

        /**
         * enumX are the option codes, enumNames their labels; answer and enumShowNum are filled in by the app.
         */
        public static class Question implements Serializable {
            private String title;
            /**
             * enum is a reserved word in Java, so Gson maps the JSON key "enum" to enumX.
             */
            @SerializedName("enum")
            private List<String> enumX;
            /**
             * Nothing here keeps enumNames the same length as enumX, so a reader pairing them by
             * index must check.
             */
            private List<String> enumNames;
            private String widget;
            private String answer;
            private List<Integer> enumShowNum;

            public String getTitle() {
                return title;
            }

            public List<String> getEnumX() {
                return enumX;
            }

            public List<String> getEnumNames() {
                return enumNames;
            }

            public String getWidget() {
                return widget;
            }

            public String getAnswer() {
                return answer;
            }

            /**
             * answer is a single String even for choices, and is stored as given.
             */
            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public List<Integer> getEnumShowNum() {
                return enumShowNum;
            }

            /**
             * Stored as given, not copied.
             */
            public void setEnumShowNum(List<Integer> enumShowNum) {
                this.enumShowNum = enumShowNum;
            }
        }
    }
}
