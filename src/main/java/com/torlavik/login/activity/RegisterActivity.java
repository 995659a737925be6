/*
 * Registration screen: the user must tick the privacy box, request a captcha for a phone number,
 * then submit phone, password and captcha to the register endpoint. onCreate injects the route
 * extras and wires the clicks; onClick checks the box before both getCode and ok, and ticking the
 * box opens PrivacyDialog, whose answer sets the box. A successful captcha request hides the code
 * link behind a 90-second countdown that onDestroy cancels. Each request shows Loading, dismisses
 * it in both callbacks, toasts the server's msg and treats code 200 as success.
 */
package com.torlavik.login.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.torlavik.kernel.utils.StringUtils;
import com.torlavik.kernel.utils.ToastUtils;
import com.torlavik.login.R;
import com.torlavik.login.view.Loading;
import com.torlavik.login.view.PrivacyDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

@Route(path = "/usr/register")
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText mAccountEdit;
    private EditText mPwdEdit;
    private EditText mCodeEdit;
    private TextView mTimeTextView;
    private TextView mCodeTextView;
    /**
     * Consent flag that gates both network actions; the user's tap sets it first and the dialog's
     * answer may then overwrite it.
     */
    private CheckBox mPrivacyCheckBox;
    private Loading mLoading;
    private Button mBtnOk;
    private String mAccountString;
    private String mPwdString;
    private String mCodeString;
    /**
     * Same object as this, used as the toast context in onClick.
     */
    private AppCompatActivity mActivity;

    @Autowired
    int type;
    /**
     * Countdown length in milliseconds; ticking every 1,000 ms keeps the code link hidden for
     * about 90 seconds.
     */
    private final int timer = 90000;
    /**
     * Holds the running countdown for onDestroy; null until a captcha request first succeeds.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .flymeOSStatusBarFontColor(R.color.colorPrimary)
                .fullScreen(true)
                .init();
        setContentView(R.layout.activity_register);

        // Fills type from the launching intent extras, leaving 0 when none was passed.
        ARouter.getInstance().inject(this);
        mActivity = this;
        mLoading = new Loading(this);
        initView();
    }

    private void initView()
    {
        mBtnOk = findViewById(R.id.ok);
        mAccountEdit = findViewById(R.id.account_edit);
        mPwdEdit = findViewById(R.id.password_edit);
        mCodeEdit = findViewById(R.id.code_edit);
        mTimeTextView = findViewById(R.id.time_text_view);
        mCodeTextView = findViewById(R.id.code_text_view);
        mPrivacyCheckBox = findViewById(R.id.privacy_check_box);
        findViewById(R.id.code_text_view).setOnClickListener(this);
        // The submit button uses the login_button id, and onClick matches that id to start
        // registration.
        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.privacy_check_box).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.code_text_view) {
            // With the box unchecked the captcha request is blocked and a consent toast is shown
            // instead.
            if(!mPrivacyCheckBox.isChecked()){
                ToastUtils.showToast(mActivity, "请您同意隐私服务条款");
                return;
            }
            getCode();
        } else if (view.getId() == R.id.login_button) {
            if(!mPrivacyCheckBox.isChecked()){
                ToastUtils.showToast(mActivity, "请您同意隐私服务条款");
                return;
            }
            ok();
        } else if (view.getId() == R.id.back_btn) {
            finish();
        }else if (view.getId() == R.id.privacy_check_box){
            // The box has already toggled when this runs, so the dialog opens only when the tap
            // checked it; unchecking needs no confirmation.
            if(mPrivacyCheckBox.isChecked()){
                showPrivacy();
            }
        }
    }

    /**
     * The dialog callback writes the user's choice back to the box, so declining leaves it
     * unchecked and both actions stay blocked.
     */
    private void showPrivacy(){
        PrivacyDialog dialog = new PrivacyDialog(this, new PrivacyDialog.IPrivacy() {
            @Override
            public void onSel(boolean isOk) {
                mPrivacyCheckBox.setChecked(isOk);
            }
        });
        dialog.show();
    }

    /**
     * Checks phone, captcha and password in that order, stopping at the first empty one with its
     * own toast before register() is called.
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

        register();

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

                        ToastUtils.showToast(RegisterActivity.this, "网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mLoading.dismiss();
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            // The server's msg is toasted before code is checked, so it appears on
                            // failure too.
                            ToastUtils.showToast(RegisterActivity.this, jsonObject.getString("msg"));
                            // A missing code throws when the Integer is unboxed, which sends the
                            // response to the data-error toast, as does a body that is not JSON.
                            int code = jsonObject.getInteger("code");
                            if (code == 200) {
                                // Hiding the code link while the countdown is visible blocks
                                // repeat requests until onFinish restores it.
                                mTimeTextView.setVisibility(View.VISIBLE);
                                mCodeTextView.setVisibility(View.GONE);
                                startTimer();
                            }
                        } catch (Exception e) {
                            ToastUtils.showToast(RegisterActivity.this, "数据异常");
                        }
                    }
                });
    }

    /**
     * Sends the values snapshotted in ok(), with the phone under the key phonenumber, so it is
     * meant to run only after ok() has checked them.
     */
    private void register() {
        mLoading.show();
        OkHttpUtils
                .post()
                .url("https://train.example/train/system/user/register")
                .addParams("phonenumber", mAccountString)
                .addParams("password", mPwdString)
                .addParams("captcha", mCodeString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mLoading.dismiss();
                        ToastUtils.showToast(RegisterActivity.this, "网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mLoading.dismiss();
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            ToastUtils.showToast(RegisterActivity.this, jsonObject.getString("msg"));
                            int code = jsonObject.getInteger("code");


                            if (code == 200) {
                                // Success closes the screen and returns to the screen that opened
                                // it, such as login.
                                finish();
                            }
                        } catch (Exception e) {
                            ToastUtils.showToast(RegisterActivity.this, "数据异常");
                        }
                    }
                });
    }

    public void startTimer() {
        mTimer = new CountDownTimer(timer, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction: with 45,300 ms left the label shows 45.
                String time = String.format("重新获取(%d)", millisUntilFinished / 1000);
                mTimeTextView.setText(time);
                mCodeTextView.setVisibility(View.GONE);
                mTimeTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                // When the countdown ends the code link comes back so a new captcha can be
                // requested.
                mTimeTextView.setVisibility(View.GONE);
                mCodeTextView.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching views of a destroyed screen; mTimer is null if no
        // captcha request ever succeeded.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
