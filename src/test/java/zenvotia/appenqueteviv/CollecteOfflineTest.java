/*
 * Tests of collections kept on the phone when the backend is out of reach. keptOffline makes
 * coll_bf collect a price at Sakoula while connections fail, which leaves one row in the phone's
 * COLLECTEA table. The tests then check three outcomes: the row's upload at the next online login,
 * together with a daily reminder; sending it from the donneroffline list; and deleting it there.
 * listed, row and open read that list, and they expect exactly one kept row.
 */
package zenvotia.appenqueteviv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvotia.appenqueteviv.App.text;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** Collections kept on the phone: the upload after an online login, and the list of drawer donneroffline. */
@RunWith(RobolectricTestRunner.class)
public class CollecteOfflineTest {

    @Rule
    public final TestRule quiet = App.quiet();

    @Test
    public void keptCollectionsGoUpAtTheNextOnlineLoginAndADailyReminderIsSet() {
        // The first login leaves the kept row behind; this second login is made with the backend
        // reachable.
        keptOffline("P02", "16000");
        AcceuilActivity home = App.login("coll_bf", "coll2024");
        // The kept table empties once the upload is done.
        App.waitFor("the kept row uploaded", () -> App.rows("COLLECTEA") == 0);
        // The backend's row for that day holds the typed price in ch3.
        assertEquals("16000", CollectePrixTest.dayRow("BF0005", "P02", "Sakoula").optString("ch3"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm reminder = alarms.peekNextScheduledAlarm();
        // The reminder repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, reminder.getIntervalMs());
        alarms.fireAlarm(reminder);
        // Firing the alarm and running the looper posts the notification checked below.
        ShadowLooper.idleMainLooper();
        Notification posted = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(home.getString(R.string.app_name), posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(home.getString(R.string.coll_donnee), posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aKeptCollectionIsSentFromTheList() {
        AcceuilActivity home = keptOffline("P03", "21000");
        ListView list = listed(home);
        assertEquals("Sakoula", row(list, R.id.refD));
        // The row shows the market, and the price in the typeD view.
        assertEquals("21000", row(list, R.id.typeD));
        AlertDialog details = open(list);
        assertEquals(home.getString(R.string.march) + "Sakoula", text(details, R.id.itemmoff1));
        details.findViewById(R.id.btnValideroff1).performClick();

        App.toastShown(home.getString(R.string.requete_sucess));
        // Once sent, the row is removed from the phone.
        assertEquals(0, App.rows("COLLECTEA"));
        // The app opens a new home screen after the send; waiting for it comes before the backend
        // is read.
        App.next(home, AcceuilActivity.class);
        assertEquals("21000", CollectePrixTest.dayRow("BF0005", "P03", "Sakoula").optString("ch3"));
    }

    @Test
    public void aKeptCollectionIsDeletedFromTheListThenNothingIsLeft() {
        AcceuilActivity home = keptOffline("P02", "15800");
        // Deleting from the details dialog empties the table without sending anything.
        open(listed(home)).findViewById(R.id.btnSupprimeroff).performClick();
        App.toastShown(home.getString(R.string.supp_ok));
        assertEquals(0, App.rows("COLLECTEA"));

        AcceuilActivity again = App.next(home, AcceuilActivity.class);
        App.tap(again, R.id.donneroffline);
        // With nothing kept, donneroffline shows an info dialog instead of a list page.
        AlertDialog info = App.dialog();
        assertEquals(again.getString(R.string.info), text(info, R.id.alertTitle));
        assertEquals(again.getString(R.string.aucune_donnees), text(info, android.R.id.message));
    }

    /** coll_bf collects a price at Sakoula while the backend is out of reach: the phone keeps it. */
    static AcceuilActivity keptOffline(String product, String price) {
        AcceuilActivity home = CollectePrixTest.loggedIn("coll_bf");
        View v = CollectePrixTest.form(home, simaFragment.class);
        // The form gets T01, the product, the unit KG and the price.
        CollectePrixTest.fill(v, null, "T01", product, "KG", price);
        v.findViewById(R.id.moyen_radio_btna).performClick();
        v.findViewById(R.id.moyen_radio_btnap).performClick();
        // For the duration of the steps, the default ProxySelector sends every connection to port
        // 9 of the backend's host, and it is restored afterwards. The toast is awaited inside, so
        // the failed send happens while connections still fail.
        App.withoutBackend(() -> {
            v.findViewById(R.id.btnValider).performClick();
            App.toastShown(home.getString(R.string.requete_offline_ok));
        });
        return home;
    }

    static ListView listed(AcceuilActivity home) {
        Fragment page = App.drawer(home, R.id.donneroffline);
        assertTrue(page instanceof CollecteOfflineFragment);
        ListView list = page.getView().findViewById(R.id.listviewCollecteoffline);
        // Each test keeps exactly one collection.
        assertEquals(1, list.getAdapter().getCount());
        return list;
    }

    static String row(ListView list, int id) {
        // The row for position 0 is built straight from the adapter, so it does not depend on the
        // list's layout.
        return text(list.getAdapter().getView(0, null, list), id);
    }

    /** Taps the first row: its details dialog. */
    static AlertDialog open(ListView list) {
        // Clicking with that view runs the list's item listener, which opens the details dialog.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return App.dialog();
    }
}
