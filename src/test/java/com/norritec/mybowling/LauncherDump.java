/*
 * Resolves the launcher intent through the package manager and starts the activity it names with
 * setup and visible. It then walks the decor view tree depth first, printing one line per view,
 * and renders the same tree into a PNG bitmap. NATIVE graphics mode makes draw produce real
 * pixels. main runs this class through JUnitCore, outside a build tool.
 */
package com.norritec.mybowling;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the program the way a device's launcher would: finds the MAIN/LAUNCHER activity in the
 * manifest, starts it under Robolectric, prints its view tree and draws it to target/launcher.png.
 * Not a test (the suite skips it): run it with `mvn -B test -Dtest=LauncherDump`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherDump {
    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If no activity in the package answers MAIN/LAUNCHER, this is null and the next line
        // throws a NullPointerException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // visible() attaches the window so the decor view is laid out. A zero width or height
        // would make createBitmap throw.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        System.out.println("Launcher: " + cls.getName() + "  title: " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/launcher.png");
    }

    static void print(View v, String indent) {
        // Views without an id are skipped before the lookup, since NO_ID has no resource name.
        String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Prints lines such as `  TextView #tv_clickme "Click me" [0,120 300x60]`, with " hidden"
        // for any view that is INVISIBLE or GONE.
        System.out.println(indent + v.getClass().getSimpleName() + id + text + " [" + v.getLeft() + "," + v.getTop()
                + " " + v.getWidth() + "x" + v.getHeight() + (v.getVisibility() == View.VISIBLE ? "" : " hidden") + "]");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Each level adds two spaces of indent.
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    public static void main(String[] args) {
        JUnitCore.main(LauncherDump.class.getName());
    }
}
