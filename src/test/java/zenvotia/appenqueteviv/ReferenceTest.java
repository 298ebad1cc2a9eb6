/*
 * Exercises the reference-data screens under Robolectric. Each test logs in with a role's
 * credentials, opens a drawer page, fills and submits its form and waits for the success toast.
 * Most tests then run the drawer sync and open another page from the home screen it returns, to
 * see the new entry offered there. The private sync helper and field are shared: sync hands back
 * the reloaded home screen, and field finds a calibration input by the unit name in its hint
 * rather than by its position.
 */
package zenvotia.appenqueteviv;

import static org.junit.Assert.assertEquals;
import static zenvotia.appenqueteviv.App.choose;
import static zenvotia.appenqueteviv.App.chooseLabel;
import static zenvotia.appenqueteviv.App.dialog;
import static zenvotia.appenqueteviv.App.press;
import static zenvotia.appenqueteviv.App.string;
import static zenvotia.appenqueteviv.App.text;
import static zenvotia.appenqueteviv.App.type;
import static zenvotia.appenqueteviv.UiSteps.item;
import static zenvotia.appenqueteviv.UiSteps.loadersDone;
import static zenvotia.appenqueteviv.UiSteps.waitForRow;

import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reference data: products, product types, units, calibrations, the national SIMs. */
@RunWith(RobolectricTestRunner.class)
public class ReferenceTest {

    @Rule
    public final TestRule quiet = App.quiet();

    @Test
    public void newProductIsOfferedForCalibrationAfterSync() {
        AcceuilActivity home = App.login("exp_bf", "exp2024");
        View form = App.drawer(home, R.id.newProduit).getView();
        choose(form.findViewById(R.id.etProduitType), "T01");
        type(form, R.id.etnomprfr, "Sorgho rouge");
        type(form, R.id.etnompren, "Red sorghum");
        type(form, R.id.etdescpr, "grain");
        form.findViewById(R.id.btnValiderProduit).performClick();
        App.toastShown(string(R.string.requete_sucess));
        // After a successful save the French name field is reset to a single space, not to an
        // empty string, and the assertion holds it to that value; the unit form below clears its
        // code to "".
        assertEquals(" ", text(form, R.id.etnomprfr));

        // The page is opened from the activity sync returns, because tapping sync starts a fresh
        // home screen and the old one is left behind.
        View calibration = App.drawer(sync(home), R.id.etalon).getView();
        // the device speaks French: the stored name is the French one
        chooseLabel(calibration.findViewById(R.id.etUniteproduit), "Sorgho rouge");
    }

    @Test
    public void newProductTypeIsOfferedForPriceRequestsAfterSync() {
        AcceuilActivity home = App.login("sut_bf", "sut2024");
        View form = App.drawer(home, R.id.newProduitT).getView();
        type(form, R.id.etnomprtfr, "Tubercules");
        type(form, R.id.etnomprten, "Tubers");
        form.findViewById(R.id.btnValiderProduitT).performClick();
        App.toastShown(string(R.string.requete_sucess));

        // The new product type is looked up by its shown label on the price request spinner, which
        // is filled only after the sync reloads the reference tables.
        View request = App.drawer(sync(home), R.id.demandeprixprod).getView();
        chooseLabel(request.findViewById(R.id.spinner_Produit), "Tubercules");
    }

    @Test
    public void newUnitGetsACalibrationFieldAfterSync() {
        AcceuilActivity home = App.login("adm_bf", "adm2024");
        View form = App.drawer(home, R.id.newUnit).getView();
        type(form, R.id.etUniteCode, "PAN");
        type(form, R.id.etUniteNom, "Panier");
        type(form, R.id.etUniteType, "volume");
        choose(form.findViewById(R.id.etUnitePays), "BF");
        form.findViewById(R.id.btnValiderUnite).performClick();
        App.toastShown(string(R.string.requete_sucess));
        assertEquals("", text(form, R.id.etUniteCode));

        LinearLayout fields = App.drawer(sync(home), R.id.etalon).getView().findViewById(R.id.linearetalonnage);
        // The calibration fields are built after the page loads, so the test polls until one
        // hinted "Panier" exists instead of checking at once.
        App.waitFor("a field for Panier", () -> field(fields, "Panier") != null);
    }

