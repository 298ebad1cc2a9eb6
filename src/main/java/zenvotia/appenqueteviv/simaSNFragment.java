/*
 * Collects one market price record on a form and sends it to the server, saving it in the local
 * database when the send does not succeed. onStart fills the market and product-type spinners from
 * the MARCHE and PRODUITTYPE tables, or through background HTTP tasks when either table is empty.
 * Choosing a market sets the coordinates and narrows the unit and product lists, choosing a
 * product type fills the product spinner, and choosing a unit fills the weight equivalence. The
 * chosen codes live in String fields that the validate handler, registerCollecteA and equiva read,
 * while the spinner lists are static lists in maConfig shared with their adapters.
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

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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
 * Each spinner item is text whose first space-separated word is its code, and every selection
 * listener keeps only that word, so an item such as "M12 Central" yields the code "M12".
 */
public class simaSNFragment extends Fragment {

    /**
     * Registered for GPS updates by configure_button and unregistered in onStop and onDestroyView,
     * so fixes arrive only while the fragment is started.
     */
    private LocationManager locationManager;
    private LocationListener listener;

    Button b;

    /**
     * Form inputs whose text is read directly when the record is sent or saved locally; each
     * successful send or local save resets them to blank or zero values.
     */
    EditText etlatitude, etlongitude, etDateColl, etVariete, etPrixSac, etPoid1, etPoid2, etPoid3, etContsac, etVariation,
            etProvenance, etcommentaire, etPoidsEqui;
    /**
     * Chosen product code, empty until a product is picked; chargerProduit1 empties it again when
     * the product fetch returns nothing or fails, and an empty code blocks the local save.
     */
    String etProduit1 = "", etPaysori;
    Button buttonNouvo, buttonAnnuler, buttonValider, bouttonModif;
    Context context;
    /**
     * Holds the last status code read from a server reply. It is cleared before each send, so the
     * error listener sees only a code of the current reply.
     */
    String result = "";
    /**
     * Set true once the record is written locally and reset to false just before each send, so a
     * later reply path of the same send does not insert the row a second time.
     */
    boolean dejaEnregistre = false;
    /**
     * Market, product type, product and unit selectors; each listener turns the picked item into a
     * code stored in one of the String fields below.
     */
    Spinner spinnerMarche, spinnerProduit, spinnerProduit1, spinnerUnite;
    /**
     * adapter shows maConfig.listItemsMarche, adapter1 listItemsProduit, adapter11
     * listItemsProduit1 and adapter2 listItemsUnite; the lists are changed in place and the
     * adapter is notified afterwards.
     */
    ArrayAdapter<String> adapter1, adapter2, adapter11, adapter;
    LinearLayout linerSpinnermarche, linearLayout1, linearLayout2;
    /**
     * etMarche1, etProduit2 and etUnit1 hold the chosen market, product type and unit codes, and
     * etReleve1 keeps "1" in this class; listproduits holds the chosen market's product list,
     * empty when it has none, and maphoto holds the Base64 photo or an empty string.
     */
    String etMarche1 = "", etProduit2 = "", etUnit1 = "", etReleve1 = "1", nomMarche = "", animation = "", appro = "", equivalence = " ", maphoto = "", listproduits = "";

    private ArrayList<CountryItem> mCountryList;
    int year;
    int month;
    int dayOfMonth;
    /**
     * Filled with today's date each time the collection-date field gains focus, so the picker
     * opens on the current day.
     */
    Calendar calendar;
    DatePickerDialog datePickerDialog;
    RadioGroup radioGroup, animationRadioGroup, approRadioGroup;
    CircleImageView circleImageView;
    /**
     * bitmap is the picked image and bitmapR its scaled copy, which is both shown and encoded into
     * maphoto.
     */
    Bitmap bitmap, bitmapR;
    /**
     * Shown while registerCollecteA waits for a reply; it cannot be dismissed by the user, so only
     * a reply path hides it.
     */
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without attaching to the container; its context is kept for toasts,
        // adapters and network requests.
        View convertView = inflater.inflate(R.layout.fragment_sima_sn, container, false);
        context = convertView.getContext();
        buttonNouvo = convertView.findViewById(R.id.btnNouvo);
        buttonAnnuler = convertView.findViewById(R.id.btnAnnuler);
        buttonValider = convertView.findViewById(R.id.btnValider);
        linerSpinnermarche = convertView.findViewById(R.id.linearspinnermarche);
        animationRadioGroup = convertView.findViewById(R.id.animation_radio_group);
        approRadioGroup = convertView.findViewById(R.id.appro_radio_group);
        spinnerMarche = convertView.findViewById(R.id.etMarche);
        spinnerProduit = convertView.findViewById(R.id.etIdProduit);
        spinnerProduit1 = convertView.findViewById(R.id.spinner_Produit11);
        spinnerUnite = convertView.findViewById(R.id.etUnite);
        etProvenance = convertView.findViewById(R.id.etSource);
        etVariete = convertView.findViewById(R.id.etVariete);
        etPoid1 = convertView.findViewById(R.id.etpoid1);
        etPrixSac = convertView.findViewById(R.id.etPrixSac);
        etContsac = convertView.findViewById(R.id.etContenanSac);
        etPoid2 = convertView.findViewById(R.id.etpoid2);
        etPoid3 = convertView.findViewById(R.id.etpoid3);
        etPoidsEqui = convertView.findViewById(R.id.etPoisEqui);
        etcommentaire = convertView.findViewById(R.id.etcommentaire);
        etVariation = convertView.findViewById(R.id.etVariationPrix);
        etlatitude = convertView.findViewById(R.id.etSimbLatitude);
        etlongitude = convertView.findViewById(R.id.etSimbLongitude);
        etDateColl = convertView.findViewById(R.id.etDateColfs);
        circleImageView = convertView.findViewById(R.id.imagefs);
        radioGroup = convertView.findViewById(R.id.imgfs_radio_group);
        b = convertView.findViewById(R.id.btngpssimb);

