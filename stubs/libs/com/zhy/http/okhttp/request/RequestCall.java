// Stand-in for okhttputils' request.RequestCall (not served by any registry): a built request
// that execute(callback) sends through OkHttpUtils.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Request;

public class RequestCall {
    private final Request mRequest;

    public RequestCall(Request request) {
        mRequest = request;
    }

    public void execute(Callback callback) {
        OkHttpUtils.getInstance().execute(mRequest, callback);
    }
}
