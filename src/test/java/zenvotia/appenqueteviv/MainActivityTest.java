/*
 * Opens MainActivity with the surveyor name and market preset in static maConfig fields. It checks
 * that there are eight tabs, titled Quest1 to Quest8. For each tab it checks that selecting it
 * moves the pager and that the page shows those two values and today's date. The statics are set
 * before the activity is built, so that its pages can show them.
 */
package zenvotia.appenqueteviv;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The questionnaire: eight tabs, each page showing the surveyor, the market and today's date. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final TestRule quiet = App.quiet();

    @Test
    public void eightTabsEachShowSurveyorMarketAndDate() {
        maConfig.NOMENQUE = "Awa Kone";
        maConfig.MARCHE = "Enqueteur";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.container);
        assertEquals(8, tabs.getTabCount());
        // The expected date uses the test's own clock and the dd/MM/yyyy pattern, prefixed with
        // "Le ".
        String today = "Le " + new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // Row i holds the ids of page i's surveyor, market and date fields, in that order.
        int[][] ids = {
                {R.id.etEnqueteur, R.id.etMarche, R.id.etDate},
                {R.id.etEnqueteur2, R.id.etMarche2, R.id.etDate2},
                {R.id.etEnqueteur3, R.id.etMarche3, R.id.etDate3},
                {R.id.etEnqueteur4, R.id.etMarche4, R.id.etDate4},
                {R.id.etEnqueteur5, R.id.etMarche5, R.id.etDate5},
                {R.id.etEnqueteur6, R.id.etMarche6, R.id.etDate6},
                {R.id.etEnqueteur7, R.id.etMarche7, R.id.etDate7},
                {R.id.etEnqueteur8, R.id.etMarche8, R.id.etDate8}};
        for (int i = 0; i < 8; i++) {
            assertEquals("Quest" + (i + 1), tabs.getTabAt(i).getText().toString());
            tabs.getTabAt(i).select();
            // Selecting a tab posts the page change; idling the main looper lets the pager switch
            // before its current item is read.
            ShadowLooper.idleMainLooper();
            assertEquals(i, pager.getCurrentItem());
            // Each page has its own ids, so a lookup through the pager reaches the right page's
            // view even while neighbouring pages stay attached.
            TextView name = pager.findViewById(ids[i][0]);
            assertEquals("Awa Kone", name.getText().toString());
            assertEquals("Enqueteur", ((TextView) pager.findViewById(ids[i][1])).getText().toString());
            assertEquals(today, ((TextView) pager.findViewById(ids[i][2])).getText().toString());
        }
    }
}
