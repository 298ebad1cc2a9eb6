/*
 * Runs a form that records one product price observation at a market and sends it to a server,
 * keeping a local copy when the send cannot be confirmed. The lists of markets, product types,
 * sub-products and units live in shared maConfig lists, and the spinners' adapters wrap those
 * lists directly. onStart fills them from the local database, or from the server when its MARCHE
 * or PRODUITTYPE table is empty. Each spinner handler stores the code of the chosen entry in a
 * string field, and choosing a market also loads its coordinates and narrows the unit and
 * sub-product lists. The validate button checks these fields and the date; registerCollecteA then
 * posts everything and, depending on the reply, clears the form or saves the record through
 * insertCollecteA.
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

public class simaFragment extends Fragment  {

    private ArrayList<CountryItem> mCountryList;

    Context context;
    /**
     * Each spinner shows one of the shared maConfig lists, whose entries are labels of the form
     * "code name"; when an entry is chosen, only the leading code is kept.
     */
    Spinner spinnerMarche,spinnerUnite,spinnerProduit,spinnerProduit1;
    /**
     * adapter shows markets, adapter1 product types, adapter11 sub-products and adapter2 units.
     * Each one wraps a maConfig list itself, so every change to that list must be followed by
     * notifyDataSetChanged on the matching adapter.
     */
    ArrayAdapter<String> adapter,adapter1,adapter11,adapter2;
    /**
     * Holds the "ch1" field of the last server reply. It is emptied at the start of every send and
     * after each handled reply, so the error listener normally finds it empty and goes on to the
     * offline save.
     */
    String result="";
    /**
     * Set once a record has been written to the local database. While it is true, any reply other
     * than SUCCESS neither inserts again nor shows an error. The validate button resets it before
     * each send.
     */
    boolean dejaEnregistre=false;


    EditText etProvenance,etVariete,etPoid1,etPoid2,etPoid3,etContsac,etPrixSac,etVariation,etlatitude,etlongitude,etcommentaire,etDateColl;
    /**
     * Codes of the current choices, each taken as the first word of the chosen spinner label;
     * validation checks them, and both the request and the local insert send them. etReleve stays
     * "1" and goes out as id_releves. animation and appro hold the localized label of the checked
     * radio button.
     */
    String etMarche="",nomMarche="",etReleve="1",etProduit="",etProduit1="",etUnit="",animation="",equivalence=" ",etPaysori,appro="";
    RadioGroup animationRadioGroup,approRadioGroup;
    Button buttonNouvo,buttonAnnuler,buttonValider;
    LinearLayout linearLayout1,linearLayout2,linerSpinnermarche;
    /**
     * maphoto holds the Base64 JPEG of the picked image, or is empty when no photo should be sent.
     * listproduits is column 7 of the chosen market's row: a string of codes, each followed by
     * "::", used to narrow the sub-product list.
     */
    String maphoto="",listproduits="";

    CircleImageView circleImageView;
    RadioGroup radioGroup;
    private LocationManager locationManager;
    private LocationListener listener;
    Button buttonGps,bouttonModif;

    ProgressDialog progressDialog;

    /**
     * Today's date is read each time the date field gains focus, so the picker opens on it.
     */
    int year;
    int month;
    int dayOfMonth;
    Calendar calendar;
    DatePickerDialog datePickerDialog;
    /**
     * bitmap is the image decoded from the picker result; bitmapR is its copy scaled to 528 by 980
     * pixels, which is shown and encoded.
     */
    Bitmap bitmap,bitmapR;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Views are looked up once here and kept in fields that every listener, onStart and the
        // send path reuse.
        View view = inflater.inflate(R.layout.fragment_sima, container, false);
        context = view.getContext();

        buttonNouvo = (Button)view.findViewById(R.id.btnNouvo);
        buttonAnnuler= (Button)view.findViewById(R.id.btnAnnuler);

        buttonValider= (Button)view.findViewById(R.id.btnValider);
        linerSpinnermarche=(LinearLayout) view.findViewById(R.id.linearspinnermarche);
        animationRadioGroup=(RadioGroup)view.findViewById(R.id.animation_radio_group);
        approRadioGroup=(RadioGroup) view.findViewById(R.id.appro_radio_group);
        spinnerMarche= (Spinner) view.findViewById(R.id.etMarche);
        spinnerProduit = (Spinner)view.findViewById(R.id.etIdProduit);
        spinnerProduit1= (Spinner)view.findViewById(R.id.spinner_Produit11);
        spinnerUnite=(Spinner)view.findViewById(R.id.etUnite);
        etProvenance= (EditText) view.findViewById(R.id.etSource);
        etVariete=(EditText)view.findViewById(R.id.etVariete);
        etPoid1=(EditText)view.findViewById(R.id.etpoid1);
        etPoid2= (EditText)view.findViewById(R.id.etpoid2);
        etPoid3=(EditText)view.findViewById(R.id.etpoid3);
        etContsac=(EditText) view.findViewById(R.id.etContenanSac);
        etPrixSac= (EditText) view.findViewById(R.id.etPrixSac);
        etVariation=(EditText)view.findViewById(R.id.etVariationPrix);
        etcommentaire=(EditText) view.findViewById(R.id.etcommentaire);
        circleImageView=(CircleImageView) view.findViewById(R.id.imagefs); // image plus button
        radioGroup=(RadioGroup)view.findViewById(R.id.imgfs_radio_group); // Radiobuton voir




        etDateColl=(EditText)view.findViewById(R.id.etDateColfs);     // Date collecte

        etlatitude=(EditText) view.findViewById(R.id.etSimbLatitude);
        etlongitude=(EditText) view.findViewById(R.id.etSimbLongitude);
        buttonGps=(Button) view.findViewById(R.id.btngpssimb);
        // Only the service is obtained here; location updates start later in configure_button,
        // called from onStart or the new-entry button.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        linearLayout1=(LinearLayout) view.findViewById(R.id.linearPoid23);
        linearLayout2= (LinearLayout) view.findViewById(R.id.linearProvenance);

        // The picker opens when the date field gains focus, not on click, so tapping a field that
        // already has focus does not reopen it.
        etDateColl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View vv, boolean hasFocus) {
                if(hasFocus){
                    calendar = Calendar.getInstance();
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    // A one-element array lets the anonymous listener store the text, since a
                    // captured local must be final.
                    final String[] date = {""};
                            datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DatePicker datePicker, int Annee, int Mois, int Jour) {
                                            // The picker reports months from 0, so one is added
                                            // before formatting.
                                            Mois=Mois+1;

                                            // A day or month below 10 gets a leading zero. This
                                            // gives dd/MM/yyyy of exactly 10 characters for a
                                            // four-digit year, which the validate button requires.
                                            // For example, day 5 with month index 2 gives "05/03/"
                                            // followed by the year.
                                            if(Mois>9) {
                                                if (Jour > 9) {
                                                    date[0] = Jour + "/"  + Mois + "/" + Annee;
                                                    etDateColl.setText(date[0]);
                                                } else {
                                                    date[0] = "0" + Jour + "/"  + Mois + "/" + Annee;
                                                    etDateColl.setText(date[0]);
                                                }
                                            }else {
                                                if (Jour > 9) {
                                                    date[0] = Jour + "/0" + Mois + "/" + Annee;
                                                    etDateColl.setText(date[0]);
                                                } else {
                                                    date[0] = "0" + Jour + "/0" + Mois + "/" + Annee;
                                                    etDateColl.setText(date[0]);
                                                }
                                            }
                                        }
                                    },
                                    year, month, dayOfMonth);
                            datePickerDialog.show();

                }

            }
        });


        /*****                   Spinner unite              *****/
        adapter2 = new ArrayAdapter<String>(context, R.layout.spinner_unite_layout, R.id.texSpinnerUnite, maConfig.listItemsUnite);
        // adapter2 wraps maConfig.listItemsUnite, so the list rebuilds below appear in the spinner
        // once the adapter is notified.
        adapter2.setDropDownViewResource(R.layout.spinner_unite_layout);
        spinnerUnite.setAdapter(adapter2);



        // With exactly one configured market, the market spinner is hidden and the market comes
        // from maConfig.MARCHES instead of a user choice. A non-numeric NBREMARCHE throws here.
        int NBREMARCHE2 = Integer.parseInt(maConfig.NBREMARCHE);
        if(NBREMARCHE2==1) {
                       linerSpinnermarche.setVisibility(View.GONE);

            // The markers "::" and "oda" are removed to leave the bare code; for instance
            // "12oda::" becomes "12".
            etMarche= maConfig.MARCHES.replaceAll("::","").replaceAll("oda","");

            // Columns 4 and 5 of the market row fill the coordinate fields, column 6 lists the
            // market's units and column 7 its products. If several rows come back, the last one
            // wins.
            final Cursor cc  = Main2Activity.databaseManager.getMarche(etMarche.trim());
            final Cursor cc1 = Main2Activity.databaseManager.getDataSelect("SELECT * FROM UNITE");
            String marUn="";
            while(cc.moveToNext()) {
                etlatitude.setText(cc.getString(5));
                etlongitude.setText(cc.getString(4));
                marUn=cc.getString(6);
                listproduits = cc.getString(7);
            }

            // When the market lists units, only UNITE rows are offered whose column 3 contains
            // maConfig.NAT and whose code followed by "::" occurs in that list. Otherwise every
            // UNITE row matching NAT is offered. Labels are "code name" and follow the
            // placeholder.
            if(!marUn.isEmpty()) {
                maConfig.listItemsUnite.clear();
                maConfig.listItemsUnite.add(getString(R.string.selectioner));
                int size1=cc1.getCount();
                if(size1>0) {

                    while (cc1.moveToNext()) {
                        if (cc1.getString(3).contains(maConfig.NAT)) {
                            if(marUn.contains(cc1.getString(1)+"::")) maConfig.listItemsUnite.add(cc1.getString(1)+" "+cc1.getString(2));
                        }

                    }

                    // The adapter is notified only when UNITE has rows; with an empty table the
                    // list holds just the placeholder.
                    adapter2.notifyDataSetChanged();
                }
            }
            else
            {

                maConfig.listItemsUnite.clear();
                maConfig.listItemsUnite.add(getString(R.string.selectioner));
                int size1=cc1.getCount();
                if(size1>0) {

                    while (cc1.moveToNext()) {
                        if (cc1.getString(3).contains(maConfig.NAT)) {
                            maConfig.listItemsUnite.add(cc1.getString(1)+" "+cc1.getString(2));
                        }
                    }

                    adapter2.notifyDataSetChanged();
                }

            }
            // Both cursors are closed here and not reused; the market listener queries again on
            // each choice.
            cc.close();
            cc1.close();

        }


        /*****                Spinner Marche         *****/
        adapter = new ArrayAdapter<String>(context, R.layout.spinner_marche_layout, R.id.texSpinnerMarche, maConfig.listItemsMarche);
        // adapter wraps maConfig.listItemsMarche, which onStart or BackTaskMarche fills.
        adapter.setDropDownViewResource(R.layout.spinner_marche_layout);
        spinnerMarche.setAdapter(adapter);

        // Choosing a market reloads its coordinates, its unit list and its product filter, using
        // the same rules as the single-market setup above.
        spinnerMarche.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // The unit list is emptied first, so choosing the placeholder leaves it empty
                // until another market is chosen.
                maConfig.listItemsUnite.clear();
                // An empty list has no entry at position, and get would throw.
                if(maConfig.listItemsMarche.size()!=0) {
                    etMarche = maConfig.listItemsMarche.get(position).trim();
                    // A label "code name" is split on spaces and "code" is kept; comparing it with
                    // the select string is how the placeholder is told apart.
                    String[] separated = etMarche.split(" ");
                    String tocode = separated[0];

                    if (!tocode.trim().equalsIgnoreCase(getString(R.string.select).trim())) {
                        etMarche = tocode.trim();

                        // Fresh cursors are opened for each selection, and both are closed at the
                        // end of the branch.
                        final Cursor cc = Main2Activity.databaseManager.getMarche(etMarche);
                        final Cursor cc1 = Main2Activity.databaseManager.getDataSelect("SELECT * FROM UNITE");


                        String marUn = "";
                        while (cc.moveToNext()) {
                            etlatitude.setText(cc.getString(5));
                            etlongitude.setText(cc.getString(4));
                            marUn = cc.getString(6);
                            listproduits = cc.getString(7);
                        }

                        // Same narrowing as in the single-market case: units must match NAT and,
                        // when column 6 is set, appear in it as the code plus "::".
                        if (!marUn.isEmpty()) {
                            maConfig.listItemsUnite.clear();
                            maConfig.listItemsUnite.add(getString(R.string.selectioner));
                            int size1 = cc1.getCount();
                            if (size1 > 0) {

                                while (cc1.moveToNext()) {
                                    if (cc1.getString(3).contains(maConfig.NAT)) {
                                        if(marUn.contains(cc1.getString(1)+"::")) maConfig.listItemsUnite.add(cc1.getString(1) + " " + cc1.getString(2));
                                    }

                                }

                                adapter2.notifyDataSetChanged();
                            }
                        } else {


                            maConfig.listItemsUnite.clear();
                            maConfig.listItemsUnite.add(getString(R.string.selectioner));
                            int size1 = cc1.getCount();
                            if (size1 > 0) {

                                while (cc1.moveToNext()) {
                                    if (cc1.getString(3).contains(maConfig.NAT)) {
                                        maConfig.listItemsUnite.add(cc1.getString(1) + " " + cc1.getString(2));
                                    }
                                }

                                adapter2.notifyDataSetChanged();
                            }

                        }
                        cc.close();
                        cc1.close();


                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });



        /*****                   Spinner Produit              *****/
        adapter1 = new ArrayAdapter<String>(context, R.layout.spinner_produit_layout, R.id.texSpinnerProduit, maConfig.listItemsProduit);
        // adapter1 shows product types and adapter11 shows sub-products; the product-type handler
        // rebuilds the sub-product list.
        adapter1.setDropDownViewResource(R.layout.spinner_produit_layout);
        spinnerProduit.setAdapter(adapter1);

        adapter11 = new ArrayAdapter<String>(context, R.layout.spinner_produit_layout1, R.id.texSpinnerProduit1, maConfig.listItemsProduit1);
        adapter11.setDropDownViewResource(R.layout.spinner_produit_layout1);
        spinnerProduit1.setAdapter(adapter11);


        // Builds the current month as year then month. The "dd-MM-yyyy" output is split on "-", so
        // element 1 is the month and element 2 the year; month 03 thus gives the year digits
        // followed by "03". getEquivalence uses this value to find this month's conversion for a
        // unit.
        final SimpleDateFormat mFormat1 = new SimpleDateFormat("dd-MM-yyyy");
        final  String received1 = mFormat1.format(new Date());
        final    String[] periode1=received1.split("-");
        final    String monthhh1 = periode1[1]; // mois
        final  String an1=periode1[2]; //ann

        final String moisEncours=an1+monthhh1;

        // Choosing a product type rebuilds the sub-product list from the local PRODUIT table, or
        // from the server when the table is empty.
        spinnerProduit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                etProduit = maConfig.listItemsProduit.get(position).trim();

                String[] separated = etProduit.split(" ");
                final String tocode = separated[0];


                // For the placeholder, etProduit keeps the whole label and the sub-product list is
                // left untouched.
                if(!tocode.trim().equalsIgnoreCase(getString(R.string.select).trim())){

                    etProduit=tocode;

                    // The sub-product list restarts with the placeholder before rows are added, so
                    // repeated choices do not pile up entries.
                    maConfig.listItemsProduit1.clear();
                    maConfig.listItemsProduit1.add(getString(R.string.selectioner));

                    final Cursor cc = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUIT");

                    int size = cc.getCount();
                    if(size>0) {
                        // listproduits comes from the last chosen market. When it is set, only
                        // PRODUIT rows of this type are kept whose code followed by "::" appears
                        // in it; otherwise every row of this type is kept.
                        if(!listproduits.isEmpty()){
                            while (cc.moveToNext()) {
                                if (cc.getString(3).equals(etProduit)) {
                                    if(listproduits.contains(cc.getString(1)+"::")) maConfig.listItemsProduit1.add(cc.getString(1) + " " + cc.getString(2));
                                }
                            }

                        }
                        else {
                            while (cc.moveToNext()) {
                                if (cc.getString(3).equals(etProduit)) {
                                    maConfig.listItemsProduit1.add(cc.getString(1) + " " + cc.getString(2));
                                }
                            }
                        }


                        adapter11.notifyDataSetChanged();
                    }

                    else {
                        // With an empty PRODUIT table the sub-products come from the server. The
                        // response handler appends them later, after the placeholder added above.
                        chargerProduit1();
                    }
                    cc.close();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spinnerProduit1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // etProduit1 takes the code of the chosen sub-product. For the placeholder it
                // keeps the whole label, which the validate button then compares with the select
                // string.
                etProduit1 = maConfig.listItemsProduit1.get(position).trim();

                String[] separated = etProduit1.split(" ");
                String tocode = separated[0];

                if(!tocode.trim().equalsIgnoreCase(getString(R.string.select).trim())){
                    etProduit1=tocode;

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });



        /***********************       GPS        ******************/


            listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Each fix overwrites both coordinate fields, replacing values loaded from the
                    // market row; the request reads these fields only when it is built.
                    etlongitude.setText(String.valueOf(location.getLatitude()));
                    etlatitude.setText(String.valueOf(location.getLongitude()));
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {


                    // When the GPS provider is turned off, the system location settings open so it
                    // can be turned back on.
                    Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(i);

                }


            };




        // Choosing a unit fills etPoid1, the weight of one unit, which the user cannot edit.
        spinnerUnite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                if(maConfig.listItemsUnite.size()!=0) {
                    // Same guard and code extraction as in the market handler.
                    etUnit = maConfig.listItemsUnite.get(position).trim();

                    String[] separated = etUnit.split(" ");
                    String tocode = separated[0];

                    if ((!tocode.trim().equalsIgnoreCase(getString(R.string.select).trim()))) {
                        etUnit = tocode.trim();

                        // The equivalence cursor is opened for every real unit, even KG, and
                        // closed at the end of this branch.
                        Cursor cc = Main2Activity.databaseManager.getEquivalence(moisEncours,etUnit);


                        // A unit code of "KG" (in any case) or "1" weighs 1.0 without any lookup.
                        if(etUnit.equalsIgnoreCase("KG") || etUnit.equalsIgnoreCase("1")){
                            etPoid1.setText("1.0");
                        }

                        else {
                            // maConfig.MODE selects the local equivalence table for the current
                            // month; otherwise equiva asks the server, which answers later.
                            if(maConfig.MODE) {


                                if (cc.getCount() > 0) {
                                    // With several rows, column 6 (equivalencekg) of the last row wins.
                                    while (cc.moveToNext()) {
                                        equivalence = cc.getString(6);
                                    }

                                    etPoid1.setText(equivalence);
                                } else {

                                    // Without a local equivalence, etPoid1 keeps its previous
                                    // value.
                                    Toast.makeText(context, R.string.pas_equiva_, Toast.LENGTH_LONG).show();
                                }

                            }else {
                                equiva();
                            }
                        }
                        cc.close();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });



        /******************   Animation        ****************/
        animationRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // The stored text is the localized label of the checked button. It is sent as "anim"
            // and must be non-empty for the validate button to proceed.
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // This will get the radiobutton that has changed in its check state
                switch (checkedId)
                {

                    case R.id.bon_radio_btna:
                        animation = getString(R.string.bon);
                        break;

                    case R.id.moyen_radio_btna:
                        animation = getString(R.string.moyen);
                        break;

                    case R.id.faible_radio_btna:
                        animation = getString(R.string.faible);
                        break;
                }
            }
        });




        /******************   Approx        ****************/
        approRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Same pattern for the supply level, which is sent as "appro".
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // This will get the radiobutton that has changed in its check state
                switch (checkedId)
                {

                    case R.id.bon_radio_btnap:
                        appro = getString(R.string.abondant);
                        break;

                    case R.id.moyen_radio_btnap:
                        appro = getString(R.string.moyen);
                        break;

                    case R.id.faible_radio_btnap:
                        appro = getString(R.string.rare);
                        break;
                }
            }
        });

        // The dialog cannot be dismissed by the user; registerCollecteA shows it, and the reply or
        // error handler hides it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        // Tapping the image opens the picker again to replace the photo.
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choisirimage();
            }
        });

        ///// Prise de photo
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The first option shows the image and opens the picker. Any other choice hides
                // the image and empties maphoto so no photo is sent, although the image view keeps
                // its picture.
                switch (i){
                    case R.id.objp_radio_btn1:
                        circleImageView.setVisibility(View.VISIBLE);
                        choisirimage();
                        break;
                    case R.id.objp_radio_btn2:
                        circleImageView.setVisibility(View.GONE);
                        maphoto="";
                        break;
                    default:
                        circleImageView.setVisibility(View.GONE);
                        maphoto="";
                        break;
                }
            }
        });

         /******************   BUTTONS        ****************/

        buttonNouvo.setOnClickListener(new View.OnClickListener() {
            // Starts an entry: the input fields are enabled and GPS is started again.
            @Override
            public void onClick(View v) {

                buttonValider.setEnabled(true);
                buttonAnnuler.setEnabled(true);

                etVariete.setEnabled(true);
                // etPoid1 stays disabled because it is filled only from the unit choice.
                etPoid1.setEnabled(false);
                etPoid2.setEnabled(true);
                etPoid3.setEnabled(true);
                etContsac.setEnabled(true);
                etPrixSac.setEnabled(true);
                etVariation.setEnabled(true);
                etProvenance.setEnabled(true);
                etDateColl.setEnabled(true);



                // Asks for location permission if needed; otherwise starts GPS updates.
                configure_button();
                buttonNouvo.setBackgroundResource(R.drawable.boutton_style_create);
            }
        });

        buttonAnnuler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancel only disables the inputs; the entered values and the GPS updates are
                // kept.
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


        // Checks run in order: required selections and ratings, placeholder choices, zero price,
        // then the date. Each failure shows a toast and sends nothing.
        buttonValider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Empty means never chosen. If etMarche or etProduit1 is left on its placeholder,
                // it holds that label and is caught by the select comparison below.
                if (etMarche.isEmpty() || etProduit.isEmpty() || etUnit.isEmpty()    || etReleve.isEmpty() || animation.isEmpty() || appro.isEmpty()){


                    Toast.makeText(context, R.string.remplir_champ, Toast.LENGTH_LONG).show();
                }

                else {

                    // When the extra weight block or the origin block is hidden, its fields are
                    // emptied so stale values are not sent.
                    if(linearLayout1.getVisibility()!=View.VISIBLE){
                        etPoid2.setText("");
                        etPoid3.setText("");
                    }
                    if(linearLayout2.getVisibility()!=View.VISIBLE){
                        etProvenance.setText("");
                        etVariete.setText("");
                    }

                    if (etMarche.trim().equalsIgnoreCase(getString(R.string.select).trim())
                            || etProduit1.trim().equalsIgnoreCase(getString(R.string.select).trim())) {
                        Toast.makeText(context, R.string.select_tt_param, Toast.LENGTH_LONG).show();
                    } else {

                        // Only the exact text "0" in both fields is refused; for example, "0.0" or
                        // an empty price passes this test.
                        if (etPrixSac.getText().toString().equalsIgnoreCase("0") && etVariation.getText().toString().equalsIgnoreCase("0")) {
                            Toast.makeText(context, getString(R.string.prix_zero), Toast.LENGTH_LONG).show();
                        }
                        else {
                            // An empty variation is sent as "0".
                            if (etVariation.getText().toString().isEmpty()) {

                                etVariation.setText("0");
                            }

                            /// Date de collecte
                            final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                            Date Datecollect = new Date();
                            try {
                                if(!etDateColl.getText().toString().equalsIgnoreCase("")) {
                                    // SimpleDateFormat is lenient by default, so an out-of-range
                                    // day or month rolls over into a later date instead of failing
                                    // to parse.
                                    Datecollect = sdf.parse(etDateColl.getText().toString());
                                } else {
                                    Toast.makeText(context, R.string.verify_date_format, Toast.LENGTH_LONG).show();
                                }
                            } catch (ParseException e){
                                Toast.makeText(context, R.string.verify_date_format, Toast.LENGTH_LONG).show();
                                return;
                            }
                            Date aujourdhui = new Date();

                        // The picker writes dd/MM/yyyy with zero padding, so a picked date is
                        // exactly 10 characters. A date after now is refused. When the field is
                        // empty, Datecollect stays at the current time and the length test alone
                        // rejects it; a date that cannot be parsed stops the send above.
                        if(etDateColl.getText().toString().length()==10 && !Datecollect.after(aujourdhui)) {
                            // Cleared before each send so this send may save an offline copy
                            // again.
                            dejaEnregistre=false;
                            registerCollecteA();
                        }
                            else {
                            Toast.makeText(context, R.string.verify_date_format, Toast.LENGTH_LONG).show();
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

    /**
     * Updates stop whenever the fragment is no longer visible; onStart restarts them through
     * configure_button.
     */
    @Override
    public void onStop() {
        super.onStop();
        locationManager.removeUpdates(listener);
    }

    @Override
    public void onStart() {

        // Runs on every start. Product types are reloaded each time, while markets are loaded only
        // when the shared list is empty.
        super.onStart();

        // Both tasks are built each time but run only when the local tables are empty; an
        // AsyncTask can be executed just once.
        BackTaskMarche backTaskMarche =new BackTaskMarche();
        BackTaskProduit backTaskProduit=new BackTaskProduit();

        // Requests location permission or restarts the GPS updates that onStop removed.
        configure_button();

        // The list is cleared just before the isEmpty tests below, so both tests succeed and
        // product types are rebuilt on every start.
        maConfig.listItemsProduit.clear();

            final Cursor cc = Main2Activity.databaseManager.getDataSelect("SELECT * FROM MARCHE");
            final Cursor cc1 = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUITTYPE");



            // Local data is used only when both MARCHE and PRODUITTYPE have rows; otherwise both
            // lists come from the server.
            if(cc.getCount()>0 && cc1.getCount()>0){
                // The market list survives across starts in maConfig, so it is built only when
                // empty and an existing market choice is not disturbed.
                if(maConfig.listItemsMarche.isEmpty()){
                    maConfig.listItemsMarche.add(getString(R.string.selectioner));
                    while(cc.moveToNext()) {
                        // Only markets whose column 3 equals maConfig.NAT are listed.
                        if(cc.getString(3).equalsIgnoreCase(maConfig.NAT)){


                        // Outside the COLL group every market of NAT is listed. In COLL, only
                        // markets whose code followed by "oda" occurs in MARCHES are listed.
                        if(!maConfig.GROUPE.equalsIgnoreCase("COLL"))
                            maConfig.listItemsMarche.add(cc.getString(1) + " " + cc.getString(2));
                        else {
                            if(maConfig.MARCHES.contains(cc.getString(1) + "oda")) {
                                maConfig.listItemsMarche.add(cc.getString(1) + " " + cc.getString(2));
                            }

                            // In COLL with a single market, its code and name are taken directly,
                            // matching the hidden spinner set up in onCreateView.
                            if (Integer.parseInt(maConfig.NBREMARCHE) == 1 ) {
                                if(maConfig.MARCHES.contains(cc.getString(1) + "oda")){
                                etMarche=cc.getString(1);
                                nomMarche=cc.getString(2);}
                            }

                        }
                        }

                    }
                    adapter.notifyDataSetChanged();
                }

                if(maConfig.listItemsProduit.isEmpty()){
                    maConfig.listItemsProduit.add(getString(R.string.selectioner));
                    // The sub-product list is reset to the placeholder as well, since it depends
                    // on the product type chosen next.
                    maConfig.listItemsProduit1.clear();
                    maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                    while(cc1.moveToNext()){
                        maConfig.listItemsProduit.add(cc1.getString(1) + " " + cc1.getString(2));
                    }


                    adapter1.notifyDataSetChanged();
                    adapter11.notifyDataSetChanged();
                }

            }  else{

                // Unlike the local path, this path resets the market list to the placeholder, so
                // the task's entries are not appended to an old list.
                if(!maConfig.listItemsMarche.isEmpty()) maConfig.listItemsMarche.clear();
                maConfig.listItemsMarche.add(getString(R.string.selectioner));
                // The task fetches the entries in the background and notifies again once it has
                // added them.
                backTaskMarche.execute();
                adapter.notifyDataSetChanged();

                if(maConfig.listItemsProduit.isEmpty()){
                     maConfig.listItemsProduit.add(getString(R.string.selectioner));
                    maConfig.listItemsProduit1.clear();
                    maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                    // execute queues on the default serial executor, so the product request starts
                    // after the market task finishes.
                    backTaskProduit.execute();
                    adapter1.notifyDataSetChanged();
                    adapter11.notifyDataSetChanged();
                }

            }
            // The cursors are closed on both paths; the tasks do not use them.
            cc.close();
            cc1.close();

    }

    /**
     * Guarded by isShowing so a second call does nothing; hideDialog below works the same way.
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
     * Fetches the sub-products of etProduit, sent as "natProd", from URL_PRODUITPINNER1 and
     * appends them after the placeholder. In a French locale the label comes from "ch2", in any
     * other from "ch3". An empty reply clears etProduit1 instead.
     */
    private void chargerProduit1(){

        // Volley delivers the response on the main thread, so the shared list can be changed
        // directly.
        StringRequest postRequest = new StringRequest(Request.Method.POST, maConfig.URL_PRODUITPINNER1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    //Initialisation du tableau JSONArray
                    final JSONArray T = new JSONArray(response);


                    // An empty array clears etProduit1, leaving only the placeholder entry in the
                    // list.
                    if(T.length()==0) {

                        etProduit1 = "";

                    }else {

                        // These labels use two spaces, but the sub-product handler splits on one
                        // space, so element 0 is still the code; for instance "45  Name" gives
                        // "45".
                        for (int n = 0; n < T.length(); n++) {

                            final JSONObject J = T.getJSONObject(n);

                            // The device language picks the label field: "ch2" for French, "ch3"
                            // for any other language.
                            if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")){
                                maConfig.listItemsProduit1.add(J.getString("ch1") + "  " + J.get("ch2"));
                            }
                            else {
                                maConfig.listItemsProduit1.add(J.getString("ch1") + "  " + J.get("ch3"));
                            }

                        }

                        adapter11.notifyDataSetChanged();

                    }

                } catch (JSONException e) {
                    // An unparsable reply adds nothing and shows nothing.
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // The error is reported only when nothing was appended, that is, when the list
                // holds just the placeholder.
                if(maConfig.listItemsProduit1.size()==1) {
                    Toast.makeText(context, R.string.error_produit, Toast.LENGTH_LONG).show();
                    etProduit1 = "";
                }
            }
        })

        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();

                // Volley calls getParams when it builds the body, so natProd is the etProduit
                // value at that moment.
                params.put("natProd", etProduit);

                return params;
            }
        };
        // Queued under the tag "register", which the other requests here share.
        AppSingleton.getInstance(context).addToRequestQueue(postRequest, "register");
    }

    /**
     * Asks URL_ETALONNAGE2 for the weight of one etUnit of etProduit1 in etMarche. "erreur" in
     * "ch1" falls back to 1.0, and a network error clears etPoid1.
     */
    private void equiva(){

        // The reply is a JSON array whose first object holds the weight in "ch1".
        StringRequest postRequest = new StringRequest(Request.Method.POST, maConfig.URL_ETALONNAGE2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    //Initialisation du tableau JSONArray
                    final JSONArray T = new JSONArray(response);


                    // An empty array changes nothing, so etPoid1 keeps its previous value.
                    if(T.length()!=0) {

                        // only the first entry carries the equivalence
                        final JSONObject J = T.getJSONObject(0);

                        String ko=J.getString("ch1");
                        if(ko.equalsIgnoreCase("erreur")){
                            Toast.makeText(context, R.string.pas_equiva_, Toast.LENGTH_LONG).show();
                            etPoid1.setText("1.0");
                        }
                        else {
                            // The server text is shown as it is, without checking that it is a
                            // number.
                            etPoid1.setText(ko);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                // Cleared so that no weight from an earlier unit is sent.
                etPoid1.setText("");
            }
        })

        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();

                params.put("unite", etUnit);
                // The country is the fixed value "BF"; market, product and unit come from the
                // current choices.
                params.put("pays", "BF");
                params.put("marche", etMarche);
                params.put("produit", etProduit1);

                return params;
            }
        };
        AppSingleton.getInstance(context).addToRequestQueue(postRequest, "register");
    }




    /**
     * Posts the current record to URL_FOR_COLLA, and "ch1" in the reply's first object decides the
     * outcome. SUCCESS clears the form, while ERREUR and ERREUR2 show a message. Anything else, an
     * unreadable reply or a network error saves the record locally through insertCollecteA, unless
     * dejaEnregistre is already set.
     */
    private void registerCollecteA() {
        // Emptied so a code from an earlier send cannot steer this one.
        result="";

        // The modal dialog blocks a second tap on validate until a reply or an error arrives.
        progressDialog.setMessage("Envoi ....");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST, maConfig.URL_FOR_COLLA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();

                try {
                    //Initialisation du tableau JSONArray
                    final JSONArray  T = new JSONArray(response);
                    // Only the first object is read. An empty array throws here, and the catch
                    // block then handles the send with result still empty.
                    final JSONObject J = T.getJSONObject(0);

                    result = J.getString("ch1");

                    // Selections, ratings and coordinates are kept for the next entry; only the
                    // measured values, comment, date and photo are reset.
                    if (result.equalsIgnoreCase("SUCCESS")) {

                        Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();

                        etProvenance.setText("");
                        etVariete.setText("");
                        etPoid1.setText("1.0");
                        etPoid2.setText("0.0");
                        etPoid3.setText("0.0");
                        etContsac.setText("0");
                        etVariation.setText("");
                        circleImageView.setImageResource(R.drawable.ic_image_black_24dp);
                        maphoto="";
                        etDateColl.setText("");
                        etPrixSac.setText("0");
                        etcommentaire.setText("");

                        result="";

                    }

                    else if(!dejaEnregistre) {
                        // ERREUR is reported as a connection error and ERREUR2 as a product
                        // already recorded; neither saves a local copy.
                        if (result.equalsIgnoreCase("ERREUR")) {
                            Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                        }
                        else if (result.equalsIgnoreCase("ERREUR2")) {
                            Toasty.error(context,  getString(R.string.produitdejaok), Toast.LENGTH_LONG, true).show();
                        }
                        else {
                            // A local row needs the product, unit and market codes; without them
                            // only an error is shown.
                            if(etProduit1.isEmpty() || etUnit.isEmpty() || etMarche.isEmpty()) {
                                Toasty.error(context,  getString(R.string.errorEnregOffline), Toast.LENGTH_LONG, true).show();
                            }
                            else {

                                // The stored values match the POST fields, except that the photo,
                                // the operator code and the fixed estimstock and causvar values
                                // are not passed.
                                Main2Activity.databaseManager.insertCollecteA(etProduit1,etUnit, etMarche,etReleve,etVariete.getText().toString(),etPrixSac.getText().toString(),etPoid1.getText().toString(),etPoid2.getText().toString(),etPoid3.getText().toString(),etContsac.getText().toString(),etVariation.getText().toString(),etProvenance.getText().toString(),animation,appro,etlongitude.getText().toString(),etlatitude.getText().toString(),etcommentaire.getText().toString(),etDateColl.getText().toString());
                                Toasty.warning(context, getString(R.string.requete_offline_ok), Toast.LENGTH_LONG, true).show();

                                // Prevents a second local insert for this send.
                                dejaEnregistre=true;

                                etProvenance.setText("");
                                etVariete.setText("");
                                etPoid1.setText("1.0");
                                etPoid2.setText("0.0");
                                etPoid3.setText("0.0");
                                etContsac.setText("0");
                                etVariation.setText("");
                                etDateColl.setText("");
                                etPrixSac.setText("0");
                                etcommentaire.setText("");

                                result="";
                                circleImageView.setImageResource(R.drawable.ic_image_black_24dp);
                                maphoto="";
                                hideDialog();
                            }

                        }
                    }

                } catch (JSONException e) {
                    // Reached for a non-JSON body, an empty array or a missing "ch1". result is
                    // then normally empty, so with a complete selection the record is saved
                    // locally.
                    e.printStackTrace();
                    if (result.equalsIgnoreCase("SUCCESS")) {

                        Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();

                        etProvenance.setText("");
                        etVariete.setText("");
                        etPoid1.setText("1.0");
                        etPoid2.setText("0");
                        etPoid3.setText("0");
                        etContsac.setText("0");
                        etVariation.setText("");
                        etDateColl.setText("");
                        etPrixSac.setText("0");
                        etcommentaire.setText("");

                        result="";
                        circleImageView.setImageResource(R.drawable.ic_image_black_24dp);
                        maphoto="";

                    }
                    else if(!dejaEnregistre) {
                        if (result.equalsIgnoreCase("ERREUR")) {
                            Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                        }
                        else if (result.equalsIgnoreCase("ERREUR2")) {
                            Toasty.error(context,  getString(R.string.produitdejaok), Toast.LENGTH_LONG, true).show();
                        }
                        else {
                            if(etProduit1.isEmpty() || etUnit.isEmpty() || etMarche.isEmpty()) {
                                Toasty.error(context,  getString(R.string.errorEnregOffline), Toast.LENGTH_LONG, true).show();
                            }
                            else {

                                Main2Activity.databaseManager.insertCollecteA(etProduit1,etUnit, etMarche,etReleve,etVariete.getText().toString(),etPrixSac.getText().toString(),etPoid1.getText().toString(),etPoid2.getText().toString(),etPoid3.getText().toString(),etContsac.getText().toString(),etVariation.getText().toString(),etProvenance.getText().toString(),animation,appro,etlongitude.getText().toString(),etlatitude.getText().toString(),etcommentaire.getText().toString(),etDateColl.getText().toString());
                                Toasty.warning(context,  getString(R.string.requete_offline_ok), Toast.LENGTH_LONG, true).show();
                                dejaEnregistre=true;
                                etProvenance.setText("");
                                etVariete.setText("");
                                etPoid1.setText("1.0");
                                etPoid2.setText("0.0");
                                etPoid3.setText("0.0");
                                etContsac.setText("0");
                                etVariation.setText("");
                                etDateColl.setText("");
                                etPrixSac.setText("0");
                                etcommentaire.setText("");

                                result="";
                                circleImageView.setImageResource(R.drawable.ic_image_black_24dp);
                                maphoto="";
                                hideDialog();
                            }

                        }
                    }

                }
            }
        },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A timeout or connection failure lands here. Since result was emptied
                        // when the send began, this normally takes the offline branch below.
                        hideDialog();

                        if (result.equalsIgnoreCase("SUCCESS")) {

                            Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();

                            etProvenance.setText("");
                            etVariete.setText("");
                            etPoid1.setText("1.0");
                            etPoid2.setText("0");
                            etPoid3.setText("0");
                            etContsac.setText("0");
                            etVariation.setText("");
                            etDateColl.setText("");
                            etPrixSac.setText("0");
                            etcommentaire.setText("");

                            result="";
                            circleImageView.setImageResource(R.drawable.ic_image_black_24dp);
                            maphoto="";

                            hideDialog();
                        }

                        else if(!dejaEnregistre) {
                            if (result.equalsIgnoreCase("ERREUR")) {
                                Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                            }
                            else if (result.equalsIgnoreCase("ERREUR2")) {
                                Toasty.error(context,  getString(R.string.produitdejaok), Toast.LENGTH_LONG, true).show();
                            }
                            else {
                                if(etProduit1.isEmpty() || etUnit.isEmpty() || etMarche.isEmpty()) {
                                    Toasty.error(context,  getString(R.string.errorEnregOffline), Toast.LENGTH_LONG, true).show();
                                }
                                else {

                                    Main2Activity.databaseManager.insertCollecteA(etProduit1,etUnit, etMarche,etReleve,etVariete.getText().toString(),etPrixSac.getText().toString(),etPoid1.getText().toString(),etPoid2.getText().toString(),etPoid3.getText().toString(),etContsac.getText().toString(),etVariation.getText().toString(),etProvenance.getText().toString(),animation,appro,etlongitude.getText().toString(),etlatitude.getText().toString(),etcommentaire.getText().toString(),etDateColl.getText().toString());
                                    Toasty.warning(context,  getString(R.string.requete_offline_ok), Toast.LENGTH_LONG, true).show();

                                    dejaEnregistre=true;
                                    etProvenance.setText("");
                                    etVariete.setText("");
                                    etPoid1.setText("1.0");
                                    etPoid2.setText("0.0");
                                    etPoid3.setText("0.0");
                                    etContsac.setText("0");
                                    etVariation.setText("");
                                    etDateColl.setText("");
                                    etPrixSac.setText("0");
                                    etcommentaire.setText("");


                                    result="";
                                    circleImageView.setImageResource(R.drawable.ic_image_black_24dp);
                                    maphoto="";
                                    hideDialog();
                                }

                            }
                        }
                    }
                }

        ){

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Read when Volley builds the body, so these are the field values at send time.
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
                params.put("varprix",etVariation.getText().toString());
                params.put("prov", etProvenance.getText().toString());
                params.put("anim",animation);
                params.put("appro",appro);
                params.put("estimstock","0");
                params.put("causvar","???");
                // coordx is taken from the longitude field and coordy from the latitude field.
                params.put("coordx", etlongitude.getText().toString());
                params.put("coordy", etlatitude.getText().toString());
                params.put("oper_dc", maConfig.CODEENQUE);
                // Base64 of the picked JPEG, or empty when no photo was chosen or it was removed.
                params.put("photo", maphoto);
                params.put("commentaire", etcommentaire.getText().toString());
                params.put("datecoll", etDateColl.getText().toString());

                return params;
            }

        };

        // Zero retries: a send that times out after MY_SOCKET_TIMEOUT_MS is not repeated and goes
        // straight to the error listener.
        strReq.setRetryPolicy(new DefaultRetryPolicy(maConfig.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(strReq, "register");

    }


    /****** GPS *****/

   @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch(requestCode){
            // Code 10 is the one sent by configure_button, which is tried again once fine location
            // is granted.
            case 10:
                // Checked again here rather than read from grantResults, so granting only coarse
                // location does not start GPS.
                if (ActivityCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    configure_button();
                }
                break;
            default:
                break;
        }
    }

