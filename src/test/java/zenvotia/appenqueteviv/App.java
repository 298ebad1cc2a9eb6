package zenvotia.appenqueteviv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import android.os.AsyncTask;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.androidnetworking.common.ANRequest;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a user does: launcher, taps, typing, the drawer; waits for the backend's replies. */
final class App {

    private App() {
    }

    /** Runs the main looper until the condition holds (background replies arrive on it). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper for a while, for replies that are not awaited one by one. */
    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The launcher activity, started as the Android launcher starts it. */
    static Main2Activity home() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Main2Activity.class.getName(), launch.getComponent().getClassName());
        ShadowToast.reset();
        // the user allows what the screens ask for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return Robolectric.buildActivity(Main2Activity.class, launch).setup().get();
    }

    /** Opens the activity that {@code from} started (waits for it), as the system would. */
    @SuppressWarnings("unchecked")
    static <A extends Activity> A next(Activity from, Class<A> expected) {
        Intent[] started = new Intent[1];
        waitFor("an activity started by " + from.getClass().getSimpleName(), () -> {
            do {
                started[0] = shadowOf(from).getNextStartedActivity();
            } while (started[0] != null && started[0].getComponent() == null);
            return started[0] != null;
        });
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** Waits until a toast with this text is shown. */
    static void toastShown(String text) {
        waitFor("toast \"" + text + "\" (last: " + toast() + ")", () -> text.equals(toast()));
    }

    /** From the launcher: the login screen, the account typed in, the home screen once the backend answers. */
    static AcceuilActivity login(String user, String password) {
        login screen = next(clickOn(home(), R.id.connexion), login.class);
        type(screen, R.id.etLogin, user);
        type(screen, R.id.etPassword, password);
        screen.findViewById(R.id.btnLogin).performClick();
        return next(screen, AcceuilActivity.class);
    }

    static <A extends Activity> A clickOn(A activity, int id) {
        activity.findViewById(id).performClick();
        return activity;
    }

    /** Taps a drawer item and returns the fragment it shows in content_frame. */
    static Fragment drawer(AcceuilActivity home, int itemId) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
        return shown(home);
    }

    /**
     * For each test class: after each test, waits until no request of the app is under way and their
     * replies have run, so that none lands in the next test.
     */
    static TestRule quiet() {
        return (base, description) -> new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    base.evaluate();
                } finally {
                    long end = System.currentTimeMillis() + 15000;
                    for (int calm = 0; calm < 5 && System.currentTimeMillis() < end; ) {
                        ShadowLooper.idleMainLooper();
                        calm = busy() ? 0 : calm + 1;
                        Thread.sleep(30);
                    }
                }
            }
        };
    }

    private static boolean busy() throws ReflectiveOperationException {
        if (!shadowOf(Looper.getMainLooper()).isIdle()
                || running((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR)
                || running((ThreadPoolExecutor) field(ANRequest.class, "EXECUTOR").get(null))) {
            return true;
        }
        Object singleton = field(AppSingleton.class, "mAppSingletonInstance").get(null);
        if (singleton == null) {
            return false;
        }
        Object queue = field(AppSingleton.class, "mRequestQueue").get(singleton);
        Set<?> current = (Set<?>) field(RequestQueue.class, "mCurrentRequests").get(queue);
        synchronized (current) {
            return !current.isEmpty();
        }
    }

    private static boolean running(ThreadPoolExecutor pool) {
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static Fragment shown(AppCompatActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertNotNull(fragment);
        return fragment;
    }
}
