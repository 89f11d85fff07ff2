/*
 * Maps a course list: the page's "data" key is bound to dataX, and each course item has its own
 * "data" key holding CourseDataListEntity video items, so one reply nests courses and their
 * videos.
 */
package com.tormeto.parentschools.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Course list.
 */
public class CourseDataEntity extends BaseEntity<CourseDataEntity.DataBeanX> {
    /**
     * One page of the list.
     */
    public static class DataBeanX {
        /**
         * Gson maps the JSON key "data" to dataX; the field may be renamed freely, but the
         * annotation value may not.
         */
        @SerializedName("data")
        private List<DataBean> dataX;

        public List<DataBean> getDataX() {
            return dataX;
        }

        /**
         * Implements Serializable, and its data list holds CourseDataListEntity items that are
         * Serializable too, as Java serialization of a course with its videos requires.
         */
        public static class DataBean implements Serializable {
            private int courseId;
            private String title;
            private int videoCount;
            private String authorName;
            private String createDate;
            private String intro;
            private String phase;
            private String tags;
            private List<CourseDataListEntity.DataBeanX.DataBean> data;

            public int getCourseId() {
                return courseId;
            }

            public String getTitle() {
                return title;
            }

            public int getVideoCount() {
                return videoCount;
            }

            public String getAuthorName() {
                return authorName;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getIntro() {
                return intro;
            }

            public String getPhase() {
                return phase;
            }

            public String getTags() {
                return tags;
            }

            public List<CourseDataListEntity.DataBeanX.DataBean> getData() {
                return data;
            }

            /**
             * The only setter, so the video list can be replaced after parsing; the list is stored
             * as given, not copied.
             */
            public void setData(List<CourseDataListEntity.DataBeanX.DataBean> data) {
                this.data = data;
            }
        }
    }
}
