// Stand-in for the app framework's FastLoadDialog (com.aries.library.fast.widget): own code written from the app's
// callers.
package com.aries.library.fast.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.aries.ui.widget.progress.UIProgressDialog;

/**
 * Loading dialog of an activity; wraps a UIProgressDialog unless another dialog is given.
 * show and dismiss do nothing once the activity is finishing.
 */
public class FastLoadDialog {

    private final Activity mActivity;
    private final Dialog mDialog;

    public FastLoadDialog(Activity activity) {
        this(activity, new UIProgressDialog.WeBoBuilder(activity).setMessage("加载中...").create());
    }

    public FastLoadDialog(Activity activity, Dialog dialog) {
        mActivity = activity;
        mDialog = dialog;
    }

    public FastLoadDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public FastLoadDialog setMessage(CharSequence message) {
        if (mDialog instanceof UIProgressDialog) {
            ((UIProgressDialog) mDialog).setMessage(message);
        } else if (mDialog instanceof ProgressDialog) {
            ((ProgressDialog) mDialog).setMessage(message);
        }
        return this;
    }

    public void show() {
        if (!mActivity.isFinishing() && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog.isShowing() && !mActivity.isDestroyed()) {
            mDialog.dismiss();
        }
    }
}
