package com.tormeto.parentschools.entity;

import java.util.List;

/**
 * Body of a new consult (question to the experts).
 */
public class AddConsultEntity {
    private String phase;
    private List<String> tagArray;
    private String content;
    private String title;

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void setTagArray(List<String> tagArray) {
        this.tagArray = tagArray;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
