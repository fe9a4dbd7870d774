/*
 * Launches the app as the phone would, under Robolectric. It resolves the package's launch intent,
 * builds that activity to visible, then follows each activity the current one starts until five
 * seconds pass with none. At the end it prints the class of the screen it stopped on and draws
 * that window's decor view into a PNG under target. launch turns an intent's component class name
 * into an activity instance, so each hop must name an explicit component.
 */
package com.garvalia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): Robolectric as the phone's host starts the manifest's launcher activity, lets
 * it route, prints the screen it reached and writes a picture of it to target/start-screen.png.
 * Not a test: run it with mvn test -Dtest=AppStart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = launch(intent);
        // 如同手机上一样，跟随每个界面启动的下一个界面；5秒内没有新界面即停在当前界面
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // Idling the main looper runs posted work, such as a delayed route or a finished
            // background call, so the activity gets the chance to start its successor.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Implicit intents, such as a settings action, have no component and are skipped, so
            // the run stays on the screen that fired them.
            if (next != null && next.getComponent() != null) {
                activity = launch(next);
                end = System.currentTimeMillis() + 5000;
            }
        }
        System.out.println("Reached screen: " + activity.getClass().getName());
        // The decor view holds the whole window, so the picture includes the title bar as well as
        // the layout.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/start-screen.png");
    }

    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through creation and resume; visible shows its window so it is
        // measured and can be drawn.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }
}
