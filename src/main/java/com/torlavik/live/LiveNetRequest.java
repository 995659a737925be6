/*
 * Sends the live-course app's HTTP calls asynchronously through OkHttpUtils, each carrying an
 * Auth-Token header read through PreferencesUtils under key token, and hands the parsed fastjson
 * object to an OnRequestResult callback. The three load methods forward a response only when its
 * code field is 200 and ignore transport errors, while the two payment methods forward every
 * parsed response and show a toast on transport errors. All five parse and log inside a try block,
 * so a parse failure, a missing code or an exception thrown by the callback itself is only logged
 * and the caller hears nothing.
 */
package com.torlavik.live;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torlavik.kernel.PuApplication;
import com.torlavik.kernel.utils.PreferencesUtils;
import com.torlavik.kernel.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class LiveNetRequest {

    static final String TAG = LiveNetRequest.class.getSimpleName();

    //查询课程
    public static void loadCourse(Context ctx, int idCourseGroup, final OnRequestResult onRequestResult) {
        // The course group id goes into the URL path, so id 12 requests .../app/course/group/12;
        // the method returns before any response arrives.
        OkHttpUtils
                .get()
                .url("https://train-live.example/app/course/group/" + String.valueOf(idCourseGroup))
                .addHeader("Auth-Token", PreferencesUtils.getString(ctx, "token"))
                .build()
                .execute(new StringCallback() {
                    // Transport failures end here, so onRequestResult is not called.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            // Raw responses are logged only when the application reports debug
                            // mode.
                            if (PuApplication.instance().isDebug()) {
                                Log.i(TAG, response);
                            }
                            JSONObject resp = JSON.parseObject(response);

                            // getInteger yields an Integer; if code is absent, unboxing it to int
                            // throws, and the catch below logs that.
                            int code = resp.getInteger("code");
                            // Any other code, such as 401 or 500, ends here without notifying the
                            // caller.
                            if (code == 200) {
                                onRequestResult.onResult(resp);
                            }
                        } catch (Exception e) {
                            // String.valueOf turns a null exception message into the text null, so
                            // Log always gets a non-null message.
                            Log.i(TAG, String.valueOf(e.getMessage()));
                        }
                    }
                });
    }

    //查询直播列表
    public static void loadLive(Context ctx, String belongType, String belongId, final OnRequestResult onRequestResult) {
        // belongType and belongId travel as query parameters, for example belongType=1&belongId=7
        // appended to the list URL.
        OkHttpUtils
                .get()
                .url("https://train-live.example/app/live/livelist/list")
                .addHeader("Auth-Token", PreferencesUtils.getString(ctx, "token"))
                .addParams("belongType", belongType)
                .addParams("belongId", belongId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            if (PuApplication.instance().isDebug()) {
                                Log.i(TAG, response);
                            }
                            JSONObject resp = JSON.parseObject(response);

                            int code = resp.getInteger("code");
                            if (code == 200) {
                                onRequestResult.onResult(resp);
                            }
                        } catch (Exception e) {
                            Log.i(TAG, String.valueOf(e.getMessage()));
                        }
                    }
                });
    }

    /**
     * Unlike loadCourse, the course group id is sent as the idCourseGroup query parameter rather
     * than in the path.
     */
    public static void loadChapter(Context ctx, int idCourseGroup, final OnRequestResult onRequestResult) {
        OkHttpUtils
                .get()
                .url("https://train-live.example/app/course/detail/listByIdCourseGroup")
                .addHeader("Auth-Token", PreferencesUtils.getString(ctx, "token"))
                .addParams("idCourseGroup", String.valueOf(idCourseGroup))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            if (PuApplication.instance().isDebug()) {
                                Log.i(TAG, response);
                            }
                            JSONObject resp = JSON.parseObject(response);

                            int code = resp.getInteger("code");
                            if (code == 200) {
                                onRequestResult.onResult(resp);
                            }
                        } catch (Exception e) {
                            Log.i(TAG, String.valueOf(e.getMessage()));
                        }
                    }
                });
    }

    /**
     * Posts goods_id and goods_type as form parameters to create a WeChat Pay order; goodsType is
     * sent as its decimal text, so 2 becomes "2".
     */
    public static void wxPay(Context ctx, String goodsId, int goodsType, final OnRequestResult onRequestResult) {
        OkHttpUtils
                .post()
                .url("https://train-live.example/app/wx/createOrder")
                .addHeader("Auth-Token", PreferencesUtils.getString(ctx, "token"))
                .addParams("goods_id", goodsId)
                .addParams("goods_type", String.valueOf(goodsType))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // ctx is captured by this callback and used for the toast, so it must
                        // still be usable when the request finishes.
                        ToastUtils.showToast(ctx, "网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if (PuApplication.instance().isDebug()) {
                                Log.i(TAG, response);
                            }
                            JSONObject resp = JSON.parseObject(response);
                            // The response is forwarded whatever its code, so the callback has to
                            // check code itself before using any order data.
                            onRequestResult.onResult(resp);
                        } catch (Exception e) {
                            Log.i(TAG, String.valueOf(e.getMessage()));
                        }
                    }
                });
    }

    /**
     * Same request shape as wxPay, posted to the Alipay order endpoint.
     */
    public static void alipyPay(Context ctx, String goodsId, int goodsType, final OnRequestResult onRequestResult) {
        OkHttpUtils
                .post()
                .url("https://train-live.example/app/alipay/createOrder")
                .addHeader("Auth-Token", PreferencesUtils.getString(ctx, "token"))
                .addParams("goods_id", goodsId)
                .addParams("goods_type", String.valueOf(goodsType))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(ctx, "网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if (PuApplication.instance().isDebug()) {
                                Log.i(TAG, response);
                            }
                            JSONObject resp = JSON.parseObject(response);
                            // As in wxPay, no code check happens here; non-200 replies reach the
                            // caller too.
                            onRequestResult.onResult(resp);
                        } catch (Exception e) {
                            Log.i(TAG, String.valueOf(e.getMessage()));
                        }
                    }
                });
    }

    /**
     * Receives the entire parsed response object, code field included, not just a data payload.
     */
    public interface OnRequestResult {
        void onResult(JSONObject customResult);
    }
}
