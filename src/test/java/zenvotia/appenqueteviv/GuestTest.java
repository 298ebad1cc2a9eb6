/*
 * Robolectric tests of what a guest reaches from the launcher without logging in. The price screen
 * DemandeprixActivity loads markets, animals and age brackets into shared maConfig lists and feeds
 * them to its spinners, then asks the backend for a price. An age list that came back empty is
 * fetched again on the next visit, and the set-up map draws one marker per entry in
 * maConfig.LISTITEMSMAPD.
 */
package zenvotia.appenqueteviv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.content.ContextCompat;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What a guest does from the launcher without an account: ask a livestock price, see the survey set-up map. */
@RunWith(RobolectricTestRunner.class)
public class GuestTest {

    @Rule
    public final TestRule quiet = App.quiet();

    @Test
    public void priceOfAnAnimalOnAMarketComesFromTheBackend() {
        DemandeprixActivity screen = App.next(Screen.tap(App.home(), R.string.demande_prix), DemandeprixActivity.class);
        // The three lists fill asynchronously and are shared across the app, so all three entries
        // are awaited together.
        App.waitFor("markets, animals and age brackets", () -> maConfig.listItemsMarche.contains("M02 Pouytenga")
                && maConfig.listItemsAnimal.contains("BOV Bovin") && maConfig.listItemsTrancheAge.contains("T2 2-4 ans"));
        // the spinners were told of the fetched items
        assertEquals(maConfig.listItemsMarche.size(), ((Spinner) screen.findViewById(R.id.spinner_marche)).getCount());
        // Items are chosen by their index in the maConfig list, which matches the spinner order
        // asserted on the line above.
        App.choose(screen.findViewById(R.id.spinner_marche), maConfig.listItemsMarche.indexOf("M02 Pouytenga"));
        App.choose(screen.findViewById(R.id.spinner_animal), maConfig.listItemsAnimal.indexOf("BOV Bovin"));
        App.choose(screen.findViewById(R.id.spinner_trancheage), maConfig.listItemsTrancheAge.indexOf("T2 2-4 ans"));
        // an earlier list load was answered 503: the price reply still counts
        maConfig.STATUT = 503;
        screen.findViewById(R.id.btnprix).performClick();

        TextView price = screen.findViewById(R.id.leprix);
        // The expected text is the prix_ label, the price with a comma decimal and XOF, and a
        // trailing space.
        String expected = screen.getString(R.string.prix_) + " 250000,00 XOF ";
        App.waitFor("the price", () -> expected.equals(price.getText().toString()));
        assertEquals(ContextCompat.getColor(screen, R.color.BlueDor), price.getCurrentTextColor());

        // the phone is turned while the price is asked again: the reply comes to a screen that is gone
        screen.findViewById(R.id.btnprix).performClick();
        screen.recreate();
        // The test passes only if the late reply, arriving after recreate, throws nothing.
        App.settle(1000);
    }

    @Test
    public void anAgeListThatFailedToLoadIsFetchedOnTheNextVisit() {
        // Emptying the shared list makes the screen fetch it rather than reuse earlier results.
        maConfig.listItemsTrancheAge.clear();
        // the backend fails on the age brackets once: its list servlet answers []
        App.backendUpdate("ALTER TABLE tranche RENAME TO tranche_out");
        try {
            App.next(Screen.tap(App.home(), R.string.demande_prix), DemandeprixActivity.class);
            App.toastShown(App.string(R.string.errorofconnection));
        } finally {
            // The table is renamed back in finally, so later tests find it even when the
            // assertions above fail.
            App.backendUpdate("ALTER TABLE tranche_out RENAME TO tranche");
        }
        // The second visit must fetch the age brackets again rather than keep the empty result.
        DemandeprixActivity screen = App.next(Screen.tap(App.home(), R.string.demande_prix), DemandeprixActivity.class);
        App.waitFor("the age brackets", () -> maConfig.listItemsTrancheAge.contains("T2 2-4 ans"));
        assertEquals(maConfig.listItemsTrancheAge.size(), ((Spinner) screen.findViewById(R.id.spinner_trancheage)).getCount());
    }

    @Test
    public void surveySetUpMapShowsOneMarkerPerCollectorAndMarket() {
        Main2Activity home = App.home();
        // The launcher itself loads both map lists, so the map is opened only once they hold data.
        App.waitFor("the map lists", () -> !maConfig.LISTITEMSMAP.isEmpty() && !maConfig.LISTITEMSMAPD.isEmpty());
        MapsActivity2 map = App.next(Screen.tap(home, R.string.voir_carte), MapsActivity2.class);
        String title = map.getString(R.string.detail_);
        App.waitFor("the markers", () -> Screen.texts(map.findViewById(R.id.content_maps2)).contains(title));

        List<String> shown = Screen.texts(map.findViewById(R.id.content_maps2));
        // Each marker carries the detail_ title, so counting that title gives the marker count:
        // one per set-up row.
        assertEquals(maConfig.LISTITEMSMAPD.size(), Collections.frequency(shown, title));
        // A marker's text stacks market, surveyor, phone and country, each after its label, on
        // separate lines.
        assertTrue(shown.contains(map.getString(R.string.march) + "Sakoula\n" + map.getString(R.string.enquetteur_) + "Salif Compaoré\n"
                + map.getString(R.string.tel) + " : 70000005\n" + map.getString(R.string.pays_) + "Burkina Faso"));
    }
}
