/*
 * Profile tab that shows the user's name and three counters fetched from the server, and opens a
 * joined-items list for each counter. Each of the three rows starts MyJoinedActivity with its own
 * type code under the shared request code 994. When that screen returns an isRefresh flag set to
 * true, onActivityResult calls getData again to refresh the counters. All view fields are bound in
 * initView before any listener or request can touch them.
 */
package com.tormeto.parentschools.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.allen.library.CircleImageView;
import com.aries.library.fast.manager.LoggerManager;
import com.aries.library.fast.module.fragment.FastTitleFragment;
import com.aries.library.fast.retrofit.FastLoadingObserver;
import com.aries.ui.view.radius.RadiusLinearLayout;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.MyJoinedActivity;
import com.tormeto.parentschools.entity.MeJoinEnity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.trello.rxlifecycle3.android.FragmentEvent;

/**
 * @description: 我的
 */
public class MyFragment extends FastTitleFragment {
    /**
     * View references looked up once from fragment_my in initView.
     */
    private LinearLayout llRoot;
    private CircleImageView ivAvatar;
    private RadiusLinearLayout rllEditAvatar;
    private TextView tvName;
    private LinearLayout llActivity;
    private TextView tvActivityNum;
    private LinearLayout llTrain;
    private TextView tvTrainNum;
    private LinearLayout llConsulting;
    private TextView tvConsultingNum;
    private RadiusTextView rtvQuit;

    public static MyFragment newInstance() {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_my;
    }

    /**
     * Nothing is changed on the title bar here.
     */
    @Override
    public void setTitleBar(TitleBarView titleBar) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {

        llRoot = mContentView.findViewById(R.id.ll_root);
        ivAvatar = mContentView.findViewById(R.id.iv_avatar);
        rllEditAvatar = mContentView.findViewById(R.id.rll_edit_avatar);
        tvName = mContentView.findViewById(R.id.tv_name);
        llActivity = mContentView.findViewById(R.id.ll_activity);
        tvActivityNum = mContentView.findViewById(R.id.tv_activity_num);
        llTrain = mContentView.findViewById(R.id.ll_train);
        tvTrainNum = mContentView.findViewById(R.id.tv_train_num);
        llConsulting = mContentView.findViewById(R.id.ll_consulting);
        tvConsultingNum = mContentView.findViewById(R.id.tv_consulting_num);
        rtvQuit = mContentView.findViewById(R.id.rtv_quit);

        // The name is filled only when App.isLogin is set, and App.user is dereferenced without a
        // check in that case. Otherwise the layout's default text stays.
        if (App.isLogin) {
            tvName.setText(App.user.getUser().getName());
        }
        // The type extra selects the list that MyJoinedActivity shows: 2 for the activity row, 1
        // for training and 3 for consulting. All three rows use request code 994, so
        // onActivityResult handles them the same way.
        llActivity.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, MyJoinedActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 994);
            }
        });

        llTrain.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, MyJoinedActivity.class);
                intent.putExtra("type",1);
                startActivityForResult(intent, 994);
            }
        });


        llConsulting.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, MyJoinedActivity.class);
                intent.putExtra("type", 3);
                startActivityForResult(intent, 994);
            }
        });

        // Counters are requested once when the view is created, and again only after a child
        // screen asks for a refresh.
        getData();

    }

    private void getData() {
        // bindUntilEvent ends the subscription on DESTROY, so the callbacks cannot write into the
        // text views of a destroyed fragment.
        ApiRepository.getInstance().getMeJoinData().compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastLoadingObserver<MeJoinEnity>() {
                    @Override
                    public void _onNext(MeJoinEnity entity) {
                        // When getReturnValueData rejects the response, the counters keep their
                        // previous values. The mapping is: the activity row shows getEducateCount,
                        // consulting shows getCounselCount and training shows getNotifyCount.
                        if (DataUtils.getReturnValueData(entity)) {
                            MeJoinEnity.DataBean data = entity.data;
                            // Concatenating with an empty string turns the count into text.
                            // Passing a raw int to setText would be read as a string resource id
                            // instead.
                            tvActivityNum.setText("" + data.getEducateCount());
                            tvConsultingNum.setText("" + data.getCounselCount());
                            tvTrainNum.setText("" + data.getNotifyCount());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and the counters keep whatever they last showed.
                        LoggerManager.e(e.getMessage());
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the child screen finishes without a result intent, for example on
        // back. A missing isRefresh extra defaults to false, so no reload happens.
        if (requestCode == 994 && data != null) {
            boolean isRefresh = data.getBooleanExtra("isRefresh", false);
            if (isRefresh) {
                getData();
            }
        }
    }
}
