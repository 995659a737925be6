/*
 * Runs a version check in two network steps, both tied to one Activity. check fetches the latest
 * version record as JSON, and when its versionCode is above the installed one, showUpdate asks the
 * user whether to update. A confirmed download streams the package to a fixed file in the external
 * cache on an OkHttp thread, then posts back to the main looper to dismiss the progress dialog and
 * hand the file to the system installer. mAsked decides whether the quiet outcomes, already up to
 * date or check failed, appear as toasts.
 */
package com.torlavik.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torlavik.kernel.PuApplication;
import com.torlavik.kernel.utils.ToastUtils;
import com.torlavik.upload.view.Loading;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * 检查更新：服务器上有更新的版本时提示下载并安装。
 */
public class Update {
    static final String TAG = Update.class.getSimpleName();

    /**
     * Supplies the context for toasts, dialogs, the package manager and the cache directory, so it
     * must still be alive when the callbacks arrive.
     */
    private Activity mActivity;
    // 用户主动检查时才提示“已是最新版本”
    private boolean mAsked;

    public Update(Activity activity, boolean asked) {
        this.mActivity = activity;
        this.mAsked = asked;
    }

    public void check() {
        OkHttpUtils.get().url("https://px.server.example/app/version/latest")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i(TAG, String.valueOf(e.getMessage()));
                        if (mAsked) {
                            ToastUtils.showToast(mActivity, "检查更新失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if (PuApplication.instance().isDebug()) {
                                Log.i(TAG, response);
                            }
                            JSONObject obj = JSON.parseObject(response);
                            // Only code 200 is acted on, and any other code ends silently, even
                            // when mAsked is set. A missing code unboxes null and lands in the
                            // catch below, as do a missing data object and a NameNotFoundException
                            // from versionCode.
                            if (obj.getInteger("code") == 200) {
                                JSONObject data = obj.getJSONObject("data");
                                // Example: a server versionCode of 12 against an installed 11
                                // shows the dialog, while 11 against 11 only toasts when mAsked is
                                // set.
                                if (data.getIntValue("versionCode") > versionCode()) {
                                    showUpdate(data.getString("versionName"), data.getString("url"));
                                } else if (mAsked) {
                                    ToastUtils.showToast(mActivity, "已是最新版本");
                                }
                            }
                        } catch (Exception e) {
                            Log.i(TAG, String.valueOf(e.getMessage()));
                            if (mAsked) {
                                ToastUtils.showToast(mActivity, "检查更新失败");
                            }
                        }
                    }
                });
    }

    private int versionCode() throws PackageManager.NameNotFoundException {
        return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
    }

    private void showUpdate(String versionName, final String url) {
        new AlertDialog.Builder(mActivity)
                .setTitle("发现新版本")
                .setMessage("新版本 " + versionName + " 已发布，是否立即下载更新？")
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(url);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void download(String url) {
        final Loading loading = new Loading(mActivity);
        loading.show();
        // The same file name is used every time, and Okio.sink truncates the file, so a new
        // download overwrites the previous one.
        final File file = new File(mActivity.getExternalCacheDir(), "puyao.apk");
        // OkHttp calls back on its own threads, so everything that touches the UI is posted to
        // this main-thread handler.
        final Handler handler = new Handler(Looper.getMainLooper());
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, String.valueOf(e.getMessage()));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        ToastUtils.showToast(mActivity, "下载失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                    if (!response.isSuccessful()) {
                        // A non-2xx reply becomes an IOException so it takes the same failure path
                        // as a network error.
                        throw new IOException("download failed , response's code is : " + response.code());
                    }
                    sink.writeAll(response.body().source());
                } catch (IOException e) {
                    // Reusing onFailure dismisses the dialog and shows the toast. The return skips
                    // the install, and finally has already closed the response.
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                // Reached only after the whole body has been written and try-with-resources has
                // closed the sink.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        install(file);
                    }
                });
            }
        });
    }

    private void install(File file) {
        // getUriForFile needs a FileProvider declared with the authority below whose paths cover
        // the external cache directory; otherwise it throws IllegalArgumentException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Android 7 起不能把 file:// 交给别的应用：经应用的 FileProvider 交出 content://
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".luckProvider", file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK starts the installer in
        // its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivity(intent);
    }
}
