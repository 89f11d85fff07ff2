/*
 * Maps a broadcast list reply: BaseEntity.data holds a DataBeanX page, whose data list holds
 * DataBean items. BroadcastDetailEntity binds its payload to this same DataBean, so a change here
 * changes both replies. Items are read through getters, and only broadcastId and resourceId can be
 * set from outside.
 */
package com.tormeto.parentschools.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Broadcast (publicity) list; the resource lists share its item.
 */
public class BroadcastEntity extends BaseEntity<BroadcastEntity.DataBeanX> {
    /**
     * One page of the list.
     */
    public static class DataBeanX {
        /**
         * Null if the page omits its list; the getter hands back this same list, not a copy.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Static and Serializable, so one item can be serialized without an enclosing page; every
         * field is declared as a String, an int or a List of String.
         */
        public static class DataBean implements Serializable {
            private int broadcastId;
            private int resourceId;
            private String title;
            private String cover;
            /**
             * An int that the reply leaves out stays 0, which a reader cannot tell from a real
             * zero.
             */
            private int readed;
            private String publishDate;
            private String scopeName;
            private List<String> fileArray;
            private int status;
            private String phase;
            private String reason;
            private String tags;

            public int getBroadcastId() {
                return broadcastId;
            }

            public void setBroadcastId(int broadcastId) {
                this.broadcastId = broadcastId;
            }

            public int getResourceId() {
                return resourceId;
            }

            public void setResourceId(int resourceId) {
                this.resourceId = resourceId;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public int getReaded() {
                return readed;
            }

            public String getPublishDate() {
                return publishDate;
            }

            public String getScopeName() {
                return scopeName;
            }

            public List<String> getFileArray() {
                return fileArray;
            }

            public int getStatus() {
                return status;
            }

            public String getPhase() {
                return phase;
            }

            public String getReason() {
                return reason;
            }

            public String getTags() {
                return tags;
            }
        }
    }
}
