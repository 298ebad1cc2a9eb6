/*
 * Robolectric tests drive the price-collection form that drawer coll_betail2 opens, using a
 * different fragment class for each country login. They check each submission twice: in the
 * phone's local country table and in the backend's day list. A test logs in through loggedIn,
 * opens the form with form and types the shared fields with fill. It then adds the country's own
 * fields, feeds a GPS fix through gps and presses Valider. keptThenSentThenUploaded walks the
 * offline path from a local copy to its upload at the next login, and dayRow reads back what the
 * backend stored.
 */
package zenvotia.appenqueteviv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static zenvotia.appenqueteviv.App.choose;
import static zenvotia.appenqueteviv.App.rows;
import static zenvotia.appenqueteviv.App.tap;
import static zenvotia.appenqueteviv.App.text;
import static zenvotia.appenqueteviv.App.type;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Price collection (drawer coll_betail2): each country's form, its checks, and the local copy kept offline. */
@RunWith(RobolectricTestRunner.class)
public class CollectePrixTest {

    @Rule
    public final TestRule quiet = App.quiet();

    /**
     * Computed once when the class loads, in the dd/MM/yyyy shape the form accepts, so every test
     * types the same date string.
     */
    static final String TODAY = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

    /**
     * A first online Valider is stored, and an identical second one is refused with produitdejaok.
     * A third, sent with no backend, is kept locally, so COLLECTEA ends with exactly one row.
     */
    @Test
    public void bfCollectorRecordsAPriceOnceOnly() {
        AcceuilActivity home = loggedIn("coll2_bf");
        View v = form(home, simaFragment.class);
        // an earlier list load was answered 503: the product and weight replies still count
        maConfig.STATUT = 503;
        fill(v, "M01", "T01", "P01", "SAC", "15000");
        // The sack weight arrives asynchronously after the SAC unit is chosen, so reading etpoid1
        // without polling could see an empty field.
        App.waitFor("the sack weight from EquivalenceServlet", () -> "100".equals(text(v, R.id.etpoid1)));
        type(v, R.id.etVariationPrix, "500");
        type(v, R.id.etVariete, "local");
        type(v, R.id.etSource, "Koudougou");
        type(v, R.id.etContenanSac, "12");
        gps(home, 12.3714, -1.5197);
        // 12.3714 is the first argument handed to gps above, and the form shows it in
        // etSimbLongitude.
        assertEquals("12.3714", text(v, R.id.etSimbLongitude));
        v.findViewById(R.id.moyen_radio_btna).performClick();
        v.findViewById(R.id.bon_radio_btnap).performClick();
        v.findViewById(R.id.objp_radio_btn2).performClick();
        v.findViewById(R.id.btnValider).performClick();

        App.toastShown(home.getString(R.string.requete_sucess));
        assertEquals("", text(v, R.id.etDateColfs));
        assertEquals("0", text(v, R.id.etPrixSac));
        // BF0006 is the collector code the backend holds for coll2_bf. ch3 carries the typed sack
        // price, ch15 the sack content and ch13 the supply level chosen by the radio buttons.
        JSONObject row = dayRow("BF0006", "P01", "Sakoula");
        assertEquals("15000", row.optString("ch3"));
        assertEquals("12", row.optString("ch15"));
        assertEquals("Abondant", row.optString("ch13"));

        // Retyping the same price and date rebuilds the record already stored, so the backend sees
        // a duplicate.
        type(v, R.id.etPrixSac, "15000");
        type(v, R.id.etDateColfs, TODAY);
        v.findViewById(R.id.btnValider).performClick();
        App.toastShown(home.getString(R.string.produitdejaok));

        // the refusal is not remembered: sent again with the backend out of reach, the record is kept
        App.withoutBackend(() -> {
            v.findViewById(R.id.btnValider).performClick();
            App.toastShown(home.getString(R.string.requete_offline_ok));
        });
        // Only the offline attempt leaves a local row, because both online submissions went
        // straight to the backend.
        assertEquals(1, rows("COLLECTEA"));
    }

