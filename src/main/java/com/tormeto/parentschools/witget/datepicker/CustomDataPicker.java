package com.tormeto.parentschools.witget.datepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aries.library.fast.util.SizeUtil;

import java.util.List;

/**
 * Bottom popup with a title and one wheel over a list of texts. 确定 hands the chosen text to the
 * Callback.
 */
public class CustomDataPicker {

    private final Context context;
    private final String title;
    private final List<String> items;
    private final Callback callback;
    private boolean cancelable = true;
    private boolean scrollLoop = true;
    private boolean canShowAnim = true;

    public CustomDataPicker(Context context, String title, List<String> items, Callback callback) {
        this.context = context;
        this.title = title;
        this.items = items;
        this.callback = callback;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setScrollLoop(boolean scrollLoop) {
        this.scrollLoop = scrollLoop;
    }

    public void setCanShowAnim(boolean canShowAnim) {
        this.canShowAnim = canShowAnim;
    }

    /**
     * Opens on selectedItem (the first entry when it is not in the list) over the bottom of
     * anchor's window. An empty list shows nothing.
     */
    public void show(String selectedItem, View anchor) {
        if (items.isEmpty()) {
            return;
        }
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setDisplayedValues(items.toArray(new String[0]));
        wheel.setMinValue(0);
        wheel.setMaxValue(items.size() - 1);
        wheel.setValue(Math.max(0, items.indexOf(selectedItem)));
        wheel.setWrapSelectorWheel(scrollLoop);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        PopupWindow popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(Color.parseColor("#F5F5F5"));
        TextView cancel = newHeaderText("取消", Color.GRAY);
        cancel.setOnClickListener(v -> popupWindow.dismiss());
        TextView titleView = newHeaderText(title, Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        TextView confirm = newHeaderText("确定", Color.parseColor("#037BFF"));
        confirm.setOnClickListener(v -> {
            popupWindow.dismiss();
            callback.onDataSelected(items.get(wheel.getValue()));
        });
        header.addView(cancel);
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(confirm);

        root.addView(header);
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(cancelable);
        popupWindow.setFocusable(cancelable);
        popupWindow.setAnimationStyle(canShowAnim ? android.R.style.Animation_InputMethod : 0);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private TextView newHeaderText(String text, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(16);
        int padding = SizeUtil.dp2px(15);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    public interface Callback {
        void onDataSelected(String data);
    }
}
