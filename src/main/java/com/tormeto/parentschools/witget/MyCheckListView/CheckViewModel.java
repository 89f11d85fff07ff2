package com.tormeto.parentschools.witget.MyCheckListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One row of a MyCheckListView: inflates getLayout(), finds its views in initView() and shows
 * data in setDataToView(). A checked row is shown selected, so its layout can style that state.
 */
public abstract class CheckViewModel<T> {

    protected View contentView;
    protected T data;

    public CheckViewModel(Context context) {
        contentView = LayoutInflater.from(context).inflate(getLayout(), null);
        initView();
    }

    protected abstract int getLayout();

    protected abstract void initView();

    protected abstract void setDataToView();

    public void setData(T data) {
        this.data = data;
        setDataToView();
    }

    public View getContentView() {
        return contentView;
    }

    public void setChecked(boolean checked) {
        contentView.setSelected(checked);
    }
}