    /**
     * The Mali form fills etPoidEtalonner rather than etpoid1 with the sack weight. Its prices sit
     * in a Runnable because each Valider clears the form and the helper must type them again.
     */
    @Test
    public void mlPricesAreKeptOfflineThenSentAndUploaded() {
        AcceuilActivity home = loggedIn("coll_ml");
        View v = form(home, simaMLFragment.class);
        fill(v, "M10", "T01", "P03", "SAC", "300");
        App.waitFor("the sack weight from EquivalenceServlet", () -> "50".equals(text(v, R.id.etPoidEtalonner)));
        v.findViewById(R.id.moyen_radio_btnap).performClick();
        gps(home, 14.2526, -5.993);
        Runnable prices = () -> {
            type(v, R.id.etPrixSac, "300");
            type(v, R.id.etpoid1, "250");
            type(v, R.id.etpoid2, "280");
            type(v, R.id.etpoid3, "320");
            type(v, R.id.etContenanSac, "400");
            type(v, R.id.etVariationPrix, "stock moyen");
            type(v, R.id.etDateColfs, TODAY);
        };
        keptThenSentThenUploaded(home, v, prices, "COLLECTEAML", "coll_ml");
        // Each column gets a distinct value so the mapping can be checked: ch20 is etpoid1 (250),
        // ch17 is etContenanSac (400) and ch21 is etPrixSac (300).
        JSONObject row = dayRow("ML0015", "P03", "Niono");
        assertEquals("250", row.optString("ch20"));
        assertEquals("400", row.optString("ch17"));
        assertEquals("300", row.optString("ch21"));
    }

    /**
     * The market is passed as null, so fill leaves the market spinner untouched. With the KG unit
     * the equivalence is "1.0" at once, with no wait.
     */
    @Test
    public void snPricesAreKeptOfflineThenSentAndUploaded() {
        AcceuilActivity home = loggedIn("coll_sn");
        View v = form(home, simaSNFragment.class);
        fill(v, null, "T02", "P05", "KG", "17000");
        assertEquals("1.0", text(v, R.id.etPoisEqui));
        v.findViewById(R.id.bon_radio_btna).performClick();
        v.findViewById(R.id.bon_radio_btnap).performClick();
        gps(home, 14.75, -17.38);
        assertEquals("14.75", text(v, R.id.etSimbLatitude));
        Runnable prices = () -> {
            type(v, R.id.etPrixSac, "17000");
            type(v, R.id.etVariete, "15000");
            type(v, R.id.etpoid1, "16000");
            type(v, R.id.etContenanSac, "18000");
            type(v, R.id.etVariationPrix, "stock important");
            type(v, R.id.etDateColfs, TODAY);
        };
        keptThenSentThenUploaded(home, v, prices, "COLLECTEASN", "coll_sn");
        // Four distinct numbers pin down four columns: ch20 takes etVariete (15000), ch18 takes
        // etpoid1 (16000), ch22 takes etPrixSac (17000) and ch17 takes etContenanSac (18000).
        JSONObject row = dayRow("SN0021", "P05", "Thiaroye");
        assertEquals("15000", row.optString("ch20"));
        assertEquals("16000", row.optString("ch18"));
        assertEquals("17000", row.optString("ch22"));
        assertEquals("18000", row.optString("ch17"));
    }

    @Test
    public void snFormFetchesTheProductTypesThePhoneLacks() {
        AcceuilActivity home = loggedIn("coll_sn");
        // the product types have not reached the phone, so the form asks the backend for them
        Main2Activity.databaseManager.getWritableDatabase().execSQL("DELETE FROM PRODUITTYPE");
        Spinner types = form(home, simaSNFragment.class).findViewById(R.id.etIdProduit);
        // The spinner must hold one entry more than the backend's type_produit rows: with 5 types
        // it must reach a count of 6.
        int offered = 1 + App.backendCount("SELECT COUNT(*) FROM type_produit");
        App.waitFor("the product types from the backend", () -> types.getCount() == offered);
    }

    @Test
    public void nePriceIsKeptOfflineThenSentAndUploaded() {
        AcceuilActivity home = loggedIn("coll_ne");
        View v = form(home, simaNEFragment.class);
        fill(v, null, "T02", "P04", "KG", "30000");
        // For the KG unit the Niger form writes the equivalence "1.0" into etpoid1.
        assertEquals("1.0", text(v, R.id.etpoid1));
        v.findViewById(R.id.moyen_radio_btna).performClick();
        v.findViewById(R.id.moyen_radio_btnap).performClick();
        gps(home, 13.52, 2.11);
        Runnable prices = () -> {
            type(v, R.id.etPrixSac, "30000");
            type(v, R.id.etVariationPrix, "1000");
            type(v, R.id.etContenanSac, "8");
            type(v, R.id.etDateColfs, TODAY);
        };
        keptThenSentThenUploaded(home, v, prices, "COLLECTEANE", "coll_ne");
        JSONObject row = dayRow("NE0031", "P04", "Katako");
        // ch20 holds the sack price 30000 and ch15 the sack content 8.
        assertEquals("30000", row.optString("ch20"));
        assertEquals("8", row.optString("ch15"));
    }

