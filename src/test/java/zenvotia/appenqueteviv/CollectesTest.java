/*
 * Robolectric tests on the day list (drawer colljr) and week list (drawer collsem) of collections,
 * each opened through RowsAndDialogs.open with a login, a drawer item and a ListView id. row
 * locates a row by the texts it shows, and find yields null when no row matches. The tests cover
 * each role in turn: a collector reads and corrects its own rows, a Malian row offers a photo and
 * a second price, and a super user sees every country and deletes. An administrator is limited to
 * its own country and may not delete, and an account with no rows gets an information dialog.
 */
package zenvotia.appenqueteviv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zenvotia.appenqueteviv.App.press;
import static zenvotia.appenqueteviv.App.string;
import static zenvotia.appenqueteviv.App.text;
import static zenvotia.appenqueteviv.RowsAndDialogs.dialogShowing;
import static zenvotia.appenqueteviv.RowsAndDialogs.find;
import static zenvotia.appenqueteviv.RowsAndDialogs.open;
import static zenvotia.appenqueteviv.RowsAndDialogs.row;
import static zenvotia.appenqueteviv.RowsAndDialogs.text;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The collections of the day (drawer colljr) and of the week (drawer collsem). */
@RunWith(RobolectricTestRunner.class)
public class CollectesTest {

    @Rule
    public final TestRule quiet = App.quiet();

    @Test
    public void collectorReadsAndCorrectsOwnCollectionOfTheDay() {
        ListView list = open("coll_bf", "coll2024", R.id.colljr, R.id.listviewCollecteday);
        // Prices are shown with a comma decimal and the XOF currency, so 15000 appears as
        // "15000,00 XOF".
        View mil = row(list, "Sakoula", "Mil", "15000,00 XOF");
        // A collector's day list leaves out rows entered by other collectors.
        assertNull("another collector's row", find(list, "Rasmata Zongo"));

        mil.performClick();
        AlertDialog details = dialogShowing(string(R.string.detail_sur_coll));
        assertTrue(text(details.getWindow().getDecorView()).contains("Prix : 15000,00 XOF\nPoids : 100 Kgs\n"));
        details.findViewById(R.id.btnModifjr).performClick();
        AlertDialog edit = dialogShowing(string(R.string.modification));
        EditText price = edit.findViewById(R.id.etPrixmodif);
        // The edit dialog is prefilled with the bare stored price, without decimals or currency.
        assertEquals("15000", price.getText().toString());
        price.setText("15500");
        press(edit, DialogInterface.BUTTON_POSITIVE);

        App.toastShown(string(R.string.modif_ok));
        // Once the change is accepted, the list row itself shows the new price.
        row(list, "Sakoula", "Mil", "15500,00 XOF");
    }

    @Test
    public void malianCollectorSeesThePhotoAndCorrectsTheConsumerPrice() {
        ListView list = open("coll_ml", "coll2024", R.id.collsem, R.id.listviewCollecteColl);
        View niono = row(list, "Niono", "Mil", "250,00 XOF");
        // On Malian rows the thumbnail is visible, and tapping it opens the photo.
        ImageView thumbnail = niono.findViewById(R.id.teacherImageView2);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());

        thumbnail.performClick();
        ImageView photo = App.dialog().findViewById(R.id.imgdetail);
        // The decoded bitmap is 8 pixels wide.
        assertEquals(8, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        press(App.dialog(), DialogInterface.BUTTON_POSITIVE);

        niono.performClick();
        dialogShowing(string(R.string.detail_sur_coll)).findViewById(R.id.btnModifjr).performClick();
        AlertDialog edit = dialogShowing(string(R.string.modification));
        // The edit dialog also carries the second price, 175, in etpoid1modif.
        assertEquals("175", text(edit, R.id.etpoid1modif));
        ((EditText) edit.findViewById(R.id.etPrixmodif)).setText("260");
        press(edit, DialogInterface.BUTTON_POSITIVE);

        App.toastShown(string(R.string.modif_ok));
        View changed = row(list, "Niono", "260,00 XOF");
        // Only the first price changes to 260, while the second stays at 175.
        assertEquals("260,00 XOF", text(changed, R.id.descriptionTextView2Nouvo1));
        assertEquals("175,00 XOF", text(changed, R.id.descriptionTextView2Nouvo2));
    }

    @Test
    public void superUserSeesEveryCountryAndDeletesACollection() {
        ListView list = open("sut_bf", "sut2024", R.id.collsem, R.id.listviewCollecteColl);
        // A super user's week list spans several countries.
        row(list, "Mali");
        row(list, "Sénégal");
        View capitale = row(list, "Mauritanie", "Marché Capitale", "Riz local");

        // A long click asks for confirmation in the supprimer_coll dialog before deleting.
        capitale.performLongClick();
        press(dialogShowing(string(R.string.supprimer_coll)), DialogInterface.BUTTON_POSITIVE);

        App.toastShown(string(R.string.requete_sucess));
        // The row leaves the list asynchronously after the delete request, so the test polls until
        // it is gone.
        App.waitFor("the row gone", () -> find(list, "Marché Capitale", "Riz local") == null);
        // Other countries' rows remain, so only the chosen collection was removed.
        row(list, "Niger");
    }

    @Test
    public void administratorSeesOwnCountryAndMayNotDeleteSomeoneElsesCollection() {
        ListView list = open("adm_bf", "adm2024", R.id.colljr, R.id.listviewCollecteday);
        View row = row(list, "Burkina Faso", "Salif Compaoré");
        // An administrator's list holds no rows from another country.
        assertNull(find(list, "Mali"));

        // Deleting a collection entered by someone else is refused with the autorisationnot toast.
        row.performLongClick();
        App.toastShown(string(R.string.autorisationnot));
    }

    @Test
    public void nothingToShowSaysNoCollection() {
        // This account has no collections, so the list opens onto the pas_de_coll dialog instead
        // of rows.
        open("pro_bf", "pro2024", R.id.colljr, R.id.listviewCollecteday);
        AlertDialog info = dialogShowing(string(R.string.pas_de_coll));
        assertTrue(text(info.getWindow().getDecorView()).startsWith(string(R.string.info)));
    }
}
