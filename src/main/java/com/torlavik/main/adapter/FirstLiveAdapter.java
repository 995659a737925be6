/*
 * Binds LiveEntity rows: the title, the speaker name and price with fixed Chinese labels, and a
 * banner image that Glide loads from a fixed host prefix plus the entity's banner path. Taps on
 * the image are handed, with that row's entity, to the OnLiveClick callback given in the
 * constructor, so the list's owner decides what a tap does.
 */
package com.torlavik.main.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlavik.entity.LiveEntity;
import com.torlavik.main.R;

public class FirstLiveAdapter extends BaseQuickAdapter<LiveEntity, BaseViewHolder> {

    public FirstLiveAdapter(OnLiveClick onLiveClick) {
        super(R.layout.recycler_first_live);
        this.onLiveClick=onLiveClick;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveEntity item) {
        helper.setText(R.id.title_text_view,item.getTitle());
        helper.setText(R.id.title1_text_view,"讲师:"+item.getSpeakerName());
        helper.setText(R.id.title2_text_view,"价格:"+item.getPrice()+" ￥");
        ImageView bannerImage = helper.getView(R.id.image_view);
        Glide.with(mContext).load("https://images.example"+item.getBannerUrl())
                .into(bannerImage);
        helper.setOnClickListener(R.id.image_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLiveClick.onClick(item);
            }
        });
    }
    /**
     * Implemented by the list's owner to receive the live item whose image was tapped.
     */
    public interface OnLiveClick {
        public void onClick(LiveEntity item);
    }
    private OnLiveClick onLiveClick;
}
