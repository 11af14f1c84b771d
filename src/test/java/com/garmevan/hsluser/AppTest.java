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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.activity.MainActivity;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.greenrobot.eventbus.EventBus;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the app as a phone does: the server stand-in on this machine, the app pointed at it by the
 * hsluser.server setting, and every screen reached from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StandInServer server;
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
        App.isSplash = false;
        App.isOpenMain = true;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the launcher activity the manifest names, as the phone's launcher does, up to MainActivity. */
    protected MainActivity launch() throws Exception {
        setUpPhone();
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

    /** Waits for the app to start a screen of this class, and brings it up as the system would. */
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
        T activity = Robolectric.buildActivity(type, next[0]).setup().get();
        idle();
        return activity;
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

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
