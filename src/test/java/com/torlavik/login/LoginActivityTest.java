/*
 * Drives LoginActivity under Robolectric to check three things. The manifest's launcher intent
 * resolves to this activity and it opens with its login button. A blank account or a blank
 * password is refused with a toast before any request is made. A user row already in the AdoDb
 * database fills the account field at start-up. Each test sets up its own activity, so state only
 * carries over through what a test writes itself.
 */
package com.torlavik.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.torlavik.entity.AdoDb;
import com.torlavik.entity.UserInfo;
import com.torlavik.kernel.utils.PreferencesUtils;
import com.torlavik.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherFromManifestIsLoginActivityAndOpens() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving through the package manager, rather than naming the class, tests the
        // manifest's launcher declaration itself; a changed intent filter fails the assertion
        // below.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(LoginActivity.class.getName(), info.activityInfo.name);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals("登录", ((android.widget.Button) activity.findViewById(R.id.login_button)).getText().toString());
    }

    @Test
    public void emptyAccountOrPasswordIsRefusedWithoutSending() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Both fields are empty on this first click, so the account check must come before the
        // password check; the second click fills only the account, leaving the password message as
        // the latest toast.
        activity.findViewById(R.id.login_button).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.account_edit)).setText("13800000000");
        activity.findViewById(R.id.login_button).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        // No dialog and no stored token together show that neither click got past validation to a
        // network call.
        assertNull("no request, so no loading dialog", ShadowDialog.getLatestDialog());
        assertEquals("", PreferencesUtils.getString(activity, "token"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storedUserPrefillsTheAccount() {
        UserInfo user = new UserInfo();
        user.setUserId(7L);
        user.setPhonenumber("13912345678");
        // The row is written before setupActivity and the field is read straight after it, so the
        // account must be loaded while the activity starts.
        AdoDb.instance(RuntimeEnvironment.getApplication()).getUserInfoDao().insertOrReplace(user);

        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("13912345678", ((EditText) activity.findViewById(R.id.account_edit)).getText().toString());
    }
}
