package zenvotia.appenqueteviv;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import java.util.Collections;
import java.util.Map;

import org.robolectric.shadows.ShadowLooper;

/** Steps on the screens the market, product and price tests share: the loaders, list rows. */
final class UiSteps {

    private UiSteps() {
    }

    /**
     * Waits until the loaders already queued on the AsyncTask executor have run (the home screen
     * fills the shared lists from them), so a screen opened next sees them settled.
     */
    static void loadersDone() {
        boolean[] done = {false};
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
        App.waitFor("the queued loaders", () -> done[0]);
    }

    /** Position of the first list row whose map holds value under key, or -1. */
    @SuppressWarnings("unchecked")
    static int row(ListView list, String key, String value) {
        Adapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (value.equals(((Map<String, String>) a.getItem(i)).get(key))) return i;
        }
        return -1;
    }

    /** The map behind that row, empty when there is none. */
    @SuppressWarnings("unchecked")
    static Map<String, String> item(ListView list, String key, String value) {
        int r = row(list, key, value);
        return r < 0 ? Collections.emptyMap() : (Map<String, String>) list.getAdapter().getItem(r);
    }

    /** The list's row view whose text view id shows text, scrolled into sight (waits for it). */
    static View waitForChild(ListView list, int id, String text) {
        View[] found = new View[1];
        App.waitFor("a row showing " + text, () -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                list.setSelection(i);
                ShadowLooper.idleMainLooper();
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                if (row != null && text.equals(App.text(row, id))) {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static int waitForRow(ListView list, String key, String value) {
        App.waitFor("row " + value, () -> row(list, key, value) >= 0);
        return row(list, key, value);
    }
}
