/*
 * Screen that either recovers a forgotten password or changes it, chosen by the injected type, by
 * first asking the server for a captcha for a phone number and then posting phone, new password
 * and captcha. onCreate injects the route extras, then initView reads type and wires the clicks,
 * and onClick routes them to getCode, ok or finish. A successful captcha request swaps the code
 * link for a 90-second countdown through startTimer, and onDestroy cancels it. Both requests show
 * the Loading dialog and dismiss it in either callback, toast the server's msg and treat code 200
 * as success.
 */
package com.torlavik.login.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.torlavik.kernel.PuApplication;
import com.torlavik.kernel.utils.StringUtils;
import com.torlavik.kernel.utils.ToastUtils;
import com.torlavik.login.R;
import com.torlavik.login.view.Loading;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

@Route(path = "/usr/change_pwd")
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag for the raw change-password response, written only in debug mode.
     */
    private final String TAG = ChangePasswordActivity.class.getSimpleName();

    private EditText mAccountEdit;
    private EditText mPwdEdit;
    private EditText mCodeEdit;
    private TextView mTimeTextView;
    private TextView mCodeTextView;
    private Loading mLoading;
    private Button mBtnOk;
    /**
     * Snapshots of the edit texts taken in ok() and getCode(); changePwd() sends these values
     * instead of reading the views again.
     */
    private String mAccountString;
    private String mPwdString;
    private String mCodeString;
    /**
     * Same object as this, used as the toast context inside the changePwd callbacks.
     */
    private AppCompatActivity mActivity;

    // 0: recover a forgotten password, otherwise: change the password
    @Autowired
    int type;
    /**
     * Countdown length in milliseconds; with one tick per 1,000 ms the code link stays hidden for
     * about 90 seconds.
     */
    private final int timer = 90000;
    /**
     * Holds the running countdown so onDestroy can cancel it; null until a captcha request first
     * succeeds.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .flymeOSStatusBarFontColor(R.color.colorPrimary)
                .fullScreen(true)
                .init();
        setContentView(R.layout.activity_change_password);

        // Must run before initView, which reads type; without it type keeps its default 0 and the
        // screen always shows the recover wording.
        ARouter.getInstance().inject(this);
        mActivity = this;
        mLoading = new Loading(this);
        initView();
    }

    private void initView() {
        mBtnOk = findViewById(R.id.ok);

        TextView tvTitle = findViewById(R.id.title);
        // Only 0 picks the recover wording; any other value, such as the 1 sent from the login
        // screen, picks the change wording.
        if(type == 0){
            tvTitle.setText("找回密码");
            mBtnOk.setText("找回密码");
        }else {
            tvTitle.setText("修改密码");
            mBtnOk.setText("修改密码");
        }


        mAccountEdit = findViewById(R.id.account_edit);
        mPwdEdit = findViewById(R.id.password_edit);
        mCodeEdit = findViewById(R.id.code_edit);
        mTimeTextView = findViewById(R.id.time_text_view);
        mCodeTextView = findViewById(R.id.code_text_view);
        // The code link requests a captcha, ok submits the form and back closes the screen, all
        // dispatched by onClick.
        findViewById(R.id.code_text_view).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.code_text_view) {
            getCode();
        } else if (view.getId() == R.id.ok) {
            ok();
        } else if (view.getId() == R.id.back_btn) {
            finish();
        }
    }

    /**
     * Checks the fields in the order phone, captcha, password and stops at the first empty one
     * with its own toast, so with phone and password filled but no captcha only the captcha toast
     * appears.
     */
    private void ok()
    {
        mAccountString = mAccountEdit.getText().toString();
        mPwdString = mPwdEdit.getText().toString();
        mCodeString = mCodeEdit.getText().toString();

        if (StringUtils.isEmpty(mAccountString)) {
            ToastUtils.showToast(this, "手机号不能为空");
            return;
        }
        if (StringUtils.isEmpty(mCodeString)) {
            ToastUtils.showToast(this, "验证码不能为空");
            return;
        }

        if (StringUtils.isEmpty(mPwdString)) {
            ToastUtils.showToast(this, "密码不能为空");
            return;
        }

        changePwd();

    }

    /**
     * Only the phone field is checked here; it is posted as phonenumber to the captcha endpoint.
     */
    private void getCode()
    {
        mAccountString = mAccountEdit.getText().toString();
        if (StringUtils.isEmpty(mAccountString)) {
            ToastUtils.showToast(this, "手机号不能为空");
            return;
        }

        mLoading.show();
        OkHttpUtils
                .post()
                .url("https://train.example/train/system/user/getUserCaptcha")
                .addParams("phonenumber", mAccountString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mLoading.dismiss();

                        ToastUtils.showToast(ChangePasswordActivity.this, "网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mLoading.dismiss();
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            // The server's msg is toasted before code is checked, so it shows on
                            // failure as well as success.
                            ToastUtils.showToast(ChangePasswordActivity.this, jsonObject.getString("msg"));
                            // getInteger yields an Integer, so a missing code throws when unboxed
                            // and lands in the catch with the data-error toast, as does a body
                            // that is not JSON.
                            int code = jsonObject.getInteger("code");
                            if (code == 200) {
                                // Hiding the code link while the countdown is visible blocks
                                // repeat captcha requests until onFinish brings it back.
                                mTimeTextView.setVisibility(View.VISIBLE);
                                mCodeTextView.setVisibility(View.GONE);
                                startTimer();
                            }
                        } catch (Exception e) {
                            ToastUtils.showToast(ChangePasswordActivity.this, "数据异常");
                        }
                    }
                });
    }

    /**
     * Sends the phone, newPassword and captcha snapshotted in ok(), so it is meant to run only
     * after ok() has checked them.
     */
    private void changePwd() {
        mLoading.show();
        OkHttpUtils
                .post()
                .url("https://train.example/train/system/user/appEditPwd")
                .addParams("phone", mAccountString)
                .addParams("newPassword", mPwdString)
                .addParams("captcha", mCodeString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        mLoading.dismiss();
                        ToastUtils.showToast(mActivity, "网络错误");
                    }

                    @Override
                    public void onResponse(String response, int i) {

                        // The raw response is logged only when PuApplication reports debug mode.
                        if (PuApplication.instance().isDebug())
                            Log.i(TAG, response);


                        mLoading.dismiss();

                        try {
                            JSONObject jsonObject = JSON.parseObject(response);

                            ToastUtils.showToast(mActivity, jsonObject.getString("msg"));
                            int code = jsonObject.getInteger("code");
                            if (code == 200) {
                                // Success closes this screen and returns to the screen that opened
                                // it.
                                finish();
                            }
                        } catch (Exception e) {
                            ToastUtils.showToast(mActivity, "数据异常");
                        }
                    }
                });
    }

    public void startTimer() {
        mTimer = new CountDownTimer(timer, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction: with 45,300 ms left the label shows 45, so
                // it counts down in whole seconds.
                String time = String.format("重新获取(%d)", millisUntilFinished / 1000);
                mTimeTextView.setText(time);
                mCodeTextView.setVisibility(View.GONE);
                mTimeTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                // When the countdown ends the code link returns so a new captcha can be requested.
                mTimeTextView.setVisibility(View.GONE);
                mCodeTextView.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating views of a destroyed screen; mTimer is still null
        // if no captcha request ever succeeded.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
