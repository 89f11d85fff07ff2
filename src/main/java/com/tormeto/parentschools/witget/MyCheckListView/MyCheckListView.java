package com.tormeto.parentschools.witget.MyCheckListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list of options, one CheckViewModel row each, in single choice (show type 0: a tap
 * checks the row and unchecks the others, a tap on the checked row unchecks it) or multiple choice
 * (show type 1: a tap flips the row). Every tap is reported to the MyOnCheckListener.
 */
public class MyCheckListView extends LinearLayout implements MyCheckListImpl {

    private static final int SHOW_TYPE_RADIO = 0;
    private static final int SHOW_TYPE_MULT = 1;

    private Class<? extends CheckViewModel> itemClass;
    private int showType = SHOW_TYPE_RADIO;
    private MyOnCheckListener myOnCheckListener;
    private final List<CheckViewModel> models = new ArrayList<>();
    private final List<Boolean> checks = new ArrayList<>();

    public MyCheckListView(Context context) {
        this(context, null);
    }

    public MyCheckListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The row class needs a public constructor taking a Context.
     */
    public void setItemClass(Class<? extends CheckViewModel> itemClass) {
        this.itemClass = itemClass;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setMyOnCheckListener(MyOnCheckListener myOnCheckListener) {
        this.myOnCheckListener = myOnCheckListener;
    }

    /**
     * Empties the list, ready for setDataToView.
     */
    public void create() {
        removeAllViews();
        models.clear();
        checks.clear();
    }

    /**
     * Builds one unchecked row per entry, in order.
     */
    @SuppressWarnings("unchecked")
    public void setDataToView(List<?> list) {
        create();
        for (int i = 0; i < list.size(); i++) {
            CheckViewModel model;
            try {
                model = itemClass.getConstructor(Context.class).newInstance(getContext());
            } catch (Exception e) {
                throw new IllegalStateException("Cannot build " + itemClass, e);
            }
            model.setData(list.get(i));
            final int position = i;
            model.getContentView().setOnClickListener(v -> {
                if (showType == SHOW_TYPE_MULT) {
                    check(position);
                } else {
                    radioCheck(position);
                }
                if (myOnCheckListener != null) {
                    myOnCheckListener.myCheckChange(position, checks.get(position));
                }
            });
            models.add(model);
            checks.add(false);
            addView(model.getContentView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void radioCheck(int position) {
        boolean check = !checks.get(position);
        for (int i = 0; i < checks.size(); i++) {
            checks.set(i, false);
        }
        checks.set(position, check);
        lazyUpdate();
    }

    @Override
    public void check(int position) {
        checks.set(position, !checks.get(position));
        lazyUpdate();
    }

    @Override
    public int multCount() {
        return multResults().size();
    }

    @Override
    public boolean isMultAll() {
        return !checks.isEmpty() && multCount() == checks.size();
    }

    @Override
    public void multAllCheck(boolean check) {
        for (int i = 0; i < checks.size(); i++) {
            checks.set(i, check);
        }
        lazyUpdate();
    }

    @Override
    public void lazyUpdate() {
        for (int i = 0; i < models.size(); i++) {
            models.get(i).setChecked(checks.get(i));
        }
    }

    @Override
    public List<Integer> multResults() {
        List<Integer> results = new ArrayList<>();
        for (int i = 0; i < checks.size(); i++) {
            if (checks.get(i)) {
                results.add(i);
            }
        }
        return results;
    }

    /**
     * The checked row, or -1 when none is checked.
     */
    @Override
    public int radioResult() {
        return checks.indexOf(true);
    }
}
