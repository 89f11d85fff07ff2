package com.tormeto.parentschools.entity;

/**
 * Counts shown on the home and statistics pages.
 */
public class AnalyzeCountEntity extends BaseEntity<AnalyzeCountEntity.DataBean> {
    public static class DataBean {
        private int memberCount;
        private int notifyCount;
        private int courseCount;
        private int educateCount;

        public int getMemberCount() {
            return memberCount;
        }

        public int getNotifyCount() {
            return notifyCount;
        }

        public int getCourseCount() {
            return courseCount;
        }

        public int getEducateCount() {
            return educateCount;
        }
    }
}
