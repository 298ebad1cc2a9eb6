/*
 * Records one market price survey entry: the user picks a market, a product type, a product and a
 * unit, then enters weights, sack price, stock estimate, origin, date and an optional photo, and
 * Valider posts it with Volley. A reply other than SUCCESS, ERREUR or ERREUR2, or a network error,
 * saves the entry in the local database instead. Spinner contents live in static lists on
 * maConfig. onStart fills them from the local MARCHE and PRODUITTYPE tables, or from the server on
 * AsyncTasks when either table is empty, and the chosen market's row narrows the units and
 * products shown. The spinner listeners keep the chosen codes in String fields, which
 * registerCollecteA, equiva and chargerProduit1 read when they build their requests, so a
 * selection has to come before those calls. GPS fixes reach the coordinate fields between
 * configure_button and onStop or onDestroyView.
 */
package zenvotia.appenqueteviv;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class simaMLFragment extends Fragment {

    /**
     * Wraps the market spinner. onCreateView hides it when NBREMARCHE is 1, because the market is
     * then fixed from MARCHES.
     */
    LinearLayout linerSpinnermarche;
    /**
     * approRadioGroup sets appro, which validation requires to be non-empty. radioGroup chooses
     * whether a photo is attached.
     */
    RadioGroup radioGroup,approRadioGroup;
    /**
     * buttonNouvo enables the input fields and starts GPS. buttonAnnuler disables them again, and
     * buttonValider runs the checks and the send.
     */
    Button buttonNouvo;
    Button bouttonModif;

    Button buttonAnnuler;
    Button buttonValider;
    Spinner spinnerMarche;
    Spinner spinnerProduit;
    Spinner spinnerProduit1;
    Spinner spinnerUnite;
    EditText etVariete;
    EditText etPoid1;
    EditText etPoid2;
    EditText etPoid3;
    EditText etContsac;
    EditText etPrixSac;
    EditText etPoidsEtalonner;
    EditText etVariation;
    EditText etcommentaire;
    /**
     * Holds the collection date as dd/MM/yyyy. The date picker writes it, and Valider requires
     * exactly 10 characters and no future date.
     */
    EditText etDateColl;
    /**
     * Filled from the market row in onCreateView or the market listener, then by GPS fixes. Sent
     * as coordx (longitude field) and coordy (latitude field).
     */
    EditText etlatitude,etlongitude;

    CircleImageView circleImageView;
    /**
     * bitmap is the picked image as loaded. bitmapR is its 528 by 980 copy, which is both
     * displayed and encoded into maphoto.
     */
    Bitmap bitmap,bitmapR;

    EditText etProvenance;
    /**
     * Reset to today each time the date field gains focus, so the picker always opens on the
     * current date, not on the typed one.
     */
    Calendar calendar;
    DatePickerDialog datePickerDialog;
    int year;
    int month;
    int dayOfMonth;

    /**
     * adapter is bound to listItemsMarche, adapter1 to listItemsProduit, adapter2 to
     * listItemsUnite and adapter11 to listItemsProduit1. Each list change must be followed by
     * notifyDataSetChanged on its adapter.
     */
    ArrayAdapter<String> adapter,adapter1,adapter2,adapter11;
    /**
     * Created once per view in onCreateView and made non-cancelable, so the user cannot dismiss it
     * while a send is pending.
     */
    ProgressDialog progressDialog;

    /**
     * The ch1 value of the latest send reply. registerCollecteA clears it before each request, and
     * all three reply handlers branch on it.
     */
    String result = "";
    /**
     * Set true once a failed send has been stored locally, and reset to false by Valider before
     * each send. While true, the error branches show nothing.
     */
    boolean dejaEnregistre = false;
    /**
     * etProduit, etProduit1 and etUnit start empty until their spinners report a selection.
     */
    String etMarche = "", nomMarche = "",etProduit="",etProduit1="",etUnit="",etReleve="1",
            animation="",appro="",etPaysori,equivalence=" ",maphoto= "",listproduits= "";

    /**
     * Obtained in onCreateView. Updates only start in configure_button and stop in onStop and
     * onDestroyView.
     */
    private LocationManager locationManager;
    private LocationListener listener;

    /**
     * Taken from the inflated view and used for toasts, dialogs, adapters and the Volley queue, so
     * it is set only once onCreateView has run.
     */
    Context context;

    private ArrayList<CountryItem> mCountryList;

    public simaMLFragment() {
        // Required empty public constructor
    }
    Button b;


    /**
     * Inflates the form, binds every view and wires all listeners. With a single assigned market,
     * it also fills the coordinates and unit list right away, since the market spinner stays
     * hidden.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_sima_ml, container, false);
        context = view.getContext();

        buttonNouvo = (Button) view.findViewById(R.id.btnNouvo);
        buttonAnnuler = (Button) view.findViewById(R.id.btnAnnuler);
        buttonValider = (Button) view.findViewById(R.id.btnValider);


        linerSpinnermarche =(LinearLayout) view.findViewById(R.id.linearspinnermarche);
        approRadioGroup = (RadioGroup) view.findViewById(R.id.appro_radio_group);


        spinnerMarche = (Spinner) view.findViewById(R.id.etMarche);
        spinnerProduit = (Spinner) view.findViewById(R.id.etIdProduit);
        spinnerProduit1 = (Spinner) view.findViewById(R.id.spinner_Produit11);
        spinnerUnite = (Spinner) view.findViewById(R.id.etUnite);


        etProvenance = (EditText) view.findViewById(R.id.etSource);
        etVariete = (EditText) view.findViewById(R.id.etVariete);
        etPoid1 = (EditText) view.findViewById(R.id.etpoid1);
        etPoid2 = (EditText) view.findViewById(R.id.etpoid2);
        etPoid3 = (EditText) view.findViewById(R.id.etpoid3);
        etContsac = (EditText) view.findViewById(R.id.etContenanSac);
        etPrixSac = (EditText) view.findViewById(R.id.etPrixSac);
        etPoidsEtalonner = (EditText) view.findViewById(R.id.etPoidEtalonner);
        etVariation = (EditText) view.findViewById(R.id.etVariationPrix);
        etcommentaire= (EditText) view.findViewById(R.id.etcommentaire);
        etDateColl = (EditText) view.findViewById(R.id.etDateColfs);
        etlatitude=(EditText) view.findViewById(R.id.etSimbLatitude);
        etlongitude=(EditText) view.findViewById(R.id.etSimbLongitude);
        circleImageView=(CircleImageView)view.findViewById(R.id.imagefs);

        radioGroup=(RadioGroup)view.findViewById(R.id.imgfs_radio_group) ;

        b=(Button) view.findViewById(R.id.btngpssimb);

        // Only fetched here. Location updates begin when configure_button runs from onStart, from
        // Nouvo or after permission is granted.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // The unit adapter is attached before the single-market branch, because that branch
        // notifies it after rebuilding listItemsUnite.
        adapter2 = new ArrayAdapter<String>(context,R.layout.spinner_unite_layout,R.id.texSpinnerUnite, maConfig.listItemsUnite);
        adapter2.setDropDownViewResource(R.layout.spinner_unite_layout);
        spinnerUnite.setAdapter(adapter2);

        // NBREMARCHE is parsed on each view creation. A non-numeric value throws
        // NumberFormatException here.
        if (Integer.parseInt(maConfig.NBREMARCHE)==1){
            linerSpinnermarche.setVisibility(View.GONE);
            // Strips every "::" and "oda" from MARCHES to leave one market code. For example,
            // "M01oda::" becomes "M01".
            String mesmarche=maConfig.MARCHES.replaceAll("::",""), lunit="";

            mesmarche =mesmarche.replaceAll("oda","");
            // Columns read from the market row are 5 for latitude, 4 for longitude, 6 for the
            // allowed unit codes and 7 for the allowed product codes. With several rows the last
            // one wins. With none, lunit stays empty and listproduits keeps its old value.
            Cursor  marche = Main2Activity.databaseManager.getMarche(mesmarche.trim());
            Cursor uniteas = Main2Activity.databaseManager.getDataSelect("SELECT * FROM UNITE");
            while (marche.moveToNext()) {
                etlatitude.setText(marche.getString(5));
                etlongitude.setText(marche.getString(4));
                lunit=marche.getString(6);
                listproduits=marche.getString(7);
            }
            etMarche=mesmarche;
            // With a unit list, a UNITE row is kept only if column 3 contains NAT and its code
            // followed by "::" appears in lunit. For example, lunit "KG::SAC::" keeps KG and SAC.
            if (!lunit.isEmpty()){
                // The placeholder is re-added at position 0 after clearing, so unit positions in
                // the spinner match list indexes for the listener.
                maConfig.listItemsUnite.clear();
                maConfig.listItemsUnite.add(getString(R.string.selectioner));
                // If UNITE has no rows, the list holds only the placeholder and the adapter is not
                // notified.
                if (uniteas.getCount() > 0) {

                    while (uniteas.moveToNext()) {
                        if (uniteas.getString(3).contains(maConfig.NAT)&&lunit.contains(uniteas.getString(1)+"::")) {
                            maConfig.listItemsUnite.add(uniteas.getString(1) + " " + uniteas.getString(2));
                        }
                    }
                    adapter2.notifyDataSetChanged();
                }
            }else {
                // Without a unit list in the market row, every unit whose column 3 contains NAT is
                // offered.
                maConfig.listItemsUnite.clear();
                maConfig.listItemsUnite.add(getString(R.string.selectioner));
                if (uniteas.getCount() > 0) {
                    while (uniteas.moveToNext()) {
                        if (uniteas.getString(3).contains(maConfig.NAT)) {
                            maConfig.listItemsUnite.add(uniteas.getString(1) + " " + uniteas.getString(2));
                        }
                    }
                    adapter2.notifyDataSetChanged();
                }
            }
            // Both cursors are closed only after both loops, so they stay open across the unit
            // filtering.
            marche.close();
            uniteas.close();
        }


        adapter = new ArrayAdapter<String>(context,R.layout.spinner_marche_layout,R.id.texSpinnerMarche, maConfig.listItemsMarche);
        adapter.setDropDownViewResource(R.layout.spinner_marche_layout);
        spinnerMarche.setAdapter(adapter);
        // animation gets this fixed label, and nothing else in this class changes it, so its empty
        // check in Valider always passes.
        animation=getString(R.string.bon);
        spinnerMarche.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The unit list is cleared before the placeholder check, so selecting the prompt
                // item returns with the list empty and the adapter not notified.
                maConfig.listItemsUnite.clear();
                // The second test adds nothing. The body runs whenever the market list is
                // non-empty.
                if (!maConfig.listItemsMarche.isEmpty() || maConfig.listItemsMarche.size() != 0) {
                    etMarche = maConfig.listItemsMarche.get(position).trim();
                    // Items read "code name", and the first space-separated token is the code. For
                    // example, "M01 Central" gives "M01". If that token equals the R.string.select
                    // text, etMarche keeps the whole item text, which Valider rejects.
                    String code = etMarche.split(" ")[0];
                    if (!code.trim().equalsIgnoreCase(getString(R.string.select).trim())) {
                        etMarche = code.trim();
                    }else {
                        return;
                    }

                    // Reads the same market row columns as the single-market branch: 5, 4, 6 and
                    // 7.
                    Cursor  marche = Main2Activity.databaseManager.getMarche(etMarche);
                    Cursor uniteas = Main2Activity.databaseManager.getDataSelect("SELECT * FROM UNITE");
                    String lunit="";
                    while (marche.moveToNext()) {
                        etlatitude.setText(marche.getString(5));
                        etlongitude.setText(marche.getString(4));
                        lunit=marche.getString(6);
                        listproduits=marche.getString(7);
                    }

                    // Same unit filter as in the single-market branch. A non-empty lunit narrows
                    // the NAT units to the codes listed in the market row.
                    if (!lunit.isEmpty()){
                        maConfig.listItemsUnite.clear();
                        maConfig.listItemsUnite.add(getString(R.string.selectioner));
                        if (uniteas.getCount() > 0) {
                            while (uniteas.moveToNext()) {
                                if (uniteas.getString(3).contains(maConfig.NAT)&&lunit.contains(uniteas.getString(1)+"::")) {
                                    maConfig.listItemsUnite.add(uniteas.getString(1) + " " + uniteas.getString(2));
                                }
                            }
                            adapter2.notifyDataSetChanged();
                        }
                    }else {
                        // The market row has no unit codes, so every unit matching NAT goes back
                        // into the list.
                        maConfig.listItemsUnite.clear();
                        maConfig.listItemsUnite.add(getString(R.string.selectioner));
                        if (uniteas.getCount() > 0) {

                            while (uniteas.moveToNext()) {
                                if (uniteas.getString(3).contains(maConfig.NAT)) {
                                    maConfig.listItemsUnite.add(uniteas.getString(1) + " " + uniteas.getString(2));
                                }
                            }
                            adapter2.notifyDataSetChanged();
                        }
                    }
                    // Closed after use. getMarche opens a new cursor on each selection.
                    marche.close();
                    uniteas.close();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Product types (adapter1) and products of the chosen type (adapter11) use separate lists
        // and layouts.
        adapter1 = new ArrayAdapter<String>(context,R.layout.spinner_produit_layout,R.id.texSpinnerProduit, maConfig.listItemsProduit);
        adapter1.setDropDownViewResource(R.layout.spinner_produit_layout);
        spinnerProduit.setAdapter(adapter1);


        adapter11 = new ArrayAdapter<String>(context,R.layout.spinner_produit_layout1,R.id.texSpinnerProduit1, maConfig.listItemsProduit1);
        adapter11.setDropDownViewResource(R.layout.spinner_produit_layout1);
        spinnerProduit1.setAdapter(adapter11);

        spinnerProduit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same "code name" split as the market spinner. Here the code is compared without
                // trimming, and a placeholder choice leaves etProduit as the full item text.
                etProduit = maConfig.listItemsProduit.get(position).trim();
                String code = etProduit.split(" ")[0];

                if (!code.equalsIgnoreCase(getString(R.string.select))) {
                    etProduit = code;
                    // The product list starts over with the R.string.select item each time, so
                    // products from the previous type do not remain.
                    maConfig.listItemsProduit1.clear();
                    maConfig.listItemsProduit1.add(getString(R.string.select));
                    Cursor pduit = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUIT");
                    // With an empty local PRODUIT table, chargerProduit1 appends server results to the
                    // list, which already holds the placeholder.
                    if (pduit.getCount() > 0) {

                        // listproduits comes from column 7 of the selected market row. When set, a
                        // product must both belong to the type (column 3 equals the type code
                        // exactly) and have its code plus "::" listed.
                        if (!listproduits.isEmpty()){
                            while (pduit.moveToNext()) {
                                if (pduit.getString(3).equals(etProduit)&&listproduits.contains(pduit.getString(1)+"::")) {
                                    maConfig.listItemsProduit1.add(pduit.getString(1) + " " + pduit.getString(2));
                                }
                            }
                        }else {
                            while (pduit.moveToNext()) {
                                if (pduit.getString(3).equals(etProduit)) {
                                    maConfig.listItemsProduit1.add(pduit.getString(1) + " " + pduit.getString(2));
                                }
                            }
                        }

                        adapter11.notifyDataSetChanged();
                    }else{
                        // The server call is asynchronous, so the list still holds only the
                        // placeholder when the cursor is closed below. It fills when the reply
                        // arrives.
                        chargerProduit1();
                    }
                    pduit.close();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The picker opens when the field gains focus, not on every tap. Tapping again while it
        // keeps focus opens nothing.
        etDateColl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasfocus) {
                if (hasfocus) {
                    calendar = Calendar.getInstance();
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

                    // A one-element array lets the anonymous listener write a value declared in
                    // this method.
                    final String dat[]=new String[]{""};
                    // date picker dialog
                    datePickerDialog = new DatePickerDialog(context,new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // The month is zero-based and both parts are zero-padded. Day 5 with
                            // month index 2 gives "05/03/" followed by the year, which is 10
                            // characters for a four-digit year.
                            if(month+1>9){
                                if(dayOfMonth>9){
                                    dat[0] = dayOfMonth + "/" + (month + 1) + "/" + year;
                                }else{
                                    dat[0] = "0"+dayOfMonth + "/" + (month + 1) + "/" + year;
                                }
                                etDateColl.setText(dat[0]);
                            }else{
                                if(dayOfMonth>9){
                                    dat[0] = dayOfMonth + "/0" + (month + 1) + "/" + year;
                                }else{
                                    dat[0] = "0"+dayOfMonth + "/0" + (month + 1) + "/" + year;
                                }
                                etDateColl.setText(dat[0]);
                            }

                        }
                    }, year, month, dayOfMonth);
                    datePickerDialog.show();
                }

            }
        });

        // idperiode is the four-digit year followed by the two-digit month, e.g. year Y in March
        // gives Y + "03". It is computed once per view and captured by the unit listener.
        String dateDuJour = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        String[] datesplit=dateDuJour.split("-");
        String idperiode=datesplit[2]+datesplit[1];

        spinnerProduit1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                etProduit1 = maConfig.listItemsProduit1.get(position).trim();
                String code = etProduit1.split(" ")[0];
                if (!code.trim().equalsIgnoreCase(getString(R.string.select).trim())) {
                    etProduit1 = code;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerUnite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!maConfig.listItemsUnite.isEmpty() || maConfig.listItemsUnite.size() != 0) {
                    // As with products, a placeholder choice leaves etUnit holding the full
                    // placeholder text.
                    etUnit = maConfig.listItemsUnite.get(position).trim();
                    String code = etUnit.split(" ")[0];
                    if (!code.trim().equalsIgnoreCase(getString(R.string.select).trim())) {
                        etUnit = code.trim();
                        // "KG" or "1" sets the equivalence to 1.0 without a lookup. Otherwise,
                        // with maConfig.MODE true, the local table for the current period is used
                        // and column 6 of the last matching row wins; with MODE false, equiva asks
                        // the server.
                        Cursor equi = Main2Activity.databaseManager.getEquivalence(idperiode, etUnit);
                        if (etUnit.equalsIgnoreCase("KG") || etUnit.equalsIgnoreCase("1")) {
                            etPoidsEtalonner.setText("1.0");
                        } else {
                            if (maConfig.MODE){
                                if (equi.getCount() > 0) {
                                    while (equi.moveToNext()) {
                                        // Column 6 of the equivalence row holds the weight. The
                                        // field keeps the last value looped over and is also used
                                        // when the server path is skipped.
                                        equivalence = equi.getString(6);
                                    }
                                    // With no local equivalence, the weight field keeps its
                                    // previous text and only a message is shown.
                                    etPoidsEtalonner.setText(equivalence);
                                }else {
                                    Toast.makeText(context, R.string.pas_equiva_, Toast.LENGTH_LONG).show();
                                }
                            }else {
                                equiva();

                            }

                        }
                        // The cursor is opened before the KG check, so it is closed here on every
                        // path.
                        equi.close();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

                etlongitude.setText(String.valueOf(location.getLatitude()));
                etlatitude.setText(String.valueOf(location.getLongitude()));
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {
                // Opens the system location settings so the user can turn the provider back on.
                Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(i);
            }
        };

        // Sets the supply label from the checked button. Valider rejects the form until one is
        // checked, since appro starts empty.
        approRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.bon_radio_btnap:
                        appro=getString(R.string.abondant);
                        break;
                    case R.id.faible_radio_btnap:
                        appro=getString(R.string.rare);
                        break;
                    case R.id.moyen_radio_btnap:
                        appro=getString(R.string.moyen);
                        break;


                }

            }


        });

        // Tapping the image opens the picker again, replacing the current photo if a new one is
        // chosen.
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choisirimage();
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing no photo hides the image and empties maphoto, so the request sends an
                // empty photo value.
                switch (checkedId) {
                    case R.id.objp_radio_btn2:
                        circleImageView.setVisibility(View.GONE);
                        maphoto="";
                        break;
                    case R.id.objp_radio_btn1:
                        circleImageView.setVisibility(View.VISIBLE);
                        // Shows the image and opens the picker at once. Backing out of the picker
                        // leaves maphoto as it was.
                        choisirimage();
                        break;
                    default:
                        circleImageView.setVisibility(View.GONE);
                        maphoto="";
                        break;
                }
            }
        });


        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        // Enables the inputs and buttons for a new entry. configure_button may show the permission
        // prompt at this point.
        buttonNouvo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonValider.setEnabled(true);
                buttonAnnuler.setEnabled(true);
                etVariete.setEnabled(true);
                etPoid1.setEnabled(true);
                etPoid2.setEnabled(true);
                etPoid3.setEnabled(true);
                etContsac.setEnabled(true);
                etPrixSac.setEnabled(true);
                etVariation.setEnabled(true);
                etProvenance.setEnabled(true);
                etDateColl.setEnabled(true);
                // Starts location updates, or asks for location permission when it is missing.
                configure_button();
                buttonNouvo.setBackgroundResource(R.drawable.boutton_style_create);

            }
        });

        // Only disables the inputs and buttons. Field values, selections and location updates are
        // left as they are.
        buttonAnnuler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                buttonValider.setEnabled(false);
                buttonAnnuler.setEnabled(false);
                etVariete.setEnabled(false);
                etPoid1.setEnabled(false);
                etPoid2.setEnabled(false);
                etPoid3.setEnabled(false);
                etContsac.setEnabled(false);
                etPrixSac.setEnabled(false);
                etVariation.setEnabled(false);
                etProvenance.setEnabled(false);
                etDateColl.setEnabled(false);
                buttonNouvo.setBackgroundResource(R.drawable.boutton_style_createone);


            }
        });
        // Runs the checks in order: required values, placeholder selections, all-zero prices and
        // weights, then the date, and only then sends.
        buttonValider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // etReleve starts as "1" and nothing here changes it. etUnit and etProduit1 are
                // not among these emptiness checks.
                if (etMarche.isEmpty() || etProduit.isEmpty() || etReleve.isEmpty() || etVariation.getText().toString().isEmpty() || animation.isEmpty()||appro.isEmpty()) {
                    Toast.makeText(context, R.string.remplir_champ, Toast.LENGTH_LONG).show();
                } else {
                    // etMarche and etProduit1 equal the select text only when the spinner's
                    // placeholder was chosen, because the listeners then keep the whole item text.
                    if (etMarche.trim().equalsIgnoreCase(getString(R.string.select).trim())||
                            etProduit1.trim().equalsIgnoreCase(getString(R.string.select).trim())){
                        Toast.makeText(context,R.string.select_tt_param,Toast.LENGTH_LONG).show();
                    }else{
                        // Rejects only when all five fields read "0", or "0.0" for poid2 and
                        // poid3 as written after a send.
                        if (etPoid1.getText().toString().equalsIgnoreCase("0") &&(etPoid2.getText().toString().equalsIgnoreCase("0")||etPoid2.getText().toString().equalsIgnoreCase("0.0"))
                                &&(etPoid3.getText().toString().equalsIgnoreCase("0")||etPoid3.getText().toString().equalsIgnoreCase("0.0"))&&etContsac.getText().toString().equalsIgnoreCase("0")
                                &&etPrixSac.getText().toString().equalsIgnoreCase("0")) {

                            Toast.makeText(context, getString(R.string.prix_zero), Toast.LENGTH_LONG).show();

                        } else {
                            // An empty date shows the format message here and again at the length
                            // check below; an unparseable one shows it once and stops the send.
                            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                            Date datea = new Date();
                            Date dateactu = new Date();
                            try {
                                if (!etDateColl.getText().toString().equalsIgnoreCase("")){
                                    datea = format.parse(etDateColl.getText().toString());
                                }else {
                                    Toast.makeText(context, R.string.verify_date_format, Toast.LENGTH_LONG).show();
                                }
                            } catch (ParseException e) {
                                Toast.makeText(context, getString(R.string.verify_date_format), Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Exactly 10 characters are required, so a parseable "5/3/" plus a
                            // year is still rejected. If the text is empty, datea stays at the
                            // current time and passes the after() test, so only this length check
                            // stops it. SimpleDateFormat is lenient by default, so a
                            // day out of range rolls into the next month instead of failing.
                            if (etDateColl.getText().toString().length() != 10 ||  datea.after(dateactu)) {
                                Toast.makeText(context, getString(R.string.verify_date_format), Toast.LENGTH_LONG).show();
                            } else {
                                // Cleared so that, if this send fails, its failure handler may
                                // store this entry locally.
                                dejaEnregistre = false;
                                registerCollecteA();

                            }
                        }

                    }

                }

            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Location updates stop with the view, so a provider change cannot reach a detached fragment.
        locationManager.removeUpdates(listener);
    }

    @Override
    public void onStop() {
        // Location updates stop while the fragment is not visible. onStart requests them again
        // through configure_button.
        super.onStop();
        locationManager.removeUpdates(listener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fresh task objects each time, because an AsyncTask instance can run only once. They are
        // executed only in the server branch.
        BackTaskMarche bgt = new BackTaskMarche();
        BackTaskProduit btp=new BackTaskProduit();
        configure_button();
        // The product type list is cleared on every start, so both product blocks below always
        // refill it. The market list is refilled only when empty.
        maConfig.listItemsProduit.clear();

        Cursor marche = Main2Activity.databaseManager.getDataSelect("SELECT * FROM MARCHE");
        Cursor pduit = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUITTYPE");
        // Both MARCHE and PRODUITTYPE must have rows. If either is empty, markets and product
        // types both come from the server.
        if (marche.getCount() > 0 && pduit.getCount()>0) {

            if(maConfig.listItemsMarche.isEmpty()) {
                maConfig.listItemsMarche.add(getString(R.string.selectioner));
                while (marche.moveToNext()) {
                    // MARCHE column 3 must equal NAT, ignoring case. Columns 1 and 2 give the code
                    // and name shown as "code name".
                    if (marche.getString(3).equalsIgnoreCase(maConfig.NAT)) {
                        // Groups other than COLL see every market of NAT. COLL sees only markets
                        // whose code followed by "oda" appears in MARCHES.
                        if (!maConfig.GROUPE.equalsIgnoreCase("COLL")) {
                            maConfig.listItemsMarche.add(marche.getString(1) + " " + marche.getString(2));
                        } else {
                            if (maConfig.MARCHES.contains(marche.getString(1) + "oda")) {
                                maConfig.listItemsMarche.add(marche.getString(1) + " " + marche.getString(2));
                            }
                            // With exactly one assigned market, its code and name are preset,
                            // since the market spinner is hidden.
                            if (Integer.parseInt(maConfig.NBREMARCHE) == 1 && maConfig.MARCHES.contains(marche.getString(1) + "oda")) {
                                etMarche = marche.getString(1);
                                nomMarche = marche.getString(2);
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            if (maConfig.listItemsProduit.isEmpty()){
                maConfig.listItemsProduit.add(getString(R.string.selectioner));
                // The product list is reset to its placeholder too, so products of an earlier type
                // do not stay listed.
                maConfig.listItemsProduit1.clear();
                maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                while (pduit.moveToNext()) {
                    maConfig.listItemsProduit.add(pduit.getString(1)+" "+pduit.getString(2));
                }
                adapter1.notifyDataSetChanged();
                adapter11.notifyDataSetChanged();
            }
        } else {
            // The market list is reset to a single placeholder before the task runs. The adapter
            // shows only that item until onPostExecute appends the server results.
            if (!maConfig.listItemsMarche.isEmpty()){
                maConfig.listItemsMarche.clear();
            }
            maConfig.listItemsMarche.add(getString(R.string.selectioner));
            bgt.execute();
            adapter.notifyDataSetChanged();
            if (maConfig.listItemsProduit.isEmpty()){
                maConfig.listItemsProduit.add(getString(R.string.selectioner));
                maConfig.listItemsProduit1.clear();
                maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                btp.execute();
                adapter1.notifyDataSetChanged();
                adapter11.notifyDataSetChanged();
            }
        }
        marche.close();
        pduit.close();
    }

    private void showDialog() {
        // The checks keep repeated show or dismiss calls harmless. The send path may call
        // hideDialog more than once per reply.
        if (!progressDialog.isShowing())
            progressDialog.show();

    }

    private void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Asks the server for the products of type etProduit and appends them to listItemsProduit1
     * after the placeholder already there. The label uses ch2 under a French locale and ch3
     * otherwise.
     */
    private void chargerProduit1() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, maConfig.URL_PRODUITPINNER1,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply that is not a JSON array throws JSONException. It is only
                            // printed, and the list stays as it was.
                            JSONArray jsonArray = new JSONArray(response);

                            // An empty reply clears etProduit1.
                            if (jsonArray.length() != 0) {
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                                        maConfig.listItemsProduit1.add(jsonObject.getString("ch1") + " " + jsonObject.get("ch2"));
                                    } else {
                                        maConfig.listItemsProduit1.add(jsonObject.getString("ch1") + " " + jsonObject.get("ch3"));
                                    }

                                }

                                adapter11.notifyDataSetChanged();

                            } else {

                                etProduit1 = "";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A size of 1 means only the placeholder is present. In that case the user
                        // is told, and etProduit1 is cleared so a later local save is refused.
                        if (maConfig.listItemsProduit1.size() == 1) {
                            Toast.makeText(context,R.string.error_produit,Toast.LENGTH_LONG).show();
                            etProduit1 = "";
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sends the product type code. The value is read when Volley builds the request
                // body, after the listener has set it.
                params.put("natProd", etProduit);
                return params;
            }
        };

        // Queued with the same "register" tag as the other requests in this class.
        AppSingleton.getInstance(context).addToRequestQueue(postRequest, "register");
    }

    /**
     * Posts the form to the collection URL with a single attempt, then clears the form on SUCCESS.
     * On ERREUR or ERREUR2 it shows a message. On any other reply, a JSON error or a network
     * error, it saves the entry locally when product, unit and market are set.
     */
    private void registerCollecteA() {
        result = "";
        progressDialog.setMessage("Envoi ....");
        showDialog();
        StringRequest postRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_COLLAML, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();

                try {
                    JSONArray jsonArray = new JSONArray(response.toString());
                    // Only the first element is read. Its ch1 field must hold SUCCESS, ERREUR,
                    // ERREUR2 or another value for the local save.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    result = jsonObject.getString("ch1");
                    // On success, entered values go back to their defaults ("0", "0.0" or empty)
                    // and the photo is cleared. Market, product, unit, coordinates, animation and
                    // appro are kept for the next entry.
                    if (result.equalsIgnoreCase("SUCCESS")) {
                        Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                        etProvenance.setText("");
                        etVariete.setText("");
                        etPoid1.setText("0");
                        etPoid2.setText("0.0");
                        etPoid3.setText("0.0");
                        etContsac.setText("0");
                        etPoidsEtalonner.setText("0.0");
                        etVariation.setText("");
                        etDateColl.setText("");
                        etPrixSac.setText("0");
                        etcommentaire.setText("");
                        circleImageView.setImageResource(R.drawable.ic_image_black_24dp);
                        maphoto = "";
                        result = "";
                    } else {
                        if (!dejaEnregistre) {
                            if (result.equalsIgnoreCase("ERREUR")) {

                                Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                            } else if (result.equalsIgnoreCase("ERREUR2")) {
                                Toasty.error(context, getString(R.string.produitdejaok), Toast.LENGTH_LONG, true).show();
                            } else {
                                // The local save needs product, unit and market codes. etUnit is
                                // empty if no unit was ever chosen, which leads to the
                                // errorEnregOffline message.
                                if (!etProduit1.isEmpty() && !etUnit.isEmpty() && !etMarche.isEmpty()) {

                                    // Sixteen values are stored. The unit code, the comment and
                                    // the photo are not among them.
                                    Main2Activity.databaseManager.insertCollecteAml(etProduit1, etMarche, etVariete.getText().toString(), etPrixSac.getText().toString(), etPoid1.getText().toString(),
                                            etPoid2.getText().toString(), etPoid3.getText().toString(), etContsac.getText().toString(), etVariation.getText().toString(),
                                            etProvenance.getText().toString(), animation, appro, etPoidsEtalonner.getText().toString(), etlongitude.getText().toString(),
                                            etlatitude.getText().toString(), etDateColl.getText().toString());
                                    Toasty.warning(context, getString(R.string.requete_offline_ok), Toast.LENGTH_LONG, true).show();
                                    // Setting this keeps later failure handling for the same send
                                    // from repeating the message or the save.
                                    dejaEnregistre = true;
                                    etProvenance.setText("");
                                    etVariete.setText("");
                                    etPoid1.setText("0");
                                    etPoid2.setText("0.0");
                                    etPoid3.setText("0.0");
                                    etContsac.setText("0");
                                    etPoidsEtalonner.setText("0.0");
                                    etVariation.setText("");
                                    etDateColl.setText("");
                                    etPrixSac.setText("0");
                                    etcommentaire.setText("");
                                    result = "";
                                    circleImageView.setImageResource(R.drawable.ic_image_black_24dp);
                                    maphoto = "";
                                    hideDialog();
                                } else {
                                    Toasty.error(context, getString(R.string.errorEnregOffline), Toast.LENGTH_LONG, true).show();
                                }
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // result holds whatever ch1 was read before the exception. That is empty when
                    // the reply is not a JSON array or lacks ch1, so this normally leads to the
                    // local save.
                    if (result.equalsIgnoreCase("SUCCESS")) {
                        Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                        etProvenance.setText("");
                        etVariete.setText("");
                        etPoid1.setText("0");
                        // This path resets poid2 and poid3 to "0", where the others use "0.0".
                        // Valider's all-zero test accepts both.
                        etPoid2.setText("0");
                        etPoid3.setText("0");
                        etContsac.setText("0");
                        etVariation.setText("");
                        etDateColl.setText("");
                        etPrixSac.setText("0");
                        etPoidsEtalonner.setText("0.0");
                        etcommentaire.setText("");
                        result = "";
                        circleImageView.setImageResource(R.drawable.ic_image_black_24dp);
                        maphoto = "";


                    } else {
                        if (!dejaEnregistre) {
                            if (result.equalsIgnoreCase("ERREUR")) {
                                Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                            } else if (result.equalsIgnoreCase("ERREUR2")) {

                                Toasty.error(context, getString(R.string.produitdejaok), Toast.LENGTH_LONG, true).show();

                            } else {
                                if (!etProduit1.isEmpty() && !etUnit.isEmpty() && !etMarche.isEmpty()) {
                                    Main2Activity.databaseManager.insertCollecteAml(etProduit1, etMarche, etVariete.getText().toString(), etPrixSac.getText().toString(), etPoid1.getText().toString(),
                                            etPoid2.getText().toString(), etPoid3.getText().toString(), etContsac.getText().toString(), etVariation.getText().toString(),
                                            etProvenance.getText().toString(), animation,appro,etPoidsEtalonner.getText().toString(), etlongitude.getText().toString(),
                                            etlatitude.getText().toString(), etDateColl.getText().toString());
                                    Toasty.warning(context, getString(R.string.requete_offline_ok), Toast.LENGTH_LONG, true).show();
                                    dejaEnregistre = true;
                                    etProvenance.setText("");
                                    etVariete.setText("");
                                    etPoid1.setText("0");
                                    etPoid2.setText("0.0");
                                    etPoid3.setText("0.0");
                                    etContsac.setText("0");
                                    etPoidsEtalonner.setText("0.0");
                                    etVariation.setText("");
                                    etDateColl.setText("");
                                    etPrixSac.setText("0");
                                    etcommentaire.setText("");
                                    result = "";
                                    circleImageView.setImageResource(R.drawable.ic_image_black_24dp);
                                    maphoto = "";
                                    // The dialog was already hidden at the top of onResponse, and
                                    // the guard in hideDialog makes this second call do nothing.
                                    hideDialog();
                                } else {
                                    Toasty.error(context, getString(R.string.errorEnregOffline), Toast.LENGTH_LONG, true).show();
                                }


                            }
                        }
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and HTTP error statuses all arrive here. result is
                // still empty from the start of the send.
                hideDialog();

                // All three reply paths (this one, the JSON-error path and the success path)
                // branch on the field result. It is cleared before each send, so a network error
                // stores the record locally.
                if (result.equalsIgnoreCase("SUCCESS")) {
                    Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                    etProvenance.setText("");
                    etVariete.setText("");
                    etPoid1.setText("0");
                    etPoid2.setText("0");
                    etPoid3.setText("0");
                    etContsac.setText("0");
                    etVariation.setText("");
                    etPoidsEtalonner.setText("0.0");
                    etDateColl.setText("");
                    etPrixSac.setText("0");
                    etcommentaire.setText("");
                    result = "";
                    circleImageView.setImageResource(R.drawable.ic_image_black_24dp);
                    maphoto = "";
                    hideDialog();

                } else {
                    if (!dejaEnregistre) {
                        if (result.equalsIgnoreCase("ERREUR")) {
                            Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                        } else if (result.equalsIgnoreCase("ERREUR2")) {

                            Toasty.error(context, getString(R.string.produitdejaok), Toast.LENGTH_LONG, true).show();

                        } else {
                            // Same save condition as in onResponse. Product, unit and market codes
                            // must all be non-empty for the entry to be stored.
                            if (!etProduit1.isEmpty() && !etUnit.isEmpty() && !etMarche.isEmpty()) {
                                Main2Activity.databaseManager.insertCollecteAml(etProduit1, etMarche, etVariete.getText().toString(), etPrixSac.getText().toString(), etPoid1.getText().toString(),
                                        etPoid2.getText().toString(), etPoid3.getText().toString(), etContsac.getText().toString(), etVariation.getText().toString(),
                                        etProvenance.getText().toString(), animation,appro,etPoidsEtalonner.getText().toString(), etlongitude.getText().toString(),
                                        etlatitude.getText().toString(), etDateColl.getText().toString());
                                Toasty.warning(context, getString(R.string.requete_offline_ok), Toast.LENGTH_LONG, true).show();
                                dejaEnregistre = true;
                                etProvenance.setText("");
                                etVariete.setText("");
                                etPoid1.setText("0");
                                etPoid2.setText("0.0");
                                etPoid3.setText("0.0");
                                etContsac.setText("0");
                                etPoidsEtalonner.setText("0.0");
                                etVariation.setText("");
                                etDateColl.setText("");
                                etPrixSac.setText("0");
                                etcommentaire.setText("");
                                result = "";
                                circleImageView.setImageResource(R.drawable.ic_image_black_24dp);
                                maphoto = "";
                                hideDialog();
                            } else {
                                Toasty.error(context, getString(R.string.errorEnregOffline), Toast.LENGTH_LONG, true).show();
                            }


                        }
                    }
                }



            }
        }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The product code, not the product type code, is sent as id_produit.
                params.put("id_produit", etProduit1);

                params.put("id_market", etMarche);
                params.put("variete", etVariete.getText().toString());
                params.put("prix", etPrixSac.getText().toString());
                params.put("poid1", etPoid1.getText().toString());
                params.put("poid2", etPoid2.getText().toString());
                params.put("poid3", etPoid3.getText().toString());
                params.put("contsac", etContsac.getText().toString());
                params.put("estimstock", etVariation.getText().toString());
                params.put("prov", etProvenance.getText().toString());
                params.put("anim", animation);
                params.put("appro", appro);
                params.put("poidsequiv",etPoidsEtalonner.getText().toString());
                // These four values are fixed constants and do not come from the form.
                params.put("id_umls", "KIL");
                params.put("id_releves", "1");
                params.put("varprix", "0");
                params.put("causvar", "???");
                // coordx takes the longitude field and coordy the latitude field.
                params.put("coordx", etlongitude.getText().toString());
                params.put("coordy", etlatitude.getText().toString());
                params.put("oper_dc", maConfig.CODEENQUE);
                // Either the Base64 JPEG from onActivityResult or an empty string when no photo is
                // attached.
                params.put("photo", maphoto);
                params.put("commentaire", etcommentaire.getText().toString());
                params.put("datecoll", etDateColl.getText().toString());

                return params;
            }
        };
        // Zero retries with the configured timeout. A slow request is therefore not sent a second
        // time, and its timeout leads to the local save.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(maConfig.MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(context).addToRequestQueue(postRequest, "register");
    }

    /**
     * Asks the server for the weight equivalence of the chosen unit for this market and product,
     * and writes it into etPoidsEtalonner. It runs only when maConfig.MODE is false and the unit
     * is neither KG nor 1.
     */
    private void equiva() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, maConfig.URL_ETALONNAGE2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() != 0) {
                                 // Only the first element matters. Its ch1 holds either the weight
                                 // text or "erreur", in any case.
                                 JSONObject jsonObject = jsonArray.getJSONObject(0);
                                String equiv=jsonObject.getString("ch1");
                                 if (equiv.equalsIgnoreCase("erreur")){
                                     Toast.makeText(context, R.string.pas_equiva_, Toast.LENGTH_LONG).show();
                                     // The field is reset so a weight from an earlier unit is not
                                     // sent with this one.
                                     etPoidsEtalonner.setText("0.0");
                                 }else {
                                     etPoidsEtalonner.setText(equiv);
                                 }

                            } else {
                                // An empty array leaves the weight field unchanged and shows the
                                // connection message.
                                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // On a network error the equivalence field is reset to 0.0 and a message is
                    // shown.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                        etPoidsEtalonner.setText("0.0");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("unite", etUnit);
                // The country sent is always "ML". Unit, market and product are whatever the
                // listeners last stored.
                params.put("pays", "ML");
                params.put("marche", etMarche);
                params.put("produit", etProduit1);

                return params;
            }
        };

        AppSingleton.getInstance(context).addToRequestQueue(postRequest, "register");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (ActivityCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    configure_button();
                }
                break;
        }
    }
    /**
     * Starts GPS updates only when fine location is granted. Otherwise, on API 23 and
     * above, it asks for both, plus INTERNET, with request code 10 and returns.
     */
    void configure_button(){
        // first check for permissions
        if (ActivityCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.INTERNET}, 10);
            }
            return ;
        }
        // Requests GPS fixes at most every 5000 ms with no minimum distance. These go to listener
        // until removeUpdates is called.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, listener);
            }
    /**
     * Opens a chooser for any image type with request code 1. onActivityResult does not check the
     * code or the result status.
     */
    private void choisirimage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,"Choisir image"),1);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelling the picker usually returns null data, so the current photo and maphoto stay
        // as they were.
        if (data != null) {
            if (data.getData() != null) {
                Uri path = data.getData();
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), path);
                    // Scales to exactly 528 by 980, whatever the source proportions, with
                    // filtering on.
                    bitmapR = Bitmap.createScaledBitmap(bitmap, 528, 980, true);
                    circleImageView.setImageBitmap(bitmapR);
                    // Calls the Bitmap overload below, not the resource string lookup, so the
                    // photo travels as text in the form body.
                    maphoto = getString(bitmapR);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //convertir image en String
    public String getString(Bitmap bmp){
        // Encodes as JPEG at quality 100, then as Base64. Base64.DEFAULT inserts line breaks into
        // the result.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String encodeImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return encodeImage;
    }
    /**
     * Loads product types from the server on a worker thread and adds them to
     * maConfig.listItemsProduit on the main thread. It records the HTTP status in
     * maConfig.STATUT.
     */
    private class BackTaskProduit extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the worker thread and only added to the shared list in onPostExecute, so the
         * adapter's list changes on the main thread.
         */
        private final ArrayList<String> produits = new ArrayList<>();

        public BackTaskProduit() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String content = "";

            // Open Connection And Send Post Method
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(maConfig.URL_PRODUITPINNER);

                HttpResponse httpResponse = httpClient.execute(httpPost);
                // The status is written to a static field from the worker thread, and other code
                // may read it later.
                maConfig.STATUT = httpResponse.getStatusLine().getStatusCode();

                // Receive Response
                StringBuilder stringBuilder1 = new StringBuilder();
                // The body is read only for status 200. Otherwise content stays empty, and parsing
                // it below throws a JSONException that leaves produits empty.
                if (maConfig.STATUT == 200) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    InputStream is = httpEntity.getContent();
                    try {
                        // Lines are appended without separators. This does not change how the JSON
                        // parses.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            stringBuilder1.append(line);

                        }
                    } finally {
                        is.close();
                    }

                } else if (maConfig.STATUT == 500 || maConfig.STATUT == 503) {

                } else {

                }
                content = stringBuilder1.toString();
            } catch (IOException e) {

                e.printStackTrace();
            } finally {
                // Runs after success or an IOException, releasing the connection in both cases.
                httpClient.getConnectionManager().shutdown();
            }

            // Parse JSON
            try {
                JSONArray jsonArray = new JSONArray(content);
                // Entries are accepted only when the status recorded above is 200, even if some
                // other body parsed.
                if (jsonArray.length() != 0 && maConfig.STATUT == 200) {
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // French locales use the ch2 label and others use ch3, matching
                        // chargerProduit1.
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                            produits.add(jsonObject.getString("ch1") + " " + jsonObject.get("ch2"));
                        } else {
                            produits.add(jsonObject.getString("ch1") + " " + jsonObject.get("ch3"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Appended after the placeholder that onStart added, so server entries start at
            // position 1.
            maConfig.listItemsProduit.addAll(produits);
            adapter1.notifyDataSetChanged();
            // Any status other than 500, 503 or 504 is turned into 200 here.
            if (!(maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503)) {
                maConfig.STATUT = 200;
            }

        }
    }

    /**
     * Loads markets from the server on a worker thread and adds them to maConfig.listItemsMarche
     * on the main thread, with the same NAT and "COLL" rules as the local path in onStart.
     */
    private class BackTaskMarche extends AsyncTask<Void, Void, Void> {
        /**
         * Worker-thread results. codeUnique and nomUnique stay null unless the single-market rule
         * matched.
         */
        private final ArrayList<String> marches = new ArrayList<>();
        private String codeUnique = null, nomUnique = null;

        public BackTaskMarche() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String content = "";

            // Open Connection And Send Post Method
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(maConfig.URL_MARCHESPINNER);

                HttpResponse httpResponse = httpClient.execute(httpPost);
                // Same status handling as BackTaskProduit. Only a 200 reply is read, and anything
                // else leaves content empty.
                maConfig.STATUT = httpResponse.getStatusLine().getStatusCode();

                // Receive Response
                StringBuilder stringBuilder1 = new StringBuilder();
                if (maConfig.STATUT == 200) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    InputStream is = httpEntity.getContent();
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            stringBuilder1.append(line);

                        }
                    } finally {
                        is.close();
                    }

                } else if (maConfig.STATUT == 500 || maConfig.STATUT == 503) {

                } else {

                }
                content = stringBuilder1.toString();
            } catch (IOException e) {

                e.printStackTrace();
            } finally {
                // Shuts the connection manager after both success and failure.
                httpClient.getConnectionManager().shutdown();
            }

            // Parse JSON
            try {
                JSONArray jsonArray = new JSONArray(content);
                if (jsonArray.length() != 0 && maConfig.STATUT == 200){
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The server field ch8 plays the role of MARCHE column 3. ch1 and ch2 give
                        // the code and name.
                        if(jsonObject.getString("ch8").equalsIgnoreCase(maConfig.NAT)){
                            if (!maConfig.GROUPE.equalsIgnoreCase("COLL")){
                                marches.add(jsonObject.getString("ch1")+" "+jsonObject.getString("ch2"));
                            }else{
                                if (maConfig.MARCHES.contains(jsonObject.getString("ch1")+"oda")){
                                    marches.add(jsonObject.getString("ch1")+" "+jsonObject.getString("ch2"));
                                }
                                // Keeps the single assigned market for the main thread.
                                if (Integer.parseInt(maConfig.NBREMARCHE)==1&&maConfig.MARCHES.contains(jsonObject.getString("ch1")+"oda")){
                                    codeUnique = jsonObject.getString("ch1");
                                    nomUnique = jsonObject.getString("ch2");
                                }
                            }

                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // After this step the shared status can only be 200, 500, 503 or 504, whichever
            // request set it last.
            if (!(maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503)) {
                maConfig.STATUT = 200;
            }
            maConfig.listItemsMarche.addAll(marches);
            // Null when the group is not COLL, NBREMARCHE is not 1 or nothing matched. etMarche
            // then keeps the value it had.
            if (codeUnique != null) {
                etMarche = codeUnique;
                nomMarche = nomUnique;
            }
            // Notified after the append, so the market spinner shows the server results.
            adapter.notifyDataSetChanged();
        }
    }
    private class BackTaskUnite extends AsyncTask<Void, Void, Void> {

        public BackTaskUnite() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String content = "";

            // Open Connection And Send Post Method
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(maConfig.URL_UNITESPINNER);

                HttpResponse httpResponse = httpClient.execute(httpPost);
                maConfig.STATUT = httpResponse.getStatusLine().getStatusCode();

                // Receive Response
                StringBuilder stringBuilder1 = new StringBuilder();
                if (maConfig.STATUT == 200) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    InputStream is = httpEntity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder1.append(line);

                    }
                    is.close();

                } else if (maConfig.STATUT == 500 || maConfig.STATUT == 503) {

                } else {

                }
                content = stringBuilder1.toString();
            } catch (IOException e) {

                e.printStackTrace();
            }

            // Parse JSON
            try {
                JSONArray jsonArray = new JSONArray(content);
                if (jsonArray.length() != 0 && maConfig.STATUT == 200){
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.getString("ch4").contains(maConfig.NAT)||maConfig.GROUPE.equalsIgnoreCase("SUT")){
                            maConfig.listItemsUnite.add(jsonObject.getString("ch1") + " " + jsonObject.get("ch2"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if (!(maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503)) {
                maConfig.STATUT = 200;
            }

        }
    }

}
