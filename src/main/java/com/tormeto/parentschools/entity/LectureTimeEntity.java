/*
 * Maps a reply carrying two counts, lessonCount and teachCount, both ints that stay 0 when the
 * reply leaves them out.
 */
package com.tormeto.parentschools.entity;

/**
 * Lesson and teaching counts.
 */
public class LectureTimeEntity extends BaseEntity<LectureTimeEntity.DataBean> {
    public static class DataBean {
        private int lessonCount;
        private int teachCount;

        public int getLessonCount() {
            return lessonCount;
        }

        public int getTeachCount() {
            return teachCount;
        }
    }
}
