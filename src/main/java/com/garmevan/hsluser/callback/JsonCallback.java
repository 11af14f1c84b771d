/*
 * Turns an HTTP reply into a String and routes it by the JSON code it carries.
 * parseNetworkResponse reads the body as text, onResponse hands it to handleResponse, which parses
 * it into SimpleBean only to read code and message. Code 8000 logs, calls App.toLogout(true) and
 * shows a login prompt without calling onSuccess. Code 8020 logs, calls App.toLogout(false), shows
 * the server message and then still calls onSuccess, as does every other code. Transport errors,
 * empty bodies and unparseable bodies all go to onFailure.
 */
package com.garmevan.hsluser.callback;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Subclasses implement onFailure and onSuccess; onSuccess gets the raw JSON text, so each subclass
 * parses its own bean and checks any codes other than 8000.
 */
public abstract class JsonCallback extends Callback {
    /**
     * Static, so it is shared by every instance; the newest showToast call replaces any toast
     * still on screen.
     */
    private static Toast toast;

    public abstract void onFailure(Exception e);
    public abstract void onSuccess(String bean);
    public String parseBody(Response response, int id) throws IOException {
        // body().string() reads the whole body into memory and can be called only once per
        // response.
        return response.body().string();
    }
    public void handleResponse(String bean, int id) {
        // An empty body or one that parses to null is reported through onFailure.
        if (!TextUtils.isEmpty(bean)) {
            SimpleBean simpleBean = GsonUtil.fromJson(bean, SimpleBean.class);
            if (simpleBean != null) {
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                // 8000 stops here: onSuccess is never called for it, so callers waiting on a
                // success path get no call at all.
                if (code == 8000) {
                    LogUtil.logInfo("-=-=response-=-", bean);
                    App.toLogout(true);
                    showToast("用户未登录，请重新登录!");
                } else {
                    // Unlike 8000, 8020 falls through to onSuccess after logging out, so the
                    // subclass still receives the body.
                    if (code == 8020) {
                        LogUtil.logInfo("-=-=response-=-", bean);
                        App.toLogout(false);
                        showToast(message);
                    }
                    onSuccess(bean);
                }
            } else {
                onFailure(new IOException("Unparseable response: " + bean));
            }
        } else {
            onFailure(new IOException("Empty response"));
        }
    }
    /**
     * Cancels the previous toast first so messages never stack.
     */
    public void showToast(String content){
        if (toast != null){
            toast.cancel();
            toast = null;
        }
        // The view is taken from a makeText toast so the new Toast has the standard message view
        // that setText needs.
        Toast t = Toast.makeText(App.mContext, "", Toast.LENGTH_SHORT);
        View view = t.getView();
        toast = new Toast(App.mContext);
        toast.setView(view);
        toast.setText(content);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }
    /**
     * Network and transport errors reach onFailure directly, skipping the code checks.
     */
    @Override
    public void onError(Call call, Exception e, int id) {
        onFailure(e);
    }

    @Override
    public void onResponse(Object response, int id) {
        // The cast holds because parseNetworkResponse returns the String from parseBody.
        handleResponse((String) response, id);
    }

    /**
     * Overriding parseBody changes what onResponse and handleResponse receive.
     */
    @Override
    public Object parseNetworkResponse(Response response, int id) throws IOException {
        return parseBody(response,id);
    }
}
