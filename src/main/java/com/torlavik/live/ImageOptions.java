/*
 * Builds Glide request options for plain, circular and rounded-corner image loads; each sets the
 * given error and placeholder drawable resources, skips the memory cache, disables animation and
 * caches all data on disk.
 */
package com.torlavik.live;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class ImageOptions {
    public static RequestOptions getRequestOptions(int load_error, int res_id) {

        return new RequestOptions().fitCenter().error(load_error).placeholder(res_id).skipMemoryCache(true).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public static RequestOptions getRequestCircleOptions(int load_error, int res_id) {

        return new RequestOptions().fitCenter().error(load_error).placeholder(res_id).circleCrop().skipMemoryCache(true).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * round is the corner radius handed to RoundedCorners, applied through transform after the
     * shared base options are set.
     */
    public static RequestOptions getRequestRoundOptions(int load_error, int res_id, int round) {
        RoundedCorners roundedCorners = new RoundedCorners(round);
        RequestOptions options = new RequestOptions().fitCenter().error(load_error).placeholder(res_id).skipMemoryCache(true);

        return options.transform(roundedCorners).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);

    }
}
