/*
 * Robolectric tests of account validation, driven through the App and People helpers as a user
 * would drive the screens. Each test signs up or logs in from the launcher and checks the result
 * on later screens or in toasts. The quiet rule waits after each test until no request of the app
 * is running, so a late reply cannot reach the next test.
 */
package zenvotia.appenqueteviv;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Accounts waiting for validation, validated, and sent back to wait. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Shared rule: after each test it waits until the main looper, the request pools and the
     * request queue are all idle.
     */
    @Rule
    public final TestRule quiet = App.quiet();

    @Test
    public void validatedCollectorLogsInOnHisMarket() {
        People.signUp("awa_kone", "Awa Koné");
        // The list returned by People.validate is the waiting list, and the newly validated
        // account must have left it.
        ListView waiting = People.validate("exp_bf", "exp2024", "Awa Koné", "COLL", "M01");
        assertNull(People.row(waiting, R.id.refpar, "Awa Koné"));

        AcceuilActivity home = App.login("awa_kone", "secret10");
        // The market code M01 given at validation shows up by its market name next to the user's
        // name.
        assertTrue(App.text(home, R.id.nomUser).startsWith("Awa Koné (Sakoula"));
    }

    @Test
    public void devalidatedAccountWaitsAgain() {
        People.signUp("ali_sanou", "Ali Sanou");
        // Validated as EXP with no market (null).
        People.validate("sut_bf", "sut2024", "Ali Sanou", "EXP", null);
        AcceuilActivity home = App.login("adm_bf", "adm2024");
        // The administrator opens the devalidation page from the drawer.
        View screen = App.drawer(home, R.id.devalide).getView();
        People.tap(People.rows(screen, R.id.listviewpar), R.id.refpar, "Ali Sanou");
        App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);
        App.toastShown(home.getString(R.string.devalide_ok));
        assertNull(People.row(People.rows(screen, R.id.listviewpar), R.id.refpar, "Ali Sanou"));

        // The login screen is driven by hand because App.login waits for a home screen, and a
        // devalidated account never reaches one.
        login screen2 = App.next(App.clickOn(App.home(), R.id.connexion), login.class);
        App.type(screen2, R.id.etLogin, "ali_sanou");
        App.type(screen2, R.id.etPassword, "secret10");
        screen2.findViewById(R.id.btnLogin).performClick();
        // A string resource is the same whichever activity reads it, so the old home screen is
        // used to look it up.
        App.toastShown(home.getString(R.string.valider_compte_oblig));
    }

    @Test
    public void collectorIsRefusedTheValidation() {
        AcceuilActivity home = App.login("coll_bf", "coll2024");
        App.tap(home, R.id.valide);
        App.toastShown(home.getString(R.string.autorisationnot));
        // The refusal shows a toast and puts no page in content_frame.
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }
}
