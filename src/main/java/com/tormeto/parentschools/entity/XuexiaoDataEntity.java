/*
 * A mutable key and value pair, filled through setters and sorted highest value first.
 */
package com.tormeto.parentschools.entity;

/**
 * One school's value in a chart, ordered by value, highest first.
 */
public class XuexiaoDataEntity implements Comparable<XuexiaoDataEntity> {
    private String key;
    private int val;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getVal() {
        return val;
    }

    public void setVal(int val) {
        this.val = val;
    }

    @Override
    public int compareTo(XuexiaoDataEntity o) {
        // Putting o.val first reverses the order: vals 4, 9 and 1 sort to 9, 4, 1.
        return Integer.compare(o.val, val);
    }
}
