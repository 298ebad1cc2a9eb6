/*
 * Robolectric tests on the forms list (drawer collformu) and today's forms (drawer collformujr),
 * opened and searched through the RowsAndDialogs helpers. Each row's status icon shows the
 * verdict: status reads which drawable the icon was inflated from, with 0 meaning no verdict yet.
 * A focal point validates a form of its own country, and a super user validates or rejects forms
 * from any country through a comment dialog. A collector deletes its own form only after two
 * confirmations.
 */
package zenvotia.appenqueteviv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvotia.appenqueteviv.App.press;
import static zenvotia.appenqueteviv.App.string;
import static zenvotia.appenqueteviv.RowsAndDialogs.dialogShowing;
import static zenvotia.appenqueteviv.RowsAndDialogs.find;
import static zenvotia.appenqueteviv.RowsAndDialogs.open;
import static zenvotia.appenqueteviv.RowsAndDialogs.row;
import static zenvotia.appenqueteviv.RowsAndDialogs.text;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The forms (drawer collformu) and today's forms (drawer collformujr). */
@RunWith(RobolectricTestRunner.class)
public class FormulairesTest {

    @Rule
    public final TestRule quiet = App.quiet();

    /** The status icon a row shows, 0 when hidden. */
    private static int status(View row) {
        ImageView icon = row.findViewById(R.id.teacherImageView);
        return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void focalPointReadsAndValidatesASupervisedForm() {
        ListView list = open("pfoc_bf", "pfoc2024", R.id.collformu, R.id.listviewCollecteformu);
        View form = row(list, "Sakoula", "Salif Compaoré");
        // A focal point's list holds only forms from its own country.
        assertNull("a form of another country", find(list, "Mali"));
        // The form starts without a verdict, so its icon is hidden.
        assertEquals(0, status(form));

        form.performClick();
        AlertDialog details = dialogShowing(string(R.string.detail_sur_coll));
        // The detail dialog lists code, market, country, surveyor, supply and each product's sack
        // price, one per line.
        assertTrue(text(details.getWindow().getDecorView()).contains("Code : F001\nMarché : Sakoula\nPays : Burkina Faso\n"));
        assertTrue(text(details.getWindow().getDecorView()).contains("Enquêteur : Salif Compaoré\nApprovisionnement : abondant\n"
                + "Mil : 15000 F CFA le sac ; Maïs : 14000 F CFA le sac\n"));
        details.findViewById(R.id.btnValider).performClick();
        AlertDialog comment = dialogShowing(string(R.string.commentaire));
        ((EditText) comment.findViewById(R.id.comment)).setText("RAS");
        press(comment, DialogInterface.BUTTON_POSITIVE);

        App.toastShown(string(R.string.valid_ok));
        // The list refreshes asynchronously after validation, so the test polls until the done
        // icon appears.
        App.waitFor("the done icon", () -> status(find(list, "Sakoula", "Salif Compaoré")) == R.drawable.ic_done_black_24dp);
    }

    @Test
    public void superUserValidatesOneOfTodaysFormsAsEveryCountryDoes() {
        ListView list = open("sut_bf", "sut2024", R.id.collformujr, R.id.listviewCollecteformujr);
        // From here on, the parameters of each request the list sends are collected into sent.
        List<Map<String, String>> sent = AccountTest.watchRequests(list.getContext());
        row(list, "Sénégal", "Thiaroye").performClick();
        dialogShowing(string(R.string.detail_sur_coll)).findViewById(R.id.btnValider).performClick();
        press(dialogShowing(string(R.string.commentaire)), DialogInterface.BUTTON_POSITIVE);

        App.toastShown(string(R.string.valid_ok));
        // The validation of a Senegal form must go out to valideServlet with type "Collecte A".
        assertTrue(sent.stream().anyMatch(p -> "valideServlet".equals(p.get("servlet")) && "Collecte A".equals(p.get("type"))));
    }

    @Test
    public void superUserRejectsOneOfTodaysForms() {
        ListView list = open("sut_bf", "sut2024", R.id.collformujr, R.id.listviewCollecteformujr);
        row(list, "Burkina Faso");
        row(list, "Mali");
        View form = row(list, "Mauritanie", "Marché Capitale");

        form.performClick();
        // Rejecting uses a different button, and its comment dialog takes the text in comment1
        // rather than comment.
        dialogShowing(string(R.string.detail_sur_coll)).findViewById(R.id.btnValiderRejeter).performClick();
        AlertDialog comment = dialogShowing(string(R.string.commentaire));
        ((EditText) comment.findViewById(R.id.comment1)).setText("prix incohérent");
        press(comment, DialogInterface.BUTTON_POSITIVE);

        // A rejection reports the same valid_ok toast as a validation; only the icon tells them
        // apart.
        App.toastShown(string(R.string.valid_ok));
        App.waitFor("the rejected icon", () -> status(find(list, "Marché Capitale")) == R.drawable.ic_cancel_black_24dp);
    }

    @Test
    public void collectorDeletesOwnFormAfterTwoConfirmations() {
        ListView list = open("coll2_bf", "coll2024", R.id.collformu, R.id.listviewCollecteformu);
        row(list, "Pouytenga", "Rasmata Zongo").performLongClick();

        // Deletion needs two dialogs confirmed in order, supfiche then avertissement.
        press(dialogShowing(string(R.string.supfiche)), DialogInterface.BUTTON_POSITIVE);
        press(dialogShowing(string(R.string.avertissement)), DialogInterface.BUTTON_POSITIVE);

        App.toastShown(string(R.string.requete_sucess));
        // The form leaves the list asynchronously, so the test polls until it is gone.
        App.waitFor("the form gone", () -> find(list, "Pouytenga") == null);
    }
}
