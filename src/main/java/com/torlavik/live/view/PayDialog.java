/*
 * Shows a bottom purchase sheet for either a chapter or a live session and lets the user pay
 * through WeChat or Alipay. The constructor picks the pay type from whichever entity is non-null,
 * builds a full-width dialog and registers the WeChat API. show then fills the views from that
 * entity. The pay button asks LiveNetRequest for order data. WeChat data becomes a PayReq sent to
 * the WeChat app. The Alipay order string runs through PayTask on a worker thread, and the result
 * comes back to mHandler, which posts an OrderEntity on EventBus when the status is 9000.
 */
package com.torlavik.live.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torlavik.entity.ChapterEntity;
import com.torlavik.entity.LiveEntity;
import com.torlavik.entity.OrderEntity;
import com.torlavik.kernel.R;
import com.torlavik.kernel.utils.ToastUtils;
import com.torlavik.live.LiveNetRequest;
import com.torlavik.live.entity.PayResult;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PayDialog implements View.OnClickListener {

    /**
     * The message what value that marks an Alipay result for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private IWXAPI api;
    private Context mContext;
    private ChapterEntity mChapterEntity;
    private LiveEntity mliveEntity;
    private LayoutInflater mInflater;
    private View mView;
    private Dialog mDialog;

    private ImageView mWxImage;
    private ImageView mApliyImage;
    private ImageView mImageView;
    private TextView mGoodsNameTextView;
    private TextView mDetailTextView;
    private TextView mPriceTextView;


    /**
     * mPayId and mPayType are sent to the backend unchanged; mPayType is 1 for a chapter and 0 for
     * a live session, and show reads the matching entity.
     */
    private long mPayId;
    private int mPayType;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        mDialog.dismiss();
                        OrderEntity orderEntity = new OrderEntity();
                        // Subscribers get an OrderEntity carrying only pay type 1; no id or amount
                        // is attached.
                        orderEntity.setPayType(1);
                        EventBus.getDefault().post(orderEntity);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    public PayDialog(Context context, ChapterEntity entity, LiveEntity liveEntity) {
        mContext = context;
        mChapterEntity = entity;
        mliveEntity = liveEntity;
        // The chapter wins when both entities are given; if both are null, liveEntity.getId()
        // throws, so callers must pass at least one.
        if (entity != null) {
            mPayType = 1;
            mPayId = entity.getId();
        } else {
            mPayType = 0;
            mPayId = liveEntity.getId();
        }
        mInflater = LayoutInflater.from(mContext);
        mDialog = new Dialog(mContext, R.style.dialog_common);
        mDialog.setCancelable(true);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = mInflater.inflate(R.layout.dialog_pay, null);
        mDialog.setContentView(mView);
        Window window = mDialog.getWindow();
        // Bottom gravity plus a width equal to the screen's pixel width makes the dialog span the
        // bottom edge.
        window.setGravity(Gravity.BOTTOM);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        android.view.WindowManager.LayoutParams p = window
                .getAttributes(); // 获取对话框当前的参数值
        p.width = dm.widthPixels; // 宽度填充屏幕
        window.setAttributes(p);
        api = WXAPIFactory.createWXAPI(mContext, null);
        // The app must be registered here before sendReq in wxPay can reach the WeChat app.
        api.registerApp("YOUR_WX_APP_ID");
        initView();
    }


    private void initView() {
        mView.findViewById(R.id.close).setOnClickListener(this);
        mImageView = mView.findViewById(R.id.image_view);
        mGoodsNameTextView = mView.findViewById(R.id.goods_name_text_view);
        mDetailTextView = mView.findViewById(R.id.detail_text_view);
        mPriceTextView = mView.findViewById(R.id.price_text_view);
        mWxImage = mView.findViewById(R.id.wx_image_view);
        mApliyImage = mView.findViewById(R.id.alipy_image_view);
        mWxImage.setOnClickListener(this);
        mApliyImage.setOnClickListener(this);
        mView.findViewById(R.id.pay_button).setOnClickListener(this);
        // WeChat starts preselected; the selected state of these two image views is the only
        // record of the chosen method, and onClick reads it.
        mWxImage.setSelected(true);
        mApliyImage.setSelected(false);
    }


    public void show() {
        if (mPayType == 0) {
            // Banner paths are relative, so the host prefix is prepended; the live price below has
            // no currency suffix, unlike the chapter price.
            Glide.with(mContext).load("https://px.example" + mliveEntity.getBannerUrl()).into(mImageView);
            mGoodsNameTextView.setText(mliveEntity.getTitle());
            mDetailTextView.setText(mliveEntity.getComments());
            mPriceTextView.setText("价格: " + String.valueOf(mliveEntity.getPrice()));
        } else {
            Glide.with(mContext).load("https://px.example" + mChapterEntity.getImageUrl()).into(mImageView);
            mGoodsNameTextView.setText(mChapterEntity.getTitle());
            mDetailTextView.setText(mChapterEntity.getCourseInfo());
            mPriceTextView.setText("价格: " + String.valueOf(mChapterEntity.getPrice()) + " ￥");
        }
        api.getWXAppSupportAPI();
        mDialog.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            mDialog.dismiss();
        } else if (view.getId() == R.id.wx_image_view) {
            mWxImage.setSelected(true);
            mApliyImage.setSelected(false);
        } else if (view.getId() == R.id.alipy_image_view) {
            mWxImage.setSelected(false);
            mApliyImage.setSelected(true);
        } else if (view.getId() == R.id.pay_button) {
            // The WeChat branch dismisses right after calling wxPay. The Alipay branch leaves the
            // dialog open until its callback dismisses it.
            if (mWxImage.isSelected()) {
                wxPay();
                mDialog.dismiss();
            } else {
                alipyPay();
            }
        }
    }

    private void wxPay() {
        LiveNetRequest.wxPay(mContext, String.valueOf(mPayId), mPayType, new LiveNetRequest.OnRequestResult() {
            @Override
            public void onResult(JSONObject msg) {
                // Code 301 shows the server's message and stops before any payment data is read.
                if (msg.getInteger("code") == 301) {
                    ToastUtils.showToast(mContext, msg.getString("msg"));
                    mDialog.dismiss();
                    return;
                }
                // The server's data fields map one to one onto PayReq; all of them, the sign
                // included, come from the backend.
                JSONObject jsonObject = msg.getJSONObject("data");
                PayReq request = new PayReq();
                request.appId = jsonObject.getString("appid");
                request.partnerId = jsonObject.getString("partnerid");
                request.prepayId = jsonObject.getString("prepayid");
                request.nonceStr = jsonObject.getString("noncestr");
                request.timeStamp = jsonObject.getString("timestamp");
                request.packageValue = jsonObject.getString("package");
                request.sign = jsonObject.getString("sign");
                request.extData = "app data"; // optional
                // sendReq returns whether the request was handed to WeChat; the toast shows only
                // then, but the dialog closes either way.
                if (api.sendReq(request)) {
                    ToastUtils.showToast(mContext, "调起支付");
                }
                mDialog.dismiss();
            }
        });
    }

    private void alipyPay() {
        LiveNetRequest.alipyPay(mContext, String.valueOf(mPayId), mPayType, new LiveNetRequest.OnRequestResult() {
            @Override
            public void onResult(final JSONObject msg) {
                if (msg.getInteger("code") == 301) {
                    ToastUtils.showToast(mContext, msg.getString("msg"));
                    mDialog.dismiss();
                    return;
                }
                mDialog.dismiss();
                final JSONObject jsonObject = msg.getJSONObject("data");
                // payV2 blocks until the user finishes in Alipay, so it runs on its own thread.
                // Casting mContext to Activity needs the dialog to have been built with an
                // Activity context.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        String orderInfo = jsonObject.getString("orderInfo");   // 订单信息
                        PayTask alipay = new PayTask((Activity) mContext);
                        // The true argument asks the Alipay SDK to show its own loading indicator
                        // while the payment starts.
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Log.i("msp", result.toString());
                        // The raw result map travels as msg.obj; handleMessage wraps it in
                        // PayResult to read the status.
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        });
    }

    /**
     * 弹框提示
     */
    private static void showAlert(Context ctx, String msg) {
        // Delegates with no dismiss listener.
        showAlert(ctx, msg, null);
    }

    /**
     * The alert has one confirm button with no action, so pressing it just dismisses the dialog
     * and fires onDismiss if given.
     */
    private static void showAlert(Context ctx, String msg, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(ctx)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .setOnDismissListener(onDismiss)
                .show();
    }
}
