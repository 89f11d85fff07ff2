/*
 * Maps an education activity list: data is a DataBeanX page whose "data" key Gson binds to dataX,
 * holding DataBean summaries; the issues and typed answers live in EducateDataDetailsEntity.
 */
package com.tormeto.parentschools.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Collaborative education list.
 */
public class EducateDataEntity extends BaseEntity<EducateDataEntity.DataBeanX> {
    /**
     * One page of the list.
     */
    public static class DataBeanX {
        @SerializedName("data")
        private List<DataBean> dataX;

        public List<DataBean> getDataX() {
            return dataX;
        }

        /**
         * cover, scopeName and joinCount are carried over to TestEntity.
         */
        public static class DataBean implements Serializable {
            private String title;
            private String authorName;
            private String startTime;
            private String endTime;
            private String intro;
            /**
             * Elements are typed Object, so Gson fills them with its own generic values such as
             * maps, lists, strings or numbers, not with JoinArrayBean.
             */
            private List<Object> joinArray;
            private int educateId;
            /**
             * joined and status are booleans read through isJoined and isStatus; both are false
             * when the reply omits them.
             */
            private boolean joined;
            private boolean status;
            private String cover;
            private String scopeName;
            /**
             * joinCount is an int and stays 0 when absent.
             */
            private int joinCount;

            public String getTitle() {
                return title;
            }

            public String getAuthorName() {
                return authorName;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getIntro() {
                return intro;
            }

            public List<Object> getJoinArray() {
                return joinArray;
            }

            public int getEducateId() {
                return educateId;
            }

            public boolean isJoined() {
                return joined;
            }

            public boolean isStatus() {
                return status;
            }
        }
    }
}
