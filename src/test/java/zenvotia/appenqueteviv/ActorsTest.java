/*
 * Robolectric tests of actors and associations: creating an association, registering an actor with
 * specialities, reading an actor's details, sending an alert, and searching by country and
 * speciality. Each test logs in from the launcher, opens drawer pages and fills their forms.
 * Results are checked through toasts, the lists shown afterwards, and counts read directly from
 * the stub backend's database. After a successful send, the app starts a fresh home screen, and
 * App.next must open it before its drawer can be used again.
 */
package zenvotia.appenqueteviv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvotia.appenqueteviv.App.type;

import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Actors and associations: register, list, read, alert, search. */
@RunWith(RobolectricTestRunner.class)
public class ActorsTest {

    @Rule
    public final TestRule quiet = App.quiet();

    @Test
    public void associationOfTheChosenCountryIsOfferedToNewActors() {
        // a cold start: the new-actor screen fills its association list once per process
        maConfig.listItemsasso.clear();
        // The focal point account is the one that creates the association.
        AcceuilActivity home = App.login("pfoc_bf", "pfoc2024");
        View asso = App.drawer(home, R.id.newAsso).getView();
        type(asso, R.id.etNomAsso, "Coopérative des maraîchers de Kati");
        type(asso, R.id.etCicleAsso, "CMK");
        type(asso, R.id.etResponsAsso, "Mariam Konaté");
        type(asso, R.id.etTelAsso, "76223344");
        type(asso, R.id.etEmailAsso, "cmk@exemple.ml");
        // Spinners are chosen by code prefix; App.choose waits until the entry is loaded.
        App.choose(asso.findViewById(R.id.etNationaliteAsso), "ML");
        asso.findViewById(R.id.btnValiderAsso).performClick();
        App.toastShown(home.getString(R.string.requete_sucess));
        // After a successful send, the form's fields are emptied.
        assertEquals("", App.text(asso, R.id.etNomAsso));
        // The backend row is counted directly, not through the app.
        assertEquals(1, App.backendCount("SELECT COUNT(*) FROM association WHERE sigle = 'CMK' AND pays = 'ML'"));

        // the reference data are synchronised: the app restarts and loads them again
        App.drawer(home, R.id.sync);
        // Sync starts a new home screen, and only that new instance reloads the reference data.
        home = App.next(home, AcceuilActivity.class);
        // The new association is matched by its name, not by a code, at the end of the spinner
        // entry.
        App.chooseLabel(App.drawer(home, R.id.newActeur).getView().findViewById(R.id.etAsso), "Coopérative des maraîchers de Kati");
    }

    @Test
    public void newActorIsListedWithHisAssociation() {
        AcceuilActivity home = App.login("exp_bf", "exp2024");
        View actor = App.drawer(home, R.id.newActeur).getView();
        actor.findViewById(R.id.btn_signupactor).performClick();
        // An empty form is refused before anything is sent.
        App.toastShown(home.getString(R.string.remplir_champ));
        type(actor, R.id.etName, "Kaboré");
        type(actor, R.id.etSname, "Ramata");
        type(actor, R.id.etphone, "70334455");
        actor.findViewById(R.id.female_radio_btnactor).performClick();
        App.choose(actor.findViewById(R.id.etAsso), "A01");
        actor.findViewById(R.id.etSpecialite).performClick();
        AlertDialog specialities = App.dialog();
        App.choose(specialities.findViewById(R.id.spinner_specia1), "S01");
        App.choose(specialities.findViewById(R.id.spinner_specia2), "S03");
        App.press(specialities, DialogInterface.BUTTON_POSITIVE);
        // The speciality field starts with the label followed by S03, the entry chosen in the
        // second spinner.
        assertTrue(App.text(actor, R.id.etSpecialite2)
                .startsWith(home.getString(R.string.speciality) + " : S03"));
        actor.findViewById(R.id.radio_btnactormixe1).performClick();
        actor.findViewById(R.id.radio_btnactormix2).performClick();
        // the nationality left on its placeholder is refused
        actor.findViewById(R.id.btn_signupactor).performClick();
        // toastShown cannot be used here: the latest toast already has this text, so it would pass
        // at once. Settling for a second lets any other toast replace it first.
        App.settle(1000);
        assertEquals(home.getString(R.string.remplir_champ), App.toast());
        // The refused form sent nothing to the backend.
        assertEquals(0, App.backendCount("SELECT COUNT(*) FROM acteur WHERE nom = 'Kaboré'"));
        App.choose(actor.findViewById(R.id.etNationalite), "BF");
        actor.findViewById(R.id.btn_signupactor).performClick();
        App.toastShown(home.getString(R.string.requete_sucess));
        // The stored row carries the female radio choice, the actor type and the country that was
        // finally chosen.
        assertEquals(1, App.backendCount("SELECT COUNT(*) FROM acteur WHERE nom = 'Kaboré' AND sexe = 'F' AND type_acteur = 'A' AND pays = 'BF'"));

        home = App.next(home, AcceuilActivity.class);
        ListView list = People.rows(App.drawer(home, R.id.acteur).getView(), R.id.listviewActeur);
        // The row title joins the name and the surname with two spaces.
        View row = People.row(list, R.id.nameTextViewalluser, "Kaboré  Ramata");
        assertEquals("Burkina Faso", App.text(row, R.id.descriptionTextViewalluser));
        // The association chosen as A01 is shown by its full name.
        assertEquals("Union des producteurs de céréales", App.text(row, R.id.descriptionTextView1alluser3));
    }

