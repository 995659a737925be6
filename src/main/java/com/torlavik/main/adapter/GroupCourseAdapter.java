/*
 * Binds CourseEntity rows into the group course layout: title, content text and an image that
 * Glide loads from a fixed host prefix plus the entity's image path.
 */
package com.torlavik.main.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlavik.entity.CourseEntity;
import com.torlavik.kernel.utils.DensityUtils;
import com.torlavik.main.R;

public class GroupCourseAdapter extends BaseQuickAdapter<CourseEntity, BaseViewHolder> {

    public GroupCourseAdapter() {
        super(R.layout.recycler_group_course);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseEntity item) {
        helper.setText(R.id.title_text_view,item.getTitle());
        helper.setText(R.id.detail_text_view,item.getContent());
        ImageView imageView = helper.getView(R.id.image_view);
        // The corner radius is 5 dp converted to pixels through DensityUtils for the current
        // screen density. This keeps the rounding at the same physical size across screens, unlike
        // the fixed pixel radius used for banners.
        Glide.with(mContext).load("https://images.example" + item.getImageUrl())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dip2px(mContext, 5.0F))))
                .into(imageView);
    }
}
