/*
 * Resolves an activity, takes it and any activities it hands over to through setup, then prints
 * the window's view tree and draws it into a PNG. main runs launch inside the Robolectric runner.
 * launch follows the chain of finishing activities until one stays, waits for background work, and
 * passes the last window's decor view to print and to the PNG encoder. print walks the tree
 * recursively, one line per visible view.
 */
package com.torvoria.calculatorapp.run;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way a launcher would (resolves the MAIN/LAUNCHER activity from the manifest),
 * prints the visible view tree and saves a PNG screenshot. Robolectric only works inside its
 * runner, so main() runs this class with JUnitCore. Not picked up by surefire (no *Test name).
 *
 * System properties: app.screenshot (PNG path, default target/screenshots/launcher.png),
 * app.activity (class name of another activity to start instead of the launcher one).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-port-xhdpi")
public class LaunchApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only when the test passed, and each failure's trace goes to stderr
        // first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, PackageManager.MATCH_ALL);
        if (found.isEmpty()) {
            throw new AssertionError("no launcher activity in AndroidManifest.xml");
        }
        String requested = System.getProperty("app.activity", "").trim();
        // A blank property, after trimming, counts as unset, and the first resolved launcher
        // activity is used.
        String activityClass = requested.isEmpty() ? found.get(0).activityInfo.name : requested;
        System.out.println("Launching " + activityClass);

        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(activityClass);
        // Makes the intent name the chosen class explicitly, so a requested activity without the
        // launcher filter still starts.
        launcher.setClassName(RuntimeEnvironment.getApplication(), activityClass);
        // The controller is closed when the block ends.
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launcher)) {
            Activity activity = controller.setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // an activity that finishes at once and starts another (the editor's first start opens
            // the onboarding) hands the screen on to that one, as on a device
            Intent next;
            // Stops at the first activity that is not finishing or started nothing; only that last
            // one is printed and drawn.
            while (activity.isFinishing() && (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
                System.out.println("Finished; started " + next.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Class<? extends Activity> nextType = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                activity = Robolectric.buildActivity(nextType, next).setup().get();
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(200); // let background coroutines post their results
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            // The decor view covers the whole window, bars included.
            View root = activity.getWindow().getDecorView();
            System.out.println("Window " + root.getWidth() + "x" + root.getHeight() + ", title: " + activity.getTitle());
            print(root, "");

            File png = new File(System.getProperty("app.screenshot", "target/screenshots/launcher.png"));
            // getAbsoluteFile gives a bare file name a parent directory, which mkdirs then creates
            // when missing.
            png.getAbsoluteFile().getParentFile().mkdirs();
            // createBitmap throws when the width or height is 0, so the window must have been laid
            // out by now.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // Native graphics mode makes this draw produce real pixels.
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        }
    }

    private static void print(View view, String indent) {
        // A view that is INVISIBLE or GONE is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids with no resource entry, such as generated ones, make the lookup throw, and
                // the id is then shown in hex, e.g. 5 as "#0x5".
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #0x").append(Integer.toHexString(view.getId()));
            }
        }
        // Left and top are relative to the parent, not the window.
        line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getContentDescription() != null) {
            line.append(" desc=\"").append(view.getContentDescription()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level adds two spaces of indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
