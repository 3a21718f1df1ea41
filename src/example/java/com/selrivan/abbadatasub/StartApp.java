/*
 * Resolves the package's launcher activity from the package manager and drives it through
 * Robolectric's create, start and resume steps until it is visible. It then forces the window's
 * decor view to the full display size, draws it into a bitmap and writes that bitmap as PNG. Last,
 * it walks the view tree from the decor view down and prints each visible, non-empty text,
 * indented by two spaces.
 */
package com.selrivan.abbadatasub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app with Robolectric as its host, as Android would: opens the manifest's launcher
 * activity, saves a screenshot to target/start.png and prints the texts on the screen. Not one of
 * the tests: run it with  mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the launch intent's component and is loaded by reflection;
        // asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the create, start, post-create, resume and post-resume steps, and visible()
        // attaches the window so the decor view has content to draw.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();

        View screen = activity.getWindow().getDecorView();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // Measuring and laying out with EXACTLY specs at the display size makes the drawing fill
        // the whole bitmap, whatever size the views would pick for themselves.
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the process's working directory, so the target folder must exist
        // there or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(launcher.getSimpleName() + " (screenshot: target/start.png)");
        printTexts(screen);
    }

    /**
     * Depth-first walk. A view that is INVISIBLE or GONE returns at once, so its whole subtree is
     * skipped, even children that are visible themselves.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with empty text is skipped, so blank labels and empty fields print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
