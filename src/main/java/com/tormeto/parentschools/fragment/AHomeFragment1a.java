/*
 * Builds the home screen as one RecyclerView. Three header views sit above a list: a notice
 * marquee over a fixed two-image banner, a publicity banner, and a preview of up to two policy
 * items. Each list row is the first item from one of four resource-sharing categories. initView
 * inflates the headers, attaches them in order and sets the adapter, then getData starts every
 * request at once. Each request is bound to the fragment's destroy event. The four category
 * requests share flag and ziyuanfenxiangData, and the adapter receives the rows only after all
 * four callbacks have run.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.transformer.TransitionEffect;

import com.aries.library.fast.manager.GlideManager;
import com.aries.library.fast.module.fragment.FastTitleFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.FastUtil;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.LiveResourceDataDetailsActivity;
import com.tormeto.parentschools.activity.NoticeActivity;
import com.tormeto.parentschools.activity.PolicyActivity;
import com.tormeto.parentschools.activity.PolicyDetailsActivity;
import com.tormeto.parentschools.activity.PublicityDisplayActivity;
import com.tormeto.parentschools.activity.PublicityDisplayDetailsActivity;
import com.tormeto.parentschools.entity.BroadcastEntity;
import com.tormeto.parentschools.entity.NoticeEntity;
import com.tormeto.parentschools.entity.PolicyEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.FullyGridLayoutManager;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe 首页
 */
public class AHomeFragment1a extends FastTitleFragment {

    private RecyclerView recyclerView;
    /**
     * Holds only the resource-sharing rows; the three header views are attached to it in initView.
     */
    private AHomeFragment1aAdapter adapter;

    /**
     * Root of the first header; the marquee and the fixed image banner are found inside it.
     */
    private View tongzhi1;
    private LinearLayout rllNotice;
    private ViewFlipper medalMarqueeView;
    private BGABanner bgaBanner;

    /**
     * Root of the publicity header; the whole view is hidden when the publicity request returns
     * nothing.
     */
    private View xuanchuan2;
    private LinearLayout v_xuanchuan;
    private LinearLayout llXuanchuan;
    private LinearLayout llXuanchuanMore;
    private CardView cvMainFirst;
    private BGABanner banner;

    /**
     * Root of the policy header, which has two slots: fields ending in 1 fill the first item and
     * fields ending in 2 the second, while llZhengche2 and llZhengche3 are hidden together when
     * there is only one item.
     */
    private View zhengche3;
    private LinearLayout llZhengche;
    private LinearLayout llZhengcheMore;
    private LinearLayout llZhengche1;
    private TextView tvZhengcheTitle1;
    private LinearLayout llZhengcheFile1;
    private TextView tvZhengcheFileSize1;
    private TextView tvZhengcheContent;
    private TextView tvZhengcheType1;
    private TextView tvZhengcheTime1;
    private TextView tvZhengcheNum1;
    private LinearLayout llZhengche2;
    private TextView tvZhengcheTitle2;
    private LinearLayout llZhengcheFile2;
    private TextView tvZhengcheFileSize2;
    private LinearLayout llZhengche3;
    private TextView tvZhengcheType2;
    private TextView tvZhengcheTime2;
    private TextView tvZhengcheNum2;

    /**
     * Arguments are an empty Bundle; the fragment reads nothing from them.
     */
    public static AHomeFragment1a newInstance() {
        AHomeFragment1a fragment = new AHomeFragment1a();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Collects the first item of each category that returned data, in the order the responses
     * arrive, so row order can differ from the order the requests were made.
     */
    private List<BroadcastEntity.DataBeanX.DataBean> ziyuanfenxiangData = new ArrayList<>();

    /**
     * Counts finished category callbacks, success or error, and is compared with 4, the number of
     * categories getData requests.
     */
    private int flag = 0;//用于判断何时插入家庭资源分享数据

    @Override
    public void beforeSetContentView() {

    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {

    }

    @Override
    public int getContentLayout() {
        return R.layout.fargment_home_a1a;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // A single-column vertical grid, so the headers and rows stack as one vertical list.
        recyclerView = mContentView.findViewById(R.id.rv_home_1);
        GridLayoutManager gridLayoutManager = new FullyGridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new AHomeFragment1aAdapter();

        // Inflated with no parent because the adapter, not a layout, becomes its container.
        tongzhi1 = View.inflate(mContext, R.layout.layout_home_title_tongzhi, null);
        rllNotice = tongzhi1.findViewById(R.id.rll_notice);
        medalMarqueeView = tongzhi1.findViewById(R.id.medal_marquee_view);
        bgaBanner = tongzhi1.findViewById(R.id.banner_1);
        // Only the size of these lists matters: two entries give the banner two pages, and
        // fillBannerItem ignores the model and picks the image by position.
        List<String> list = new ArrayList<>();
        List<String> list2 = new ArrayList<>();
        list.add("");
        list2.add("");
        list.add("");
        list2.add("");
        bgaBanner.setTransitionEffect(TransitionEffect.Default);
        bgaBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                // Page 0 shows ic_home_a1_title and every other page shows ic_home_a1_title_1; the
                // context is cast to Activity for Glide.
                Glide.with((Activity) mContext).load(position == 0 ? R.mipmap.ic_home_a1_title : R.mipmap.ic_home_a1_title_1)
                        .dontAnimate().centerCrop().into(itemView);
            }
        });
        bgaBanner.setData(list, list2);
        // Headers are shown in the order they are added: notice, then publicity, then policy, all
        // above the rows.
        adapter.addHeaderView(tongzhi1);