        // Used only for GPS updates, which configure_button starts once fine location is granted.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // The unit adapter is bound before the single-market branch below, so that branch can
        // refill listItemsUnite and notify adapter2.
        adapter2 = new ArrayAdapter<>(context, R.layout.spinner_unite_layout, R.id.texSpinnerUnite, maConfig.listItemsUnite);
        adapter2.setDropDownViewResource(R.layout.spinner_unite_layout);
        spinnerUnite.setAdapter(adapter2);

        // With exactly one market, its code comes from MARCHES instead of the spinner, so
        // coordinates and the unit list are set here when the view is created.
        if (Integer.parseInt(maConfig.NBREMARCHE) == 1) {
            linerSpinnermarche.setVisibility(View.GONE);//pour cacher la linearlayoutSpinnermarche si le nombre de Marche=1 et remplisser directement le widget etMarche
            String lisMarche = maConfig.MARCHES;
            // Every "::" and "oda" is removed, so a MARCHES value of ABCoda:: leaves the code ABC
            // that getMarche then looks up.
            lisMarche = lisMarche.replaceAll("::", "").replaceAll("oda", "");
            Cursor cursorMarche = Main2Activity.databaseManager.getMarche(lisMarche.trim());
            Cursor cursorUnite = Main2Activity.databaseManager.getDataSelect("SELECT * FROM UNITE");
            String lisUnit = "";
            // Columns 4 and 5 of the market row hold latitude and longitude, column 6 the market's
            // unit list and column 7 its product list. If several rows match, the last one wins.
            while (cursorMarche.moveToNext()) {
                etlatitude.setText(cursorMarche.getString(4));
                etlongitude.setText(cursorMarche.getString(5));
                lisUnit = cursorMarche.getString(6);
                listproduits = cursorMarche.getString(7);
            }
            etMarche1 = lisMarche;
            // A market with a unit list restricts units to codes that appear in it followed by
            // "::", so a lisUnit of KG::SAC:: keeps the unit SAC; without a list every unit whose
            // column 3 contains maConfig.NAT is offered.
            if (!lisUnit.isEmpty()) {
                // The list is rebuilt with the placeholder first, so position 0 is never a real
                // unit.
                maConfig.listItemsUnite.clear();
                maConfig.listItemsUnite.add(getString(R.string.selectioner));
                if (cursorUnite.getCount() > 0) {
                    while (cursorUnite.moveToNext()) {
                        if (cursorUnite.getString(3).contains(maConfig.NAT) && lisUnit.contains(cursorUnite.getString(1) + "::")) {
                            // Item text is code, space, label, the shape the unit listener splits
                            // on.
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
                        if (cursorUnite.getString(3).contains(maConfig.NAT)) {
                            maConfig.listItemsUnite.add(cursorUnite.getString(1) + " " + cursorUnite.getString(2));
                        }
                    }
                    adapter2.notifyDataSetChanged();
                }
            }
            cursorMarche.close();
            cursorUnite.close();
        }

        adapter = new ArrayAdapter<>(context, R.layout.spinner_marche_layout, R.id.texSpinnerMarche, maConfig.listItemsMarche);
        adapter.setDropDownViewResource(R.layout.spinner_marche_layout);
        spinnerMarche.setAdapter(adapter);

        // Same coordinate, unit-list and product-list lookup as the single-market branch, run for
        // a market picked in the spinner.
        spinnerMarche.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelect, int position, long id) {
                maConfig.listItemsUnite.clear();
                // Guards get(position) against an empty market list.
                if (maConfig.listItemsMarche.size() != 0) {
                    etMarche1 = maConfig.listItemsMarche.get(position).trim();
                    String[] parts = etMarche1.split(" ");
                    String code = parts[0];
                    // When the first word matches the select string, etMarche1 keeps the whole
                    // item text and no lookup runs.
                    if (!code.trim().equalsIgnoreCase(getString(R.string.select).trim())) {
                        etMarche1 = code.trim();
                        Cursor cursorMarche = Main2Activity.databaseManager.getMarche(etMarche1);
                        Cursor cursorUnite = Main2Activity.databaseManager.getDataSelect("SELECT * FROM UNITE");
                        String lisUnit = "";
                        // Coordinates from the market row replace the field values; a later GPS
                        // fix overwrites them again.
                        while (cursorMarche.moveToNext()) {
                            etlatitude.setText(cursorMarche.getString(4));
                            etlongitude.setText(cursorMarche.getString(5));
                            lisUnit = cursorMarche.getString(6);
                            // listproduits set here narrows the product list the next time a
                            // product type is chosen.
                            listproduits = cursorMarche.getString(7);
                        }
                        if (!lisUnit.isEmpty()) {
                            maConfig.listItemsUnite.clear();
                            maConfig.listItemsUnite.add(getString(R.string.selectioner));
                            if (cursorUnite.getCount() > 0) {
                                while (cursorUnite.moveToNext()) {
                                    if (cursorUnite.getString(3).contains(maConfig.NAT) && lisUnit.contains(cursorUnite.getString(1) + "::")) {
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
                                    if (cursorUnite.getString(3).contains(maConfig.NAT)) {
                                        maConfig.listItemsUnite.add(cursorUnite.getString(1) + " " + cursorUnite.getString(2));
                                    }
                                }
                                adapter2.notifyDataSetChanged();
                            }
                        }
                        cursorMarche.close();
                        cursorUnite.close();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The picker opens whenever the field gains focus rather than on click, and starts on
        // today's date.
        etDateColl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    calendar = Calendar.getInstance();
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    // A one-element array lets the anonymous listener assign the text, since
                    // captured locals must be effectively final.
                    final String[] dat = {""};
                    datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            // DatePicker months are zero-based. Day and month get a leading zero
                            // below ten, so day 5 of month index 2 gives 05/03/ followed by the
                            // year, ten characters for a four-digit year, which the validate
                            // handler requires.
                            ++month;
                            if (month > 9) {
                                if (day > 9) {
                                    dat[0] = day + "/" + month + "/" + year;
                                    etDateColl.setText(dat[0]);
                                } else {
                                    dat[0] = 0 + "" + day + "/" + month + "/" + year;
                                    etDateColl.setText(dat[0]);
                                }

                            } else {
                                if (day > 9) {
                                    dat[0] = day + "/0" + month + "/" + year;
                                    etDateColl.setText(dat[0]);
                                } else {
                                    dat[0] = 0 + "" + day + "/0" + month + "/" + year;
                                    etDateColl.setText(dat[0]);
                                }

                            }
                        }
                    }, year, month, dayOfMonth);
                    datePickerDialog.show();
                }
            }
        });

        // Product-type spinner; its list is refilled in onStart from PRODUITTYPE or the server.
        adapter1 = new ArrayAdapter<>(context, R.layout.spinner_produit_layout, R.id.texSpinnerProduit, maConfig.listItemsProduit);
        adapter1.setDropDownViewResource(R.layout.spinner_produit_layout);
        spinnerProduit.setAdapter(adapter1);

        // Product spinner; its list is rebuilt each time a product type is chosen.
        adapter11 = new ArrayAdapter<>(context, R.layout.spinner_produit_layout1, R.id.texSpinnerProduit1, maConfig.listItemsProduit1);
        adapter11.setDropDownViewResource(R.layout.spinner_produit_layout1);
        spinnerProduit1.setAdapter(adapter11);

        // Rebuilds the product list for the chosen type from the PRODUIT table, where column 3 is
        // the type code and columns 1 and 2 the product code and label.
        spinnerProduit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelect, int position, long id) {
                etProduit2 = maConfig.listItemsProduit.get(position).trim();
                String[] parts = etProduit2.split(" ");
                String code = parts[0];
                if (!code.equalsIgnoreCase(getString(R.string.select))) {
                    etProduit2 = code;
                    maConfig.listItemsProduit1.clear();
                    // The product list restarts with only the placeholder, so a product chosen
                    // under the previous type can no longer be picked.
                    maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                    Cursor cursorProduit = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUIT");
                    if (cursorProduit.getCount() > 0) {
                        // With a market product list, a product is kept only if its code followed
                        // by "::" appears in it; with none, every product of the type is offered.
                        if (!listproduits.isEmpty()) {
                            while (cursorProduit.moveToNext()) {
                                if (cursorProduit.getString(3).equals(etProduit2) && listproduits.contains(cursorProduit.getString(1) + "::")) {
                                    maConfig.listItemsProduit1.add(cursorProduit.getString(1) + " " + cursorProduit.getString(2));
                                }
                            }
                        } else {
                            while (cursorProduit.moveToNext()) {
                                if (cursorProduit.getString(3).equals(etProduit2)) {
                                    maConfig.listItemsProduit1.add(cursorProduit.getString(1) + " " + cursorProduit.getString(2));
                                }
                            }
                        }
                        adapter11.notifyDataSetChanged();
                    } else {
                        // An empty PRODUIT table falls back to the server through chargerProduit1,
                        // which appends to the list just reset to the placeholder.
                        chargerProduit1();
                    }
                    cursorProduit.close();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each fix writes longitude and latitude into the form, replacing coordinates taken from
        // the market row.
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

            @Override
            public void onProviderDisabled(String provider) {
                // Turning a provider off sends the user to the system location settings.
                Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(i);
            }
        };

        // The period key is the four-digit year followed by the two-digit month, so month 7 gives
        // the year then 07; it is fixed when the view is created and used for every equivalence
        // lookup.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c);
        String[] parts = formattedDate.split("-");

        String ID_PERIODE = "";
        String mois = parts[1];
        ID_PERIODE = parts[2] + mois;

        spinnerProduit1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelect, int position, long id) {
                // The product code kept here is the one the send, the local save and equiva use.
                etProduit1 = maConfig.listItemsProduit1.get(position).trim();
                String[] parts = etProduit1.split(" ");
                String code = parts[0];
                if (!code.trim().equalsIgnoreCase(getString(R.string.select).trim())) {
                    etProduit1 = code;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Copied into an effectively final local so the unit listener can capture it.
        String finalID_PERIODE = ID_PERIODE;
        spinnerUnite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelect, int position, long id) {
                // Guards get(position) while the unit list is empty.
                if (maConfig.listItemsUnite.size() != 0) {
                    etUnit1 = maConfig.listItemsUnite.get(position).trim();
                    String[] parts = etUnit1.split(" ");
                    String code = parts[0];
                    if (!code.trim().equalsIgnoreCase(getString(R.string.select).trim())) {
                        etUnit1 = code.trim();

                        // Cursor for the period key and unit; it is opened before the branch and
                        // closed after it even when the branch does not read it.
                        Cursor cursorEquivalence = Main2Activity.databaseManager.getEquivalence(finalID_PERIODE, etUnit1);
                        // KG and "1" always get an equivalence of 1.0 with no lookup. For other
                        // units, MODE chooses between the local table for this period and unit
                        // (column 6 of the last matching row) and a server request through
                        // equiva().
                        if (!etUnit1.equalsIgnoreCase("KG") && !etUnit1.equalsIgnoreCase("1")) {
                            if (maConfig.MODE) {
                                if (cursorEquivalence.getCount() > 0) {
                                    while (cursorEquivalence.moveToNext()) {
                                        equivalence = cursorEquivalence.getString(6);
                                    }
                                    etPoidsEqui.setText(equivalence);
                                } else {
                                    // With no local row the field keeps its previous weight and
                                    // only a warning is shown.
                                    Toast.makeText(context, R.string.pas_equiva_, Toast.LENGTH_LONG).show();
                                }
                            } else
                                equiva();
                        } else
                            etPoidsEqui.setText("1.0");

                        cursorEquivalence.close();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The chosen label string is sent as anim; it stays empty until a button is checked, and
        // the validate handler refuses an empty value.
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
                }
            }
        });

        // The chosen label string is sent as appro; like animation, it must be set before
        // validation passes.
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
                }
            }
        });

        // Tapping the image opens the chooser again to replace the photo.
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choisirimage();
            }
        });

        // Only the first option shows the image and asks for one; the others hide it and drop any
        // encoded photo, so an empty photo field is sent.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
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

        // Created once and reused by every send, and it cannot be cancelled, so it stays up until
        // a reply path hides it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        // Unlocks the inputs and starts GPS updates, which configure_button may first have to
        // request permission for.
        buttonNouvo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                configure_button();
                buttonNouvo.setBackgroundResource(R.drawable.boutton_style_create);
            }
        });
        // Locks the inputs and the validate button again; text already entered stays in place.
        buttonAnnuler.setOnClickListener(new View.OnClickListener() {
            @Override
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

        // Checks run in order: required selections and text, placeholder market or product,
        // all-zero prices, then the date, and only after all of them is the record sent.
        buttonValider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // etReleve1 starts as "1" and is not changed in this class, so its check always
                // passes; etProduit1 is not part of this check and is compared only with the
                // select string next.
                if (!etMarche1.isEmpty() && !etProduit2.isEmpty() && !etUnit1.isEmpty() && !etReleve1.isEmpty() && !etVariation.getText().toString().isEmpty() && !animation.isEmpty() && !appro.isEmpty()) {
                    if (etMarche1.trim().equalsIgnoreCase(getString(R.string.select).trim()) || etProduit1.trim().equalsIgnoreCase(getString(R.string.select).trim())) {
                        Toast.makeText(context, R.string.select_tt_param, Toast.LENGTH_LONG).show();
                    } else {
                        // The record is refused only when variety, first weight, bag price and bag
                        // content are all exactly the text 0; a single other value lets it
                        // through.
                        if (etVariete.getText().toString().equalsIgnoreCase("0") && etPoid1.getText().toString().equalsIgnoreCase("0") && etPrixSac.getText().toString().equalsIgnoreCase("0") && etContsac.getText().toString().equalsIgnoreCase("0"))
                            Toast.makeText(context, R.string.prix_zero, Toast.LENGTH_LONG).show();
                        else {
                            // A skipped parse leaves dateSaisie at the current time and a failed one
                            // stops the send, so the date text must also be exactly 10 characters
                            // and not in the future.
                            // SimpleDateFormat is lenient by default, so an out-of-range day such
                            // as 31/02 rolls forward instead of failing.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                            Date dateSaisie = new Date();
                            try {
                                if (!etDateColl.getText().toString().equalsIgnoreCase(""))
                                    dateSaisie = sdf.parse(etDateColl.getText().toString());
                                else
                                    Toast.makeText(context, R.string.verify_date_format, Toast.LENGTH_LONG).show();
                            } catch (ParseException e) {
                                Toast.makeText(context, R.string.verify_date_format, Toast.LENGTH_LONG).show();
                                return;
                            }
                            Date currentTime = new Date();
                            // A parsed date carries midnight as its time, so today's date is not
                            // after now and passes, while tomorrow's date fails.
                            if (etDateColl.getText().toString().length() == 10 && !dateSaisie.after(currentTime)) {
                                // Cleared for each new send so that this send's reply may write
                                // the record locally.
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
        return convertView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Location updates stop with the view, so a provider change cannot reach a detached fragment.
        locationManager.removeUpdates(listener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Updates stop while the fragment is not visible; onStart restarts them through
        // configure_button.
        locationManager.removeUpdates(listener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // New task objects on every start, since an AsyncTask instance can be executed only once.
        BackTaskMarche backTaskMarche = new BackTaskMarche();
        BackTaskProduit backTaskProduit = new BackTaskProduit();
        configure_button();
        // The product-type list is emptied on every start, so both product branches below always
        // reload it; the market list is reloaded only when empty or when falling back to the
        // server.
        maConfig.listItemsProduit.clear();

        Cursor tMarche = Main2Activity.databaseManager.getDataSelect("SELECT * FROM MARCHE");
        Cursor tProduitType = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUITTYPE");
        // Local tables are used only when both have rows; if either is empty, both lists come from
        // the server.
        if (tMarche.getCount() > 0 && tProduitType.getCount() > 0) {
            if (maConfig.listItemsMarche.isEmpty()) {
                maConfig.listItemsMarche.add(getString(R.string.selectioner));

                while (tMarche.moveToNext()) {
                    // Column 3 is the market's NAT code. Users whose group is not COLL see every
                    // market with that code, while COLL users see only markets whose code followed
                    // by "oda" appears in MARCHES.
                    if (tMarche.getString(3).equalsIgnoreCase(maConfig.NAT)) {
                        if (!maConfig.GROUPE.equalsIgnoreCase("COLL"))
                            maConfig.listItemsMarche.add(tMarche.getString(1) + " " + tMarche.getString(2));
                        else {
                            if (maConfig.MARCHES.contains(tMarche.getString(1) + "oda"))
                                maConfig.listItemsMarche.add(tMarche.getString(1) + " " + tMarche.getString(2));

                            // With a single assigned market, its code and name are also stored for
                            // use without a spinner selection.
                            if (Integer.parseInt(maConfig.NBREMARCHE) == 1 && maConfig.MARCHES.contains(tMarche.getString(1) + "oda")) {
                                etMarche1 = tMarche.getString(1);
                                nomMarche = tMarche.getString(2);
                            }
                        }
                    }
                }
                // Markets are added in place, so the adapter is told to redraw.
                adapter.notifyDataSetChanged();
            }

            if (maConfig.listItemsProduit.isEmpty()) {
                maConfig.listItemsProduit.add(getString(R.string.selectioner));

                maConfig.listItemsProduit1.clear();
                maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                while (tProduitType.moveToNext()) {
                    maConfig.listItemsProduit.add(tProduitType.getString(1) + " " + tProduitType.getString(2));
                }
                adapter1.notifyDataSetChanged();
                adapter11.notifyDataSetChanged();
            }
        } else {
            // The market list is reset to the placeholder and filled when BackTaskMarche finishes;
            // the notify here shows only the placeholder.
            if (!maConfig.listItemsMarche.isEmpty())
                maConfig.listItemsMarche.clear();
            maConfig.listItemsMarche.add(getString(R.string.selectioner));
            // Runs the HTTP call on a background thread; the markets are appended later in
            // onPostExecute.
            backTaskMarche.execute();
            adapter.notifyDataSetChanged();

            if (maConfig.listItemsProduit.isEmpty()) {
                maConfig.listItemsProduit.add(getString(R.string.selectioner));
                maConfig.listItemsProduit1.clear();
                maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                // Same pattern for product types; listItemsProduit1 keeps only its placeholder
                // until a type is chosen.
                backTaskProduit.execute();
                adapter1.notifyDataSetChanged();
                adapter11.notifyDataSetChanged();
            }
        }
        // Both cursors are closed on every path, including the server fallback.
        tMarche.close();
        tProduitType.close();
    }

    /**
     * The isShowing checks keep repeated calls from showing or dismissing the dialog twice.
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
     * Fetches products of type etProduit2 from the server and appends them after the placeholder.
     * The label uses ch2 under a French locale and ch3 otherwise.
     */
    private void chargerProduit1() {
        // Posted with the product-type code as natProd; the reply is a JSON array of objects with
        // ch1 as code and ch2 or ch3 as label.
        StringRequest request = new StringRequest(Request.Method.POST, maConfig.URL_PRODUITPINNER1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(response);
                    // An empty array is reported as a connection error and clears the product
                    // code.
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr"))
                                maConfig.listItemsProduit1.add(jsonObject.getString("ch1") + " " + jsonObject.get("ch2"));
                            else
                                maConfig.listItemsProduit1.add(jsonObject.getString("ch1") + " " + jsonObject.get("ch3"));
                        }
                        adapter11.notifyDataSetChanged();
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
                // Warns only when nothing beyond the placeholder was loaded, so an error after a
                // partial load stays silent.
                if (maConfig.listItemsProduit1.size() == 1) {
                    Toast.makeText(context, R.string.error_produit, Toast.LENGTH_LONG).show();
                    etProduit1 = "";
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("natProd", etProduit2);

                return params;
            }


        };

        // Queued through AppSingleton under the register tag, the same tag the other requests use.
        AppSingleton.getInstance(context).addToRequestQueue(request, "register");
    }

    /**
     * Sends the form as POST fields and decides from the reply whether the record is done,
     * refused, or saved locally through insertCollecteAsn.
     */
    private void registerCollecteA() {
        result = "";
        progressDialog.setMessage("Envoi ....");
        showDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_COLLASN, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The dialog is hidden before the reply is read, so every path below ends without
                // it.
                hideDialog();
                try {
                    // The reply is read as a JSON array whose first object's ch1 is the status
                    // string.
                    JSONArray jsonArray = new JSONArray(response.toString());
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    result = jsonObject.getString("ch1");
                    // SUCCESS clears the entry fields and the photo but keeps the spinner
                    // selections, so the next record for the same market, product and unit needs
                    // only new values.
                    if (result.equalsIgnoreCase("SUCCESS")) {
                        Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                        etProvenance.setText("");
                        etVariete.setText("");
                        etPoid1.setText("0");
                        etPoid2.setText("0.0");
                        etPoid3.setText("0.0");
                        etContsac.setText("0");
                        etcommentaire.setText("");
                        etVariation.setText("");
                        etPoidsEqui.setText("0.0");
                        etDateColl.setText("");
                        etPrixSac.setText("0");
                        result = "";
                        circleImageView.setImageResource(R.drawable.ic_image_black_24dp);
                        maphoto = "";
                    } else {
                        // ERREUR and ERREUR2 only warn and leave the form as it is; any other
                        // status leads to the local save.
                        if (!dejaEnregistre) {
                            if (result.equalsIgnoreCase("ERREUR")) {
                                Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                            } else {
                                if (result.equalsIgnoreCase("ERREUR2")) {
                                    Toasty.error(context, getString(R.string.produitdejaok), Toast.LENGTH_LONG, true).show();
                                } else {
                                    // A local save needs a product, a unit and a market code.
                                    // chargerProduit1 clears etProduit1 when the product fetch fails,
                                    // which leads to the errorEnregOffline message instead.
                                    if (!etProduit1.isEmpty() && !etUnit1.isEmpty() && !etMarche1.isEmpty()) {
                                        // The local row holds the same values as the POST fields
                                        // except the photo, the operator code and the fixed
                                        // varprix and causvar fields.
                                        Main2Activity.databaseManager.insertCollecteAsn(etProduit1, etUnit1, etMarche1, etReleve1, etVariete.getText().toString(), etPrixSac.getText().toString(), etPoid1.getText().toString(), etPoid2.getText().toString(), etPoid3.getText().toString(), etContsac.getText().toString(), etVariation.getText().toString(), etProvenance.getText().toString(), animation, appro, etcommentaire.getText().toString(), etPoidsEqui.getText().toString(), etlongitude.getText().toString(), etlatitude.getText().toString(), etDateColl.getText().toString());
                                        Toasty.warning(context, getString(R.string.requete_offline_ok), Toast.LENGTH_LONG, true).show();
                                        dejaEnregistre = true;
                                        etProvenance.setText("");
                                        etVariete.setText("");
                                        etPoid1.setText("0");
                                        etPoid2.setText("0.0");
                                        etPoid3.setText("0.0");
                                        etContsac.setText("0");
                                        etcommentaire.setText("");
                                        etVariation.setText("");
                                        etPoidsEqui.setText("0.0");
                                        etDateColl.setText("");
                                        etPrixSac.setText("0");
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

                } catch (JSONException e) {
                    e.printStackTrace();
                    // result is empty here, since it is cleared before the send and only set by
                    // the last JSON call, so this path ends in the local save branch.
                    if (result.equalsIgnoreCase("SUCCESS")) {
                        Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                        etProvenance.setText("");
                        etVariete.setText("");
                        etPoid1.setText("0");
                        etPoid2.setText("0");
                        etPoid3.setText("0");
                        etContsac.setText("0");
                        etVariation.setText("");
                        etcommentaire.setText("");
                        etPoidsEqui.setText("0.0");
                        etDateColl.setText("");
                        etPrixSac.setText("0");
                        circleImageView.setImageResource(R.drawable.ic_image_black_24dp);
                        maphoto = "";
                        result = "";
                    } else {
                        if (!dejaEnregistre) {
                            if (result.equalsIgnoreCase("ERREUR")) {
                                Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                            } else {
                                if (result.equalsIgnoreCase("ERREUR2")) {
                                    Toasty.error(context, getString(R.string.produitdejaok), Toast.LENGTH_LONG, true).show();
                                } else {
                                    if (!etProduit1.isEmpty() && !etUnit1.isEmpty() && !etMarche1.isEmpty()) {
                                        Main2Activity.databaseManager.insertCollecteAsn(etProduit1, etUnit1, etMarche1, etReleve1, etVariete.getText().toString(), etPrixSac.getText().toString(), etPoid1.getText().toString(), etPoid2.getText().toString(), etPoid3.getText().toString(), etContsac.getText().toString(), etVariation.getText().toString(), etProvenance.getText().toString(), animation, appro, etcommentaire.getText().toString(), etPoidsEqui.getText().toString(), etlongitude.getText().toString(), etlatitude.getText().toString(), etDateColl.getText().toString());
                                        Toasty.warning(context, getString(R.string.requete_offline_ok), Toast.LENGTH_LONG, true).show();
                                        dejaEnregistre = true;
                                        etProvenance.setText("");
                                        etVariete.setText("");
                                        etPoid1.setText("0");
                                        etPoid2.setText("0.0");
                                        etPoid3.setText("0.0");
                                        etContsac.setText("0");
                                        etcommentaire.setText("");
                                        etVariation.setText("");
                                        etPoidsEqui.setText("0.0");
                                        etDateColl.setText("");
                                        etPrixSac.setText("0");
                                        circleImageView.setImageResource(R.drawable.ic_image_black_24dp);
                                        maphoto = "";
                                        result = "";
                                        hideDialog();
                                    } else {
                                        Toasty.error(context, getString(R.string.errorEnregOffline), Toast.LENGTH_LONG, true).show();
                                    }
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
                // Volley reports timeouts and connection failures here. result is cleared before
                // each send, so with no reply to read the record is saved locally.
                if (result.equalsIgnoreCase("SUCCESS")) {
                    Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                    etProvenance.setText("");
                    etVariete.setText("");
                    etPoid1.setText("0");
                    etPoid2.setText("0");
                    etPoid3.setText("0");
                    etContsac.setText("0");
                    etcommentaire.setText("");
                    etVariation.setText("");
                    etDateColl.setText("");
                    etPrixSac.setText("0");
                    etPoidsEqui.setText("0.0");
                    circleImageView.setImageResource(R.drawable.ic_image_black_24dp);
                    maphoto = "";
                    result = "";
                    hideDialog();
                } else {
                    if (!dejaEnregistre) {
                        if (result.equalsIgnoreCase("ERREUR")) {
                            Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                        } else {
                            if (result.equalsIgnoreCase("ERREUR2")) {
                                Toasty.error(context, getString(R.string.produitdejaok), Toast.LENGTH_LONG, true).show();
                            } else {
                                if (!etProduit1.isEmpty() && !etUnit1.isEmpty() && !etMarche1.isEmpty()) {
                                    Main2Activity.databaseManager.insertCollecteAsn(etProduit1, etUnit1, etMarche1, etReleve1, etVariete.getText().toString(), etPrixSac.getText().toString(), etPoid1.getText().toString(), etPoid2.getText().toString(), etPoid3.getText().toString(), etContsac.getText().toString(), etVariation.getText().toString(), etProvenance.getText().toString(), animation, appro, etcommentaire.getText().toString(), etPoidsEqui.getText().toString(), etlongitude.getText().toString(), etlatitude.getText().toString(), etDateColl.getText().toString());
                                    Toasty.warning(context, getString(R.string.requete_offline_ok), Toast.LENGTH_LONG, true).show();
                                    dejaEnregistre = true;
                                    etProvenance.setText("");
                                    etVariete.setText("");
                                    etPoid1.setText("0");
                                    etPoid2.setText("0.0");
                                    etPoid3.setText("0.0");
                                    etContsac.setText("0");
                                    etcommentaire.setText("");
                                    etVariation.setText("");
                                    etDateColl.setText("");
                                    etPrixSac.setText("0");
                                    etPoidsEqui.setText("0.0");
                                    circleImageView.setImageResource(R.drawable.ic_image_black_24dp);
                                    maphoto = "";
                                    result = "";
                                    hideDialog();
                                } else {
                                    Toasty.error(context, getString(R.string.errorEnregOffline), Toast.LENGTH_LONG, true).show();
                                }
                            }
                        }
                    }
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Keys are the server's POST field names; coordx carries longitude and coordy
                // latitude.
                Map<String, String> params = new HashMap<String, String>();

                params.put("id_produit", etProduit1);
                params.put("id_umls", etUnit1);
                params.put("id_market", etMarche1);
                params.put("id_releves", etReleve1);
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
                params.put("commentaire", etcommentaire.getText().toString());
                params.put("poidsequiv", etPoidsEqui.getText().toString());
                // varprix and causvar are sent as fixed values, not read from the form.
                params.put("varprix", "0");
                params.put("causvar", "???");
                params.put("coordx", etlongitude.getText().toString());
                params.put("coordy", etlatitude.getText().toString());
                // Operator code from maConfig.CODEENQUE, sent with the record but not passed to
                // the local save.
                params.put("oper_dc", maConfig.CODEENQUE);
                // Base64 JPEG text from getString(Bitmap), or an empty string when no photo was
                // chosen.
                params.put("photo", maphoto);
                params.put("datecoll", etDateColl.getText().toString());

                return params;
            }


        };
        // Zero retries: a timeout reaches the error listener once instead of the record being
        // posted again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(maConfig.MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "register");
    }

    private class BackTaskUnite extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            String grandeChaine = "";
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost webPost = new HttpPost(maConfig.URL_UNITESPINNER);
                HttpResponse response = httpClient.execute(webPost);
                // STATUT is shared through maConfig. On any status
                // other than 200 the body is not read, so grandeChaine stays empty, the JSONArray
                // constructor throws and the list is left unchanged.
                maConfig.STATUT = response.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {
                    InputStream in = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

                    String ligne = "";
                    while ((ligne = reader.readLine()) != null) {
                        grandeChaine += ligne;
                    }
                    in.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(grandeChaine);
                if (jsonArray.length() != 0 && maConfig.STATUT == 200) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.getString("ch4").contains(maConfig.NAT) || maConfig.GROUPE.equalsIgnoreCase("SUT"))
                            maConfig.listItemsUnite.add(jsonObject.getString("ch1") + " " + jsonObject.get("ch2"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Every status except 500, 503 and 504 is reset to 200. Those three server errors are kept.
            if (maConfig.STATUT != 500 && maConfig.STATUT != 504 && maConfig.STATUT != 503)
                maConfig.STATUT = 200;
        }
    }

    /**
     * Loads product types from the server in the background; lines collect in a private list and
     * reach the shared list only in onPostExecute on the main thread.
     */
    private class BackTaskProduit extends AsyncTask<Void, Void, Void> {
        private final ArrayList<String> lignes = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            String grandeChaine = "";
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost webPost = new HttpPost(maConfig.URL_PRODUITPINNER);
                HttpResponse response = httpClient.execute(webPost);
                // The status goes to the shared maConfig.STATUT, and only a 200 body is read.
                maConfig.STATUT = response.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {
                    InputStream in = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

                    String ligne = "";
                    while ((ligne = reader.readLine()) != null) {
                        grandeChaine += ligne;
                    }
                    in.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            JSONArray jsonArray = null;
            try {
                // With a non-200 status grandeChaine is empty, so the JSONArray constructor throws
                // and no lines are added.
                jsonArray = new JSONArray(grandeChaine);
                if (jsonArray.length() != 0 && maConfig.STATUT == 200) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // A French default locale takes the label from ch2, any other locale from
                        // ch3.
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr"))
                            lignes.add(jsonObject.getString("ch1") + " " + jsonObject.get("ch2"));
                        else
                            lignes.add(jsonObject.getString("ch1") + " " + jsonObject.get("ch3"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Only 500, 503 or 504 survives this reset; a 404, for instance, ends up as 200.
            if (maConfig.STATUT != 500 && maConfig.STATUT != 504 && maConfig.STATUT != 503)
                maConfig.STATUT = 200;
            // Runs on the main thread, so the list shared with adapter1 changes only there.
            maConfig.listItemsProduit.addAll(lignes);
            adapter1.notifyDataSetChanged();
        }
    }

    /**
     * Server counterpart of the MARCHE loop in onStart, with ch8 as the NAT code and ch1 and ch2
     * as market code and name.
     */
    private class BackTaskMarche extends AsyncTask<Void, Void, Void> {
        private final ArrayList<String> lignes = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            String grandeChaine = "";
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost webPost = new HttpPost(maConfig.URL_MARCHESPINNER);
                HttpResponse response = httpClient.execute(webPost);
                maConfig.STATUT = response.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {
                    InputStream in = response.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

                    String ligne = "";
                    while ((ligne = reader.readLine()) != null) {
                        grandeChaine += ligne;
                    }
                    in.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(grandeChaine);
                if (jsonArray.length() != 0 && maConfig.STATUT == 200) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.getString("ch8").equalsIgnoreCase(maConfig.NAT)) {
                            if (!maConfig.GROUPE.equalsIgnoreCase("COLL"))
                                lignes.add(jsonObject.getString("ch1") + " " + jsonObject.getString("ch2"));
                            else {
                                if (maConfig.MARCHES.contains(jsonObject.getString("ch1") + "oda"))
                                    lignes.add(jsonObject.getString("ch1") + " " + jsonObject.getString("ch2"));

                                // For a single assigned market this also sets etMarche1 and
                                // nomMarche, here from the background thread.
                                if (Integer.parseInt(maConfig.NBREMARCHE) == 1 && maConfig.MARCHES.contains(jsonObject.getString("ch1") + "oda")) {
                                    etMarche1 = jsonObject.getString("ch1");
                                    nomMarche = jsonObject.getString("ch2");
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
            if (maConfig.STATUT != 500 && maConfig.STATUT != 504 && maConfig.STATUT != 503)
                maConfig.STATUT = 200;
            // Appended after the placeholder that onStart added before starting the task.
            maConfig.listItemsMarche.addAll(lignes);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the server for the weight equivalence of the selected unit, market and product, with
     * the country fixed to "SN". An "erreur" reply or a network error sets 0.0.
     */
    private void equiva() {
        // Posts unit, market and product codes; the first object's ch1 is either the equivalence
        // text, written into etPoidsEqui as it stands, or the word erreur.
        StringRequest request = new StringRequest(Request.Method.POST, maConfig.URL_ETALONNAGE2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(response);
                    if (jsonArray.length() != 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String rsp = jsonObject.getString("ch1");
                        if (rsp.equalsIgnoreCase("erreur")) {
                            Toast.makeText(context, R.string.pas_equiva_, Toast.LENGTH_LONG).show();
                            etPoidsEqui.setText("0.0");
                        } else
                            etPoidsEqui.setText(rsp);
                    } else {
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                etPoidsEqui.setText("0.0");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("unite", etUnit1);
                params.put("pays", "SN");
                params.put("marche", etMarche1);
                params.put("produit", etProduit1);

                return params;
            }


        };

        AppSingleton.getInstance(context).addToRequestQueue(request, "register");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 10 matches configure_button. The check runs again once fine location is
            // granted, and starts updates.
            case 10: {
                // Fine location is checked again rather than reading grantResults, so a denial
                // simply ends here without starting updates.
                if (ActivityCompat.checkSelfPermission(context.getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    configure_button();
                }
            }
        }
    }

    // fonction pour verficher authorisation de geolocalisation
    void configure_button() {
        // first check for permissions
        if (ActivityCompat.checkSelfPermission(context.getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Runtime permission requests exist only from API 23; on older versions the method
            // returns without asking and without starting updates.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET}, 10);
            return;
        } else
            locationManager.requestLocationUpdates("gps", 5000, 0, listener);
    }

    /**
     * The chooser result comes back to onActivityResult, which does not check the request code.
     */
    private void choisirimage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Choisir image"), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result carrying a data URI is used, whatever its request and result codes.
        if (data != null) {
            if (data.getData() != null) {

                Uri uri = data.getData();
                try {
                    // The full image is decoded first, then stretched to exactly 528 by 980 pixels
                    // whatever its aspect ratio.
                    bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
                    bitmapR = Bitmap.createScaledBitmap(bitmap, 528, 980, true);
                    circleImageView.setImageBitmap(bitmapR);
                    // The scaled copy is what gets encoded and sent as the photo field.
                    maphoto = getString(bitmapR);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Overloads Fragment.getString(int); compresses the bitmap as JPEG at quality 100 and returns
     * Base64 text, which with the DEFAULT flag contains line breaks.
     */
    public String getString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] array = baos.toByteArray();
        return Base64.encodeToString(array, Base64.DEFAULT);
    }
}
