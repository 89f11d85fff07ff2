/*
 * Shows the detail page of one policy, using the policy item passed in the intent. getData fetches
 * the details under a loading dialog and fills in the title, scope, date and read count. The body
 * appears either as plain text or, when isZhengche is false, as a web page built from
 * App.BASE_WEB_URL and the policy id. Attachments are listed in a single column: image files go to
 * DataUtils.startPictureActivity and other files to downloadOpenFile. A reason row is added for
 * status 0 when the user is a teacher.
 */
package com.tormeto.parentschools.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.library.fast.retrofit.FastLoadingObserver;
import com.aries.ui.view.ObservableWebView;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.adapter.FileAdapter;
import com.tormeto.parentschools.entity.PolicyDetailsEntity;
import com.tormeto.parentschools.entity.PolicyEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.FullyGridLayoutManager;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.List;

public class PolicyDetailsActivity extends FastTitleActivity {

    private ImageView ivBg;
    private LinearLayout llRoot;
    private TextView tvTitle;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvNum;
    private ObservableWebView tvContent;
    private TextView tvContentZhengche;
    private LinearLayout llFile;
    private TextView tvFileSize;
    private RecyclerView rvFile;
    private LinearLayout llRefuse;
    private TextView tvRefuse;
    private PolicyEntity.DataBeanX.DataBean dataBean;
    /**
     * Chooses the body display: true shows the content as text, false loads the web page.
     */
    private boolean isZhengche;

    @Override
    public void beforeSetContentView() {
        isZhengche=getIntent().getBooleanExtra("isZhengche",false);
        // getData reads this item's policy id, so the intent must carry it under this key.
        dataBean = (PolicyEntity.DataBeanX.DataBean) getIntent().getSerializableExtra("PolicyEntity.DataBeanX.DataBean");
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
        llRefuse = findViewById(R.id.ll_refuse);
        tvRefuse = findViewById(R.id.tv_refuse);
        llRoot = findViewById(R.id.ll_root);
        tvTitle = findViewById(R.id.tv_title);
        tvName = findViewById(R.id.tv_name);
        tvTime = findViewById(R.id.tv_time);
        tvNum = findViewById(R.id.tv_num);
        ivBg = findViewById(R.id.iv_bg);
        tvContent = findViewById(R.id.tv_content);
        tvContentZhengche = findViewById(R.id.tv_content_zhengche);
        llFile = findViewById(R.id.ll_file);
        tvFileSize = findViewById(R.id.tv_file_size);
        rvFile = findViewById(R.id.rv_file);
        llRefuse = findViewById(R.id.ll_refuse);
        tvRefuse = findViewById(R.id.tv_refuse);
        getData();
    }

    private void getData() {
        // The DESTROY binding drops the result if the screen closes while the request is pending.
        ApiRepository.getInstance().getPolicyDetails(dataBean.getPolicyId())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastLoadingObserver<PolicyDetailsEntity >("请稍后...") {
                    @Override
                    public void _onNext(PolicyDetailsEntity  entity) {
                        if (DataUtils.getReturnValueData(entity)){
                            // This local shadows the intent item; the web URL below still reads
                            // the intent item's id through PolicyDetailsActivity.this.
                            PolicyDetailsEntity.DataBean dataBean=entity.data;
                            tvTitle.setText(dataBean.getTitle());
                            tvName.setText(dataBean.getScopeName());
                            tvTime.setText(dataBean.getPublishDate());
                            // Concatenating with "" passes a string; an int given to setText would
                            // be taken as a resource id.
                            tvNum.setText(""+dataBean.getReaded());
                            // The background image is hidden on every successful load.
                            ivBg.setVisibility(View.GONE);
                            if (isZhengche){
                                tvContent.setVisibility(View.GONE);
                                tvContentZhengche.setVisibility(View.VISIBLE);
                                tvContentZhengche.setText(dataBean.getContent());
                            }else {
                                // Settings are applied before loadUrl so the page loads with
                                // JavaScript and DOM storage enabled.
                                tvContent.getSettings().setJavaScriptEnabled(true);
                                tvContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                                tvContent.getSettings().setSupportMultipleWindows(true);
                                tvContent.getSettings().setDomStorageEnabled(true);
                                tvContent.getSettings().setSupportZoom(true);
                                // A plain WebViewClient keeps link navigation inside this WebView
                                // instead of handing it to a browser.
                                tvContent.setWebViewClient(new WebViewClient());
                                tvContent.setWebChromeClient(new WebChromeClient());
                                // For policy id 12 this loads BASE_WEB_URL followed by "12&ty=b".
                                tvContent.loadUrl(App.BASE_WEB_URL + PolicyDetailsActivity.this.dataBean.getPolicyId() + "&ty=b");
                            }
                            final List<String> fileArray=dataBean.getFileArray();
                            // A null or empty list leaves the attachment section as the layout
                            // defines it.
                            if (fileArray!=null&&fileArray.size()>0){
                                llFile.setVisibility(View.VISIBLE);
                                tvFileSize.setText(""+fileArray.size());
                                // A one-column vertical grid lays the files out as a simple list.
                                rvFile.setLayoutManager(new FullyGridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false));
                                FileAdapter fileAdapter = new FileAdapter(false, fileArray);
                                fileAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                        String filename = fileArray.get(position);
                                        // Lower-cased so "PNG" and "png" map to the same type.
                                        String fileType =DataUtils.getExtensionName(filename).toLowerCase();
                                        // Only files classed as "type_png" open in the picture
                                        // viewer; every other type is downloaded and opened.
                                        if (DataUtils.setFileType(fileType).equals("type_png")) {
                                            DataUtils.startPictureActivity(mContext, filename, position);
                                        } else {
                                            DataUtils.downloadOpenFile(mContext, filename, position);
                                        }
                                    }
                                });
                                rvFile.setAdapter(fileAdapter);
                            }
                            // The reason row appears only when status is 0 and App.isTeacher is
                            // set.
                            if (dataBean.getStatus()==0&& App.isTeacher){
                                llRefuse.setVisibility(View.VISIBLE);
                                tvRefuse.setText(dataBean.getReason());
                            }
                        }else {
                            // Reached when the response arrives but DataUtils reports it as
                            // unsuccessful.
                            ToastUtils.showShort("获取数据错误");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures show the exception's message as a toast.
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }

}
