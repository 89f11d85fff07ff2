/*
 * Decodes a list of entries, each a globalId string and a name.
 */
package com.tormeto.parentschools.entity;

import java.util.List;

/**
 * Districts.
 */
public class XuequEntity extends BaseEntity<List<XuequEntity.DataBean>> {
    public static class DataBean {
        /**
         * A String id, unlike the int ids in the other entities.
         */
        private String globalId;
        private String name;

        public String getGlobalId() {
            return globalId;
        }

        public String getName() {
            return name;
        }
    }
}
