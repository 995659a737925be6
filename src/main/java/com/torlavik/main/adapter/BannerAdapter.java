/*
 * Binds one BannerEntity into each ImageView page of a BGABanner, loading the entity's image path
 * with Glide after a fixed host prefix. Glide requests are tied to the Context passed to the
 * constructor.
 */
package com.torlavik.main.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.torlavik.main.entity.BannerEntity;

public class BannerAdapter implements BGABanner.Adapter<ImageView, BannerEntity> {

    //上下文
    private Context mContext;
    private RequestOptions options;

    public BannerAdapter(Context context) {
        this.mContext=context;
    }

    //项目(Item)填充方法
    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, BannerEntity model, int position) {
        // Center crop runs before corner rounding, so the corners are cut on the cropped bitmap.
        // The radius of 20 is in pixels, not dp.
        Glide.with(mContext).load("https://images.example"+model.getImageUrl())
                .apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(20)))
                .into(itemView);
    }
}
