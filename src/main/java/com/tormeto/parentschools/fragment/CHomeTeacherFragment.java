/*
 * Builds the teacher home tab from the fargment_home_c_teacher layout. Each tile opens a list
 * screen limited to the teacher's own items, a picker lets the teacher choose a growth type, and
 * two counters are loaded from the server. beforeSetContentView stores the role flag that
 * setTitleBar turns into the title suffix. initView looks up every view and attaches all click
 * handlers before it calls getNumData, so both counter views are assigned before their requests
 * start. Logout here is local only: it clears the saved phone and password, finishes the host
 * activity and opens LoginActivity without calling the server.
 */
package com.tormeto.parentschools.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aries.library.fast.module.fragment.FastTitleFragment;
import com.aries.library.fast.retrofit.FastLoadingObserver;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.FastUtil;
import com.aries.library.fast.util.SPUtil;
import com.aries.ui.view.radius.RadiusLinearLayout;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.blankj.utilcode.util.ToastUtils;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.CanyuActivity;
import com.tormeto.parentschools.activity.LiveResourcesActivity;
import com.tormeto.parentschools.activity.LoginActivity;
import com.tormeto.parentschools.activity.MyEducationTeachingActivity;
import com.tormeto.parentschools.activity.MyOtherTypeActivity;
import com.tormeto.parentschools.activity.NoticeActivity;
import com.tormeto.parentschools.activity.PolicyActivity;
import com.tormeto.parentschools.activity.PublicityDisplayActivity;
import com.tormeto.parentschools.activity.ResetPasswordActivity;
import com.tormeto.parentschools.activity.ShipinActivity;
import com.tormeto.parentschools.activity.ShujufenxiActivity;
import com.tormeto.parentschools.activity.ZiyuanfenxiangActivity;
import com.tormeto.parentschools.dialog.ActionSheetDialog;
import com.tormeto.parentschools.entity.AnalyzeCountEntity;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.entity.TypeEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.trello.rxlifecycle3.android.FragmentEvent;

public class CHomeTeacherFragment extends FastTitleFragment {

    /**
     * Each of these tiles opens a list screen and passes isMy=true to it.
     */
    private LinearLayout llHuodon;
    private LinearLayout llXuanchuan;
    private LinearLayout llZhengche;
    private LinearLayout llZhibo;
    private LinearLayout llZiyuan;
    private LinearLayout llShipin;
    private LinearLayout llCanyu;
    private TextView tvNum;
    private TextView tvRenshu;
    private RadiusTextView tvTuichu;
    /**
     * Opens the data-analysis screen, which also gets isMy=true.
     */
    private RadiusLinearLayout llTongji;
    /**
     * Tapping this opens the growth-type picker built by getGrowthType.
     */
    private RadiusLinearLayout rll;
    /**
     * Holds the result of the "student:parent" permission check. True picks the 家长 (parent) suffix
     * and false picks 老师 (teacher); until beforeSetContentView runs it keeps its default of true.
     */
    private boolean isParent = true;
    int currentNum = 0;

    private TextView tv1;


