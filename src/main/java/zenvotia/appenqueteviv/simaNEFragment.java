/*
 * Collects one market price record per submission. The user picks a market, a product type, a
 * product and a unit, then fills weights, prices and two ratings; the record is posted to the
 * server, or stored locally when the reply code is not recognised or the request fails. The picker
 * lists are static lists on maConfig that the adapters built in onCreateView wrap directly.
 * onStart fills them from the local MARCHE and PRODUITTYPE tables, or from the server through
 * BackTaskMarche and BackTaskProduit when either table is empty. Choosing a market narrows the
 * units and sets listproduits, which narrows the products offered once a type is chosen. The
 * chosen codes sit in etMarche, etProduit, etProduit1 and etUnit, and registerCollecteA sends them
 * with the form fields.
 */
package zenvotia.appenqueteviv;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.support.annotation.IdRes;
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
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class simaNEFragment extends Fragment {
    CircleImageView circleImageView;
    Bitmap bitmap;
    Bitmap bitmapR;
    EditText etPoid2;
    EditText etPoid3;
    EditText etContsac;
    private ArrayList<CountryItem> mCountryList;
    Button bouttonModif;
    Button buttonNouvo;
    Button buttonAnnuler;
    Button buttonValider;
    EditText etProvenance;
    EditText etVariete;
    EditText etPoid1;
    EditText etPrixSac;
    EditText etlatitude, etlongitude;
    EditText etDateColl;
    Spinner spinnerMarche;
    Spinner spinnerProduit;
    Spinner spinnerProduit1;
    Spinner spinnerUnite;
    EditText etVariation;
    EditText etcommentaire;
    Context context;
    /**
     * Reply code of the latest submission, read from the ch1 field of the first element of the
     * server's JSON array. registerCollecteA clears it before each send, and every branch that
     * resets the form clears it again.
     */
    String result = "";
    ProgressDialog progressDialog;
    /**
     * Set once registerCollecteA has stored a record locally, and cleared by Valider just before
     * each send. While it is set, the non-SUCCESS branches of the reply handlers show nothing and
     * store nothing, so one submission is stored locally at most once.
     */
    boolean dejaEnregistre = false;
    /**
     * Code of the chosen market: the first space-separated token of the market spinner entry, or
     * in single-market mode the code taken from maConfig.MARCHES. It keys the market row lookup
     * and is sent as id_market.
     */
    String etMarche = "";
    /**
     * etProduit holds the product type code and feeds chargerProduit1 as natProd. etProduit1 holds
     * the product code that is sent as id_produit and passed to equiva.
     */
    String etProduit = "", etProduit1 = "";
    /**
     * Unit code, the first token of the chosen unit entry. It selects the weight equivalence and
     * is sent as id_umls.
     */
    String etUnit = "";
    /**
     * Fixed at "1" in this class; it is sent as id_releves and stored with local records.
     */
    String etReleve = "1";
    String etPaysori;
    String nomMarche = "";
    RadioGroup radioGroup;
    RadioGroup approRadioGroup;
    RadioGroup animationRadioGroup;
    /**
     * Label chosen in the animation radio group. Valider refuses to send while it is empty, so a
     * choice in the group is required.
     */
    String animation = "";
    /**
     * Label chosen in the supply radio group, with the same required-before-send rule as
     * animation.
     */
    String appro = "";
    /**
     * Last weight equivalence read from the local table for the chosen unit. In offline mode it is
     * copied into etPoid1.
     */
    String equivalence = " ";
    /**
     * Base64 JPEG text of the chosen photo, sent as the photo parameter. It is empty when no photo
     * is chosen, when the second photo option is checked, and after every form reset.
     */
    String maphoto = "";
    /**
     * Product codes allowed at the chosen market, read from column 7 of its row and matched as the
     * code followed by "::". When it is empty, every product of the chosen type is offered.
     */
    String listproduits="";
    /**
     * linearLayout1 and linearLayout2 are the second-and-third-weight and provenance sections.
     * When both are hidden, Valider blanks their fields before sending.
     */
    LinearLayout linearLayout1, linearLayout2, linerSpinnermarche;
    /**
     * adapter wraps the markets, adapter1 the product types, adapter2 the units and adapter11 the
     * products. Each wraps a shared maConfig list, so code that changes a list must call that
     * adapter's notifyDataSetChanged to refresh its spinner.
     */
    ArrayAdapter<String> adapter, adapter1, adapter2, adapter11;
    private LocationListener listener;
    private LocationManager locationManager;
    DatePickerDialog datePickerDialog;
    Calendar calendar;
    /**
     * Today's date, read each time the date field gains focus, used as the date picker's starting
     * value.
     */
    int month, year, dayOfMonth;
    Button b;


    /**
     * Finds every view and binds the four spinners to the shared maConfig lists. In single-market
     * mode it also preselects the market, its coordinates and its units. It then wires all
     * listeners, while the market and product type lists are filled later by onStart.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_sima_ne, container, false);
        context = rootView.getContext();

        buttonNouvo = rootView.findViewById(R.id.btnNouvo);
        buttonAnnuler = rootView.findViewById(R.id.btnAnnuler);
        buttonValider = rootView.findViewById(R.id.btnValider);
        linerSpinnermarche = rootView.findViewById(R.id.linearspinnermarche);
        animationRadioGroup = rootView.findViewById(R.id.animation_radio_group);
        approRadioGroup = rootView.findViewById(R.id.appro_radio_group);
        spinnerMarche = rootView.findViewById(R.id.etMarche);
        spinnerProduit = rootView.findViewById(R.id.etIdProduit);
        spinnerProduit1 = rootView.findViewById(R.id.spinner_Produit11);
        spinnerUnite = rootView.findViewById(R.id.etUnite);
        etProvenance = rootView.findViewById(R.id.etSource);
        etVariete = rootView.findViewById(R.id.etVariete);
        etPoid1 = rootView.findViewById(R.id.etpoid1);
        etPoid2 = rootView.findViewById(R.id.etpoid2);
        etPoid3 = rootView.findViewById(R.id.etpoid3);
        etContsac = rootView.findViewById(R.id.etContenanSac);
        etPrixSac = rootView.findViewById(R.id.etPrixSac);
        etVariation = rootView.findViewById(R.id.etVariationPrix);
        etcommentaire = rootView.findViewById(R.id.etcommentaire);
        etDateColl= rootView.findViewById(R.id.etDateColfs);
        etlatitude = rootView.findViewById(R.id.etSimbLatitude);
        etlongitude = rootView.findViewById(R.id.etSimbLongitude);
        circleImageView = rootView.findViewById(R.id.imagefs);
        radioGroup = rootView.findViewById(R.id.imgfs_radio_group);
        b = rootView.findViewById(R.id.btngpssimb);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        linearLayout1 = rootView.findViewById(R.id.linearPoid23);
        linearLayout2 = rootView.findViewById(R.id.linearProvenance);


        // The unit adapter is set up before the single-market block so that block's
        // notifyDataSetChanged calls have an adapter to refresh.
        adapter2 = new ArrayAdapter<String>(context,R.layout.spinner_unite_layout,R.id.texSpinnerUnite,maConfig.listItemsUnite);
        adapter2.setDropDownViewResource(R.layout.spinner_unite_layout);
        spinnerUnite.setAdapter(adapter2);

        // NBREMARCHE must hold an integer text. With one market the spinner is hidden and the code
        // comes from MARCHES with every "::" and "oda" removed. For example, "M12oda::" becomes
        // "M12oda" and then "M12".
        if (Integer.parseInt(maConfig.NBREMARCHE) == 1) {
            linerSpinnermarche.setVisibility(View.GONE);
            String hh = maConfig.MARCHES.replaceAll("::", "").replaceAll("oda", "");
            Cursor cursor = Main2Activity.databaseManager.getMarche(hh.trim());
            // All unit rows, filtered below by country: column 1 holds the code, column 2 the name
            // and column 3 the country codes matched against NAT.
            Cursor cursorUnite = Main2Activity.databaseManager.getDataSelect("SELECT * FROM UNITE");
            String listeUnites = "";
            // Columns 4 and 5 of the market row hold the latitude and longitude, column 6 the unit
            // codes and column 7 the product codes. If several rows match, the last one wins.
            while (cursor.moveToNext()) {
                etlatitude.setText(cursor.getString(4));
                etlongitude.setText(cursor.getString(5));
                listeUnites = cursor.getString(6);
                listproduits=cursor.getString(7);
            }
            cursor.close();
            etMarche = hh;
            // With a unit list on the market row, a unit is offered only if its country column
            // contains NAT and its code followed by "::" appears in that list. With an empty list,
            // every unit of the country is offered. The list is cleared and refilled in place, so
            // adapter2 sees the change, and each entry reads "code name".
            if (!listeUnites.isEmpty()) {
                maConfig.listItemsUnite.clear();
                maConfig.listItemsUnite.add(getString(R.string.selectioner));
                if (cursorUnite.getCount() > 0) {
                    while (cursorUnite.moveToNext()) {
                        if ((cursorUnite.getString(3).contains(maConfig.NAT) && listeUnites.contains(cursorUnite.getString(1) + "::"))) {
                            maConfig.listItemsUnite.add(cursorUnite.getString(1) + " " + cursorUnite.getString(2));
                        }
                    }
                    adapter2.notifyDataSetChanged();
                }
            } else {
                maConfig.listItemsUnite.clear();
                maConfig.listItemsUnite.add(getString(R.string.selectioner));
                if (cursorUnite.getCount() > 0) {
                    while (cursorUnite.moveToNext()) {
                        if ((cursorUnite.getString(3).contains(maConfig.NAT))) {
                            maConfig.listItemsUnite.add(cursorUnite.getString(1) + " " + cursorUnite.getString(2));
                        }
                    }
                    adapter2.notifyDataSetChanged();
                }
            }
            cursorUnite.close();
        }
        // The market adapter wraps maConfig.listItemsMarche. onStart or BackTaskMarche fills that
        // list after the view exists and then notifies this adapter.
        adapter = new ArrayAdapter<String>(context,R.layout.spinner_marche_layout,R.id.texSpinnerMarche,maConfig.listItemsMarche);
        adapter.setDropDownViewResource(R.layout.spinner_marche_layout);
        spinnerMarche.setAdapter(adapter);

        // Fires on every market choice, including the spinner's initial selection of position 0.
        // The unit list is emptied before anything else, and entries read "code name". For
        // example, "M12 Central" gives the code "M12". For the placeholder entry, etMarche keeps
        // the whole trimmed entry text and the lookup below is skipped.
        spinnerMarche.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                maConfig.listItemsUnite.clear();
                if (maConfig.listItemsMarche.size()!=0) {
                    etMarche = maConfig.listItemsMarche.get(position).trim();
                    String[] parts = etMarche.split(" ");

                    String itemMarche = parts[0];
                    if (!itemMarche.trim().equalsIgnoreCase(getString(R.string.select).trim())) {
                        etMarche = itemMarche.trim();

                        // Same market row lookup and unit filtering as the single-market block in
                        // onCreateView. Coordinates, the unit list and listproduits are taken from
                        // the last matching row.
                        Cursor cursor = Main2Activity.databaseManager.getMarche(etMarche);
                        Cursor cursorUnite = Main2Activity.databaseManager.getDataSelect("SELECT * FROM UNITE");

                        String listeUnites = "";
                        while (cursor.moveToNext()) {
                            etlatitude.setText(cursor.getString(4));
                            etlongitude.setText(cursor.getString(5));
                            listeUnites = cursor.getString(6);
                            listproduits=cursor.getString(7);
                        }
                        cursor.close();

                        // Units are limited to the market's list when it has one, and otherwise to
                        // the country. The placeholder is always the first entry, so spinner
                        // positions line up with list indexes.
                        if (!listeUnites.isEmpty()) {
                            maConfig.listItemsUnite.clear();
                            maConfig.listItemsUnite.add(getString(R.string.selectioner));
                            if (cursorUnite.getCount() > 0) {
                                    while (cursorUnite.moveToNext()) {
                                        if ((cursorUnite.getString(3).contains(maConfig.NAT) && listeUnites.contains(cursorUnite.getString(1) + "::"))) {
                                            maConfig.listItemsUnite.add(cursorUnite.getString(1) + " " + cursorUnite.getString(2));
                                        }
                                    }
                                adapter2.notifyDataSetChanged();
                            }

                        } else {
                            maConfig.listItemsUnite.clear();
                            maConfig.listItemsUnite.add(getString(R.string.selectioner));
                            if (cursorUnite.getCount() > 0) {
                                while (cursorUnite.moveToNext()) {
                                    if ((cursorUnite.getString(3).contains(maConfig.NAT))) {
                                        maConfig.listItemsUnite.add(cursorUnite.getString(1) + " " + cursorUnite.getString(2));
                                    }
                                }
                                adapter2.notifyDataSetChanged();
                            }
                        }
                        cursorUnite.close();

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Opens the date picker each time the field gains focus, starting at today. The chosen
        // date is written back into the field as dd/MM/yyyy.
        etDateColl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view,boolean hasFocus) {
                if (hasFocus) {
                    calendar = Calendar.getInstance();
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    // The one-element array lets the anonymous listener assign the text, because a
                    // captured local variable must be effectively final.
                    String[] dateChoisie = {""};

                    datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker datePicker, int yearDate, int monthOfYear, int dayOfM) {
                            // Display Selected date in textbox
                            int monthIncreas = monthOfYear + 1;
                            // Day and month are padded to two digits. For example, day 5 and
                            // monthOfYear 2 give "05/03/" followed by the year, which makes the
                            // 10-character form that Valider requires.
                            if (monthIncreas > 9) {
                                if (dayOfM > 9) {
                                    dateChoisie[0] = "" + dayOfM + "/" + monthIncreas + "/" + yearDate;
                                } else {
                                    dateChoisie[0] = "0" + dayOfM + "/" + monthIncreas + "/" + yearDate;
                                }
                                etDateColl.setText(dateChoisie[0]);
                            } else {
                                if (dayOfM > 9) {
                                    dateChoisie[0] = "" + dayOfM + "/0" + monthIncreas + "/" + yearDate;
                                } else {
                                    dateChoisie[0] = "0" + dayOfM + "/0" + monthIncreas + "/" + yearDate;
                                }
                                etDateColl.setText(dateChoisie[0]);
                            }
                        }
                    }, year, month, dayOfMonth);
                    datePickerDialog.show();

                }
            }
        });
        // idperiode is today's year followed by today's month, in the form yyyyMM. It is computed
        // once per view creation and captured by the unit listener for the equivalence lookup.
        SimpleDateFormat sdformat = new SimpleDateFormat("dd-MM-yyyy");

        Date c = new Date();
        String strDate = sdformat.format(c);
        // The "dd-MM-yyyy" text splits on "-" into exactly three tokens, in the order day, month,
        // year.
        StringTokenizer tkz = new StringTokenizer(strDate, "-") ;
        String jourDate = tkz.nextToken();
        String moisDate= tkz.nextToken();
        String anneDate= tkz.nextToken();
        String idperiode=anneDate+moisDate;

        adapter1 = new ArrayAdapter<String>(context,R.layout.spinner_produit_layout,R.id.texSpinnerProduit,maConfig.listItemsProduit);
        adapter1.setDropDownViewResource(R.layout.spinner_produit_layout);
        spinnerProduit.setAdapter(adapter1);

        adapter11 = new ArrayAdapter<String>(context,R.layout.spinner_produit_layout1,R.id.texSpinnerProduit1,maConfig.listItemsProduit1);
        adapter11.setDropDownViewResource(R.layout.spinner_produit_layout1);
        spinnerProduit1.setAdapter(adapter11);

        // Choosing a product type rebuilds the product list from the local PRODUIT table. Column 1
        // holds the code, column 2 the name and column 3 the type code. When the market has a
        // product list, only products named in listproduits are kept. When PRODUIT is empty, the
        // server is asked instead.
        spinnerProduit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                etProduit = maConfig.listItemsProduit.get(position).trim();
                String[] parts = etProduit.split(" ");

                String itemProduit = parts[0];
                if (!itemProduit.equalsIgnoreCase(getString(R.string.select))) {
                    // etProduit must hold the bare type code before chargerProduit1 runs, because
                    // its request sends etProduit as natProd.
                    etProduit = itemProduit;
                    // The list is reset to the placeholder before rows are read, so entries from
                    // the previous type never remain.
                    maConfig.listItemsProduit1.clear();
                    maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                    Cursor cursor = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUIT");
                    if (cursor.getCount() > 0) {
                        if (!listproduits.isEmpty()) {
                            while (cursor.moveToNext()) {
                                if ((cursor.getString(3).equals(etProduit) && listproduits.contains(cursor.getString(1) + "::"))) {
                                    maConfig.listItemsProduit1.add(cursor.getString(1) + " " + cursor.getString(2));
                                }
                            }
                        }else {
                            while (cursor.moveToNext()) {
                                if ((cursor.getString(3).equals(etProduit))) {
                                    maConfig.listItemsProduit1.add(cursor.getString(1) + " " + cursor.getString(2));
                                }
                            }
                        }
                        adapter11.notifyDataSetChanged();
                    }else {
                        // chargerProduit1 appends the server's products after the placeholder
                        // added above, and refreshes adapter11 itself once the reply arrives.
                        chargerProduit1();
                    }
                    cursor.close();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Tapping the round picture opens the image chooser, whose result arrives in
        // onActivityResult.
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choisirimage();
            }
        });

        // The first option shows the picture and opens the chooser. Any other option hides it and
        // clears maphoto, so no photo is sent.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.objp_radio_btn1:
                        circleImageView.setVisibility(View.VISIBLE);
                        choisirimage();
                        break;
                    case R.id.objp_radio_btn2:
                        circleImageView.setVisibility(View.GONE);
                        maphoto = "";
                        break;
                    default:
                        circleImageView.setVisibility(View.GONE);
                        maphoto = "";
                        break;
                }
            }
        });

        // Each GPS fix overwrites both coordinate fields, including values filled from the market
        // row. Updates start in configure_button.
        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                etlatitude.setText(String.valueOf(location.getLatitude()));
                etlongitude.setText(String.valueOf(location.getLongitude()));
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            // When the GPS provider is switched off, the system location settings screen is
            // opened.
            @Override
            public void onProviderDisabled(String s) {
                Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(i);
            }


        };


        // Stores the product code, the first token of the entry. For the placeholder, etProduit1
        // keeps the whole trimmed entry text, which Valider compares with R.string.select.
        spinnerProduit1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                etProduit1 = maConfig.listItemsProduit1.get(position).trim();
                String[] parts = etProduit1.split(" ");

                String itemProduit1 = parts[0];
                if (!itemProduit1.trim().equalsIgnoreCase(getString(R.string.select).trim())) {
                    etProduit1 = itemProduit1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Choosing a unit stores its code and fills the first weight from the unit's equivalence.
        // The placeholder and an empty list leave the weight untouched.
        spinnerUnite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (maConfig.listItemsUnite.size() != 0) {
                    etUnit = maConfig.listItemsUnite.get(position).trim();
                    String[] parts = etUnit.split(" ");

                    String itemUnite = parts[0];
                    if (!itemUnite.trim().equalsIgnoreCase(getString(R.string.select).trim())) {
                        etUnit = itemUnite.trim();
                        // The cursor is opened before the KG test so that the single close below
                        // covers every path, including the paths that never read it.
                        Cursor cursor = Main2Activity.databaseManager.getEquivalence(idperiode, etUnit);
                        // Unit code "KG" or "1" is taken as weight 1.0 with no lookup. Otherwise
                        // the weight comes from the local equivalence table in offline mode
                        // (maConfig.MODE), keeping the last matching row's column 6, or from the
                        // server through equiva().
                        if (etUnit.equalsIgnoreCase("KG") || etUnit.equalsIgnoreCase("1")) {
                            etPoid1.setText("1.0");
                        } else {
                            // equiva sends whatever etProduit1 holds, so the server answer depends
                            // on a product having been chosen first.
                            if (maConfig.MODE) {
                                if (cursor.getCount() > 0) {
                                    while (cursor.moveToNext()) {
                                        equivalence = cursor.getString(6);
                                    }
                                    etPoid1.setText(equivalence);
                                } else {
                                    Toast.makeText(context, R.string.pas_equiva_, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                equiva();
                            }
                        }
                        cursor.close();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Keeps the label of the chosen animation rating. Any other id leaves the previous value.
        animationRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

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
                }
            }
        });

        // Keeps the label of the chosen supply rating: abondant, moyen or rare. Any other id
        // leaves the previous value.
        approRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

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
                }
            }
        });
        // The progress dialog cannot be cancelled by the user. It closes only through hideDialog
        // in the request callbacks.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        // Nouvo enables Valider, Annuler and the editable fields. The first weight stays disabled
        // because it is filled from the unit equivalence. configure_button starts GPS updates, or
        // asks for the permission first.
        buttonNouvo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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

        //Definition de la fonction bouton Annuler;
        buttonAnnuler.setOnClickListener(new View.OnClickListener() {
            // Annuler disables the form and its buttons but keeps the typed values. A later Nouvo
            // makes them editable again.
            public void onClick(View v) {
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

        //Definition de la fonction bouton Valider;
        buttonValider.setOnClickListener(new View.OnClickListener() {
            // Checks the selections, prices and date in turn and shows one toast for the first
            // failing check. registerCollecteA is called only when every check passes.
            public void onClick(View v) {
                // All six selection values must be non-empty. etReleve is fixed at "1", and
                // animation and appro need a radio choice.
                if (!etMarche.isEmpty() && !etProduit.isEmpty() && !etUnit.isEmpty() && !etReleve.isEmpty() && !animation.isEmpty() && !appro.isEmpty()) {
                    // When both optional sections are hidden, their fields are blanked so values
                    // typed earlier are not sent.
                    if (linearLayout1.getVisibility()!=View.VISIBLE && linearLayout2.getVisibility()!=View.VISIBLE){
                        etPoid2.setText("");
                        etPoid3.setText("");
                        etProvenance.setText("");
                        etVariete.setText("");
                    }
                    // Rejects a market or product still holding the placeholder text. etProduit
                    // itself is not tested here.
                    if (etMarche.trim().equalsIgnoreCase(getString(R.string.select).trim()) || etProduit1.trim().equalsIgnoreCase(getString(R.string.select).trim())) {
                        Toast.makeText(context, R.string.select_tt_param, Toast.LENGTH_LONG).show();
                    } else {

                        // Only the exact text "0" in both price and variation is rejected. "0.0",
                        // or an empty field, passes this test.
                        if (etPrixSac.getText().toString().equalsIgnoreCase("0") && etVariation.getText().toString().equalsIgnoreCase("0")) {
                            Toast.makeText(context, getString(R.string.prix_zero), Toast.LENGTH_LONG).show();
                        } else {
                            SimpleDateFormat sdfInput = new SimpleDateFormat("dd/MM/yyyy");
                            Date dateInput = new Date();

                            try {
                                // An empty date shows the toast but does not return. The length
                                // test below then rejects it. A text that cannot be parsed returns
                                // at once.
                                if (!etDateColl.getText().toString().equalsIgnoreCase("")) {
                                    dateInput = sdfInput.parse(etDateColl.getText().toString());
                                } else {
                                    Toast.makeText(context, R.string.verify_date_format, Toast.LENGTH_LONG).show();
                                }
                            } catch (ParseException e) {
                                Toast.makeText(context, R.string.verify_date_format, Toast.LENGTH_LONG).show();
                                return;
                            }

                            Date date = new Date();
                            // The date must have exactly 10 characters and must not be later than
                            // now. The lenient parser also accepts one-digit days or months, so
                            // the length test keeps only the dd/MM/yyyy form the picker writes.
                            // dejaEnregistre is cleared so this submission may be stored locally
                            // if needed.
                            if (etDateColl.getText().toString().length() == 10 && !dateInput.after(date)) {
                                dejaEnregistre = false;
                                registerCollecteA();
                            } else {
                                Toast.makeText(context, R.string.verify_date_format, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else {
                    Toast.makeText(context, R.string.remplir_champ, Toast.LENGTH_LONG).show();
                }
            }
        });

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Location updates stop with the view, so a provider change cannot reach a detached fragment.
        locationManager.removeUpdates(listener);
    }

    /**
     * Location updates stop whenever the fragment stops. onStart calls configure_button, which
     * resumes them.
     */
    @Override
    public void onStop() {
        super.onStop();
        locationManager.removeUpdates(listener);
    }

    /**
     * Runs on every start. It resumes location updates and rebuilds the product type list, and it
     * rebuilds the market list only when that list is empty.
     */
    @Override
    public void onStart() {
        super.onStart();
        BackTaskMarche backmarche = new BackTaskMarche();
        BackTaskProduit backproduit = new BackTaskProduit();
        configure_button();
        // The product type list is cleared on every start, so the two product type branches below
        // always rebuild it.
        maConfig.listItemsProduit.clear();
        Cursor cursorMarche = Main2Activity.databaseManager.getDataSelect("SELECT * FROM MARCHE");
        Cursor cursorPro = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUITTYPE");
        // Both local tables must have rows for local loading. Otherwise both lists are fetched
        // from the server.
        if (cursorMarche.getCount() > 0 && cursorPro.getCount() > 0) {
            if (maConfig.listItemsMarche.isEmpty()) {
                maConfig.listItemsMarche.add(getString(R.string.selectioner));
                while (cursorMarche.moveToNext()) {
                    // Markets are kept when column 3 equals NAT. For the COLL group, a market is
                    // kept only if its code followed by "oda" appears in MARCHES. For example,
                    // "M12oda::M7oda::" keeps M12 and M7.
                    if (cursorMarche.getString(3).equalsIgnoreCase(maConfig.NAT)) {
                        if (!maConfig.GROUPE.equalsIgnoreCase("COLL")) {
                            maConfig.listItemsMarche.add(cursorMarche.getString(1) + " " + cursorMarche.getString(2));
                        } else {
                            if (maConfig.MARCHES.contains(cursorMarche.getString(1)+"oda")){
                            maConfig.listItemsMarche.add(cursorMarche.getString(1) + " " + cursorMarche.getString(2));
                            }
                            // In single-market mode the assigned market's code and name are taken
                            // from its row.
                            if (Integer.parseInt(maConfig.NBREMARCHE) == 1 && maConfig.MARCHES.contains(cursorMarche.getString(1)+"oda")) {
                                etMarche = cursorMarche.getString(1);
                                nomMarche = cursorMarche.getString(2);

                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();

            }
            if (maConfig.listItemsProduit.isEmpty()) {
                maConfig.listItemsProduit.add(getString(R.string.selectioner));

                maConfig.listItemsProduit1.clear();
                maConfig.listItemsProduit1.add(getString(R.string.selectioner));

                while (cursorPro.moveToNext()) {
                    // Each product type entry reads "code name" from columns 1 and 2, after the
                    // placeholder added above.
                    maConfig.listItemsProduit.add(cursorPro.getString(1) + " " + cursorPro.getString(2));

                }
                adapter1.notifyDataSetChanged();
                adapter11.notifyDataSetChanged();
            }
        } else {
            // The market list is reset to the placeholder, and BackTaskMarche appends the server's
            // markets later. The notify here shows only the placeholder until that task's
            // onPostExecute notifies again.
            if (!maConfig.listItemsMarche.isEmpty()) {
                maConfig.listItemsMarche.clear();
            }
            maConfig.listItemsMarche.add(getString(R.string.selectioner));
            backmarche.execute();
            adapter.notifyDataSetChanged();
            // This branch also always runs, because the product type list was cleared above.
            // BackTaskProduit appends the server's types after the placeholder.
            if (maConfig.listItemsProduit.isEmpty()) {
                maConfig.listItemsProduit.add(getString(R.string.selectioner));
                maConfig.listItemsProduit1.clear();
                maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                backproduit.execute();

                adapter1.notifyDataSetChanged();
                adapter11.notifyDataSetChanged();
            }

        }
        cursorMarche.close();
        cursorPro.close();
    }

    /**
     * Showing only when hidden keeps a second send from stacking another show call.
     */
    private void showDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Dismissing only when shown lets several callback branches call this without effect once the
     * dialog is closed.
     */
    private void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Asks the server for the products of type etProduit. Each array element becomes "ch1 ch2" in
     * a French locale and "ch1 ch3" otherwise, appended after the placeholder. An empty array
     * shows a connection toast and clears etProduit1.
     */
    private void chargerProduit1() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                maConfig.URL_PRODUITPINNER1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jArray = new JSONArray(response);

                    if (jArray.length() == 0) {
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                        etProduit1 = "";
                    } else {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                                maConfig.listItemsProduit1.add(json.getString("ch1") + " " + json.get("ch2"));
                            } else {
                                maConfig.listItemsProduit1.add(json.getString("ch1") + " " + json.get("ch3"));
                            }
                        }
                        adapter11.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A size of 1 means only the placeholder is present, so the error toast appears
                // only when no product was loaded.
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
        AppSingleton.getInstance(context).addToRequestQueue(strReq, "register");
    }

    /**
     * Fetches the weight equivalence for the chosen unit, country, market and product. It fills
     * etPoid1 with ch1 of the first array element, or with "0.0" when ch1 is "erreur" or the
     * request fails. An empty array only shows a toast.
     */
    private void equiva() {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                maConfig.URL_ETALONNAGE2, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {

                    JSONArray jArray = new JSONArray(response);

                    if (jArray.length() == 0) {
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    } else {
                        JSONObject json = jArray.getJSONObject(0);
                        String msg = json.getString("ch1");

                        if (msg.equalsIgnoreCase("erreur")) {
                            Toast.makeText(context, R.string.pas_equiva_, Toast.LENGTH_LONG).show();
                            etPoid1.setText("0.0");
                        } else {
                            etPoid1.setText(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                etPoid1.setText("0.0");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("unite", etUnit);
                params.put("pays", maConfig.NAT);
                params.put("marche", etMarche);
                params.put("produit", etProduit1);

                return params;
            }

        };
        // Zero retries means a single attempt, limited by maConfig.MY_SOCKET_TIMEOUT_MS.
        strReq.setRetryPolicy(new DefaultRetryPolicy(maConfig.MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppSingleton.getInstance(context).
                addToRequestQueue(strReq, "register");
    }

    /**
     * Posts the record to URL_FOR_COLLANE. A SUCCESS reply resets the form, and ERREUR or ERREUR2
     * only show an error. Any other reply, a reply that cannot be parsed, or a failed request
     * stores the record locally, provided the product, unit and market codes are non-empty and it
     * was not stored already.
     */
    private void registerCollecteA() {

        // Tag used to cancel the request

        String tag_string_req = "register";
        // Clearing result here lets the error and parse-failure handlers tell that no reply code
        // arrived for this send.
        result = "";

        progressDialog.setMessage("Envoi ....");

        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                maConfig.URL_FOR_COLLANE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // The dialog is closed before parsing, so every outcome below runs with the dialog
                // already hidden.
                hideDialog();
                try {

                    JSONArray jArray = new JSONArray(response.toString());

                    JSONObject json = jArray.getJSONObject(0);
                    result = json.getString("ch1");

                    // On SUCCESS the fields go back to their defaults: weights "0.0" and empty,
                    // bag count and price "0", other text empty. The placeholder picture returns
                    // and the photo is cleared, while the spinner selections stay.
                    if (result.equalsIgnoreCase("SUCCESS")) {
                        Toasty.success(context,
                                getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                        etProvenance.setText("");
                        etVariete.setText("");
                        etPoid1.setText("0.0");
                        etPoid2.setText("0.0");
                        etPoid3.setText("");
                        etContsac.setText("0");
                        etVariation.setText("");
                        etDateColl.setText("");
                        etPrixSac.setText("0");
                        etcommentaire.setText("");
                        circleImageView.setImageResource(R.drawable.ic_image_black_24dp);
                        maphoto = "";
                        result = "";
                    } else {
                        // After a local store for this submission, unrecognised replies do nothing
                        // more.
                        if (!dejaEnregistre) {
                            if (result.equalsIgnoreCase("ERREUR")) {
                                Toasty.error(context,
                                        getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                            } else if (result.equalsIgnoreCase("ERREUR2")) {
                                Toasty.error(context,
                                        getString(R.string.produitdejaok), Toast.LENGTH_LONG, true).show();
                            } else {
                                // The local record takes the same values as the post, in the order
                                // product, unit, market, survey, then the form fields, with
                                // longitude before latitude and the date last. It has no photo,
                                // comment, operator code or fixed estimstock and causvar values.
                                if (!etProduit1.isEmpty() && !etUnit.isEmpty() && !etMarche.isEmpty()) {
                                    Main2Activity.databaseManager.insertCollecteANE(etProduit1, etUnit, etMarche, etReleve,
                                            etVariete.getText().toString(), etPrixSac.getText().toString(), etPoid1.getText().toString(), etPoid2.getText().toString(), etPoid3.getText().toString(),
                                            etContsac.getText().toString(), etVariation.getText().toString(), etProvenance.getText().toString(), animation,
                                            appro, etlongitude.getText().toString(), etlatitude.getText().toString(),etDateColl.getText().toString());

                                    Toasty.warning(context,
                                            getString(R.string.requete_offline_ok), Toast.LENGTH_LONG, true).show();
                                    // Marking the record as stored keeps any further unrecognised
                                    // reply for the same send from storing it again.
                                    dejaEnregistre = true;
                                    etProvenance.setText("");
                                    etVariete.setText("");
                                    etPoid1.setText("0.0");
                                    etPoid2.setText("0.0");
                                    etPoid3.setText("");
                                    etContsac.setText("0");
                                    etVariation.setText("");
                                    etDateColl.setText("");
                                    etPrixSac.setText("0");
                                    etcommentaire.setText("");
                                    circleImageView.setImageResource(R.drawable.ic_image_black_24dp);
                                    maphoto = "";
                                    result = "";
                                    hideDialog();
                                } else {
                                    Toasty.error(context,
                                            getString(R.string.errorEnregOffline), Toast.LENGTH_LONG, true).show();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // result holds whatever was assigned before the JSON parse failed. That is
                    // either the new ch1 value or empty, since result is cleared before each send. The same
                    // SUCCESS / ERREUR / ERREUR2 / local-store decision as above is then applied
                    // to it.
                    if (result.equalsIgnoreCase("SUCCESS")) {
                        Toasty.success(context,
                                getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                        etProvenance.setText("");
                        etVariete.setText("");
                        etPoid1.setText("0.0");
                        etPoid2.setText("0");
                        etPoid3.setText("");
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
                                Toasty.error(context,
                                        getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                            } else if (result.equalsIgnoreCase("ERREUR2")) {
                                Toasty.error(context,
                                        getString(R.string.produitdejaok), Toast.LENGTH_LONG, true).show();
                            } else {
                                if (!etProduit1.isEmpty() && !etUnit.isEmpty() && !etMarche.isEmpty()) {
                                    Main2Activity.databaseManager.insertCollecteANE(etProduit1, etUnit, etMarche, etReleve,
                                            etVariete.getText().toString(), etPrixSac.getText().toString(), etPoid1.getText().toString(), etPoid2.getText().toString(), etPoid3.getText().toString(),
                                            etContsac.getText().toString(), etVariation.getText().toString(), etProvenance.getText().toString(), animation,
                                            appro, etlongitude.getText().toString(), etlatitude.getText().toString(),etDateColl.getText().toString());
                                    Toasty.warning(context,
                                            getString(R.string.requete_offline_ok), Toast.LENGTH_LONG, true).show();
                                    dejaEnregistre = true;
                                    etProvenance.setText("");
                                    etVariete.setText("");
                                    etPoid1.setText("0.0");
                                    etPoid2.setText("0.0");
                                    etPoid3.setText("");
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
                                    Toasty.error(context,
                                            getString(R.string.errorEnregOffline), Toast.LENGTH_LONG, true).show();
                                }
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                // A network error carries no reply code. result is cleared before each send, so it
                // is empty here and the record falls through to the local-store branch.
                if (result.equalsIgnoreCase("SUCCESS")) {
                    Toasty.success(context,
                            getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();

                    etProvenance.setText("");
                    etVariete.setText("");
                    etPoid1.setText("0.0");
                    etPoid2.setText("0");
                    etPoid3.setText("");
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
                            Toasty.error(context,
                                    getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();


                        } else if (result.equalsIgnoreCase("ERREUR2")) {
                            Toasty.error(context,
                                    getString(R.string.produitdejaok), Toast.LENGTH_LONG, true).show();


                        } else {
                            if (!etProduit1.isEmpty() && !etUnit.isEmpty() && !etMarche.isEmpty()) {
                                Main2Activity.databaseManager.insertCollecteANE(etProduit1, etUnit, etMarche, etReleve,
                                        etVariete.getText().toString(), etPrixSac.getText().toString(), etPoid1.getText().toString(), etPoid2.getText().toString(), etPoid3.getText().toString(),
                                        etContsac.getText().toString(), etVariation.getText().toString(), etProvenance.getText().toString(), animation,
                                        appro, etlongitude.getText().toString(), etlatitude.getText().toString(),etDateColl.getText().toString());
                                Toasty.warning(context,
                                        getString(R.string.requete_offline_ok), Toast.LENGTH_LONG, true).show();
                                dejaEnregistre = true;
                                etProvenance.setText("");
                                etVariete.setText("");
                                etPoid1.setText("0.0");
                                etPoid2.setText("0.0");
                                etPoid3.setText("");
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
                                Toasty.error(context,
                                        getString(R.string.errorEnregOffline), Toast.LENGTH_LONG, true).show();
                            }
                        }
                    }
                }
            }
        }) {

            // Builds the POST form from the current selections and fields. coordx carries the
            // longitude and coordy the latitude. oper_dc is maConfig.CODEENQUE, and photo is empty
            // when no picture was chosen.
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

        // Zero retries means one attempt, so a timeout goes straight to the error handler and its
        // local-store branch.
        strReq.setRetryPolicy(new DefaultRetryPolicy(maConfig.MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppSingleton.getInstance(context).
                addToRequestQueue(strReq, tag_string_req);
    }


    /**
     * Request code 10 comes from configure_button. Fine location is checked again rather than read
     * from grantResults, and configure_button then starts GPS updates.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (ActivityCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    configure_button();
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("MissingPermission")
    void configure_button() {
        // first check for permissions


        if (ActivityCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // On versions below M nothing is requested, and the method returns without location
            // updates. Request code 10 must match the case in onRequestPermissionsResult, which
            // calls this method again once fine location is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]
                                {Manifest.permission.ACCESS_COARSE_LOCATION
                                        , Manifest.permission.ACCESS_FINE_LOCATION
                                        , Manifest.permission.INTERNET}
                        , 10);
            }
            return;
        }
        // this code won't execute IF permissions are not allowed, because in the line above there is return statement.
        locationManager.requestLocationUpdates("gps", 5000, 0, listener);
    }

    /**
     * Opens a chooser for any image content under request code 1.
     */
    private void choisirimage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Choisir image"), 1);
    }

    /**
     * Handles any result that carries a data Uri. It loads the full image, scales it to exactly
     * 528 by 980 pixels without keeping the aspect ratio, shows it and stores its Base64 text in
     * maphoto. A read failure leaves maphoto unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && data.getData() != null) {
            Uri selectedImage = data.getData();

            try {
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImage);
                bitmapR = Bitmap.createScaledBitmap(bitmap, 528, 980, true);
                circleImageView.setImageBitmap(bitmapR);
                maphoto = getString(bitmapR);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Overloads Fragment.getString with a Bitmap argument. The image is compressed as JPEG at
     * quality 100 and encoded with Base64.DEFAULT, which inserts line breaks into the output.
     */
    public String getString(Bitmap bmp) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Posts to URL_UNITESPINNER and appends each unit whose ch4 contains NAT, or every unit for
     * the SUT group, as "ch1 ch2" into listItemsUnite.
     */
    private class BackTaskUnite extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... params) {

            String response = "";
            try {
                HttpClient client = new DefaultHttpClient();
                String postURL = maConfig.URL_UNITESPINNER;
                HttpPost post = new HttpPost(postURL);
                HttpResponse responsePost = client.execute(post);
                // The status is kept in the shared maConfig.STATUT, so the JSON step below and
                // onPostExecute can read it.
                maConfig.STATUT = responsePost.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {
                    HttpEntity resEntityPost = responsePost.getEntity();

                    InputStream is = resEntityPost.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        response += line;
                    }
                    is.close();
                } else if (maConfig.STATUT == 500 || maConfig.STATUT == 503) {

                } else {
                    int i = maConfig.STATUT;

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // When the status is not 200 or the request threw, response is still empty. new
            // JSONArray("") then throws JSONException, so nothing is added.
            try {
                JSONArray jArray = null;

                jArray = new JSONArray(response);

                {
                    if (jArray.length() != 0 && maConfig.STATUT == 200) {

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            if (json.getString("ch4").contains(maConfig.NAT) || maConfig.GROUPE.equalsIgnoreCase("SUT")) {
                                maConfig.listItemsUnite.add(json.getString("ch1") + " " + json.get("ch2"));
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            // Statuses 500, 503 and 504 stay in maConfig.STATUT. Every other status, including
            // failures, is reset to 200.
            if (maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503) {
            } else {
                maConfig.STATUT = 200;
            }
        }
    }


    /**
     * Fetches product types from URL_PRODUITPINNER in the background. Names come from ch2 in a
     * French locale and from ch3 otherwise. The entries are added to the shared list only in
     * onPostExecute, on the main thread.
     */
    private class BackTaskProduit extends AsyncTask<Void, Void, Void> {
        /**
         * Results are gathered here first, so the list wrapped by adapter1 changes only in
         * onPostExecute.
         */
        private final ArrayList<String> loaded = new ArrayList<String>();

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... params) {

            String response = "";
            HttpClient client = new DefaultHttpClient();
            try {
                String postURL = maConfig.URL_PRODUITPINNER;
                HttpPost post = new HttpPost(postURL);
                HttpResponse responsePost = client.execute(post);
                maConfig.STATUT = responsePost.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {
                    HttpEntity resEntityPost = responsePost.getEntity();

                    InputStream is = resEntityPost.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        response += line;
                    }
                    is.close();
                } else if (maConfig.STATUT == 500 || maConfig.STATUT == 503) {

                } else {
                    int i = maConfig.STATUT;

                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The connection manager is shut down whether or not the request succeeded.
                client.getConnectionManager().shutdown();
            }
            try {
                JSONArray jArray = null;

                jArray = new JSONArray(response);

                {
                    if (jArray.length() != 0 && maConfig.STATUT == 200) {

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                                loaded.add(json.getString("ch1") + " " + json.get("ch2"));
                            } else {
                                loaded.add(json.getString("ch1") + " " + json.get("ch3"));
                            }
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Keeps 500, 503 or 504 in maConfig.STATUT and sets any other value to 200. It then
         * appends the loaded types after the placeholder and refreshes the spinner.
         */
        protected void onPostExecute(Void result) {
            if (maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503) {
            } else {
                maConfig.STATUT = 200;
            }
            maConfig.listItemsProduit.addAll(loaded);
            adapter1.notifyDataSetChanged();
        }
    }

    /**
     * Fetches markets from URL_MARCHESPINNER and keeps those whose ch8 equals NAT. For the COLL
     * group it keeps only codes listed in MARCHES with "oda". This is the same rule onStart
     * applies to the local MARCHE table.
     */
    private class BackTaskMarche extends AsyncTask<Void, Void, Void> {
        private final ArrayList<String> loaded = new ArrayList<String>();

        protected void onPreExecute() {

            super.onPreExecute();

        }

        protected Void doInBackground(Void... params) {

            String response = "";

            HttpClient client = new DefaultHttpClient();
            try {

                String postURL = maConfig.URL_MARCHESPINNER;
                HttpPost post = new HttpPost(postURL);
                HttpResponse responsePost = client.execute(post);
                maConfig.STATUT = responsePost.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {
                    HttpEntity resEntityPost = responsePost.getEntity();

                    InputStream is = resEntityPost.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        response += line;
                    }
                    is.close();
                } else if (maConfig.STATUT == 500 || maConfig.STATUT == 503) {

                } else {
                    int i = maConfig.STATUT;

                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }
            try {
                JSONArray jArray = null;

                jArray = new JSONArray(response);

                {
                    if (jArray.length() != 0 && maConfig.STATUT == 200) {

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            if (json.getString("ch8").equalsIgnoreCase(maConfig.NAT)) {
                                if (!maConfig.GROUPE.equalsIgnoreCase("COLL")) {
                                    loaded.add(json.getString("ch1") + " " + json.getString("ch2"));
                                } else {
                                    if (maConfig.MARCHES.contains(json.getString("ch1")+"oda")){
                                    loaded.add(json.getString("ch1") + " " + json.getString("ch2"));
                                    }
                                    // In single-market mode the assigned market's code and name
                                    // are assigned here, on the background thread.
                                    if (Integer.parseInt(maConfig.NBREMARCHE) == 1 && maConfig.MARCHES.contains(json.getString("ch1")+"oda")) {
                                        etMarche = json.getString("ch1");
                                        nomMarche = json.getString("ch2");

                                    }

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

        /**
         * Applies the same status rule as BackTaskProduit. It then appends the loaded markets
         * after the placeholder that onStart added, and refreshes the market spinner.
         */
        protected void onPostExecute(Void result) {
            if (maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503) {
            } else {
                maConfig.STATUT = 200;
            }
            maConfig.listItemsMarche.addAll(loaded);
            adapter.notifyDataSetChanged();
        }
    }

}
