// Stand-in for the app framework's base fragment (com.aries.library.fast.module.fragment): own code written from
// the app's callers.
package com.aries.library.fast.module.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.trello.rxlifecycle3.components.support.RxFragment;

/**
 * Page set-up order: mContext, beforeSetContentView, content from getContentLayout,
 * beforeInitView, initView, then what the subclass adds (title bar, list).
 */
public abstract class FastBaseFragment extends RxFragment {

    protected Activity mContext;
    protected View mContentView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        beforeSetContentView();
        mContentView = inflater.inflate(getContentLayout(), container, false);
        View root = fastWrapContentView(mContentView);
        fastOnContentReady(mContentView);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        beforeInitView(savedInstanceState);
        initView(savedInstanceState);
        fastOnViewReady(savedInstanceState);
    }

    public void beforeSetContentView() {
    }

    public void beforeInitView(Bundle savedInstanceState) {
    }

    public abstract int getContentLayout();

    public abstract void initView(Bundle savedInstanceState);

    View fastWrapContentView(View content) {
        return content;
    }

    void fastOnContentReady(View content) {
    }

    void fastOnViewReady(Bundle savedInstanceState) {
    }
}
