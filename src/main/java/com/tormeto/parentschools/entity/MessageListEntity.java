/*
 * Maps a message list: data is a DataBeanX page whose data list holds DataBean messages.
 */
package com.tormeto.parentschools.entity;

import java.util.List;

/**
 * Message list.
 */
public class MessageListEntity extends BaseEntity<MessageListEntity.DataBeanX> {
    /**
     * One page of the list.
     */
    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Not Serializable, unlike the list items of most other entities here; all fields are
         * read-only after parsing.
         */
        public static class DataBean {
            private String content;
            private String createDate;
            /**
             * readed and status are ints and stay 0 when absent.
             */
            private int readed;
            private int status;
            /**
             * targetId and type are plain ints; no code here ties a type value to what targetId
             * points at.
             */
            private int targetId;
            private String title;
            private int type;

            public String getContent() {
                return content;
            }

            public String getCreateDate() {
                return createDate;
            }

            public int getReaded() {
                return readed;
            }

            public int getStatus() {
                return status;
            }

            public int getTargetId() {
                return targetId;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }
        }
    }
}
