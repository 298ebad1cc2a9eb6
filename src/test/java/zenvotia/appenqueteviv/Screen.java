package zenvotia.appenqueteviv;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;

/** What the tests of the screens before login need besides App: buttons found by their text, texts shown, the backend's rows. */
final class Screen {

    private Screen() {
    }

    /** Taps the view showing this string (buttons without an id). */
    static <A extends Activity> A tap(A activity, int stringId) {
        View view = find(activity.getWindow().getDecorView(), activity.getString(stringId));
        assertNotNull("no view shows \"" + activity.getString(stringId) + "\"", view);
        view.performClick();
        return activity;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown under a view, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Picks a spinner row, as the user's choice reaches the screen's listener. */
    static void choose(Activity activity, int spinnerId, int position) {
        AdapterView<?> spinner = activity.findViewById(spinnerId);
        spinner.setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * A number from the stub backend's database. The backend runs in this JVM, started by the surefire
     * listener outside Robolectric's class loader: it is reached through the system class loader.
     */
    static int backendCount(String sql, Object... args) {
        try {
            Method connect = ClassLoader.getSystemClassLoader().loadClass("backend.Backend").getDeclaredMethod("connect");
            connect.setAccessible(true);
            try (Connection c = (Connection) connect.invoke(null); PreparedStatement ps = c.prepareStatement(sql)) {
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

    /** Rows of a table of the phone's database. */
    static int localRows(String table) {
        Cursor rows = Main2Activity.databaseManager.getDataSelect("SELECT * FROM " + table);
        try {
            return rows.getCount();
        } finally {
            rows.close();
        }
    }
}
