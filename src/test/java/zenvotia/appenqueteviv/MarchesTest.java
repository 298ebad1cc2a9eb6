/*
 * Tests the market screens opened from the home drawer, for accounts of different roles. An adm_bf
 * account registers a market with three products and removes one. A collector is refused the form.
 * An exp_bf account edits a listed market, and an adm_ml account withdraws the surveyor of a
 * market. Forms are filled through App helpers and dialogs are taken from App.dialog. UiSteps
 * helpers find list rows by a map key's value or by a child view's text, and App.waitFor polls for
 * asynchronous reloads.
 */
package zenvotia.appenqueteviv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static zenvotia.appenqueteviv.App.choose;
import static zenvotia.appenqueteviv.App.dialog;
import static zenvotia.appenqueteviv.App.press;
import static zenvotia.appenqueteviv.App.string;
import static zenvotia.appenqueteviv.App.text;
import static zenvotia.appenqueteviv.App.type;
import static zenvotia.appenqueteviv.UiSteps.item;
import static zenvotia.appenqueteviv.UiSteps.row;
import static zenvotia.appenqueteviv.UiSteps.waitForChild;
import static zenvotia.appenqueteviv.UiSteps.waitForRow;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Markets: register one with its products, see it, take a product off; list and edit; withdraw a collector. */
@RunWith(RobolectricTestRunner.class)
public class MarchesTest {

    @Rule
    public final TestRule quiet = App.quiet();

    @Test
    public void newMarketWithThreeProductsIsListedAndLosesOne() {
        AcceuilActivity home = App.login("adm_bf", "adm2024");
        View form = App.drawer(home, R.id.newMarche).getView();

        // Submitting the empty form must show remplir_champ, before any field is filled.
        form.findViewById(R.id.btnValiderMarche).performClick();
        App.toastShown(string(R.string.remplir_champ));

        type(form, R.id.etMarcheNom, "Tanghin");
        type(form, R.id.etMarcheVille, "Ouagadougou");
        // The date is typed as dd/MM/yyyy, but the backend check below expects DATE '2024-03-14',
        // so the form converts it before saving.
        type(form, R.id.etMarchelastday, "14/03/2024");
        choose(form.findViewById(R.id.etMarcheType), "TM3");
        choose(form.findViewById(R.id.etMarchePeriodicite), "PER2");
        choose(form.findViewById(R.id.etMarchePeriodiciteSurf), "PE2");
        // The dialog holds three product spinners; P01, P07 and P04 appear later as Mil, Maïs and
        // Niébé, in that order.
        form.findViewById(R.id.btn3produit).performClick();
        AlertDialog products = dialog();
        choose(products.findViewById(R.id.spinner_produit1), "P01");
        choose(products.findViewById(R.id.spinner_produit2), "P07");
        choose(products.findViewById(R.id.spinner_produit3), "P04");
        press(products, DialogInterface.BUTTON_POSITIVE);
        form.findViewById(R.id.btnValiderMarche).performClick();
        App.toastShown(string(R.string.requete_sucess));
        assertEquals(1, App.backendCount("SELECT COUNT(*) FROM marche WHERE nom = 'Tanghin' AND date_dernier = DATE '2024-03-14'"));

        // The list is read from the next AcceuilActivity reached after saving.
        home = App.next(home, AcceuilActivity.class);
        ListView markets = App.drawer(home, R.id.newMarche).getView().findViewById(R.id.listviewMarchenovo);
        int row = waitForRow(markets, "nom", "Tanghin");
        // The row index serves as both position and id of the click.
        markets.performItemClick(null, row, row);
        AlertDialog details = dialog();
        assertEquals(string(R.string.prodss) + "Mil,Maïs,Niébé", text(details, R.id.item5Marche));

        details.findViewById(R.id.btnValiderprod).performClick();
        AlertDialog removal = dialog();
        choose(removal.findViewById(R.id.spinner_retirproduit), "P07");
        press(removal, DialogInterface.BUTTON_POSITIVE);
        App.toastShown(string(R.string.modif_succes));
        // Removing P07 must reload the list with listproduit going from "Mil,Maïs,Niébé" to
        // "Mil,Niébé".
        App.waitFor("the list reloaded without Maïs", () -> "Mil,Niébé".equals(item(markets, "nom", "Tanghin").get("listproduit")));
        // The row is looked up again because the reloaded list may place Tanghin elsewhere.
        markets.performItemClick(null, row(markets, "nom", "Tanghin"), 0);
        assertEquals(string(R.string.prodss) + "Mil,Niébé", text(dialog(), R.id.item5Marche));
    }

