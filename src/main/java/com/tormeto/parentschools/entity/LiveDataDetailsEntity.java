/*
 * Maps the reply for one live: data is a DataBean of read-only fields, with times and path as
 * strings and readed as an int.
 */
package com.tormeto.parentschools.entity;

/**
 * Details of one live.
 */
public class LiveDataDetailsEntity extends BaseEntity<LiveDataDetailsEntity.DataBean> {
    /**
     * No setters; missing strings stay null and readed stays 0.
     */
    public static class DataBean {
        private String content;
        private String cover;
        private String lecturer;
        private String startTime;
        private String title;
        private String endTime;
        private int readed;
        /**
         * path is kept as the reply gives it; nothing here checks or parses it.
         */
        private String path;

        public String getContent() {
            return content;
        }

        public String getCover() {
            return cover;
        }

        public String getLecturer() {
            return lecturer;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getTitle() {
            return title;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getReaded() {
            return readed;
        }

        public String getPath() {
            return path;
        }
    }
}
