/*
 * Builds a home tab on the same fargment_home_c layout as CHomeFragment, but without its user-type
 * switch or consult-menu check, so all three joined-item entries are always wired and visible as
 * laid out. beforeSetContentView stores the role flag and setTitleBar builds the title from the
 * name plus 家长 or 老师. initView starts the growth-count request, looks up the views and attaches
 * the handlers. Logout is local only: the saved phone and password are blanked, the host activity
 * finishes and LoginActivity opens, with no server call.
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
import com.tormeto.parentschools.activity.MyJoinedActivity1;
import com.tormeto.parentschools.activity.MyJoinedActivity2;
import com.tormeto.parentschools.activity.MyJoinedActivity3;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.trello.rxlifecycle3.android.FragmentEvent;

public class CHomeZhuanjiaFragment extends FastTitleFragment {

    private LinearLayout llZixun;
    private LinearLayout llCanyu;
    private TextView tvNum;
    private RadiusTextView tvTuichu;
    /**
     * Holds the result of the "student:parent" permission check; it keeps its default of true
     * until beforeSetContentView runs.
     */
    private boolean isParent = true;
    int currentNum = 0;

    private TextView tv1;
    private LinearLayout llPeixun;


    /**
     * Creates the fragment with an empty arguments bundle; this class never reads anything back
     * from it.
     */
    public static CHomeZhuanjiaFragment newInstance() {
        Bundle args = new Bundle();
        CHomeZhuanjiaFragment fragment = new CHomeZhuanjiaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void beforeSetContentView() {
        isParent = DataUtils.getUserPermission("student:parent");
    }

    @Override public void setTitleBar(TitleBarView titleBar) {
        // The name is only read when App.isLogin is set. For example, a user named "A" with the
        // parent permission gets the title "A家长".
        if (App.isLogin) {
            titleBar.setTitleMainText(App.user.getUser().getName() + (isParent ? "家长" : "老师"));
        }
        // mutate() keeps the transparent background from reaching other views that share the same
        // drawable.
        titleBar.setDividerVisible(false).getBackground().mutate().setAlpha(0);
    }

    @Override public int getContentLayout() {
        return R.layout.fargment_home_c;
    }

    @Override public void initView(Bundle savedInstanceState) {
        getNumData();
        tvNum = mContentView.findViewById(R.id.tv_num);
        tv1 = mContentView.findViewById(R.id.tv_1);
        llPeixun = mContentView.findViewById(R.id.ll_peixun);
        llZixun = mContentView.findViewById(R.id.ll_zixun);
        llCanyu = mContentView.findViewById(R.id.ll_canyu);
        tvTuichu = mContentView.findViewById(R.id.tv_tuichu);
        // The three entries map one to one onto MyJoinedActivity1, 2 and 3, and all use request
        // code 994.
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

        // Unlike CHomeFragment, this clears the saved credentials right away without asking the
        // server. The host activity is finished first, so going back from the login screen does
        // not return here.
        tvTuichu.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                        SPUtil.put(mContext,"Phone","");
                        SPUtil.put(mContext,"Password","");
                        getActivity().finish();
                        FastUtil.startActivity(mContext, LoginActivity.class);
            }
        });
    }

    /**
     * Fetches the growth count into tvNum. A null payload becomes the text "null" and is shown as
     * "0", and a failed result also shows "0". A payload of 3.0 becomes "3.0" and is shown as "3"
     * once ".0" is removed.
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
