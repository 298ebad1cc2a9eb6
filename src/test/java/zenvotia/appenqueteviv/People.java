package zenvotia.appenqueteviv;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

/** What the people screens need from a user: lists, rows, and new accounts. */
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
        AlertDialog details = App.dialog();
        App.choose(details.findViewById(R.id.spinner_groupe), group);
        if (market != null) {
            App.choose(details.findViewById(R.id.spinner_marcheconc), market);
        }
        App.press(details, DialogInterface.BUTTON_POSITIVE);
        App.toastShown(home.getString(R.string.val_effectuer));
        return rows(screen, R.id.listviewpar);
    }
}
