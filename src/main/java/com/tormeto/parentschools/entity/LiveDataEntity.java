/*
 * Maps a live list: data is a DataBeanX page whose data list holds DataBean items, each a summary
 * with its own liveId, times, path and cover.
 */
package com.tormeto.parentschools.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Live list.
 */
public class LiveDataEntity extends BaseEntity<LiveDataEntity.DataBeanX> {
    /**
     * One page of the list.
     */
    public static class DataBeanX {
        /**
         * Null when the page omits the list; returned as held.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Static and Serializable, so one item can be serialized alone; every field is a String or
         * an int.
         */
        public static class DataBean implements Serializable {
            private String title;
            private String startTime;
            private String endTime;
            /**
             * liveStatus is a raw int; no constants for its values are defined here.
             */
            private int liveStatus;
            private int readed;
            private String lecturer;
            private int liveId;
            private String path;
            private String cover;

            public String getTitle() {
                return title;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public int getLiveStatus() {
                return liveStatus;
            }

            public int getReaded() {
                return readed;
            }

            public String getLecturer() {
                return lecturer;
            }

            public int getLiveId() {
                return liveId;
            }

            /**
             * liveId is the only field with a setter.
             */
            public void setLiveId(int liveId) {
                this.liveId = liveId;
            }

            public String getPath() {
                return path;
            }

            public String getCover() {
                return cover;
            }
        }
    }
}