    /**
     * A dashed date is refused before anything is sent, and the form keeps its contents.
     */
    @Test
    public void aDateThatDoesNotParseIsNotSent() {
        AcceuilActivity home = loggedIn("coll_ne");
        View v = form(home, simaNEFragment.class);
        fill(v, null, "T02", "P04", "KG", "30000");
        v.findViewById(R.id.moyen_radio_btna).performClick();
        v.findViewById(R.id.moyen_radio_btnap).performClick();
        type(v, R.id.etVariationPrix, "1000");
        type(v, R.id.etContenanSac, "8");
        type(v, R.id.etDateColfs, "12-05-2024");
        v.findViewById(R.id.btnValider).performClick();
        App.toastShown(home.getString(R.string.verify_date_format));
        // After a second of settling, the last toast is still the date warning, so no later
        // success or offline message replaced it.
        App.settle(1000);
        assertEquals(home.getString(R.string.verify_date_format), App.toast());
        // The typed date is still there, which shows the form was not cleared the way a sent
        // record clears it.
        assertEquals("12-05-2024", text(v, R.id.etDateColfs));
    }

    @Test
    public void mrPriceIsKeptOfflineThenSentAndUploaded() {
        AcceuilActivity home = loggedIn("coll_mr");
        View v = form(home, simaMRFragment.class);
        fill(v, null, "T03", "P08", "KG", "950");
        v.findViewById(R.id.bon_radio_btna).performClick();
        v.findViewById(R.id.bon_radio_btnap).performClick();
        gps(home, 18.086, -15.975);
        Runnable prices = () -> {
            type(v, R.id.etPrixSac, "950");
            type(v, R.id.etContenanSac, "30");
            type(v, R.id.etDateColfs, TODAY);
        };
        keptThenSentThenUploaded(home, v, prices, "COLLECTEAMR", "coll_mr");
        // For Mauritania the sack price lands in ch16.
        assertEquals("950", dayRow("MR0041", "P08", "Marché Capitale").optString("ch16"));
    }

