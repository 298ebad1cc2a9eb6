/*
 * Robolectric tests of the map pages: each test logs in, waits until the matching static list in
 * maConfig holds data, opens a map item from the drawer, and reads the markers. The map's view is
 * read as a group with one row per marker. Each row's text is the marker's info window, and the
 * background of its first child carries the marker's colour. Tests compare those colours with
 * BitmapDescriptorFactory's default marker hues, and the info texts line by line.
 */
package zenvotia.appenqueteviv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenvotia.appenqueteviv.RowsAndDialogs.text;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.List;
import java.util.function.Supplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The maps (mapFragment): the markers each drawer item shows, read from the map's info windows. */
@RunWith(RobolectricTestRunner.class)
public class CartesTest {

    /**
     * Rule shared by the test classes: drains pending requests after each test.
     */
    @Rule
    public final TestRule quiet = App.quiet();

    /** Logs in, waits for the map's data, taps the drawer item and returns the markers' rows. */
    private static ViewGroup markers(String user, String password, Supplier<List<?>> data, int item) {
        AcceuilActivity home = App.login(user, password);
        // The map builds its markers from this list when it opens, so the data must be loaded
        // before the drawer item is tapped.
        App.waitFor("the map data", () -> !data.get().isEmpty());
        mapFragment map = (mapFragment) App.drawer(home, item);
        SupportMapFragment google = (SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map);
        // The first child of the map's view holds one child per marker.
        ViewGroup rows = (ViewGroup) ((ViewGroup) google.getView()).getChildAt(0);
        // Markers are added after the page is shown, hence the second wait.
        App.waitFor("markers", () -> rows.getChildCount() > 0);
        return rows;
    }

    /** The marker whose info window shows this text. */
    private static View marker(ViewGroup rows, String part) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Callers end the part with a newline, so "Marché : Mopti\n" would not match the row
            // for "Mopti port".
            if (text(rows.getChildAt(i)).contains(part)) {
                return rows.getChildAt(i);
            }
        }
        // Fails at once instead of returning null.
        throw new AssertionError("no marker showing " + part);
    }

    private static int colour(View marker) {
        // The marker's colour is the ColorDrawable set on its row's first child.
        return ((ColorDrawable) ((ViewGroup) marker).getChildAt(0).getBackground()).getColor();
    }

    private static int hue(float hue) {
        // The expected hue goes through the same factory, so colours are compared, not hue floats.
        return BitmapDescriptorFactory.defaultMarker(hue).getColor();
    }

    @Test
    public void marketsMapShowsEveryMarketColouredByNature() {
        ViewGroup rows = markers("coll_bf", "coll2024", () -> maConfig.LISTITEMSMAP, R.id.marchemap);
        View sakoula = marker(rows, "Marché : Sakoula\n");
        // Info window lines come in a fixed order: title, market, periodicity, type, country,
        // nature.
        assertTrue(text(sakoula).startsWith("Détails\nMarché : Sakoula\nPériodicité : Quotidien\nType : Marché de consommation\n"
                + "Pays : Burkina Faso\nNature du marché : Vivrier\n"));
        // Each of the four markets below gets a different colour, and Sakoula, marked Vivrier, is
        // blue.
        assertEquals(hue(BitmapDescriptorFactory.HUE_BLUE), colour(sakoula));
        assertEquals(hue(BitmapDescriptorFactory.HUE_ORANGE), colour(marker(rows, "Marché : Fada N'Gourma\n")));
        assertEquals(hue(BitmapDescriptorFactory.HUE_GREEN), colour(marker(rows, "Marché : Mopti port\n")));
        assertEquals(hue(BitmapDescriptorFactory.HUE_VIOLET), colour(marker(rows, "Marché : Pouytenga\n")));
    }

    @Test
    public void surveySetUpMapShowsEachCollectorOnHisMarkets() {
        ViewGroup rows = markers("exp_bf", "exp2024", () -> maConfig.LISTITEMSMAPD, R.id.dispositifmap);
        View niono = marker(rows, "Marché : Niono\n");
        assertTrue(text(niono).startsWith("Détails\nMarché : Niono\nEnquêteur : Moussa Traoré\nTéléphone : 76000015\nPays : Mali\n"));
        assertEquals(hue(BitmapDescriptorFactory.HUE_GREEN), colour(niono));
    }

    @Test
    public void todaysCollectionsMapShowsWhoCollectedWhat() {
        // The same list of today's collections feeds both the collections map and the prices map.
        ViewGroup rows = markers("exp_ml", "exp2024", () -> maConfig.LISTITEMSMAPCOLLJR, R.id.marchejrmap);
        View katako = marker(rows, "Marché : Katako\n");
        assertTrue(text(katako).startsWith("Détails\nMarché : Katako\nProduit : Mil\nEnquêteur : Hadiza Moussa\nPays : Niger\n"
                + "Approvisionnement : moyen\n"));
        assertEquals(hue(BitmapDescriptorFactory.HUE_ORANGE), colour(katako));
    }

    @Test
    public void todaysPricesMapShowsEachCountrysPrices() {
        ViewGroup rows = markers("sut_ml", "sut2024", () -> maConfig.LISTITEMSMAPCOLLJR, R.id.marchejrprixmap);
        View thiaroye = marker(rows, "Marché : Thiaroye\n");
        // Prices are shown with two decimals, a decimal comma and the suffix XF.
        assertTrue(text(thiaroye).contains("Pays : Sénégal\nPrix au producteur : 16000,00XF\nPrix au consommateur : 19000,00XF\n"
                + "Prix de gros : 17500,00XF\nPrix de demi-gros : 18000,00XF\n"));
        assertEquals(hue(BitmapDescriptorFactory.HUE_AZURE), colour(thiaroye));
        // Niger's marker shows a single price line, while Senegal and Mali show several kinds of
        // price.
        assertTrue(text(marker(rows, "Marché : Katako\n")).contains("Pays : Niger\nPrix : 17000,00XF\n"));
        String niono = text(marker(rows, "Marché : Niono\n"));
        // The full marker text is the failure message, so a mismatch shows what was actually
        // displayed.
        assertTrue(niono, niono.contains("Pays : Mali\nPrix au producteur : 175,00XF\nPrix au consommateur : "));
        assertTrue(niono, niono.contains("Prix de gros à l'achat : 210,00XF\nPrix de gros à la vente : 230,00XF\n"
                + "Prix au regroupement : 190,00XF\n"));
    }
}
