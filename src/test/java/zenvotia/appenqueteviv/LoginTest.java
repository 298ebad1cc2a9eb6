/*
 * Drives the sign-up and login screens through the App helpers and checks both the toasts shown
 * and rows in the backend database, queried with App.backendCount. Each test starts from the home
 * activity or from App.login, under the rule from App.quiet. sessions counts the connexion events
 * of one operator code and type; a test reads it before a login and then waits for exactly one
 * more. The offline test makes its last login inside App.withoutBackend and then reads the static
 * maConfig fields.
 */
package zenvotia.appenqueteviv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-up and login: online, refused, invited, offline with the stored account; the session events. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final TestRule quiet = App.quiet();

    /**
     * The two arguments bind, in order, to codeoper and type_cnx.
     */
    private static int sessions(String code, String type) {
        return App.backendCount("SELECT COUNT(*) FROM connexion WHERE codeoper = ? AND type_cnx = ?", code, type);
    }

    @Test
    public void signUpThenLoginAnswersInviteUntilValidated() {
        Main2Activity home = App.home();
        RegisterActivity form = App.next(App.clickOn(home, R.id.inscrit_now), RegisterActivity.class);
        // Opening the form finishes the home screen, so pressing back does not return to it.
        assertTrue(home.isFinishing());
        App.type(form, R.id.etRegLogin, "akone_7a");
        App.type(form, R.id.etRegPassword, "k2024");
        App.type(form, R.id.etRegNom, "Awa Koné");
        App.type(form, R.id.etRegFonction, "Enquêtrice");
        App.type(form, R.id.etRegNumero, "76000000");
        App.type(form, R.id.etRegNaissance, "12/05/1990");
        App.type(form, R.id.etRegEmail, "awa@exemple.ml");
        App.clickOn(form, R.id.regSexeF);
        // Position 1 of the country spinner must map to the code 'ML' that the backend check below
        // expects.
        App.choose(form.findViewById(R.id.spinnerRegPays), 1);
        form.findViewById(R.id.btnRegister).performClick();
        App.toastShown(form.getString(R.string.requete_sucess));

        login screen = App.next(form, login.class);
        App.type(screen, R.id.etLogin, "akone_7a");
        App.type(screen, R.id.etPassword, "k2024");
        screen.findViewById(R.id.btnLogin).performClick();
        // The new account is not yet validated, so the login is refused with valider_compte_oblig
        // rather than identifiant_incorect.
        App.toastShown(screen.getString(R.string.valider_compte_oblig));
        // The check shows that the regSexeF radio button and the spinner choice reached the
        // backend as 'F' and 'ML'.
        assertEquals(1, App.backendCount("SELECT COUNT(*) FROM operateur WHERE login = ? AND pays = 'ML' AND sexe = 'F'", "akone_7a"));
    }

    @Test
    public void loginScreenLeadsToSignUp() {
        Main2Activity home = App.home();
        login screen = App.next(App.clickOn(home, R.id.connexion), login.class);
        assertTrue(home.isFinishing());
        // Tapping the text carrying text7main2 opens the sign-up form and finishes the login
        // screen.
        App.next(Screen.tap(screen, R.string.text7main2), RegisterActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void seededAccountReachesHomeAndTheSessionReachesTheBackend() {
        // The count is read before logging in, so only the increase caused by this login is
        // checked, whatever rows the backend already holds.
        int connexions = sessions("BF0005", "connexion");
        AcceuilActivity home = App.login("coll_bf", "coll2024");
        assertTrue(ShadowToast.showedToast("Login success "));
        String name = App.text(home, R.id.nomUser);
        // The name is also the assertion message, so a failure shows the text that was found.
        assertTrue(name, name.startsWith("Salif Compaoré (Sakoula --> "));

        // kept for an offline login
        Cursor oper = Main2Activity.databaseManager.getDataSelect("SELECT login, password, code, groupe, nationnalite FROM OPERATEUR");
        assertEquals(1, oper.getCount());
        oper.moveToFirst();
        assertEquals("coll_bf BF0005 COLL BF", oper.getString(0) + " " + oper.getString(2)
                + " " + oper.getString(3) + " " + oper.getString(4));
        // the password is not kept in plain text
        assertFalse(oper.getString(1).contains("coll2024"));
        oper.close();
        // the start-up loaders fill the reference tables
        App.waitFor("reference tables", () -> App.rows("MARCHE") > 0 && App.rows("PRODUIT") > 0
                && App.rows("UNITE") > 0 && App.rows("PRODUITTYPE") > 0 && App.rows("GROUPE") > 0);
        // The event reaches the backend asynchronously, so the count is polled until it rises by
        // one.
        App.waitFor("the connexion event", () -> sessions("BF0005", "connexion") == connexions + 1);
    }

    @Test
    public void wrongPasswordIsRefused() {
        login screen = App.next(App.clickOn(App.home(), R.id.connexion), login.class);
        App.type(screen, R.id.etLogin, "coll_bf");
        // The password differs from the seeded one by one digit.
        App.type(screen, R.id.etPassword, "coll2023");
        screen.findViewById(R.id.btnLogin).performClick();
        App.toastShown(screen.getString(R.string.identifiant_incorect));
    }

    @Test
    public void offlineLoginTakesTheLastAccountLoggedInOnline() {
        App.login("coll_bf", "coll2024");
        // another user on the same phone: the stored account becomes his
        App.login("exp_ml", "exp2024");
        App.withoutBackend(() -> App.login("exp_ml", "exp2024"));
        assertTrue(ShadowToast.showedToast("Login success local"));
        // MODE is true after the login without a backend, alongside the profile fields restored
        // from the stored account.
        assertTrue(maConfig.MODE);
        assertEquals("exp_ml EXP ML ML0013 Bakary Keïta Économiste 76000013 22/02/1977", maConfig.USERNAME + " " + maConfig.GROUPE + " "
                + maConfig.NAT + " " + maConfig.CODEENQUE + " " + maConfig.NOMENQUE + " " + maConfig.FONCTION + " " + maConfig.NUMERO
                + " " + maConfig.NAISSANCE);
    }
}
