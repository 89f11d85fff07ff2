/*
 * Runs the launch screen. If the task already has other activities it closes at once; otherwise it
 * waits mDelayTime milliseconds and then routes the user. A stored first-login flag leads to
 * HuanyingActivity. With no saved phone and password, requests carry the guest token. With saved
 * ones it logs in again, using one of two endpoints chosen by the username's "exp" prefix, then
 * installs the returned token and saves the credentials. Every path except the first-login one and
 * a failed login ends in getMenuData, which passes the menu aliases to MainActivity and closes
 * this screen.
 */
package com.tormeto.parentschools.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.aries.library.fast.manager.RxJavaManager;
import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.retrofit.FastRetrofit;
import com.aries.library.fast.util.FastUtil;
import com.aries.library.fast.util.SPUtil;
import com.aries.ui.helper.navigation.NavigationBarUtil;
import com.aries.ui.util.StatusBarUtil;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.LoginEntity;
import com.tormeto.parentschools.entity.MenuEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.trello.rxlifecycle3.android.ActivityEvent;

public class SplashActivity extends FastTitleActivity {

    /**
     * Splash delay in milliseconds, used by the timer in startGo.
     */
    private long mDelayTime =1000;
    /**
     * Set from the saved username's prefix before login and saved with the credentials after a
     * successful login.
     */
    private boolean isSchoolManager;

    @Override
    public void beforeSetContentView() {
        // A second launch into an existing task just closes this instance. The early return skips
        // the base setup.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        super.beforeSetContentView();
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        // No title bar is shown on this screen.
        titleBar.setStatusBarLightMode(false).setVisibility(View.GONE);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The same task-root check keeps startGo from starting on an instance that
        // beforeSetContentView already closed.
        if (!isTaskRoot()) {
            return;
        }
        startGo();
    }

    /**
     * 默认展示1秒页面
     */
    private void startGo() {
        // The timer is disposed on DESTROY. The finishing check below also drops a tick that
        // arrives while the activity is closing.
        RxJavaManager.getInstance().setTimer(mDelayTime).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new FastObserver<Long>() {
            @Override
            public void _onNext(Long entity) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // The key is read exactly as spelled; it defaults to false when nothing is stored.
                boolean isFirstLogin = (boolean) SPUtil.get(mContext, "isFristLogin", false);
                if (isFirstLogin) {
                    FastUtil.startActivity(mContext, HuanyingActivity.class);
                    finish();
                } else {
                    String username = (String) SPUtil.get(mContext, "Phone", "");
                    String password = (String) SPUtil.get(mContext, "Password", "");
                    // The guest path is taken only when both values are empty. If only one is
                    // saved, a login is still attempted with the other left empty.
                    if (TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) {
                        App.isLogin = false;
                        // The previous headers are removed first, then the guest token is set as
                        // Authorization.
                        FastRetrofit.getInstance().removeHeader();
                        FastRetrofit.getInstance().addHeader("Authorization", App.GUEST_TOKEN);
                        getMenuData();
                    } else {
                        //判断 进入 那个模块
                        isSchoolManager = username.startsWith("exp");
                        if (isSchoolManager) {
                            //登录校园管理系统
                            ApiRepository.getInstance().loginMember(username, password).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new FastObserver<LoginEntity>() {
                                @Override
                                public void _onNext(LoginEntity entity) {
                                    if (DataUtils.getReturnValueData(entity)) {
                                        // On success the user and token become global, the flag
                                        // and credentials are saved again, and the menu is
                                        // fetched. On failure the login screen opens with the
                                        // server message and this screen closes.
                                        App.user = entity.data;
                                        App.isLogin = true;
                                        FastRetrofit.getInstance().removeHeader();
                                        FastRetrofit.getInstance().addHeader("Authorization", entity.data.getToken());
                                        SPUtil.put(mContext, "isSchoolManager", isSchoolManager);
                                        SPUtil.put(mContext, "Phone", username);
                                        SPUtil.put(mContext, "Password", password);
                                        getMenuData();
                                    } else {
                                        FastUtil.startActivity(mContext, LoginActivity.class);
                                        ToastUtils.showShort(entity.msg);
                                        finish();
                                    }
                                }
                            });
                        } else {
                            ApiRepository.getInstance().loginSupport(username, password).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new FastObserver<LoginEntity>() {
                                @Override
                                public void _onNext(LoginEntity entity) {
                                    if (DataUtils.getReturnValueData(entity)) {
                                        App.user = entity.data;
                                        App.isLogin = true;
                                        FastRetrofit.getInstance().removeHeader();
                                        FastRetrofit.getInstance().addHeader("Authorization", entity.data.getToken());
                                        SPUtil.put(mContext, "isSchoolManager", isSchoolManager);
                                        SPUtil.put(mContext, "Phone", username);
                                        SPUtil.put(mContext, "Password", password);
                                        getMenuData();
                                    } else {
                                        FastUtil.startActivity(mContext, LoginActivity.class);
                                        ToastUtils.showShort(entity.msg);
                                        finish();
                                    }
                                }
                            });
                        }
                    }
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
                        // Each alias is followed by '#', so aliases "a" and "b" give "a#b#". An
                        // empty menu list still opens MainActivity with an empty string.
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
                            // With no menu data the splash stays open and only shows this message;
                            // nothing navigates away.
                            ToastUtils.showShort("获取系统菜单失败...");
                        }
                    }


                });
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hiding is re-applied on every focus change, so the status and navigation bars stay
        // hidden after focus returns to the window.
        StatusBarUtil.hideStatusBar(this, true);
        NavigationBarUtil.hideNavigationBar(this, true);
    }
}
