/*
 * Runs LoginActivity, RegisterActivity and ChangePasswordActivity against BackendServer, reading
 * the results from toasts and from stored preferences. The shows helper is the common step: it
 * clears the recorded toasts, clicks, waits for any toast and checks whether the expected one was
 * among them. Registration and password change read the captcha the server issued through
 * captchaOf, and each test uses its own phone numbers.
 */
package com.torlavik.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.torlavik.kernel.utils.PreferencesUtils;
import com.torlavik.login.activity.ChangePasswordActivity;
import com.torlavik.login.activity.LoginActivity;
import com.torlavik.login.activity.RegisterActivity;
import com.torlavik.puyao.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** Sign in, register and password change through the login screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private BackendServer mServer;

    @Before
    public void setUp() {
        mServer = Backend.server();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view, waits for the answer's message and says whether it was the expected one. */
    private static boolean shows(Activity activity, int viewId, String message) {
        // Without the reset, a toast from an earlier step would end the wait at once. The result
        // only says the message appeared since the reset, not that it was the latest toast.
        ShadowToast.reset();
        activity.findViewById(viewId).performClick();
        Backend.await("the server's answer", () -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.showedToast(message);
    }

    /** Signs in through LoginActivity; says whether the server accepted it. */
    private static LoginActivity signIn(String phone, String password, String message) {
        // A new LoginActivity is made on each call and is left open when the sign-in fails.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.account_edit, phone);
        type(login, R.id.password_edit, password);
        // The expected message doubles as the assertion's failure text.
        assertTrue(message, shows(login, R.id.login_button, message));
        return login;
    }

    /** Opens the screen LoginActivity navigates to through ARouter when the view is clicked. */
    private static Intent navigatedFromLogin(int viewId) {
        Robolectric.setupActivity(LoginActivity.class).findViewById(viewId).performClick();
        // Idling lets the ARouter navigation started by the click run before its intent is popped.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void signIn() {
        LoginActivity login = signIn(Backend.PHONE, "wrong", "用户不存在/密码错误");
        // After a rejected sign-in the stored token stays empty and the screen stays open. After a
        // successful one the phone is stored, the token is set and the screen finishes.
        assertEquals("", PreferencesUtils.getString(login, "token"));
        assertFalse(login.isFinishing());

        login = signIn(Backend.PHONE, Backend.PASSWORD, "登录成功");
        assertEquals(Backend.PHONE, PreferencesUtils.getString(login, "phone"));
        assertFalse(PreferencesUtils.getString(login, "token").isEmpty());
        assertTrue(login.isFinishing());
    }

    @Test
    public void register() {
        Intent intent = navigatedFromLogin(R.id.register_btn);
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        String phone = "13700001111";
        type(activity, R.id.account_edit, phone);

        // Both the code button and the register button refuse with a toast until the privacy box
        // is ticked.
        activity.findViewById(R.id.code_text_view).performClick();
        assertEquals("请您同意隐私服务条款", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.login_button).performClick();
        assertEquals("请您同意隐私服务条款", ShadowToast.getTextOfLatestToast());

        CheckBox box = activity.findViewById(R.id.privacy_check_box);
        box.performClick();
        // Ticking the box opens the privacy dialog, and cancelling it leaves the box unticked.
        // Agreeing on the second try is what lets the steps below go through.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertFalse(box.isChecked());
        box.performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) privacy.findViewById(R.id.tv_1)).getText().toString().startsWith("隐私服务条款"));
        privacy.findViewById(R.id.tv_agree).performClick();

        assertTrue(shows(activity, R.id.code_text_view, "验证码已发送"));
        TextView time = activity.findViewById(R.id.time_text_view);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertTrue(time.getText().toString().startsWith("重新获取("));

        type(activity, R.id.password_edit, "secret1");
        // This picks a code that surely differs from the one issued. If the server's captcha is
        // 000000 the test types 111111, otherwise 000000.
        type(activity, R.id.code_edit, "000000".equals(mServer.captchaOf(phone)) ? "111111" : "000000");
        assertTrue(shows(activity, R.id.login_button, "验证码错误"));
        assertFalse(activity.isFinishing());

        type(activity, R.id.code_edit, mServer.captchaOf(phone));
        assertTrue(shows(activity, R.id.login_button, "注册成功"));
        assertTrue(activity.isFinishing());
        signIn(phone, "secret1", "登录成功");
    }

    @Test
    public void recoverAndChangePassword() throws Exception {
        Intent recover = navigatedFromLogin(R.id.forget_pwd_text_view);
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class, recover).setup().get();
        assertEquals("找回密码", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        // The checks run in the order phone, code, password. Each toast is read right after the
        // click with no wait, so they are made before any request is sent.
        activity.findViewById(R.id.ok).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.account_edit, "13600002222");
        activity.findViewById(R.id.ok).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.code_edit, "123456");
        activity.findViewById(R.id.ok).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        // The same activity opened from the login screen's code link shows a different title.
        Intent change = navigatedFromLogin(R.id.code_text_view);
        activity = Robolectric.buildActivity(ChangePasswordActivity.class, change).setup().get();
        assertEquals("修改密码", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        String phone = "13500003333";
        // Registers the account first, so the password change has an existing user to change.
        registerDirectly(phone, "oldpass");
        type(activity, R.id.account_edit, phone);
        assertTrue(shows(activity, R.id.code_text_view, "验证码已发送"));
        type(activity, R.id.code_edit, mServer.captchaOf(phone));
        type(activity, R.id.password_edit, "newpass");
        // Copied into a variable that is never reassigned, because the lambda below cannot capture
        // activity, which is assigned twice.
        ChangePasswordActivity sent = activity;
        // For the duration of the lambda the server answers with an HTML error page instead of the
        // usual answer. The screen shows the error and stays open, and the real request that
        // follows succeeds.
        Backend.answering("<html>502 Bad Gateway</html>", () -> assertTrue(shows(sent, R.id.ok, "数据异常")));
        assertFalse(activity.isFinishing());
        assertTrue(shows(activity, R.id.ok, "修改成功"));
        assertTrue(activity.isFinishing());

        // The old password is refused afterwards, so the change took effect on the server.
        signIn(phone, "oldpass", "用户不存在/密码错误");
        signIn(phone, "newpass", "登录成功");
    }

    /** An account for the password test, made through RegisterActivity. */
    private void registerDirectly(String phone, String password) {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.account_edit, phone);
        ((android.widget.CheckBox) register.findViewById(R.id.privacy_check_box)).setChecked(true);
        assertTrue(shows(register, R.id.code_text_view, "验证码已发送"));
        type(register, R.id.code_edit, mServer.captchaOf(phone));
        type(register, R.id.password_edit, password);
        assertTrue(shows(register, R.id.login_button, "注册成功"));
    }
}
