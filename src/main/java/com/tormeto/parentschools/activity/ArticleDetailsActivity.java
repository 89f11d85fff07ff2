package com.tormeto.parentschools.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.library.fast.retrofit.FastLoadingObserver;
import com.aries.library.fast.widget.FastLoadDialog;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.ArticleDataDetailsEntity;
import com.tormeto.parentschools.entity.ArticleDataEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;

/**
 * 文章详情: one article of the "dataBean" extra, loaded by its id: author and date, the cover
 * picture and the body text.
 */
public class ArticleDetailsActivity extends FastTitleActivity {

    private TextView tvContent;
    private RecyclerView rvPicture;
    private TextView tvTime;
    private ArticleDataEntity.DataBeanX.DataBean dataBean;

    @Override
    public void beforeSetContentView() {
        dataBean = (ArticleDataEntity.DataBeanX.DataBean) getIntent().getSerializableExtra("dataBean");
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText(dataBean.getTitle());
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_content_details;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvContent = findViewById(R.id.tv_content);
        rvPicture = findViewById(R.id.rv_picture);
        tvTime = findViewById(R.id.tv_time);
        rvPicture.setVisibility(View.GONE);
        getData();
    }

    private void getData() {
        ApiRepository.getInstance().getArticleDetails(dataBean.getArticleId())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastLoadingObserver<ArticleDataDetailsEntity>(new FastLoadDialog(this)) {
                    @Override
                    public void _onNext(ArticleDataDetailsEntity entity) {
                        if (DataUtils.getReturnValueData(entity)) {
                            // The reply's data has no model class of its own: its fields are read
                            // by name.
                            JsonObject data = new JsonParser().parse(GsonUtils.toJson(entity.data)).getAsJsonObject();
                            tvTime.setText(getString(data, "author") + "  " + getString(data, "publishDate"));
                            tvContent.setText(HtmlCompat.fromHtml(getString(data, "content"), HtmlCompat.FROM_HTML_MODE_LEGACY));
                            String cover = getString(data, "cover");
                            if (!TextUtils.isEmpty(cover)) {
                                ArrayList<String> pictures = new ArrayList<>();
                                pictures.add(cover);
                                rvPicture.setVisibility(View.VISIBLE);
                                DataUtils.setFileList(mContext, rvPicture, pictures);
                            }
                        } else {
                            ToastUtils.showShort("获取数据错误");
                        }
                    }
                });
    }

    private static String getString(JsonObject data, String name) {
        JsonElement element = data.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }
}
