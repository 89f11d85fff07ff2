/*
 * Checkable list item carrying title, num and content strings.
 */
package com.tormeto.parentschools.witget.MyCheckListView;

public class TestEntity extends CheckListEntity{
    public String title;
    public String num;
    public String content;
}
