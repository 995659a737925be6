/*
 * Sends authenticated GET requests for course data through OkHttpUtils and passes successful JSON
 * replies to a caller-supplied OnRequestResult. loadCatalog fetches course categories for a given
 * owner type and owner id. loadCourse fetches the courses of one category id. Both methods handle
 * responses the same way. Each request reads the token saved in preferences and sends it as the
 * Auth-Token header. The callback fires only when the body parses and its code field equals 200;
 * in every other case nothing reaches the caller.
 */
package com.torlavik.course;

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

public class CourseNetRequest {
    static final String TAG = CourseNetRequest.class.getSimpleName();

    /*
    课程类别
    * */
    public static void loadCatalog(Context context, String type, String typeId, OnRequestResult onRequestResult) {
        OkHttpUtils
                .get()
                .url("https://train.example/puyao/course/type/list")
                .addHeader("Auth-Token", PreferencesUtils.getString(context, "token"))
                .addParams("belongType", type)
                .addParams("belongId", typeId)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a transport failure the caller's callback is never invoked, so the
                        // user sees only this toast.
                        ToastUtils.showToast(context, "网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            // The raw body is logged only when the application reports debug mode.
                            if (PuApplication.instance().isDebug())
                                Log.i(TAG, response);

                            JSONObject res = JSON.parseObject(response);

                            // A non-200 code is dropped silently. A missing code yields a null
                            // Integer, whose unboxing throws and lands in the catch below.
                            if (res.getInteger("code") == 200) {
                                onRequestResult.onResult(res);
                            }

                        } catch (Exception e) {
                            // String.valueOf turns a null exception message into the text "null",
                            // so a string is always logged.
                            Log.i(TAG, String.valueOf(e.getMessage()));
                        }
                    }
                });

    }

    /*
    课程列表
    * */
    public static void loadCourse(Context context, int idType, OnRequestResult onRequestResult) {
        OkHttpUtils
                .get()
                .url("https://train.example/puyao/course/group/listByType")
                .addHeader("Auth-Token", PreferencesUtils.getString(context, "token"))
                .addParams("idType", idType + "")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(context, "网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            if (PuApplication.instance().isDebug())
                                Log.i(TAG, response);

                            JSONObject res = JSON.parseObject(response);

                            if (res.getInteger("code") == 200) {
                                onRequestResult.onResult(res);
                            }

                        } catch (Exception e) {
                            Log.i(TAG, String.valueOf(e.getMessage()));
                        }
                    }
                });
    }

    /**
     * Receives the whole parsed response object, including its code field, not just the data
     * payload.
     */
    public interface OnRequestResult {
        void onResult(JSONObject jsonObject);
    }

}
