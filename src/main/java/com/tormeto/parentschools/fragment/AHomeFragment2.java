/*
 * Shows up to two live sessions from the live-data request on a home tab. initView looks up the
 * card views, wires the "more" row to the live resource list, then calls getData once. getData's
 * callback fills card one from the first list entry and card two from the second, and hides a card
 * when its entry is missing. An empty list instead hides the scrolling content and shows the
 * lLayout_containerFastWeb container. getLiveType and getLiveTypeBg turn a status code into the
 * badge text and badge colour, and they are called together for each badge.
 */
package com.tormeto.parentschools.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.aries.library.fast.module.fragment.FastTitleFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.FastUtil;
import com.aries.ui.view.radius.RadiusLinearLayout;
import com.aries.ui.view.radius.RadiusRelativeLayout;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.LiveDetailsActivity;
import com.tormeto.parentschools.activity.LiveResourcesActivity;
import com.tormeto.parentschools.entity.LiveDataEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.blankj.utilcode.util.ToastUtils;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.List;

/**
 * Title fragment with a fixed layout. Its views are filled only from the single request made in
 * initView.
 */
public class AHomeFragment2 extends FastTitleFragment {
    private String tag;
    private RadiusRelativeLayout rllZhibo1, rllZhibo2;
    private LinearLayout llZhiboMore;
    private TextView tvZhibo1, tvZhibo2, tvZhiboTime1, tvZhiboTime2, tvZhiboNum1, tvZhiboNum2;
    private TextView tvDajiangtang1, tvDajiangtang2, tvDajiangtangTime1, tvDajiangtangTime2, tvDajiangtangNum1, tvDajiangtangNum2;
    private LinearLayout llDajiangtangMore;
    private RadiusLinearLayout ivZhibo1, ivZhibo2;
    private ImageView ivDajiangtang1, ivDajiangtang2;
    private RadiusTextView tvState1, tvState2, tvDajiangtangState1, tvDajiangtangState2;
    private boolean isMy, isParent;

    private RadiusRelativeLayout rllHome2Zhibo1, rllHome2Zhibo2, rllDajiangtang1, rllDajiangtang2;
    private LinearLayout llHome2ZhiboMore;
    private TextView tvHome2Zhibo1, tvHome2Zhibo2, tvHome2ZhiboTime1, tvHome2ZhiboTime2, tvHome2ZhiboNum1, tvHome2ZhiboNum2;
    private RadiusTextView tvHome2State1, tvHome2State2;
    private TextView tvHome2ZhiboTitle1, tvHome2ZhiboName1, tvHome2ZhiboTitle2, tvHome2ZhiboName2;
    private RadiusTextView tvHome2ZhiboTime11, tvHome2ZhiboTime21;

    private NestedScrollView llContent;
    private LinearLayout lLayout_containerFastWeb;

