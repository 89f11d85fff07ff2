/*
 * Displays a swipeable full-screen preview of a list of image paths passed in the launching
 * intent, starting at a given index. A ViewPager adapter inflates one PhotoView page per path, and
 * Glide loads each page's bitmap at 480x800. For http paths, a progress dialog stays up until that
 * load succeeds or fails. The title bar shows "current/total" and is updated on every page change.
 * Tapping an image closes the screen.
 */
package com.tormeto.parentschools.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.witget.PictureDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.photoview.OnViewTapListener;
import com.luck.picture.lib.photoview.PhotoView;
import com.luck.picture.lib.widget.PreviewViewPager;

import java.util.ArrayList;
import java.util.List;

public class PictureActivity extends FastTitleActivity {
    /**
     * One progress dialog shared by every page; because a single field holds it, whichever page's
     * load finishes first closes it.
     */
    protected PictureDialog dialog;
    private LayoutInflater inflater;
    /**
     * Replaced in initView by the intent's "previewSelectList"; getCount and the title read its
     * size.
     */
    private List<String> images = new ArrayList<>();
    private SimpleFragmentAdapter adapter;
    private PreviewViewPager viewPager;
    /**
     * Zero-based index of the first image shown; the title adds one, so index 2 of 5 images reads
     * "3/5".
     */
    private int position = 0;
    private TitleBarView titleBar;

    @Override
    public int getContentLayout() {
        return R.layout.activity_picture;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        inflater = LayoutInflater.from(this);
        // Defaults to 0, which opens on the first image.
        position = getIntent().getIntExtra("position", 0);
        images = getIntent().getStringArrayListExtra("previewSelectList");
        viewPager = findViewById(R.id.preview_pager);
        initViewPageAdapterData();
    }
    @Override
    public void setTitleBar(TitleBarView titleBar) {
        this.titleBar=titleBar;
        // Uses position and images, so they must already hold the intent values; before initView
        // this would read "1/0".
        titleBar.setTitleMainText((position + 1) + "/" + images.size());
    }

    private void initViewPageAdapterData() {
        adapter = new SimpleFragmentAdapter();
        viewPager.setAdapter(adapter);
        // Called after setAdapter so the pager already has pages to jump to.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page listener can fire before setTitleBar has stored the bar, hence the null
                // check; the field position is shadowed here and keeps the start index.
                if (titleBar!=null){
                    titleBar.setTitleMainText((position + 1) + "/" + images.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Pages are plain views, not fragments: each page's root view is both the object returned from
     * instantiateItem and the view added to the container.
     */
    public class SimpleFragmentAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches because instantiateItem returns the same root view it adds to the container.
            return view == object;
        }

        public SimpleFragmentAdapter() {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Not attached here (false), since addView below attaches it explicitly.
            View contentView = inflater.inflate(R.layout.picture_image_preview, container, false);
            final PhotoView imageView = contentView.findViewById(R.id.preview_image);
            String path = images.get(position);
            // Only remote paths show the waiting dialog; local files load without it.
            boolean isHttp = PictureMimeType.isHasHttp(path);
            if (isHttp) {
                showPleaseDialog();
            }
            // override caps the decoded bitmap at 480x800, and DiskCacheStrategy.ALL caches both
            // the source and the resized result, so revisiting a page can skip the network.
            RequestOptions requestOptions = new RequestOptions()
                    .override(480, 800)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // Passing the Activity ties the request to this screen's lifecycle in Glide.
            Glide.with((Activity) mContext)
                    .asBitmap()
                    .load(path).apply(requestOptions)
                    .into(new SimpleTarget<Bitmap>(480, 800) {
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // Closes the dialog on failure too, so a failed remote image does not
                            // leave it spinning.
                            dismissDialog();
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            dismissDialog();
                            imageView.setImageBitmap(resource);
                        }
                    });
            imageView.setOnViewTapListener(new OnViewTapListener() {
              @Override
              public void onViewTap(View view, float x, float y) {
                PictureActivity.this.finish();
               }
            });
            // Added to the container so the pager can show it; destroyItem removes the same view.
            container.addView(contentView, 0);
            return contentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    protected void showPleaseDialog() {
        // Skipped while finishing, since showing a dialog on a closing activity can fail.
        if (!isFinishing()) {
            // Closes any dialog already up before creating a new one, so at most one is tracked.
            dismissDialog();
            dialog = new PictureDialog(this);
            dialog.show();
        }
    }
    protected void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
