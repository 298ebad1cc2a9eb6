/*
 * Drives a market price-collection form. The user picks a market, a product type, a product and a
 * unit from spinners backed by shared lists in maConfig, then fills in weights, prices and a date,
 * and submits the record with a Volley POST. The spinner lists come from the local database
 * through Main2Activity.databaseManager. When a table is empty they are loaded instead by
 * AsyncTask HTTP calls or Volley requests. Choosing a market narrows the units and products
 * offered, and choosing a unit fills the first weight. A reply that is neither SUCCESS nor a known
 * error code makes the record go into the local database. GPS fixes and a chosen photo, scaled and
 * Base64-encoded, travel with the record.
 */
package zenvotia.appenqueteviv;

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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import cz.msebera.android.httpclient.HttpResponse;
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

/**
 * The String fields whose names start with "et" (etMarche, etProduit, etProduit1, etUnit,
 * etReleve) hold plain codes, not views. The spinner listeners set them, and registerCollecteA
 * sends them together with the text of the real EditText fields.
 */
public class simaMRFragment extends Fragment {
    private LocationListener listener;
    private LocationManager locationManager;

    RadioGroup animationRadioGroup, approRadioGroup;

    Spinner spinnerProduit, spinnerProduit1, spinnerUnite, spinnerMarche;
    ArrayAdapter<String> adapterProduit;
    ArrayAdapter<String> adapterProduit1;
    ArrayAdapter<String> adapterUnite;
    ArrayAdapter<String> adapterMarche;
    EditText etProvenance, etVariete, etPoid1, etPoid2, etPoid3, etContsac, etPrixSac, etVariation, etlatitude, etlongitude, etcommentaire;
    Context context;


    Button buttonNouvo, buttonAnnuler, buttonValider, buttonGpsSimb, bouttonModif;
    ProgressDialog progressDialog;
    /**
     * Holds the reply code read from "ch1" of the submit response. It is reset before each send
     * and after a handled outcome, and the error listener reads it again.
     */
    String result = "";
    /**
     * Turns true once the current record has been inserted locally, so another callback for the
     * same send skips the insert. The Valider handler sets it back to false before each send.
     */
    boolean dejaEnregistre = false;
    /**
     * Holds the chosen market code, which is the first space-separated word of the spinner entry.
     * It is also set from maConfig.MARCHES when only one market is assigned.
     */
    String etMarche = "";
    String etProduit = "", etProduit1 = "", etUnit = "";
    /**
     * Sent as id_releves and tested for emptiness by the Valider handler. No code in this class
     * changes it.
     */
    String etReleve = "1";
    String etPaysori;
    String nomMarche = "";
    String animation = "";
    String appro = "";
    /**
     * Holds the last weight equivalence read from the local table in offline mode. It starts as a
     * single space.
     */
    String equivalence = " ";


    LinearLayout linearLayout1, linearLayout2, linerSpinnermarche;

    private ArrayList<CountryItem> mCountryList;

    // photo du produit
    RadioGroup radioGroup;
    CircleImageView circleImageView;
    /**
     * Holds the Base64 JPEG of the chosen photo, sent as the photo parameter. It is empty when no
     * photo is chosen, when loading failed, or after a submission clears the form.
     */
    String maphoto = "";
    Bitmap bitmap, bitmapR;
    Calendar calendar;
    int month, year, dayOfMonth;
    DatePickerDialog datePickerDialog;
    EditText etDateColl;
    /**
     * Holds the product list of the current market, taken from column 7 of its row. When it is not
     * empty, the product spinner offers only products whose code followed by "::" occurs in it.
     */
    String listproduits="";

