/*
 * Tests Update against the backend on loopback. When a newer version is published, the check shows
 * a dialog naming it. Accepting downloads the file, dismisses the Loading dialog and starts a view
 * intent through the app's FileProvider. When the version is not newer, only the check made with
 * true shows a toast. Both tests run on a plain Activity, so no screen of the app is involved.
 */
package com.torlavik.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.torlavik.puyao.Backend;
import com.torlavik.upload.view.Loading;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** The update check against the backend stand-in (the installed versionCode is the manifest's 1). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        BackendServer server = Backend.server();
        // The version is raised inside try, so finally can restore 1 for the other tests that
        // share the server.
        server.setLatestVersion(2, "2.0");
        try {
            Activity activity = Robolectric.setupActivity(Activity.class);
            // The check is made with false, and the dialog still appears because a newer version
            // exists.
            new Update(activity, false).check();
            Backend.await("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(dialog).getMessage().toString().contains("2.0"));

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling after the click lets the Loading dialog show before it is taken as the latest
            // dialog.
            shadowOf(Looper.getMainLooper()).idle();
            Loading loading = (Loading) ShadowDialog.getLatestDialog(); // shown while it downloads
            // The install intent is started once the download is done, so the wait polls for it;
            // Loading must already be dismissed by then.
            Backend.await("the download", () -> shadowOf(activity).peekNextStartedActivity() != null);
            assertFalse(loading.isShowing());
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // handed to the installer through the app's FileProvider, readable by it
            assertEquals("content", install.getData().getScheme());
            assertEquals("com.torlavik.puyao.luckProvider", install.getData().getAuthority());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // The file lands in the external cache directory as puyao.apk, holding the body the
            // server serves for version 2.0.
            assertEquals("puyao 2.0", new String(Files.readAllBytes(new File(activity.getExternalCacheDir(), "puyao.apk").toPath()), "UTF-8"));
        } finally {
            server.setLatestVersion(1, "1.0");
        }
    }

    @Test
    public void noNewerVersionIsSaidOnlyWhenAsked() {
        Backend.server();
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Two checks run against the same installed version: the false one says nothing and the
        // true one shows a toast, which the count of exactly 1 proves.
        new Update(activity, false).check();
        new Update(activity, true).check();
        Backend.await("the answer", () -> ShadowToast.shownToastCount() > 0);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
