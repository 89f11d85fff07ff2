/*
 * One upload result, exposing its url and sorting by the sort field.
 */
package com.tormeto.parentschools.entity;

/**
 * An uploaded resource, ordered by sort.
 */
public class ResourcesReturnBean implements Comparable<ResourcesReturnBean> {
    private String url;
    private int sort;

    public String getUrl() {
        return url;
    }

    @Override
    public int compareTo(ResourcesReturnBean o) {
        // Integer.compare avoids subtraction overflow; sorts 5 and 2 put 2 first.
        return Integer.compare(sort, o.sort);
    }
}
