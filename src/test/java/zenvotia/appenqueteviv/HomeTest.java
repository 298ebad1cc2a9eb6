/*
 * Robolectric tests of the launcher Main2Activity. They cover its four counters, the slider, two
 * charts read through reflection, and the refresh animation. A language choice saves the code
 * under My_Lang in the Settings preferences and ends the process. restarted turns that exit into a
 * catchable exception through a SecurityManager and then starts the activity the app asked for.
 * The remaining tests cover speech through the shadowed TextToSpeech, the video view, and the map
 * lists that are loaded again on each start without duplicates. The device locale is captured per
 * instance and restored after each test, because a language change alters it.
 */
package zenvotia.appenqueteviv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static zenvotia.appenqueteviv.App.text;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import java.lang.reflect.Field;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.PieData;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowVideoView;

/** The launcher screen, Main2Activity: counters, slider, charts, languages, voice, videos, map lists. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public final TestRule quiet = App.quiet();

    /**
     * Read when the test instance is built, before any test can change the default locale.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void deviceLanguageBack() {
        Locale.setDefault(locale);
    }

    @Test
    public void opensWithCountersSliderAndChartsAndRefreshesTheCounters() {
        Main2Activity home = App.home();
        // On a fresh start every counter shows its label followed by " (0)".
        String offers = home.getString(R.string.text1main2) + " (0)";
        assertEquals(offers, text(home, R.id.text));
        assertEquals(home.getString(R.string.text2main2) + " (0)", text(home, R.id.text11));
        assertEquals(home.getString(R.string.text3main2) + " (0)", text(home, R.id.text1));
        assertEquals(home.getString(R.string.text4main2) + " (0)", text(home, R.id.text2));
        // The slider repeats the first counter's text among its views.
        assertTrue(Screen.texts(home.findViewById(R.id.imageSlider)).contains(offers));
        // the charts hold maConfig's figures, drawn in the app's colours
        PieData pie = (PieData) field(home.findViewById(R.id.pieChart), "data");
        assertEquals(ContextCompat.getColor(home, R.color.colorAccent), field(home.findViewById(R.id.pieChart), "holeColor"));
        assertEquals(ContextCompat.getColor(home, R.color.Black), pie.getValueTextColor());
        assertEquals(Arrays.asList(maConfig.xValuespie), pie.getXVals());
        // The third pie entry must equal maConfig.yValuespie[2] exactly, with zero tolerance.
        assertEquals(maConfig.yValuespie[2], pie.getDataSet().getEntries().get(2).getVal(), 0f);
        BarData bars = (BarData) field(home.findViewById(R.id.barChart), "data");
        assertEquals(ContextCompat.getColor(home, R.color.Black), bars.getValueTextColor());
        assertEquals(Arrays.asList(maConfig.xValues), bars.getXVals());
        assertEquals(maConfig.yValues[1], bars.getDataSet().getEntries().get(1).getVal(), 0f);

        Screen.tap(home, R.string.actualiser);
        // Tapping actualiser starts an animation on the rot view.
        assertNotNull(home.findViewById(R.id.rot).getAnimation());
    }

    /** What a chart keeps: the stand-in shows it only by drawing it. */
    private static Object field(View chart, String name) {
        try {
            // getDeclaredField looks only at the chart's own runtime class, not its superclasses,
            // so "data" and "holeColor" must be declared there.
            Field field = chart.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(chart);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test rather than returning null.
            throw new AssertionError(e);
        }
    }

    /** Thrown instead of ending the test JVM when the app ends its process. */
    private static final class ProcessEnd extends SecurityException {
        ProcessEnd() {
            super("System.exit");
        }
    }

    @Test
    public void languageButtonSavesTheCodeAndRestartsTheApp() {
        Main2Activity home = App.home();
        Main2Activity again = restarted(home, () -> Screen.tap(home, R.string.portugais));
        // The language code is saved under the Settings preferences before the process ends.
        assertEquals("pt", home.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("My_Lang", ""));
        assertEquals("pt", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The restarted launcher shows its login button in Portuguese.
        assertEquals("Iniciar sessão", ((Button) again.findViewById(R.id.connexion)).getText().toString());
    }

    @Test
    public void chooseTheLanguageOffersFourAndRestartsInTheChosenOne() {
        Main2Activity home = App.home();
        home.findViewById(R.id.btnlangue).performClick();
        AlertDialog languages = App.dialog();
        // The language dialog offers four entries, with English at position 1.
        assertEquals(4, languages.getListView().getCount());
        assertEquals(home.getString(R.string.anglais), languages.getListView().getItemAtPosition(1));
        Main2Activity again = restarted(home, () -> languages.getListView().performItemClick(null, 1, 1));
        assertEquals("Log in", ((Button) again.findViewById(R.id.connexion)).getText().toString());
        assertEquals("Sign up now", text(again, R.id.inscrit_now));
    }

    /** Runs the choice, which ends the process, then starts the launcher as the restart intent asks. */
    private static Main2Activity restarted(Main2Activity home, Runnable choice) {
        // The current manager is kept so it can be put back afterwards.
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, including the later call that puts the old
            // manager back.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // System.exit throws here instead of stopping the JVM.
                throw new ProcessEnd();
            }
        });
        try {
            choice.run();
            // fail throws an AssertionError, which the RuntimeException catch below does not
            // swallow, so a choice that returns normally fails the test.
            fail("the app goes on instead of restarting");
        } catch (RuntimeException e) {
            Throwable end = e;
            // The exit may reach here wrapped in other exceptions, so the cause chain is walked
            // until a ProcessEnd is found or the chain ends.
            while (!(end instanceof ProcessEnd) && end.getCause() != null) {
                end = end.getCause();
            }
            assertTrue(end instanceof ProcessEnd);
        } finally {
            System.setSecurityManager(none);
        }
        // The app must have asked to start the launcher again before it called exit.
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), restart.getComponent().getClassName());
        // The restart intent must clear the task so the old screens do not stay underneath.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // A new launcher is built from that intent and taken through its full start-up, so it
        // reads the saved language.
        return Robolectric.buildActivity(Main2Activity.class, restart).setup().get();
    }

    @Test
    public void describeTheAppSpeaksWhatItDoes() {
        Main2Activity home = App.home();
        Screen.tap(home, R.string.ecouter_description);
        // What is spoken is the aproposdev text in lower case.
        assertEquals(home.getString(R.string.aproposdev).toLowerCase(), shadowOf(home.tts).getLastSpokenText());
    }

    @Test
    public void wolofBulletinSpeaksThePricesOfTheWeek() {
        Main2Activity home = App.home();
        home.findViewById(R.id.radio_wo).performClick();
        ShadowTextToSpeech voice = shadowOf(home.tts);
        // The bulletin is spoken asynchronously after choosing Wolof, so the test waits for any
        // spoken text.
        App.waitFor("the bulletin", () -> voice.getLastSpokenText() != null);
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // worked out by the backend from the week's collections: Mil at Sakoula was collected today
        assertTrue(voice.getLastSpokenText(), voice.getLastSpokenText().startsWith("xibaaru njëgu marse yi, " + today + "."));
        assertTrue(voice.getLastSpokenText(), voice.getLastSpokenText().contains(" njëgu mil ci marse sakoula: "));
    }

    @Test
    public void videoPlaysOnTap() {
        Main2Activity home = App.home();
        VideoView video = home.findViewById(R.id.videoView2);
        video.performClick();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // The video URI is built from the package name and the raw resource id of video_a.
        assertEquals("android.resource://" + home.getPackageName() + "/" + R.raw.video_a, shadowOf(video).getVideoURIString());
    }

    @Test
    public void mapListsArePreparedOnEveryStartWithoutCopies() {
        // a fresh process: nothing loaded yet
        maConfig.LISTITEMSMAPD.clear();
        maConfig.LISTITEMSMAP.clear();
        App.home();
        // the markets list is loaded after the set-up list (one background queue)
        App.waitFor("the map lists", () -> !maConfig.LISTITEMSMAP.isEmpty());
        int assignments = App.backendCount("SELECT COUNT(*) FROM affectation");
        // One entry per assignment row, so no row is loaded twice.
        assertEquals(assignments, maConfig.LISTITEMSMAPD.size());
        // The markets list counts only markets whose actif column is '1'.
        assertEquals(App.backendCount("SELECT COUNT(*) FROM marche WHERE actif = '1'"), maConfig.LISTITEMSMAP.size());
        assertTrue(maConfig.LISTITEMSMAPD.stream().anyMatch(
                row -> row.get("libelle").equals("Sakoula") && row.get("nomOper").equals("Salif Compaoré")));

        // back on the launcher: both lists load again
        maConfig.LISTITEMSMAP.clear();
        App.home();
        App.waitFor("the map lists again", () -> !maConfig.LISTITEMSMAP.isEmpty());
        // After the second start the set-up list still holds exactly one entry per assignment.
        assertEquals(assignments, maConfig.LISTITEMSMAPD.size());
    }
}
