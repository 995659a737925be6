/*
 * Drives a multi-type home list in which the constructor maps item type 1 to the banner layout and
 * type 2 to the catalog layout. Binding does work only for type 1, which fills a BGABanner with
 * three copies of a local drawable and sets it to play on its own. Type 2 rows show their layout
 * as inflated.
 */
package com.torlavik.main.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGALocalImageSize;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlavik.main.R;
import com.torlavik.main.entity.HomeItemEntity;

import java.util.ArrayList;

public class HomeMultipleRecycleAdapter extends BaseMultiItemQuickAdapter<HomeItemEntity, BaseViewHolder> {

    public HomeMultipleRecycleAdapter() {
        // The list starts empty, so no rows appear until data is supplied.
        super(new ArrayList<HomeItemEntity>());
        addItemType(1, R.layout.first_banner);
        addItemType(2, R.layout.first_catalog_one);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeItemEntity item) {
        if (holder.getItemViewType() == 1) {
            loadBanner(holder,item);
        }
    }

    //添加项目中的banner以及填充数据
    private void loadBanner(BaseViewHolder holder,HomeItemEntity item) {
        BGABanner banner = holder.getView(R.id.banner_view);
        banner.setData(new BGALocalImageSize(670,350,670f,350f), ImageView.ScaleType.CENTER_CROP, R.drawable.welcome, R.drawable.welcome, R.drawable.welcome);
        banner.setAutoPlayAble(true);
        // Page clicks reach this delegate but trigger nothing.
        banner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
            }
        });
    }
}
