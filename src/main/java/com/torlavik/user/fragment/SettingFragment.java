/*
 * The 我的 page. When its view is created, it binds the rows and registers on EventBus. It then
 * fetches the user's info. On code 200 it stores that info as the only saved user and posts it,
 * and the subscriber fills the name, phone and avatar. Row taps open the matching screens; the
 * order row first fetches the order list and passes it along.
 */
package com.torlavik.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.torlavik.entity.AdoDb;
import com.torlavik.entity.OrderEntity;
import com.torlavik.entity.UserInfo;
import com.torlavik.kernel.fragment.BaseFragment;
import com.torlavik.user.ImageOptions;
import com.torlavik.user.R;
import com.torlavik.user.UserNetRequest;
import com.torlavik.user.activity.AboutActivity;
import com.torlavik.user.activity.EditUserActivity;
import com.torlavik.user.activity.MyClassActivity;
import com.torlavik.user.activity.MyLiveActivity;
import com.torlavik.user.activity.MyOrderActivity;
import com.torlavik.user.activity.NoticeActivity;
import com.torlavik.user.activity.RecommendActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * 我的
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private ImageView mHeadImageView;
    private TextView mNickTextView, mPhoneTextView;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView() {
        // Registered while the view is built and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        mHeadImageView = mRootView.findViewById(R.id.head_image_view);
        mNickTextView = mRootView.findViewById(R.id.nick_name_text_view);
        mPhoneTextView = mRootView.findViewById(R.id.phone_text_view);
        mRootView.findViewById(R.id.user_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.my_class_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.my_live_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.my_order_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.notice_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.recommend_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.about_layout).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        UserNetRequest.loadMyInfo(mActivity, new UserNetRequest.OnRequestResult() {
            @Override
            public void onResult(JSONObject jsonObject) {
                // Only code 200 counts as success. Any other response leaves both the screen and
                // the stored user unchanged.
                if (jsonObject.getInteger("code") != 200) {
                    return;
                }
                UserInfo userInfo = JSON.parseObject(jsonObject.getString("data"), UserInfo.class);
                // deleteAll followed by insertOrReplace leaves the table holding exactly one row,
                // the current user.
                AdoDb.instance(mActivity).getUserInfoDao().deleteAll();
                AdoDb.instance(mActivity).getUserInfoDao().insertOrReplace(userInfo);
                // Posting delivers the info to onMessageEvent on the main thread whichever thread
                // this callback runs on, and any other UserInfo subscriber receives it too.
                EventBus.getDefault().post(userInfo);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfo userInfo) {
        // The avatar is a path appended to the server host. gray_avatar is passed as both of the
        // circle options' images.
        mNickTextView.setText(userInfo.getNickName());
        mPhoneTextView.setText(userInfo.getPhonenumber());
        Glide.with(mActivity).load("https://px.training.example" + userInfo.getAvatar()).apply(ImageOptions.getRequestCircleOptions(R.drawable.gray_avatar, R.drawable.gray_avatar)).into(mHeadImageView);
    }

    @Override
    public void onClick(View view) {
        // Each branch sets the target class on one shared Intent. The final else handles
        // about_layout and any other id.
        Intent intent = new Intent();
        if (view.getId() == R.id.user_layout) {
            intent.setClass(mActivity, EditUserActivity.class);
        } else if (view.getId() == R.id.my_class_layout) {
            intent.setClass(mActivity, MyClassActivity.class);
        } else if (view.getId() == R.id.my_live_layout) {
            intent.setClass(mActivity, MyLiveActivity.class);
        } else if (view.getId() == R.id.my_order_layout) {
            // The order screen opens from the network callback instead. Returning here skips
            // startActivity on an Intent that has no target class.
            loadMyOrder();
            return;
        } else if (view.getId() == R.id.notice_layout) {
            intent.setClass(mActivity, NoticeActivity.class);
        } else if (view.getId() == R.id.recommend_layout) {
            intent.setClass(mActivity, RecommendActivity.class);
        } else {
            intent.setClass(mActivity, AboutActivity.class);
        }
        startActivity(intent);
    }

    private void loadMyOrder() {
        UserNetRequest.loadMyOrder(mActivity, new UserNetRequest.OnRequestResult() {
            @Override
            public void onResult(JSONObject jsonObject) {
                Bundle bundle = new Bundle();
                // The "rows" array is parsed into OrderEntity objects and copied into an
                // ArrayList, so the whole list can be put into the Bundle as Serializable.
                bundle.putSerializable("orderList", new ArrayList<>(JSON.parseArray(jsonObject.getString("rows"), OrderEntity.class)));
                Intent intent = new Intent(mActivity, MyOrderActivity.class);
                // The list travels inside a Bundle under "data", under the key "orderList".
                intent.putExtra("data", bundle);
                startActivity(intent);
            }
        });
    }
}
