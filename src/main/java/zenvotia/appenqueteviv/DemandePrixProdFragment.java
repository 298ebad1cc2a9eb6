/*
 * Lets a user ask a server for a product's price at a market over a date range, then shows the
 * answer and reads it aloud with text-to-speech. onStart fills the shared maConfig lists of
 * markets and product types, either from the local database or, when a table is empty, from two
 * background HTTP tasks. Picking a type fills the second product list from the local PRODUIT table
 * or, if that table is empty, through chargerProduit1. The button handler turns the typed market
 * name into its code, checks both dd/MM/yyyy dates and calls envoiDemande, whose Volley response
 * fills etPrix and passes the text for the chosen language to speakOut. Twelve language check
 * boxes act as one exclusive group that sets langue and the speech locale, and because the lists
 * are static they outlast this fragment, so every loader first checks whether they are already
 * filled.
 */
package zenvotia.appenqueteviv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import es.dmoral.toasty.Toasty;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own TextWatcher for the market field and its own
 * TextToSpeech.OnInitListener. The engine created in onCreateView calls onInit once it is ready,
 * and onDestroy stops it and releases it. Everything the screen shows comes from static maConfig
 * lists, the local database through Main2Activity.databaseManager, and HTTP answers.
 */
public class DemandePrixProdFragment extends Fragment implements TextWatcher, TextToSpeech.OnInitListener{

    Spinner spinnerMarche;
    /**
     * Product-type spinner, bound to adapter1 over maConfig.listItemsProduit. Choosing a type
     * decides what spinnerProd1 lists and sets produit, the code chargerProduit1 sends.
     */
    Spinner spinnerProd;
    /**
     * Product spinner for the chosen type, bound to adapter2 over maConfig.listItemsProduit1. Its
     * selection sets produit1, which envoiDemande sends as produitID.
     */
    Spinner spinnerProd1;
    Button buttonP;
    /**
     * Start-date field. It is prefilled with today in dd/MM/yyyy and read again on every click,
     * and its text is sent as dateP.
     */
    EditText etDateP;
    /**
     * End-date field, prefilled like the start date. Its text is sent as dateP2, and the click
     * handler refuses an end date earlier than the start date.
     */
    EditText etDateP2;
    /**
     * Market name field, with autocomplete over maConfig.listItemsMarcheAuto. The click handler
     * maps its text to a market code through the 'code:name' entries of maConfig.listItemsMarche2.
     */
    AutoCompleteTextView edit;
    ArrayAdapter<String> adapter;
    ArrayAdapter<String> adapter1;
    /**
     * Adapter for the product list. Because listItemsProduit1 is cleared and refilled in place,
     * every change must be followed by adapter2.notifyDataSetChanged so the spinner redraws.
     */
    ArrayAdapter<String> adapter2;
    /**
     * Market code sent as marcheID. The click handler resets it to empty on each click and sets it
     * only when the typed name matches an entry.
     */
    String marche;
    /**
     * Product type code: the first space-separated word of the chosen spinnerProd item.
     * chargerProduit1 also sends it as natProd. It stays null until the spinner first reports a
     * selection.
     */
    String produit;
    /**
     * Product code: the first word of the chosen spinnerProd1 item, posted as produitID.
     * chargerProduit1 sets it to empty when the list cannot be loaded.
     */
    String produit1;
    /**
     * Taken from the inflated view and kept in a field because the anonymous listeners, the
     * AsyncTasks and the Volley callbacks all need it for adapters, toasts, the TTS engine and the
     * request queue.
     */
    Context context;
    /**
     * Main price line. It shows either the answer text or a red message; etPrix1 to etPrix4 are
     * only hidden, on a failed request.
     */
    TextView etPrix;
    TextView etPrix1;
    TextView etPrix2;
    TextView etPrix3;
    TextView etPrix4;
    /**
     * Speech engine created in onCreateView. Its locale is set in onInit and again by each
     * language box, and onDestroy releases it.
     */
    TextToSpeech tts;

    /**
     * Start date copied from the field at click time. getParams reads this field, not the
     * EditText, when the request body is built.
     */
    String date = "";
    /**
     * End date captured alongside date and sent as dateP2 in the same way.
     */
    String date2 = "";

    /**
     * First of twelve language boxes. Each listener reads the clicked box's state and, when it is
     * checked, unchecks the other eleven so that langue holds a single code.
     */
    CheckBox ckeckBoxfr;
    CheckBox ckeckBoxen;
    CheckBox ckeckBoxha;
    CheckBox ckeckBoxmo;
    CheckBox ckeckBoxdi;
    CheckBox ckeckBoxwo;
    CheckBox ckeckBoxma;
    CheckBox ckeckBoxga;
    CheckBox ckeckBoxgo;
    CheckBox ckeckBoxar;
    CheckBox ckeckBoxpu;
    CheckBox ckeckBoxje;
    /**
     * Language code chosen by the boxes. envoiDemande uses it to decide which chN text to display
     * and which to speak. It starts at fr, and a click that unchecks a box leaves it unchanged.
     */
    String langue = "fr";
    public static Activity fa2;

    /**
     * Text handed to speakOut. It is assigned just before every call so the engine always reads
     * the latest answer or message.
     */
    String lePrix = "";
    /**
     * Progress dialog created in onCreateView and made non-cancelable, so it stays up while a
     * price request is pending until a callback hides it.
     */
    ProgressDialog progressDialog;

