/*
 * Lets the user change the nickname. The current name arrives as the "content" extra and is shown
 * only as a hint. The title bar's save action validates the input and posts it as JSON to the
 * profile endpoint while a loading dialog is shown. On code 200 the returned user data replaces
 * the locally stored UserInfo row and is posted on EventBus so listeners such as EditUserActivity
 * refresh; then the screen closes.
 */
package com.torlavik.user.activity;

import android.view.View;
import android.widget.EditText;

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
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;

public class EditPersonalnfoActivity extends BaseActivity {
    protected TitleBar mTitleBar;
    private EditText inputEditView;
    /**
     * Holds the incoming nickname. It is used only as the input's hint, so the field starts empty.
     */
    private String oldContent;
    protected Loading mLoading;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_personalnfo;
    }

    @Override
    public void initView() {
        mLoading = new Loading(mActivity);
        inputEditView=findViewById(R.id.input_edit_view);
        oldContent=getIntent().getStringExtra("content");
        inputEditView.setHint(oldContent);
        mTitleBar=findViewById(R.id.titlebar);
        mTitleBar.setImmersive(false);
        mTitleBar.setLeftImageResource(R.mipmap.back_green);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitleBar.addAction(new TitleBar.TextAction("保存"){
            @Override
            public void performAction(View view) {
                submit();
            }
        });
        mTitleBar.setLeftText("修改昵称");

    }
    public void submit() {

        // validate
        String content = inputEditView.getText().toString();
        // Blank input stops here with a toast, so an empty nickname is never sent.
        if (StringUtils.isEmpty(content)) {
            ToastUtils.showToast(this, "输入内容不能为空");
            return;
        }
        Map<String,String> map=new HashMap<>();
        map.put("nickName",inputEditView.getText().toString());
        // Both callback paths below dismiss this dialog first, whether the request fails or the
        // body cannot be parsed.
        mLoading.show();
        OkHttpUtils
                .postString()
                .url("https://px.training.example/api/system/user/profile")
                .addHeader("Auth-Token",PreferencesUtils.getString(this,"token"))
                .content(JSON.toJSON(map).toString())
                .mediaType(MediaType.parse("application/json"))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mLoading.dismiss();
                        ToastUtils.showToast(EditPersonalnfoActivity.this,"网络错误");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mLoading.dismiss();
                        try {
                            PuApplication.instance().isDebug();
                            JSONObject jsonObject = JSON.parseObject(response);
                            int code = jsonObject.getInteger("code");
                            // Any other code leaves the screen open without a message, while
                            // network and parse failures both toast.
                            if (code == 200) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                UserInfo userInfo = JSON.parseObject(object.toString(), UserInfo.class);
                                // Clearing the table before inserting keeps exactly one user row,
                                // which EditUserActivity reads back as element 0 of loadAll.
                                AdoDb.instance(mActivity).getUserInfoDao().deleteAll();
                                AdoDb.instance(mActivity).getUserInfoDao().insertOrReplace(userInfo);
                                // Posting the UserInfo object lets EditUserActivity.onMessageEvent
                                // show the new nickname after this screen finishes.
                                EventBus.getDefault().post(userInfo);
                                finish();
                            }


                        } catch (Exception e) {
                            // Also reached when code or data is missing from the body, because the
                            // unboxing or the toString call then throws.
                            ToastUtils.showToast(EditPersonalnfoActivity.this, "数据异常");
                        }

                    }
                });
    }

    @Override
    protected void initData() {

    }
}
