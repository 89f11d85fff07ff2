// Stand-in for the app framework's base activity (com.aries.library.fast.module.activity): own code written from
// the app's callers.
package com.aries.library.fast.module.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * Screen set-up order: mContext, beforeSetContentView, content from getContentLayout,
 * beforeInitView, initView, then what the subclass adds (title bar, list).
 */
public abstract class FastBaseActivity extends RxAppCompatActivity {

    protected Activity mContext;
    protected View mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        beforeSetContentView();
        if (isFinishing()) {
            return;
        }
        mContentView = fastCreateContentView();
        setContentView(fastWrapContentView(mContentView));
        fastOnContentReady(mContentView);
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

    View fastCreateContentView() {
        return getLayoutInflater().inflate(getContentLayout(), new FrameLayout(this), false);
    }

    View fastWrapContentView(View content) {
        return content;
    }

    void fastOnContentReady(View content) {
    }

    void fastOnViewReady(Bundle savedInstanceState) {
    }
}
