/*
 * Fills each course row from a CourseEntity with a title, an image that Glide loads from a fixed
 * host prefix plus the entity's image path, and like and play counters. The counters are drawn at
 * random on every bind, so they change whenever a row is rebound.
 */
package com.torlavik.main.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlavik.entity.CourseEntity;
import com.torlavik.main.R;

import java.util.Random;

public class FirstCourseAdapter extends BaseQuickAdapter<CourseEntity, BaseViewHolder> {

    public FirstCourseAdapter() {
        super(R.layout.recycler_first_course);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseEntity item) {
        ImageView imageView = helper.getView(R.id.image_view);
        // The title view id comes from the course module's R class, not this module's.
        helper.setText(com.torlavik.course.R.id.title_text_view,item.getTitle());
        Glide.with(mContext).asBitmap()
                .load("https://images.example"+item.getImageUrl())
                .fitCenter().into(imageView);
        // Displayed like/play counts are random values between 1000 and 5000
        Random random1 = new Random();
        // nextInt(5000) gives 0 to 4999, which is taken modulo 4001 and then shifted by 1000. For
        // example, 4500 becomes 499 and then 1499, and 4000 becomes 5000.
        int number1 = (random1.nextInt(5000) % (5000 - 1000 + 1) + 1000);
        helper.setText(R.id.like_text_view,String.valueOf(number1));
        Random random2 = new Random();
        int number2 = (random2.nextInt(5000) % (5000 - 1000 + 1) + 1000);
        helper.setText(R.id.play_text_view,String.valueOf(number2));
    }
}
