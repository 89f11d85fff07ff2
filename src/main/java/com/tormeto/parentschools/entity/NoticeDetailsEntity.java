/*
 * Maps the reply for one notice: data is a DataBean of read-only fields, including a room name and
 * url, a file list, a join list and a maximum.
 */
package com.tormeto.parentschools.entity;

import java.util.List;

/**
 * Details of one notice.
 */
public class NoticeDetailsEntity extends BaseEntity<NoticeDetailsEntity.DataBean> {
    public static class DataBean {
        private String authorName;
        private String content;
        private String endTime;
        private String lecturer;
        private String publishDate;
        private String roomName;
        private String roomUrl;
        private String startTime;
        private String title;
        /**
         * Returned as held; null when absent.
         */
        private List<String> fileArray;
        /**
         * joinArray holds plain strings here, unlike the typed join lists of the education
         * entities.
         */
        private List<String> joinArray;
        /**
         * maximum is an int, 0 when the reply omits it; nothing here compares it with the size of
         * joinArray.
         */
        private int maximum;

        public String getAuthorName() {
            return authorName;
        }

        public String getContent() {
            return content;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getLecturer() {
            return lecturer;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public String getRoomName() {
            return roomName;
        }

        public String getRoomUrl() {
            return roomUrl;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getFileArray() {
            return fileArray;
        }

        public List<String> getJoinArray() {
            return joinArray;
        }

        public int getMaximum() {
            return maximum;
        }
    }
}
