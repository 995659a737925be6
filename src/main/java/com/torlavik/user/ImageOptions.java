/*
 * Builds Glide request presets that scale with fitCenter, show the given error and placeholder
 * drawables, skip the memory cache, disable animation and cache everything on disk. The three
 * methods differ only in shape: no shaping, a circular crop, or rounded corners.
 */
package com.torlavik.user;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class ImageOptions {
    /**
     * 图片异步加载
     */
    public static RequestOptions getRequestOptions(int errorHead, int loadingHead) {
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .error(errorHead)
                .placeholder(loadingHead)
                .skipMemoryCache(true)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        return options;
    }

    /**
     * 图片异步加载
     */
    public static RequestOptions getRequestCircleOptions(int errorHead, int loadingHead) {
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .error(errorHead)
                .placeholder(loadingHead)
                .circleCrop()
                .skipMemoryCache(true)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        return options;
    }


    /**
     * The round value goes to RoundedCorners as the corner radius in pixels; for example, 10
     * rounds each corner with a 10-pixel radius.
     */
    public static RequestOptions getRequestRoundOptions(int errorHead, int loadingHead, int round) {
        RoundedCorners roundedCorners = new RoundedCorners(round);
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .error(errorHead)
                .placeholder(loadingHead)

                .skipMemoryCache(true)
                ;
        RequestOptions requestOptions = options.transform(roundedCorners);

        // These are applied after the corner transform so this preset ends up with the same
        // animation and disk settings as the other two.
        requestOptions.dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        return requestOptions;
    }


}
