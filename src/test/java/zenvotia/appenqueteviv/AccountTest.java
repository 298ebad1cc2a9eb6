/*
 * Robolectric tests of the account pages reached from the home screen: changing login and
 * password, changing group, and logging out. watchRequests hooks the app's Volley queue to record
 * the servlet and form parameters of each finished request, and waitForLogoutEvent polls that
 * record. Tests that change a seeded account undo the change in a finally block through restore.
 */
package zenvotia.appenqueteviv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zenvotia.appenqueteviv.App.rows;
import static zenvotia.appenqueteviv.App.tap;
import static zenvotia.appenqueteviv.App.text;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The user's account from the home screen: login and password, group, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public final TestRule quiet = App.quiet();

    /** The parameters of each request the app sends from now on (key "servlet": where to), seen as it finishes. */
    static List<Map<String, String>> watchRequests(Context context) {
        // CopyOnWriteArrayList lets waitFor stream over the list while the listener appends,
        // without ConcurrentModificationException.
        List<Map<String, String>> sent = new CopyOnWriteArrayList<>();
        try {
            // The queue is a private field of AppSingleton, reached by reflection; if it is
            // missing the test fails with the AssertionError below.
            Field queue = AppSingleton.class.getDeclaredField("mRequestQueue");
            queue.setAccessible(true);
            ((RequestQueue) queue.get(AppSingleton.getInstance(context))).addRequestFinishedListener(request -> {
                Map<String, String> params = new HashMap<>();
                // The servlet name is the last path segment: a URL ending in /sessionServlet gives
                // sessionServlet.
                params.put("servlet", request.getUrl().substring(request.getUrl().lastIndexOf('/') + 1));
                try {
                    // For a Volley request the body is the form-encoded getParams; a request
                    // without params has a null body and only its servlet is recorded.
                    byte[] body = request.getBody();
                    for (String pair : body == null ? new String[0] : new String(body, StandardCharsets.UTF_8).split("&")) {
                        int eq = pair.indexOf('=');
                        // Pairs with no '=' or with an empty key are skipped; type=sima gives eq
                        // 4, key type, value sima, and URLDecoder turns + and %xx escapes back
                        // into characters.
                        if (eq > 0) {
                            params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                        }
                    }
                } catch (AuthFailureError e) {
                    // no body to read
                }
                sent.add(params);
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return sent;
    }

    static void waitForLogoutEvent(List<Map<String, String>> sent, String codeoper) {
        // The wait ends once any recorded request to sessionServlet has type deconnexion and the
        // given operator code.
        App.waitFor("sessionServlet deconnexion of " + codeoper, () -> sent.stream().anyMatch(
                r -> "sessionServlet".equals(r.get("servlet")) && "deconnexion".equals(r.get("type"))
                        && codeoper.equals(r.get("codeoper"))));
    }

    /** Puts a seeded account back for the other tests of the run, through the backend's own servlet. */
    static void restore(String url, String body) throws IOException {
        // The body is sent as written; any status but 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void newLoginAndPasswordServeTheNextLogins() throws IOException {
        // The finally block restores the account even when an assertion above fails.
        try {
            AcceuilActivity home = App.login("pro_bf", "pro2024");
            App.drawer(home, R.id.chpass);
            assertEquals(home.getString(R.string.chg_pass), AcceuilTest.title(home));
            home.findViewById(R.id.btnChangePass).performClick();
            // With empty fields the button only shows the fill-fields toast.
            assertEquals(home.getString(R.string.remplir_champ), App.toast());

            App.type(home, R.id.etNewLogin, "pro_bf_7b");
            App.type(home, R.id.etNewPassword, "pro2025");
            home.findViewById(R.id.btnChangePass).performClick();
            App.toastShown(home.getString(R.string.modif_ok));
            // the offline login compares with the stored operator
            Cursor oper = Main2Activity.databaseManager.getDataSelect("SELECT * FROM OPERATEUR");
            assertTrue(oper.moveToFirst());
            // Column 1 of the stored operator row holds the login, which must be the new one.
            assertEquals("pro_bf_7b", oper.getString(1));
            oper.close();
            // With the backend out of reach the login falls back to the stored operator, which
            // must accept the new pair.
            App.withoutBackend(() -> App.login("pro_bf_7b", "pro2025"));
            assertTrue(ShadowToast.showedToast("Login success local"));

            // The online login also accepts the new pair.
            AcceuilActivity again = App.login("pro_bf_7b", "pro2025");
            assertEquals("Adama Ilboudo", text(again, R.id.nomUser));
        } finally {
            restore(maConfig.URL_FOR_LOGIN_CH, "codeoper=BF0007&username=pro_bf&password=pro2024");
        }
    }

    @Test
    public void changedGroupTakesTheRightsOfTheNewGroup() throws IOException {
        try {
            AcceuilActivity home = App.login("exp_bf", "exp2024");
            // The group entries come from the server; their first word is the group code, so COLL
            // COLLECTEUR sets maConfig.GROUPE to COLL.
            App.waitFor("groups loaded", () -> maConfig.listItemsGoupe1.contains("COLL COLLECTEUR"));
            App.drawer(home, R.id.changegr);
            App.choose(home.findViewById(R.id.spinnerChangeGroupe), maConfig.listItemsGoupe1.indexOf("COLL COLLECTEUR"));
            home.findViewById(R.id.btnChangeGroupe).performClick();
            App.toastShown(home.getString(R.string.modif_succes));
            assertEquals("COLL", maConfig.GROUPE);
            assertEquals("Groupe actuel : COLL", text(home, R.id.tvGroupeActuel));

            // a collector may not change group
            tap(home, R.id.changegr);
            assertEquals(home.getString(R.string.autorisationnot), App.toast());
        } finally {
            // Puts operator BF0003 back in group EXP.
            restore(maConfig.URL_FOR_MOTIFOPER, "codeoper=BF0003&groupe=EXP");
        }
    }

    @Test
    public void logoutDropsTheLocalDataThenReconnect() {
        AcceuilActivity home = App.login("coll_bf", "coll2024");
        App.waitFor("reference tables", () -> rows("MARCHE") > 0);
        // Watching starts before the disconnect so the logout request is recorded.
        List<Map<String, String>> sent = watchRequests(home);
        tap(home, R.id.disco);
        // The positive button confirms the logout.
        App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);

        exitActivity exit = App.next(home, exitActivity.class);
        assertTrue(home.isFinishing());
        // Logging out drops the local tables, OPERATEUR and MARCHE included.
        assertFalse(App.exists("OPERATEUR"));
        assertFalse(App.exists("MARCHE"));
        waitForLogoutEvent(sent, "BF0005");

        // Reconnect leads from the exit screen to the start screen, then to an empty login form.
        Main2Activity start = App.next(App.clickOn(exit, R.id.btn_rconnect), Main2Activity.class);
        login screen = App.next(App.clickOn(start, R.id.connexion), login.class);
        assertEquals("", text(screen, R.id.etLogin));
        App.type(screen, R.id.etLogin, "coll_bf");
        App.type(screen, R.id.etPassword, "coll2024");
        AcceuilActivity again = App.next(App.clickOn(screen, R.id.btnLogin), AcceuilActivity.class);
        assertTrue(text(again, R.id.nomUser).startsWith("Salif Compaoré"));
        // The new login stores exactly one operator row.
        assertEquals(1, rows("OPERATEUR"));
    }
}
