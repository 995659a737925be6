/*
 * Binds NewsEntity rows into the news layout: the title, the first description line, and an image
 * that Glide loads from a fixed host prefix plus the entity's image path, with no transformation
 * requested.
 */
package com.torlavik.main.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlavik.entity.NewsEntity;
import com.torlavik.main.R;

public class FirstNewsAdapter extends BaseQuickAdapter<NewsEntity, BaseViewHolder> {

    public FirstNewsAdapter() {
        super(R.layout.recycler_first_news);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsEntity item) {
        helper.setText(R.id.title_text_view,item.getTitle());
        helper.setText(R.id.one_text_view,item.getDescription1());
        ImageView bannerImage = helper.getView(R.id.image_view);
        Glide.with(mContext).load("https://images.example"+item.getImageUrl())
                .into(bannerImage);
    }
}
