/*
 * Lets a user either reset a password by teacher ID or change it with the old password; the
 * isReset intent extra chooses which. beforeSetContentView reads the mode, and setTitleBar and
 * initView shape the title and form from it. The throttled Submit button runs submit, which checks
 * the fields in a fixed order and then calls resetPassword or modifyPassword. On success both
 * branches blank the stored "Password" value and close the screen; otherwise they show the server
 * message. Three eye icons each toggle one password field between shown and masked.
 */
package com.tormeto.parentschools.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.SPUtil;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.concurrent.TimeUnit;

public class ResetPasswordActivity extends FastTitleActivity {
    private EditText tvUsername;
    private EditText etPassword;
    private ImageView ivOpen;
    private EditText etPassword2;
    private ImageView ivOpen2;
    /**
     * These hold the show-state of etPassword, etPassword2 and etOldpassword in that order; false
     * means masked, and each tap on an eye icon inverts one of them.
     */
    private boolean isOpen = false;
    private boolean isOpen2 = false;
    private boolean isOpen3 = false;
    private LinearLayout llOld;
    private EditText etOldpassword;
    private ImageView ivOpen3;
    private View vOld;
    /**
     * True selects reset mode, which has no old-password row and an editable teacher ID; a missing
     * extra means change mode.
     */
    private boolean isReset;

    @Override
    public void beforeSetContentView() {
        isReset = getIntent().getBooleanExtra("isReset", false);
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText(isReset ? "重置密码" : "修改密码");
        TextView textView = titleBar.getTextView(Gravity.RIGHT);

        textView.setText("提交");
        // throttleFirst keeps the first tap and drops any further taps for one second, so a double
        // tap cannot send two requests; the binding ends the subscription when the activity is
        // destroyed.
        RxView.clicks(textView)//防止快速点击1s内
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(unit -> {
                    submit();
                });
    }

    private void submit() {
        String teacherSn = tvUsername.getText().toString();
        String oldPassword = etOldpassword.getText().toString();
        String password = etPassword.getText().toString();
        String passwordTwo = etPassword2.getText().toString();
        // The checks run in this order and stop at the first failure with a toast: new password,
        // repeat, match, teacher ID, and then the old password in change mode only.
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入新密码");
            return;
        }
        if (TextUtils.isEmpty(passwordTwo)) {
            ToastUtils.showShort("请重复输入新密码");
            return;
        }
        // The comparison is exact and case-sensitive with no trimming, so a trailing space counts
        // as a difference.
        if (!passwordTwo.equals(password)) {
            ToastUtils.showShort("重复密码与新密码不一致,请重新输入");
            return;
        }
        // In change mode initView fills this field from the stored teacherSn and locks it, so an
        // empty stored value stops submission here.
        if (TextUtils.isEmpty(teacherSn)) {
            ToastUtils.showShort("请输入教师ID");
            return;
        }
        if (!isReset) {

            if (TextUtils.isEmpty(oldPassword)) {
                ToastUtils.showShort("请输入原密码");
                return;
            }
            // The change request sends only the old and new passwords; the teacher ID read above
            // is not part of it.
            ApiRepository.getInstance().modifyPassword(oldPassword, password)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new FastObserver<BaseEntity>() {

                        @Override
                        public void _onNext(BaseEntity o) {
                            if (DataUtils.getReturnValueData(o)) {
                                // Blanks the entry stored under "Password" before closing; the
                                // reset branch does the same on success.
                                SPUtil.put(mContext, "Password", "");
                                ToastUtils.showShort("修改成功");
                                finish();
                            } else {
                                ToastUtils.showShort(o.msg);
                            }
                        }
                    });
        } else {
            ApiRepository.getInstance()
                    .resetPassword(teacherSn, password)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new FastObserver<BaseEntity>() {

                        @Override
                        public void onError(Throwable e) {
                            // Runs the base error handling first and then also shows the raw error
                            // message; only the reset branch adds this.
                            super.onError(e);
                            ToastUtils.showShort(e.getMessage());
                        }

                        @Override
                        public void _onNext(BaseEntity o) {
                            if (DataUtils.getReturnValueData(o)) {
                                SPUtil.put(mContext, "Password", "");
                                ToastUtils.showShort("修改成功");
                                finish();
                            } else {
                                ToastUtils.showShort(o.msg);
                            }
                        }
                    });
        }

    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        llOld = findViewById(R.id.ll_old);
        tvUsername = findViewById(R.id.tv_username);
        etPassword = findViewById(R.id.et_password);
        ivOpen = findViewById(R.id.iv_open);
        etPassword2 = findViewById(R.id.et_password_2);
        ivOpen2 = findViewById(R.id.iv_open_2);
        etOldpassword = findViewById(R.id.et_oldpassword);
        ivOpen3 = findViewById(R.id.iv_open3);
        vOld = findViewById(R.id.v_old);
        if (isReset) {
            llOld.setVisibility(View.GONE);
            vOld.setVisibility(View.GONE);

        } else {
            // Change mode fills the ID from the value saved under teacherSn, or an empty string if
            // none is saved, and makes the field neither editable nor focusable.
            String teacherSn = (String) SPUtil.get(mContext, "teacherSn", "");
            tvUsername.setText(teacherSn);
            tvUsername.setEnabled(false);
            tvUsername.setFocusable(false);
            tvUsername.setFocusableInTouchMode(false);
            llOld.setVisibility(View.VISIBLE);
            vOld.setVisibility(View.VISIBLE);

        }
        RxView.clicks(ivOpen3)//防止快速点击1s内
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(unit -> {
                    isOpen3 = !isOpen3;
                    if (isOpen3) {
                        ivOpen3.setBackgroundResource(R.drawable.ic_login_on);
                        // The shown state uses the visible-password variation alone, while the
                        // masked state combines the text class with the password variation.
                        etOldpassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        ivOpen3.setBackgroundResource(R.drawable.ic_login_off);
                        etOldpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    // Changing the input type can move the cursor, so it is put back at the end of
                    // the text.
                    etOldpassword.setSelection(etOldpassword.getText().length());
                });
        // The same throttled toggle, limited to one tap per second, for the new-password field.
        RxView.clicks(ivOpen)//防止快速点击1s内
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(unit -> {
                    isOpen = !isOpen;
                    if (isOpen) {
                        ivOpen.setBackgroundResource(R.drawable.ic_login_on);
                        etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        ivOpen.setBackgroundResource(R.drawable.ic_login_off);
                        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    etPassword.setSelection(etPassword.getText().length());
                });
        RxView.clicks(ivOpen2)//防止快速点击1s内
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(unit -> {
                    isOpen2 = !isOpen2;
                    if (isOpen2) {
                        ivOpen2.setBackgroundResource(R.drawable.ic_login_on);
                        etPassword2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        ivOpen2.setBackgroundResource(R.drawable.ic_login_off);
                        etPassword2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    etPassword2.setSelection(etPassword2.getText().length());
                });
    }

}
