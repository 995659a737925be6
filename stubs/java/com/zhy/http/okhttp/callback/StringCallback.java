// Stand-in for okhttputils' StringCallback (com.zhy:okhttputils, not served): the answer's body as a string.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
