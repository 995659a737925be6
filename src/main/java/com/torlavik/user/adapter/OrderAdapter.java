/*
 * Binds purchased orders into recycler_order_item rows: the image, title and content, the paid
 * amount as a two-decimal price, and a purchase line that joins the formatted pay time with a
 * payment label chosen from payType.
 */
package com.torlavik.user.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlavik.entity.OrderEntity;
import com.torlavik.kernel.utils.DateUtil;
import com.torlavik.kernel.utils.StringUtils;
import com.torlavik.user.R;

import java.text.DecimalFormat;
import java.util.Date;

public class OrderAdapter extends BaseQuickAdapter<OrderEntity, BaseViewHolder> {
    public OrderAdapter(){
        super(R.layout.recycler_order_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, OrderEntity item) {
        ImageView imageView = helper.getView(R.id.image_view);
        Glide.with(mContext).load("https://train.example"+item.getImageUrl()).into(imageView);
        helper.setText(R.id.title_text_view,item.getTitle());
        helper.setText(R.id.content_text_view,item.getContent());
        // An empty payMoney clears the price text so a recycled row does not keep an earlier
        // order's price; otherwise the string is parsed and formatted, so 12.5 shows as ￥12.50.
        if(!StringUtils.isEmpty(item.getPayMoney())){
            DecimalFormat df = new DecimalFormat("0.00");
            helper.setText(R.id.pay_text_view, "￥"+df.format(Double.valueOf(item.getPayMoney())));
        }else{
            helper.setText(R.id.pay_text_view, "");
        }
        // getPayTime is taken as epoch milliseconds for Date and formatted with the year-to-second
        // pattern.
        String time = DateUtil.date2Str(new Date(item.getPayTime()),DateUtil.FORMAT_YMDHMS);
        final String pattern = "购买于 %s | %s";
        final String formateTime =
                String.format(pattern, time, item.getPayType()==0 ? "微信支付":"支付宝支付");
        helper.setText(R.id.time_text_view,formateTime);
    }
}
