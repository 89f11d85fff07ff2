/*
 * Builds the app's main tabbed screen and loads shared configuration for it. Before the layout is
 * set, it works out whether the logged-in user is a teacher and reads a menu string from the
 * launching intent. On view init it starts several independent requests whose results fill static
 * lists that other classes read, then asks the server about an app update. getTabList reads
 * App.isTeacher, so the third tab depends on the role resolved in beforeSetContentView. Every
 * request is bound to the DESTROY event, so no callback runs after the activity is destroyed.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.aries.library.fast.entity.FastTabEntity;
import com.aries.library.fast.manager.LoggerManager;
import com.aries.library.fast.module.activity.FastMainActivity;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.ui.view.tab.CommonTabLayout;
import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.manager.DownloadManager;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.AppVersionEntity;
import com.tormeto.parentschools.entity.ConfigEntity;
import com.tormeto.parentschools.entity.XuequEntity;
import com.tormeto.parentschools.fragment.AHomeFragment;
import com.tormeto.parentschools.fragment.BHomeFragment;
import com.tormeto.parentschools.fragment.CHomeFragment;
import com.tormeto.parentschools.fragment.CHomeNoLoginFragment;
import com.tormeto.parentschools.fragment.CHomeTeacherFragment;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FastMainActivity {
    @Override
    public void beforeSetContentView() {
        super.beforeSetContentView();
        // The role is derived only when a user is logged in, by comparing against the literal role
        // name "教师"; a logged-out session leaves App.isTeacher at whatever value it already held.
        if (App.isLogin) {
            App.isTeacher = App.user.getUser().getRole().equals("教师");
        }
        // menuList is static, so this overwrites it for every reader; getStringExtra yields null
        // when the extra is missing, which replaces the "" default.
        menuList = getIntent().getStringExtra("menuList");
    }

    /**
     * These static lists are filled asynchronously by getSystemData and stay null until the
     * matching response arrives, so readers elsewhere must allow for null.
     */
    public static List<String> phaseList;
    public static List<String> courseTagList;
    public static List<String> resourceTagList;
    public static List<String> policyTagList;
    public static List<String> consultTagList;
    //教师关联学区ID
    public static String globalId;
    public static String menuList = "";


    @Override
    public void initView(Bundle savedInstanceState) {
        // The five config requests, and the optional one, are fired together; their callbacks
        // arrive in no guaranteed order, so nothing may depend on one list being set before
        // another.
        getSystemData();
        RichText.initCacheDir(this);
        checkUpdate();
    }


    /**
     * @desc 获取系统参数
     */
    private void getSystemData() {
        //获取系统参数 阶段类型
        ApiRepository.getInstance().getConfigPhase()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<ConfigEntity>() {
                    @Override
                    public void _onNext(ConfigEntity config) {
                        if (DataUtils.getReturnValueData(config)) {
                            // A server list such as ["a","b"] becomes ["全部","a","b"]; index 0 is
                            // then the "all" choice rather than a real phase.
                            phaseList = config.data;
                            phaseList.add(0, "全部");
                        } else {
                            // A rejected response only shows a toast, and the list keeps its
                            // previous value, which is null on first launch.
                            ToastUtils.showShort("获取系统参数失败...");
                        }
                    }
                });
        //获取系统参数 在线课程类型
        ApiRepository.getInstance().getConfigCourseTag()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<ConfigEntity>() {
                    @Override
                    public void _onNext(ConfigEntity config) {
                        if (DataUtils.getReturnValueData(config)) {
                            courseTagList = config.data;
                        } else {
                            ToastUtils.showShort("获取系统参数失败...");
                        }
                    }
                });

        ApiRepository.getInstance().getConfigResourceTag()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<ConfigEntity>() {
                    @Override
                    public void _onNext(ConfigEntity config) {
                        if (DataUtils.getReturnValueData(config)) {
                            resourceTagList = config.data;
                        } else {
                            ToastUtils.showShort("获取系统参数失败...");
                        }
                    }
                });

        ApiRepository.getInstance().getConfigPolicyTag()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<ConfigEntity>() {
                    @Override
                    public void _onNext(ConfigEntity config) {
                        if (DataUtils.getReturnValueData(config)) {
                            policyTagList = config.data;
                        } else {
                            ToastUtils.showShort("获取系统参数失败...");
                        }
                    }
                });

        ApiRepository.getInstance().getConfigConsultTag()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<ConfigEntity>() {
                    @Override
                    public void _onNext(ConfigEntity config) {
                        if (DataUtils.getReturnValueData(config)) {
                            consultTagList = config.data;
                        } else {
                            ToastUtils.showShort("获取系统参数失败...");
                        }
                    }
                });

        // Only teachers whose user scope equals 1 request globalId; for everyone else it is not
        // assigned here.
        if (App.isTeacher && App.user.getUser().getScope() == 1) {
            ApiRepository.getInstance().getXuequ()
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new FastObserver<XuequEntity>() {
                        @Override
                        public void _onNext(XuequEntity xuequ) {
                            if (DataUtils.getReturnValueData(xuequ)) {
                                // Only the first entry's globalId is used; a null or empty list
                                // leaves globalId unchanged.
                                if (xuequ.data != null && xuequ.data.size() > 0)
                                    globalId = xuequ.data.get(0).getGlobalId();
                            }
                        }
                    });
        }
    }

    @Override
    public List<FastTabEntity> getTabList() {
        // Each call builds new fragment instances: two fixed tabs first, then one "我的" tab chosen
        // by login state and role.
        List<FastTabEntity> list = new ArrayList<>();
        AHomeFragment aHomeFragment = AHomeFragment.newInstance();
        list.add(new FastTabEntity("首页", R.drawable.svg_main_home_default, R.drawable.svg_main_home, aHomeFragment));
        list.add(new FastTabEntity("一起参与", R.drawable.svg_bijiben_gray, R.drawable.svg_bijiben, BHomeFragment.newInstance()));
        if (App.isLogin) {
            if (App.isTeacher) {
                list.add(new FastTabEntity("我的", R.drawable.svg_main_my_default, R.drawable.svg_main_my, CHomeTeacherFragment.newInstance()));
            } else {
                list.add(new FastTabEntity("我的", R.drawable.svg_main_my_default, R.drawable.svg_main_my, CHomeFragment.newInstance()));
            }
        } else {
            list.add(new FastTabEntity("我的", R.drawable.svg_main_my_default, R.drawable.svg_main_my, CHomeNoLoginFragment.newInstance()));
        }
        return list;
    }

    @Override
    public void setTabLayout(CommonTabLayout tabLayout) {
        // Gives the bottom tab bar a white background.
        tabLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
    }

    /***
     * 检测版本
     */
    private void checkUpdate() {
        // Sends the installed version name and leaves the update decision to the server; no
        // version comparison happens in this method.
        ApiRepository.getInstance().getVersion(AppUtils.getAppVersionName())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<AppVersionEntity>() {
                    @Override
                    public void _onNext(AppVersionEntity appVersion) {
                        // When DataUtils.getReturnValueData accepts the response, an update dialog
                        // and download are configured and started from the response's download URL
                        // and intro text.
                        if (DataUtils.getReturnValueData(appVersion)) {
                            UpdateConfiguration configuration = new UpdateConfiguration();
                            int color = ContextCompat.getColor(mContext, R.color.blue);
                            configuration.setDialogButtonColor(color).setDialogProgressBarColor(color);
                            // Forced upgrade is switched on, and download logging is enabled.
                            configuration
                                    .setForcedUpgrade(true)
                                    .setEnableLog(true);
                            DownloadManager manager = DownloadManager.getInstance(mContext);
                            // The version code passed is the fixed value 10000 rather than a value
                            // from the response; the apk file name is the app name plus ".apk".
                            manager.setApkUrl(appVersion.data.getDownload())
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setApkVersionCode(10000)
                                    .setApkDescription(appVersion.data.getIntro())
                                    .setApkName(AppUtils.getAppName() + ".apk")
                                    .setConfiguration(configuration)
                                    .download();
                            // After the manager is configured and started, the btn_update button
                            // in its default dialog is relabelled.
                            Button button = manager.getDefaultDialog().findViewById(R.id.btn_update);
                            button.setText("升 级");
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoggerManager.e("main:requestCode:" + requestCode + "---resultCode" + resultCode);
        // The result check runs for logged-out users and for logged-in users whose user type is
        // not "专家"; it reads isRefresh only for result code 666 with non-null data.
        if (!App.isLogin || !App.user.getUser().getUserType().equals("专家")) {
            if (resultCode == 666 && data != null) {
                data.getBooleanExtra("isRefresh", false);
            }
        }
    }
}