    /**
     * Creates the fragment with an empty arguments Bundle; nothing reads from it.
     */
    public static AHomeFragment2 newInstance() {
        AHomeFragment2 fragment = new AHomeFragment2();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void beforeSetContentView() {
    }

    @Override
    public int getContentLayout() {
        // The layout name is spelled as it stands in the resources.
        return R.layout.fargment_home_a2;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // These two views are switched by getData: content for a non-empty list, the container for
        // an empty one.
        lLayout_containerFastWeb = mContentView.findViewById(R.id.lLayout_containerFastWeb);
        llContent = mContentView.findViewById(R.id.ll_content);

        // The ids here belong to the first and second live cards that getData fills.
        llZhiboMore = mContentView.findViewById(R.id.ll_home2_zhibo_more);
        rllZhibo1 = mContentView.findViewById(R.id.rll_home2_zhibo_1);
        ivZhibo1 = mContentView.findViewById(R.id.iv_home2_zhibo_1);
        tvState1 = mContentView.findViewById(R.id.tv_home2_state_1);
        tvZhibo1 = mContentView.findViewById(R.id.tv_home2_zhibo_1);
        tvZhiboTime1 = mContentView.findViewById(R.id.tv_home2_zhibo_time_1);
        tvZhiboNum1 = mContentView.findViewById(R.id.tv_home2_zhibo_num_1);
        rllZhibo2 = mContentView.findViewById(R.id.rll_home2_zhibo_2);
        ivZhibo2 = mContentView.findViewById(R.id.iv_home2_zhibo_2);
        tvState2 = mContentView.findViewById(R.id.tv_home2_state_2);
        tvZhibo2 = mContentView.findViewById(R.id.tv_home2_zhibo_2);
        tvZhiboTime2 = mContentView.findViewById(R.id.tv_home2_zhibo_time_2);
        tvZhiboNum2 = mContentView.findViewById(R.id.tv_home2_zhibo_num_2);

        llDajiangtangMore = mContentView.findViewById(R.id.ll_dajiangtang_more);
        rllDajiangtang1 = mContentView.findViewById(R.id.rll_dajiangtang_1);
        ivDajiangtang1 = mContentView.findViewById(R.id.iv_dajiangtang_1);
        tvDajiangtangState1 = mContentView.findViewById(R.id.tv_dajiangtang_state_1);
        tvDajiangtang1 = mContentView.findViewById(R.id.tv_dajiangtang_1);
        tvDajiangtangTime1 = mContentView.findViewById(R.id.tv_dajiangtang_time_1);
        tvDajiangtangNum1 = mContentView.findViewById(R.id.tv_dajiangtang_num_1);
        rllDajiangtang2 = mContentView.findViewById(R.id.rll_dajiangtang_2);
        ivDajiangtang2 = mContentView.findViewById(R.id.iv_dajiangtang_2);
        tvDajiangtangState2 = mContentView.findViewById(R.id.tv_dajiangtang_state_2);
        tvDajiangtang2 = mContentView.findViewById(R.id.tv_dajiangtang_2);
        tvDajiangtangTime2 = mContentView.findViewById(R.id.tv_dajiangtang_time_2);
        tvDajiangtangNum2 = mContentView.findViewById(R.id.tv_dajiangtang_num_2);
        tvHome2ZhiboTitle1 = mContentView.findViewById(R.id.tv_home2_zhibo_title_1);
        tvHome2ZhiboName1 = mContentView.findViewById(R.id.tv_home2_zhibo_name_1);
        tvHome2ZhiboTime11 = mContentView.findViewById(R.id.tv_home2_zhibo_time_1_1);
        tvHome2ZhiboTitle2 = mContentView.findViewById(R.id.tv_home2_zhibo_title_2);
        tvHome2ZhiboName2 = mContentView.findViewById(R.id.tv_home2_zhibo_name_2);
        tvHome2ZhiboTime21 = mContentView.findViewById(R.id.tv_home2_zhibo_time_2_1);

        // Tapping the "more" row opens the full live resource list.
        llZhiboMore.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                FastUtil.startActivity(mContext, LiveResourcesActivity.class);
            }
        });

        // Runs last, so every field the callback writes has already been looked up.
        getData();
    }

    /**
     * Fetches the live list and binds at most its first two entries to the cards; entries past
     * index 1 are not shown.
     */
    private void getData() {
        ApiRepository.getInstance()
                .getLiveDoubleData()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<LiveDataEntity>() {
                    @Override
                    public void _onNext(LiveDataEntity returnBean) {

                        // When DataUtils.getReturnValueData rejects the response or data is null,
                        // nothing on screen changes.
                        if (DataUtils.getReturnValueData(returnBean) && returnBean.data != null) {
                            List<LiveDataEntity.DataBeanX.DataBean> list = returnBean.data.getData();
                            // Cases traced: empty list shows the container and returns before card
                            // two is touched; null list skips both fill branches and hides both
                            // cards; one entry fills card one and hides card two.
                            if (list != null && list.size() == 0) {
                                lLayout_containerFastWeb.setVisibility(View.VISIBLE);
                                llContent.setVisibility(View.GONE);
                                return;
                            } else if (list != null && list.size() > 0) {
                                // item is captured by the click listener below, so each card opens
                                // the session it shows.
                                LiveDataEntity.DataBeanX.DataBean item = list.get(0);
                                tvState1.setText(getLiveType(item.getLiveStatus()));
                                // Sets the badge colour and then calls init() on the delegate so
                                // the new colour is applied to the drawn background.
                                tvState1.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, getLiveTypeBg(item.getLiveStatus())));
                                tvState1.getDelegate().init();
                                tvHome2ZhiboTitle1.setText(item.getTitle());
                                // The text prefixes read "speaker:" and "live time:".
                                tvHome2ZhiboName1.setText("主讲人：" + item.getLecturer());
                                tvHome2ZhiboTime11.setText("直播时间：" + DataUtils.getLiveTime(item.getStartTime(), item.getEndTime()));
                                tvZhibo1.setText(item.getTitle());
                                tvZhiboTime1.setText(DataUtils.getLiveTime(item.getStartTime(), item.getEndTime()));
                                // Appending "" turns the view count into text for setText.
                                tvZhiboNum1.setText(item.getReaded() + "");

                                rllZhibo1.setOnClickListener(new NoDoubleListener() {
                                    @Override
                                    protected void onNoDoubleClick(View v) {
                                        Intent intent = new Intent(mContext, LiveDetailsActivity.class);
                                        // The whole entry goes to the details screen under this
                                        // string key; LiveDetailsActivity must read it back with
                                        // the same key.
                                        intent.putExtra("LiveDataEntity.DataBeanX.DataBean", item);
                                        // Starts the details screen with request code 999.
                                        startActivityForResult(intent, 999);
                                    }
                                });
                            } else {
                                rllZhibo1.setVisibility(View.GONE);
                            }
                            // Card two gets the same binding as card one, using the entry at index
                            // 1.
                            if (list != null && list.size() > 1) {
                                LiveDataEntity.DataBeanX.DataBean item = list.get(1);
                                tvState2.setText(getLiveType(item.getLiveStatus()));
                                tvState2.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, getLiveTypeBg(item.getLiveStatus())));
                                tvState2.getDelegate().init();
                                tvHome2ZhiboTitle2.setText(item.getTitle());
                                tvHome2ZhiboName2.setText("主讲人：" + item.getLecturer());
                                tvHome2ZhiboTime21.setText("直播时间：" + DataUtils.getLiveTime(item.getStartTime(), item.getEndTime()));
                                tvZhibo2.setText(item.getTitle());
                                tvZhiboTime2.setText(DataUtils.getLiveTime(item.getStartTime(), item.getEndTime()));
                                tvZhiboNum2.setText(item.getReaded() + "");

                                rllZhibo2.setOnClickListener(new NoDoubleListener() {
                                    @Override
                                    protected void onNoDoubleClick(View v) {
                                        Intent intent = new Intent(mContext, LiveDetailsActivity.class);
                                        intent.putExtra("LiveDataEntity.DataBeanX.DataBean", item);
                                        startActivityForResult(intent, 999);
                                    }
                                });
                            } else {
                                // With fewer than two entries, the second card is hidden.
                                rllZhibo2.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A request failure only shows the exception message as a short toast. The
                        // cards keep whatever the layout shows by default.
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }

    /**
     * Maps a status code to a colour resource: 0 gives blue60, 1 gives green60 and 2 gives
     * orange70. Any other code falls back to blue60, so status 3 gets the replay label from
     * getLiveType on a blue background.
     */
    private int getLiveTypeBg(int liveStatus) {
        if (liveStatus == 0) {
            return R.color.blue60;
        } else if (liveStatus == 1) {
            return R.color.green60;
        } else if (liveStatus == 2) {
            return R.color.orange70;
        }
        return R.color.blue60;
    }

    /**
     * Maps a status code to badge text: 0 gives "not started" and 1 gives "live". Every other
     * value, negatives included, gives "watch replay", so the initial "" is always overwritten.
     */
    private String getLiveType(int liveStatus) {
        String msg = "";
        if (liveStatus == 0) {
            msg = "未开始";
        } else if (liveStatus == 1) {
            msg = "直播中";
        } else {
            msg = "看回放";
        }
        return msg;
    }
}
