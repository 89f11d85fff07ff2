/*
 * Shows the given titles as selectable tags in a flow layout, allowing at most max of them to be
 * picked at once. The select listener rebuilds selectData from the selected positions on every
 * change. Confirm passes that list to the listener and closes the window only when at least one
 * tag is selected. Cancel just dismisses.
 */
package com.tormeto.parentschools.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aries.ui.view.radius.RadiusTextView;
import com.tormeto.parentschools.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SelectSessionPopWindow extends PopupWindow {

    /**
     * Shared between the select listener, which rewrites it, and confirm, which reads it.
     */
    List<String> selectData = new ArrayList<>();

    public SelectSessionPopWindow(final int max, final List<String> titles, Context context, OnConfirmListener onConfirmListener) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View mMenuView = inflater.inflate(R.layout.layout_select_session_dialog, null);
        RadiusTextView tv_cancel = mMenuView.findViewById(R.id.tv_cancel);
        RadiusTextView tv_confirm = mMenuView.findViewById(R.id.tv_confirm);
        TagFlowLayout tagflowlayout = mMenuView.findViewById(R.id.tagflowlayout);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x40000000));
        // Each title becomes one orange tag; it is inflated against tagflowlayout without
        // attaching, so its layout params apply.
        TagAdapter<String> tagAdapter = new TagAdapter<String>(titles) {
            @Override
            public View getView(FlowLayout parent, int position, String data) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout
                        .item_tab_text_orange, tagflowlayout, false);
                tv.setText(data);
                return tv;
            }
        };
        tagflowlayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Both branches clear first, so the list always mirrors the current selection.
                // Example: titles [A,B,C] with positions {0,2} give [A,C], ordered as the Set
                // iterates.
                if (selectPosSet.size() == 0) {
                    selectData.clear();
                } else {
                    selectData.clear();
                    List<Integer> selectList = new ArrayList<>(selectPosSet);
                    for (int i = 0; i < selectList.size(); i++) {
                        selectData.add(titles.get(selectList.get(i)));
                    }
                }
            }
        });
        // Caps how many tags can be selected at once.
        tagflowlayout.setMaxSelectCount(max);
        tagflowlayout.setAdapter(tagAdapter);
        tv_cancel.setOnClickListener(v -> dismiss());
        tv_confirm.setOnClickListener(v -> {
            // With nothing selected, confirm does nothing and the popup stays open; the listener
            // receives the field list itself, not a copy.
            if (selectData != null && selectData.size() > 0) {
                onConfirmListener.onConfirm(selectData);
                dismiss();
            }
        });
    }


    public interface OnConfirmListener {
        public void onConfirm(List<String> selected);
    }
}
