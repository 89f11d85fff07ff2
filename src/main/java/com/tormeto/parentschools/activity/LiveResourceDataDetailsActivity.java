/*
 * Shows one resource's detail page: the launching intent supplies a list item and optionally a
 * tag, getData fetches the full record by that item's resource id, and the success callback fills
 * the header views, loads the body into a web view, builds the attachment list and, only when a
 * tag was passed, starts a second request for recommendations. Both requests are bound to the
 * activity's DESTROY event, so their callbacks stop once the screen is destroyed. Tapping a
 * recommendation opens another instance of this same activity with the same tag, so detail pages
 * can chain.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.manager.GlideManager;
import com.aries.library.fast.manager.LoggerManager;
import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.library.fast.retrofit.FastLoadingObserver;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.widget.FastLoadDialog;
import com.aries.ui.view.ObservableWebView;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.adapter.FileAdapter;
import com.tormeto.parentschools.entity.BroadcastEntity;
import com.tormeto.parentschools.entity.ResourceDataDetailsEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.FullyGridLayoutManager;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.ActivityEvent;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class LiveResourceDataDetailsActivity extends FastTitleActivity {
    private TextView tvTitle,tvSchool,tvTime,tvNum;
    private RadiusTextView tv_tag;
    private ObservableWebView tvContent;
    private View vFile,v_tuijian;
    private LinearLayout llFile,llTuijian;
    private TextView tvFileSize;
    private RecyclerView rvFile;
    private RecyclerView rvTuijian;
    /**
     * Item passed in by the caller; only its resource id is used here, for the detail request, for
     * the web page URL and to keep the current resource out of the recommendations.
     */
    private BroadcastEntity.DataBeanX.DataBean dataBean;
    /**
     * Optional category from the intent; when null or empty the recommendation section is hidden
     * and no second request is made, otherwise it is forwarded unchanged to recommended pages.
     */
    private String tag;

    @Override
    public int getContentLayout() {
        return R.layout.activity_live_resource_data_details;
    }

    @Override
    public void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        // Both extras are read here, before initView runs getData, because getData dereferences
        // dataBean at once; launching without the serialized item makes the first request throw.
        tag=getIntent().getStringExtra("tag");
        dataBean= (BroadcastEntity.DataBeanX.DataBean) getIntent().getSerializableExtra("BroadcastEntity.DataBeanX.DataBean");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvTitle=findViewById(R.id.tv_title);
        tvSchool=findViewById(R.id.tv_school);
        tvTime=findViewById(R.id.tv_time);
        tvNum=findViewById(R.id.tv_num);
        tv_tag=findViewById(R.id.tv_tag);
        tvContent=findViewById(R.id.tv_content);
        vFile=findViewById(R.id.v_file);
        llFile=findViewById(R.id.ll_file);
        tvFileSize=findViewById(R.id.tv_file_size);
        rvFile=findViewById(R.id.rv_file);

        v_tuijian=findViewById(R.id.v_tuijian);
        llTuijian=findViewById(R.id.ll_tuijian);
        rvTuijian=findViewById(R.id.rv_tuijian);
        // The request starts only after every view is bound, since the callbacks write straight
        // into these fields.
        getData();
    }

    private void getData() {
        // FastLoadingObserver is given a FastLoadDialog for the duration of the detail request;
        // the response only drives the views and never replaces dataBean.
        ApiRepository.getInstance().getResourceDetailsData(dataBean.getResourceId())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastLoadingObserver<ResourceDataDetailsEntity>(new FastLoadDialog(this)) {

                    @Override
                    public void _onNext(ResourceDataDetailsEntity entity) {
                        // Views are filled only when DataUtils accepts the response; otherwise the
                        // page keeps its initial contents with no message.
                        if (DataUtils.getReturnValueData(entity)){
                            BroadcastEntity.DataBeanX.DataBean dataBeanX= entity.data;
                            tvTitle.setText(dataBeanX.getTitle());
                            tvSchool.setText(dataBeanX.getScopeName());
                            tvTime.setText(dataBeanX.getPublishDate());
                            // Concatenating with "" turns the read count into text, so the
                            // CharSequence overload of setText is used rather than one taking a
                            // resource id.
                            tvNum.setText(dataBeanX.getReaded()+"");
                            tv_tag.setText(dataBeanX.getPhase());

                            tvContent.getSettings().setJavaScriptEnabled(true); // 启用js功能
                            // Besides scripts, the page may open windows, use DOM storage and be
                            // zoomed; all settings are applied before loadUrl so the first load
                            // already uses them.
                            tvContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                            tvContent.getSettings().setSupportMultipleWindows(true);
                            tvContent.getSettings().setDomStorageEnabled(true);
                            tvContent.getSettings().setSupportZoom(true);
                            // The id from the intent's item, not from the fetched record, is
                            // appended directly after BASE_WEB_URL with no separator and followed
                            // by the fixed "&ty=r"; for an id of 42 the tail is "42&ty=r".
                            tvContent.loadUrl(App.BASE_WEB_URL+dataBean.getResourceId()+"&ty=r");
                            List<String> fileArray= dataBeanX.getFileArray();
                            // The attachment divider and block are only made visible when at least
                            // one file exists; the count text is the list size, so three files
                            // show "3".
                            if (fileArray!=null&&fileArray.size()>0){
                                vFile.setVisibility(View.VISIBLE);
                                llFile.setVisibility(View.VISIBLE);
                                tvFileSize.setText(fileArray.size()+"");
                                rvFile.setLayoutManager(new FullyGridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false));
                                FileAdapter fileAdapter=new FileAdapter(false,fileArray);
                                fileAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

                                        // The tapped entry is read from the same list given to the
                                        // adapter, so position maps directly to a URL; its
                                        // lowercased extension is classified by
                                        // DataUtils.setFileType, "type_png" opens an image viewer
                                        // at that position and any other type goes to
                                        // download-and-open.
                                        String url = fileArray.get(position);
                                        if (DataUtils.setFileType(DataUtils.getExtensionName(url).toLowerCase()).equals("type_png")) {
                                            //展示大图
                                            DataUtils.startPictureActivity(mContext,url,position);
                                        } else {
                                            DataUtils.downloadOpenFile(mContext,url,position);
                                        }
                                    }
                                });
                                rvFile.setAdapter(fileAdapter);

                            }
                            // Recommendations depend on the tag: with one, getTuijianData runs
                            // using the fetched record's phase; without one the divider and block
                            // are hidden.
                            if (!TextUtils.isEmpty(tag)){
                                //获取推荐数据
                                getTuijianData(dataBeanX);
                            }else {
                                v_tuijian.setVisibility(View.GONE);
                                llTuijian.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Failures only show the throwable's message as a toast; the views keep
                        // whatever they held before.
                        ToastUtils.showShort(throwable.getMessage());
                    }
                });
    }

    /**
     * Loads page 1 of resources filtered by the current record's phase and the tag, shortens that
     * list, removes the resource already on screen and shows the rest in a one-column list.
     */
    private void getTuijianData(BroadcastEntity.DataBeanX.DataBean data) {
        rvTuijian.setLayoutManager(new FullyGridLayoutManager(mContext, 1,
                GridLayoutManager.VERTICAL, false));
        // The empty check passes "" rather than null, though this method is only reached with a
        // non-empty tag.
        ApiRepository.getInstance().getResourceData(data.getPhase(),TextUtils.isEmpty(tag)?"":tag, 1)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<BroadcastEntity>() {
                    @Override
                    public void _onNext(BroadcastEntity entity) {
                        if (DataUtils.getReturnValueData(entity)) {

                            List<BroadcastEntity.DataBeanX.DataBean> allData=entity.data.getData();
                            List<BroadcastEntity.DataBeanX.DataBean> tuijianData=getTuijianData(allData);
                            List<BroadcastEntity.DataBeanX.DataBean> tuijianNewData=new ArrayList<>();
                            for (int i=0;i<tuijianData.size();i++){
                                // Entries whose resource id compares equal with != to the opened
                                // item's id are skipped, so the page does not recommend itself.
                                if (tuijianData.get(i).getResourceId()!=dataBean.getResourceId()){
                                    tuijianNewData.add(tuijianData.get(i));
                                }
                            }
                            // If filtering leaves nothing, the recommendation block is hidden
                            // instead of showing an empty list.
                            if (tuijianNewData.size()>0){
                                TuijianAdapter tuijianAdapter=new TuijianAdapter(tuijianNewData);
                                tuijianAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                                        // Each recommendation opens a fresh detail screen carrying
                                        // the same tag and the tapped item as the serialized
                                        // extra, so the new screen repeats this whole flow for
                                        // that item.
                                        Intent intent =new Intent(mContext,LiveResourceDataDetailsActivity.class);
                                        intent.putExtra("tag",tag);
                                        intent.putExtra("BroadcastEntity.DataBeanX.DataBean",tuijianAdapter.getItem(position));
                                        startActivityForResult(intent,996);
                                    }
                                });
                                rvTuijian.setAdapter(tuijianAdapter);
                            }else {
                                v_tuijian.setVisibility(View.GONE);
                                llTuijian.setVisibility(View.GONE);
                            }
                        }
                    }
                    @NonNull
                    private List<BroadcastEntity.DataBeanX.DataBean> getTuijianData(List<BroadcastEntity.DataBeanX.DataBean> allData) {
                        List<BroadcastEntity.DataBeanX.DataBean> resultData=new ArrayList<>();
                        LoggerManager.e("allData:"+allData.size());
                        if (allData.size()>5){
                            return allData.subList(0,4);
                        }
                        return allData;
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showShort(throwable.getMessage());
                    }
                });
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        // The title text is fixed; the left button closes the screen, with NoDoubleListener
        // guarding against repeated taps.
        titleBar.setTitleMainText("内容详情")
                .setOnLeftTextClickListener(new NoDoubleListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        finish();
                    }
                });
    }
    /**
     * Binds one recommended resource per row: title, scope name, publish date, read count as text,
     * and the cover image loaded by Glide with ic_placeholder as its placeholder.
     */
    public class TuijianAdapter extends BaseQuickAdapter<BroadcastEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {

        public TuijianAdapter(@Nullable List<BroadcastEntity.DataBeanX.DataBean> data) {
            super(R.layout.item_tuijian, data);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder helper, BroadcastEntity.DataBeanX.DataBean item) {
            helper.setText(R.id.tv_title,item.getTitle());
            helper.setText(R.id.tv_type,item.getScopeName());
            helper.setText(R.id.tv_time,item.getPublishDate());
            helper.setText(R.id.tv_num,item.getReaded()+"");
            ImageView imageView=helper.getView(R.id.iv_tuijian);
            GlideManager.loadImg(item.getCover(), imageView, R.mipmap.ic_placeholder);
        }
    }
}
