/*
 * Sends authenticated GET requests to the training API and returns the parsed JSON through
 * OnRequestResult. Each call puts the stored "token" preference in the Auth-Token header, logs the
 * raw body in debug mode and parses it with fastjson. The catalog and order calls pass on only
 * responses whose code is 200 and toast the server msg otherwise. The profile call passes on any
 * parsed body. Transport errors only show a toast and never reach the callback.
 */
package com.torlavik.user;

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

public class UserNetRequest {
    /**
     * Log tag for the raw responses and parse errors written below.
     */
    static final String TAG=UserNetRequest.class.getSimpleName();
    /**
     * 课程目录
     */

    public static void loadCatalog(Context context, String bType, String bId,final OnRequestResult onRequestResult){
        // The belongType and belongId parameters are sent as given. If the code field is missing,
        // unboxing the null Integer throws, and the catch shows the data error toast instead of
        // calling back.
        OkHttpUtils.get().url("https://px.training.example/api/course/type/list").addHeader("Auth-Token", PreferencesUtils.getString(context,"token")).addParams("belongType", bType).addParams("belongId", bId).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(context, "网络错误");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    if (PuApplication.instance().isDebug()) {
                        Log.i(TAG, response);
                    }
                    JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject.getInteger("code") == 200) {

                        onRequestResult.onResult(jsonObject);

                    } else {
                        ToastUtils.showToast(context, jsonObject.getString("msg"));
                    }
                }catch (Exception e){
                    // String.valueOf keeps Log.i from receiving a null message, which some
                    // exceptions carry.
                    Log.i(TAG,String.valueOf(e.getMessage()));
                    ToastUtils.showToast(context, "数据异常");
                }
            }
        });
    }
    /**
     * Unlike the other two calls, this one does not check for code 200, so the caller must inspect
     * the code itself. A parse failure is only logged and shows no toast.
     */
    public static void loadMyInfo(final Context context, final OnRequestResult onRequestResult){
        OkHttpUtils.get().url("https://px.training.example/api/system/user/profile").addHeader("Auth-Token", PreferencesUtils.getString(context,"token")).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(context,"获取个人信息失败");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    if (PuApplication.instance().isDebug()) {
                        Log.i(TAG, response);
                    }
                    JSONObject jsonObject = JSON.parseObject(response);

                    onRequestResult.onResult(jsonObject);

                }catch (Exception e){
                    Log.i(TAG,String.valueOf(e.getMessage()));
                }
            }
        });

    }
    /**
     * Follows the same flow as loadCatalog without query parameters. A parse failure or a missing
     * code is only logged, so the user sees nothing.
     */
    public static void loadMyOrder(final Context context, final OnRequestResult onRequestResult){
        OkHttpUtils.get().url("https://px.training.example/api/order/myOrder").addHeader("Auth-Token", PreferencesUtils.getString(context,"token")).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(context, "网络错误");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    if (PuApplication.instance().isDebug()) {
                        Log.i(TAG, response);
                    }
                    JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject.getInteger("code") == 200) {

                        onRequestResult.onResult(jsonObject);

                    } else {
                        ToastUtils.showToast(context, jsonObject.getString("msg"));
                    }
                }catch (Exception e){
                    Log.i(TAG,String.valueOf(e.getMessage()));
                }
            }
        });
    }
    /**
     * Receives the whole parsed response object, not just its data part. It is never called after
     * a network error or a parse failure.
     */
    public interface OnRequestResult{
        public void onResult(JSONObject jsonObject);
    }



}
