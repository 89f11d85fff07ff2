/*
 * Plays and describes a single live session. beforeSetContentView reads the session from the
 * intent. initView then finds the views and requests the session details, and the response sets up
 * the JZ video player, the poster image and the text fields. The remaining lifecycle overrides
 * pass pause, resume, back and destroy on to Jzvd's static controls, so playback follows the
 * activity.
 */
package com.tormeto.parentschools.activity;

import android.app.Activity;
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
import com.tormeto.parentschools.entity.LiveDataDetailsEntity;
import com.tormeto.parentschools.entity.LiveDataEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.witget.JZMediaAliyun;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.trello.rxlifecycle3.android.ActivityEvent;

/**
 * 直播详情
 */
public class LiveDetailsActivity extends FastTitleActivity {


    @Override
    public void beforeSetContentView() {
        // Read before the layout is set, so dataBean holds the live id by the time initView calls
        // getData.
        dataBean = (LiveDataEntity.DataBeanX.DataBean) getIntent().getSerializableExtra("LiveDataEntity.DataBeanX.DataBean");
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        // A full-width space keeps the title area blank.
        titleBar.setTitleMainText("　")
                .setOnLeftTextClickListener(new NoDoubleListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_live_details;
    }

    private JzvdStd jzVideo;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvNum;
    private TextView tvName;
    private TextView tvContent;
    private LiveDataEntity.DataBeanX.DataBean dataBean;

    @Override
    public void initView(Bundle savedInstanceState) {
        jzVideo = findViewById(R.id.jz_video);
        tvTitle = findViewById(R.id.tv_title);
        tvTime = findViewById(R.id.tv_time);
        tvNum = findViewById(R.id.tv_num);
        tvName = findViewById(R.id.tv_name);
        tvContent = findViewById(R.id.tv_content);
        // Called only after every view is found, because the response handler writes into them.
        getData();
    }

    private void getData() {
        // bindUntilEvent(DESTROY) disposes the request when the activity is destroyed, so the
        // handler cannot touch released views.
        ApiRepository.getInstance().getLiveDetailsData(dataBean.getLiveId())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastLoadingObserver<LiveDataDetailsEntity>(new FastLoadDialog(this)) {
                    @Override
                    public void _onNext(LiveDataDetailsEntity entity) {
                        // Only a response that passes DataUtils.getReturnValueData fills the
                        // screen. Any other response shows a generic error toast and leaves the
                        // views empty.
                        if(DataUtils.getReturnValueData(entity)){
                            LiveDataDetailsEntity.DataBean data = entity.data;
                            // The player plays the live's own stream. JZMediaAliyun is the
                            // playback engine class.
                            jzVideo.setUp(data.getPath(), "" , 0, JZMediaAliyun.class);
                            // Hides the player's own title, since tvTitle already shows it.
                            jzVideo.titleTextView.setVisibility(View.GONE);
                            // Glide loads the cover into the player's poster view.
                            Glide.with(((Activity)mContext)).load(data.getCover()).into(jzVideo.posterImageView);
                            tvTitle.setText(data.getTitle());
                            // Shows the full start time, then "~", then only the text after the
                            // first space in the end time. The end time must contain a space, or
                            // indexing [1] throws.
                            tvTime.setText(data.getStartTime()+"~"+data.getEndTime().split(" ")[1]);
                            // "" forces the string form, so an int count is not taken as a
                            // resource id.
                            tvNum.setText(""+data. getReaded());
                            SpannableString spannableString1 = new SpannableString("主讲老师："+data.getLecturer());
                            // The range 0 to 5 covers the five characters of the 主讲老师： label. Only
                            // the label is greyed, and the name keeps the default colour.
                            spannableString1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.text888_65)),  0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            tvName.setText(spannableString1);
                            SpannableString spannableString = new SpannableString("内容简介："+data.getContent());
                            // The same five-character span, here over the 内容简介： label.
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.text888_65)),  0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            tvContent.setText(spannableString);
                        }else {
                            ToastUtils.showShort("获取数据错误");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the screen only shows the exception message, and the views
                        // stay unfilled.
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resumes playback that onPause paused.
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses Jzvd's static pause for the current player when the screen goes to the background.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player handled back itself, for example by leaving full
        // screen. In that case the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player instance once the activity is torn down.
        Jzvd.releaseAllVideos();
    }
}