    /**
     * Creates the fragment with an empty arguments bundle; this class never reads anything back
     * from it.
     */
    public static CHomeTeacherFragment newInstance() {
        Bundle args = new Bundle();
        CHomeTeacherFragment fragment = new CHomeTeacherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void beforeSetContentView() {
        isParent = DataUtils.getUserPermission("student:parent");
    }

    @Override public void setTitleBar(TitleBarView titleBar) {
        // The name is only read when App.isLogin is set, because it comes from App.user. For
        // example, a user named "A" without the parent permission gets the title "A老师".
        if (App.isLogin) {
            titleBar.setTitleMainText(App.user.getUser().getName() + (isParent ? "家长" : "老师"));
        }
        // Makes the bar background fully transparent. mutate() keeps the alpha change from
        // reaching other views that share the same drawable.
        titleBar.setDividerVisible(false).getBackground().mutate().setAlpha(0);
    }

    @Override public int getContentLayout() {
        return R.layout.fargment_home_c_teacher;
    }

    @Override public void initView(Bundle savedInstanceState) {
        tvNum = mContentView.findViewById(R.id.tv_num);
        tv1 = mContentView.findViewById(R.id.tv_1);
        rll = mContentView.findViewById(R.id.rll);

        llHuodon = mContentView.findViewById(R.id.ll_huodon);
        llXuanchuan = mContentView.findViewById(R.id.ll_xuanchuan);
        llZhengche = mContentView.findViewById(R.id.ll_zhengche);
        llZhibo = mContentView.findViewById(R.id.ll_zhibo);
        llZiyuan = mContentView.findViewById(R.id.ll_ziyuan);
        llShipin = mContentView.findViewById(R.id.ll_shipin);
        llCanyu = mContentView.findViewById(R.id.ll_canyu);
        tvRenshu = mContentView.findViewById(R.id.tv_renshu);
        llTongji = mContentView.findViewById(R.id.ll_tongji);
        tvTuichu = mContentView.findViewById(R.id.tv_tuichu);

        // NoticeActivity is the only tile started for a result (request code 666), and it gets
        // isMy as an Intent extra. The other tiles pass isMy in a Bundle through
        // FastUtil.startActivity.
        llHuodon.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, NoticeActivity.class);
                intent.putExtra("isMy",true);
                startActivityForResult(intent,666);
            }
        });
        llXuanchuan.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Bundle bundle = new Bundle();
                // Besides isMy, the publicity screen also gets its type name 宣传展示 (publicity
                // display) as the "type" string.
                bundle.putString("type","宣传展示");
                bundle.putBoolean("isMy",true);
                FastUtil.startActivity(mContext, PublicityDisplayActivity.class,bundle);
            }
        });
        llZhengche.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isMy",true);
                FastUtil.startActivity(mContext, PolicyActivity.class,bundle);
            }
        });
        llZhibo.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isMy",true);
                FastUtil.startActivity(mContext, LiveResourcesActivity.class,bundle);
            }
        });
        llZiyuan.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isMy",true);
                FastUtil.startActivity(mContext, ZiyuanfenxiangActivity.class,bundle);
            }
        });
        llShipin.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isMy",true);
                FastUtil.startActivity(mContext, ShipinActivity.class,bundle);
            }
        });
        llCanyu.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isMy",true);
                FastUtil.startActivity(mContext, CanyuActivity.class,bundle);
            }
        });
        llTongji.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isMy",true);
                FastUtil.startActivity(mContext, ShujufenxiActivity.class,bundle);
            }
        });
        // The types are fetched again on every tap; no list is kept between taps.
        rll.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                getGrowthType();
            }
        });
        mContentView.findViewById(R.id.tv_modify_password).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                FastUtil.startActivity(mContext, ResetPasswordActivity.class);
            }
        });
        // Clears only the locally saved Phone and Password; no logout request is sent. The host
        // activity is finished before LoginActivity opens, so going back does not return here.
        tvTuichu.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                SPUtil.put(mContext,"Phone","");
                SPUtil.put(mContext,"Password","");
                getActivity().finish();
                FastUtil.startActivity(mContext, LoginActivity.class);
            }
        });

        getNumData();
    }

    /**
     * Loads the growth types and lets the teacher pick one by name. Types 1 and 2 (教育教学 and
     * 课后辅导) open their list screen; every other type opens the screen with one tab per tag.
     */
    private void getGrowthType() {
        ApiRepository.getInstance().getType(true)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<TypeEntity>() {
                    @Override
                    public void _onNext(TypeEntity entity) {
                        // On a failed result the server message is shown as a toast and no dialog
                        // is built.
                        if (!DataUtils.getReturnValueData(entity)) {
                            ToastUtils.showShort(entity.msg);
                            return;
                        }
                        // The sheet can be cancelled, or dismissed by a tap outside it, in which
                        // case no screen opens.
                        ActionSheetDialog dialog = new ActionSheetDialog(mContext).builder().setCancelable(true).setCanceledOnTouchOutside(true);
                        for (TypeEntity.DataBean type : entity.data) {
                            // The lambda captures this iteration's type, so each sheet item opens
                            // its own entry. Items appear in the order the server returned the
                            // types.
                            dialog.addSheetItem(type.getName(), ActionSheetDialog.SheetItemColor.Blue, which -> {
                                Bundle bundle = new Bundle();
                                // The whole DataBean is handed over under "dataBean";
                                // putSerializable accepts it only because DataBean is
                                // Serializable.
                                bundle.putSerializable("dataBean", type);
                                FastUtil.startActivity(mContext, type.getTypeId() == 1 || type.getTypeId() == 2
                                        ? MyEducationTeachingActivity.class : MyOtherTypeActivity.class, bundle);
                            });
                        }
                        dialog.show();
                    }
                });
    }

    /**
     * Sends two independent requests whose replies may arrive in either order; each reply writes
     * only its own view.
     */
    private void getNumData() {
        ApiRepository.getInstance()
                .getGrowth()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<BaseEntity<Object>>() {

                    @Override
                    public void _onNext(BaseEntity<Object> entity) {
                        // entity.data + "" turns a null payload into "null", which is shown as
                        // "0", and a failed result also shows "0". A payload of 7.0 becomes "7.0"
                        // and is shown as "7" once ".0" is removed.
                        if (DataUtils.getReturnValueData(entity)) {
                            String numStr = entity.data + "";
                            tvNum.setText(TextUtils.isEmpty(numStr) || "null".equals(numStr) ? "0" : numStr.replace(".0", ""));
                        } else {
                            tvNum.setText("0");
                        }
                    }

                });

        // The member count goes into tvRenshu. On a failed result the view keeps whatever text it
        // already had.
        ApiRepository.getInstance().getAnalyzeCount()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastLoadingObserver<AnalyzeCountEntity>() {
                    @Override
                    public void _onNext(AnalyzeCountEntity entity) {
                        if (DataUtils.getReturnValueData(entity)) {
                            AnalyzeCountEntity.DataBean data = entity.data;
                            // Appending "" turns the count into text, so a count of 35 shows as
                            // "35".
                            tvRenshu.setText(data.getMemberCount()+"");
                        }

                    }
                });
    }

}
