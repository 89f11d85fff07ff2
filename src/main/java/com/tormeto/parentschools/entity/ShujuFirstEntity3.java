/*
 * Decodes a list of school names with counts, which sort highest count first.
 */
package com.tormeto.parentschools.entity;

import java.util.List;

/**
 * Joins per school.
 */
public class ShujuFirstEntity3 extends BaseEntity<List<ShujuFirstEntity3.DataBean>> {
    /**
     * Ordered by count, highest first.
     */
    public static class DataBean implements Comparable<DataBean> {
        private int count;
        private String schoolName;

        public int getCount() {
            return count;
        }

        public String getSchoolName() {
            return schoolName;
        }

        @Override
        public int compareTo(DataBean o) {
            // The arguments are reversed from natural order: counts 3 and 7 sort to 7, then 3.
            return Integer.compare(o.count, count);
        }
    }
}
