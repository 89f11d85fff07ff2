/*
 * Decodes one chart response into lists that are read only through getters.
 */
package com.tormeto.parentschools.entity;

import java.util.List;

/**
 * Chart data: vals[i] belongs to keys[i]; ok, so and no are the satisfaction series.
 */
public class ShujuFirstEntity extends BaseEntity<ShujuFirstEntity.DataBean> {
    public static class DataBean {
        /**
         * Nothing here checks that keys and vals have the same length, so a reader indexing both
         * must check it.
         */
        private List<String> keys;
        private List<Integer> vals;
        /**
         * Integer lists, so an element is null wherever the JSON holds null.
         */
        private List<Integer> ok;
        private List<Integer> so;
        private List<Integer> no;

        public List<String> getKeys() {
            return keys;
        }

        public List<Integer> getVals() {
            return vals;
        }

        public List<Integer> getOk() {
            return ok;
        }

        public List<Integer> getSo() {
            return so;
        }

        public List<Integer> getNo() {
            return no;
        }
    }
}