    /**
     * Binds the views, builds the unit, market and product adapters over maConfig's shared lists,
     * and wires every listener. onStart runs after this and fills the market and product-type
     * lists, so it only has to call notifyDataSetChanged on these adapters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sima_mr, container, false);

        context = v.getContext();

        buttonNouvo = v.findViewById(R.id.btnNouvo);
        buttonAnnuler = v.findViewById(R.id.btnAnnuler);
        buttonValider = v.findViewById(R.id.btnValider);
        // layout spinner marche
        linerSpinnermarche = v.findViewById(R.id.linearspinnermarche);

        animationRadioGroup = v.findViewById(R.id.animation_radio_group);
        approRadioGroup = v.findViewById(R.id.appro_radio_group);

        spinnerMarche = v.findViewById(R.id.etMarche);
        spinnerProduit = v.findViewById(R.id.etIdProduit);
        spinnerProduit1 = v.findViewById(R.id.spinner_Produit11);

        spinnerUnite = v.findViewById(R.id.etUnite);
        etProvenance = v.findViewById(R.id.etSource);
        etVariete = v.findViewById(R.id.etVariete);
        etPoid1 = v.findViewById(R.id.etpoid1);
        etPoid2 = v.findViewById(R.id.etpoid2);
        etPoid3 = v.findViewById(R.id.etpoid3);
        etContsac = v.findViewById(R.id.etContenanSac);
        etPrixSac = v.findViewById(R.id.etPrixSac);
        etVariation = v.findViewById(R.id.etVariationPrix);
        etcommentaire = v.findViewById(R.id.etcommentaire);


        circleImageView = v.findViewById(R.id.imagefs);
        radioGroup = v.findViewById(R.id.imgfs_radio_group);
        etDateColl = v.findViewById(R.id.etDateColfs);


        etlatitude = v.findViewById(R.id.etSimbLatitude);
        etlongitude = v.findViewById(R.id.etSimbLongitude);
        buttonGpsSimb = v.findViewById(R.id.btngpssimb);

        // configure_button registers the GPS listener with this manager, and onStop and
        // onDestroyView remove it again.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        linearLayout1 = v.findViewById(R.id.linearPoid23);
        linearLayout2 = v.findViewById(R.id.linearProvenance);

        // spinner Unite
        adapterUnite = new ArrayAdapter<String>(context, R.layout.spinner_unite_layout, R.id.texSpinnerUnite
                , maConfig.listItemsUnite);
        adapterUnite.setDropDownViewResource(R.layout.spinner_unite_layout);
        spinnerUnite.setAdapter(adapterUnite);


        //spinner marche
       if (Integer.parseInt(maConfig.NBREMARCHE) == 1) {
            linerSpinnermarche.setVisibility(LinearLayout.GONE);

            // Removing every "::" and every "oda" from MARCHES and trimming leaves the bare market
            // code. For example, "::M01oda" becomes "M01".
            String marchecode = maConfig.MARCHES.replaceAll("::", "").replaceAll("oda", "");
            marchecode = marchecode.trim();

            Cursor marche = Main2Activity.databaseManager.getMarche(marchecode);
            Cursor unite = Main2Activity.databaseManager.getDataSelect("SELECT * FROM UNITE");

            String uniteliste = "";

            // The columns are read the same way as in the market listener below. If no row
            // matches, uniteliste stays empty, so every unit of the current nature is offered.
            while (marche.moveToNext()) {
                etlatitude.setText(marche.getString(4));
                etlongitude.setText(marche.getString(5));

                //liste des unites proposées pour cette marche
                uniteliste = marche.getString(6);
                listproduits = marche.getString(7);
            }
            marche.close();

            etMarche = marchecode;

            // A unit is offered only when its column 3 contains maConfig.NAT. If the market also
            // lists units, its code followed by "::" must occur in that list: code KG is kept only
            // if uniteliste contains "KG::".
            if (!uniteliste.isEmpty()) {

                maConfig.listItemsUnite.clear();
                maConfig.listItemsUnite.add(getString(R.string.selectioner));

                if (unite.getCount() > 0) {
                    while (unite.moveToNext()) {
                        if (unite.getString(3).contains(maConfig.NAT)) {
                            if (uniteliste.contains(unite.getString(1) + "::")) {
                                maConfig.listItemsUnite.add(unite.getString(1) + " " + unite.getString(2));
                            }

                        }
                    }
                    adapterUnite.notifyDataSetChanged();
                }

            } else {

                // The market has no unit list, so every unit whose column 3 contains maConfig.NAT
                // is offered after the placeholder.
                maConfig.listItemsUnite.clear();
                maConfig.listItemsUnite.add(getString(R.string.selectioner));

                if (unite.getCount() > 0) {
                    while (unite.moveToNext()) {
                        if (unite.getString(3).contains(maConfig.NAT)) {
                            maConfig.listItemsUnite.add(unite.getString(1) + " " + unite.getString(2));
                        }
                    }
                    adapterUnite.notifyDataSetChanged();
                }

            }
            unite.close();
        }
        // The market adapter wraps maConfig.listItemsMarche, which onStart or BackTaskMarche fills
        // after this view is created.
        adapterMarche = new ArrayAdapter<String>(context, R.layout.spinner_marche_layout, R.id.texSpinnerMarche
                , maConfig.listItemsMarche);
        adapterMarche.setDropDownViewResource(R.layout.spinner_marche_layout);
        spinnerMarche.setAdapter(adapterMarche);
        spinnerMarche.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The unit list is emptied on every market selection, including the placeholder
                // and the automatic first selection. It is refilled below only when a real market
                // is chosen.
                maConfig.listItemsUnite.clear();

                if (maConfig.listItemsMarche.size() != 0) {
                    etMarche = maConfig.listItemsMarche.get(arg2);
                    etMarche = etMarche.trim();
                    // Entries have the form "code name", so the first word is the code. The
                    // placeholder is recognised by comparing that word with R.string.select,
                    // ignoring case.
                    String[] strs = etMarche.split(" ");

                    strs[0] = strs[0].trim();

                    if (!strs[0].trim().equalsIgnoreCase(getString(R.string.select).trim())) {
                        etMarche = strs[0].trim();
                        // Market columns used: 4 latitude, 5 longitude, 6 the market's unit list,
                        // 7 its product list. If several rows match, the last wins. If none match,
                        // the coordinates stay as they were, uniteliste stays empty and
                        // listproduits keeps its previous value.
                        Cursor marche= Main2Activity.databaseManager.getMarche(etMarche);
                        Cursor unite = Main2Activity.databaseManager.getDataSelect("SELECT * FROM UNITE");

                        // Starts empty so a market without a matching row falls into the branch
                        // that offers all units of the nature.
                        String uniteliste = "";

                        while (marche.moveToNext()) {
                            etlatitude.setText(marche.getString(4));
                            etlongitude.setText(marche.getString(5));
                            //liste des unites proposées pour cette marche
                            uniteliste = marche.getString(6);
                            listproduits = marche.getString(7);
                        }
                        marche.close();

                        if(!uniteliste.isEmpty()){

                            maConfig.listItemsUnite.clear();
                            maConfig.listItemsUnite.add(getString(R.string.selectioner));

                            if (unite.getCount() > 0) {
                                while (unite.moveToNext()) {
                                    if( unite.getString(3).contains(maConfig.NAT)){
                                        if(uniteliste.contains(unite.getString(1)+"::")) {
                                            maConfig.listItemsUnite.add(unite.getString(1) + " " + unite.getString(2));
                                        }

                                    }
                                }
                                adapterUnite.notifyDataSetChanged();
                            }

                        }
                        else{
                            maConfig.listItemsUnite.clear();
                            maConfig.listItemsUnite.add(getString(R.string.selectioner));

                            if (unite.getCount() > 0) {
                                while (unite.moveToNext()) {
                                    if( unite.getString(3).contains(maConfig.NAT)){
                                        maConfig.listItemsUnite.add(unite.getString(1)+" "+unite.getString(2));
                                    }
                                }
                                adapterUnite.notifyDataSetChanged();
                            }

                        }
                        unite.close();
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

        // The picker opens each time the field gains focus and starts on today. The chosen date is
        // written as dd/MM/yyyy with zero-padded day and month: day 5 of month index 2 gives
        // "05/03/" followed by the year.
        etDateColl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    calendar = Calendar.getInstance();
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    // A one-element array lets the inner listener assign the text. It is used only
                    // to build the field's value.
                    final String date[] = {""};
                    datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            // DatePicker months are zero-based, so one is added before padding.
                            // Index 11 becomes 12 and needs no zero, while index 8 becomes 9 and
                            // gets a leading "0".
                            final int mois = month + 1;
                            if (mois > 9) {

                                if (day > 9) {
                                    date[0] = "" + day + "/" + mois + "/" + year;

                                } else {
                                    date[0] = "0" + day + "/" + mois + "/" + year;

                                }
                                etDateColl.setText(date[0]);

                            } else {

                                if (day > 9) {
                                    date[0] = "" + day + "/0" + mois + "/" + year;

                                } else {
                                    date[0] = "0" + day + "/0" + mois + "/" + year;

                                }
                                etDateColl.setText(date[0]);
                            }

                        }
                    }, year, month, dayOfMonth);

                    datePickerDialog.show();
                }
            }
        });

        // idperiode is the current year followed by the two-digit current month, for example the
        // year followed by "07" for the seventh month. It keys the offline equivalence lookup in
        // the unit listener.
        SimpleDateFormat smp = new SimpleDateFormat("dd-MM-yyyy");
        String dateactu = smp.format(new Date());
        String[] strs = dateactu.split("-");
        String mois = strs[1];
        String annee = strs[2];
        final String idperiode = annee + "" + mois;


        // spinner Produit
        adapterProduit = new ArrayAdapter<String>(context, R.layout.spinner_produit_layout, R.id.texSpinnerProduit
                , maConfig.listItemsProduit);
        adapterProduit.setDropDownViewResource(R.layout.spinner_produit_layout);
        spinnerProduit.setAdapter(adapterProduit);

        //spinner Produit1
        adapterProduit1 = new ArrayAdapter<String>(context, R.layout.spinner_produit_layout1, R.id.texSpinnerProduit1
                , maConfig.listItemsProduit1);
        adapterProduit1.setDropDownViewResource(R.layout.spinner_produit_layout1);
        spinnerProduit1.setAdapter(adapterProduit1);


        spinnerProduit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // etProduit becomes the product-type code. The product list is then rebuilt from
                // the PRODUIT rows whose column 3 equals that code, with the placeholder first.
                etProduit = maConfig.listItemsProduit.get(arg2);
                etProduit = etProduit.trim();
                String[] strs = etProduit.split(" ");
                // When the placeholder is selected, etProduit keeps the whole trimmed entry and
                // the product list is left as it was.
                if (!strs[0].equalsIgnoreCase(getString(R.string.select))) {
                    etProduit = strs[0];

                    maConfig.listItemsProduit1.clear();
                    maConfig.listItemsProduit1.add(getString(R.string.selectioner));

                    // If the PRODUIT table has no rows, chargerProduit1 fetches the products from
                    // the server, after the placeholder has already been added.
                    Cursor produit = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUIT");
                    if (produit.getCount() > 0) {

                        // With a market product list, a product is kept only when its code plus
                        // "::" is found in listproduits. Otherwise every product of the type is
                        // offered.
                        if(!listproduits.isEmpty()){
                            while (produit.moveToNext()) {

                                if (produit.getString(3).equals(etProduit)) {
                                    if (listproduits.contains(produit.getString(1)+"::")) {
                                        maConfig.listItemsProduit1.add(produit.getString(1) + " " + produit.getString(2));
                                    }

                                }

                            }
                        }
                        else {
                            while (produit.moveToNext()) {

                                if (produit.getString(3).equals(etProduit)) {
                                    maConfig.listItemsProduit1.add(produit.getString(1) + " " + produit.getString(2));
                                }

                            }
                        }

                        adapterProduit1.notifyDataSetChanged();

                    } else {
                        chargerProduit1();

                    }
                    produit.close();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });
        //gps
        listener = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {

                etlongitude.setText(String.valueOf(location.getLongitude()));
                etlatitude.setText(String.valueOf(location.getLatitude()));


            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {


            }

            @Override
            public void onProviderEnabled(String provider) {


            }

            // When the GPS provider is switched off, the system location settings screen opens so
            // it can be switched back on.
            @Override
            public void onProviderDisabled(String provider) {

                Intent gpspara = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(gpspara);


            }


        };


        spinnerProduit1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // etProduit1 becomes the product code, the first word of the entry. For the
                // placeholder it keeps the whole trimmed entry, which the Valider handler compares
                // with R.string.select.
                etProduit1 = maConfig.listItemsProduit1.get(arg2);
                etProduit1 = etProduit1.trim();
                String[] strs = etProduit1.split(" ");

                strs[0] = strs[0].trim();

                if (!strs[0].trim().equalsIgnoreCase(getString(R.string.select).trim())) {
                    etProduit1 = strs[0].trim();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

        spinnerUnite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                if (maConfig.listItemsUnite.size() != 0) {
                    // etUnit becomes the unit code. KG or "1" give a weight of 1.0 directly. Other
                    // units take their equivalence from the local table when maConfig.MODE is
                    // true, or from the server through equiva otherwise.
                    etUnit = maConfig.listItemsUnite.get(arg2);
                    etUnit = etUnit.trim();
                    String[] strs = etUnit.split(" ");

                    strs[0] = strs[0].trim();

                    if (!strs[0].trim().equalsIgnoreCase(getString(R.string.select).trim())) {
                        etUnit = strs[0].trim();
                        // The equivalence cursor is opened for every real unit, KG included, and
                        // closed once after either branch.
                        Cursor equi = Main2Activity.databaseManager.getEquivalence(idperiode, etUnit);
                        if (etUnit.equalsIgnoreCase("KG") || etUnit.equalsIgnoreCase("1")) {

                            etPoid1.setText("1.0");


                        } else {
                            if (maConfig.MODE) {//mode offline pour equivalence
                                if (equi.getCount() > 0) {
                                    // If several rows match, column 6 of the last one becomes the
                                    // weight.
                                    while (equi.moveToNext()) {
                                        equivalence = equi.getString(6);

                                    }
                                    etPoid1.setText(equivalence);


                                } else {
                                    // No local equivalence exists for this period and unit, so
                                    // etPoid1 keeps its previous text and only a toast appears.
                                    Toast.makeText(context, R.string.pas_equiva_, Toast.LENGTH_LONG).show();


                                }
                            } else {//mode online pour equivalence
                                equiva();
                            }

                        }
                        equi.close();

                    }

                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

        // Stores the localised label rather than an id, so the anim value sent follows the device
        // language. An unknown id leaves the previous value.
        animationRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.bon_radio_btna:
                        animation = getString(R.string.bon);
                        break;
                    case R.id.moyen_radio_btna:
                        animation = getString(R.string.moyen);
                        break;
                    case R.id.faible_radio_btna:
                        animation = getString(R.string.faible);
                        break;
                    default:
                        break;
                }

            }
        });

        // Works like the animation group: the localised label goes into appro, which the Valider
        // handler requires to be non-empty.
        approRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.bon_radio_btnap:
                        appro = getString(R.string.abondant);
                        break;
                    case R.id.moyen_radio_btnap:
                        appro = getString(R.string.moyen);
                        break;
                    case R.id.faible_radio_btnap:
                        appro = getString(R.string.rare);
                        break;
                    default:
                        break;
                }

            }
        });

        // The dialog cannot be cancelled, so it closes only through hideDialog in the response or
        // error listener of a send.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choisirimage();
            }
        });


        // The first button shows the image and opens the picker at once. The second button or any
        // other id hides the image and drops the encoded photo so none is sent.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.objp_radio_btn1:
                        circleImageView.setVisibility(LinearLayout.VISIBLE);
                        choisirimage();
                        break;
                    case R.id.objp_radio_btn2:
                        circleImageView.setVisibility(LinearLayout.GONE);
                        maphoto = "";
                        break;
                    default:
                        circleImageView.setVisibility(LinearLayout.GONE);
                        maphoto = "";
                        break;
                }
            }
        });

        buttonNouvo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Enables the form fields. etPoid1 stays disabled because its value comes from the
                // unit equivalence. configure_button then starts GPS updates or asks for location
                // permission.
                buttonValider.setEnabled(true);
                buttonAnnuler.setEnabled(true);
                etVariete.setEnabled(true);
                etPoid1.setEnabled(false);

                etPoid2.setEnabled(true);
                etPoid3.setEnabled(true);
                etContsac.setEnabled(true);
                etPrixSac.setEnabled(true);
                etVariation.setEnabled(true);
                etProvenance.setEnabled(true);

                etDateColl.setEnabled(true);

                configure_button();

                buttonNouvo.setBackgroundResource(R.drawable.boutton_style_create);


            }
        });
        buttonAnnuler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disables the fields again. It neither clears their text nor stops location
                // updates.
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

        buttonValider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Requires market, product type, unit and both radio choices. etProduit1 is not
                // tested here but is compared with the placeholder below.
                if(etMarche.isEmpty()|| etProduit.isEmpty()|| etUnit.isEmpty()||etReleve.isEmpty()||animation.isEmpty() || appro.isEmpty() ){
                    Toast.makeText(context, R.string.remplir_champ, Toast.LENGTH_LONG).show();

                }
                else {
                    // When the extra weights row is hidden, its two weights and the variety are
                    // cleared, so values typed earlier are not sent.
                    if (!(linearLayout1.getVisibility() == LinearLayout.VISIBLE)) {
                        if (!(linearLayout1.getVisibility() == LinearLayout.VISIBLE)) {
                            etPoid2.setText("");
                            etPoid3.setText("");
                            etVariete.setText("");
                        }
                    }
                    if (!etMarche.trim().equalsIgnoreCase(getString(R.string.select).trim()) && !etProduit1.trim().equalsIgnoreCase(getString(R.string.select).trim())) {
                        // The send is refused when price and variation are both "0", or when bag
                        // content is "0", because && binds tighter than ||. Empty fields do not
                        // equal "0" and pass this test.
                        if (etPrixSac.getText().toString().equalsIgnoreCase("0") &&  etVariation.getText().toString().equalsIgnoreCase("0")
                                || etContsac.getText().toString().equalsIgnoreCase("0")) {

                            Toast.makeText(context, getString(R.string.prix_zero), Toast.LENGTH_LONG).show();
                        } else {

                            if(etVariation.getText().toString().isEmpty()){
                                etVariation.setText("0");
                            }

                            // An empty date only shows a toast here: parsedate stays at now, and
                            // the length check below then refuses the send. Text that fails to
                            // parse ends the click at once.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                            Date parsedate = new Date();
                            try {

                                if (!etDateColl.getText().toString().equalsIgnoreCase("")) {
                                    parsedate = sdf.parse(etDateColl.getText().toString());
                                } else {

                                    Toast.makeText(context, R.string.verify_date_format, Toast.LENGTH_LONG).show();
                                }


                            } catch (ParseException e) {
                                Toast.makeText(context, R.string.verify_date_format, Toast.LENGTH_LONG).show();
                                return;
                            }


                            Date currentTime = new Date();
                            // The date text must be exactly ten characters long and not later than
                            // now. "5/03/" followed by a year parses but is nine characters, so it
                            // is refused.
                            if (etDateColl.getText().toString().length() == 10 && !parsedate.after(currentTime)) {

                                // Resetting the flag lets this send fall back to a local insert if
                                // the server does not report success.
                                dejaEnregistre = false;
                                registerCollecteA();


                            } else {
                                Toast.makeText(context, R.string.verify_date_format, Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {
                        Toast.makeText(context, R.string.select_tt_param, Toast.LENGTH_LONG).show();
                    }

                }

            }


        });
        return v;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Location updates stop with the view, so a provider change cannot reach a detached fragment.
        locationManager.removeUpdates(listener);
    }

    /**
     * Updates stop whenever the fragment stops. onStart calls configure_button to request them
     * again.
     */
    @Override
    public void onStop() {
        super.onStop();
        locationManager.removeUpdates(listener);
    }

