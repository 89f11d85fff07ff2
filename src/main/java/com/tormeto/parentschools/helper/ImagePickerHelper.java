/*
 * Wraps PictureSelector, so a screen opens the image gallery with one call and gets the choice
 * back through OnImageSelect. Each result carries the caller's requestCode, so one callback can
 * serve several pickers on the same screen. The activity passed to the constructor is kept by
 * BaseHelper as mContext, which is what PictureSelector.create receives. Gallery thumbnails and
 * previews are drawn by the private GlideEngine.
 */
package com.tormeto.parentschools.helper;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.tormeto.parentschools.util.BaseHelper;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.util.List;

/**
 * Picks pictures from the gallery of the activity it was made for.
 */
public class ImagePickerHelper extends BaseHelper {

    public ImagePickerHelper(Activity context) {
        super(context);
    }

    /**
     * Opens the gallery for up to maxCount pictures, with selected (may be null) pre-checked, and
     * hands the picked pictures to onImageSelect together with requestCode. Cancelling reports
     * nothing.
     */
    public void selectPicture(int requestCode, int maxCount, List<LocalMedia> selected, OnImageSelect onImageSelect) {
        // A maxCount of 1 gives single mode and anything above 1 gives multiple; 0 or below also
        // gives single mode, while maxSelectNum still receives that value. With isCamera(false)
        // the gallery shows no camera tile, so only existing pictures can be picked.
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(new GlideEngine())
                .maxSelectNum(maxCount)
                .selectionMode(maxCount > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .isCamera(false)
                .selectionData(selected)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // requestCode is passed back unchanged, so the callback can tell which
                        // call it answers.
                        onImageSelect.onImageSelect(requestCode, result);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Implemented by callers; it is the only way a result leaves the helper.
     */
    public interface OnImageSelect {
        void onImageSelect(int requestCode, List<LocalMedia> list);
    }

    /**
     * Loads the gallery's pictures with Glide.
     */
    private static class GlideEngine implements ImageEngine {

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            // The long-image view and the completion callback are ignored: long pictures load into
            // the plain ImageView like any other, and callback is never called here.
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            // Folder covers and grid cells are centre-cropped to fill their views, while the two
            // loadImage previews keep the whole picture.
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }
    }
}
