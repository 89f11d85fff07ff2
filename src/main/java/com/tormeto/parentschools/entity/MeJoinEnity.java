/*
 * Maps a reply with three int counts, educateCount, counselCount and notifyCount, each 0 when the
 * reply leaves it out.
 */
package com.tormeto.parentschools.entity;

/**
 * What the member has joined.
 */
public class MeJoinEnity extends BaseEntity<MeJoinEnity.DataBean> {
    public static class DataBean {
        private int educateCount;
        private int counselCount;
        private int notifyCount;

        public int getEducateCount() {
            return educateCount;
        }

        public int getCounselCount() {
            return counselCount;
        }

        public int getNotifyCount() {
            return notifyCount;
        }
    }
}
