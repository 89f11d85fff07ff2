/*
 * Builds the home tab for a signed-in user from the fargment_home_c layout. The title shows the
 * user's name with a parent or teacher suffix, a counter is filled from the growth endpoint, and
 * which entries are visible depends on the user type and on the consult menu flag.
 * beforeSetContentView works out the role from the "student:parent" permission and setTitleBar
 * reads that flag. initView looks up the views, starts the count request and wires each entry to
 * its list screen. Logging out calls the server first, and only its reply clears the saved phone
 * and password and returns to LoginActivity.
 */
package com.tormeto.parentschools.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aries.library.fast.module.fragment.FastTitleFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.FastUtil;
import com.aries.library.fast.util.SPUtil;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.LoginActivity;
import com.tormeto.parentschools.activity.MainActivity;
import com.tormeto.parentschools.activity.MyJoinedActivity1;
import com.tormeto.parentschools.activity.MyJoinedActivity2;
import com.tormeto.parentschools.activity.MyJoinedActivity3;
import com.tormeto.parentschools.activity.MyJoinedActivity4;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.trello.rxlifecycle3.android.FragmentEvent;

public class CHomeFragment extends FastTitleFragment {

    private LinearLayout llZixun;
    private LinearLayout llCanyu;
    private TextView tvNum;
    private RadiusTextView tvTuichu;
    /**
     * Holds the result of the "student:parent" permission check. True picks the 家长 (parent) title
     * suffix and false picks 老师 (teacher); until beforeSetContentView runs it keeps its default of
     * true.
     */
    private boolean isParent = true;
    int currentNum = 0;

    private TextView tvZhuanjiaTitle;
    private LinearLayout llJiazhang;
    private LinearLayout llZhuanjia;
    private LinearLayout llZhuanjiaZixun;
    private TextView tv1;
    private LinearLayout llPeixun;


    /**
     * Creates the fragment with an empty arguments bundle; this class never reads anything back
     * from it.
     */
    public static CHomeFragment newInstance() {
        Bundle args = new Bundle();
        CHomeFragment fragment = new CHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void beforeSetContentView() {
        // Stores the role flag that setTitleBar turns into the title suffix.
        isParent = DataUtils.getUserPermission("student:parent");
    }

    @Override public void setTitleBar(TitleBarView titleBar) {
        // The name is only added when App.isLogin is set, because it reads App.user. For example,
        // a user named "A" with the parent permission gets the title "A家长".
        if (App.isLogin) {
            titleBar.setTitleMainText(App.user.getUser().getName() + (isParent ? "家长" : "老师"));
        }
        // Hides the divider and makes the bar background fully transparent. mutate() gives this
        // bar its own drawable state, so the alpha change does not spread to other views that
        // share the same drawable.
        titleBar.setDividerVisible(false).getBackground().mutate().setAlpha(0);
    }

    @Override public int getContentLayout() {
        return R.layout.fargment_home_c;
    }

    @Override public void initView(Bundle savedInstanceState) {
        // Starts the growth-count request; its reply is written into tvNum by getNumData's
        // observer.
        getNumData();
        tvNum = mContentView.findViewById(R.id.tv_num);
        tv1 = mContentView.findViewById(R.id.tv_1);
        llPeixun = mContentView.findViewById(R.id.ll_peixun);
        llZixun = mContentView.findViewById(R.id.ll_zixun);
        llCanyu = mContentView.findViewById(R.id.ll_canyu);
        tvTuichu = mContentView.findViewById(R.id.tv_tuichu);

        tvZhuanjiaTitle = mContentView.findViewById(R.id.tv_zhuanjia_title);
        llJiazhang = mContentView.findViewById(R.id.ll_jiazhang);
        llZhuanjia = mContentView.findViewById(R.id.ll_zhuanjia);
        llZhuanjiaZixun = mContentView.findViewById(R.id.ll_zhuanjia_zixun);


        // Experts see their answered consultations; everyone else sees their participation entries
        if (App.user.getUser().getUserType().equals("专家")){
            tvZhuanjiaTitle.setText("我回答的");
            llJiazhang.setVisibility(View.GONE);
            llZhuanjia.setVisibility(View.VISIBLE);
            // Opens MyJoinedActivity4 for a result; every entry in this class uses request code
            // 994.
            llZhuanjiaZixun.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    Intent intent = new Intent(mContext, MyJoinedActivity4.class);
                    startActivityForResult(intent, 994);
                }
            });
        }else {
            tvZhuanjiaTitle.setText("我参与的");
            llJiazhang.setVisibility(View.VISIBLE);
            llZhuanjia.setVisibility(View.GONE);
            // The three non-expert entries map one to one onto MyJoinedActivity1, 2 and 3.
            llPeixun.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    Intent intent = new Intent(mContext, MyJoinedActivity1.class);
                    startActivityForResult(intent, 994);
                }
            });
            llZixun.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    Intent intent = new Intent(mContext, MyJoinedActivity2.class);
                    startActivityForResult(intent, 994);
                }
            });
            llCanyu.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    Intent intent = new Intent(mContext, MyJoinedActivity3.class);
                    startActivityForResult(intent, 994);
                }
            });
        }

        tvTuichu.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The stored login is cleared only in _onNext, after the server answers the logout
                // call. If the fragment is destroyed first, bindUntilEvent(DESTROY) drops the
                // subscription and nothing is cleared.
                ApiRepository.getInstance().logout()
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribe(new FastObserver<BaseEntity>(){

                            @Override
                            public void _onNext(BaseEntity entity) {
                                SPUtil.put(mContext,"Phone","");
                                SPUtil.put(mContext,"Password","");
                                // The host activity is finished before LoginActivity starts, so
                                // going back from the login screen does not return to this page.
                                getActivity().finish();
                                FastUtil.startActivity(mContext, LoginActivity.class);
                            }
                        });
            }
        });

        // Consultation entries are only shown when the consult menu is enabled
        if (!MainActivity.menuList.contains("menu_consult")){
            llZhuanjiaZixun.setVisibility(View.GONE);
            llZixun.setVisibility(View.GONE);
        }else {
            llZhuanjiaZixun.setVisibility(View.VISIBLE);
            llZixun.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the growth count and shows it in tvNum. entity.data + "" turns a null payload into
     * "null", which is shown as "0", and a failed result also shows "0". A numeric payload such as
     * 12.0 becomes the text "12.0" and then "12" once ".0" is removed.
     */
    private void getNumData() {
        ApiRepository.getInstance()
                .getGrowth()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<BaseEntity<Object>>() {

                    @Override
                    public void _onNext(BaseEntity<Object> entity) {
                        if (DataUtils.getReturnValueData(entity)) {
                            String numStr = entity.data + "";
                            tvNum.setText(TextUtils.isEmpty(numStr) || "null".equals(numStr) ? "0" : numStr.replace(".0", ""));
                        } else {
                            tvNum.setText("0");
                        }
                    }

                });
    }

}
