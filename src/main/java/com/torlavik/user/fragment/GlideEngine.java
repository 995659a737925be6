/*
 * Image loader that PictureSelector calls. It loads every image through Glide. A loaded bitmap is
 * shown either in the plain ImageView or in the zoomable long-image view, depending on its
 * proportions. Folder covers and grid thumbnails are decoded small and centre-cropped. A single
 * shared instance is handed out.
 */
package com.torlavik.user.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector 的图片加载引擎（Glide）
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * The instance is created on the first call, and later calls return the same object.
     */
    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, final ImageView imageView, final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        // Loading as a bitmap into an ImageViewTarget makes setResource receive the decoded
        // bitmap, so this code chooses which view shows it.
        Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                // super puts the placeholder in the ImageView. The caller's optional callback is
                // then told that loading has started.
                super.onLoadStarted(placeholder);
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // super shows the error drawable, and the callback is told to hide loading so the
                // spinner does not stay up.
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            // Overriding this replaces the default ImageView fill, so showBitmap alone decides
            // where the image goes.
            @Override
            protected void setResource(Bitmap resource) {
                if (callback != null) {
                    callback.onHideLoading();
                }
                // Glide also calls this with null when a load starts or is cleared, so only a real
                // bitmap is shown.
                if (resource != null) {
                    showBitmap(resource, imageView, longImageView);
                }
            }
        });
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView) {
        // Same as the full version, with no loading callback.
        loadImage(context, url, imageView, longImageView, null);
    }

    //长图用 SubsamplingScaleImageView 显示
    private void showBitmap(Bitmap resource, ImageView imageView, SubsamplingScaleImageView longImageView) {
        // The bitmap's width and height decide between the two views.
        boolean longImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
        // Exactly one of the two views is left visible, so a reused pair never shows a stale image
        // in the other one.
        longImageView.setVisibility(longImg ? View.VISIBLE : View.GONE);
        imageView.setVisibility(longImg ? View.GONE : View.VISIBLE);
        if (longImg) {
            longImageView.setQuickScaleEnabled(true);
            longImageView.setZoomEnabled(true);
            longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
            // cachedBitmap tells the view that the bitmap is shared, so it does not recycle a
            // bitmap that Glide still manages.
            longImageView.setImage(ImageSource.cachedBitmap(resource));
        } else {
            imageView.setImageBitmap(resource);
        }
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // The 180x180 size multiplied by 0.5 means the cover is decoded at about 90x90 and then
        // centre-cropped.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().sizeMultiplier(0.5f)
                .placeholder(R.drawable.picture_image_placeholder).into(imageView);
    }

    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        Glide.with(context).asGif().load(url).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Grid cells are decoded at 200x200, centre-cropped, and show the picture library's
        // placeholder while loading.
        Glide.with(context).load(url).override(200, 200).centerCrop()
                .placeholder(R.drawable.picture_image_placeholder).into(imageView);
    }
}
