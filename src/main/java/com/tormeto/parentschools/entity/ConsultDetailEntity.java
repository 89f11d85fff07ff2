/*
 * Maps the reply for a single consult: data is one DataBean with scalar fields and the tags as a
 * list, with nothing nested further.
 */
package com.tormeto.parentschools.entity;

import java.util.List;

/**
 * Details of one consult.
 */
public class ConsultDetailEntity extends BaseEntity<ConsultDetailEntity.DataBean> {
    /**
     * Read-only from outside because there are no setters, and the ints focus, status and readed
     * stay 0 when the reply leaves them out.
     */
    public static class DataBean {
        private int consultId;
        private String createDate;
        private String memberName;
        private String reason;
        private String evaluate;
        private int focus;
        private int status;
        private int readed;
        /**
         * Returned as held, so a caller that edits it edits this bean.
         */
        private List<String> tagArray;
        private String title;

        public int getConsultId() {
            return consultId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getReason() {
            return reason;
        }

        public String getEvaluate() {
            return evaluate;
        }

        public int getFocus() {
            return focus;
        }

        public int getStatus() {
            return status;
        }

        public int getReaded() {
            return readed;
        }

        public List<String> getTagArray() {
            return tagArray;
        }

        public String getTitle() {
            return title;
        }
    }
}
