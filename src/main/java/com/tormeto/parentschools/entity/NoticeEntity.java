/*
 * Maps a notice list: data is a DataBeanX page whose "data" key Gson binds to dataX, holding
 * DataBean notice summaries.
 */
package com.tormeto.parentschools.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Notice list.
 */
public class NoticeEntity extends BaseEntity<NoticeEntity.DataBeanX> {
    /**
     * One page of the list.
     */
    public static class DataBeanX {
        /**
         * The annotation value, not the field name, must match the reply's key.
         */
        @SerializedName("data")
        private List<DataBean> dataX;

        public List<DataBean> getDataX() {
            return dataX;
        }

        /**
         * Static and Serializable, so one notice can be serialized on its own; its fields are
         * Strings, ints, a boolean and a list of strings.
         */
        public static class DataBean implements Serializable {
            private String title;
            private int notifyId;
            private String publishDate;
            private int type;
            private List<String> fileArray;
            private String scopeName;
            private String authorName;
            /**
             * notifyId and targetId are separate ints; nothing here relates them.
             */
            private int targetId;
            /**
             * A boolean read through isRead; false when the reply omits it.
             */
            private boolean read;

            public String getTitle() {
                return title;
            }

            public int getNotifyId() {
                return notifyId;
            }

            public String getPublishDate() {
                return publishDate;
            }

            public int getType() {
                return type;
            }

            public List<String> getFileArray() {
                return fileArray;
            }

            public String getScopeName() {
                return scopeName;
            }

            public String getAuthorName() {
                return authorName;
            }

            public int getTargetId() {
                return targetId;
            }

            public boolean isRead() {
                return read;
            }
        }
    }
}
