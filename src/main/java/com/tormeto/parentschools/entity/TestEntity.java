/*
 * Gives both kinds of row one shape, so one list and one adapter can hold them. A reader tells the
 * kinds apart by which id is nonzero. Only getters exist, so the fields are filled by copying.
 */
package com.tormeto.parentschools.entity;

/**
 * One row of the merged education and questionnaire lists, copied from either bean by name;
 * educateId is 0 for a questionnaire and questionnaireId is 0 for an education activity.
 */
public class TestEntity {
    /**
     * Both ids are ints, so the id the source bean lacks stays 0, and that 0 is what marks the
     * row's kind.
     */
    private int educateId;
    private int questionnaireId;
    private String title;
    private String startTime;
    private String cover;
    private String scopeName;
    private int joinCount;
    /**
     * status and joined stay false when the source bean has no such field.
     */
    private boolean status;
    private boolean joined;

    public int getEducateId() {
        return educateId;
    }

    public int getQuestionnaireId() {
        return questionnaireId;
    }

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getCover() {
        return cover;
    }

    public String getScopeName() {
        return scopeName;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public boolean isStatus() {
        return status;
    }

    public boolean isJoined() {
        return joined;
    }
}
