/*
 * Exercises the screens that list users, under Robolectric, through the People and App helpers.
 * Each test logs in with a role, opens a drawer page and finds a row by the text of one view id;
 * tapping the row opens a details dialog whose lines are checked. Two tests first sign up a new
 * user and have an administrator validate it, then assign a market or a supervisor from the
 * details dialog. Before each change the list's current adapter is kept and handed to People.rows
 * together with the list, and the lookup after the change goes through that call.
 */
package zenvotia.appenqueteviv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lists of users: collectors (with their markets and supervisors), focal points, all users. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {

    @Rule
    public final TestRule quiet = App.quiet();

    @Test
    public void collectorsOfAllCountriesForSuperUserWithPassword() {
        AcceuilActivity home = App.login("sut_bf", "sut2024");
        // The super user sees collectors of several countries; the first test below reads one of
        // them from the list and another from his details.
        ListView list = People.rows(App.drawer(home, R.id.collecteur).getView(), R.id.listviewOper);
        assertNotNull(People.row(list, R.id.nameTextViewalluser, "Moussa Traoré"));
        People.tap(list, R.id.nameTextViewalluser, "Salif Compaoré");
        AlertDialog details = App.dialog();
        // The dialog lines are a label followed directly by the value, and item5 shows the
        // collector's password as plain text.
        assertEquals(home.getString(R.string.telephone_) + "70000005", App.text(details, R.id.item3));
        assertEquals(home.getString(R.string.mot_passe_) + "coll2024", App.text(details, R.id.item5));
    }

    @Test
    public void focalPointAssignsAMarketToHisCollector() {
        People.signUp("yao_bf", "Yao Somé");
        // The new user is validated by the administrator with the role and market codes as
        // written, before any focal point can see him.
        People.validate("adm_bf", "adm2024", "Yao Somé", "COLL", "M01");
        AcceuilActivity home = App.login("pfoc_bf", "pfoc2024");
        ListView list = People.rows(App.drawer(home, R.id.collecteur).getView(), R.id.listviewOper);
        // Moussa Traoré, whom the super user sees in the first test, is absent from the focal
        // point's list.
        assertNull(People.row(list, R.id.nameTextViewalluser, "Moussa Traoré"));
        // The adapter is kept here so that the list can be read again once the assignment has been
        // saved.
        ListAdapter before = list.getAdapter();
        People.tap(list, R.id.nameTextViewalluser, "Yao Somé");
        App.dialog().findViewById(R.id.btnattrmarche).performClick();
        AlertDialog choice = App.dialog();
        App.choose(choice.findViewById(R.id.spinner_marcheattr), "M02");
        // The positive button sends the chosen market; the modif_succes toast confirms the save.
        App.press(choice, DialogInterface.BUTTON_POSITIVE);
        App.toastShown(home.getString(R.string.modif_succes));

        People.tap(People.rows(list, before), R.id.nameTextViewalluser, "Yao Somé");
        // Two markets are listed after validation with M01 and the choice of M02, so the
        // assignment adds a market instead of replacing the first one.
        assertEquals(home.getString(R.string.march_) + " : Sakoula, Pouytenga", App.text(App.dialog(), R.id.item6));
    }

    @Test
    public void superUserGivesACollectorHisSupervisor() {
        People.signUp("lea_bf", "Léa Kambou");
        People.validate("adm_bf", "adm2024", "Léa Kambou", "COLL", "M02");
        AcceuilActivity home = App.login("sut_bf", "sut2024");
        ListView list = People.rows(App.drawer(home, R.id.collecteur).getView(), R.id.listviewOper);
        ListAdapter before = list.getAdapter();
        People.tap(list, R.id.nameTextViewalluser, "Léa Kambou");
        App.dialog().findViewById(R.id.btnattrsup).performClick();
        AlertDialog choice = App.dialog();
        App.choose(choice.findViewById(R.id.spinner_pfocattr), "BF0004");
        App.press(choice, DialogInterface.BUTTON_POSITIVE);
        App.toastShown(home.getString(R.string.modif_succes));

        View row = People.row(People.rows(list, before), R.id.nameTextViewalluser, "Léa Kambou");
        // The supervisor's name is shown in the row itself, in its description view, not only in
        // the details dialog.
        assertEquals("Aminata Traoré", App.text(row, R.id.descriptionTextView1alluser1));
    }

    @Test
    public void focalPointsWithDetailsListedOnceAfterARestart() {
        AcceuilActivity home = App.login("sut_bf", "sut2024");
        ListView list = People.rows(App.drawer(home, R.id.pointfacal).getView(), R.id.listviewFpoint);
        People.tap(list, R.id.nom_focal, "Aminata Traoré");
        // item55 shows the focal point's password after the mot_passe_ label.
        assertEquals(home.getString(R.string.mot_passe_) + "pfoc2024", App.text(App.dialog(), R.id.item55));

        // the user leaves the app and comes back: the screen starts again
        ListAdapter before = list.getAdapter();
        // Stopping and starting the activity stands for the user leaving the app and coming back.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(home);
        // Exactly two rows after the restart: refilling the list on start must not add the focal
        // points a second time.
        assertEquals(2, People.rows(list, before).getAdapter().getCount());
    }

    @Test
    public void allUsersOfTheCountry() {
        AcceuilActivity home = App.login("exp_ml", "exp2024");
        ListView list = People.rows(App.drawer(home, R.id.alluser).getView(), R.id.listviewAlluser);
        // A user of another country does not see Salif Compaoré, whom the super user reaches in
        // the first test, so this list is limited to the user's country.
        assertNull(People.row(list, R.id.nameTextViewalluser, "Salif Compaoré"));
        People.tap(list, R.id.nameTextViewalluser, "Kadiatou Diallo");
        assertEquals(home.getString(R.string.telephone_) + "76000012", App.text(App.dialog(), R.id.item3));
    }
}
