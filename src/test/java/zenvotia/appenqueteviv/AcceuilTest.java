/*
 * Robolectric tests of the home screen reached by an online login. Each test logs in with a seeded
 * account through the App helpers. It then acts through the drawer, the options menu, clicks or
 * Back. It checks the toasts, the toolbar title, the fragment shown, the started intents, the
 * requests sent and the rows of the local tables.
 */
package zenvotia.appenqueteviv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvotia.appenqueteviv.App.rows;
import static zenvotia.appenqueteviv.App.tap;
import static zenvotia.appenqueteviv.App.text;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The home screen after an online login: header, sync, profile, language, share, about, Back. */
@RunWith(RobolectricTestRunner.class)
public class AcceuilTest {

    @Rule
    public final TestRule quiet = App.quiet();

    /**
     * Also used by AccountTest to read the title of the current page.
     */
    static String title(AcceuilActivity home) {
        return ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void headerShowsTheUserWithHisOneMarket() {
        // the phone has French and English voices
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRENCH);
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        AcceuilActivity home = App.login("coll_bf", "coll2024");
        // The header must hold the user's name, then the market and a date of the form two digits,
        // two digits, four digits inside parentheses; the actual text serves as the failure
        // message.
        assertTrue(text(home, R.id.nomUser), text(home, R.id.nomUser)
                .matches("Salif Compaoré \\(Sakoula --> \\d\\d/\\d\\d/\\d{4} \\)"));
        // the speech engine comes up
        ShadowTextToSpeech voice = shadowOf(home.tts);
        // The shadow engine does not start by itself, so onInit is called with SUCCESS by hand;
        // the greeting is expected in lower case.
        voice.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("bienvenue salif compaoré", voice.getLastSpokenText());
    }

    @Test
    public void syncEmptiesTheReferenceTablesAndRestartsHome() {
        AcceuilActivity home = App.login("coll_bf", "coll2024");
        // The tables must be filled first, otherwise finding them empty after sync would prove
        // nothing.
        App.waitFor("reference tables", () -> rows("MARCHE") > 0 && rows("GROUPE") > 0);
        tap(home, R.id.sync);
        assertEquals(home.getString(R.string.synchro_cours), App.toast());
        // Right after the tap, before the restart, the tables are already empty.
        assertEquals(0, rows("MARCHE"));
        assertEquals(0, rows("PRODUIT"));
        // five seconds later a new home replaces this one and loads the tables again
        AcceuilActivity again = App.next(home, AcceuilActivity.class);
        assertTrue(home.isFinishing());
        assertEquals(home.getString(R.string.synchro_ok), App.toast());
        App.waitFor("tables reloaded", () -> rows("MARCHE") > 0 && rows("PRODUIT") > 0);
        // a later re-creation (rotation) does not announce the sync again
        ShadowToast.reset();
        again.recreate();
        // Idling the main looper lets the re-created activity finish onCreate before its toasts
        // are checked.
        ShadowLooper.idleMainLooper();
        assertNotEquals(home.getString(R.string.synchro_ok), App.toast());
    }

    @Test
    public void profileFromTheHeaderPictureAndTheOptionsMenu() {
        AcceuilActivity home = App.login("coll_bf", "coll2024");
        // The header picture leads to the same profile page as the options menu.
        home.findViewById(R.id.imageprofil).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(App.shown(home) instanceof ProfilFragment);
        assertEquals("Nom : Salif Compaoré", text(home, R.id.profilNom));
        assertEquals("Code : BF0005", text(home, R.id.profilCode));
        assertEquals("Marché : M01", text(home, R.id.profilMarches));

        // Moving to another page first shows that the menu item replaces whatever fragment is on
        // screen.
        App.drawer(home, R.id.apropos);
        shadowOf(home).clickMenuItem(R.id.action_profil);
        ShadowLooper.idleMainLooper();
        assertTrue(App.shown(home) instanceof ProfilFragment);
        assertEquals(home.getString(R.string.profil), title(home));
        assertEquals("Identifiant : coll_bf", text(home, R.id.profilLogin));
    }

    /**
     * The device starts in French, so the switch to English and its strings are visible.
     */
    @Test
    @Config(qualifiers = "fr")
    public void englishFromTheOptionsMenuRecreatesHome() {
        AcceuilActivity home = App.login("coll_bf", "coll2024");
        assertEquals("fr", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        List<Activity> created = new ArrayList<>();
        // Registered after login, so the list only gets the activities created by the language
        // switch; the last one is the new home.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Created(created));
        shadowOf(home).clickMenuItem(R.id.action_langue);
        AlertDialog languages = App.dialog();
        // Position 1 is the second entry of the language dialog, which the assertions below show
        // to be English.
        languages.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        Activity again = created.get(created.size() - 1);
        assertTrue(again instanceof AcceuilActivity);
        assertNotSame(home, again);
        assertEquals("en", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        NavigationView drawer = again.findViewById(R.id.nav_view);
        // An English drawer title shows that the new activity loaded its resources in the new
        // language.
        assertEquals("Synchronize", drawer.getMenu().findItem(R.id.sync).getTitle().toString());
    }

    @Test
    public void shareOpensTheChooserAndCloses() {
        AcceuilActivity home = App.login("coll_bf", "coll2024");
        tap(home, R.id.partage);
        // Robolectric records started intents instead of launching them, so the chooser can be
        // read here.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(home.getString(R.string.partager_sim2g_mobile_commerce),
                chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser wraps the ACTION_SEND intent that holds the shared text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=zenvotia.appenqueteviv"));
        // Home finishes itself after starting the chooser.
        assertTrue(home.isFinishing());
    }

    @Test
    public void aboutPage() {
        AcceuilActivity home = App.login("coll_bf", "coll2024");
        assertTrue(App.drawer(home, R.id.apropos) instanceof AproposFragment);
        assertEquals(home.getString(R.string.a_propos), title(home));
    }

    @Test
    public void backGoesHomeThenAsksBeforeQuitting() {
        AcceuilActivity home = App.login("coll_bf", "coll2024");
        // Watching starts before Back so the logout request is recorded.
        List<Map<String, String>> sent = AccountTest.watchRequests(home);
        App.drawer(home, R.id.apropos);
        // The first Back from another page returns to HomeFragment without asking.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(App.shown(home) instanceof HomeFragment);
        assertEquals(home.getString(R.string.sim2g_coll_prod_agr), title(home));

        home.onBackPressed();
        AlertDialog quit = App.dialog();
        assertEquals(home.getString(R.string.vraiment_quitter), text(quit, android.R.id.message));
        // The negative button is the one that quits; the app then sends the logout event for
        // operator code BF0005.
        App.press(quit, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(home.isFinishing());
        AccountTest.waitForLogoutEvent(sent, "BF0005");
    }

    /** Records the activities the system creates. */
    static final class Created implements Application.ActivityLifecycleCallbacks {
        /**
         * The caller's list, appended to in creation order and read by the test.
         */
        final List<Activity> list;

        Created(List<Activity> list) {
            this.list = list;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            list.add(activity);
        }

        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }
}
