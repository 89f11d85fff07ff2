/*
 * Maps a reply whose data is a plain list of students, each with a String id and name.
 */
package com.tormeto.parentschools.entity;

import java.util.List;

/**
 * Students who joined an education activity.
 */
public class JoinEducationStudentEntity extends BaseEntity<List<JoinEducationStudentEntity.DataBean>> {
    /**
     * No setters; fields stay null when absent.
     */
    public static class DataBean {
        private String studentId;
        private String studentName;

        public String getStudentId() {
            return studentId;
        }

        public String getStudentName() {
            return studentName;
        }
    }
}
