/*
 * Builds a home-screen fragment from one layout and fills its sections from several independent
 * network requests. initView binds every view, sets up a two-slide header banner and the "more"
 * buttons, then calls getData. getData fires a daily check-in request when App.isLogin is set,
 * plus requests for the notice flipper, the image banner, the two policy rows and four single-item
 * resource cards. Every request is bound to the fragment's DESTROY event and writes only into view
 * fields that initView has already filled, so those lookups must run before getData. A section
 * whose reply has no items is hidden, and tapping an item opens a detail activity with that item
 * serialized into the extras.
 */
package com.tormeto.parentschools.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.cardview.widget.CardView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.transformer.TransitionEffect;

import com.aries.library.fast.manager.GlideManager;
import com.aries.library.fast.manager.LoggerManager;
import com.aries.library.fast.module.fragment.FastTitleFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.FastUtil;
import com.aries.library.fast.util.SPUtil;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.LiveResourceDataDetailsActivity;
import com.tormeto.parentschools.activity.NoticeActivity;
import com.tormeto.parentschools.activity.PolicyActivity;
import com.tormeto.parentschools.activity.PolicyDetailsActivity;
import com.tormeto.parentschools.activity.PublicityDisplayActivity;
import com.tormeto.parentschools.activity.PublicityDisplayDetailsActivity;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.entity.BroadcastEntity;
import com.tormeto.parentschools.entity.NoticeEntity;
import com.tormeto.parentschools.entity.PolicyEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.witget.ConfirmEvaluationDialog;
import com.tormeto.parentschools.witget.OnConfirmListener;
import com.tormeto.parentschools.witget.OverScrollView;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class AHomeFragment1 extends FastTitleFragment {
    private OverScrollView nsv;
    private LinearLayout rllNotice;
    /**
     * Holds one inflated child per notice. getMainNotice clears and refills it, and starts
     * flipping only when there are at least two children.
     */
    private ViewFlipper medalMarqueeView;
    /**
     * Header banner whose slides come from two local mipmaps chosen by position. The `banner`
     * field below is the one filled from the getBroadcast reply.
     */
    private BGABanner bgaBanner;//标题
    /**
     * Section container hidden together with v_xuanchuan when the getBroadcast reply has no items.
     */
    private LinearLayout llXuanchuan;
    private LinearLayout llXuanchuanMore;
    private CardView cvMainFirst;
    /**
     * Image banner for up to six getBroadcast items. Its adapter, click delegate and data are all
     * set only in the success branch of getMainXuanchuanzhanshi.
     */
    private BGABanner banner;

    /**
     * Views for the block filled from PolicyEntity. The *1 views show the first item, and the *2
     * views show the second item when one exists.
     */
    private LinearLayout llZhengcheMore;
    /**
     * Whole policy block, hidden when the reply carries no items.
     */
    private LinearLayout llZhengche;
    private LinearLayout llZhengche1;
    private TextView tvZhengcheTitle1;
    private LinearLayout llZhengcheFile1;
    private TextView tvZhengcheFileSize1;
    private TextView tvZhengcheContent;
    /**
     * llZhengche2 and llZhengche3 are both hidden when the reply has exactly one item, which drops
     * the second row's title and its type/time/read-count line.
     */
    private LinearLayout llZhengche2;
    private TextView tvZhengcheType1;
    private TextView tvZhengcheTime1;
    private TextView tvZhengcheNum1;
    private LinearLayout llZhengche3;
    private TextView tvZhengcheTitle2;
    private LinearLayout llZhengcheFile2;
    private TextView tvZhengcheFileSize2;
    private TextView tvZhengcheType2;
    private TextView tvZhengcheTime2;
    private TextView tvZhengcheNum2;

    /**
     * Card filled from getResourceDataOne("社会协同"). The Jiaoyu, Jiajiao and Peiyu groups below
     * follow the same pattern, each with its own category string.
     */
    private LinearLayout llXietongMore;
    private LinearLayout llXietong;
    private ImageView ivXietong;
    private TextView tvXietong;
    private TextView tvXietongType;
    private TextView tvXietongTime;
    private TextView tvXietongNum;


    private LinearLayout llJiaoyuMore;
    private LinearLayout llJiaoyu;
    private ImageView ivJiaoyu;
    private TextView tvJiaoyu;
    private TextView tvJiaoyuType;
    private TextView tvJiaoyuTime;
    private TextView tvJiaoyuNum;


    private LinearLayout llJiajiaoMore;
    private LinearLayout llJiajiao;
    private ImageView ivJiajiao;
    private TextView tvJiajiao;
    private TextView tvJiajiaoType;
    private TextView tvJiajiaoTime;
    private TextView tvJiajiaoNum;


    private LinearLayout llPeiyuMore;
    private LinearLayout llPeiyu;
    private ImageView ivPeiyu;
    private TextView tvPeiyu;
    private TextView tvPeiyuType;
    private TextView tvPeiyuTime;
    private TextView tvPeiyuNum;

    /**
     * Attaches an empty argument Bundle. Nothing in this class reads the arguments back.
     */
    public static AHomeFragment1 newInstance() {
        AHomeFragment1 fragment = new AHomeFragment1();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private int lastX;
    private int lastY;

    /**
     * Companion views of each section, hidden alongside it when its request returns no items.
     */
    private LinearLayout v_xuanchuan;
    private LinearLayout v_zhengche;
    private LinearLayout v_xietong;
    private LinearLayout v_jiaoyu;
    private LinearLayout v_jiajiao;
    private LinearLayout v_peiyu;

    @Override
    public void beforeSetContentView() {

    }

    @Override
    public int getContentLayout() {
        // Layout that must contain every id looked up in initView. A missing id leaves its field
        // null, and the first call made on it then throws.
        return R.layout.fargment_home_a1;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {

    }

    /**
     * Tap targets of the four resource cards. Their click listeners are set only in the success
     * branch of the matching request.
     */
    private LinearLayout rll_xietong;
    private LinearLayout rll_jiaoyu;
    private LinearLayout rll_jiajiao;
    private LinearLayout rll_peiyu;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Every field is looked up here before getData runs, because each response callback writes
        // straight into these fields.
        nsv = mContentView.findViewById(R.id.nsv);
        rllNotice = mContentView.findViewById(R.id.rll_notice);
        medalMarqueeView = mContentView.findViewById(R.id.medal_marquee_view);
        bgaBanner = mContentView.findViewById(R.id.banner_1);
        llXuanchuan = mContentView.findViewById(R.id.ll_xuanchuan);
        llXuanchuanMore = mContentView.findViewById(R.id.ll_xuanchuan_more);
        cvMainFirst = mContentView.findViewById(R.id.cv_main_first);
        banner = mContentView.findViewById(R.id.banner);
        llZhengche = mContentView.findViewById(R.id.ll_zhengche);
        llZhengcheMore = mContentView.findViewById(R.id.ll_zhengche_more);
        llZhengche1 = mContentView.findViewById(R.id.ll_zhengche_1);
        tvZhengcheTitle1 = mContentView.findViewById(R.id.tv_zhengche_title_1);
        llZhengcheFile1 = mContentView.findViewById(R.id.ll_zhengche_file_1);
        tvZhengcheFileSize1 = mContentView.findViewById(R.id.tv_zhengche_file_size_1);
        tvZhengcheContent = mContentView.findViewById(R.id.tv_zhengche_content);
        tvZhengcheType1 = mContentView.findViewById(R.id.tv_zhengche_type_1);
        tvZhengcheTime1 = mContentView.findViewById(R.id.tv_zhengche_time_1);
        tvZhengcheNum1 = mContentView.findViewById(R.id.tv_zhengche_num_1);
        llZhengche2 = mContentView.findViewById(R.id.ll_zhengche_2);
        tvZhengcheTitle2 = mContentView.findViewById(R.id.tv_zhengche_title_2);
        llZhengcheFile2 = mContentView.findViewById(R.id.ll_zhengche_file_2);
        tvZhengcheFileSize2 = mContentView.findViewById(R.id.tv_zhengche_file_size_2);

        llZhengche3 = mContentView.findViewById(R.id.ll_zhengche_3);
        tvZhengcheType2 = mContentView.findViewById(R.id.tv_zhengche_type_2);
        tvZhengcheTime2 = mContentView.findViewById(R.id.tv_zhengche_time_2);
        tvZhengcheNum2 = mContentView.findViewById(R.id.tv_zhengche_num_2);


        llXietong = mContentView.findViewById(R.id.ll_xietong);
        llXietongMore = mContentView.findViewById(R.id.ll_xietong_more);
        ivXietong = mContentView.findViewById(R.id.iv_xietong);
        tvXietong = mContentView.findViewById(R.id.tv_xietong);
        tvXietongType = mContentView.findViewById(R.id.tv_xietong_type);
        tvXietongTime = mContentView.findViewById(R.id.tv_xietong_time);
        tvXietongNum = mContentView.findViewById(R.id.tv_xietong_num);


        llJiaoyu = mContentView.findViewById(R.id.ll_jiaoyu);
        llJiaoyuMore = mContentView.findViewById(R.id.ll_jiaoyu_more);
        ivJiaoyu = mContentView.findViewById(R.id.iv_jiaoyu);
        tvJiaoyu = mContentView.findViewById(R.id.tv_jiaoyu);
        tvJiaoyuType = mContentView.findViewById(R.id.tv_jiaoyu_type);
        tvJiaoyuTime = mContentView.findViewById(R.id.tv_jiaoyu_time);
        tvJiaoyuNum = mContentView.findViewById(R.id.tv_jiaoyu_num);

        llJiajiao = mContentView.findViewById(R.id.ll_jiajiao);
        llJiajiaoMore = mContentView.findViewById(R.id.ll_jiajiao_more);
        ivJiajiao = mContentView.findViewById(R.id.iv_jiajiao);
        tvJiajiao = mContentView.findViewById(R.id.tv_jiajiao);
        tvJiajiaoType = mContentView.findViewById(R.id.tv_jiajiao_type);
        tvJiajiaoTime = mContentView.findViewById(R.id.tv_jiajiao_time);
        tvJiajiaoNum = mContentView.findViewById(R.id.tv_jiajiao_num);

        llPeiyu = mContentView.findViewById(R.id.ll_peiyu);
        llPeiyuMore = mContentView.findViewById(R.id.ll_peiyu_more);
        ivPeiyu = mContentView.findViewById(R.id.iv_peiyu);
        tvPeiyu = mContentView.findViewById(R.id.tv_peiyu);
        tvPeiyuType = mContentView.findViewById(R.id.tv_peiyu_type);
        tvPeiyuTime = mContentView.findViewById(R.id.tv_peiyu_time);
        tvPeiyuNum = mContentView.findViewById(R.id.tv_peiyu_num);

        v_xuanchuan = mContentView.findViewById(R.id.v_xuanchuan);
        v_zhengche = mContentView.findViewById(R.id.v_zhengche);
        v_xietong = mContentView.findViewById(R.id.v_xietong);
        v_jiaoyu = mContentView.findViewById(R.id.v_jiaoyu);
        v_jiajiao = mContentView.findViewById(R.id.v_jiajiao);
        v_peiyu = mContentView.findViewById(R.id.v_peiyu);

        rll_xietong = mContentView.findViewById(R.id.rll_xietong);
        rll_jiaoyu = mContentView.findViewById(R.id.rll_jiaoyu);
        rll_jiajiao = mContentView.findViewById(R.id.rll_jiajiao);
        rll_peiyu = mContentView.findViewById(R.id.rll_peiyu);

        // The two empty strings only set the slide count to two. The adapter ignores the model and
        // picks the image from the position alone.
        List<String> images = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            images.add("");
            titles.add("");
        }
        bgaBanner.setTransitionEffect(TransitionEffect.Default);
        bgaBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                // Position 0 loads ic_home_a1_title and every other position loads
                // ic_home_a1_title_1. The cast requires mContext to be an Activity, otherwise it
                // throws ClassCastException.
                Glide.with((Activity) mContext).load(position == 0 ? R.mipmap.ic_home_a1_title : R.mipmap.ic_home_a1_title_1).dontAnimate().centerCrop().into(itemView);
            }
        });
        bgaBanner.setData(images, titles);
        // Starts the requests only after the adapter and all view lookups are in place.
        getData();
        // The "type" strings passed by these "more" buttons are the same category strings used by
        // getResourceDataOne in getZiyuanfenxiang. Keep the two sets in step when either one
        // changes.
        llXuanchuanMore.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "宣传展示");
                FastUtil.startActivity(mContext, PublicityDisplayActivity.class, bundle);
            }
        });
        // Unlike the other "more" buttons, this one opens PolicyActivity and passes only a boolean
        // flag, set to false.
        llZhengcheMore.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isParent", false);
                FastUtil.startActivity(mContext, PolicyActivity.class, bundle);
            }
        });
        llXietongMore.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "社会协同");
                FastUtil.startActivity(mContext, PublicityDisplayActivity.class, bundle);
            }
        });
        llJiaoyuMore.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "教育理论");
                FastUtil.startActivity(mContext, PublicityDisplayActivity.class, bundle);
            }
        });
        llJiajiaoMore.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "家教锦囊");
                FastUtil.startActivity(mContext, PublicityDisplayActivity.class, bundle);
            }
        });
        llPeiyuMore.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "培育心得");
                FastUtil.startActivity(mContext, PublicityDisplayActivity.class, bundle);
            }
        });
    }


    private boolean isMy;

    private String tag;

    /**
     * Fires every home request at once. Replies may arrive in any order, and each touches only its
     * own section, so no section depends on another.
     */
    private void getData() {
        // Read once, at the moment getData runs. A login that happens later does not trigger the
        // check-in request from this fragment.
        if (App.isLogin) {
            getQiandao();
        }
        getMainNotice();//首页通知
        getMainXuanchuanzhanshi();//首页-宣传展示
        getZhengchefenxiang();//首页-政策发现

        getZiyuanfenxiang();//资源分享
    }

    /**
     * Sends the daily check-in at most once per calendar day per stored preference. On success it
     * marks the day as done and shows a confirmation dialog. On failure it only logs, so the flag
     * stays false and the next getData call retries.
     */
    private void getQiandao() {
        // Builds the date as yyyy-MM-dd, so the preference key changes when the calendar day
        // changes and yesterday's flag no longer matches.
        final String nowString = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"));
        // Reads the key made of the "###" prefix plus today's date, defaulting to false when the
        // key has never been written.
        boolean isQiandao = (boolean) SPUtil.get(mContext, "###" + nowString, false);
        if (!isQiandao) {
            // Only success or failure of this call matters here. The reply entity itself is not
            // inspected.
            ApiRepository.getInstance().addGrowth(0, 0)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new FastObserver<BaseEntity>() {
                        @Override
                        public void _onNext(BaseEntity entity) {
                            // The flag is written only after the server succeeds, so an error
                            // leaves the day unmarked.
                            SPUtil.put(mContext, "###" + nowString, true);
                            final ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance("您已签到成功", "成长值+1", false, R.mipmap.ic_qiandao);
                            confirmEvaluationDialog.show(getFragmentManager(), "");
                            // The listener is attached after show(). Its int argument is ignored,
                            // and confirming simply dismisses the dialog.
                            confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
                                @Override
                                public void onConfirm(int currentSex) {
                                    confirmEvaluationDialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // String.valueOf turns a null message into the text "null" before
                            // logging.
                            LoggerManager.e(String.valueOf(e.getMessage()));
                        }
                    });
        }
    }

    private void getMainNotice() { //获取通知
        // Replaces any previous children with a single placeholder showing "加载中....", and stops
        // flipping so the placeholder stays still while the request is pending.
        medalMarqueeView.removeAllViews();
        final View inflate = View.inflate(mContext, R.layout.item_main_notice_content, null);
        final TextView tv_content = inflate.findViewById(R.id.tv_content);
        tv_content.setText("加载中....");
        medalMarqueeView.addView(inflate);
        medalMarqueeView.stopFlipping();
        ApiRepository.getInstance().getNotice(true, "", 1)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<NoticeEntity>() {
                    @Override
                    public void _onNext(NoticeEntity entity) {
                        // Clearing here also detaches the placeholder. The else branch relies on
                        // this, because re-adding a view that still has a parent throws
                        // IllegalStateException.
                        medalMarqueeView.removeAllViews();
                        // Treats the reply as empty unless DataUtils accepts it and the item list
                        // is non-null and non-empty. Either failure falls through to the
                        // "暂无通知...." text.
                        if (DataUtils.getReturnValueData(entity) && entity.data != null && entity.data.getDataX() != null && entity.data.getDataX().size() > 0) {
                            final List<NoticeEntity.DataBeanX.DataBean> dataX = entity.data.getDataX();
                            for (int i = 0; i < dataX.size(); i++) {
                                // Each notice gets its own inflated view. This local shadows the
                                // outer placeholder `inflate` only inside the callback.
                                final View inflate = View.inflate(mContext, R.layout.item_main_notice_content, null);
                                TextView tv_content = inflate.findViewById(R.id.tv_content);
                                NoticeEntity.DataBeanX.DataBean dataBean = dataX.get(i);
                                tv_content.setText(dataBean.getTitle());
                                // Every notice view opens the same NoticeActivity, and no item
                                // data is passed. The result comes back to this fragment under
                                // request code 666.
                                inflate.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, NoticeActivity.class);
                                        startActivityForResult(intent, 666);
                                    }
                                });
                                medalMarqueeView.addView(inflate);
                            }
                            // A single notice stays static. For example, three items give three
                            // children and flipping starts, while one item gives one child and no
                            // flipping.
                            if (dataX.size() > 1) {
                                medalMarqueeView.startFlipping();
                            }
                        } else {
                            // Reuses the outer placeholder view and its TextView, replacing the
                            // loading text with the empty-state text.
                            tv_content.setText("暂无通知....");
                            medalMarqueeView.addView(inflate);
                        }
                    }
                });
    }

    private void getMainXuanchuanzhanshi() {//获取首页-宣传展示
        ApiRepository.getInstance().getBroadcast(true, "", 1)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<BroadcastEntity>() {
                    @Override
                    public void _onNext(final BroadcastEntity entity) {
                        List<String> images = new ArrayList<>();
                        List<String> titles = new ArrayList<>();
                        // When this check fails, the banner is left without an adapter or data,
                        // and both it and its companion view are hidden.
                        if (DataUtils.getReturnValueData(entity) && entity.data != null && entity.data.getData() != null && entity.data.getData().size() > 0) {
                            final List<BroadcastEntity.DataBeanX.DataBean> data = entity.data.getData();
                            for (int i = 0; i < data.size(); i++) {
                                // Caps the banner at six slides. For example, a ten-item reply
                                // uses indices 0 to 5 and ignores the rest.
                                if (i >= 6) {
                                    break;
                                } else {
                                    BroadcastEntity.DataBeanX.DataBean dataBean = data.get(i);
                                    images.add(dataBean.getCover());
                                    titles.add(dataBean.getTitle());
                                }
                            }
                            // Loads each slide's cover URL, using ic_moren_xuanchuan as the
                            // fallback image.
                            banner.setAdapter((banner, itemView, model, position) -> {
                                GlideManager.loadImg(model, ((ImageView) itemView), R.mipmap.ic_moren_xuanchuan);
                            });
                            banner.setTransitionEffect(TransitionEffect.Default);
                            // The click position indexes straight into `data`, which is safe
                            // because the images list was built from the same list starting at
                            // index 0.
                            banner.setDelegate((banner, itemView, model, position) -> {
                                Bundle bundle = new Bundle();
                                // The key string is what PublicityDisplayDetailsActivity must use
                                // to read the item back.
                                bundle.putSerializable("BroadcastEntity.DataBeanX.DataBean", data.get(position));//传递参数
                                FastUtil.startActivity(mContext, PublicityDisplayDetailsActivity.class, bundle);
                            });
                            banner.setData(images, titles);
                        } else {
                            v_xuanchuan.setVisibility(View.GONE);
                            llXuanchuan.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void getZhengchefenxiang() {//首页-政策发现
        ApiRepository.getInstance().getPolicy(true, "", "", 1)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<PolicyEntity>() {
                    @Override
                    public void _onNext(PolicyEntity entity) {
                        // Uses the same emptiness test as the notice and banner requests. An empty
                        // reply hides the whole policy block.
                        if (DataUtils.getReturnValueData(entity) && entity.data != null && entity.data.getDataX() != null && entity.data.getDataX().size() > 0) {
                            // The first item fills the top row. The lambda below captures it, so
                            // later taps open this exact item.
                            PolicyEntity.DataBeanX.DataBean dataBean = entity.data.getDataX().get(0);
                            llZhengche1.setOnClickListener(new NoDoubleListener() {
                                @Override
                                protected void onNoDoubleClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isZhengche", true);
                                    bundle.putSerializable("PolicyEntity.DataBeanX.DataBean", dataBean);//传递参数
                                    FastUtil.startActivity(mContext, PolicyDetailsActivity.class, bundle);
                                }
                            });
                            tvZhengcheTitle1.setText(dataBean.getTitle());
                            tvZhengcheContent.setText(dataBean.getContent());
                            List<String> fileArray = dataBean.getFileArray();
                            // With no attachments, the file row keeps whatever visibility the
                            // layout gives it. This code only ever sets it to VISIBLE.
                            if (fileArray != null && fileArray.size() > 0) {
                                llZhengcheFile1.setVisibility(View.VISIBLE);
                                tvZhengcheFileSize1.setText("" + fileArray.size());
                            }
                            tvZhengcheType1.setText(dataBean.getScopeName());
                            tvZhengcheTime1.setText(dataBean.getPublishDate());
                            // String concatenation converts the read count to text before it
                            // reaches setText.
                            tvZhengcheNum1.setText("" + dataBean.getReaded());


                            // A second item fills the lower row and its click target. With only
                            // one item, both lower containers are hidden instead.
                            if (entity.data.getDataX().size() > 1) {
                                PolicyEntity.DataBeanX.DataBean dataBean1 = entity.data.getDataX().get(1);
                                tvZhengcheTitle2.setText(dataBean1.getTitle());
                                List<String> fileArray1 = dataBean1.getFileArray();
                                if (fileArray1 != null && fileArray1.size() > 0) {
                                    llZhengcheFile2.setVisibility(View.VISIBLE);
                                    tvZhengcheFileSize2.setText("" + fileArray1.size());
                                }
                                tvZhengcheType2.setText(dataBean1.getScopeName());
                                tvZhengcheTime2.setText(dataBean1.getPublishDate());
                                tvZhengcheNum2.setText("" + dataBean1.getReaded());
                                llZhengche2.setOnClickListener(new NoDoubleListener() {
                                    @Override
                                    protected void onNoDoubleClick(View v) {
                                        Bundle bundle = new Bundle();
                                        // Uses the same extras keys as the first row, so
                                        // PolicyDetailsActivity handles both rows the same way.
                                        bundle.putSerializable("PolicyEntity.DataBeanX.DataBean", dataBean1);//传递参数
                                        bundle.putBoolean("isZhengche", true);
                                        FastUtil.startActivity(mContext, PolicyDetailsActivity.class, bundle);
                                    }
                                });
                            } else {
                                llZhengche2.setVisibility(View.GONE);
                                llZhengche3.setVisibility(View.GONE);
                            }
                        } else {
                            llZhengche.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Issues four independent single-item requests, one per category string. Each reply fills or
     * hides only its own card.
     */
    private void getZiyuanfenxiang() {
        ApiRepository.getInstance().getResourceDataOne("社会协同")
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<BroadcastEntity>() {
                    @Override
                    public void _onNext(BroadcastEntity entity) {
                        // Unlike the other sections, these handlers do not call
                        // DataUtils.getReturnValueData. A reply with no data, or an empty or null
                        // list, hides the card and its divider.
                        if (entity.data != null && entity.data.getData() != null && entity.data.getData().size() > 0) {
                            // Only the first returned item is shown, even if the list holds more.
                            final BroadcastEntity.DataBeanX.DataBean dataBean = entity.data.getData().get(0);
                            // Loads the cover with a corner radius of 8, falling back to
                            // ic_xietong_moren.
                            GlideManager.loadRoundImg(dataBean.getCover(), ivXietong, 8, R.mipmap.ic_xietong_moren, false);
                            tvXietong.setText(dataBean.getTitle());
                            tvXietongType.setText(dataBean.getScopeName());
                            tvXietongTime.setText(dataBean.getPublishDate());
                            tvXietongNum.setText("" + dataBean.getReaded());

                            // The click passes the category in the "tag" extra along with the
                            // serialized item. The result returns under request code 996, which
                            // all four cards share.
                            rll_xietong.setOnClickListener(new NoDoubleListener() {
                                @Override
                                protected void onNoDoubleClick(View v) {
                                    Intent intent = new Intent(mContext, LiveResourceDataDetailsActivity.class);
                                    intent.putExtra("tag", "社会协同");
                                    intent.putExtra("BroadcastEntity.DataBeanX.DataBean", dataBean);
                                    startActivityForResult(intent, 996);
                                }
                            });
                        } else {
                            v_xietong.setVisibility(View.GONE);
                            llXietong.setVisibility(View.GONE);
                        }
                    }
                });

        // Same flow as the card above, with "教育理论" as the category, and filling the Jiaoyu views.
        ApiRepository.getInstance().getResourceDataOne("教育理论")
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<BroadcastEntity>() {
                    @Override
                    public void _onNext(BroadcastEntity entity) {
                        if (entity.data != null && entity.data.getData() != null && entity.data.getData().size() > 0) {
                            final BroadcastEntity.DataBeanX.DataBean dataBean = entity.data.getData().get(0);
                            GlideManager.loadRoundImg(dataBean.getCover(), ivJiaoyu, 8, R.mipmap.ic_xietong_moren, false);
                            tvJiaoyu.setText(dataBean.getTitle());
                            tvJiaoyuType.setText(dataBean.getScopeName());
                            tvJiaoyuTime.setText(dataBean.getPublishDate());
                            tvJiaoyuNum.setText("" + dataBean.getReaded());

                            rll_jiaoyu.setOnClickListener(new NoDoubleListener() {
                                @Override
                                protected void onNoDoubleClick(View v) {
                                    Intent intent = new Intent(mContext, LiveResourceDataDetailsActivity.class);
                                    intent.putExtra("tag", "教育理论");
                                    intent.putExtra("BroadcastEntity.DataBeanX.DataBean", dataBean);
                                    startActivityForResult(intent, 996);
                                }
                            });
                        } else {
                            v_jiaoyu.setVisibility(View.GONE);
                            llJiaoyu.setVisibility(View.GONE);
                        }
                    }
                });
        // Same flow, with "家教锦囊" as the category, and filling the Jiajiao views.
        ApiRepository.getInstance().getResourceDataOne("家教锦囊")
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<BroadcastEntity>() {
                    @Override
                    public void _onNext(BroadcastEntity entity) {
                        if (entity.data != null && entity.data.getData() != null && entity.data.getData().size() > 0) {
                            final BroadcastEntity.DataBeanX.DataBean dataBean = entity.data.getData().get(0);
                            GlideManager.loadRoundImg(dataBean.getCover(), ivJiajiao, 8, R.mipmap.ic_xietong_moren, false);
                            tvJiajiao.setText(dataBean.getTitle());
                            // Only this card passes the scope name through DataUtils.getTypeName
                            // before showing it. The other three show getScopeName() as returned.
                            tvJiajiaoType.setText(DataUtils.getTypeName(dataBean.getScopeName()));
                            tvJiajiaoTime.setText(dataBean.getPublishDate());
                            tvJiajiaoNum.setText("" + dataBean.getReaded());

                            rll_jiajiao.setOnClickListener(new NoDoubleListener() {
                                @Override
                                protected void onNoDoubleClick(View v) {
                                    Intent intent = new Intent(mContext, LiveResourceDataDetailsActivity.class);
                                    intent.putExtra("tag", "家教锦囊");
                                    intent.putExtra("BroadcastEntity.DataBeanX.DataBean", dataBean);
                                    startActivityForResult(intent, 996);
                                }
                            });
                        } else {
                            v_jiajiao.setVisibility(View.GONE);
                            llJiajiao.setVisibility(View.GONE);
                        }
                    }
                });
        // Same flow, with "培育心得" as the category, and filling the Peiyu views.
        ApiRepository.getInstance().getResourceDataOne("培育心得")
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<BroadcastEntity>() {
                    @Override
                    public void _onNext(BroadcastEntity entity) {
                        if (entity.data != null && entity.data.getData() != null && entity.data.getData().size() > 0) {
                            final BroadcastEntity.DataBeanX.DataBean dataBean = entity.data.getData().get(0);
                            GlideManager.loadRoundImg(dataBean.getCover(), ivPeiyu, 8, R.mipmap.ic_xietong_moren, false);
                            tvPeiyu.setText(dataBean.getTitle());
                            tvPeiyuType.setText(dataBean.getScopeName());
                            tvPeiyuTime.setText(dataBean.getPublishDate());
                            tvPeiyuNum.setText("" + dataBean.getReaded());

                            rll_peiyu.setOnClickListener(new NoDoubleListener() {
                                @Override
                                protected void onNoDoubleClick(View v) {
                                    Intent intent = new Intent(mContext, LiveResourceDataDetailsActivity.class);
                                    intent.putExtra("tag", "培育心得");
                                    intent.putExtra("BroadcastEntity.DataBeanX.DataBean", dataBean);
                                    startActivityForResult(intent, 996);
                                }
                            });
                        } else {
                            v_peiyu.setVisibility(View.GONE);
                            llPeiyu.setVisibility(View.GONE);
                        }
                    }
                });
    }

}
