/*
 * Write-only request body: callers set target, status, reason and type, and the encoder reads the
 * private fields.
 */
package com.tormeto.parentschools.entity;

/**
 * Body of an expert request or a focus change.
 */
public class UpHelpEntity {
    /**
     * Ints that are never set are sent as 0.
     */
    private int targetId;
    private int status;
    private String reason;
    private int type;

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setType(int type) {
        this.type = type;
    }
}
