package com.tormeto.parentschools.witget.datepicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;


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

        CustomDatePicker.showPopup(context, title, wheel, cancelable, canShowAnim, anchor,
                () -> callback.onDataSelected(items.get(wheel.getValue())));
    }

    public interface Callback {
        void onDataSelected(String data);
    }
}
