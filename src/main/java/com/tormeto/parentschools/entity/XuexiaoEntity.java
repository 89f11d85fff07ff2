/*
 * Decodes a list of entries, each an id and a name, both strings.
 */
package com.tormeto.parentschools.entity;

import java.util.List;

/**
 * Schools of a district.
 */
public class XuexiaoEntity extends BaseEntity<List<XuexiaoEntity.DataBean>> {
    public static class DataBean {
        /**
         * The id is a String, so callers compare ids with equals.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
