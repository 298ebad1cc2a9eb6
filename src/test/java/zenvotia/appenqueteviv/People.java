package zenvotia.appenqueteviv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the people screens need from a user: lists, rows, dialogs, spinners, and new accounts. */
final class People {

    private People() {
    }

    /** Waits until the list shows rows, then lays them out as the screen does. */
    static ListView rows(View screen, int listId) {
        ListView list = screen.findViewById(listId);
        App.waitFor("rows in the list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        shadowOf(list).populateItems();
        return list;
    }

    /** Waits until the list shows rows other than those of {@code stale}, then lays them out. */
    static ListView rows(ListView list, ListAdapter stale) {
        App.waitFor("the list reloaded", () -> list.getAdapter() != stale);
        shadowOf(list).populateItems();
        return list;
    }

    /** The shown row whose view {@code nameId} holds {@code name}, or null. */
    static View row(ListView list, int nameId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(nameId);
            if (t != null && t.getText().toString().contains(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the row showing {@code name}, as a finger on the list does. */
    static void tap(ListView list, int nameId, String name) {
        View row = row(list, nameId, name);
        if (row == null) {
            throw new AssertionError("no row " + name);
        }
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        ShadowLooper.idleMainLooper();
    }

    /** Picks the first entry that holds {@code text}, as a tap in the drop-down does. */
    static void pick(Spinner spinner, String text) {
        Adapter adapter = spinner.getAdapter();
        App.waitFor("entry " + text, () -> position(adapter, text) >= 0);
        spinner.setSelection(position(adapter, text));
        ShadowLooper.idleMainLooper();
    }

    private static int position(Adapter adapter, String text) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().contains(text)) {
                return i;
            }
        }
        return -1;
    }

    static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AlertDialog && d.isShowing());
        return (AlertDialog) d;
    }

    /** Taps the dialog's positive button (its listener runs from the main looper). */
    static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A new user of Burkina Faso signs up from the launcher; the login screen opens, the account waits for validation. */
    static void signUp(String login, String name) {
        RegisterActivity form = App.next(App.clickOn(App.home(), R.id.inscrit_now), RegisterActivity.class);
        App.type(form, R.id.etRegLogin, login);
        App.type(form, R.id.etRegPassword, "secret10");
        App.type(form, R.id.etRegNom, name);
        App.type(form, R.id.etRegFonction, "Enquêtrice");
        App.type(form, R.id.etRegNumero, "70101010");
        App.type(form, R.id.etRegNaissance, "02/03/1996");
        App.type(form, R.id.etRegEmail, login + "@exemple.bf");
        form.findViewById(R.id.regSexeF).performClick();
        form.findViewById(R.id.btnRegister).performClick();
        App.toastShown(form.getString(R.string.requete_sucess));
        App.next(form, login.class);
    }

    /** The validator validates the registrant in the group given (and, for COLL, the market); the list he sees then. */
    static ListView validate(String validator, String password, String name, String group, String market) {
        AcceuilActivity home = App.login(validator, password);
        View screen = App.drawer(home, R.id.valide).getView();
        ListView list = rows(screen, R.id.listviewpar);
        tap(list, R.id.refpar, name);
        AlertDialog details = dialog();
        pick(details.findViewById(R.id.spinner_groupe), group + " ");
        if (market != null) {
            pick(details.findViewById(R.id.spinner_marcheconc), market + " ");
        }
        confirm(details);
        App.toastShown(home.getString(R.string.val_effectuer));
        return rows(screen, R.id.listviewpar);
    }
}
