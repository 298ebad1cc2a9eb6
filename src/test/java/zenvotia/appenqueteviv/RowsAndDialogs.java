package zenvotia.appenqueteviv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** What the list screens show: the visible texts of their rows and dialogs, found as a user finds them. */
final class RowsAndDialogs {

    private RowsAndDialogs() {
    }

    /** Logs in, taps the drawer item and returns the list of the page it shows. */
    static ListView open(String user, String password, int item, int listId) {
        AcceuilActivity home = App.login(user, password);
        return App.drawer(home, item).getView().findViewById(listId);
    }

    /** The visible texts under a view, one per line. */
    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView && !(v instanceof EditText)) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The row on screen showing every one of these texts, or null. */
    static View find(ListView list, String... parts) {
        if (list.getAdapter() == null) {
            return null;
        }
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            String row = text(list.getChildAt(i));
            boolean all = true;
            for (String p : parts) {
                all &= row.contains(p);
            }
            if (all) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits until the list shows a row with these texts. */
    static View row(ListView list, String... parts) {
        App.waitFor("a row showing " + String.join(", ", parts), () -> find(list, parts) != null);
        return find(list, parts);
    }

    /** Waits until a dialog showing this text is on top. */
    static AlertDialog dialogShowing(String part) {
        App.waitFor("a dialog showing " + part, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && text(d.getWindow().getDecorView()).contains(part);
        });
        return App.dialog();
    }
}
