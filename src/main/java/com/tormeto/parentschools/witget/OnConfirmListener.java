package com.tormeto.parentschools.witget;

/**
 * Receives the confirm click; the dialog always passes 0 as taskId.
 */
public interface OnConfirmListener {
    void onConfirm(int taskId);
}
