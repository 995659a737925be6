/*
 * Sends authenticated GET requests for banners, live lists, news, courses and team info through
 * OkHttpUtils, and passes the parsed JSON to a caller-supplied OnRequestResult. Each loader puts
 * the stored "token" preference in an Auth-Token header, starts the request asynchronously and
 * returns at once. A StringCallback later parses the body with fastjson and calls onResult only
 * when the top-level code is 200. Network errors and parse failures are logged and replies with
 * any other code are dropped, so the caller hears nothing in those cases. Response bodies are
 * logged only when the application reports debug mode.
 */
package com.torlavik.main;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torlavik.kernel.PuApplication;
import com.torlavik.kernel.utils.PreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MainNetRequest {
    /**
     * Log tag shared by every callback in this class.
     */
    static final String TAG = MainNetRequest.class.getSimpleName();

    /**
     * belongType and belongId go in as query parameters; the result comes later through the
     * callback, not as a return value.
     */
    public static void loadBanner(Context context, String belongType, String belongId, OnRequestResult onRequestResult) {
        OkHttpUtils.get().url("https://px.server.example/api/home/slideshow/list")
                .addHeader("Auth-Token", PreferencesUtils.getString(context, "token"))
                .addParams("belongType", belongType)
                .addParams("belongId", belongId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i(TAG, e.getMessage().toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if(PuApplication.instance().isDebug()){
                                Log.i(TAG, response);
                            }
                            // A body that is not valid JSON makes parsing throw, and the catch
                            // below logs it.
                            JSONObject obj = JSON.parseObject(response);
                            // getInteger returns an Integer, so a reply with no code field unboxes
                            // null here and throws into the catch. For example, {"code":500} is
                            // dropped silently, while {"code":200,"data":[...]} is passed whole to
                            // onResult.
                            if(obj.getInteger("code") == 200){
                                // The handler runs inside the try, so an exception thrown by the
                                // caller's code is caught and only logged.
                                onRequestResult.onResult(obj);
                            }
                        } catch (Exception e) {
                            Log.i(TAG, e.getMessage().toString());
                        }
                    }
                });
    }

    /**
     * Requests the suggested live list with no query parameters and handles the reply the same way
     * as loadBanner.
     */
    public static void loadLive(Context context, OnRequestResult onRequestResult) {
        OkHttpUtils.get().url("https://px.server.example/api/live/livelist/listSuggest")
                .addHeader("Auth-Token", PreferencesUtils.getString(context, "token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i(TAG, e.getMessage().toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if(PuApplication.instance().isDebug()){
                                Log.i(TAG, response);
                            }
                            JSONObject obj = JSON.parseObject(response);
                            if(obj.getInteger("code") == 200){
                                onRequestResult.onResult(obj);
                            }
                        } catch (Exception e) {
                            Log.i(TAG, e.getMessage().toString());
                        }
                    }
                });
    }

    /**
     * Same flow as loadLive, against the archives list endpoint.
     */
    public static void loadNews(Context context, OnRequestResult onRequestResult) {
        OkHttpUtils.get().url("https://px.server.example/api/home/archives/list")
                .addHeader("Auth-Token", PreferencesUtils.getString(context, "token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i(TAG, e.getMessage().toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if(PuApplication.instance().isDebug()){
                                Log.i(TAG, response);
                            }
                            JSONObject obj = JSON.parseObject(response);
                            if(obj.getInteger("code") == 200){
                                onRequestResult.onResult(obj);
                            }
                        } catch (Exception e) {
                            Log.i(TAG, e.getMessage().toString());
                        }
                    }
                });
    }

    /**
     * Same flow as loadLive, against the suggested course group list.
     */
    public static void loadCourse(Context context, OnRequestResult onRequestResult) {
        OkHttpUtils.get().url("https://px.server.example/api/course/group/listSuggest")
                .addHeader("Auth-Token", PreferencesUtils.getString(context, "token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i(TAG, e.getMessage().toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if(PuApplication.instance().isDebug()){
                                Log.i(TAG, response);
                            }
                            JSONObject obj = JSON.parseObject(response);
                            if(obj.getInteger("code") == 200){
                                onRequestResult.onResult(obj);
                            }
                        } catch (Exception e) {
                            Log.i(TAG, e.getMessage().toString());
                        }
                    }
                });
    }

    public static void loadZhengTuan(Context context,String teamId, OnRequestResult onRequestResult) {
        // teamId is appended to the path exactly as given, so a null teamId becomes the literal
        // segment "null".
        OkHttpUtils.get().url("https://px.server.example/api/team/info/"+teamId)
                .addHeader("Auth-Token", PreferencesUtils.getString(context, "token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i(TAG, e.getMessage().toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            if(PuApplication.instance().isDebug()){
                                Log.i(TAG, response);
                            }
                            JSONObject obj = JSON.parseObject(response);
                            if(obj.getInteger("code") == 200){
                                onRequestResult.onResult(obj);
                            }
                        } catch (Exception e) {
                            Log.i(TAG, e.getMessage().toString());
                        }
                    }
                });

    }


    /**
     * The body is empty, so a call sends no request and returns at once.
     */
    public static void loadCourse1(Context context) {

    }

    /**
     * Receives the whole parsed response, including its code field, and only for replies whose
     * code is 200. Implementations pick out the fields they need.
     */
    public interface  OnRequestResult{
        void onResult(JSONObject obj);
    }
}
