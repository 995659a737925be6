// Stand-in for okhttputils (com.zhy:okhttputils, not served): the request builders the app calls,
// handing on to the served OkHttp. Callbacks arrive on the main thread.
// Setting: the system property "puyao.backend" (e.g. http://127.0.0.1:8080) sends every request's
// scheme://host[:port] to that address, keeping path and query.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {

    public static final String BACKEND_SETTING = "puyao.backend";

    private static OkHttpClient sClient;

    public static void initClient(OkHttpClient client) {
        sClient = client;
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    public static RequestBuilder get() {
        return new RequestBuilder("GET");
    }

    public static RequestBuilder post() {
        return new RequestBuilder("POST");
    }

    public static RequestBuilder postString() {
        return new RequestBuilder("POST_STRING");
    }

    public static RequestBuilder delete() {
        return new RequestBuilder("DELETE");
    }

    public static class RequestBuilder {
        private final String mMethod;
        private String mUrl;
        private final Headers.Builder mHeaders = new Headers.Builder();
        private final Map<String, String> mParams = new LinkedHashMap<>();
        private final MultipartBody.Builder mFiles = new MultipartBody.Builder().setType(MultipartBody.FORM);
        private boolean mHasFiles;
        private String mContent = "";
        private MediaType mMediaType = MediaType.parse("text/plain;charset=utf-8");

        RequestBuilder(String method) {
            mMethod = method;
        }

        public RequestBuilder url(String url) {
            mUrl = url;
            return this;
        }

        public RequestBuilder addHeader(String key, String value) {
            mHeaders.add(key, value);
            return this;
        }

        public RequestBuilder addParams(String key, String value) {
            mParams.put(key, value);
            return this;
        }

        public RequestBuilder addFile(String name, String filename, File file) {
            // Every file part is sent as application/octet-stream, whereas okhttputils guesses the
            // part's type from the filename.
            mFiles.addFormDataPart(name, filename, RequestBody.create(MediaType.parse("application/octet-stream"), file));
            mHasFiles = true;
            return this;
        }

        public RequestBuilder content(String content) {
            mContent = content;
            return this;
        }

        public RequestBuilder mediaType(MediaType mediaType) {
            mMediaType = mediaType;
            return this;
        }

        public RequestCall build() {
            HttpUrl url = HttpUrl.get(mUrl);
            String backend = System.getProperty(BACKEND_SETTING);
            if (backend != null && !backend.isEmpty()) {
                HttpUrl target = HttpUrl.get(backend);
                url = url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
            }
            Request.Builder builder = new Request.Builder().headers(mHeaders.build());
            if ("GET".equals(mMethod)) {
                HttpUrl.Builder urlBuilder = url.newBuilder();
                for (Map.Entry<String, String> param : mParams.entrySet()) {
                    urlBuilder.addQueryParameter(param.getKey(), param.getValue());
                }
                return new RequestCall(builder.url(urlBuilder.build()).get().build());
            }
            builder.url(url);
            if ("DELETE".equals(mMethod)) {
                builder.delete();
            } else if ("POST_STRING".equals(mMethod)) {
                builder.post(RequestBody.create(mMediaType, mContent));
            } else if (mHasFiles) {
                // Here the params go into the multipart body after the files; okhttputils writes
                // the params first and the files after them.
                for (Map.Entry<String, String> param : mParams.entrySet()) {
                    mFiles.addFormDataPart(param.getKey(), param.getValue());
                }
                builder.post(mFiles.build());
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> param : mParams.entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
                builder.post(form.build());
            }
            return new RequestCall(builder.build());
        }
    }

    public static class RequestCall {
        private final Request mRequest;

        RequestCall(Request request) {
            mRequest = request;
        }

        /**
         * Only onError or onResponse is called; okhttputils also calls the callback's onBefore and
         * onAfter around them on the main thread.
         */
        public void execute(final StringCallback callback) {
            final Handler handler = new Handler(Looper.getMainLooper());
            client().newCall(mRequest).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The id is always 0 here because these builders take no id;
                            // okhttputils passes on the id set on its builder.
                            callback.onError(call, e, 0);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed , response's code is : " + response.code());
                        }
                        final String body = response.body().string();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(body, 0);
                            }
                        });
                    } catch (IOException e) {
                        onFailure(call, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