        xuanchuan2 = View.inflate(mContext, R.layout.layout_home_title_xuanchuan, null);
        v_xuanchuan = xuanchuan2.findViewById(R.id.v_xuanchuan);
        llXuanchuan = xuanchuan2.findViewById(R.id.ll_xuanchuan);
        llXuanchuanMore = xuanchuan2.findViewById(R.id.ll_xuanchuan_more);
        cvMainFirst = xuanchuan2.findViewById(R.id.cv_main_first);
        banner = xuanchuan2.findViewById(R.id.banner);
        // The More link opens the publicity list with a fixed type string; the resource rows reuse
        // the same activity with their own category as the type.
        llXuanchuanMore.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "宣传展示");
                FastUtil.startActivity(mContext, PublicityDisplayActivity.class, bundle);
            }
        });
        adapter.addHeaderView(xuanchuan2);

        zhengche3 = View.inflate(mContext, R.layout.layout_home_title_zhengche, null);
        llZhengche = zhengche3.findViewById(R.id.ll_zhengche);
        llZhengcheMore = zhengche3.findViewById(R.id.ll_zhengche_more);
        llZhengche1 = zhengche3.findViewById(R.id.ll_zhengche_1);
        tvZhengcheTitle1 = zhengche3.findViewById(R.id.tv_zhengche_title_1);
        llZhengcheFile1 = zhengche3.findViewById(R.id.ll_zhengche_file_1);
        tvZhengcheFileSize1 = zhengche3.findViewById(R.id.tv_zhengche_file_size_1);
        tvZhengcheContent = zhengche3.findViewById(R.id.tv_zhengche_content);
        tvZhengcheType1 = zhengche3.findViewById(R.id.tv_zhengche_type_1);
        tvZhengcheTime1 = zhengche3.findViewById(R.id.tv_zhengche_time_1);
        tvZhengcheNum1 = zhengche3.findViewById(R.id.tv_zhengche_num_1);
        llZhengche2 = zhengche3.findViewById(R.id.ll_zhengche_2);
        tvZhengcheTitle2 = zhengche3.findViewById(R.id.tv_zhengche_title_2);
        llZhengcheFile2 = zhengche3.findViewById(R.id.ll_zhengche_file_2);
        tvZhengcheFileSize2 = zhengche3.findViewById(R.id.tv_zhengche_file_size_2);
        llZhengche3 = zhengche3.findViewById(R.id.ll_zhengche_3);
        tvZhengcheType2 = zhengche3.findViewById(R.id.tv_zhengche_type_2);
        tvZhengcheTime2 = zhengche3.findViewById(R.id.tv_zhengche_time_2);
        tvZhengcheNum2 = zhengche3.findViewById(R.id.tv_zhengche_num_2);
        // Opens the full policy list with isParent set to false.
        llZhengcheMore.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isParent", false);
                FastUtil.startActivity(mContext, PolicyActivity.class, bundle);
            }
        });
        adapter.addHeaderView(zhengche3);

        // The adapter is attached only after all three headers are added.
        recyclerView.setAdapter(adapter);

        // Runs last because every response callback writes into the views bound above.
        getData();
    }

    /**
     * Starts all requests at once; none waits for another, so the headers and the list fill in
     * whatever order the responses arrive.
     */
    private void getData() {
        getMainNotice();
        getMainXuanchuanzhanshi();
        getZhengchefenxiang();
        // The four tags below must stay in step with the count checked in getZiyuanfenxiang. A
        // new view starts the count and the list again.
        flag = 0;
        ziyuanfenxiangData.clear();
        getZiyuanfenxiang("社会协同");
        getZiyuanfenxiang("教育理论");
        getZiyuanfenxiang("家教锦囊");
        getZiyuanfenxiang("培育心得");
    }

    //首页通知
    private void getMainNotice() {
        // Shows a single loading row and stops flipping, so nothing scrolls while the request is
        // pending.
        medalMarqueeView.removeAllViews();

        View inflate = View.inflate(mContext, R.layout.item_main_notice_content, null);
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        tv_content.setText("加载中....");
        medalMarqueeView.addView(inflate);
        medalMarqueeView.stopFlipping();
        ApiRepository.getInstance().getNotice(true, "", 1)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<NoticeEntity>() {
                    @Override
                    public void _onNext(NoticeEntity entity) {
                        // The placeholder row is removed first, then either re-added with the
                        // empty text or replaced by one row per notice.
                        medalMarqueeView.removeAllViews();
                        // A failed result, null data, or a null or empty list all count as having
                        // no notices.
                        if (!DataUtils.getReturnValueData(entity) || entity.data == null || entity.data.getDataX() == null || entity.data.getDataX().size() <= 0) {
                            tv_content.setText("暂无通知....");
                            medalMarqueeView.addView(inflate);
                        } else {
                            List<NoticeEntity.DataBeanX.DataBean> dataX = entity.data.getDataX();
                            for (int i = 0; i < dataX.size(); i++) {
                                // Each notice gets a new row, which shadows the placeholder
                                // variables of the same names.
                                View inflate = View.inflate(mContext, R.layout.item_main_notice_content, null);
                                TextView tv_content = inflate.findViewById(R.id.tv_content);
                                NoticeEntity.DataBeanX.DataBean dataBean = dataX.get(i);
                                tv_content.setText(dataBean.getTitle());
                                inflate.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, NoticeActivity.class);
                                        // Every row opens the same notice list with request code
                                        // 666; the clicked notice is not passed along.
                                        startActivityForResult(intent, 666);
                                    }
                                });
                                medalMarqueeView.addView(inflate);
                            }
                            // Flipping starts only with two or more notices, so a single notice
                            // stays still.
                            if (dataX.size() > 1) {
                                medalMarqueeView.startFlipping();
                            }
                        }
                    }
                });
    }

    //首页宣传展示
    private void getMainXuanchuanzhanshi() {
        ApiRepository.getInstance().getBroadcast(true, "", 1)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<BroadcastEntity>() {
                    @Override
                    public void _onNext(BroadcastEntity entity) {
                        List<String> list = new ArrayList<>();
                        List<String> list2 = new ArrayList<>();
                        // A failed or empty result hides the whole publicity header instead of
                        // showing an empty banner.
                        if (!DataUtils.getReturnValueData(entity) || entity.data == null || entity.data.getData() == null || entity.data.getData().size() <= 0) {
                            xuanchuan2.setVisibility(View.GONE);
                        } else {
                            final List<BroadcastEntity.DataBeanX.DataBean> data = entity.data.getData();
                            // At most six items are used; for example, ten results give banner
                            // pages 0 to 5, with covers as the page models and titles as the
                            // captions.
                            for (int i = 0; i < data.size() && i < 6; i++) {
                                BroadcastEntity.DataBeanX.DataBean dataBean = data.get(i);
                                list.add(dataBean.getCover());
                                list2.add(dataBean.getTitle());
                            }
                            // Each page loads its cover into the image, with ic_moren_xuanchuan as
                            // the default picture.
                            banner.setAdapter((BGABanner.Adapter<ImageView, String>) (banner, itemView, model, position) -> {
                                GlideManager.loadImg(model, itemView, R.mipmap.ic_moren_xuanchuan);
                            });
                            banner.setTransitionEffect(TransitionEffect.Default);
                            // The page position indexes straight into data, which lines up because
                            // pages 0 to 5 were copied from indices 0 to 5 in order.
                            banner.setDelegate((BGABanner.Delegate<ImageView, String>) (banner, itemView, model, position) -> {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("BroadcastEntity.DataBeanX.DataBean", data.get(position));
                                FastUtil.startActivity(mContext, PublicityDisplayDetailsActivity.class, bundle);
                            });
                            banner.setData(list, list2);
                        }
                    }
                });
    }

    //首页政策分享
    private void getZhengchefenxiang() {
        ApiRepository.getInstance().getPolicy(true, "", "", 1)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<PolicyEntity>() {
                    @Override
                    public void _onNext(PolicyEntity entity) {
                        // With no policy data the whole policy header is hidden and neither slot
                        // is filled.
                        if (!DataUtils.getReturnValueData(entity) || entity.data == null || entity.data.getDataX() == null || entity.data.getDataX().size() <= 0) {
                            zhengche3.setVisibility(View.GONE);
                        } else {
                            // The first policy fills slot one; a click opens its details with
                            // isZhengche set and the whole item serialized.
                            final PolicyEntity.DataBeanX.DataBean dataBean = entity.data.getDataX().get(0);
                            llZhengche1.setOnClickListener(new NoDoubleListener() {
                                @Override
                                protected void onNoDoubleClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isZhengche", true);
                                    bundle.putSerializable("PolicyEntity.DataBeanX.DataBean", dataBean);
                                    FastUtil.startActivity(mContext, PolicyDetailsActivity.class, bundle);
                                }
                            });
                            tvZhengcheTitle1.setText(dataBean.getTitle());
                            tvZhengcheContent.setText(dataBean.getContent());
                            List<String> fileArray = dataBean.getFileArray();
                            // The attachment row is made visible only when the item has files, and
                            // its size label shows the file count.
                            if (fileArray != null && fileArray.size() > 0) {
                                llZhengcheFile1.setVisibility(View.VISIBLE);
                                // Concatenating with an empty string turns the count into text;
                                // setText with a bare int would look it up as a resource id. For
                                // example, three files show "3".
                                tvZhengcheFileSize1.setText("" + fileArray.size());
                            }
                            tvZhengcheType1.setText(dataBean.getScopeName());
                            tvZhengcheTime1.setText(dataBean.getPublishDate());
                            tvZhengcheNum1.setText("" + dataBean.getReaded());

                            // Slot two is filled only when there are at least two policies;
                            // otherwise both of its containers are hidden.
                            if (entity.data.getDataX().size() > 1) {
                                final PolicyEntity.DataBeanX.DataBean dataBean1 = entity.data.getDataX().get(1);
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
                                        bundle.putSerializable("PolicyEntity.DataBeanX.DataBean", dataBean1);
                                        bundle.putBoolean("isZhengche", true);
                                        FastUtil.startActivity(mContext, PolicyDetailsActivity.class, bundle);
                                    }
                                });
                            } else {
                                llZhengche2.setVisibility(View.GONE);
                                llZhengche3.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    //首页家庭资源分享
    private void getZiyuanfenxiang(String tag) {
        // Each call requests one category, and its callbacks always add to the shared counter.
        ApiRepository.getInstance().getResourceDataOne(tag)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<BroadcastEntity>() {
                    @Override
                    public void _onNext(BroadcastEntity entity) {
                        // Incremented before the data check, so an empty response still counts
                        // toward the four.
                        flag++;
                        // Only the first item of each category is kept as its row.
                        if (DataUtils.getReturnValueData(entity) && entity.data != null && entity.data.getData() != null && entity.data.getData().size() > 0) {
                            BroadcastEntity.DataBeanX.DataBean dataBean = entity.data.getData().get(0);
                            ziyuanfenxiangData.add(dataBean);
                        }
                        // Pushes the list once the fourth callback arrives. For example, if
                        // categories one and three return data, two is empty and four fails, flag
                        // reaches 4 on the last callback and two rows are shown.
                        if (flag == 4) {
                            adapter.setList(ziyuanfenxiangData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed tag counts like one with no data, so the other tags still show.
                        _onNext(null);
                    }
                });
    }

    /**
     * An inner class so the click handlers can use the fragment's context and start activities for
     * a result from it.
     */
    public class AHomeFragment1aAdapter extends BaseQuickAdapter<BroadcastEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {
        public AHomeFragment1aAdapter() {
            // Every item uses the same row layout, which holds its own category title and More
            // link.
            super(R.layout.layout_home_title_ziyuanfenxiang);
        }

        @Override
        protected void convert(BaseViewHolder helper, BroadcastEntity.DataBeanX.DataBean item) {
            // The item's tags serve as the row's section title.
            helper.setText(R.id.tv_ziyuan_title, item.getTags());

            helper.getView(R.id.ll_ziyuan_more).setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    Bundle bundle = new Bundle();
                    // Opens the publicity list filtered to this item's category.
                    bundle.putString("type", item.getTags());
                    FastUtil.startActivity(AHomeFragment1a.this.mContext, PublicityDisplayActivity.class, bundle);
                }
            });
            ImageView ivXietong = helper.getView(R.id.iv_ziyuan);
            // Loads the cover with rounded corners of 8, using ic_xietong_moren as the default
            // picture.
            GlideManager.loadRoundImg(item.getCover(), ivXietong, 8, R.mipmap.ic_xietong_moren, false);
            helper.setText(R.id.tv_ziyuan, item.getTitle());
            helper.setText(R.id.tv_ziyuan_type, item.getScopeName());
            helper.setText(R.id.tv_ziyuan_time, item.getPublishDate());
            // Concatenated with an empty string so the count is set as text, not as a resource id.
            helper.setText(R.id.tv_ziyuan_num, "" + item.getReaded());
            helper.getView(R.id.ll_ziyuan).setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // Opens the item's details with request code 996, passing its tag and the
                    // whole serialized item.
                    Intent intent = new Intent(AHomeFragment1a.this.mContext, LiveResourceDataDetailsActivity.class);
                    intent.putExtra("tag", item.getTags());
                    intent.putExtra("BroadcastEntity.DataBeanX.DataBean", item);
                    AHomeFragment1a.this.startActivityForResult(intent, 996);
                }
            });
        }
    }
}
