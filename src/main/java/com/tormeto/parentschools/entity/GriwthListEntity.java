/*
 * Maps a growth record list: data is a DataBeanX page holding DataBean records, each with a note,
 * a date and file paths.
 */
package com.tormeto.parentschools.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Growth records of one type.
 */
public class GriwthListEntity extends BaseEntity<GriwthListEntity.DataBeanX> {
    /**
     * One page of the list.
     */
    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One record; the whole record is the body of its delete.
         */
        public static class DataBean implements Serializable {
            /**
             * growthId has no accessor, but as a field it goes along whenever the whole record is
             * serialized.
             */
            private int growthId;
            private String note;
            private String publishDate;
            /**
             * Returned as held; null when the reply omits it.
             */
            private List<String> filePaths;

            public String getNote() {
                return note;
            }

            public String getPublishDate() {
                return publishDate;
            }

            public List<String> getFilePaths() {
                return filePaths;
            }
        }
    }
}
