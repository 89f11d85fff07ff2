/*
 * Maps the reply for one policy: data is a DataBean of read-only fields, with the attachments as a
 * list of strings.
 */
package com.tormeto.parentschools.entity;

import java.util.List;

/**
 * Details of one policy.
 */
public class PolicyDetailsEntity extends BaseEntity<PolicyDetailsEntity.DataBean> {
    /**
     * No setters; strings and the list stay null, and readed and status stay 0, when absent.
     */
    public static class DataBean {
        private String content;
        private String publishDate;
        private String reason;
        private String scopeName;
        private String title;
        /**
         * Returned as held, not copied.
         */
        private List<String> fileArray;
        private int readed;
        /**
         * status is a raw int; no values are named here.
         */
        private int status;

        public String getContent() {
            return content;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public String getReason() {
            return reason;
        }

        public String getScopeName() {
            return scopeName;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getFileArray() {
            return fileArray;
        }

        public int getReaded() {
            return readed;
        }

        public int getStatus() {
            return status;
        }
    }
}
