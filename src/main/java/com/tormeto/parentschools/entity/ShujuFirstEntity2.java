/*
 * Decodes a response whose data is a list of member names with join counts.
 */
package com.tormeto.parentschools.entity;

import java.util.List;

/**
 * Joins per member.
 */
public class ShujuFirstEntity2 extends BaseEntity<List<ShujuFirstEntity2.DataBean>> {
    public static class DataBean {
        /**
         * An int, so a member with no count reads as 0.
         */
        private int joinCount;
        private String memberName;

        public int getJoinCount() {
            return joinCount;
        }

        public String getMemberName() {
            return memberName;
        }
    }
}
