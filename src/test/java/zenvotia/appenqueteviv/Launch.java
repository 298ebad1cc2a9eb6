/*
 * Starts the app's launcher activity under Robolectric in a fixed French phone configuration with
 * native graphics. It lets queued main-thread work run, prints every visible text and saves a PNG
 * of the screen. start resolves the launcher class from the package manager's launch intent, sets
 * that activity up and passes its window's decor view to three recursive walks: top scrolls every
 * view back to its origin, scrolled picks the view to draw, and print writes texts in tree order.
 */
package zenvotia.appenqueteviv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start, not a test: opens the manifest's launcher activity the way the Android launcher does
 * (with the stub backend that the build starts), prints the texts on the screen and writes
 * target/screen.png. Run: mvn -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 * -Dmaven.test.redirectTestOutputToFile=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "fr-w411dp-h891dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is the intent for the manifest's launcher activity. If the manifest declares none
        // the intent is null, and the next statement throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Class.forName yields Class<?>, so the cast is unchecked; a class that is not an Activity
        // would only fail when the activity is built.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // Passing the launch intent gives the activity the same action and categories it gets from
        // the launcher; setup runs create, start, resume and makes it visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Forty rounds with 50 ms pauses give background work about two seconds to post results,
        // and each idle runs whatever has been posted so far.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // Scrolls are reset before the view to draw is chosen and drawn, so the capture starts at
        // the top of the content.
        top(root);
        View page = scrolled(root);
        System.out.println("=== " + launcher.getSimpleName() + " — " + activity.getTitle());
        print(root);
        // a scrolling screen is drawn whole, from top to bottom
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap takes the laid-out size of the chosen view; for the child of a ScrollView
        // that is the full content height. A zero width or height makes createBitmap throw.
        page.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, which is the module directory
        // under Maven.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks depth first and resets the scroll of each view, ScrollViews included.
     */
    private static void top(View view) {
        view.scrollTo(0, 0);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                top(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Returns the single child of the first ScrollView found depth first, or the view itself when
     * the subtree has none. For decor, then LinearLayout, then ScrollView, then content: the
     * ScrollView returns content, and the LinearLayout and decor pass it up. An empty ScrollView
     * yields null, which also propagates.
     */
    private static View scrolled(View view) {
        if (view instanceof ScrollView) {
            return ((ScrollView) view).getChildAt(0);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = scrolled(((ViewGroup) view).getChildAt(i));
                // A result equal to the child itself means no ScrollView was found in that branch;
                // anything else, null included, is a hit.
                if (found != ((ViewGroup) view).getChildAt(i)) {
                    return found;
                }
            }
        }
        return view;
    }

    /**
     * Walks in pre-order and skips whole subtrees that are INVISIBLE or GONE. Buttons and edit
     * fields are TextViews too, so their texts print; empty texts are left out.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
