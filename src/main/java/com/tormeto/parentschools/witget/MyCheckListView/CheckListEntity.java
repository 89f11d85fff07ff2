/*
 * Base for check list items, holding a checked flag that starts false.
 */
package com.tormeto.parentschools.witget.MyCheckListView;

public class CheckListEntity {
    public boolean isCheck = false;
}