    /**
     * Fills the shared market and product-type lists from the MARCHE and PRODUITTYPE tables when
     * both have rows. Otherwise the market list is reset to the placeholder and BackTaskMarche
     * reloads it, and BackTaskProduit reloads the product types when their list is empty.
     */
    @Override
    public void onStart() {
        super.onStart();

        BackTaskMarche backTaskMarche = new BackTaskMarche();
        BackTaskProduit backTaskProduit = new BackTaskProduit();
        configure_button();


        // Product types are cleared and so rebuilt on every start, while markets are built only
        // when their shared list is empty and so persist across starts.
        maConfig.listItemsProduit.clear();
        Cursor marche = Main2Activity.databaseManager.getDataSelect("SELECT * FROM MARCHE");
        Cursor produittype = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUITTYPE");

        if (marche.getCount() > 0 && produittype.getCount() > 0) {
            if (maConfig.listItemsMarche.isEmpty()) {
                maConfig.listItemsMarche.add(getString(R.string.selectioner));
                while (marche.moveToNext()) {

                    // A market is listed when its column 3 equals maConfig.NAT. For group COLL it
                    // must also occur in MARCHES as its code followed by "oda". When only one
                    // market is assigned, that market's code and name become the current
                    // selection.
                    if (marche.getString(3).equalsIgnoreCase(maConfig.NAT)) {//test sur nature
                        if (!maConfig.GROUPE.equalsIgnoreCase("COLL")) {
                            maConfig.listItemsMarche.add(marche.getString(1) + " " + marche.getString(2));

                        } else {

                            if (maConfig.MARCHES.contains(marche.getString(1) + "oda")) {
                                maConfig.listItemsMarche.add(marche.getString(1) + " " + marche.getString(2));

                            }
                            if (Integer.parseInt(maConfig.NBREMARCHE) == 1) {
                                if (maConfig.MARCHES.contains(marche.getString(1) + "oda")) {
                                    etMarche = marche.getString(1);
                                    nomMarche = marche.getString(2);
                                }


                            }

                        }
                    }

                }

                adapterMarche.notifyDataSetChanged();
            }

            if (maConfig.listItemsProduit.isEmpty()) {
                maConfig.listItemsProduit.add(getString(R.string.selectioner));
                // The product list goes back to the placeholder alone, since its items depend on
                // the product type chosen next.
                maConfig.listItemsProduit1.clear();
                maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                while (produittype.moveToNext()) {

                    maConfig.listItemsProduit.add(produittype.getString(1) + " " + produittype.getString(2));

                }

                adapterProduit.notifyDataSetChanged();
                adapterProduit1.notifyDataSetChanged();
            }

        } else {
            if (!maConfig.listItemsMarche.isEmpty()) {
                maConfig.listItemsMarche.clear();
            }
            maConfig.listItemsMarche.add(getString(R.string.selectioner));
            // The task appends its items to listItemsMarche in onPostExecute. Until then this
            // notify shows only the placeholder.
            backTaskMarche.execute();

            adapterMarche.notifyDataSetChanged();

            if (maConfig.listItemsProduit.isEmpty()) {
                maConfig.listItemsProduit.add(getString(R.string.selectioner));
                maConfig.listItemsProduit1.clear();
                maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                backTaskProduit.execute();
                adapterProduit.notifyDataSetChanged();
                adapterProduit1.notifyDataSetChanged();
            }

        }
        marche.close();
        produittype.close();

    }

