/*
 * Collects a referral's name and phone plus one of four team choices, then posts them as JSON
 * together with the first stored user's id. initView builds the form and hooks the submit button
 * to submit. submit checks both text fields, shows a loading dialog and sends the request. The
 * response handler dismisses the dialog, closes the screen when the body's "code" is 200, and
 * otherwise shows the server's "msg".
 */
package com.torlavik.user.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torlavik.entity.AdoDb;
import com.torlavik.entity.UserInfo;
import com.torlavik.kernel.PuApplication;
import com.torlavik.kernel.activity.BaseActivity;
import com.torlavik.kernel.utils.PreferencesUtils;
import com.torlavik.kernel.utils.StringUtils;
import com.torlavik.kernel.utils.ToastUtils;
import com.torlavik.kernel.view.TitleBar;
import com.torlavik.user.R;
import com.torlavik.login.view.Loading;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class RecommendActivity extends BaseActivity {

    private EditText mNameTextView;
    private EditText mPhoneTextView;
    private RadioButton mCk1;
    private RadioButton mCk2;
    private RadioButton mCk3;
    private RadioButton mCk4;

    protected TitleBar mTitleBar;
    private Loading mLoading;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend;
    }

    @Override
    public void initView() {
        mLoading = new Loading(this);

        mTitleBar = findViewById(R.id.titlebar);

        mTitleBar.setImmersive(false);


        mTitleBar.setLeftImageResource(R.mipmap.back_green);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTitle("我的推荐");

        mNameTextView = findViewById(R.id.name_edit_view);
        mPhoneTextView = findViewById(R.id.phone_edit_view);
        mCk1 = findViewById(R.id.chk1);
        mCk2 = findViewById(R.id.chk2);
        mCk3 = findViewById(R.id.chk3);
        mCk4 = findViewById(R.id.chk4);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

    }

    /**
     * Returns the number of the first checked button, tested in the order 1 to 4. If none is
     * checked it falls back to 1. If more than one were checked, the lowest number wins.
     */
    public int getCheck() {
        if (mCk1.isChecked())
            return 1;
        else if (mCk2.isChecked())
            return 2;
        else if (mCk3.isChecked())
            return 3;
        else if (mCk4.isChecked())
            return 4;
        return 1;
    }

    private void submit() {
        String name = mNameTextView.getText().toString();
        String phone = mPhoneTextView.getText().toString();
        // The name is checked before the phone, so with both empty only the name prompt appears
        // and nothing is sent.
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showToast(this, "请输入请输入推荐人姓名");
            return;
        }
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "请输入推荐人电话");
            return;
        }

        // Needs at least one stored user; the userId is taken from the first row of the user
        // table.
        List<UserInfo> userInfoList = AdoDb.instance(this).getUserInfoDao().loadAll();

        Map<String, Object> map = new HashMap<>();
        map.put("referrerName", name);
        map.put("referrerPhone", phone);
        // userId keeps whatever type getUserId returns, while teamId is sent as a string. With the
        // second button checked, the body carries "teamId":"2".
        map.put("userId", userInfoList.get(0).getUserId());
        map.put("teamId", String.valueOf(getCheck()));



        // The dialog is shown before the request and dismissed first in both callbacks, so it
        // closes after a network error, a success or a malformed body.
        mLoading.show();
        OkHttpUtils.postString()
                .url("https://portal.example/api/me/refrrer")
                .addHeader("Auth-Token", PreferencesUtils.getString(this, "token"))
                .content(JSON.toJSON(map).toString())
                .mediaType(MediaType.parse("application/json"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mLoading.dismiss();
                        ToastUtils.showToast(RecommendActivity.this, "网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mLoading.dismiss();

                        try {

                            JSONObject jsonObject = JSON.parseObject(response);
                            if (PuApplication.instance().isDebug()) {
                            }
                            // getInteger returns an Integer, so a body without "code" unboxes
                            // null, throws, and ends in the data-error toast.
                            int code = jsonObject.getInteger("code");
                            // Only code 200 closes the screen. Any other code keeps the form open
                            // and shows the server's "msg".
                            if (code == 200) {
                                ToastUtils.showToast(mActivity, "感谢您的推荐，星禾工作人员稍后会联系您推荐的学员!");
                                finish();
                            } else {
                                ToastUtils.showToast(mActivity, jsonObject.getString("msg"));
                            }

                        } catch (Exception e) {
                            ToastUtils.showToast(mActivity, "数据异常");
                        }
                    }
                });

    }

    @Override
    protected void initData() {

    }
}
