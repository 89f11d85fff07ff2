// Stand-in for the app framework's GlideManager (com.aries.library.fast.manager): own code written from the app's
// callers, handing the work to Glide.
package com.aries.library.fast.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aries.library.fast.util.SizeUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Image loading into ImageViews: plain, with a placeholder, with rounded corners (radius in dp),
 * and fit to the view's width.
 */
public class GlideManager {

    public static void loadImg(Object model, ImageView imageView) {
        loadImg(model, imageView, 0);
    }

    public static void loadImg(Object model, ImageView imageView, int placeholderRes) {
        RequestBuilder<Drawable> request = Glide.with(imageView).load(model);
        if (placeholderRes != 0) {
            request = request.placeholder(placeholderRes).error(placeholderRes);
        }
        request.into(imageView);
    }

    public static void loadRoundImg(Object model, ImageView imageView) {
        loadRoundImg(model, imageView, 5f, 0, false);
    }

    public static void loadRoundImg(Object model, ImageView imageView, float radiusDp) {
        loadRoundImg(model, imageView, radiusDp, 0, false);
    }

    public static void loadRoundImg(Object model, ImageView imageView, float radiusDp, boolean flag) {
        loadRoundImg(model, imageView, radiusDp, 0, flag);
    }

    /**
     * The image is cropped to the view and its corners rounded; the placeholder (0 = none) also
     * shows when the load fails. The callers always pass false for the flag, which changes nothing.
     */
    public static void loadRoundImg(Object model, ImageView imageView, float radiusDp, int placeholderRes,
                                    boolean flag) {
        int radius = Math.max(1, SizeUtil.dp2px(radiusDp));
        RequestBuilder<Drawable> request = Glide.with(imageView).load(model)
                .transform(new CenterCrop(), new RoundedCorners(radius));
        if (placeholderRes != 0) {
            request = request.placeholder(placeholderRes).error(placeholderRes);
        }
        request.into(imageView);
    }

    /** Keeps the view's width and sets its height from the image's aspect ratio. */
    public static void loadPicsFitWidth(Context context, String url, ImageView imageView) {
        Glide.with(imageView).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                imageView.setImageBitmap(bitmap);
                if (imageView.getWidth() > 0) {
                    fitHeight(imageView, bitmap);
                } else {
                    imageView.post(() -> fitHeight(imageView, bitmap));
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                imageView.setImageDrawable(placeholder);
            }
        });
    }

    private static void fitHeight(ImageView imageView, Bitmap bitmap) {
        int width = imageView.getWidth();
        if (width <= 0 || bitmap.getWidth() <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = Math.round(width * bitmap.getHeight() / (float) bitmap.getWidth());
        imageView.setLayoutParams(params);
    }
}
