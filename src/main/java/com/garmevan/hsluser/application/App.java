/*
 * Sets up process-wide services when the app starts. onCreate first stores the application context
 * and main thread id, then caches the launcher icon. It then builds the shared OkHttp client,
 * which also starts chat, image loading and device-model lookup, and finally starts push,
 * location, X5 web and analytics. The static fields are shared state: mContext must be set in
 * onCreate before any static helper that reads it runs. activityList is walked by both sign-out
 * paths: logout works locally, while toLogout first asks the server and, on code 0, also signs out
 * of chat and may open LoginActivity.
 */
package com.garmevan.hsluser.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.multidex.MultiDex;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.mob.MobApplication;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.BaseActivity;
import com.garmevan.hsluser.activity.LoginActivity;
import com.garmevan.hsluser.activity.MainActivity;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.JsonCallback;
import com.garmevan.hsluser.http.HttpHelper;
import com.garmevan.hsluser.util.UserAgentUtil;
import com.garmevan.hsluser.util.GsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.Md5Util;
import com.garmevan.hsluser.util.ImageUtil;
import com.garmevan.hsluser.util.PreferenceUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class App extends MobApplication {

    /**
     * Null until onCreate runs, and every static helper here that needs a context reads it.
     */
    public static Context mContext;
    /**
     * Built with no looper argument, so it binds to the looper of the thread that first
     * initialises this class.
     */
    public static android.os.Handler handler = new android.os.Handler();

    /**
     * logout finishes a copy of this list and then clears it. toLogout treats the last entry as
     * the screen on top.
     */
    public static List<BaseActivity> activityList = new ArrayList<>();

    public static boolean isSplash = false;
    public static boolean isProduct = true;

    public static boolean isOpenMain = true;

    /**
     * Null until initGaode runs.
     */
    public static AMapLocationClient mLocationClient = null;

    // 获取到主线程的id
    public static int mMainThreadId;

    /**
     * Used only as the password when setCertificates loads an empty in-memory key store.
     */
    private static final String CLIENT_KET_PASSWORD = "<KEYSTORE_PASSWORD>";

    /**
     * Filled by getPhoneType, which initOkHttp calls during onCreate.
     */
    public static String brand, model;    //手机制造厂商，手机型号

    /**
     * Loads a new Typeface from the asset on every call and needs mContext to be set. Every view
     * passed gets the same font, and an empty call still loads it.
     */
    public static void setTextTypeFace(TextView... viewArr) {
        Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(), "iconfont.ttf");

        for (int i = 0; i < viewArr.length; i++) {
            viewArr[i].setTypeface(iconfont);
        }
    }

    /**
     * Decodes at half width and height in RGB_565 at 2 bytes per pixel. A 4000x3000 photo becomes
     * 2000x1500, or 6,000,000 bytes instead of 48,000,000 at full size in ARGB_8888. If the file
     * cannot be decoded, it returns without doing anything.
     */
    public static void dealImage(Activity activity, File file) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inPreferredConfig = Bitmap.Config.RGB_565;
        option.inPurgeable = true;
        option.inJustDecodeBounds = false;
        option.inInputShareable = true;
        option.inSampleSize = 2;//图片宽高都为原来的二分之一，即图片为原来的四分之一
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), option);
        if (bitmap == null) {
            return;
        }
        // insertImage copies the bitmap into the shared image store with no title or description,
        // so it must run before recycle frees the pixels.
        Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, null, null));
        bitmap.recycle();
    }

    /**
     * MultiDex.install runs after super.attachBaseContext and before onCreate, so classes in
     * secondary dex files can load before any library is initialised.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because the init steps below read mContext.
        mContext = this;
        mMainThreadId = android.os.Process.myTid();
        // 将启动图标保存到本地，并记录其路径
        String path = ImageUtil.saveDrawableToCache(App.this, R.drawable.ic_launcher_1, "ic_launcher_1.png");
        PreferenceUtil.putString("icon_path", path);

        // initOkHttp also runs initHuanXin, initImageLoader and getPhoneType, so those are ready
        // before push, location, X5 and analytics start.
        initOkHttp();

        initPush();

        initGaode();

        initX5Web();

        initUmeng();
    }

    /**
     * Passes no push secret. MANUAL page mode means pages are counted only where code reports them
     * explicitly.
     */
    public void initUmeng() {
        UMConfigure.init(mContext, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }

    /**
     * 文件转换
     */
    public static String converImagerLoadPath(String path) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(ImageDownloader.Scheme.FILE.wrap(path));
        return stringBuffer.toString();
    }

    private void initOkHttp() {

        // The persistent store keeps session cookies across restarts, so a logged-in session
        // survives the process.
        CookieJarImpl cookieJarImpl = new CookieJarImpl(new PersistentCookieStore(mContext));
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Called before the interceptor below is added, so any server redirect runs first.
        // Application interceptors run in the order added, so the User-Agent step then sees the
        // rewritten request.
        setCertificates(builder);
        // 10 seconds to connect, 20 seconds each for reading and writing.
        OkHttpClient okHttpClient = builder.cookieJar(cookieJarImpl)
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(20000L, TimeUnit.MILLISECONDS)
                .readTimeout(20000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Removing before adding leaves exactly one User-Agent header, not the
                        // default one plus the custom one.
                        return chain.proceed(chain.request().newBuilder()
                                .removeHeader("User-Agent")//移除旧的
                                .addHeader("User-Agent", UserAgentUtil.getUserAgent())//添加真正的头部
                                .build());
                    }
                })
                .build();

        // After this, every OkHttpUtils request goes through this client and shares its cookies,
        // timeouts and trust settings.
        OkHttpUtils.initClient(okHttpClient);

        initHuanXin();

        initImageLoader();

        getPhoneType();
    }

    /**
     * Debug logging stays on and init uses the application itself as context.
     */
    private void initPush() {
        // 设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(true);
        // 初始化 JPush
        JPushInterface.init(this);
    }

    private void initX5Web() {

        // Lets the X5 core download over mobile data as well as Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);

        // The callback only logs whether the view init reported loaded. It controls nothing else.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean loaded) {
                // x5內核初始化完成的回调
                LogUtil.logInfo("x5WebApp", "onViewInitFinished is " + loaded);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };

        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);

    }

    /**
     * 初始化ImageLoader
     */
    private void initImageLoader() {

        // Images are cached on disk but not in memory, decoded at a whole-number sample factor,
        // and use RGB_565 to halve pixel memory.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//按照图片的宽或高的最小值缩放
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);

        // NORM_PRIORITY - 2 is 3, so loader threads yield to the UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 52,428,800 bytes. With LIFO, the most recently requested images load first.
        config.diskCacheSize(50 * 1024 * 1024); // 50 MB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        config.defaultDisplayImageOptions(defaultOptions);
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Returns 0 if read before onCreate.
     */
    public static int getMainThreadId() {
        return mMainThreadId;
    }

    public static void getPhoneType() {
        model = android.os.Build.MODEL; // 手机型号
        brand = android.os.Build.BRAND; // 手机厂商
        LogUtil.logInfo("-==获取机型=-=", model + "===" + brand);
    }

    /**
     * Hashes a fixed salt followed by the timestamp in decimal, so the same timestamp always gives
     * the same hash. If MD5 is unavailable, it prints the error and returns "" instead of
     * throwing.
     */
    public static String getMd5ScurityNum(long timestamp) {
        String key = "<SECURITY_NUM_SALT>" + timestamp;
        String md5_key = "";

        try {
            md5_key = Md5Util.md5(key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5_key;
    }

    /**
     * Same scheme with the phone string appended. A null phone is concatenated as the text "null".
     */
    public static String getMd5PhoneNum(String phone) {
        String key = "<PHONE_NUM_SALT>" + phone;
        String md5_key = "";

        try {
            md5_key = Md5Util.md5(key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5_key;
    }

    /**
     * Reads the hidden status_bar_height resource id by reflection. It returns -1 if any step
     * throws, so callers must handle a negative height.
     */
    public static int getStatusHeight(Context context) {
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /** The URL sent where the hsluser.server setting points: by every app client (setCertificates) and for Picasso's picture code. */
    public static String toServer(String url) {
        okhttp3.HttpUrl server = okhttp3.HttpUrl.parse(System.getProperty("hsluser.server", ""));
        return server == null ? url : okhttp3.HttpUrl.parse(url).newBuilder()
                .scheme(server.scheme()).host(server.host()).port(server.port()).build().toString();
    }

    /**
     * Adds the optional server redirect, then builds a TLS context from the certificate in
     * res/raw/security. If a step throws before sslSocketFactory is set, the error is printed and
     * the builder keeps its default TLS settings.
     */
    public static void setCertificates(OkHttpClient.Builder builder) {
        // Added apart from the trust store below: with the system property hsluser.server set,
        // every request goes to that server instead.
        if (okhttp3.HttpUrl.parse(System.getProperty("hsluser.server", "")) != null) {
            // The redirect rewrites the URL of every request made through this builder before it
            // is sent.
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    return chain.proceed(chain.request().newBuilder().url(toServer(chain.request().url().toString())).build());
                }
            });
        }
        InputStream trustedCerts = null;
        try {

            trustedCerts = mContext.getResources().openRawResource(R.raw.security);
            KeyStore clientKS = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store, ready for the single entry added
            // next.
            clientKS.load(null, CLIENT_KET_PASSWORD.toCharArray());
            // The one certificate is stored under alias "test1". Trust managers built from this
            // store accept only chains that lead to it, not the system CAs.
            clientKS.setCertificateEntry("test1", CertificateFactory.getInstance("X.509").generateCertificate(trustedCerts));
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(clientKS);
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered.
            sc.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            builder.sslSocketFactory(sc.getSocketFactory());
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Delegates to the platform's default check, so the host name must still match
                    // the server certificate.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
            trustedCerts.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also closes the stream when an earlier step threw after it was opened.
            if (trustedCerts != null) {
                try {
                    trustedCerts.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Only creates and configures the client for the sign-in scenario. Nothing here starts a
     * location request.
     */
    public static void initGaode() {

        //初始化定位
        mLocationClient = new AMapLocationClient(App.mContext);
        //声明AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位场景为签到
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        mLocationClient.setLocationOption(mLocationOption);
    }

    private void initHuanXin() {
        EMOptions options = new EMOptions();
        // 添加好友时需要验证
        options.setAcceptInvitationAlways(false);
        // Auto-login lets the chat SDK sign back in with the saved account at the next start.
        options.setAutoLogin(true);
        EMClient.getInstance().init(mContext, options);
        // 开启debug模式
        EMClient.getInstance().setDebugMode(true);
    }

    // 退出登录
    public static void logout() {
        PreferenceUtil.putBoolean("is_see_invite", false);
        PreferenceUtil.putString("current_intentionorder_id", "");
        PreferenceUtil.putBoolean("if_advance", false);
        PreferenceUtil.putBoolean("is_see_advance", false);
        int user_id = PreferenceUtil.getInt("current_userid");
        JPushInterface.deleteAlias(App.mContext, user_id);
        // Sent as a plain String on the default bus, so subscribers that accept String events
        // receive it.
        EventBus.getDefault().post("stopService");

        if (activityList != null) {
            int size = activityList.size();
            // Iterates a copy so that finishing activities cannot change the list being looped
            // over. LoginActivity is kept open, but the list is still cleared afterwards.
            List<Activity> actList = new ArrayList<>();
            actList.addAll(App.activityList);
            for (int i = 0; i < size; i++) {
                Activity activity = actList.get(i);
                if (activity == null) {
                    continue;
                }

                if (activity instanceof LoginActivity) {
                    continue;
                }

                activity.finish();
            }
        }
        App.activityList.clear();
    }

    // 接口退出登录
    public static void toLogout(final boolean goto_LoginPage) {
        // The server answer decides what happens: on failure only a toast is shown and no local
        // state changes.
        JsonCallback callback = new JsonCallback() {

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(App.mContext, "网络异常，请稍后重试!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.logInfo("====退出登录===", json);
                SimpleBean simpleBean = GsonUtil.fromJson(json, SimpleBean.class);
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                // Code 0 means the server accepted the sign-out. Any other code shows the server's
                // message and keeps the session.
                if (code == 0) {
                    PreferenceUtil.putString("current_phone", "");
                    PreferenceUtil.putBoolean("is_see_invite", false);
                    PreferenceUtil.putString("current_intentionorder_id", "");
                    PreferenceUtil.putBoolean("is_see_advance", false);
                    PreferenceUtil.putBoolean("if_advance", false);
                    int user_id = PreferenceUtil.getInt("current_userid");
                    JPushInterface.deleteAlias(App.mContext, user_id);
                    EventBus.getDefault().post("stopService");

                    logoutHuanXin();

                    // With false, the session is cleared but the current screen stays.
                    if (!goto_LoginPage) {
                        return;
                    }

                    // 关闭mainActivity, 并 跳转至登录界面
                    if (activityList == null || activityList.size() == 0 || !(activityList.get(activityList.size() - 1) instanceof LoginActivity)) {
                        if (activityList != null && activityList.size() != 0 && activityList.get(activityList.size() - 1) instanceof MainActivity) {
                            activityList.get(activityList.size() - 1).finish();
                            activityList.remove(activityList.size() - 1);
                        }

                        Intent intent = new Intent(App.mContext, LoginActivity.class);
                        if (mContext != null) {
                            // NEW_TASK is required because the start comes from the application
                            // context, not an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                } else {
                    Toast.makeText(App.mContext, message, Toast.LENGTH_SHORT).show();
                }
            }

        };
        HashMap<String, String> params = new HashMap<>();
        // Sends an empty form. The server is expected to identify the user from the session
        // cookies the shared client keeps.
        HttpHelper.postForm("https://app.service.example/users/logout", true, params, callback);

    }

    public static void logoutHuanXin() {
        // Passing true also unbinds the push token. Success and failure are only logged.
        EMClient.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                LogUtil.logInfo("-=-=退出环信成功=-=-", "=====");
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String error) {
                LogUtil.logInfo("-=-=退出环信失败=-=-", error + "=====");
            }
        });
    }
}
