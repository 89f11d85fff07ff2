/*
 * Decodes a list of types, each with an id, a name and its tag strings.
 */
package com.tormeto.parentschools.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Types (categories).
 */
public class TypeEntity extends BaseEntity<List<TypeEntity.DataBean>> {
    /**
     * Serializable, so a type can be passed on whole; its tags list must then be serializable too.
     */
    public static class DataBean implements Serializable {
        private int typeId;
        private String name;
        private List<String> tags;

        public int getTypeId() {
            return typeId;
        }

        public String getName() {
            return name;
        }

        public List<String> getTags() {
            return tags;
        }
    }
}
