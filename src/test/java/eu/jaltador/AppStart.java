package eu.jaltador;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import eu.jaltador.android.activity.LauncherActivity;
import stubs.weather.WeatherServer;

/**
 * The start command, not part of the test run: starts the cloud and weather stand-ins of stubs/ on this machine
 * (the controller device stand-in serves only the Wi-Fi setup), points the app's settings at them and launches the app under Robolectric. For each screen it reaches (the landing page, then the
 * main screen through Skip) it prints the activity and the texts shown, and draws the screen to target/screens/.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The key the server is built with and the key handed to the app are the same string.
        WeatherServer weather = new WeatherServer("start-key");
        weather.start();
        // The app reads its weather address and key from these properties, so they are set before
        // the launcher is built.
        System.setProperty("jaltador.weather.url", weather.baseUrl());
        System.setProperty("jaltador.weather.key", "start-key");
        try {
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            show(launcher, "1-landing");
            show(StartJobsTest.skipToMain(launcher), "2-main");
        } finally {
            // Stopped in finally, also when a screen fails to show or draw.
            weather.stop();
        }
    }

    /** Prints the activity and the texts of its window and open dialogs, and draws them to target/screens/name.png. */
    private static void show(Activity activity, String name) throws IOException, InterruptedException {
        // Makes 40 rounds of 25 ms real sleep and 50 ms of looper time, about 1 s of wall time and
        // 2 s of app time, so background work and posted updates land first. There is no early
        // exit.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        // The activity must be a FragmentActivity, or the cast throws. Only dialogs of
        // DialogFragments are found.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
            // A dialog fragment that has not made or shown its dialog is left out.
            if (dialog != null && dialog.isShowing()) {
                windows.add(dialog.getWindow().getDecorView());
            }
        }
        StringBuilder texts = new StringBuilder();
        for (View window : windows) {
            collectTexts(window, texts);
        }
        System.out.println("SCREEN " + activity.getClass().getName() + texts);

        // The activity window comes first, so the picture takes its size and dialogs are drawn
        // over it.
        View screen = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A white ground keeps the transparent parts of the window from coming out transparent in
        // the PNG.
        canvas.drawColor(Color.WHITE);
        for (View window : windows) {
            // Translucent black (alpha 0x99 of 0xFF) dims what is already drawn below each dialog.
            if (window != screen) canvas.drawColor(0x99000000);
            canvas.save();
            // Centres each window. A 900 px wide dialog on a 1080 px screen moves right by 90 px;
            // the activity window moves by 0.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first run. Later runs overwrite the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PICTURE " + file.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden view, or one under a hidden parent, adds no text, and neither do its children.
        if (!view.isShown()) return;
        // Empty texts are skipped. Each text starts on its own indented line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
