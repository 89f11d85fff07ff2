/*
 * Callback receiving an item's position and its new checked state.
 */
package com.tormeto.parentschools.witget.MyCheckListView;

public interface MyOnCheckListener {

    public void myCheckChange(int position, boolean status);
}
