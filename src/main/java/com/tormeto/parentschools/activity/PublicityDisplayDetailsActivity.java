/*
 * Shows one broadcast in detail. beforeSetContentView reads the serialized list item from the
 * intent, and initView binds the views and then calls getData. getData requests details by the
 * item's broadcastId behind a loading dialog and, on success, fills the text fields and cover. It
 * also loads the body into a web view and lists any attachments. Tapping an attachment opens a
 * picture viewer for image types and downloads and opens the file otherwise.
 */
package com.tormeto.parentschools.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.manager.GlideManager;
import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.library.fast.retrofit.FastLoadingObserver;
import com.aries.library.fast.widget.FastLoadDialog;
import com.aries.ui.view.ObservableWebView;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.adapter.FileAdapter;
import com.tormeto.parentschools.entity.BroadcastDetailEntity;
import com.tormeto.parentschools.entity.BroadcastEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.FullyGridLayoutManager;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.List;

/**
 * 描述: 宣传展示 详情
 */

public class PublicityDisplayDetailsActivity extends FastTitleActivity {
    private LinearLayout llRoot;
    private TextView tvTitle;
    private TextView tvType;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvNum;
    private ImageView ivImg;
    private ObservableWebView tvContent;
    private LinearLayout llFile;
    private TextView tvFileSize;
    private RecyclerView rvFile;
    private LinearLayout llRefuse;
    private TextView tvRefuse;
    /**
     * Item passed in from the list screen. Only its broadcastId is used here; everything displayed
     * comes from the details response.
     */
    private BroadcastEntity.DataBeanX.DataBean dataBean;

    @Override
    public void beforeSetContentView() {
        // The key must match the one used with putExtra by the list screen.
        dataBean = (BroadcastEntity.DataBeanX.DataBean) getIntent().getSerializableExtra("BroadcastEntity.DataBeanX.DataBean");
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("内容详情");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_publicity_display_details;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        llRoot = findViewById(R.id.ll_root);
        tvTitle = findViewById(R.id.tv_title);
        tvType = findViewById(R.id.tv_type);
        tvName = findViewById(R.id.tv_name);
        tvTime = findViewById(R.id.tv_time);
        tvNum = findViewById(R.id.tv_num);
        ivImg = findViewById(R.id.iv_bg);
        tvContent = findViewById(R.id.tv_content);
        llFile = findViewById(R.id.ll_file);
        tvFileSize = findViewById(R.id.tv_file_size);
        rvFile = findViewById(R.id.rv_file);
        llRefuse = findViewById(R.id.ll_refuse);
        tvRefuse = findViewById(R.id.tv_refuse);
        // Called last, because the response callback writes into every view field assigned above.
        getData();
    }

    private void getData() {
        // bindUntilEvent(DESTROY) drops the response if the activity is destroyed first, so the
        // callback never touches views that are gone.
        ApiRepository.getInstance().getBroadcastDetails(dataBean.getBroadcastId())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastLoadingObserver<BroadcastDetailEntity>(new FastLoadDialog(this)) {
                    @Override
                    public void _onNext(BroadcastDetailEntity entity) {
                        // When the return value is bad or data is missing, only a toast is shown
                        // and the views keep their layout defaults.
                        if (DataUtils.getReturnValueData(entity) && entity.data != null) {
                            BroadcastEntity.DataBeanX.DataBean data = entity.data;
                            tvTitle.setText(data.getTitle());
                            tvName.setText(data.getScopeName());
                            tvTime.setText(data.getPublishDate());
                            tvNum.setText(data.getReaded() + "");
                            GlideManager.loadRoundImg(data.getCover(), ivImg, 8, R.mipmap.ic_moren_xuanchuan, false);
                            // These settings are applied on each successful response, always
                            // before loadUrl, so the page loads with JavaScript and DOM storage
                            // enabled.
                            tvContent.getSettings().setJavaScriptEnabled(true);
                            tvContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                            tvContent.getSettings().setSupportMultipleWindows(true);
                            tvContent.getSettings().setDomStorageEnabled(true);
                            tvContent.getSettings().setSupportZoom(true);
                            // With a WebViewClient set, links open inside this view instead of in
                            // an external browser. The WebChromeClient is what handles JavaScript
                            // dialogs and window requests.
                            tvContent.setWebViewClient(new WebViewClient());
                            tvContent.setWebChromeClient(new WebChromeClient());
                            // The URL is App.BASE_WEB_URL plus the id plus "&ty=b". For id 42 the
                            // suffix is "42&ty=b".
                            tvContent.loadUrl(App.BASE_WEB_URL + dataBean.getBroadcastId() + "&ty=b");
                            List<String> fileArray = data.getFileArray();
                            if (fileArray != null && fileArray.size() > 0) {
                                llFile.setVisibility(View.VISIBLE);
                                tvFileSize.setText(fileArray.size() + "");
                                // A single-column vertical grid, so attachments are listed one per
                                // row.
                                rvFile.setLayoutManager(new FullyGridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false));
                                FileAdapter fileAdapter = new FileAdapter(false, fileArray);
                                fileAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                                        String item = fileArray.get(position);
                                        // The extension is lowercased before classification, so
                                        // "PNG" and "png" are treated alike. Only "type_png" opens
                                        // the picture viewer; every other type is downloaded and
                                        // opened.
                                        if (DataUtils.setFileType(DataUtils.getExtensionName(item).toLowerCase()).equals("type_png")) {
                                            DataUtils.startPictureActivity(mContext, item, position);
                                        } else {
                                            DataUtils.downloadOpenFile(mContext, item, position);
                                        }
                                    }
                                });
                                rvFile.setAdapter(fileAdapter);
                            }
                            // The refusal reason is shown only for status 0, the refused state,
                            // and only when App.isTeacher is set. In every other case the block
                            // stays hidden.
                            if (data.getStatus() == 0 && App.isTeacher) {
                                llRefuse.setVisibility(View.VISIBLE);
                                tvRefuse.setText(data.getReason());
                            } else {
                                llRefuse.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtils.showShort("获取数据错误");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only shows the exception message, and the views stay
                        // empty.
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }
}
