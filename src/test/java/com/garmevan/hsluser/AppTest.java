package com.garmevan.hsluser;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garmevan.hsluser.activity.FitmentQuestionsActivity;
import com.garmevan.hsluser.activity.LoginActivity;
import com.garmevan.hsluser.activity.MainActivity;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.fragment.FitmentSignFragment;
import com.garmevan.hsluser.util.Md5Util;
import com.garmevan.hsluser.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.greenrobot.eventbus.EventBus;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.StandInServer;

/**
 * Runs the app as a phone does: the server stand-in on this machine, the app pointed at it by the
 * hsluser.server setting, and every screen reached from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StandInServer server;
    private ActivityController<?> mainController;
    private static final Map<Activity, Intent> intents = new HashMap<>();
    private static int port;

    /** The app reads the setting as it starts, before each test: so the port is chosen first. */
    @BeforeClass
    public static void pointAppAtServer() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("hsluser.server", "http://127.0.0.1:" + port);
    }

    /** Each test meets the stand-in as its data file has it. */
    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(port);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * A phone starts each run in a new process; here the app's classes stay loaded from test to
     * test, so the static state a run leaves behind is put back as a new process has it.
     */
    @Before
    public void freshProcess() throws Exception {
        setStatic(PreferenceUtil.class, "preferences",
                RuntimeEnvironment.getApplication().getSharedPreferences("recommend", Context.MODE_PRIVATE));
        setStatic(EventBus.class, "defaultInstance", null);
        App.activityList.clear();
        intents.clear();
        App.isSplash = false;
        App.isOpenMain = true;
        setStatic(LoginActivity.class, "loginMode", 1);
        FitmentSignFragment.statusFilter = 0;
        setStatic(FileProvider.class, "sCache", new HashMap<>());
        FitmentQuestionsActivity.selectedAnswers.clear();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the launcher activity the manifest names, as the phone's launcher does, up to MainActivity. */
    protected MainActivity launch() throws Exception {
        setUpPhone();
        // The first run's tutorial, which opens on its own two seconds in, is behind this user.
        PreferenceUtil.putBoolean("isFirstRun", false);
        launcher();
        return started(MainActivity.class);
    }

    /** The user grants what the first run asks for, and the phone knows where it is (Hangzhou). */
    protected static void setUpPhone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(here);
    }

    protected Activity launcher() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
    }

    /**
     * Waits for the app to start a screen of this class, and brings it up as the system would: a
     * new one, or for MainActivity (singleTask) the one already running, given the new intent.
     */
    protected <T extends Activity> T started(Class<T> type) {
        final Intent[] next = new Intent[1];
        waitFor("start of " + type.getSimpleName(), () -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    next[0] = intent;
                }
            }
            return next[0] != null;
        });
        ActivityController<?> running = mainController;
        if (type == MainActivity.class && running != null && !running.get().isFinishing()) {
            running.pause().newIntent(next[0]).resume();
        } else {
            running = Robolectric.buildActivity(type, next[0]).setup();
            if (type == MainActivity.class) {
                mainController = running;
            }
        }
        intents.put(running.get(), next[0]);
        idle();
        return type.cast(running.get());
    }

    /** A screen started for a result has finished: its result reaches the screen that asked. */
    protected static void returns(Activity child, Activity parent) {
        waitFor(child.getClass().getSimpleName() + " to finish", child::isFinishing);
        shadowOf(parent).receiveResult(intents.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** An account the stand-in holds already: registered with its SMS code, as the user did before. */
    protected static void account(String phone, String password) throws Exception {
        OkHttpClient client = standInClient();
        post(client, "/users/sendRegisterVerificationCode", new FormBody.Builder().add("phone", phone));
        post(client, "/users/register", new FormBody.Builder().add("phone", phone)
                .add("password", Md5Util.md5(password)).add("verificationCode", server.smsCode(phone)));
    }

    /** A client of the stand-in apart from the app (another phone, or staff): it keeps its session cookie. */
    protected static OkHttpClient standInClient() {
        return new OkHttpClient.Builder().cookieJar(new CookieJar() {
            private final List<Cookie> cookies = new ArrayList<>();

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                cookies.addAll(list);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                return cookies;
            }
        }).build();
    }

    private static void post(OkHttpClient client, String path, FormBody.Builder form) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(server.url() + path).post(form.build()).build()).execute()) {
            if (!response.body().string().contains("\"code\":0")) {
                throw new AssertionError("stand-in refused " + path);
            }
        }
    }

    /** Logs in with phone and password from the Me tab's header, as a user does; back on MainActivity. */
    protected MainActivity logIn(MainActivity main, String phone, String password) {
        main.findViewById(R.id.id_layout_mine).performClick();
        main.findViewById(R.id.id_me_header).performClick();
        LoginActivity login = started(LoginActivity.class);
        login.findViewById(R.id.id_password_login).performClick();
        ((EditText) login.findViewById(R.id.id_login_phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.id_login_password)).setText(password);
        login.findViewById(R.id.id_login_btn).performClick();
        started(MainActivity.class);
        returns(login, main);
        return main;
    }

    /** Lets the main looper run, and the clock move on, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what the main looper holds, and the next frame: layout after a scroll or a data change. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The visible view showing this text, or null. */
    protected static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger drags the view by dy (down > 0, up < 0) and lets go. */
    protected static void pull(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /** The texts of a view tree, in layout order, whether scrolled into sight or not. */
    protected static List<String> texts(View root) {
        return collect(root, false, new ArrayList<String>());
    }

    /** The texts inside the window's bounds: what the user sees. */
    protected static List<String> onScreen(View root) {
        return collect(root, true, new ArrayList<String>());
    }

    private static List<String> collect(View view, boolean onScreen, List<String> out) {
        if (view.getVisibility() != View.VISIBLE || onScreen && !view.getGlobalVisibleRect(new Rect())) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), onScreen, out);
            }
        }
        return out;
    }
}
