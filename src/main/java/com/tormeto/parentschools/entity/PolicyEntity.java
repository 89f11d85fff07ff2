/*
 * Maps a policy list: data is a DataBeanX page whose "data" key Gson binds to dataX, holding
 * DataBean items that carry the policy content along with its summary fields.
 */
package com.tormeto.parentschools.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Policy list.
 */
public class PolicyEntity extends BaseEntity<PolicyEntity.DataBeanX> {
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
         * Static and Serializable, so one item can be serialized alone; its fields are Strings,
         * ints and a list of strings.
         */
        public static class DataBean implements Serializable {
            private String title;
            private String content;
            /**
             * Returned as held, so edits through the getter change this item.
             */
            private List<String> fileArray;
            private String publishDate;
            private int readed;
            private String scopeName;
            private int policyId;
            /**
             * An int, 0 when absent.
             */
            private int status;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public List<String> getFileArray() {
                return fileArray;
            }

            public String getPublishDate() {
                return publishDate;
            }

            public int getReaded() {
                return readed;
            }

            public String getScopeName() {
                return scopeName;
            }

            public int getPolicyId() {
                return policyId;
            }

            /**
             * policyId is the only field with a setter.
             */
            public void setPolicyId(int policyId) {
                this.policyId = policyId;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
