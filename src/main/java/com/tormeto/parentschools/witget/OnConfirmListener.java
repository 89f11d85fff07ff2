package com.tormeto.parentschools.witget;

/**
 * Receives the confirm click; the dialog always passes 0 as task_id.
 */
public interface OnConfirmListener {
    void onConfirm(int task_id);
}
