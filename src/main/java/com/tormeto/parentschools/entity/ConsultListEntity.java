/*
 * Maps a paged consult list: data is a DataBeanX holding the items and a count beside them.
 */
package com.tormeto.parentschools.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Consult list.
 */
public class ConsultListEntity extends BaseEntity<ConsultListEntity.DataBeanX> {
    /**
     * One page of the list.
     */
    public static class DataBeanX {
        private List<DataBean> data;
        /**
         * count is read from the reply, not computed from data, so nothing here keeps it equal to
         * data.size().
         */
        private int count;

        public List<DataBean> getData() {
            return data;
        }

        public int getCount() {
            return count;
        }

        /**
         * Static and Serializable, so one item can be serialized alone; consultId is its only
         * field with a setter.
         */
        public static class DataBean implements Serializable {
            private int consultId;
            private String title;
            private String createDate;
            private int readed;
            private String memberName;

            public int getConsultId() {
                return consultId;
            }

            public void setConsultId(int consultId) {
                this.consultId = consultId;
            }

            public String getTitle() {
                return title;
            }

            public String getCreateDate() {
                return createDate;
            }

            public int getReaded() {
                return readed;
            }

            public String getMemberName() {
                return memberName;
            }
        }
    }
}
