/*
 * Static helpers that send HTTP requests and hand the results to callers. GET, form POST, JSON
 * POST and file upload fill OkHttpUtils builders kept in static fields and run them with a
 * JsonCallback. PUT, delete and download each start a new Thread that drives OkHttp directly. That
 * thread reports through a main-looper Handler from handlerFor, which maps message codes onto
 * ResponseCallback. Form and query helpers add ts and a signa from App.getMd5ScurityNum before the
 * caller's entries, but only when the map is non-null. Each helper reads its builder field, so the
 * field must be assigned first.
 */
package com.garmevan.hsluser.http;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.bean.VersionBean;
import com.garmevan.hsluser.util.UserAgentUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ImageUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHelper {
    private static final String downloadDir;
    /**
     * Each request method replaces its builder here and the matching add helper then fills that
     * same instance, so the assignment must come before the helper call.
     */
    private static PostFormBuilder postFormBuilder;
    private static GetBuilder getBuilder;
    private static FormBody.Builder putFormBuilder;
    private static FormBody.Builder deleteFormBuilder;
    private static PostStringBuilder postStringBuilder;
    private static Gson gson;

    static {
        // Picks the external storage root when it is mounted and a fixed path otherwise; the
        // choice is made once, when the class loads.
        String sdPath = "";
        String state = Environment.getExternalStorageState();
        if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            sdPath = "/mnt/sdcard/hsl/apk";
        }
        downloadDir = sdPath;
    }

    /**
     * Saves url into fileName under ImageUtil's cache directory and posts byte progress on
     * EventBus. It ends with code 104 and the file's absolute path, or code 105 and an error text.
     * An empty url returns at once and no callback is ever made.
     */
    public static void downloadFile(final String url, final String fileName, final ResponseCallback callback) {
        if (TextUtils.isEmpty(url))
            return;
        // The directory and an empty target file are created up front; a createNewFile failure is
        // only printed, and any later write error is reported as 105.
        String destFileDir = ImageUtil.getCacheDirPath(App.mContext);
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final File target = new File(dir, fileName);
        if (!target.exists()) {
            try {
                target.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Built before the thread starts so results reach the caller on the main looper, whichever
        // thread OkHttp uses for its callback.
        final Handler handler = handlerFor(callback);
        new Thread() {
            @Override
            public void run() {
                super.run();
                final OkHttpClient client = new OkHttpClient();
                final Request request = new Request.Builder().url(url).build();
                Call call = client.newCall(request);
                // enqueue returns at once, so this thread ends right after scheduling; onFailure
                // and onResponse run on OkHttp's own threads.
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Connection-level failures report the exception's text.
                        handler.obtainMessage(105, e.toString()).sendToTarget();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            // A non-2xx status closes the response and reports a fixed failure
                            // text, without touching the target file.
                            if (!response.isSuccessful()) {
                                response.close();
                                handler.obtainMessage(105, "下载失败").sendToTarget();
                                return;
                            }
                            long total = 0;
                            LogUtil.logInfo("----=-", "total------>" + response.body().contentLength());
                            is = response.body().byteStream();
                            fos = new FileOutputStream(target);
                            // Each chunk of up to 2048 bytes adds to total and posts a fresh
                            // DataBean with the running count as a string; chunks of 2048 and 1000
                            // bytes post "2048" then "3048".
                            while ((len = is.read(buf)) != -1) {
                                total += len;
                                fos.write(buf, 0, len);
                                LogUtil.logInfo("=====", "current------>" + total);
                                VersionBean.DataBean dataBean = new VersionBean.DataBean();
                                dataBean.setPosition(total + "");
                                org.greenrobot.eventbus.EventBus.getDefault().post(dataBean);
                            }
                            fos.flush();
                            // chmod runs as a separate process that is never waited on; if it
                            // cannot start, the error is only printed and the download still
                            // counts as a success.
                            String[] command = {"chmod", "755", target.getAbsolutePath()};
                            ProcessBuilder builder = new ProcessBuilder(command);
                            try {
                                builder.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Message msg = Message.obtain();
                            msg.obj = target.getAbsolutePath();
                            msg.what = 104;
                            handler.sendMessage(msg);
                        } catch (IOException e) {
                            LogUtil.logInfo("-=-=--=", e.toString());
                            Message msg = Message.obtain();
                            msg.obj = "下载失败";
                            msg.what = 105;
                            handler.sendMessage(msg);
                        } finally {
                            // Runs on every path, so whichever streams were opened get closed; a
                            // close error is only logged.
                            try {
                                if (is != null)
                                    is.close();
                                if (fos != null)
                                    fos.close();
                            } catch (IOException e) {
                                LogUtil.logInfo("-=异常-=-", e.toString());
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Codes 100, 102 and 104 go to onSuccess and every other code to onError. msg.obj is cast to
     * String, so every sender in this class puts a String there.
     */
    private static Handler handlerFor(final ResponseCallback callback) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100 || msg.what == 102 || msg.what == 104)
                    callback.onSuccess((String) msg.obj);
                else
                    callback.onError((String) msg.obj);
            }
        };
    }

    /**
     * Serializes obj with one lazily created shared Gson and sends it as an application/json body.
     * Unlike the form helpers, no ts or signa is added.
     */
    public static void postJson(String url, final boolean isNeedPrintLog,
                                Object obj, JsonCallback callback) {
        if (gson == null) {
            gson = new Gson();
        }
        String json = gson.toJson(obj);
        LogUtil.logInfo("-=-postJson url=-=-", url);
        LogUtil.logInfo("-=-postJson=-=-", json);
        postStringBuilder = OkHttpUtils.postString();
        postStringBuilder.url(url).content(json).mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(callback);
    }

    /**
     * params must be non-null because it is logged with toString before addPostParams checks it;
     * ts, signa and then the non-null entries become form fields.
     */
    public static void postForm(String url, final boolean isNeedPrintLog,
                                Map params, JsonCallback callback) {
        LogUtil.logInfo("-=-postUrl=-=-", url);
        LogUtil.logInfo("-=-params=-=-", params.toString());
        postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url(url);
        addPostParams(params);
        postFormBuilder.build().execute(callback);
    }


    /**
     * Sends a form POST carrying _method=delete rather than an HTTP DELETE. It uses a fresh client
     * with 10-second connect and read timeouts, persistent cookies and App.setCertificates.
     * Success sends code 100 with the body; any failure sends 101 with a fixed message.
     */
    public static void delete(String url, final boolean isNeedPrintLog,
                              Map params, ResponseCallback callback) {
        LogUtil.logInfo("-=-deleteUrl=-=-", url);
        LogUtil.logInfo("-=-params=-=-", params.toString());
        final Handler handler = handlerFor(callback);
        new Thread() {
            @Override
            public void run() {
                super.run();
                CookieJarImpl cookieJar = new CookieJarImpl(new PersistentCookieStore(App.mContext));
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                App.setCertificates(builder);
                OkHttpClient client = builder
                        .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                        .readTimeout(10000L, TimeUnit.MILLISECONDS)
                        .cookieJar(cookieJar)
                        .build();
                FormBody formBody;
                // put and delete both lock HttpHelper.class while they replace, fill and build
                // their static builder, so two threads never interleave on one builder between
                // creation and build.
                synchronized (HttpHelper.class) {
                    HttpHelper.deleteFormBuilder = new FormBody.Builder();
                    addDeleteParams(params);
                    formBody = HttpHelper.deleteFormBuilder.build();
                }

                // The default User-Agent is removed and replaced with UserAgentUtil's value, so
                // the request carries exactly one.
                Request request = new Request.Builder().url(url).removeHeader("User-Agent").addHeader("User-Agent", UserAgentUtil.getUserAgent()).post(formBody).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response != null && response.isSuccessful()) {
                        Message msg = Message.obtain();
                        // The body is read once, fully, as a string on this background thread
                        // before it is handed to the main looper.
                        String result = response.body().string();
                        msg.what = 100;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 101;
                        msg.obj = "网络异常，请稍后重试!";
                        response.close();
                        handler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Timeouts and connection errors give the same code and message as a non-2xx
                    // status.
                    handler.obtainMessage(101, "网络异常，请稍后重试!").sendToTarget();
                }
            }
        }.start();
    }

    /**
     * Sends params as query parameters and headers as request headers. Each non-null map adds its
     * own ts and signa query pair, so with both maps present the query holds two of each.
     */
    public static void getWithHeaders(String url, final boolean isNeedPrintLog,
                                      Map headers, Map params, JsonCallback callback) {
        LogUtil.logInfo("-=-getUrl=-=-", url);
        LogUtil.logInfo("-=-params=-=-", params.toString());
        getBuilder = OkHttpUtils.get();
        getBuilder.url(url);
        addGetParams(params);
        addGetHeaders(headers);
        getBuilder.build().execute(callback);
    }

    /**
     * Same as getWithHeaders without the header map; params must be non-null for the log call
     * before addGetParams.
     */
    public static void get(String url, final boolean isNeedPrintLog,
                           Map params, JsonCallback callback) {
        LogUtil.logInfo("-=-getUrl=-=-", url);
        LogUtil.logInfo("-=-params=-=-", params.toString());
        getBuilder = OkHttpUtils.get();
        getBuilder.url(url);
        addGetParams(params);
        getBuilder.build().execute(callback);
    }

    /**
     * Works like delete, but sends a real PUT with the form body. It reports code 102 with the
     * body, or 103 with a fixed message.
     */
    public static void put(String url, final boolean isNeedPrintLog,
                            Map params, ResponseCallback callback) {
        LogUtil.logInfo("-=-putUrl=-=-", url);
        LogUtil.logInfo("-=-params=-=-", params.toString());
        final Handler handler = handlerFor(callback);
        new Thread() {
            @Override
            public void run() {
                super.run();
                CookieJarImpl cookieJar = new CookieJarImpl(new PersistentCookieStore(App.mContext));
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                App.setCertificates(builder);
                OkHttpClient client = builder
                        .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                        .readTimeout(10000L, TimeUnit.MILLISECONDS)
                        .cookieJar(cookieJar)
                        .build();
                FormBody formBody;
                synchronized (HttpHelper.class) {
                    HttpHelper.putFormBuilder = new FormBody.Builder();
                    addPutParams(params);
                    formBody = HttpHelper.putFormBuilder.build();
                }
                Request request = new Request.Builder().url(url).removeHeader("User-Agent").
                        addHeader("User-Agent", UserAgentUtil.getUserAgent()).put(formBody).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response != null && response.isSuccessful()) {
                        String result = response.body().string();
                        Message msg = Message.obtain();
                        msg.what = 102;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 103;
                        msg.obj = "网络异常，请稍后重试!";
                        response.close();
                        handler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.obtainMessage(103, "网络异常，请稍后重试!").sendToTarget();
                }
            }
        }.start();
    }

    /**
     * params must map a file name to a File. Each entry becomes a multipart part named "file" with
     * that name as its filename, after the ts and signa fields.
     */
    public static void postFile(String url, final boolean isNeedPrintLog,
                                Map params, JsonCallback callback) {
        LogUtil.logInfo("-=-postFileUrl=-=-", url);
        LogUtil.logInfo("-=-params=-=-", params.toString());
        postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url(url);
        addFileParams(params);
        postFormBuilder.build().execute(callback);
    }

    /**
     * Adds ts, then signa from that same timestamp, then _method, then every entry whose value is
     * not null, stringified with String.valueOf. For {"id": 5} the form is ts, signa,
     * _method=delete, id=5. A null map adds nothing, not even ts.
     */
    private static void addDeleteParams(Map params) {
        if (params == null)
            return;
        long ts = System.currentTimeMillis();
        String signa = App.getMd5ScurityNum(ts);
        deleteFormBuilder.add("ts", ts + "");
        deleteFormBuilder.add("signa", signa);
        deleteFormBuilder.add("_method", "delete");
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        Map.Entry<String, String> entry;
        String key;
        Object val;
        while (iterator.hasNext()) {
            entry = iterator.next();
            key = entry.getKey();
            val = entry.getValue();
            if (val == null)
                continue;
            String valStr = String.valueOf(val);
            deleteFormBuilder.add(key, valStr);
        }
    }

    /**
     * Same order as addDeleteParams but without _method; null values are skipped and a null map
     * adds nothing.
     */
    private static void addPutParams(Map params) {
        if (params == null)
            return;
        long ts = System.currentTimeMillis();
        String signa = App.getMd5ScurityNum(ts);
        putFormBuilder.add("ts", ts + "");
        putFormBuilder.add("signa", signa);
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        Map.Entry<String, String> entry;
        String key;
        Object val;
        while (iterator.hasNext()) {
            entry = iterator.next();
            key = entry.getKey();
            val = entry.getValue();
            if (val == null)
                continue;
            String valStr = String.valueOf(val);
            putFormBuilder.add(key, valStr);
        }
    }

    /**
     * Adds fields to the shared postFormBuilder, so postForm must assign that field before calling
     * this.
     */
    private static void addPostParams(Map params) {
        if (params == null)
            return;
        long ts = System.currentTimeMillis();
        String signa = App.getMd5ScurityNum(ts);
        postFormBuilder.addParams("ts", ts + "");
        postFormBuilder.addParams("signa", signa);
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        Map.Entry<String, String> entry;
        String key;
        Object val;
        while (iterator.hasNext()) {
            entry = iterator.next();
            key = entry.getKey();
            val = entry.getValue();
            if (val == null)
                continue;
            String valStr = String.valueOf(val);
            postFormBuilder.addParams(key, valStr);
        }
    }

    /**
     * Adds query parameters to the shared getBuilder, in the same order: ts, signa, then non-null
     * entries.
     */
    private static void addGetParams(Map params) {
        if (params == null)
            return;
        long ts = System.currentTimeMillis();
        String signa = App.getMd5ScurityNum(ts);
        getBuilder.addParams("ts", ts + "");
        getBuilder.addParams("signa", signa);
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        Map.Entry<String, String> entry;
        String key;
        Object val;
        while (iterator.hasNext()) {
            entry = iterator.next();
            key = entry.getKey();
            val = entry.getValue();
            if (val == null)
                continue;
            String valStr = String.valueOf(val);
            getBuilder.addParams(key, valStr);
        }
    }

    // ts and signa go into the query; the map entries become request headers
    private static void addGetHeaders(Map headers) {
        if (headers == null)
            return;
        long ts = System.currentTimeMillis();
        String signa = App.getMd5ScurityNum(ts);
        getBuilder.addParams("ts", ts + "");
        getBuilder.addParams("signa", signa);
        // Entries whose value is null are skipped rather than sent as empty headers.
        Set<Map.Entry<String, String>> entrySet = headers.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        Map.Entry<String, String> entry;
        String key;
        Object val;
        while (iterator.hasNext()) {
            entry = iterator.next();
            key = entry.getKey();
            val = entry.getValue();
            if (val == null)
                continue;
            String valStr = String.valueOf(val);
            getBuilder.addHeader(key, valStr);
        }
    }

    /**
     * Unlike the other helpers, values are not checked for null, and every file uses the same part
     * name.
     */
    private static void addFileParams(Map params) {
        if (params == null)
            return;
        long ts = System.currentTimeMillis();
        String signa = App.getMd5ScurityNum(ts);
        postFormBuilder.addParams("ts", ts + "");
        postFormBuilder.addParams("signa", signa);
        Set<Map.Entry<String, File>> entrySet = params.entrySet();
        Iterator<Map.Entry<String, File>> iterator = entrySet.iterator();
        Map.Entry<String, File> entry;
        String key;
        File file;
        while (iterator.hasNext()) {
            entry = iterator.next();
            key = entry.getKey();
            file = entry.getValue();
            postFormBuilder.addFile("file", key, file);
        }
    }

    /**
     * Implementations are called on the main looper through handlerFor, with either the response
     * body or an error text.
     */
    public interface ResponseCallback {
        void onSuccess(String response);

        void onError(String error);
    }
}
