package com.tormeto.parentschools.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.library.fast.retrofit.FastLoadingObserver;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.retrofit.FastRetrofit;
import com.aries.library.fast.util.FastUtil;
import com.aries.library.fast.util.SPUtil;
import com.aries.library.fast.widget.FastLoadDialog;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.LoginEntity;
import com.tormeto.parentschools.entity.MenuEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.blankj.utilcode.util.ToastUtils;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;

/**
 * 登录: the same two login routes as the splash screen; on success the account is saved for the
 * next start and the main screen opens with the system menu.
 */
public class LoginActivity extends FastTitleActivity {

    private EditText etUsername;
    private EditText etPassword;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("登录");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                login();
            }
        });
        findViewById(R.id.tv_forget).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isReset", true);
                FastUtil.startActivity(mContext, ResetPasswordActivity.class, bundle);
            }
        });
    }

    private void login() {
        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showShort("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入密码");
            return;
        }
        // As on the splash screen, names starting with "exp" log in as members (by phone), the
        // rest through the support route.
        boolean isSchoolManager = username.startsWith("exp");
        Observable<LoginEntity> observable = isSchoolManager
                ? ApiRepository.getInstance().loginMember(username, password)
                : ApiRepository.getInstance().loginSupport(username, password);
        observable.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastLoadingObserver<LoginEntity>(new FastLoadDialog(this)) {
                    @Override
                    public void _onNext(LoginEntity entity) {
                        if (DataUtils.getReturnValueData(entity)) {
                            App.user = entity.data;
                            App.isLogin = true;
                            FastRetrofit.getInstance().removeHeader();
                            FastRetrofit.getInstance().addHeader("Authorization", entity.data.getToken());
                            // The splash screen logs in again with these on the next start.
                            SPUtil.put(mContext, "isSchoolManager", isSchoolManager);
                            SPUtil.put(mContext, "Phone", username);
                            SPUtil.put(mContext, "Password", password);
                            // The change-password screen shows the teacher ID from here.
                            SPUtil.put(mContext, "teacherSn", entity.data.getUser().getTeacherSn());
                            getMenuData();
                        } else {
                            ToastUtils.showShort(entity.msg);
                        }
                    }
                });
    }

    /**
     * 获取系统菜单，进入首页
     */
    private void getMenuData() {
        ApiRepository.getInstance().getConfigMenu()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<MenuEntity>() {
                    @Override
                    public void _onNext(MenuEntity entity) {
                        String menuList = "";
                        if (entity != null && entity.getData() != null) {
                            for (int i = 0; i < entity.getData().size(); i++) {
                                menuList += entity.getData().get(i).getMenuAlias() + "#";
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("menuList", menuList);
                            FastUtil.startActivity(mContext, MainActivity.class, bundle);
                            finish();
                        } else {
                            ToastUtils.showShort("获取系统菜单失败...");
                        }
                    }
                });
    }
}
