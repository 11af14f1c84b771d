package com.garmevan.hsluser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.garmevan.hsluser.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command, doing the phone's part: starts the server stand-in, points the app
 * at it, launches the app from its launcher activity, prints the texts on the screen it reaches
 * and draws that screen into target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch extends AppTest {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void phone() throws Exception {
        MainActivity main = launch();
        View screen = main.getWindow().getDecorView();
        String worker = server.rows("workers").get(0).get("realName").getAsString();
        waitFor("the home tab's data", () -> texts(screen).contains(worker));
        long settled = System.currentTimeMillis() + 3000;
        waitFor("the images", () -> System.currentTimeMillis() > settled);
        System.out.println(main.getClass().getSimpleName() + " shows: " + onScreen(screen));
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen drawn to target/screen.png");
    }
}
