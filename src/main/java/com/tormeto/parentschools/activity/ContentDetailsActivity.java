/*
 * Shows one growth record passed in by the caller: its note, publish date and up to a grid of
 * pictures. The title bar's right text deletes that record through ApiRepository. The activity
 * then finishes with result code 666 and an "isRefresh" extra, so the opening screen can reload
 * its list.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.adapter.GridImageAdapter;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.entity.GriwthListEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.FullyGridLayoutManager;
import com.tormeto.parentschools.util.OnItemClickCallback;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;

public class ContentDetailsActivity extends FastTitleActivity {

    private TextView tvContent;
    private RecyclerView rvPicture;
    private TextView tvTime;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("内容详情");
        titleBar.setRightText("删除").setRightTextSize(16).setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dataBean is read when the button is clicked, after initView has filled it from
                // the intent. The request is bound to DESTROY so the observer is dropped if the
                // activity closes first.
                ApiRepository.getInstance()
                        .deleteGrowth(dataBean)
                        .compose(ContentDetailsActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new FastObserver<BaseEntity>() {
                            @Override
                            public void _onNext(BaseEntity entity) {
                                // Only a successful return value closes the screen; otherwise the
                                // activity stays open with no result set.
                                if (DataUtils.getReturnValueData(entity)) {
                                    setResult(666, new Intent().putExtra("isRefresh", true));
                                    finish();
                                }
                            }
                        });
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_content_details;
    }

    GriwthListEntity.DataBeanX.DataBean dataBean;

    @Override
    public void initView(Bundle savedInstanceState) {
        // The caller must put a serializable "dataBean" extra, because the lines below dereference
        // it without a null check.
        dataBean = (GriwthListEntity.DataBeanX.DataBean) getIntent().getSerializableExtra("dataBean");
        tvContent = findViewById(R.id.tv_content);
        rvPicture = findViewById(R.id.rv_picture);
        tvTime = findViewById(R.id.tv_time);
        tvContent.setText(dataBean.getNote());
        tvTime.setText(dataBean.getPublishDate());
        if (dataBean.getFilePaths() != null && dataBean.getFilePaths().size() > 0) {
            // Five columns per row; the grid is only built when there is at least one file path.
            rvPicture.setLayoutManager(new FullyGridLayoutManager(mContext, 5, GridLayoutManager.VERTICAL, false));
            GridImageAdapter gridImageAdapter = new GridImageAdapter(mContext, dataBean.getFilePaths());
            gridImageAdapter.setOnItemClickCallback(new OnItemClickCallback() {
                @Override
                public void onItemClick(int position) {
                    // Opens the picture viewer on the full path list, starting at the tapped
                    // index.
                    DataUtils.startPictureActivity(mContext, (ArrayList) dataBean.getFilePaths(), position);
                }
            });
            rvPicture.setAdapter(gridImageAdapter);
        } else {
            // A null or empty path list hides the grid entirely.
            rvPicture.setVisibility(View.GONE);
        }

    }
}