    /**
     * A focal-point account may not open the collection form: a toast refuses it and no fragment
     * is placed in content_frame.
     */
    @Test
    public void focalPointIsRefused() {
        AcceuilActivity home = App.login("pfoc_bf", "pfoc2024");
        tap(home, R.id.coll_betail2);
        App.toastShown(home.getString(R.string.autorisationnot));
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    /**
     * Annuler disables both the Valider button and the price field but leaves the typed price in
     * place.
     */
    @Test
    public void annulerLocksTheFormAndKeepsTheTypedValues() {
        AcceuilActivity home = loggedIn("coll_bf");
        View v = form(home, simaFragment.class);
        fill(v, null, "T01", "P02", "KG", "15500");
        v.findViewById(R.id.btnAnnuler).performClick();
        assertFalse(v.findViewById(R.id.btnValider).isEnabled());
        assertFalse(v.findViewById(R.id.etPrixSac).isEnabled());
        assertEquals("15500", text(v, R.id.etPrixSac));
    }

    @Test
    public void aMissingLevelIsRefused() {
        AcceuilActivity home = loggedIn("coll_bf");
        View v = form(home, simaFragment.class);
        fill(v, null, "T01", "P02", "KG", "15500");
        // Only the first level group is answered; the second is left empty.
        v.findViewById(R.id.moyen_radio_btna).performClick();
        v.findViewById(R.id.btnValider).performClick();
        App.toastShown(home.getString(R.string.remplir_champ));
        // The date still reads TODAY, so the refused form was not cleared.
        assertEquals(TODAY, text(v, R.id.etDateColfs));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Valider with the backend out of reach keeps the record in the country's table; sent again online it
     * reaches the backend; at the next online login the kept copy is uploaded and, accepted, leaves the phone.
     */
    static void keptThenSentThenUploaded(AcceuilActivity home, View v, Runnable prices, String table, String user) {
        // The values are typed before the offline send because the helper's caller only prepared
        // the codes with fill.
        prices.run();
        App.withoutBackend(() -> {
            v.findViewById(R.id.btnValider).performClick();
            App.toastShown(home.getString(R.string.requete_offline_ok));
        });
        // The offline send leaves exactly one row in the country table given as table.
        assertEquals(1, rows(table));
        // Even the offline save clears the date, the same way an online success does.
        assertEquals("", text(v, R.id.etDateColfs));
        // The form was cleared, so the same prices are typed again for the online send.
        prices.run();
        v.findViewById(R.id.btnValider).performClick();
        App.toastShown(home.getString(R.string.requete_sucess));
        assertEquals("", text(v, R.id.etDateColfs));
        // Logging in again while online starts the upload of the kept copy. The password is the
        // same one loggedIn uses.
        App.login(user, "coll2024");
        // The table only empties once the backend has accepted the upload and the copy has been
        // removed from the phone.
        App.waitFor("the kept record uploaded", () -> rows(table) == 0);
    }

    /** The collection form of drawer coll_betail2. */
    static View form(AcceuilActivity home, Class<? extends Fragment> expected) {
        Fragment form = App.drawer(home, R.id.coll_betail2);
        // The fragment class depends on the logged-in country, for example coll_ml gets
        // simaMLFragment and coll_sn gets simaSNFragment.
        assertEquals(expected, form.getClass());
        return form.getView();
    }


    /** Logs in and waits until home has put the reference tables on the phone. */
    static AcceuilActivity loggedIn(String user) {
        AcceuilActivity home = App.login(user, "coll2024");
        // Both conditions are needed. Tests that later set STATUT to 503 rely on this wait having
        // seen 200 first, so their change comes after the reference loads.
        App.waitFor("reference tables", () -> rows("GROUPE") > 0 && maConfig.STATUT == 200);
        return home;
    }

    /** Nouvo, then the codes of market (when shown), product type, product and unit, the price and today's date. */
    static void fill(View v, String market, String type, String product, String unit, String price) {
        v.findViewById(R.id.btnNouvo).performClick();
        // Passing null leaves the market spinner as it is, as the Senegal, Niger and Mauritania
        // tests and two Burkina tests do.
        if (market != null) {
            choose(v.findViewById(R.id.etMarche), market);
        }
        choose(v.findViewById(R.id.etIdProduit), type);
        choose(v.findViewById(R.id.spinner_Produit11), product);
        choose(v.findViewById(R.id.etUnite), unit);
        type(v, R.id.etPrixSac, price);
        // Today's date is always typed; a test that needs another date overwrites etDateColfs
        // afterwards, as the dashed-date test does.
        type(v, R.id.etDateColfs, TODAY);
    }

    /** The GPS reports a position. */
    static void gps(Context context, double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The fix is stamped with the current time so it counts as a fresh reading.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Running the main looper delivers the simulated fix to the app's listeners before the
        // caller reads the coordinate fields.
        ShadowLooper.idleMainLooper();
    }

    /** Today's collection of this collector, product and market, as the day list servlet answers it. */
    static JSONObject dayRow(String collector, String product, String market) {
        try {
            // A POST with an empty body is sent to the day-list URL, and the reply is read as a
            // UTF-8 JSON array.
            HttpURLConnection c = (HttpURLConnection) new URL(maConfig.URL_FOR_COLLECTE_DAY).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                // Writing zero bytes still opens the output stream, so the connection is sent as a
                // POST with a body.
                out.write(new byte[0]);
            }
            JSONArray day;
            try (InputStream in = c.getInputStream()) {
                day = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A linear search returns the first row whose collector code (ch10), product code
            // (ch12) and market name (ch7) all match.
            for (int i = 0; i < day.length(); i++) {
                JSONObject o = day.getJSONObject(i);
                if (o.getString("ch10").equals(collector) && o.getString("ch12").equals(product)
                        && o.getString("ch7").equals(market)) {
                    return o;
                }
            }
        } catch (Exception e) {
            // Any network or JSON failure becomes an AssertionError, so the calling test fails
            // rather than erroring.
            throw new AssertionError(e);
        }
        // Reaching this point means the array held no matching row for today.
        throw new AssertionError("no collection of " + collector + " for " + product + " at " + market + " today");
    }
}