    /**
     * Builds the screen: looks up every view, binds both product spinners and the market field to
     * the shared maConfig lists, prefills both dates with today and installs every listener. The
     * lists may still be empty at this point; onStart runs after this method, fills them and
     * notifies the adapters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_demande_prix_prod, container, false);
        // Kept in a field because the anonymous listeners and the asynchronous callbacks below
        // cannot reach the view's context any other way.
        context = view.getContext();

        // Passing this registers onInit, which picks the starting speech locale once the engine
        // reports its status.
        tts = new TextToSpeech(context, this);

        buttonP = (Button) view.findViewById(R.id.btnprixP);
        spinnerMarche = (Spinner) view.findViewById(R.id.spinner_marcheP);
        spinnerProd = (Spinner) view.findViewById(R.id.spinner_Produit);
        spinnerProd1 = (Spinner) view.findViewById(R.id.spinner_Produit1);
        etDateP = (EditText) view.findViewById(R.id.input_date);
        etDateP2 = (EditText) view.findViewById(R.id.input_date2);
        etPrix = (TextView) view.findViewById(R.id.leprixP);
        etPrix1 = (TextView) view.findViewById(R.id.leprixP1);
        etPrix2 = (TextView) view.findViewById(R.id.leprixP2);
        etPrix3 = (TextView) view.findViewById(R.id.leprixP3);
        etPrix4 = (TextView) view.findViewById(R.id.leprixP4);
        edit = (AutoCompleteTextView) view.findViewById(R.id.edit);

        // The fragment registers itself as watcher, but its three TextWatcher callbacks are empty,
        // so typing changes no state. The name is resolved to a code only when the button is
        // clicked.
        edit.addTextChangedListener(this);

        //check langue
        ckeckBoxfr = (CheckBox) view.findViewById(R.id.checkbox_fr);
        ckeckBoxen =(CheckBox)view.findViewById(R.id.checkbox_en);
        ckeckBoxha = (CheckBox) view.findViewById(R.id.checkbox_ha);
        ckeckBoxmo = (CheckBox) view.findViewById(R.id.checkbox_mo);
        ckeckBoxdi = (CheckBox) view.findViewById(R.id.checkbox_di);
        ckeckBoxwo  =(CheckBox)view.findViewById(R.id.checkbox_wo);
        ckeckBoxma = (CheckBox) view.findViewById(R.id.checkbox_ma);
        ckeckBoxga  =(CheckBox)view.findViewById(R.id.checkbox_ga);
        ckeckBoxgo = (CheckBox) view.findViewById(R.id.checkbox_go);
        ckeckBoxar  =(CheckBox)view.findViewById(R.id.checkbox_ar);
        ckeckBoxpu = (CheckBox) view.findViewById(R.id.checkbox_pu);
        ckeckBoxje =(CheckBox)view.findViewById(R.id.checkbox_je);

        // ArrayAdapter keeps a reference to the List it is given instead of copying it. That is
        // why later clear and add calls on maConfig.listItemsProduit1 need only
        // notifyDataSetChanged to appear in spinnerProd1.
        adapter2 = new ArrayAdapter<String>(context, R.layout.spinner_produit_layout1, R.id.texSpinnerProduit1, maConfig.listItemsProduit1);
        adapter2.setDropDownViewResource(R.layout.spinner_produit_layout1);
        spinnerProd1.setAdapter(adapter2);

        // Same binding for the type list. onStart and BackTaskProduit add rows to
        // maConfig.listItemsProduit and then notify adapter1.
        adapter1 = new ArrayAdapter<String>(context, R.layout.spinner_produit_layout, R.id.texSpinnerProduit, maConfig.listItemsProduit);
        adapter1.setDropDownViewResource(R.layout.spinner_produit_layout);
        spinnerProd.setAdapter(adapter1);

        // The dd/MM/yyyy pattern is shared by the prefill and by the click handler's parse, so a
        // date typed in any other form fails to parse there. It is declared final so the anonymous
        // click listener can use it.
        final SimpleDateFormat sdformat = new SimpleDateFormat("dd/MM/yyyy");
        // Both fields start at today, so the default range is one day: start equals end, and the
        // day count in the click handler comes out as 1.
        String d1 = sdformat.format(new Date());
        etDateP.setText(d1);
        etDateP2.setText(d1);

        //remplissage de marché
        edit.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, maConfig.listItemsMarcheAuto));

        // choix du produit
        spinnerProd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Items arrive as 'code name' strings, two columns joined by a space, so splitting
                // on a space yields the code first. Example: an item 'C7 Tomate' gives
                // separated[0] = 'C7'.
                produit = maConfig.listItemsProduit.get(position).trim();
                String[] separated = produit.split(" ");
                // The prompt row is recognised by comparing its first word with R.string.select.
                // When it matches, produit keeps the whole trimmed item text and the product list
                // is left as it was.
                if(!separated[0].trim().equalsIgnoreCase(getString(R.string.select).trim()))
                {
                    // Only the code is kept, because the PRODUIT rows and natProd are matched
                    // against the code, not against the label.
                    produit = separated[0];
                    //ajoute les produits de meme type
                    maConfig.listItemsProduit1.clear();
                    maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                    String leProd1 = "";
                    maConfig.listItemsProduit1.clear();
                    maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                    // Reads every product row and filters in Java rather than in SQL. Column 3
                    // holds the type code and must equal produit exactly, case included; columns 1
                    // and 2 form the 'code name' label.
                    String que = "SELECT * FROM PRODUIT";
                    // Main2Activity.databaseManager is a static helper shared across screens, so
                    // it must be set up before this listener fires.
                    Cursor c1 = Main2Activity.databaseManager.getDataSelect(que);
                    // With an empty PRODUIT table, chargerProduit1() runs instead, and adapter2 is not
                    // notified even though its list was just reset to the placeholder alone.
                    if (c1.getCount() > 0) {
                        while (c1.moveToNext()) {
                            leProd1 = "";
                            // Example: with produit 'C7', a row whose column 3 is 'C7' and whose
                            // columns 1 and 2 are 'P2' and 'Oignon' adds 'P2 Oignon'. A row with
                            // column 3 'c7' is skipped, because equals is case-sensitive.
                            if (c1.getString(3).equals(produit)) {
                                leProd1 = c1.getString(1) + " " + c1.getString(2);
                                maConfig.listItemsProduit1.add(leProd1);
                            }
                        }
                        // The adapter is notified once after the loop, not once per row.
                        adapter2.notifyDataSetChanged();
                    } else {
                        // chargerProduit1 posts produit as natProd. Its rows arrive later, on the
                        // main thread, after this listener has returned.
                        chargerProduit1();
                    }
                    // The spinner is shown at once, even while its list is still loading from the
                    // server. chargerProduit1 may hide it again if the answer is empty or fails.
                    spinnerProd1.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        // click produit1
        spinnerProd1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Labels are 'code name' when they come from the local table and 'code  name' (two
                // spaces) when they come from chargerProduit1. split(" ") yields the code first in
                // both cases; for example 'P2  Oignon' splits into 'P2', '' and 'Oignon'.
                produit1 = maConfig.listItemsProduit1.get(position).trim();
                String[] separated = produit1.split(" ");
                // When the prompt is chosen, produit1 keeps the full trimmed prompt text instead
                // of a code.
                if(!separated[0].trim().equalsIgnoreCase(getString(R.string.select).trim()))
                {
                    produit1 = separated[0];

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        // Built once per view. setCancelable(false) blocks dismissal by the back button, so only
        // hideDialog closes it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        // Validates the form and sends the price request. Each check shows its own toast and stops
        // before envoiDemande is called.
        buttonP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both dates are copied into fields here, because getParams reads those fields
                // when Volley builds the request body.
                date = etDateP.getText().toString();
                date2 = etDateP2.getText().toString();
                // Only produit and the start date are tested for emptiness here. An empty end date
                // is caught below, when its parse fails.
                if (!produit.isEmpty() && !date.isEmpty()) {
                    // Linear search of the 'code:name' entries. The first entry whose name matches
                    // the typed text, ignoring case and surrounding spaces, supplies the code.
                    // Example: the entry 'M4:Central' and the typed text ' central ' give marche
                    // 'M4'.
                    String marchStr = edit.getText().toString();
                    marche = "";
                    for (int i = 0; i < maConfig.listItemsMarche2.size(); i++) {
                        String en = maConfig.listItemsMarche2.get(i);
                        // Entries are built as code + ':' + name, so index 1 exists. A name that
                        // itself contains ':' is cut at that colon before the comparison.
                        String[] separated = en.split(":");
                        String code = separated[0];
                        String marc = separated[1];
                        if (marc.trim().equalsIgnoreCase(marchStr.trim())) {
                            marche = code;
                            break;
                        }
                    }

                    // The dates are parsed again from the EditTexts rather than from date and
                    // date2; both hold the same text, read just above.
                    Date dateStart = null;
                    Date dateEnd = null;
                    // A ParseException on either field leaves that Date null, which is handled
                    // just below.
                    try {
                        dateStart = sdformat.parse(etDateP.getText().toString());
                        dateEnd = sdformat.parse(etDateP2.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // One error toast covers an unparseable start and an unparseable end alike,
                    // and returning here skips the range check.
                    if (dateStart == null || dateEnd == null) {
                        // Toasty.error gives the error styling, and the final true shows its icon.
                        Toasty.error(context, getString(R.string.date_erreur), Toast.LENGTH_LONG, true).show();
                        return;
                    }

                    // Worked example: a start and an end two days apart give 172800000 ms;
                    // 172800000 / 86400000 = 2, plus 1 = 3 days, counting both ends.
                    long difference = dateEnd.getTime() - dateStart.getTime();
                    long daysBetween = (difference / 86400000L) + 1L;
                    // Accepts an end on or after the start. Equal dates give 0 / 86400000 + 1 = 1
                    // and pass; an end one full day earlier gives -1 + 1 = 0 and is refused.
                    if ((int) daysBetween >= 1) {
                        // marche is empty when no listItemsMarche2 entry matched the typed name,
                        // including when the market lists have not loaded yet.
                        if (!marche.isEmpty()) {
                            // The old price is cleared before sending, so a stale answer is not on
                            // screen while the dialog is up.
                            etPrix.setText("");
                            envoiDemande();
                        } else {
                            // Same message as for missing fields; here it means the typed market
                            // name was not found.
                            Toast.makeText(context, R.string.remplir_champ, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Reached when the end date falls before the start date.
                        Toasty.error(context, getString(R.string.date_erreur), Toast.LENGTH_LONG, true).show();
                    }
                } else {
                    // Shown when produit or the start date is empty. It uses the same message as
                    // an unknown market, so the user is not told which field is at fault.
                    Toast.makeText(context, R.string.remplir_champ, Toast.LENGTH_LONG).show();
                }
            }

        });

        // Click handler for the fr box. When the click leaves the box checked, langue becomes fr,
        // the other eleven boxes are unchecked and the speech locale is French. A click that
        // unchecks the box changes nothing, so langue stays fr even with no box checked.
        ckeckBoxfr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // isChecked already gives the new state when onClick runs, because a CheckBox
                // toggles itself before calling its click listener.
                boolean checked = ((CheckBox) v).isChecked();
                // The switch keys on the clicked view's id. Every case ends in break, so one click
                // runs exactly one case.
                switch (v.getId()) {

                    case R.id.checkbox_fr:
                        if (checked) {
                            // fr is also langue's starting value. With it, envoiDemande both
                            // displays and speaks ch1.
                            langue = "fr";
                            // setChecked(false) changes a box's state without invoking these click
                            // listeners, so clearing the other boxes cannot start a chain of
                            // listener calls.
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            // The French voice is used for every code except en.
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_en:
                        if (checked) {
                            langue = "en";
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.ENGLISH);
                        }
                        break;
                    case R.id.checkbox_ha:
                        if (checked) {
                            langue = "ha";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_mo:
                        if (checked) {
                            langue = "mo";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_di:
                        if (checked) {
                            langue = "di";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_wo:
                        if (checked) {
                            langue = "wo";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ma:
                        if (checked) {
                            langue = "ma";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ga:
                        if (checked) {
                            langue = "ga";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_go:
                        if (checked) {
                            langue = "go";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ar:
                        if (checked) {
                            langue = "ar";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_pu:
                        if (checked) {
                            langue = "pu";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_je:
                        if (checked) {
                            langue = "je";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                }
            }
        });

        // Click handler for the en box, with the same shape as the fr handler. Its en case below
        // is the one that matches this box's id.
        ckeckBoxen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Read after the toggle, so true means this click has just checked the box.
                boolean checked = ((CheckBox) v).isChecked();

                switch(v.getId()) {

                    case R.id.checkbox_fr:
                        if (checked) {
                            langue = "fr";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    // en is the only code that switches speech to Locale.ENGLISH. With it,
                    // envoiDemande displays and speaks ch2 instead of ch1.
                    case R.id.checkbox_en:
                        if (checked) {
                            langue = "en";
                            // This case clears fr first because en is the box left out of its
                            // list; each case omits exactly its own box.
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            // The English locale stays in effect until another box is checked or
                            // the engine is re-created.
                            tts.setLanguage(Locale.ENGLISH);
                        }
                        break;
                    case R.id.checkbox_ha:
                        if (checked) {
                            langue = "ha";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_mo:
                        if (checked) {
                            langue = "mo";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_di:
                        if (checked) {
                            langue = "di";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_wo:
                        if (checked) {
                            langue = "wo";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ma:
                        if (checked) {
                            langue = "ma";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ga:
                        if (checked) {
                            langue = "ga";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_go:
                        if (checked) {
                            langue = "go";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ar:
                        if (checked) {
                            langue = "ar";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_pu:
                        if (checked) {
                            langue = "pu";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_je:
                        if (checked) {
                            langue = "je";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                }
            }
        });

        // Click handler for the ha box. Checking it selects ha, whose spoken text is ch3 while the
        // screen still shows ch1.
        ckeckBoxha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();

                switch(v.getId()) {
                    // This handler lists its own ha case first; the order of cases does not
                    // matter, because the ids are distinct and every case breaks.
                    case R.id.checkbox_ha:
                        if (checked) {
                            // Once set, the code is only read later, by envoiDemande's response
                            // handler, when the next answer arrives. Switching boxes does not
                            // re-speak the current price.
                            langue = "ha";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            // ha text is read with the French locale, since only en switches the
                            // voice to English.
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_en:
                        if (checked) {
                            langue = "en";
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.ENGLISH);
                        }
                        break;
                    case R.id.checkbox_fr:
                        if (checked) {
                            langue = "fr";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_mo:
                        if (checked) {
                            langue = "mo";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_di:
                        if (checked) {
                            langue = "di";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_wo:
                        if (checked) {
                            langue = "wo";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ma:
                        if (checked) {
                            langue = "ma";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ga:
                        if (checked) {
                            langue = "ga";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_go:
                        if (checked) {
                            langue = "go";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ar:
                        if (checked) {
                            langue = "ar";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_pu:
                        if (checked) {
                            langue = "pu";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_je:
                        if (checked) {
                            langue = "je";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                }
            }
        });

        // Click handler for the mo box. Choosing mo makes envoiDemande speak ch4 while etPrix
        // shows ch1.
        ckeckBoxmo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();

                switch(v.getId()) {
                    case R.id.checkbox_mo:
                        if (checked) {
                            // The eleven setChecked(false) calls after this line cover every box
                            // except mo, in their own order; the order has no effect, since each
                            // call only clears one box.
                            langue = "mo";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            // French locale again; the mo text from ch4 is pronounced with it.
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_en:
                        if (checked) {
                            langue = "en";
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.ENGLISH);
                        }
                        break;
                    case R.id.checkbox_fr:
                        if (checked) {
                            langue = "fr";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ha:
                        if (checked) {
                            langue = "ha";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_di:
                        if (checked) {
                            langue = "di";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_wo:
                        if (checked) {
                            langue = "wo";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ma:
                        if (checked) {
                            langue = "ma";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ga:
                        if (checked) {
                            langue = "ga";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_go:
                        if (checked) {
                            langue = "go";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ar:
                        if (checked) {
                            langue = "ar";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_pu:
                        if (checked) {
                            langue = "pu";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_je:
                        if (checked) {
                            langue = "je";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                }
            }
        });

        // Click handler for the di box. Choosing di makes envoiDemande speak ch5 while the screen
        // shows ch1.
        ckeckBoxdi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();

                switch(v.getId()) {
                    case R.id.checkbox_di:
                        // Nothing happens when this click unchecks the box: langue keeps di and
                        // the locale is left as it was.
                        if (checked) {
                            langue = "di";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            // Speech for di is read with the French voice.
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_en:
                        if (checked) {
                            langue = "en";
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.ENGLISH);
                        }
                        break;
                    case R.id.checkbox_fr:
                        if (checked) {
                            langue = "fr";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ha:
                        if (checked) {
                            langue = "ha";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_mo:
                        if (checked) {
                            langue = "mo";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_wo:
                        if (checked) {
                            langue = "wo";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ma:
                        if (checked) {
                            langue = "ma";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ga:
                        if (checked) {
                            langue = "ga";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_go:
                        if (checked) {
                            langue = "go";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ar:
                        if (checked) {
                            langue = "ar";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_pu:
                        if (checked) {
                            langue = "pu";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_je:
                        if (checked) {
                            langue = "je";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                }
            }
        });

        // Click handler for the wo box. Choosing wo makes envoiDemande speak ch6 while the screen
        // shows ch1.
        ckeckBoxwo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();

                switch(v.getId()) {
                    case R.id.checkbox_wo:
                        if (checked) {
                            // In this case the list of boxes to clear omits wo and ends with je;
                            // the other handlers' wo cases clear the same eleven boxes.
                            langue = "wo";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            // As for every code other than en, the locale is French.
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_en:
                        if (checked) {
                            langue = "en";
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.ENGLISH);
                        }
                        break;
                    case R.id.checkbox_fr:
                        if (checked) {
                            langue = "fr";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ha:
                        if (checked) {
                            langue = "ha";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_mo:
                        if (checked) {
                            langue = "mo";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_di:
                        if (checked) {
                            langue = "di";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ma:
                        if (checked) {
                            langue = "ma";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ga:
                        if (checked) {
                            langue = "ga";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_go:
                        if (checked) {
                            langue = "go";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ar:
                        if (checked) {
                            langue = "ar";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_pu:
                        if (checked) {
                            langue = "pu";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_je:
                        if (checked) {
                            langue = "je";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                }
            }
        });

        // Click handler for the ma box. Choosing ma makes envoiDemande speak ch7 while etPrix
        // shows ch1.
        ckeckBoxma.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();

                switch(v.getId()) {
                    case R.id.checkbox_ma:
                        if (checked) {
                            // Because each box's own handler sets langue, a box checked again
                            // after being unchecked sets langue once more; the code is never
                            // cleared.
                            langue = "ma";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            // The French voice reads the ch7 text.
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_en:
                        if (checked) {
                            langue = "en";
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.ENGLISH);
                        }
                        break;
                    case R.id.checkbox_fr:
                        if (checked) {
                            langue = "fr";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ha:
                        if (checked) {
                            langue = "ha";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_mo:
                        if (checked) {
                            langue = "mo";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_di:
                        if (checked) {
                            langue = "di";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ga:
                        if (checked) {
                            langue = "ga";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_go:
                        if (checked) {
                            langue = "go";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ar:
                        if (checked) {
                            langue = "ar";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_pu:
                        if (checked) {
                            langue = "pu";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_je:
                        if (checked) {
                            langue = "je";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    // This handler places its wo case last; placement has no effect on which case
                    // runs.
                    case R.id.checkbox_wo:
                        if (checked) {
                            langue = "wo";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                }
            }
        });

        // Click handler for the ga box. Choosing ga makes envoiDemande speak ch8 while the screen
        // shows ch1.
        ckeckBoxga.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();

                switch(v.getId()) {
                    case R.id.checkbox_ga:
                        if (checked) {
                            // ha is cleared last in this list; any order leaves the same eleven
                            // boxes unchecked.
                            langue = "ga";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            // The ga text is pronounced with the French locale.
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_en:
                        if (checked) {
                            langue = "en";
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.ENGLISH);
                        }
                        break;
                    case R.id.checkbox_fr:
                        if (checked) {
                            langue = "fr";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ha:
                        if (checked) {
                            langue = "ha";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_mo:
                        if (checked) {
                            langue = "mo";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_di:
                        if (checked) {
                            langue = "di";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_wo:
                        if (checked) {
                            langue = "wo";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_go:
                        if (checked) {
                            langue = "go";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ar:
                        if (checked) {
                            langue = "ar";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_pu:
                        if (checked) {
                            langue = "pu";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_je:
                        if (checked) {
                            langue = "je";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ma:
                        if (checked) {
                            langue = "ma";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                }
            }
        });

        // Click handler for the go box. Choosing go makes envoiDemande speak ch9 while the screen
        // shows ch1.
        ckeckBoxgo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();

                switch(v.getId()) {
                    case R.id.checkbox_go:
                        if (checked) {
                            // The go case clears every other box, including ga, which sits next to
                            // it in the layout ids.
                            langue = "go";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            // French locale for go as well.
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_en:
                        if (checked) {
                            langue = "en";
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.ENGLISH);
                        }
                        break;
                    case R.id.checkbox_fr:
                        if (checked) {
                            langue = "fr";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ha:
                        if (checked) {
                            langue = "ha";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_mo:
                        if (checked) {
                            langue = "mo";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_di:
                        if (checked) {
                            langue = "di";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_wo:
                        if (checked) {
                            langue = "wo";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ma:
                        if (checked) {
                            langue = "ma";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ar:
                        if (checked) {
                            langue = "ar";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_pu:
                        if (checked) {
                            langue = "pu";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_je:
                        if (checked) {
                            langue = "je";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ga:
                        if (checked) {
                            langue = "ga";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                }
            }
        });

        // Click handler for the ar box. Choosing ar makes envoiDemande speak ch12, not ch10, while
        // the screen shows ch1.
        ckeckBoxar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();

                switch(v.getId()) {
                    case R.id.checkbox_ar:
                        if (checked) {
                            // ar's text comes from the last field read by envoiDemande, ch12; ch10
                            // and ch11 belong to pu and je.
                            langue = "ar";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            // The French locale reads the ch12 text.
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_en:
                        if (checked) {
                            langue = "en";
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.ENGLISH);
                        }
                        break;
                    case R.id.checkbox_fr:
                        if (checked) {
                            langue = "fr";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ha:
                        if (checked) {
                            langue = "ha";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_mo:
                        if (checked) {
                            langue = "mo";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_di:
                        if (checked) {
                            langue = "di";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_wo:
                        if (checked) {
                            langue = "wo";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ma:
                        if (checked) {
                            langue = "ma";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_pu:
                        if (checked) {
                            langue = "pu";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_je:
                        if (checked) {
                            langue = "je";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ga:
                        if (checked) {
                            langue = "ga";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_go:
                        if (checked) {
                            langue = "go";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                }
            }
        });

        // Click handler for the pu box. Choosing pu makes envoiDemande speak ch10 while etPrix
        // shows ch1.
        ckeckBoxpu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();

                switch(v.getId()) {
                    case R.id.checkbox_pu:
                        if (checked) {
                            // A single click leaves at most one box checked: pu stays as clicked
                            // and the eleven others are cleared below.
                            langue = "pu";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            // Like the other non-English codes, pu uses the French voice.
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_en:
                        if (checked) {
                            langue = "en";
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.ENGLISH);
                        }
                        break;
                    case R.id.checkbox_fr:
                        if (checked) {
                            langue = "fr";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ha:
                        if (checked) {
                            langue = "ha";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_mo:
                        if (checked) {
                            langue = "mo";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_di:
                        if (checked) {
                            langue = "di";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_wo:
                        if (checked) {
                            langue = "wo";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ma:
                        if (checked) {
                            langue = "ma";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ga:
                        if (checked) {
                            langue = "ga";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_go:
                        if (checked) {
                            langue = "go";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ar:
                        if (checked) {
                            langue = "ar";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_je:
                        if (checked) {
                            langue = "je";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                }
            }
        });

        // Click handler for the je box, the last of the twelve. Choosing je makes envoiDemande
        // speak ch11 while the screen shows ch1.
        ckeckBoxje.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();

                switch(v.getId()) {
                    case R.id.checkbox_je:
                        if (checked) {
                            // After this case, langue is je until another box is checked, whatever
                            // happens to this box afterwards.
                            langue = "je";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            // French locale for je.
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_en:
                        if (checked) {
                            langue = "en";
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.ENGLISH);
                        }
                        break;
                    case R.id.checkbox_fr:
                        if (checked) {
                            langue = "fr";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ha:
                        if (checked) {
                            langue = "ha";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_mo:
                        if (checked) {
                            langue = "mo";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_di:
                        if (checked) {
                            langue = "di";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ma:
                        if (checked) {
                            langue = "ma";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ga:
                        if (checked) {
                            langue = "ga";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_go:
                        if (checked) {
                            langue = "go";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_ar:
                        if (checked) {
                            langue = "ar";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    case R.id.checkbox_pu:
                        if (checked) {
                            langue = "pu";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxwo.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                    // The wo case is listed last in this handler; since every case breaks,
                    // placement never changes the outcome.
                    case R.id.checkbox_wo:
                        if (checked) {
                            langue = "wo";
                            ckeckBoxen.setChecked(false);
                            ckeckBoxfr.setChecked(false);
                            ckeckBoxmo.setChecked(false);
                            ckeckBoxdi.setChecked(false);
                            ckeckBoxha.setChecked(false);
                            ckeckBoxma.setChecked(false);
                            ckeckBoxga.setChecked(false);
                            ckeckBoxgo.setChecked(false);
                            ckeckBoxar.setChecked(false);
                            ckeckBoxpu.setChecked(false);
                            ckeckBoxje.setChecked(false);
                            tts.setLanguage(Locale.FRENCH);
                        }
                        break;
                }
            }
        });
        // The view returned here already carries every listener. The lists behind the adapters are
        // filled by onStart, which runs after this.
        return view;
    }

    /**
     * Only forwards to the superclass; this fragment handles no request code of its own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

          super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Called by the engine when its start-up finishes. It sets French when the device language is
     * fr and English otherwise, without looking at langue, so on a non-French device the default
     * langue fr is spoken with the English voice until a box is clicked.
     */
    @Override
    public void onInit(int initStatus) {

        // If initialization succeeded, pick the speech language from the device locale
        if (initStatus == TextToSpeech.SUCCESS) {

           // getLanguage gives the device's lowercase ISO language code; for a French device it is
           // "fr", which the test below compares ignoring case.
           String cuLangue=java.util.Locale.getDefault().getLanguage();

           if(cuLangue.equalsIgnoreCase("fr")){
               tts.setLanguage(Locale.FRENCH);
           }else {
               tts.setLanguage(Locale.ENGLISH);
           }
         }


    }


