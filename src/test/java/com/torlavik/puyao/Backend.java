package com.torlavik.puyao;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torlavik.kernel.utils.PreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;

/** Test support: the backend stand-in on loopback (one per test JVM), and waiting for the app's callbacks. */
public final class Backend {
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "puyao123";

    /**
     * One server per test JVM, shared by every test class.
     */
    private static BackendServer sServer;

    private Backend() {
    }

    /** Starts the stand-in once and points the app's requests at it (the address setting). */
    public static synchronized BackendServer server() {
        if (sServer == null) {
            // Port 0 lets the system choose a free port; url() reports the one chosen.
            sServer = BackendServer.start(0);
            System.setProperty(OkHttpUtils.BACKEND_SETTING, sServer.url());
        }
        return sServer;
    }

    /** Runs the main looper until the condition holds: answers arrive from OkHttp's threads. */
    public static void await(String what, BooleanSupplier condition) {
        // The deadline is 10 s (10_000_000_000 ns) on the monotonic clock.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each round runs the callbacks OkHttp's threads posted to the main looper. The sleep
            // gives those threads time.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass, so anything posted by the step that met the condition has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the step with the app pointed at a server on loopback that answers every call with this body, then points it back. */
    public static void answering(String body, Runnable step) throws Exception {
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // The length is counted in UTF-8 bytes, not characters, since the body may hold
            // Chinese text.
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        });
        other.start();
        System.setProperty(OkHttpUtils.BACKEND_SETTING, "http://127.0.0.1:" + other.getAddress().getPort());
        try {
            step.run();
        } finally {
            System.setProperty(OkHttpUtils.BACKEND_SETTING, server().url());
            other.stop(0);
        }
    }

    /** Posts a form to the stand-in (with the Auth-Token header when token is not null) and returns its answer. */
    public static JSONObject post(String path, String token, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server().url() + path).openConnection();
        if (token != null) http.setRequestProperty("Auth-Token", token);
        // With output enabled, HttpURLConnection sends a POST.
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error status, so a refused call fails the test instead of
        // returning its body.
        try (InputStream in = http.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Signs the seed account in as LoginActivity does: the token and phone go to the preferences. */
    public static String signIn(Context context) throws Exception {
        String token = post("/train/login", null, "name=" + PHONE + "&password=" + PASSWORD).getString("token");
        PreferencesUtils.putString(context, "phone", PHONE);
        PreferencesUtils.putString(context, "token", token);
        return token;
    }

    /** A new account of its own (password PASSWORD), so that other tests' orders and edits do not count; its token goes to the preferences. */
    public static String signUp(Context context, String phone) throws Exception {
        post("/train/system/user/getUserCaptcha", null, "phonenumber=" + phone);
        // The captcha is read back from the server rather than from a message.
        post("/train/system/user/register", null, "phonenumber=" + phone + "&password=" + PASSWORD + "&captcha=" + server().captchaOf(phone));
        String token = post("/train/login", null, "name=" + phone + "&password=" + PASSWORD).getString("token");
        // Unlike signIn, the phone is not stored.
        PreferencesUtils.putString(context, "token", token);
        return token;
    }
}