/**
 * Starts GPS updates if fine location is held. Otherwise, on API 23 and above, it
 * asks for the permissions with request code 10 and returns, and the result handler calls back
 * here with that code. Below API 23 it returns without updates.
 */
void configure_button(){
        if (ActivityCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // ask for the missing permissions; onRequestPermissionsResult calls back here
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                requestPermissions(new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.INTERNET}
            ,10);}
            return;
        }
        // The "gps" provider reports at most every 5000 ms with no minimum distance. Calling again
        // with the same listener replaces the earlier request rather than adding a second one.
        locationManager.requestLocationUpdates("gps",5000,0,listener);
}

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data){

        // A cancelled picker returns no data, and the previous photo stays.
        if (data == null) {
            return;
        }

        // The request code is not checked; any result carrying a URI is treated as the picked
        // image.
        if (data.getData() == null) {
            return;
        }
        Uri path = data.getData();
        try {
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), path);
            // Scaled to 528 by 980 pixels whatever the original aspect ratio.
            bitmapR=Bitmap.createScaledBitmap(bitmap, 528, 980, true);
            circleImageView.setImageBitmap(bitmapR);

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }


        // Reached only after a successful decode; on IOException, maphoto keeps its previous
        // value.
        maphoto=getString(bitmapR);
    }


    /**
     * Overloads Fragment.getString(int): this version encodes a bitmap as JPEG at quality 100 and
     * returns it as Base64.
     */
    public String getString(Bitmap bitmap){
        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,100,byteArrayOutputStream);
        byte[] imageBytes=byteArrayOutputStream.toByteArray();
        // Base64.DEFAULT inserts line breaks into the output, and these are part of the sent photo
        // parameter.
        return  Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    private void choisirimage(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Uses request code 1; the chosen image arrives in onActivityResult.
        startActivityForResult(Intent.createChooser(intent,"Choisir image"),1);
    }

    /**
     * Posts to URL_UNITESPINNER and appends to the shared unit list the units whose "ch4" contains
     * NAT, or all units in the SUT group. It writes that list from the worker thread and does not
     * notify adapter2.
     */
    private class BackTaskUnite extends AsyncTask<Void,Void,Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String dat0="";
            BufferedReader reader;
            HttpResponse response=null;
            // A new client is created for each run and shut down in the finally block whatever the
            // outcome.
            HttpClient httpClient = new DefaultHttpClient();

            try{

                HttpPost httpPost = new HttpPost(maConfig.URL_UNITESPINNER);

                response=httpClient.execute(httpPost);

                // STATUT lives in maConfig, so each task overwrites the status of the others.
                maConfig.STATUT=response.getStatusLine().getStatusCode();

                // Only a 200 reply is read; otherwise dat0 stays empty.
                if(maConfig.STATUT==200) {
                    HttpEntity httpEntity = response.getEntity();
                    InputStream is = httpEntity.getContent();
                    try {
                        reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        String ligne = "";

                        // readLine drops line breaks, so the body is joined into one string.
                        while ((ligne = reader.readLine()) != null) {

                            dat0 += ligne;

                        }
                    } finally {
                        is.close();
                    }

                }

                else {
                    if (maConfig.STATUT==500 || maConfig.STATUT==503)
                    { }else {
                        final int gg = maConfig.STATUT;
                    }
                }


            }


            catch (IOException e1) {
                e1.printStackTrace();
            }
            finally {
                httpClient.getConnectionManager().shutdown();
            }

            // An empty dat0 is not valid JSON and throws here, so a failed request adds nothing.
            try {

                //Initialisation du tableau JSONArray
                JSONArray T = new JSONArray(dat0 );

                // Both an empty array and a non-200 status add nothing.
                if (T.length() == 0 || maConfig.STATUT!=200){

                }
                else {

                    //Initialisation de JSONObject
                    for (int n = 0; n < T.length(); n++) {
                        JSONObject J = T.getJSONObject(n);

                        if(J.getString("ch4").contains(maConfig.NAT) || maConfig.GROUPE.equalsIgnoreCase("SUT")) {
                            maConfig.listItemsUnite.add(J.getString("ch1") + " " + J.getString("ch2"));
                        }
                    }
                }

            }
            catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {


            // Every status except 500, 503 and 504 is reset to 200.
            if(maConfig.STATUT==500 || maConfig.STATUT==504 || maConfig.STATUT==503) {

            }else {
                maConfig.STATUT =200;
            }

        }
    }

    /**
     * Posts to URL_MARCHESPINNER on a worker thread and collects matching market labels in items.
     * onPostExecute then appends them to the shared market list and, for a single configured
     * market, sets etMarche and nomMarche.
     */
    private class BackTaskMarche extends AsyncTask<Void,Void,Void> {
        // Filled on the worker thread and handed to the shared list in onPostExecute.
        private final ArrayList<String> items = new ArrayList<String>();
        /**
         * code and nom stay null unless a single allowed market was found.
         */
        private String code = null, nom = null;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String dat0="";
            BufferedReader reader;
            HttpResponse response=null;
            HttpClient httpClient = new DefaultHttpClient();

            try{

                HttpPost httpPost = new HttpPost(maConfig.URL_MARCHESPINNER);

                response=httpClient.execute(httpPost);

                maConfig.STATUT=response.getStatusLine().getStatusCode();

                if(maConfig.STATUT==200) {
                    HttpEntity httpEntity = response.getEntity();
                    InputStream is = httpEntity.getContent();
                    try {
                        reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        String ligne = "";

                        while ((ligne = reader.readLine()) != null) {

                            dat0 += ligne;

                        }
                    } finally {
                        is.close();
                    }

                }

                else {
                    if (maConfig.STATUT==500 || maConfig.STATUT==503)
                    { }else {
                        final int gg = maConfig.STATUT;
                    }
                }


            }


            catch (IOException e1) {
                e1.printStackTrace();
            }
            finally {
                httpClient.getConnectionManager().shutdown();
            }

            try {

                //Initialisation du tableau JSONArray
                JSONArray T = new JSONArray(dat0 );

                if (T.length() == 0 || maConfig.STATUT!=200){


                }
                else {

                    //Initialisation de JSONObject
                    for (int n = 0; n < T.length(); n++) {
                        JSONObject J = T.getJSONObject(n);

                        // Field "ch8" must equal NAT. The COLL and single-market rules are the
                        // same as on the local path in onStart.
                        if(J.getString("ch8").equalsIgnoreCase(maConfig.NAT)) {
                            if(!maConfig.GROUPE.equalsIgnoreCase("COLL"))
                                items.add(J.getString("ch1") + " " + J.getString("ch2"));
                            else {
                                if(maConfig.MARCHES.contains(J.getString("ch1") + "oda")) {
                                    items.add(J.getString("ch1") + " " + J.getString("ch2"));
                                }

                                if (Integer.parseInt(maConfig.NBREMARCHE) == 1 ) {
                                    if(maConfig.MARCHES.contains(J.getString("ch1") + "oda")){
                                        code=J.getString("ch1");
                                        nom=J.getString("ch2");
                                        }
                                }

                            }
                        }
                    }
                }

            }
            catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {


            if(maConfig.STATUT==500 || maConfig.STATUT==504 || maConfig.STATUT==503) {

            }else {
                maConfig.STATUT =200;
            }

            // Runs on the main thread and appends after the placeholder that onStart put in the
            // list.
            maConfig.listItemsMarche.addAll(items);
            // If several markets match, the last one read wins.
            if(code!=null) {
                etMarche=code;
                nomMarche=nom;
            }
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Posts to URL_PRODUITPINNER, then on the main thread appends product type labels to the
     * shared list and notifies adapter1.
     */
    private class BackTaskProduit extends AsyncTask<Void,Void,Void> {
        // Filled on the worker thread and handed to the shared list in onPostExecute.
        private final ArrayList<String> items = new ArrayList<String>();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String dat0="";
            BufferedReader reader;
            HttpResponse response=null;
            HttpClient httpClient = new DefaultHttpClient();

            try{

                HttpPost httpPost = new HttpPost(maConfig.URL_PRODUITPINNER);

                response=httpClient.execute(httpPost);

                maConfig.STATUT=response.getStatusLine().getStatusCode();

                if(maConfig.STATUT==200) {
                    HttpEntity httpEntity = response.getEntity();
                    InputStream is = httpEntity.getContent();
                    try {
                        reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        String ligne = "";

                        while ((ligne = reader.readLine()) != null) {

                            dat0 += ligne;

                        }
                    } finally {
                        is.close();
                    }

                }

                else {
                    if (maConfig.STATUT==500 || maConfig.STATUT==503)
                    { }else {
                        final int gg = maConfig.STATUT;
                    }
                }


            }


            catch (IOException e1) {
                e1.printStackTrace();
            }
            finally {
                httpClient.getConnectionManager().shutdown();
            }

            try {

                //Initialisation du tableau JSONArray
                JSONArray T = new JSONArray(dat0 );

                if (T.length() == 0 || maConfig.STATUT!=200){


                }
                else {

                    //Initialisation de JSONObject
                    for (int n = 0; n < T.length(); n++) {
                        JSONObject J = T.getJSONObject(n);

                        // Same language rule as in chargerProduit1, but the label uses a single
                        // space.
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")){
                            items.add(J.getString("ch1") + " " + J.get("ch2"));
                        }
                        else {
                            items.add(J.getString("ch1") + " " + J.get("ch3"));
                        }
                    }
                }

            }
            catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {


            if(maConfig.STATUT==500 || maConfig.STATUT==504 || maConfig.STATUT==503) {

            }else {
                maConfig.STATUT =200;
            }

            // Appended after the placeholder added in onStart; after an error, only the
            // placeholder remains.
            maConfig.listItemsProduit.addAll(items);
            adapter1.notifyDataSetChanged();

        }
    }

}