    /**
     * Speaks lePrix after lowercasing it. QUEUE_FLUSH drops anything still queued, so a new answer
     * cuts off the one before.
     */
    private void speakOut() {

        tts.speak(lePrix.toLowerCase(),TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * stop() halts current speech and shutdown() releases the engine. The tts field is not
     * cleared, so nothing may call speakOut after this.
     */
    @Override
    public void onDestroy() {

        // The engine is created in onCreateView; this check covers a fragment destroyed before its
        // view was made.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        // The superclass call comes after the engine is released, so the fragment finishes its own
        // teardown last.
        super.onDestroy();
    }
// load the products of the selected type from the server

    private void chargerProduit1() {

        // Tag used to cancel the request
        String tag_string_req = "register";




        // POSTs natProd = produit to URL_PRODUITPINNER1 and appends each returned row to
        // maConfig.listItemsProduit1 on the main thread. The caller has already reset that list to
        // its prompt, so rows land after index 0. No retry policy is set here, so Volley's default
        // applies.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                maConfig.URL_PRODUITPINNER1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                try {
                    // The body must be a JSON array. Any other text throws JSONException, which is
                    // only printed and leaves the list at its prompt.
                    JSONArray jsonarray = new JSONArray(response);

                    if(jsonarray.length()!= 0){

                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                // ch1 must be present or getString throws. ch2 is read with
                                // get().toString(), so a numeric value is turned into its text
                                // form.
                                String ch1 = jsonobject.getString("ch1");
                                String ch2 = jsonobject.get("ch2").toString();

                                // Joined with two spaces, unlike the single space used for local
                                // rows. Example: ch1 'P2' and ch2 'Oignon' give 'P2  Oignon'.
                                maConfig.listItemsProduit1.add(ch1 + "  " + ch2);

                            }//End for
                            // notifying list adapter about data changes
                            // so that it renders the list view with updated data
                            adapter2.notifyDataSetChanged();

                    }else {

                        // An empty array gets the same message as a network error. The spinner is
                        // hidden so no empty list is offered.
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                        spinnerProd1.setVisibility(View.INVISIBLE);
                        produit1="";
                    }
                } catch (JSONException e) {
                    // A malformed body leaves the spinner visible with only its prompt.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A size of 1 means the list holds only its prompt, so the failure left nothing to
                // choose. Any larger list is kept and the error is not shown.
                if ( maConfig.listItemsProduit1.size() == 1) {

                    Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    spinnerProd1.setVisibility(View.INVISIBLE);
                    produit1 = "";

                }
            }
        }) {



            /**
             * Passing the POST parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                // Volley reads these parameters when it builds the request body, so produit is
                // taken as it is at that moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put("natProd", produit);
                return params;
            }
        };


        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(strReq, tag_string_req);
    }


    /**
     * Runs every time the fragment becomes visible, after onCreateView. The shared lists are
     * filled only once: from the local tables when both MARCHE and PRODUITTYPE have rows,
     * otherwise from the server for whichever list is still empty. The isEmpty checks stop
     * repeated starts from adding duplicates, because the lists are static and survive this
     * fragment.
     */
    @Override
    public void onStart() {


        super.onStart();
        // New task objects are made on every start because an AsyncTask can be executed only once;
        // when they are not needed they are simply dropped.
        BackTaskMarche async = new BackTaskMarche();
        BackTaskProduit asyn = new BackTaskProduit();
        // Columns 1 and 2 of each market row become the code and name parts of a 'code:name' entry
        // below.
        Cursor MarcheCursor = Main2Activity.databaseManager.getDataSelect("SELECT * FROM MARCHE");
        Cursor ProduitCursor = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUITTYPE");

        // Local data is used only when both tables have rows. If either is empty, both lists go to
        // the server branch, where each is fetched only if it is still empty.
        if(MarcheCursor.getCount()>0 && ProduitCursor.getCount()>0 ){
            // Guarded on listItemsMarcheAuto while the other branch guards on listItemsMarche2;
            // both are filled together, in the same loop or in the same onPostExecute.
            if(maConfig.listItemsMarcheAuto.isEmpty()){
                while (MarcheCursor.moveToNext()){

                    // Example: a row whose columns 1 and 2 are 'M4' and 'Central' adds
                    // 'M4:Central' to listItemsMarche2 and 'Central' to listItemsMarcheAuto, at
                    // the same index.
                    String ch1 = MarcheCursor.getString(1)+":"+MarcheCursor.getString(2);
                    String ch2 = MarcheCursor.getString(2);
                    maConfig.listItemsMarche2.add(ch1);
                    maConfig.listItemsMarcheAuto.add(ch2);


                }
            }

            // The prompt is added first to both product lists, so index 0 of each spinner is the
            // prompt. listItemsProduit1 gets only the prompt here; its rows come when a type is
            // chosen.
            if(maConfig.listItemsProduit.isEmpty()){
                maConfig.listItemsProduit.add(getString(R.string.selectioner));
                maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                while (ProduitCursor.moveToNext()){

                    // Type labels are 'code name'; the type spinner's listener later keeps only
                    // the first word as produit.
                    String ch1 = ProduitCursor.getString(1)+" "+ProduitCursor.getString(2);
                    maConfig.listItemsProduit.add(ch1);



                }
                // Both adapters were bound in onCreateView, so they must be told that their lists
                // changed.
                adapter1.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();
            }
        }else {

            // The market download starts only while listItemsMarche2 is empty; its rows are added
            // in the task's onPostExecute.
            if(maConfig.listItemsMarche2.isEmpty())
                async.execute();

            // The prompts go in before the task runs, so the task's rows follow index 0. Once
            // anything is in the list, a later onStart skips both the prompt and the download.
            if(maConfig.listItemsProduit.isEmpty()) {
                maConfig.listItemsProduit.add(getString(R.string.selectioner));
                maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                // The task adds its items later, in onPostExecute, which notifies the adapter. The
                // notify below only shows the prompt.
                asyn.execute();
                adapter1.notifyDataSetChanged();
            }


        }


    }



    /**
     * The isShowing guard stops a second call from showing the dialog twice.
     */
    private void showDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The guard makes a second call harmless when the dialog is already closed.
     */
    private void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Sends the market code, product code and both dates to URL_DEMANDE_PRIXP. It turns the first
     * object of the JSON array reply into the text shown in etPrix and the text spoken for langue.
     * The dialog stays up from here until one of the two callbacks hides it.
     */
    private void envoiDemande() {
        // The message is set before show, so the dialog opens with it.
        progressDialog.setMessage("Envoi ....");
        showDialog();
        // Tag used to cancel the request
        String tag_string_req = "register";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                maConfig.URL_DEMANDE_PRIXP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // the screen was left while the request ran: nothing is left to show or speak
                if (!isAdded()) return;
                // The dialog is dismissed before parsing, so a JSONException below still leaves it
                // closed; the screen then keeps the empty price set by the click handler.
                hideDialog();


                try {
                    // The reply must be a JSON array, even though only one object is used.
                    JSONArray jsonarray = new JSONArray(response);

                    if(jsonarray.length()!= 0){

                            // Only the first object is read; any further elements are ignored.
                            JSONObject jsonobject = jsonarray.getJSONObject(0);

                            // Every key from ch1 to ch12 must be present: a missing key makes
                            // getString throw before anything is shown. Each chN is the answer
                            // text for one language, picked in the branches below.
                            String ch1 = jsonobject.getString("ch1");
                            String ch2 = jsonobject.getString("ch2");
                            String ch3 = jsonobject.getString("ch3");
                            String ch4 = jsonobject.getString("ch4");
                            String ch5 = jsonobject.getString("ch5");
                            String ch6 = jsonobject.getString("ch6");
                            String ch7 = jsonobject.getString("ch7");
                            String ch8 = jsonobject.getString("ch8");
                            String ch9 = jsonobject.getString("ch9");
                            String ch12 = jsonobject.getString("ch12");
                            String ch10 = jsonobject.getString("ch10");
                            String ch11 = jsonobject.getString("ch11");

                            // The server reports a failed lookup by putting 'erreur' in ch1, in
                            // any case; the other fields are then not used.
                            if(ch1.equalsIgnoreCase("erreur")) {

                                // Red text carrying R.string.msg. lePrix is read back from the
                                // view, so the spoken text is exactly what is displayed.
                                etPrix.setTextColor(getResources().getColor(R.color.Red));
                                etPrix.setText(R.string.msg);
                                lePrix = etPrix.getText().toString();
                                speakOut();
                            }else {


                                // A successful answer is drawn in BlueDor, replacing any red left
                                // from an earlier error.
                                etPrix.setTextColor(getResources().getColor(R.color.BlueDor));


                                // fr and en display and speak the same field, ch1 and ch2. Every
                                // other code displays ch1 but speaks its own field: ha ch3, mo
                                // ch4, di ch5, wo ch6, ma ch7, ga ch8, go ch9, pu ch10, je ch11,
                                // ar ch12.
                                if(langue.equalsIgnoreCase("fr")){
                                    etPrix.setText(ch1);
                                    lePrix=ch1;// fr
                                    speakOut();
                                }else if(langue.equalsIgnoreCase("en")){
                                    // en is the only code whose displayed text is not ch1; its
                                    // speech locale was set to English by the en box.
                                    etPrix.setText(ch2);
                                    lePrix=ch2;// en
                                    speakOut();
                                }else if(langue.equalsIgnoreCase("ha")){
                                    // Worked example: with langue 'ha', ch1 'X' and ch3 'Y',
                                    // etPrix shows 'X' and speakOut reads 'y', lowercased, with
                                    // the French locale.
                                    etPrix.setText(ch1);
                                    lePrix=ch3;// ha
                                    speakOut();
                                }else if(langue.equalsIgnoreCase("mo")){
                                    etPrix.setText(ch1);
                                    lePrix=ch4;// mo
                                    speakOut();
                                }else if(langue.equalsIgnoreCase("di")){
                                    etPrix.setText(ch1);
                                    lePrix=ch5;// di
                                    speakOut();
                                }else if(langue.equalsIgnoreCase("wo")){
                                    etPrix.setText(ch1);
                                    lePrix=ch6;// wo
                                    speakOut();
                                }else if(langue.equalsIgnoreCase("ma")){
                                    etPrix.setText(ch1);
                                    lePrix=ch7;// ma
                                    speakOut();
                                }else if(langue.equalsIgnoreCase("ga")){
                                    etPrix.setText(ch1);
                                    lePrix=ch8;// ga
                                    speakOut();
                                }else if(langue.equalsIgnoreCase("go")){
                                    etPrix.setText(ch1);
                                    lePrix=ch9;// go
                                    speakOut();
                                }else if(langue.equalsIgnoreCase("ar")){
                                    etPrix.setText(ch1);
                                    lePrix=ch12;// ar
                                    speakOut();
                                }else if(langue.equalsIgnoreCase("pu")){
                                    etPrix.setText(ch1);
                                    lePrix=ch10;// pu
                                    speakOut();
                                }else if(langue.equalsIgnoreCase("je")){
                                    etPrix.setText(ch1);
                                    lePrix=ch11;// je
                                    speakOut();
                                }else {
                                    // Any other langue value clears the field and passes an empty
                                    // text to speakOut.
                                    etPrix.setText("");
                                    lePrix="";
                                    speakOut();
                                }

                            }

                    }else {



                        // An empty array shows the red message and speaks it.
                        etPrix.setVisibility(View.VISIBLE);
                        etPrix.setTextColor(getResources().getColor(R.color.Red));
                        etPrix.setText(R.string.msg);
                        // The spoken message is read from the view, as in the 'erreur' branch
                        // above.
                        lePrix = etPrix.getText().toString();
                        speakOut();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed: no message reaches the user and etPrix
                    // stays empty.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // the screen was left while the request ran: nothing is left to show or speak
                if (!isAdded()) return;
                // Timeouts end up here as well: with zero retries below, a single answer slower
                // than maConfig.MY_SOCKET_TIMEOUT_MS2 triggers this callback.
                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                etPrix.setVisibility(View.VISIBLE);
                // The four extra price views are hidden, so only the message line remains.
                etPrix1.setVisibility(View.GONE);
                etPrix2.setVisibility(View.GONE);
                etPrix3.setVisibility(View.GONE);
                etPrix4.setVisibility(View.GONE);
                // The screen shows R.string.prix_non_dispo while speech reads R.string.msg, two
                // separate resources.
                etPrix.setText(R.string.prix_non_dispo);
                lePrix = getString(R.string.msg);
                speakOut();


                // hide the progress dialog
                hideDialog();
            }
        }) {



            /**
             * Passing the POST parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body, so each value is read from its field
                // at send time.
                Map<String, String> params = new HashMap<String, String>();
                // marche holds the code found by the click handler; it is never empty when this
                // request is made.
                params.put("marcheID", marche);
                // produit1 is set to "" by chargerProduit1 whenever the product list could not be loaded.
                params.put("produitID", produit1);
                // The dates go as the dd/MM/yyyy text the user typed, not in a parsed form.
                params.put("dateP", date);
                params.put("dateP2", date2);
                return params;
            }
        };

        // The timeout comes from maConfig.MY_SOCKET_TIMEOUT_MS2, and a retry count of 0 means the
        // request is attempted once. The backoff multiplier only applies to retries, so it has no
        // effect here.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                maConfig.MY_SOCKET_TIMEOUT_MS2,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(strReq, tag_string_req);
    }





    /**
     * This loads the product list from URL_PRODUITPINNER off the main thread, and adds it to
     * maConfig.listItemsProduit on the main thread.
     */
    private class BackTaskProduit extends AsyncTask<Void, Void, Void> {
        /**
         * Rows are collected here on the background thread and copied into the shared list only in
         * onPostExecute, so the adapter's list is never changed off the main thread.
         */
        private final ArrayList<String> items = new ArrayList<>();

        /** An empty list or a bad status, told by onPostExecute on the main thread. */
        boolean vide = false;



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread. It sends a POST without a body, stores the status in
         * maConfig.STATUT, reads the body only for status 200, then parses it into items. It
         * touches no views.
         */
        @Override
        protected Void doInBackground(Void... args) {

            String jsonStr="";


            try {

                HttpPost httppost;
                String response = "";


                // No parameters are attached; the server answers with the whole type list.
                httppost = new HttpPost(maConfig.URL_PRODUITPINNER);


                // A new client is created on each run, from the cz.msebera repackaging of Apache
                // HttpClient.
                DefaultHttpClient httpClient = new DefaultHttpClient();


                // execute blocks until the response arrives. An IOException, such as no network or
                // a refused connection, jumps to the catch before any body is read.
                HttpResponse httpResponse = httpClient.execute(httppost);

                // The status goes into the shared static maConfig.STATUT.
                maConfig.STATUT = httpResponse.getStatusLine().getStatusCode();

                if (maConfig.STATUT == 200) {
                    HttpEntity httpEntity = httpResponse.getEntity();

                    // The body is decoded as UTF-8 line by line.
                    InputStream is = httpEntity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            is, "UTF-8"));

                    StringBuilder sb = new StringBuilder();

                    // Lines are joined without separators. JSON does not need the line breaks, so
                    // the parse below is unaffected.
                    while((response=reader.readLine())!= null){
                        sb.append(response);
                    }
                    jsonStr=sb.toString();
                    is.close();
                }
                // 500, 503 and 504 are told by onPostExecute (a Toast needs the main thread)
            } catch (IOException e) {
                e.printStackTrace();
            }


            try {
                // When no body was read, parsing fails into the catch below, so vide stays false
                // and onPostExecute decides only from STATUT.
                JSONArray jsonarray = new JSONArray(jsonStr);

                // vide is set for a parsed but empty array, or for a parsed body arriving with a
                // status other than 200.
                if(jsonarray.length()!= 0 && maConfig.STATUT==200){

                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);


                            // getString throws if ch1 is missing; ch2 is taken with
                            // get().toString(), so a number is turned into text.
                            String ch1 = jsonobject.getString("ch1");
                            String ch2 = jsonobject.get("ch2").toString();




                            // Example: ch1 'C7' and ch2 'Tomate' give 'C7 Tomate', whose first
                            // word the type spinner keeps as produit.
                            items.add(ch1+" "+ch2);





                        }//End for

                }else {


                    vide = true;


                }
            } catch (JSONException e) {
                // If parsing fails part-way through, the rows already added to items are kept and
                // still reach the list.
                e.printStackTrace();
            }



            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread, after the prompt added in onStart, so the rows follow index
            // 0.
            maConfig.listItemsProduit.addAll(items);
            // adapter1 holds the same list object, so notifying it is enough for spinnerProd to
            // show the new rows.
            adapter1.notifyDataSetChanged();

            // Any status other than 500, 503 or 504 is reset to 200 here. A 5xx status stays set
            // until another task overwrites it.
            if (maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503 || vide) {
                // vide also covers a body that parsed to an empty array, so that case gets the
                // connection toast as well.
                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
            }
            else
                maConfig.STATUT = 200;
        }
    }



    /**
     * Background download of the market list, built like BackTaskProduit but producing two
     * parallel lists: 'code:name' entries for the click handler's code lookup, and bare names for
     * the autocomplete.
     */
    private class BackTaskMarche extends AsyncTask<Void, Void, Void> {
        /**
         * Kept in step with noms: entry i of each comes from the same JSON object.
         */
        private final ArrayList<String> marches = new ArrayList<>();
        private final ArrayList<String> noms = new ArrayList<>();

        /** An empty list or a bad status, told by onPostExecute on the main thread. */
        boolean vide = false;



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Same flow as the product task: a POST without a body, the status stored in the shared
         * static field, the body read only for 200, and rows gathered locally.
         */
        @Override
        protected Void doInBackground(Void... args) {

            String jsonStr="";


            try {

                HttpPost httppost;
                String response = "";


                // POST without a body to the market endpoint.
                httppost = new HttpPost(maConfig.URL_MARCHESPINNER);


                DefaultHttpClient httpClient = new DefaultHttpClient();


                HttpResponse httpResponse = httpClient.execute(httppost);

                // Writes the same static maConfig.STATUT as BackTaskProduit, so the status checked
                // in onPostExecute is the last one written by either task.
                maConfig.STATUT = httpResponse.getStatusLine().getStatusCode();

                if (maConfig.STATUT == 200) {
                    HttpEntity httpEntity = httpResponse.getEntity();

                    InputStream is = httpEntity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            is, "UTF-8"));

                    StringBuilder sb = new StringBuilder();

                    // Lines are concatenated without newlines, which the JSON parse does not need.
                    while((response=reader.readLine())!= null){
                        sb.append(response);
                    }
                    jsonStr=sb.toString();
                    is.close();
                }
                // 500, 503 and 504 are told by onPostExecute (a Toast needs the main thread)
            } catch (IOException e) {
                e.printStackTrace();
            }


            try {
                JSONArray jsonarray = new JSONArray(jsonStr);

                // An empty array or a non-200 status marks the result as empty.
                if(jsonarray.length()!= 0 && maConfig.STATUT==200){

                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);


                            String ch1 = jsonobject.getString("ch1");
                            // ch2 is read here through get().toString() for the entry and again
                            // through getString for the name; for a string value both give the
                            // same text.
                            String ch2 = jsonobject.get("ch2").toString();




                            // Example: ch1 'M4' and ch2 'Central' add 'M4:Central' here and
                            // 'Central' to noms.
                            marches.add(ch1+":"+ch2);
                            noms.add(jsonobject.getString("ch2"));




                        }//End for

                }else {


                    vide = true;

                }
            } catch (JSONException e) {
                // If parsing fails part-way through, the entries already gathered in marches and
                // noms are still added.
                e.printStackTrace();
            }



            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Both shared lists receive their rows in one step, so they stay the same length,
            // which lets onStart test either one for emptiness.
            maConfig.listItemsMarche2.addAll(marches);
            maConfig.listItemsMarcheAuto.addAll(noms);


            // A status of 500, 503 or 504, or vide, shows the toast and leaves STATUT as it is.
            if (maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503 || vide) {
                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
            }
            else
                maConfig.STATUT = 200;
        }
    }


    /**
     * Left empty: the autocomplete dropdown filters through its own adapter without help from
     * these callbacks.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