    /**
     * POSTs the product-type code as natProd. Each returned "ch1" code is appended with its "ch2"
     * name on a French device or "ch3" otherwise, separated by two spaces. In this class it runs
     * only when the PRODUIT table is empty.
     */
    private void chargerProduit1() {

        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, maConfig.URL_PRODUITPINNER1
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONArray jsonArray = new JSONArray(response.toString());

                    // An empty array shows a connection toast and clears etProduit1, leaving just
                    // the placeholder in the list.
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                                maConfig.listItemsProduit1.add(object.getString("ch1") + "  " + object.get("ch2"));
                            } else {
                                maConfig.listItemsProduit1.add(object.getString("ch1") + "  " + object.get("ch3"));
                            }

                        }
                        adapterProduit1.notifyDataSetChanged();

                    } else {
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                        etProduit1 = "";

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A size of 1 means only the placeholder is present, so nothing was loaded. Only
                // then is the error shown and etProduit1 cleared.
                if (maConfig.listItemsProduit1.size() == 1) {
                    Toast.makeText(context, R.string.error_produit, Toast.LENGTH_LONG).show();
                    etProduit1 = "";
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("natProd", etProduit);
                return params;
            }
        };
        // Queued on the shared request queue with the tag "register", the same tag the other
        // requests here use.
        AppSingleton.getInstance(context).addToRequestQueue(request, "register");
    }

    // Pour récuperer l'équivalence
    private void equiva() {
        // Asks the server for the weight equivalent of the chosen unit for this market and
        // product. If "ch1" is "erreur", the weight is set to 0.0. A network error also sets
        // etPoid1 to 0.0.
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, maConfig.URL_ETALONNAGE2,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response.toString());

                            // An empty array shows a connection toast and leaves etPoid1
                            // unchanged.
                            if (jsonArray.length() != 0) {
                                JSONObject object = jsonArray.getJSONObject(0);

                                String valeur = object.getString("ch1");
                                if (valeur.equalsIgnoreCase("erreur")) {
                                    Toast.makeText(context, R.string.pas_equiva_, Toast.LENGTH_LONG).show();
                                    etPoid1.setText("0.0");


                                } else {
                                    etPoid1.setText(valeur);
                                }
                            } else {
                                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                etPoid1.setText("0.0");


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The country parameter is a fixed literal. The others are read when Volley builds
                // the body, so they reflect the selections at that moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put("unite", etUnit);
                params.put("pays", "BF");
                params.put("marche", etMarche);
                params.put("produit", etProduit1);

                return params;
            }
        };
        AppSingleton.getInstance(context).addToRequestQueue(request, "register");

    }

    /**
     * Sends the whole record by POST and branches on "ch1" of the reply. SUCCESS clears the form,
     * and ERREUR or ERREUR2 show a matching error. Any other value, an unreadable reply or a
     * network error stores the record locally through insertCollecteAMR, at most once per send
     * thanks to dejaEnregistre.
     */
    private void registerCollecteA() {

        // result is emptied so the error listener, which has no reply to read, falls through to
        // the local insert.
        result = "";
        progressDialog.setMessage("Envoi ....");
        showDialog();
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, maConfig.URL_FOR_COLLAMR
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                try {
                    JSONArray jsonArray = new JSONArray(response.toString());
                    JSONObject object = jsonArray.getJSONObject(0);
                    result = object.getString("ch1");
                    if (result.equalsIgnoreCase("SUCCESS")) {
                        Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                        // vide les champs après l'envoi
                        etProvenance.setText("");
                        etVariete.setText("");
                        etPoid1.setText("0.0");
                        etPoid2.setText("0.0");
                        etPoid3.setText("0.0");
                        etContsac.setText("0");
                        etVariation.setText("");
                        circleImageView.setImageResource(R.drawable.ic_image_black_24dp);
                        maphoto = "";
                        etDateColl.setText("");

                        etPrixSac.setText("0");
                        etcommentaire.setText("");

                        result = "";

                    } else {
                        if (!dejaEnregistre) {
                            if (result.equalsIgnoreCase("ERREUR")) {
                                Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                            } else if (result.equalsIgnoreCase("ERREUR2")) {
                                Toasty.error(context, getString(R.string.produitdejaok), Toast.LENGTH_LONG, true).show();
                            } else {
                                // The local insert needs product, unit and market codes; without
                                // them only an error toast appears and nothing is saved. The local
                                // row gets neither the photo nor the comment.
                                if(!etProduit1.isEmpty() && !etUnit.isEmpty() && !etMarche.isEmpty()) {
                                    Main2Activity.databaseManager.insertCollecteAMR(etProduit1,etUnit,etMarche, etReleve, etVariete.getText().toString()
                                            , etPrixSac.getText().toString()
                                            , etPoid1.getText().toString(), etPoid2.getText().toString(), etPoid3.getText().toString(), etContsac.getText().toString()
                                            , etVariation.getText().toString(), etProvenance.getText().toString()
                                            , animation, appro, etlongitude.getText().toString(), etlatitude.getText().toString(),  etDateColl.getText().toString());
                                    Toasty.warning(context, getString(R.string.requete_offline_ok), Toast.LENGTH_LONG, true).show();
                                    // Marks this send as stored so no later callback inserts it
                                    // again.
                                    dejaEnregistre = true;

                                    etProvenance.setText("");
                                    etVariete.setText("");
                                    etPoid1.setText("0.0");
                                    etPoid2.setText("0.0");
                                    etPoid3.setText("0.0");
                                    etContsac.setText("0");
                                    etVariation.setText("");
                                    etDateColl.setText("");

                                    etPrixSac.setText("0");
                                    etcommentaire.setText("");

                                    result = "";

                                    circleImageView.setImageResource(R.drawable.ic_image_black_24dp);
                                    maphoto = "";

                                    // The dialog was already hidden on entry; the guard in
                                    // hideDialog makes this second call harmless.
                                    hideDialog();
                                }else{
                                    Toasty.error(context, getString(R.string.errorEnregOffline), Toast.LENGTH_LONG, true).show();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Reached when the reply is not a JSON array whose first object holds "ch1".
                    // result is still empty here, since it is set only by the last JSON call in
                    // the try block, so the record is saved locally.
                    e.printStackTrace();
                    if (result.equalsIgnoreCase("SUCCESS")) {
                        Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                        // vide les champs après l'envoi
                        etProvenance.setText("");
                        etVariete.setText("");
                        etPoid1.setText("0.0");
                        etPoid2.setText("0");
                        etPoid3.setText("0");
                        etContsac.setText("0");
                        etVariation.setText("");
                        etDateColl.setText("");
                        etPrixSac.setText("0");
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
                                if(!etProduit1.isEmpty() && !etUnit.isEmpty() && !etMarche.isEmpty()) {
                                    Main2Activity.databaseManager.insertCollecteAMR(etProduit1,etUnit,etMarche,
                                            etReleve, etVariete.getText().toString()
                                            , etPrixSac.getText().toString()
                                            , etPoid1.getText().toString(), etPoid2.getText().toString(), etPoid3.getText().toString(), etContsac.getText().toString()
                                            , etVariation.getText().toString(), etProvenance.getText().toString()
                                            , animation, appro, etlongitude.getText().toString(), etlatitude.getText().toString(), etDateColl.getText().toString());
                                    Toasty.warning(context, getString(R.string.requete_offline_ok), Toast.LENGTH_LONG, true).show();
                                    dejaEnregistre = true;

                                    etProvenance.setText("");
                                    etVariete.setText("");
                                    etPoid1.setText("0.0");
                                    etPoid2.setText("0.0");
                                    etPoid3.setText("0.0");
                                    etContsac.setText("0");
                                    etVariation.setText("");

                                    etDateColl.setText("");

                                    etPrixSac.setText("0");
                                    etcommentaire.setText("");

                                    result = "";


                                    circleImageView.setImageResource(R.drawable.ic_image_black_24dp);
                                    maphoto = "";

                                    hideDialog();
                                }else{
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
                // Volley calls this on timeout or connection failure. result is normally still the
                // empty string set before sending, so the record goes to the local insert.
                hideDialog();
                if (result.equalsIgnoreCase("SUCCESS")) {
                    Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                    // vide les champs après l'envoi
                    etProvenance.setText("");
                    etVariete.setText("");
                    etPoid1.setText("0.0");
                    etPoid2.setText("0");
                    etPoid3.setText("0");
                    etContsac.setText("0");
                    etVariation.setText("");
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
                            if(!etProduit1.isEmpty() && !etUnit.isEmpty() && !etMarche.isEmpty()) {
                                Main2Activity.databaseManager.insertCollecteAMR(etProduit1,etUnit,etMarche, etReleve, etVariete.getText().toString()
                                        , etPrixSac.getText().toString()
                                        , etPoid1.getText().toString(), etPoid2.getText().toString(), etPoid3.getText().toString(), etContsac.getText().toString()
                                        , etVariation.getText().toString(), etProvenance.getText().toString()
                                        , animation, appro, etlongitude.getText().toString(), etlatitude.getText().toString(),  etDateColl.getText().toString());
                                Toasty.warning(context, getString(R.string.requete_offline_ok), Toast.LENGTH_LONG, true).show();
                                dejaEnregistre = true;

                                etProvenance.setText("");
                                etVariete.setText("");
                                etPoid1.setText("0.0");
                                etPoid2.setText("0.0");
                                etPoid3.setText("0.0");
                                etContsac.setText("0");
                                etVariation.setText("");
                                etDateColl.setText("");

                                etPrixSac.setText("0");
                                etcommentaire.setText("");

                                result = "";


                                circleImageView.setImageResource(R.drawable.ic_image_black_24dp);
                                maphoto = "";

                                hideDialog();
                            }else{
                                Toasty.error(context, getString(R.string.errorEnregOffline), Toast.LENGTH_LONG, true).show();
                            }
                        }
                    }
                }
            }
        }) {
            // Values are read when Volley builds the body. estimstock is fixed at "0", coordx
            // carries the longitude, coordy the latitude, and oper_dc comes from
            // maConfig.CODEENQUE.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("id_produit", etProduit1);
                params.put("id_umls", etUnit);
                params.put("id_market", etMarche);
                params.put("id_releves", etReleve);
                params.put("variete", etVariete.getText().toString());

                params.put("prix", etPrixSac.getText().toString());
                params.put("poid1", etPoid1.getText().toString());
                params.put("poid2", etPoid2.getText().toString());
                params.put("poid3", etPoid3.getText().toString());
                params.put("contsac", etContsac.getText().toString());
                params.put("varprix", etVariation.getText().toString());
                params.put("prov", etProvenance.getText().toString());
                params.put("anim", animation);
                params.put("appro", appro);
                params.put("estimstock", "0");
                params.put("causvar", "???");
                params.put("coordx", etlongitude.getText().toString());
                params.put("coordy", etlatitude.getText().toString());
                params.put("oper_dc", maConfig.CODEENQUE);
                params.put("photo", maphoto);
                params.put("commentaire", etcommentaire.getText().toString());
                params.put("datecoll", etDateColl.getText().toString());


                return params;
            }
        };

        // The socket timeout comes from maConfig and retries are zero, so Volley sends each record
        // at most once per click.
        request.setRetryPolicy(new DefaultRetryPolicy(
                maConfig.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(context).addToRequestQueue(request, "register");
    }

    /**
     * The guard keeps repeated calls harmless, as the offline path calls hideDialog more than
     * once.
     */
    private void showDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Fetches product types over HTTP on a background thread into its own items list. The list is
     * appended to listItemsProduit in onPostExecute, on the UI thread, after the placeholder
     * onStart added.
     */
    private class BackTaskProduit extends AsyncTask<Void, Void, Void> {
        /**
         * Filled only in doInBackground and handed over in onPostExecute, so the shared list is
         * never touched off the main thread by this task.
         */
        private final ArrayList<String> items = new ArrayList<String>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // result stays empty after an IO failure or a non-200 status. new JSONArray("") then
            // throws JSONException and items stays empty.
            String result = "";
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                HttpResponse httpResponse = client.execute(new HttpPost(maConfig.URL_PRODUITPINNER));
                // The HTTP status goes into the shared maConfig.STATUT. The body is read only on 200.
                maConfig.STATUT = httpResponse.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {

                    InputStream stream = httpResponse.getEntity().getContent();
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            result += line;
                        }
                    } finally {
                        stream.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The connection manager is shut down on every path so the client's connections
                // are released.
                client.getConnectionManager().shutdown();
            }
            try {
                JSONArray array = new JSONArray(result);
                if (array.length() != 0 && maConfig.STATUT==200) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        // The display name comes from "ch2" on a French device and from "ch3"
                        // otherwise, after the "ch1" code and one space.
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                            items.add(jsonObject.getString("ch1") + " " + jsonObject.get("ch2"));
                        } else {
                            items.add(jsonObject.getString("ch1") + " " + jsonObject.get("ch3"));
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
            // Any status other than 500, 503 or 504 is set back to 200, so only those three server
            // errors remain in maConfig.STATUT after the task.
            if (!(maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503) ) {
                maConfig.STATUT = 200;
            }
            maConfig.listItemsProduit.addAll(items);
            adapterProduit.notifyDataSetChanged();


        }
    }

    /**
     * Loads units over HTTP and adds those whose "ch4" contains maConfig.NAT, or all of them for
     * group SUT, straight into listItemsUnite from the background thread. Its onPostExecute only
     * resets maConfig.STATUT.
     */
    private class BackTaskUnite extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String result = "";
            try {
                HttpResponse httpResponse = new DefaultHttpClient().execute(new HttpPost(maConfig.URL_UNITESPINNER));
                maConfig.STATUT = httpResponse.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {

                    InputStream stream = httpResponse.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                JSONArray array = new JSONArray(result);
                if (array.length() != 0 && maConfig.STATUT==200) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);

                        if (jsonObject.getString("ch4").contains(maConfig.NAT) || maConfig.GROUPE.equalsIgnoreCase("SUT")) {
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

    /**
     * Fetches markets the same way as the product types and filters them like onStart's loop,
     * using "ch8" as the nature. The single assigned market's code and name are kept in fields and
     * applied in onPostExecute on the UI thread.
     */
    private class BackTaskMarche extends AsyncTask<Void, Void, Void> {
        private final ArrayList<String> items = new ArrayList<String>();
        private String code = null;
        private String nom = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String result = "";
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                HttpResponse httpResponse = client.execute(new HttpPost(maConfig.URL_MARCHESPINNER));
                maConfig.STATUT = httpResponse.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {

                    InputStream stream = httpResponse.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }
            try {
                JSONArray array = new JSONArray(result);
                if (array.length() != 0 && maConfig.STATUT==200) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        if (jsonObject.getString("ch8").equalsIgnoreCase(maConfig.NAT)) {//test sur nature
                            if (!maConfig.GROUPE.equalsIgnoreCase("COLL")) {
                                items.add(jsonObject.getString("ch1") + " " + jsonObject.getString("ch2"));

                            } else {

                            if (maConfig.MARCHES.contains(jsonObject.getString("ch1")+"oda")) {
                                items.add(jsonObject.getString("ch1") + " " + jsonObject.getString("ch2"));

                            }
                            // Integer.parseInt throws NumberFormatException here if NBREMARCHE is
                            // not a whole number, which a JSONException catch does not handle.
                            if (Integer.parseInt(maConfig.NBREMARCHE) == 1) {
                                if (maConfig.MARCHES.contains(jsonObject.getString("ch1")+"oda")) {
                                    code = jsonObject.getString("ch1");
                                    nom = jsonObject.getString("ch2");
                                }


                            }}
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
            if (!(maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503) ) {
                maConfig.STATUT = 200;
            }
            maConfig.listItemsMarche.addAll(items);
            // code stays null unless exactly one market is assigned and it occurs in MARCHES, so
            // only then are etMarche and nomMarche overwritten.
            if (code != null) {
                etMarche = code;
                nomMarche = nom;
            }
            adapterMarche.notifyDataSetChanged();

        }
    }

    /**
     * Code 10 is the code configure_button uses. Once fine location is granted, configure_button
     * runs again and starts updates; a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:

                if (ActivityCompat.checkSelfPermission(context.getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    configure_button();
                }
                break;
            default:
                break;
        }
    }

    /**
     * If fine location is not granted, asks for location (API 23 and up) under request code 10
     * and returns. onRequestPermissionsResult then calls back here once fine location is granted.
     * GPS updates come every 5000 ms with no minimum distance.
     */
    void configure_button() {
        // first check for permissions
        if (ActivityCompat.checkSelfPermission(context.getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Below API 23 nothing is requested and the method simply returns, because permissions
            // there are granted at install.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION
                        , android.Manifest.permission.ACCESS_FINE_LOCATION
                        , android.Manifest.permission.INTERNET
                }
                        , 10);
            return;
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, listener);


    }
    //................................... camera ...................................

    private void choisirimage() {
        final Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Choisir image"), 1);
    }


    /**
     * Handles any returned intent that carries a data URI, whatever the request or result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && data.getData() != null) {
            Uri uri = data.getData();

            try {


                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
                // The image is scaled to exactly 528 by 980 pixels with filtering, whatever the
                // aspect ratio of the source.
                bitmapR = Bitmap.createScaledBitmap(bitmap, 528, 980, true);
                circleImageView.setImageBitmap(bitmapR);
            } catch (IOException e) {
                e.printStackTrace();
                // On a read failure the photo is dropped and the placeholder icon restored, so no
                // stale image is sent.
                maphoto = "";
                circleImageView.setImageResource(R.drawable.ic_image_black_24dp);
                return;
            }
            // Only a successfully read and scaled image reaches the encoding, so maphoto matches
            // the image on screen.
            maphoto = getString(bitmapR);

        }
    }

    /**
     * Overloads Fragment.getString with a Bitmap parameter. It compresses the bitmap to JPEG at
     * quality 100 and returns Base64 text with default flags, which break lines every 76
     * characters.
     */
    public String getString(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(bytes, Base64.DEFAULT);
        return encodedImage;
    }
}
