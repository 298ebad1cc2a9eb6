/*
 * Tests the price screens reached from the home drawer. A price request for one product, market
 * and period is answered with a sentence that is shown and spoken through TextToSpeech. The
 * product type list is refilled from the backend when the local table is empty. Two price tables
 * and the offers list are checked as well. Each test logs in with a seeded account; dates are
 * relative to today through day, and spoken reads the last text given to the shadowed
 * TextToSpeech.
 */
package zenvotia.appenqueteviv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zenvotia.appenqueteviv.App.choose;
import static zenvotia.appenqueteviv.App.text;
import static zenvotia.appenqueteviv.UiSteps.waitForChild;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Prices: the price of a product over a period, read and spoken; the price tables; the offers. */
@RunWith(RobolectricTestRunner.class)
public class PrixTest {

    @Rule
    public final TestRule quiet = App.quiet();

    @Test
    public void milletPriceOnSakoulaShownAndSpokenInWolofThenEnglish() {
        AcceuilActivity home = App.login("pro_bf", "pro2024");
        View form = App.drawer(home, R.id.demandeprixprod).getView();
        // Product type T01 and product P01 give Mil in the answer.
        choose(form.findViewById(R.id.spinner_Produit), "T01");
        choose(form.findViewById(R.id.spinner_Produit1), "P01");
        ((TextView) form.findViewById(R.id.edit)).setText("Sakoula");
        // The period runs from twelve to eight days ago: if today were 20/03/2024, it would be
        // 08/03/2024 to 12/03/2024.
        String from = day(12);
        String to = day(8);
        ((TextView) form.findViewById(R.id.input_date)).setText(from);
        ((TextView) form.findViewById(R.id.input_date2)).setText(to);
        // With the Wolof box checked, the shown sentence stays French while the spoken one is
        // Wolof.
        form.findViewById(R.id.checkbox_wo).performClick();
        // an earlier list load was answered 503: the price reply still counts
        maConfig.STATUT = 503;
        form.findViewById(R.id.btnprixP).performClick();

        String french = "Mil au marché de Sakoula du " + from + " au " + to
                + " : prix moyen 15200 francs CFA par Sac (minimum 15200, maximum 15200).";
        App.waitFor("the price", () -> french.equals(text(form, R.id.leprixP)));
        // The spoken text is compared in lower case.
        assertEquals(("Njëgu Mil ci marse Sakoula, li dale " + from + " ba " + to + ": 15200 francs CFA ci Sac bu nekk.").toLowerCase(),
                spoken());

        // Checking English changes both the shown sentence and the speech.
        form.findViewById(R.id.checkbox_en).performClick();
        form.findViewById(R.id.btnprixP).performClick();
        String english = "Millet at Sakoula market from " + from + " to " + to
                + ": average price 15200 CFA francs per Sac (lowest 15200, highest 15200).";
        App.waitFor("the English price", () -> english.equals(text(form, R.id.leprixP)));
        assertEquals(english.toLowerCase(), spoken());

        // the phone is turned while the price is asked again: the reply comes to a screen that is gone
        form.findViewById(R.id.btnprixP).performClick();
        // Recreating the activity while the request is pending sends the reply to a destroyed
        // screen; the test passes if the following wait throws nothing.
        home.recreate();
        App.settle(1000);
    }

    @Test
    public void productTypesThePhoneLacksAreFetchedAndOffered() {
        AcceuilActivity home = App.login("pro_bf", "pro2024");
        App.waitFor("reference tables", () -> App.rows("PRODUITTYPE") > 0 && App.rows("MARCHE") > 0);
        // the product types have not reached the phone, so the screen asks the backend for them
        Main2Activity.databaseManager.getWritableDatabase().execSQL("DELETE FROM PRODUITTYPE");
        Spinner types = App.drawer(home, R.id.demandeprixprod).getView().findViewById(R.id.spinner_Produit);
        // The spinner holds one entry more than the backend's types: with 5 types it must show 6
        // items.
        int offered = 1 + App.backendCount("SELECT COUNT(*) FROM type_produit");
        App.waitFor("the product types from the backend", () -> types.getCount() == offered);
    }

    @Test
    public void foodCropTableGivesCowpeaPrices() {
        AcceuilActivity home = App.login("coll_bf", "coll2024");
        ListView table = App.drawer(home, R.id.tableauprix2).getView().findViewById(R.id.listviewCollectePrixv);
        // The row label joins product, unit and currency.
        View cowpea = waitForChild(table, R.id.refprv, "Niébé (Sac, XOF)");
        assertEquals("32000", text(cowpea, R.id.meanTransprv));
        assertEquals("32000", text(cowpea, R.id.typeprv));
        assertEquals("32000", text(cowpea, R.id.loading_ptprv));
    }

    @Test
    public void livestockTableGivesSheepOfKatiDral() {
        AcceuilActivity home = App.login("pfoc_ml", "pfoc2024");
        ListView table = App.drawer(home, R.id.tableauprix).getView().findViewById(R.id.listviewCollectePrix);
        // The livestock row is found by its market name.
        View kati = waitForChild(table, R.id.refpr, "Kati Dral");
        assertEquals("Ovin", text(kati, R.id.meanTranspr));
        assertEquals("2-4 ans", text(kati, R.id.typepr));
        assertEquals("60000", text(kati, R.id.loading_ptpr));
    }

    @Test
    public void offersListCowpeaOfAlimataZerbo() {
        AcceuilActivity home = App.login("sut_ml", "sut2024");
        ListView offers = App.drawer(home, R.id.voiroffre).getView().findViewById(R.id.listviewOffre);
        // the user leaves and comes back before the download has ended: each offer is shown once
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(home);
        View cowpea = waitForChild(offers, R.id.refoffre, "Niébé");
        assertEquals("20 Sac", text(cowpea, R.id.meanTransoffre));
        assertEquals("31000", text(cowpea, R.id.typeoffre));
        assertEquals("Alimata Zerbo - 70445566", text(cowpea, R.id.loading_ptoffre));
        // The pause lets any late load finish before the adapter is compared with the backend
        // count.
        App.settle(500);
        assertEquals(App.backendCount("SELECT COUNT(*) FROM offre"), offers.getAdapter().getCount());
    }

    /**
     * Formats the date daysAgo days before today in the dd/MM/yyyy pattern that the form fields
     * take.
     */
    private static String day(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /**
     * Reads the last text spoken by the most recently created TextToSpeech.
     */
    private static String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }
}
