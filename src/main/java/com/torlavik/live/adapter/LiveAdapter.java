/*
 * Binds live sessions into a multi-type list. Each LiveEntity's item type picks one of two
 * layouts, and both layouts are filled with the same title, speaker, price and banner.
 */
package com.torlavik.live.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlavik.entity.LiveEntity;
import com.torlavik.live.R;

import java.util.ArrayList;

/**
 * 直播列表：第一项（类型 1）为占满一行的精选大卡片，其余两列排列
 */
public class LiveAdapter extends BaseMultiItemQuickAdapter<LiveEntity, BaseViewHolder> {

    public LiveAdapter(Context context) {
        // Starts with an empty list that is filled later through the base adapter.
        super(new ArrayList<LiveEntity>());
        mContext = context;
        // Type 0 uses recycler_first_live and type 1 uses recycler_live_top. The LiveEntity's item
        // type decides which applies.
        addItemType(0, R.layout.recycler_first_live);
        addItemType(1, R.layout.recycler_live_top);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveEntity item) {
        // convert does not check the type, so both layouts must contain every view id used here.
        helper.setText(R.id.title_text_view, item.getTitle());
        helper.setText(R.id.title1_text_view, "讲师:" + item.getSpeakerName());
        // A price of 0 shows 免费. Otherwise the number is joined as text, so 9.9 shows as 价格:9.9 ￥.
        helper.setText(R.id.title2_text_view, item.getPrice() == 0 ? "免费" : "价格:" + item.getPrice() + " ￥");
        ImageView bannerImage = helper.getView(R.id.image_view);
        // bannerUrl is a path appended to the fixed media host.
        Glide.with(mContext).load("https://media.example" + item.getBannerUrl()).into(bannerImage);
    }
}
