/*
 * Maps the video list of one course: a DataBeanX page whose "data" key Gson binds to dataX,
 * holding DataBean videos. The same DataBean type also fills the per-course data list of
 * CourseDataEntity.
 */
package com.tormeto.parentschools.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Videos of one course.
 */
public class CourseDataListEntity extends BaseEntity<CourseDataListEntity.DataBeanX> {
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
         * Serializable, which the Serializable course item of CourseDataEntity relies on because
         * it holds a list of these.
         */
        public static class DataBean implements Serializable {
            private String title;
            private String publishDate;
            private int readed;
            private String scopeName;
            private String videoCover;
            private int status;
            private int videoId;
            /**
             * A boolean read through isStudy; false when the reply leaves it out.
             */
            private boolean study;

            public String getTitle() {
                return title;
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

            public String getVideoCover() {
                return videoCover;
            }

            public int getStatus() {
                return status;
            }

            public int getVideoId() {
                return videoId;
            }

            /**
             * videoId is the only field with a setter; the rest are read-only after parsing.
             */
            public void setVideoId(int videoId) {
                this.videoId = videoId;
            }

            public boolean isStudy() {
                return study;
            }
        }
    }
}
