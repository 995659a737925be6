/*
 * Login screen: it prefills the phone number from the first stored user record, posts name and
 * password to the login endpoint, and on code 200 saves the phone and the returned token to
 * preferences, opens the main route and closes itself. onCreate installs the OkHttpUtils client
 * with request logging and 10-second connect and read timeouts before any request is made. onClick
 * sends the other links to the change-password route with type 1 or 0, or to the register route.
 */
package com.torlavik.login.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.torlavik.entity.AdoDb;
import com.torlavik.entity.UserInfo;
import com.torlavik.kernel.PuApplication;
import com.torlavik.kernel.utils.PreferencesUtils;
import com.torlavik.kernel.utils.StringUtils;
import com.torlavik.kernel.utils.ToastUtils;
import com.torlavik.login.R;
import com.torlavik.login.view.Loading;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = LoginActivity.class.getSimpleName();

    private EditText mAccountEdit;
    private EditText mPwdEdit;
    private Loading mLoading;
    /**
     * Values read from the edits in startLogin; the success callback saves mAccountString, so it
     * holds the phone that was actually submitted.
     */
    private String mAccountString;
    private String mPwdString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .flymeOSStatusBarFontColor(R.color.colorPrimary)
                .fullScreen(true)
                .init();
        setContentView(R.layout.activity_login);

        // Sets the client that later OkHttpUtils requests go through: 10,000 ms connect and read
        // timeouts and a logger tagged with this class name.
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor(TAG))
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build());

        mLoading = new Loading(this);
        initView();
    }

    private void initView() {
        mAccountEdit = findViewById(R.id.account_edit);
        mPwdEdit = findViewById(R.id.password_edit);
        findViewById(R.id.code_text_view).setOnClickListener(this);
        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.forget_pwd_text_view).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);

        // Prefill the account with the phone number of the stored user
        List<UserInfo> list = AdoDb.instance(LoginActivity.this).getUserInfoDao().loadAll();
        // An empty table leaves the field blank; with several rows only the first one is used.
        if (list.size() > 0) {
            mAccountEdit.setText(list.get(0).getPhonenumber());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.code_text_view) {
            // Type 1 opens the password screen in change mode.
            ARouter.getInstance()
                    .build("/usr/change_pwd")
                    .withInt("type", 1)
                    .navigation();
        } else if (view.getId() == R.id.login_button) {
            startLogin();
        } else if (view.getId() == R.id.forget_pwd_text_view) {
            // Type 0 opens the same screen in recover mode.
            ARouter.getInstance()
                    .build("/usr/change_pwd")
                    .withInt("type", 0)
                    .navigation();
        } else if (view.getId() == R.id.register_btn) {
            ARouter.getInstance()
                    .build("/usr/register")
                    .navigation();
        }

    }


    /**
     * Checks username, then password, stopping at the first empty one with its toast, and then
     * posts both as name and password with the Loading dialog shown until a callback dismisses it.
     */
    public void startLogin() {

        mAccountString = mAccountEdit.getText().toString();
        mPwdString = mPwdEdit.getText().toString();

        if (StringUtils.isEmpty(mAccountString)) {
            ToastUtils.showToast(this, "用户名不能为空");
            return;
        }

        if (StringUtils.isEmpty(mPwdString)) {
            ToastUtils.showToast(this, "密码不能为空");
            return;
        }

        mLoading.show();
        OkHttpUtils
                .post()
                .url("https://train.example/train/login")
                .addParams("name", mAccountString)
                .addParams("password", mPwdString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        mLoading.dismiss();
                        ToastUtils.showToast(LoginActivity.this, "网络错误");
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        mLoading.dismiss();
                        try {
                            // Logging sits inside the try, so the response is logged before
                            // parsing and any parse failure still ends in the catch.
                            if (PuApplication.instance().isDebug())
                                Log.i(TAG, response);

                            JSONObject jsonObject = JSON.parseObject(response);
                            ToastUtils.showToast(LoginActivity.this, jsonObject.getString("msg"));
                            // A missing code throws when the Integer is unboxed, so such a
                            // response goes to the data-error toast instead of being treated as
                            // failure silently.
                            int code = jsonObject.getInteger("code");
                            if (code == 200) {
                                // Phone and token are stored only on success; the token is read
                                // from the top level of the response, beside code and msg.
                                PreferencesUtils.putString(LoginActivity.this,"phone",mAccountString);
                                PreferencesUtils.putString(LoginActivity.this,"token",jsonObject.getString("token"));
                                ARouter.getInstance()
                                        .build("/app/main")
                                        .navigation();
                                // Finishing takes login off the back stack, so going back from the
                                // main screen does not return here.
                                finish();
                            }
                        }catch (Exception e){
                            // String.valueOf turns a null exception message into the text "null"
                            // for the log.
                            Log.i(TAG, String.valueOf(e.getMessage()));
                            ToastUtils.showToast(LoginActivity.this, "数据异常");
                        }
                    }
                });
    }
}
