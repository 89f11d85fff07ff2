/*
 * Contract for a list with single and multiple selection by position, reading selected results,
 * select-all, and a data refresh call.
 */
package com.tormeto.parentschools.witget.MyCheckListView;

import java.util.List;

public interface MyCheckListImpl {

    /**
     * 单选选中项
     * @param position
     */
    void radioCheck(int position);

    void check(int position);

    int multCount();

    /**
     * 筛选多选是否全选
     */
    boolean isMultAll();

    /**
     * 全选
     * @param check
     */
    void multAllCheck(boolean check);

    /**
     * 更新数据
     */
    void lazyUpdate();

    /**
     * 多选选中结果
     */
    List<Integer> multResults();

    /**
     * 单选选中项
     */
    int radioResult();

}
