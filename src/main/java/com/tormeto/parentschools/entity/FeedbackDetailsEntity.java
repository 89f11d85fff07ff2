/*
 * Extends CheckListEntity so an option can sit in a MyCheckListView list; both strings are fixed
 * at construction, and there are no setters.
 */
package com.tormeto.parentschools.entity;

import com.tormeto.parentschools.witget.MyCheckListView.CheckListEntity;

/**
 * One option of a questionnaire question: content is shown, value is submitted.
 */
public class FeedbackDetailsEntity extends CheckListEntity {
    private String content;
    private String value;

    /**
     * Either argument may be null; nothing is checked.
     */
    public FeedbackDetailsEntity(String content, String value) {
        this.content = content;
        this.value = value;
    }

    public String getContent() {
        return content;
    }

    public String getValue() {
        return value;
    }
}
