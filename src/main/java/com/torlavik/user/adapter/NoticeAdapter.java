/*
 * Binds news items into recycler_notice rows: title and description text, plus an image that Glide
 * loads from the item's relative image path joined to the site host.
 */
package com.torlavik.user.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlavik.entity.NewsEntity;
import com.torlavik.user.R;

public class NoticeAdapter extends BaseQuickAdapter<NewsEntity, BaseViewHolder> {
    public NoticeAdapter(){
        super(R.layout.recycler_notice);
    }


    @Override
    protected void convert(BaseViewHolder helper, NewsEntity item) {
        helper.setText(R.id.title_text_view,item.getTitle());
        helper.setText(R.id.detail_text_view,item.getDescription1());
        ImageView imageView = helper.getView(R.id.image_view);
        // The host is prepended as is, so a value such as /upload/a.png yields the full image
        // address directly.
        Glide.with(mContext).load("https://train.example"+item.getImageUrl()).into(imageView);
    }
}
