package zenvotia.appenqueteviv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import android.os.AsyncTask;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.androidnetworking.common.ANRequest;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app as a user does: launcher, taps, typing, spinners, dialogs, the drawer; reads texts and the
 * phone's and the backend's databases; waits for the backend's replies.
 */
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

    /** Types into the field with this id under a view (a page, a dialog's layout). */
    static void type(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    /** The text of the view with this id on a screen. */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the view with this id in a dialog. */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The text of the view with this id under a view (a page, a list row). */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A string of the app's resources. */
    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Picks the spinner entry whose text starts with the given code (waits for the list to hold it). */
    static void choose(View spinner, String code) {
        pick(spinner, entry -> entry.startsWith(code + " "), code);
    }

    /** Picks the spinner entry whose text ends with the given label (waits for the list to hold it). */
    static void chooseLabel(View spinner, String label) {
        pick(spinner, entry -> entry.endsWith(" " + label), label);
    }

    private static void pick(View spinner, Predicate<String> wanted, String what) {
        int[] at = {-1};
        waitFor("entry " + what, () -> {
            Adapter a = ((AdapterView<?>) spinner).getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                if (wanted.test(a.getItem(i).toString())) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        choose(spinner, at[0]);
    }

    /** Picks the spinner entry at this position, as the user's choice reaches the screen's listener. */
    static void choose(View spinner, int position) {
        ((AdapterView<?>) spinner).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    /** The dialog on top once the main looper has run (asserts that one is showing). */
    static AlertDialog dialog() {
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AlertDialog && d.isShowing());
        return (AlertDialog) d;
    }

    /** Taps a button of the dialog (its listener runs from the main looper). */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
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

    /** Taps a drawer item that may show no page (a toast, a dialog, another screen). */
    static void tap(AcceuilActivity home, int itemId) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Taps a drawer item and returns the fragment it shows in content_frame. */
    static Fragment drawer(AcceuilActivity home, int itemId) {
        tap(home, itemId);
        return shown(home);
    }

    /** Rows of a table of the phone's database. */
    static int rows(String table) {
        return count("SELECT * FROM " + table);
    }

    /** Whether the phone's database holds this table. */
    static boolean exists(String table) {
        return count("SELECT name FROM sqlite_master WHERE type = 'table' AND name = '" + table + "'") == 1;
    }

    private static int count(String sql) {
        Cursor rows = Main2Activity.databaseManager.getDataSelect(sql);
        try {
            return rows.getCount();
        } finally {
            rows.close();
        }
    }

    /**
     * A number from the stub backend's database. The backend runs in this JVM, started by the surefire
     * listener outside Robolectric's class loader: it is reached through the system class loader.
     */
    static int backendCount(String sql, Object... args) {
        try {
            try (Connection c = backend(); PreparedStatement ps = c.prepareStatement(sql)) {
                for (int i = 0; i < args.length; i++) {
                    ps.setObject(i + 1, args[i]);
                }
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    return rs.getInt(1);
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs a statement on the stub backend's database, as backendCount reaches it. */
    static void backendUpdate(String sql) {
        try (Connection c = backend(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.executeUpdate();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Connection backend() throws ReflectiveOperationException {
        Method connect = ClassLoader.getSystemClassLoader().loadClass("backend.Backend").getDeclaredMethod("connect");
        connect.setAccessible(true);
        return (Connection) connect.invoke(null);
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

    /** Runs with the backend out of reach: connections fail as on a phone without network. */
    static void withoutBackend(Runnable steps) {
        ProxySelector before = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // a port of the backend's host where nothing listens
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(maConfig.ip, 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, java.io.IOException e) {
            }
        });
        try {
            steps.run();
        } finally {
            ProxySelector.setDefault(before);
        }
    }

    static Fragment shown(AppCompatActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertNotNull(fragment);
        return fragment;
    }
}