    @Test
    public void calibrationOfTheMonthGivesTheWeightOnTheCollectionForm() {
        AcceuilActivity home = App.login("exp_bf", "exp2024");
        // The page is opened only after the queued loaders have run, so its spinners and unit
        // fields start from the loaded lists.
        loadersDone();
        View form = App.drawer(home, R.id.etalon).getView();
        LinearLayout fields = form.findViewById(R.id.linearetalonnage);
        App.waitFor("the unit fields", () -> field(fields, "Sac") != null);
        choose(form.findViewById(R.id.etUnitemarche), "M04");
        choose(form.findViewById(R.id.etUniteproduit), "P02");
        // Every unit field gets a value so that the refusal on the first click can only come from
        // the missing month; the Sac field is then set to the weight the collection form must
        // show.
        for (int i = 0; i < fields.getChildCount(); i++) {
            ((TextInputLayout) fields.getChildAt(i)).getEditText().setText("2.5");
        }
        field(fields, "Sac").setText("95");
        // no month chosen: refused, not sent for January
        form.findViewById(R.id.btnValiderEtalon).performClick();
        App.toastShown(string(R.string.remplir_champ));
        // The current month is picked, e.g. 3 in March, because the collection form below must
        // read the calibration of this month.
        choose(form.findViewById(R.id.etmois), LocalDate.now().getMonthValue());
        form.findViewById(R.id.btnValiderEtalon).performClick();
        App.toastShown(string(R.string.requete_sucess));
        assertEquals("", field(fields, "Sac").getText().toString());

        // This page is opened from the same home screen without a sync, so the saved calibration
        // must reach it directly.
        View sima = App.drawer(home, R.id.coll_betail2).getView();
        choose(sima.findViewById(R.id.etMarche), "M04");
        choose(sima.findViewById(R.id.etIdProduit), "T01");
        choose(sima.findViewById(R.id.spinner_Produit11), "P02");
        choose(sima.findViewById(R.id.etUnite), "SAC");
        // The weight field is filled asynchronously after the four choices, so the test polls
        // until it shows the 95 saved for Sac.
        App.waitFor("the weight of a bag", () -> "95".equals(text(sima, R.id.etpoid1)));
    }

    @Test
    public void nigerSimPhoneAndSiteEdited() {
        AcceuilActivity home = App.login("pfoc_bf", "pfoc2024");
        ListView sims = App.drawer(home, R.id.simpays).getView().findViewById(R.id.listviewpays);
        // waitForRow returns the adapter position of the row whose map holds "Niger" under "pays",
        // and that position is clicked to open the details dialog.
        int row = waitForRow(sims, "pays", "Niger");
        sims.performItemClick(null, row, row);
        AlertDialog details = dialog();
        // The contact line is the label, " : " and the phone number; the site line checked at the
        // end has no separator.
        assertEquals(string(R.string.contact) + " : +227 20 70 00 00", text(details, R.id.item4pays));

        details.findViewById(R.id.btnModifsim).performClick();
        AlertDialog edit = dialog();
        ((EditText) edit.findViewById(R.id.etModiftel)).setText("+227 20 72 11 11");
        ((EditText) edit.findViewById(R.id.etModifsiteweb)).setText("http://sima-niger.exemple.ne");
        press(edit, DialogInterface.BUTTON_POSITIVE);
        App.toastShown(string(R.string.modif_ok));

        // The edit is seen through the row's backing map, which only holds the new phone once the
        // list has been reloaded.
        App.waitFor("the list reloaded", () -> "+227 20 72 11 11".equals(item(sims, "pays", "Niger").get("tel")));
        // The position is looked up again because the reloaded list may hold Niger at another
        // position.
        sims.performItemClick(null, waitForRow(sims, "pays", "Niger"), 0);
        assertEquals(string(R.string.site_web) + "http://sima-niger.exemple.ne", text(dialog(), R.id.item3pays));
    }

    /** The calibration field hinted with that unit name, or null. */
    private static EditText field(LinearLayout fields, String unit) {
        // Every child of the layout must be a TextInputLayout, or the cast throws.
        for (int i = 0; i < fields.getChildCount(); i++) {
            TextInputLayout f = (TextInputLayout) fields.getChildAt(i);
            // Every child must also carry a hint, since contentEquals with a null argument throws.
            if (unit.contentEquals(f.getHint())) return f.getEditText();
        }
        // Null when no field has that hint, which is what the waitFor callers poll on until the
        // fields appear.
        return null;
    }

    /** Drawer sync: the reference tables are emptied and the home screen comes back to reload them. */
    private static AcceuilActivity sync(AcceuilActivity home) {
        App.tap(home, R.id.sync);
        // The activity App.next returns replaces home for all later drawer calls in the test.
        AcceuilActivity again = App.next(home, AcceuilActivity.class);
        // Waiting for the queued loaders before returning lets the page opened next see the
        // reloaded reference lists.
        loadersDone();
        return again;
    }
}
