/*
 * Fills each course row in a recycler list from a CourseEntity. Title and content go straight into
 * text views. A non-empty creation time is parsed and rewritten in the DateUtil.FORMAT_YMD
 * pattern. The image is loaded asynchronously with Glide.
 */
package com.torlavik.course.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlavik.entity.CourseEntity;
import com.torlavik.kernel.utils.DateUtil;
import com.torlavik.kernel.utils.StringUtils;

import java.util.Date;

public class CourseAdapter extends BaseQuickAdapter<CourseEntity, BaseViewHolder> {

    public CourseAdapter() {
        super(com.torlavik.course.R.layout.recycler_course);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseEntity item) {
        helper.setText(com.torlavik.course.R.id.title_text_view, item.getTitle());
        helper.setText(com.torlavik.course.R.id.detail_text_view, item.getContent());
        String createTime = item.getCreatetime();
        // An empty creation time skips the update, so the time view keeps whatever text it already
        // holds.
        if (!StringUtils.isEmpty(createTime)) {
            Date date = DateUtil.parse(createTime);
            helper.setText(com.torlavik.course.R.id.time_text_view, DateUtil.date2Str(date, DateUtil.FORMAT_YMD));
        }

        ImageView view = helper.getView(com.torlavik.course.R.id.image_view);
        // The entity's image path is appended to a fixed base string, so it must hold only the
        // part after that base.
        Glide.with(mContext)
                .asBitmap()
                .load("https://train.example" + item.getImageUrl())
                .fitCenter()
                .into(view);
    }

}