    @Test
    public void actorDetailsThenAnAlertSentOnce() {
        AcceuilActivity home = App.login("exp_bf", "exp2024");
        // The first alert of this kind to Zerbo is accepted.
        sendDroughtAlertToZerbo(home);
        App.toastShown(home.getString(R.string.requete_sucess));
        home = App.next(home, AcceuilActivity.class);
        // Sending the same alert again from a fresh home screen is answered with alerte_exit.
        sendDroughtAlertToZerbo(home);
        App.toastShown(home.getString(R.string.alerte_exit));
    }

    /**
     * Opens Zerbo's details from the actor list, checks the phone number, then picks alert AL1 in
     * the choice dialog and confirms.
     */
    private static void sendDroughtAlertToZerbo(AcceuilActivity home) {
        ListView list = People.rows(App.drawer(home, R.id.acteur).getView(), R.id.listviewActeur);
        People.tap(list, R.id.nameTextViewalluser, "Zerbo  Alimata");
        AlertDialog details = App.dialog();
        assertEquals(home.getString(R.string.telephone_) + "70445566", App.text(details, R.id.item333));
        details.findViewById(R.id.btnattribueralerte).performClick();
        AlertDialog choice = App.dialog();
        App.choose(choice.findViewById(R.id.etAlerte), "AL1");
        App.press(choice, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void searchByCountryAndSpeciality() {
        AcceuilActivity home = App.login("coll_ml", "coll2024");
        View search = App.drawer(home, R.id.acteurcherche).getView();
        App.choose(search.findViewById(R.id.etPaysrecherche), "ML");
        App.choose(search.findViewById(R.id.etSpeciarecherche), "S02");
        search.findViewById(R.id.buttonRechercheActor).performClick();
        ListView list = People.rows(search, R.id.listviewActeurR);
        // Only one actor in Mali has speciality S02.
        assertEquals(1, list.getAdapter().getCount());
        People.tap(list, R.id.nameTextViewalluser, "Diarra  Fatoumata");
        // The search results' details dialog shows the phone number in item5551, not item333 as in
        // the actor list.
        assertEquals(home.getString(R.string.telephone_) + "76112233", App.text(App.dialog(), R.id.item5551));
    }

    @Test
    public void newActorScreenLeftHearsNoMoreOfTheGps() {
        AcceuilActivity home = App.login("exp_bf", "exp2024");
        // The new-actor page is opened and then replaced by the actor list.
        App.drawer(home, R.id.newActeur);
        App.drawer(home, R.id.acteur);
        LocationManager gps = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ShadowLooper.idleMainLooper();
        // Turning the GPS off after leaving the new-actor page starts no activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
