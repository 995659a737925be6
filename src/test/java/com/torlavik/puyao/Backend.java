package com.torlavik.puyao;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.torlavik.kernel.utils.PreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;

/** Test support: the backend stand-in on loopback (one per test JVM), and waiting for the app's callbacks. */
public final class Backend {
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "puyao123";

    private static BackendServer sServer;

    private Backend() {
    }

    /** Starts the stand-in once and points the app's requests at it (the address setting). */
    public static synchronized BackendServer server() {
        if (sServer == null) {
            sServer = BackendServer.start(0);
            System.setProperty(OkHttpUtils.BACKEND_SETTING, sServer.url());
        }
        return sServer;
    }

    /** Runs the main looper until the condition holds: answers arrive from OkHttp's threads. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs the seed account in as LoginActivity does: the token and phone go to the preferences. */
    public static String signIn(Context context) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server().url() + "/train/login").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("name=" + PHONE + "&password=" + PASSWORD).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            String token = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("token");
            PreferencesUtils.putString(context, "phone", PHONE);
            PreferencesUtils.putString(context, "token", token);
            return token;
        }
    }
}
