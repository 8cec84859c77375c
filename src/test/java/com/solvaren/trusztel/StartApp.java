/*
 * Walks the app's startup path the way a user would see it without touching anything, against a
 * local BackOfficeServer. Each pass of the loop builds the activity named by the intent the
 * previous screen started, lets the main looper run, prints the visible texts and saves a PNG of
 * the window. It then lets five simulated seconds pass so delayed work can raise a dialog, and
 * follows the next started intent. The walk ends when no intent was started, when the intent names
 * no component, or after MAX_SCREENS screens, and the server is stopped in every case.
 */
package com.solvaren.trusztel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.server.BackOfficeServer;

/**
 * The start command (mvn -B test -Dtest=StartApp): launches StartupActivity on a tablet-sized
 * screen with the back-office stand-in running, follows the screens it opens by itself, prints
 * each one's visible texts and saves a screenshot to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class StartApp {

    /**
     * Caps the walk so two screens that keep starting each other cannot loop forever; screenshot
     * names run from 1- up to 8-.
     */
    private static final int MAX_SCREENS = 8;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackOfficeServer server = new BackOfficeServer();
        // Port 0 lets the server pick any free port; start returns the one it bound, which goes
        // into server_host below.
        int port = server.start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("server_host", "http://127.0.0.1:" + port + "/").commit();
            // With automatic time or time zone off, StartupActivity shows "Device Time is Not
            // Automatic!!" and starts nothing (StartupTest checks this), so the walk would stop at
            // screen 1.
            Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
            Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
            System.out.println("Back-office stand-in on port " + port);

            File dir = new File("target/start");
            dir.mkdirs();
            Intent intent = new Intent(app, StartupActivity.class);
            for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
                // Only explicit intents reach here; asSubclass throws ClassCastException if the
                // named class is not an Activity.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                // Runs everything the lifecycle posted so the printed texts and the screenshot
                // show the settled layout.
                shadowOf(Looper.getMainLooper()).idle();
                show(n, activity, dir);
                // The dialog already latest before the wait is remembered so a dialog left from an
                // earlier screen is not printed again.
                Dialog before = ShadowDialog.getLatestDialog();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog != before && dialog.isShowing()) {
                    System.out.println("  dialog:");
                    print(dialog.getWindow().getDecorView(), "    ");
                }
                // getNextStartedActivity takes the intent off the queue, so each started intent is
                // followed once; null ends the loop.
                intent = shadowOf(app).getNextStartedActivity();
                // An intent without a component, such as an action-only one, cannot be resolved
                // with Class.forName, so it is printed and the walk ends.
                if (intent != null && intent.getComponent() == null) {
                    System.out.println("  starts outside the app: " + intent);
                    intent = null;
                }
            }
            System.out.println("Nothing new started: the start stops here.");
        } finally {
            server.stop();
        }
    }

    private static void show(int n, Activity activity, File dir) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("Screen " + n + ": " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root, "  ");
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured window still yields
        // a 1x1 image instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, n + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot " + file.getPath());
    }

    private static void print(View v, String indent) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole; indent is passed through unchanged, giving a flat list.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String kind = v instanceof Button ? "Button" : v instanceof EditText ? "EditText" : "Text";
            // Real text wins; the hint is shown in brackets only when the text is empty, e.g. an
            // empty EditText with hint "Password" prints "EditText: [Password]".
            String text = t.getText().length() > 0 || t.getHint() == null ? t.getText().toString() : "[" + t.getHint() + "]";
            // Whitespace-only texts are skipped and newlines flattened so each view prints on a
            // single line.
            if (!text.trim().isEmpty()) {
                System.out.println(indent + kind + ": " + text.replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
