/*
 * Resolves the launcher through the package manager instead of a fixed class, so the started
 * activity is whatever the manifest marks. After consent it builds the started screen, waits up to
 * about ten seconds for the video catalogue, then dumps visible text and renders the window at 480
 * by 800 into a PNG under target. Text is printed depth first, and any view that is not visible is
 * skipped with its whole subtree.
 */
package com.caltavia.study.zgxq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Not a test of the suite: the README's start command (mvn test -Dtest=StartApp). It starts the
 * launcher activity named by the manifest, with the stand-in content server running, agrees on the
 * consent panel, opens the screen that the splash hands on to and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("content server: " + TestServer.ensure());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Matches a MAIN, LAUNCHER intent limited to this package; the resolved activity's class
        // name is loaded by reflection below.
        String launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name;
        Activity splash = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), main).setup().get();
        show(splash);
        splash.findViewById(R.id.privacy_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Polls up to 100 times at 100 ms so the home sections have content before printing.
        for (int i = 0; i < 100 && !MyData.get().checkLoadVideoStatus(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        show(screen);
        View root = screen.getWindow().getDecorView();
        // Measures and lays out the decor view at a fixed 480 by 800 so the picture does not
        // depend on the emulated display; native graphics mode makes the canvas hold real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // Writes at PNG quality 100; the target directory must already exist or opening the stream
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Returns for a view that is GONE or INVISIBLE, so hidden panels print nothing; empty text
     * views print nothing either.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
