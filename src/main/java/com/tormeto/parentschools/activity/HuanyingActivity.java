/*
 * Welcome screen that shows five fixed intro pages in a non-looping banner, each with an image, a
 * title and a subtitle. The button is made visible when the page at index 4 is selected and hidden
 * on every other page. Pressing it switches the requests to guest headers and records that the
 * first launch is done. It then fetches the system menu and opens MainActivity with the menu
 * aliases, closing this screen. The status and navigation bars are hidden whenever the window
 * gains focus.
 */
package com.tormeto.parentschools.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.retrofit.FastRetrofit;
import com.aries.library.fast.util.FastUtil;
import com.aries.library.fast.util.SPUtil;
import com.aries.library.fast.util.SizeUtil;
import com.aries.ui.helper.navigation.NavigationBarUtil;
import com.aries.ui.util.FindViewUtil;
import com.aries.ui.util.StatusBarUtil;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.MenuEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.blankj.utilcode.util.ToastUtils;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎界面
 */
public class HuanyingActivity extends FastTitleActivity {

    private ConvenientBanner cb;
    private RadiusTextView btn;

    /**
     * Titles, subtitles and background images are filled in the same order, so one index selects
     * matching entries in all three lists.
     */
    private List<String> titles = new ArrayList<>();
    private List<String> contents = new ArrayList<>();

    private List<Integer> bgs = new ArrayList<>();
    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setStatusBarLightMode(false)
                .setVisibility(View.GONE);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_huanying;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        cb = findViewById(R.id.cb);
        btn = findViewById(R.id.btn);
        initData();
        btn.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Leaving the welcome screen marks the user as logged out and clears every request
                // header. It then sets only the guest Authorization header and, as the splash
                // screen does, loads the menu before MainActivity starts.
                App.isLogin= false;
                FastRetrofit.getInstance().removeHeader();
                FastRetrofit.getInstance().addHeader("Authorization", App.GUEST_TOKEN);
                // Storing false under "isFristLogin" records that the welcome screen has been
                // passed.
                SPUtil.put(mContext,"isFristLogin",false);
                getMenuData();
            }
        });
    }

    /**
     * 获取系统菜单，进入首页
     */
    private void getMenuData() {
        ApiRepository.getInstance().getConfigMenu()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<MenuEntity>() {
                    @Override
                    public void _onNext(MenuEntity entity) {
                        // The aliases are joined with a trailing "#" after each one; aliases a and
                        // b give "a#b#", and an empty list gives "".
                        String menuList = "";
                        if (entity != null && entity.getData() != null) {
                            for (int i = 0; i < entity.getData().size(); i++) {
                                menuList += entity.getData().get(i).getMenuAlias() + "#";
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("menuList", menuList);
                            // The activity closes only after MainActivity has started; on a null
                            // entity or data it shows a toast and stays open.
                            FastUtil.startActivity(mContext, MainActivity.class, bundle);
                            finish();
                        } else {
                            ToastUtils.showShort("获取系统菜单失败...");
                        }
                    }
                });
    }

    private void initData() {
        titles.add("一站式关注");
        titles.add("不定期直播");
        titles.add("精品视频课");
        titles.add("咨询类服务");
        titles.add("互动式教育");

        contents.add("重要信息·相关政策·优质资源");
        contents.add("名师分享·内容精彩·干货满满");
        contents.add("多种分类·生动直观·随时观看");
        contents.add("专家团队·线上咨询·解疑答惑");
        contents.add("趣味活动·亲子陪伴·助力成长");

        bgs.add(R.mipmap.ic_huanying_1);
        bgs.add(R.mipmap.ic_huanying_2);
        bgs.add(R.mipmap.ic_huanying_3);
        bgs.add(R.mipmap.ic_huanying_4);
        bgs.add(R.mipmap.ic_huanying_5);
        //获取到 圆点指示器的所在父viewgroup
        ViewGroup vp = (ViewGroup) FindViewUtil.getTargetView(cb, R.id.loPageTurningPoint);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vp.getLayoutParams();
        lp.bottomMargin = SizeUtil.dp2px(80);
        vp.setLayoutParams(lp);
        //初始化数据
        cb.setPages(
                new CBViewHolderCreator() {
                    @Override
                    public Holder createHolder(View itemView) {
                        return new LocalImageHolderView(itemView);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.item_huanying;
                    }
                }, bgs)
                .setPageIndicator(new int[]{R.drawable.svg_huanying_yuan, R.drawable.svg_huanying_yuan_blue})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setPointViewVisible(true)
                .setCanLoop(false)
        .setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onPageSelected(int index) {
                // Index 4 is the last of the five pages.
                if (index == 4) {
                    btn.setVisibility(View.VISIBLE);
                }else {
                    btn.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * Binds one banner page: the image id chooses the title and subtitle and is shown as the
     * picture.
     */
    public class LocalImageHolderView extends Holder<Integer> {

        private ImageView mImageView;
        private TextView tvTitle;
        private TextView tvContent;

        public LocalImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            mImageView =  itemView.findViewById(R.id.iv);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
        }

        @Override
        public void updateUI(Integer data) {
            // An id that matches none of the five images keeps position 0 and shows the first
            // page's text.
            int position = 0;
            if (data == R.mipmap.ic_huanying_1){
                position = 0;
            }else if (data == R.mipmap.ic_huanying_2){
                position = 1;
            }else if (data == R.mipmap.ic_huanying_3){
                position = 2;
            }else if (data == R.mipmap.ic_huanying_4){
                position = 3;
            }else if (data == R.mipmap.ic_huanying_5){
                position = 4;
            }
            tvTitle.setText(titles.get(position));
            tvContent.setText(contents.get(position));
            mImageView.setImageResource(data);
        }
    }


    /**
     * 当前界面获取到焦点，隐藏顶部和底部
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The bars are hidden again on every focus change, so they stay hidden after dialogs or
        // app switches bring them back.
        super.onWindowFocusChanged(hasFocus);
        //隐藏状态栏和底部导航栏
        StatusBarUtil.hideStatusBar(this, true);
        NavigationBarUtil.hideNavigationBar(this, true);
    }
}
