package com.tormeto.parentschools.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.library.fast.retrofit.FastLoadingObserver;
import com.aries.library.fast.widget.FastLoadDialog;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.CourseDataDetailsEntity;
import com.tormeto.parentschools.entity.CourseDataListEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.witget.JZMediaAliyun;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.trello.rxlifecycle3.android.ActivityEvent;

/**
 * 视频详情: loads one course video and plays it. Opening it counts as a view and marks the video
 * as studied on the server, so callers reload their lists when it closes.
 */
public class LiveVideoDetailsActivity extends FastTitleActivity {

    private JzvdStd jzVideo;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvNum;
    private TextView tvName;
    private TextView tvContent;
    private CourseDataListEntity.DataBeanX.DataBean dataBean;

    @Override
    public void beforeSetContentView() {
        dataBean = (CourseDataListEntity.DataBeanX.DataBean) getIntent().getSerializableExtra("CourseDataListEntity.DataBeanX.DataBean");
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("视频详情");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_live_details;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        jzVideo = findViewById(R.id.jz_video);
        tvTitle = findViewById(R.id.tv_title);
        tvTime = findViewById(R.id.tv_time);
        tvNum = findViewById(R.id.tv_num);
        tvName = findViewById(R.id.tv_name);
        tvContent = findViewById(R.id.tv_content);
        getData();
    }

    private void getData() {
        ApiRepository.getInstance().getCourseDataVideo(dataBean.getVideoId())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastLoadingObserver<CourseDataDetailsEntity>(new FastLoadDialog(this)) {
                    @Override
                    public void _onNext(CourseDataDetailsEntity entity) {
                        if (DataUtils.getReturnValueData(entity)) {
                            // The reply's data has no model class of its own: its fields are read
                            // by name.
                            JsonObject data = new JsonParser().parse(GsonUtils.toJson(entity.data)).getAsJsonObject();
                            jzVideo.setUp(getString(data, "path"), "", Jzvd.SCREEN_NORMAL, JZMediaAliyun.class);
                            jzVideo.titleTextView.setVisibility(View.GONE);
                            Glide.with(mContext).load(getString(data, "videoCover")).into(jzVideo.posterImageView);
                            tvTitle.setText(getString(data, "title"));
                            tvTime.setText(getString(data, "publishDate"));
                            tvNum.setText(getString(data, "readed"));
                            tvName.setText(withLabel("发布单位：", getString(data, "scopeName")));
                            tvContent.setText(withLabel("内容简介：", getString(data, "intro")));
                        } else {
                            ToastUtils.showShort("获取数据错误");
                        }
                    }
                });
    }

    /**
     * Numbers come back as decimals ("3.0"), so they are shown without a trailing ".0".
     */
    private static String getString(JsonObject data, String name) {
        JsonElement element = data.get(name);
        if (element == null || element.isJsonNull()) {
            return "";
        }
        if (element.getAsJsonPrimitive().isNumber()) {
            return element.getAsBigDecimal().stripTrailingZeros().toPlainString();
        }
        return element.getAsString();
    }

    /**
     * The label is shown grey in front of the text.
     */
    private SpannableString withLabel(String label, String text) {
        SpannableString spannableString = new SpannableString(label + text);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text888_65)), 0, label.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onBackPressed() {
        // Leaving full screen comes first.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }
}