    @Test
    public void collectorMayNotRegisterAMarket() {
        AcceuilActivity home = App.login("coll_bf", "coll2024");
        App.tap(home, R.id.newMarche);
        App.toastShown(string(R.string.autorisationnot));
        // The refusal leaves some other fragment in content_frame.
        assertFalse(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NouveauMarcheFragment);
    }

    @Test
    public void marketListShowsKayaAndItsEditIsListed() {
        AcceuilActivity home = App.login("exp_bf", "exp2024");
        ListView markets = App.drawer(home, R.id.listemarche).getView().findViewById(R.id.listviewMarche);
        // The row is the one whose name view shows KAYA; its unit column starts as Sac,Bol.
        View kaya = waitForChild(markets, R.id.nameTextViewalluser, "KAYA");
        assertEquals("Sac,Bol", text(kaya, R.id.descriptionTextView1alluseruml));
        kaya.performClick();
        AlertDialog details = dialog();
        assertEquals(string(R.string.prodss) + "Mil,Sorgho blanc", text(details, R.id.item5Marche));

        details.findViewById(R.id.btnModifMarche).performClick();
        AlertDialog edit = dialog();
        ((EditText) edit.findViewById(R.id.etVillemarche)).setText("Kaya secteur 5");
        // Focusing the date field opens a DatePickerDialog, which is then taken as the latest
        // dialog shown.
        edit.findViewById(R.id.etDatelastmarket).requestFocus();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from zero, so 2 is March and the list later shows 15/03/2024.
        picker.updateDate(2024, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Adding TAS appends Tas to the units, turning Sac,Bol into Sac,Bol,Tas.
        choose(edit.findViewById(R.id.spinner_unitMarche), "TAS");
        press(edit, DialogInterface.BUTTON_POSITIVE);
        App.toastShown(string(R.string.modif_succes));

        App.waitFor("Kaya listed with Tas", () -> "Sac,Bol,Tas".equals(
                text(waitForChild(markets, R.id.nameTextViewalluser, "KAYA"), R.id.descriptionTextView1alluseruml)));
        // The reload replaces the row views, so the KAYA row is fetched again before being
        // clicked.
        kaya = waitForChild(markets, R.id.nameTextViewalluser, "KAYA");
        assertEquals("15/03/2024", text(kaya, R.id.descriptionTextView1alluserlastmarket));
        kaya.performClick();
        assertEquals(string(R.string.localisation) + "Kaya secteur 5", text(dialog(), R.id.item3Marche));
    }

    @Test
    public void supervisorWithdrawnFromKatiDral() {
        AcceuilActivity home = App.login("adm_ml", "adm2024");
        ListView rows = App.drawer(home, R.id.retirer).getView().findViewById(R.id.listviewretirermarche);
        // Rows are maps keyed by marche, with the surveyor's name under enquetteur.
        int row = waitForRow(rows, "marche", "Kati Dral");
        assertEquals("Awa Sidibé", item(rows, "marche", "Kati Dral").get("enquetteur"));
        rows.performItemClick(null, row, row);
        dialog().findViewById(R.id.btnretirer).performClick();
        App.toastShown(string(R.string.requete_sucess));
        // row returns a negative index once no row has marche equal to Kati Dral.
        App.waitFor("Kati Dral gone", () -> row(rows, "marche", "Kati Dral") < 0);
    }
}
