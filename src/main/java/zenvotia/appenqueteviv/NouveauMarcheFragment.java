/*
 * Runs a form screen for registering a new market, alongside a list of existing markets whose
 * products and units can be withdrawn. onStart fills shared static lists in maConfig. It reads
 * them from four local tables, or from background HTTP tasks when any of those tables is empty,
 * and it reloads the market list. The spinner listeners reduce each chosen "CODE label" entry to
 * its code and store it in fields that registerMarche posts with Volley. Tapping a market row
 * shows its details; for a GROUPE other than COLL, it also offers removal requests sent through
 * Modifier, which reloads the list on success. A GPS listener writes coordinates into the form;
 * configure_button starts it once fine location is granted, and onStop and onDestroyView stop it.
 */
package zenvotia.appenqueteviv;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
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
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import es.dmoral.toasty.Toasty;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps most of its state in fields so that the anonymous listeners, the dialogs and the inner
 * AsyncTask classes can all read and write the same values.
 */
public class NouveauMarcheFragment extends Fragment {

    Button btnValidermarche, buttonGps;
    /**
     * etlatitude and etlongitude start at "0.0" and are overwritten by the GPS listener;
     * registerMarche sends their text as typed, without parsing it as a number.
     */
    EditText etNom, etVille, etdatemarche, etlatitude, etlongitude;
    ListView listView;
    ListAdapter adapter;
    Context context;
    RadioGroup activeRadioGroup;
    /**
     * Each spinner is backed by a list held in maConfig, so refilling that list and calling
     * notifyDataSetChanged on the matching adapter is how new entries appear.
     */
    Spinner spinnerPays, spinnerTypeMarche, spinnerperioditeof, spinnerPeriodite;
    ArrayAdapter<String> adapter1, adapter2, adapter3, adapter4;
    private LocationManager locationManager;
    private LocationListener listener;
    /**
     * Values picked in the four spinners. Each holds the first space-separated word of the chosen
     * entry, or the whole trimmed label when that word equals R.string.select.
     */
    String etTypemarce, etPays, etPeriotideof, etPeriodite;
    /**
     * ch1 value of the latest registration response. The parse-failure and network-error handlers
     * in registerMarche decide what to show by reading this field, not the error.
     */
    String result = "";
    /**
     * Index of the last tapped market row. The detail dialog's buttons read it again later to find
     * the market's id and lists.
     */
    int pos = 0;
    /**
     * Always sent as marcheActive; nothing in this screen changes it.
     */
    String active = "1";
    /**
     * Sent as naturemarche. It is "AB" while the oui radio button is checked and "A" otherwise,
     * which is also the starting value.
     */
    String naturemarche = "A";
    /**
     * Created non-cancelable in onCreateView, so the user cannot dismiss it while a registration
     * is being sent.
     */
    ProgressDialog progressDialog;

    int year;
    int month;
    int dayOfMonth;
    /**
     * Product codes chosen in the three-product dialog and posted as produit1 to produit3. An
     * empty string means no pick, or a pick dropped as a duplicate.
     */
    String specialite = "", specialite2 = "";
    String specialite3 = "";
    /**
     * Full "CODE label" texts of the three picks, used only to build the text shown in et3produit.
     */
    String speciainfo1 = "", speciainfo2 = "", speciainfo3 = "";
    TextView btn3produit, et3produit;
    Calendar calendar;
    DatePickerDialog datePickerDialog;


    public NouveauMarcheFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nouveau_marche, container, false);

        // The inflated view's context is reused for adapters, dialogs, toasts, the location
        // service and the Volley queue throughout the fragment.
        context = rootView.getContext();
        btnValidermarche = (Button) rootView.findViewById(R.id.btnValiderMarche);
        buttonGps = (Button) rootView.findViewById(R.id.buttonggps);
        etNom = (EditText) rootView.findViewById(R.id.etMarcheNom);
        etVille = (EditText) rootView.findViewById(R.id.etMarcheVille);
        etdatemarche = (EditText) rootView.findViewById(R.id.etMarchelastday);
        etlatitude = (EditText) rootView.findViewById(R.id.etMarcheLongitude);
        etlongitude = (EditText) rootView.findViewById(R.id.etMarcheLatitude);
        listView = (ListView) rootView.findViewById(R.id.listviewMarchenovo);
        activeRadioGroup = (RadioGroup) rootView.findViewById(R.id.active_radio_group);
        spinnerPays = (Spinner) rootView.findViewById(R.id.etMarchePays);
        spinnerTypeMarche = (Spinner) rootView.findViewById(R.id.etMarcheType);
        spinnerPeriodite = (Spinner) rootView.findViewById(R.id.etMarchePeriodicite);
        spinnerperioditeof = (Spinner) rootView.findViewById(R.id.etMarchePeriodiciteSurf);
        et3produit = (TextView) rootView.findViewById(R.id.et3produit);
        btn3produit = (TextView) rootView.findViewById(R.id.btn3produit);
        // Kept in a field so that configure_button can register the listener and onStop and
        // onDestroyView can remove the same listener.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Starting at "0.0" lets the non-empty check on the submit button pass even when no GPS
        // fix has arrived yet.
        etlongitude.setText("0.0");
        etlatitude.setText("0.0");
        //listener du gps
        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Each fix replaces both fields, so the form always holds the most recent reading
                // and a later fix overwrites a manual edit.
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
                // Opens the system location settings when the gps provider is switched off while
                // updates are registered.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        };
        // adapter1 wraps maConfig.listItemsTypemarche directly, so onStart and BackTaskTypeMarche
        // must call notifyDataSetChanged after changing that list.
        adapter1 = new ArrayAdapter<>(context, R.layout.spinner_marche_layout, R.id.texSpinnerMarche, maConfig.listItemsTypemarche);
        adapter1.setDropDownViewResource(R.layout.spinner_marche_layout);
        spinnerTypeMarche.setAdapter(adapter1);
        spinnerTypeMarche.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // The entry's first word is treated as its code. For example, an entry "3 Hebdo"
                // gives parsedtype {"3","Hebdo"} and etTypemarce becomes "3".
                etTypemarce = maConfig.listItemsTypemarche.get(position).trim();
                String[] parsedtype = etTypemarce.split(" ");
                String code2 = parsedtype[0];
                // Only a first word equal to R.string.select keeps the whole trimmed entry instead
                // of the code.
                if (!code2.equalsIgnoreCase(getString(R.string.select))) {
                    etTypemarce = code2.trim();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The country, periodicity and second periodicity spinners follow the same pattern, each
        // bound to a shared list that onStart fills.
        adapter2 = new ArrayAdapter<>(context, R.layout.spinner_produit_layout, R.id.texSpinnerProduit, maConfig.listItems4Pays);
        adapter2.setDropDownViewResource(R.layout.spinner_produit_layout);
        spinnerPays.setAdapter(adapter2);
        adapter3 = new ArrayAdapter<>(context, R.layout.spinner_produit_layout1, R.id.texSpinnerProduit1, maConfig.listItemsPeriodicite);
        adapter3.setDropDownViewResource(R.layout.spinner_produit_layout1);
        spinnerPeriodite.setAdapter(adapter3);
        adapter4 = new ArrayAdapter<>(context, R.layout.spinner_releve_layout, R.id.texSpinnerreleve, maConfig.listItemsPeriodiciteof);
        adapter4.setDropDownViewResource(R.layout.spinner_releve_layout);
        spinnerperioditeof.setAdapter(adapter4);

        spinnerPays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {

                // Same first-word rule, for example "BF Burkina Faso" gives etPays "BF".
                etPays = maConfig.listItems4Pays.get(position).trim();
                String[] parsedprod = etPays.split(" ");
                String code2 = parsedprod[0];
                if (!code2.equalsIgnoreCase(getString(R.string.select))) {
                    etPays = code2;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerPeriodite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {

                // Same first-word rule for the periodicity spinner, feeding marchePeriodicite.
                etPeriodite = maConfig.listItemsPeriodicite.get(position).trim();
                String[] parsedprod = etPeriodite.split(" ");
                String code2 = parsedprod[0];
                if (!code2.equalsIgnoreCase(getString(R.string.select))) {
                    etPeriodite = code2;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerperioditeof.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Same first-word rule for the second periodicity spinner, feeding
                // marchePeriodiciteof.
                etPeriotideof = maConfig.listItemsPeriodiciteof.get(position).trim();
                String[] parsedjul = etPeriotideof.split(" ");
                String code1 = parsedjul[0];
                if (!code1.equalsIgnoreCase(getString(R.string.select))) {
                    etPeriotideof = code1.trim();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        activeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Checked ids other than bon_radio_btn_oui, including -1 when the group is
                // cleared, fall back to "A".
                if (i == R.id.bon_radio_btn_oui) {
                    naturemarche = "AB";
                } else {
                    naturemarche = "A";
                }
            }
        });
        // Opens a dialog with three spinners over the same product list, so the user can pick up
        // to three distinct products. OK writes the chosen labels into et3produit.
        btn3produit.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {


                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogLayout = inflater.inflate(R.layout.alert_dialog_3produits, null);

                final Spinner spinner1 = (Spinner) dialogLayout.findViewById(R.id.spinner_produit1);
                final Spinner spinner2 = (Spinner) dialogLayout.findViewById(R.id.spinner_produit2);
                final Spinner spinner3 = (Spinner) dialogLayout.findViewById(R.id.spinner_produit3);

                // New adapters are built from maConfig.listItems3produit each time the dialog
                // opens, so entries added to that list after a previous opening are shown without
                // any notify call.
                ArrayAdapter<String> adapter1 = new ArrayAdapter<>(context, R.layout.spinner_specia1_layout, R.id.texSpinnerSpecial1, maConfig.listItems3produit);
                adapter1.setDropDownViewResource(R.layout.spinner_specia1_layout);
                spinner1.setAdapter(adapter1);
                ArrayAdapter<String> adapter2 = new ArrayAdapter<>(context, R.layout.spinner_specia2_layout, R.id.texSpinnerSpecial2, maConfig.listItems3produit);
                adapter2.setDropDownViewResource(R.layout.spinner_specia2_layout);
                spinner2.setAdapter(adapter2);
                ArrayAdapter<String> adapter3 = new ArrayAdapter<>(context, R.layout.spinner_specia3_layout, R.id.texSpinnerSpecial3, maConfig.listItems3produit);
                adapter3.setDropDownViewResource(R.layout.spinner_specia3_layout);
                spinner3.setAdapter(adapter3);
                spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                        // Stores both the full label and its code. A code equal to the current
                        // pick in spinner 2 or 3 clears both, so the same product cannot be sent
                        // twice. For example, with specialite2 "12", picking "12 Rice" here leaves
                        // specialite and speciainfo1 empty.
                        specialite = maConfig.listItems3produit.get(position).trim();
                        speciainfo1 = specialite;
                        String[] parsedpors = specialite.split(" ");
                        String code1 = parsedpors[0];
                        // When the first word matches R.string.select, specialite keeps the full
                        // placeholder label, and that label is what getParams would send as
                        // produit1.
                        if (code1.trim().equalsIgnoreCase(getString(R.string.select).trim())) {
                        } else {
                            specialite = code1;
                            // a product already chosen in another spinner is discarded
                            if ((specialite.equalsIgnoreCase(specialite2)) || (specialite.equalsIgnoreCase(specialite3))) {
                                specialite = "";
                                speciainfo1 = "";
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Mirrors spinner 1 for the second pick, checking against specialite and
                        // specialite3.
                        specialite2 = maConfig.listItems3produit.get(position).trim();
                        speciainfo2 = specialite2;
                        String[] parsedpors1 = specialite2.split(" ");
                        String code1 = parsedpors1[0];
                        if (code1.trim().equalsIgnoreCase(getString(R.string.select).trim())) {

                        } else {
                            specialite2 = code1;
                            // Only the spinner being changed loses its pick; the earlier choice it
                            // collided with is kept.
                            if ((specialite.equalsIgnoreCase(specialite2)) || (specialite2.equalsIgnoreCase(specialite3))) {
                                specialite2 = "";
                                speciainfo2 = "";
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                        // Mirrors spinner 1 for the third pick, checking against specialite and
                        // specialite2.
                        specialite3 = maConfig.listItems3produit.get(position).trim();
                        speciainfo3 = specialite3;
                        String[] parsedpors2 = specialite3.split(" ");
                        String code3 = parsedpors2[0];
                        if (code3.trim().equalsIgnoreCase(getString(R.string.select).trim())) {

                        } else {
                            specialite3 = code3;
                            if ((specialite.equalsIgnoreCase(specialite3)) || (specialite2.equalsIgnoreCase(specialite3))) {
                                specialite3 = "";
                                speciainfo3 = "";
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                alertDialog.setView(dialogLayout);
                alertDialog.setTitle(R.string.speciality);
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The lists start with R.string.selectioner, so a spinner left on its
                        // first entry still holds that label here. It is blanked so that it does
                        // not show in et3produit.
                        if (speciainfo1.trim().equalsIgnoreCase(getString(R.string.selectioner).trim())) {
                            speciainfo1 = "";
                        }
                        if (speciainfo2.trim().equalsIgnoreCase(getString(R.string.selectioner).trim())) {
                            speciainfo2 = "";
                        }
                        if (speciainfo3.trim().equalsIgnoreCase(getString(R.string.selectioner).trim())) {
                            speciainfo3 = "";
                        }
                        // Three lines, one per pick. For example, speciainfo1 "12 Rice",
                        // speciainfo2 "" and speciainfo3 "7 Millet" give "12 Rice\n\n7 Millet".
                        String prodliste = speciainfo1 + "" + "\n" + speciainfo2 + "" + "\n" + speciainfo3 + "";
                        et3produit.setText(prodliste);
                    }
                });
                // Cancel closes the dialog, but the fields already changed by the spinner
                // listeners keep their new values.
                alertDialog.setNegativeButton(R.string.annuler, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

                AlertDialog dialog = alertDialog.create();
                dialog.show();

            }
        });

        // Built once per view so that showDialog and hideDialog can check and toggle the same
        // instance.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        //event clique sur le btn valider ajouter
        btnValidermarche.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {

                // Only name, city and the two coordinates are checked. The spinners, the date and
                // the product picks are sent as they are.
                if (
                        etNom.getText().toString().isEmpty()
                                || etVille.getText().toString().isEmpty()
                                || etlatitude.getText().toString().isEmpty()
                                || etlongitude.getText().toString().isEmpty()
                ) {
                    Toast.makeText(context, R.string.remplir_champ, Toast.LENGTH_LONG).show();
                } else {
                    // The registration request is sent only once all four checked fields hold
                    // text.
                    registerMarche();
                }


            }
        });

        // Shows the tapped market's details and rebuilds the shared product and unit lists for
        // that market, which the removal spinners below display.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Every key read from the row map below is put for each row by
                // BackTask.onPostExecute.
                pos = i;

                String nomtext = getString(R.string.nom_) + maConfig.listItemsMarcheall.get(pos).get("nom");
                String typetext = getString(R.string.type_) + maConfig.listItemsMarcheall.get(pos).get("type");
                String villetext = getString(R.string.localisation) + maConfig.listItemsMarcheall.get(pos).get("region");
                String date = maConfig.listItemsMarcheall.get(pos).get("date");
                String datetext = getString(R.string.date_du_marche_passe) + date;
                String priodtext = getString(R.string.p_riodicit) + " : " + maConfig.listItemsMarcheall.get(pos).get("periodicite");
                String produittext;
                // An empty product string clears listItemsProduit entirely, with no placeholder,
                // and shows R.string.tsprods in place of a list.
                if (!maConfig.listItemsMarcheall.get(pos).get("listproduit").isEmpty()) {

                    produittext = getString(R.string.prodss) + maConfig.listItemsMarcheall.get(pos).get("listproduit");
                    // The list is shared through maConfig, so each tap replaces the previous
                    // market's products.
                    maConfig.listItemsProduit.clear();
                    maConfig.listItemsProduit.add(getString(R.string.select));
                    String listeproduit = maConfig.listItemsMarcheall.get(pos).get("listproduit");
                    String listeproduitid = maConfig.listItemsMarcheall.get(pos).get("listprodid");
                    // Names are split on commas and ids on "::", paired by index. Names must have
                    // at least as many entries as ids. For example, "Rice, Millet" with "5::7"
                    // gives "5 Rice" and "7 Millet".
                    String[] arrayListproduit = listeproduit.split(",");
                    String[] arrayListproduitid = listeproduitid.split("::");

                    for (int r = 0; r < arrayListproduitid.length; r++) {
                        maConfig.listItemsProduit.add(arrayListproduitid[r].trim() + " " + arrayListproduit[r].trim());
                    }
                } else {
                    produittext = getString(R.string.tsprods);
                    maConfig.listItemsProduit.clear();
                }
                String unittext;
                // Units follow the same shape as products, from listunit and listunitid, into
                // maConfig.listItemsUnite.
                if (!maConfig.listItemsMarcheall.get(pos).get("listunit").isEmpty()) {

                    unittext = "Umls : " + maConfig.listItemsMarcheall.get(pos).get("listunit");
                    maConfig.listItemsUnite.clear();
                    maConfig.listItemsUnite.add(getString(R.string.select));
                    final String listeunites = maConfig.listItemsMarcheall.get(pos).get("listunit");
                    String listeunitesid = maConfig.listItemsMarcheall.get(pos).get("listunitid");
                    String[] arrayListunites = listeunites.split(",");
                    String[] arrayListunitesid = listeunitesid.split("::");

                    for (int r = 0; r < arrayListunitesid.length; r++) {
                        maConfig.listItemsUnite.add(arrayListunitesid[r].trim() + " " + arrayListunites[r].trim());
                    }
                } else {
                    unittext = getString(R.string.tslsumlss);
                    maConfig.listItemsUnite.clear();
                }


                // The first builder shows the details. The second is prepared now with a layout
                // holding both removal spinners, and it is shown only after a removal button is
                // tapped.
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialoglayout = inflater.inflate(R.layout.alert_dialog_layout_marche, null);
                final AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(context);
                LayoutInflater inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View alertlayout1 = inflater1.inflate(R.layout.alert_dialog_retirer_produnit, null);

                final LinearLayout groupproduit = (LinearLayout) alertlayout1.findViewById(R.id.alertlinearproduit);
                final Spinner spnretirerproduit = (Spinner) alertlayout1.findViewById(R.id.spinner_retirproduit);
                final LinearLayout groupunit = (LinearLayout) alertlayout1.findViewById(R.id.alertlinearunit);
                final Spinner spnretirerproduitunit = (Spinner) alertlayout1.findViewById(R.id.spinner_retirunit);
                // One-element arrays let the anonymous spinner listeners store a value that the
                // later dialog button can read.
                final String[] prodidretirer = {""};
                final String[] unitidretirer = {""};

                // The adapter is built after listItemsProduit has been rebuilt above, so it shows
                // this market's products.
                ArrayAdapter<String> adapterp = new ArrayAdapter<>(context, R.layout.spinner_releve_layout, R.id.texSpinnerreleve, maConfig.listItemsProduit);
                adapterp.setDropDownViewResource(R.layout.spinner_releve_layout);
                spnretirerproduit.setAdapter(adapterp);

                spnretirerproduit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        // Keeps the product code, or "" when the first word matches
                        // R.string.select, so the Modifier button can reject a request with no
                        // product chosen.
                        prodidretirer[0] = maConfig.listItemsProduit.get(i).trim();
                        String[] parsedj = prodidretirer[0].split(" ");
                        String code = parsedj[0];
                        if (!code.trim().equalsIgnoreCase(getString(R.string.select).trim())) {
                            prodidretirer[0] = code;
                        } else {
                            prodidretirer[0] = "";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                ArrayAdapter<String> adapteru = new ArrayAdapter<>(context, R.layout.spinner_groupe_layout, R.id.texSpinnerGroupe, maConfig.listItemsUnite);
                adapteru.setDropDownViewResource(R.layout.spinner_groupe_layout);
                spnretirerproduitunit.setAdapter(adapteru);

                spnretirerproduitunit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        // Same rule as the product spinner, for the unit code.
                        unitidretirer[0] = maConfig.listItemsUnite.get(i).trim();
                        String[] parsedj = unitidretirer[0].split(" ");
                        String code = parsedj[0];
                        if (!code.trim().equalsIgnoreCase(getString(R.string.select).trim())) {
                            unitidretirer[0] = code;
                        } else {
                            unitidretirer[0] = "";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                Button btnretirproduit = (Button) dialoglayout.findViewById(R.id.btnValiderprod);
                Button btnretirunit = (Button) dialoglayout.findViewById(R.id.btnDeValiderunit);
                // The removal buttons are set visible only when GROUPE is not COLL; otherwise they
                // keep the visibility set by the layout.
                if (!maConfig.GROUPE.equalsIgnoreCase("COLL")) {
                    btnretirproduit.setVisibility(View.VISIBLE);
                    btnretirunit.setVisibility(View.VISIBLE);
                }


                TextView item1 = (TextView) dialoglayout.findViewById(R.id.item1Marche);
                TextView item2 = (TextView) dialoglayout.findViewById(R.id.item2Marche);
                TextView item3 = (TextView) dialoglayout.findViewById(R.id.item3Marche);
                TextView item4 = (TextView) dialoglayout.findViewById(R.id.item4Marche);
                TextView item4p = (TextView) dialoglayout.findViewById(R.id.item4Marchep);
                TextView item5 = (TextView) dialoglayout.findViewById(R.id.item5Marche);
                TextView item6 = (TextView) dialoglayout.findViewById(R.id.item6Units);

                // Fills the detail dialog from the strings built above; item4p carries the
                // periodicity and item6 the units.
                item1.setText(nomtext);
                item2.setText(typetext);
                item3.setText(villetext);
                item4.setText(datetext);
                item4p.setText(priodtext);
                item5.setText(produittext);
                item6.setText(unittext);

                alertDialog.setView(dialoglayout);
                alertDialog.setTitle(R.string.detail_sur_marche);
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                // Kept in a variable so that each removal button can dismiss the details before
                // opening the removal dialog.
                final AlertDialog detailDialog = alertDialog.create();
                detailDialog.show();
                btnretirproduit.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onClick(View view) {

                        // A market with no products only gets a warning, and no removal dialog
                        // opens.
                        if (maConfig.listItemsMarcheall.get(pos).get("listproduit").isEmpty()) {
                            Toasty.warning(context, getString(R.string.marchnoprod), Toast.LENGTH_LONG, true).show();
                        } else {

                            // Both removal buttons share alertlayout1, so the unit group is hidden
                            // and the product group shown before the dialog is built.
                            groupunit.setVisibility(View.GONE);
                            groupproduit.setVisibility(View.VISIBLE);
                            detailDialog.dismiss();
                            alertDialog1.setView(alertlayout1);
                            alertDialog1.setTitle(getString(R.string.modification));
                            alertDialog1.setPositiveButton(getString(R.string.modifier), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    // A placeholder or missing pick leaves prodidretirer empty,
                                    // which gives a warning and no request.
                                    if (prodidretirer[0].isEmpty()) {
                                        Toasty.warning(context, getString(R.string.selectprod), Toast.LENGTH_LONG, true).show();
                                    } else {
                                        // pos still points at the tapped row, because these
                                        // dialogs are rebuilt on every tap.
                                        String marchid = maConfig.listItemsMarcheall.get(pos).get("marcheid");
                                        // "prod" tells the server, through Modifier's type
                                        // parameter, that the id is a product.
                                        Modifier(marchid, prodidretirer[0], "prod");
                                    }
                                }
                            });
                            alertDialog1.create().show();
                        }

                    }
                });
                btnretirunit.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onClick(View view) {

                        // Mirrors the product button: it checks listunit, shows only the unit
                        // group and sends type "unit".
                        if (maConfig.listItemsMarcheall.get(pos).get("listunit").isEmpty()) {
                            Toasty.warning(context, getString(R.string.marchnouml), Toast.LENGTH_LONG, true).show();
                        } else {

                            groupunit.setVisibility(View.VISIBLE);
                            groupproduit.setVisibility(View.GONE);
                            detailDialog.dismiss();
                            alertDialog1.setView(alertlayout1);
                            alertDialog1.setTitle(getString(R.string.modification));
                            alertDialog1.setPositiveButton(getString(R.string.modifier), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    if (unitidretirer[0].isEmpty()) {
                                        Toasty.warning(context, getString(R.string.selectuml), Toast.LENGTH_LONG, true).show();
                                    } else {
                                        String marchid = maConfig.listItemsMarcheall.get(pos).get("marcheid");
                                        // "unit" is sent as Modifier's type parameter with the
                                        // chosen unit code.
                                        Modifier(marchid, unitidretirer[0], "unit");
                                    }
                                }
                            });
                            alertDialog1.create().show();
                        }

                    }
                });

            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        // Runs each time the fragment becomes visible, so the market list, the four spinner lists
        // and the GPS updates are set up again on every return to the screen.
        super.onStart();
        BackTaskTypeMarche backTaskTypeMarche = new BackTaskTypeMarche();
        BackTaskPeriodicite backTaskPeriodicite = new BackTaskPeriodicite();
        BackTaskPeriodicityof backTaskPeriodicityof = new BackTaskPeriodicityof();
        BackTaskProduit backTaskProduit = new BackTaskProduit();
        BackTask backtask = new BackTask();
        // Cleared before the fetch, so the list stays empty until BackTask's response arrives or
        // if that response cannot be parsed.
        maConfig.listItemsMarcheall.clear();
        backtask.execute(maConfig.URL_MARCHESPINNER);
        // Starts GPS updates or asks for permission; this pairs with removeUpdates in onStop.
        configure_button();
        // Column 1 of each table is read as the code and column 2 as the name when building the
        // "code name" entries below.
        Cursor cprod = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUIT");
        Cursor cty = Main2Activity.databaseManager.getDataSelect("SELECT * FROM MARCHETYPE");
        Cursor cpe = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PERIODICITE");
        Cursor cpeof = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PERIODICITEENQUETEUR");

        // All four lists are cleared here, so each isEmpty check below holds and every list is
        // rebuilt from scratch on each start.
        maConfig.listItems3produit.clear();
        maConfig.listItemsTypemarche.clear();
        maConfig.listItemsPeriodicite.clear();
        maConfig.listItemsPeriodiciteof.clear();

        // Local data is used only if all four tables have rows. If any one is empty, all four
        // lists are fetched over the network instead.
        if ((cprod.getCount() > 0) && (cty.getCount() > 0) && (cpe.getCount() > 0) && (cpeof.getCount() > 0)) {

            if (maConfig.listItems3produit.isEmpty()) {
                // The placeholder goes first, so position 0 of every spinner is
                // R.string.selectioner and the real entries follow.
                maConfig.listItems3produit.add(getString(R.string.selectioner));
                while (cprod.moveToNext()) {
                    String prodid = cprod.getString(1);
                    String produit = cprod.getString(2);
                    maConfig.listItems3produit.add(prodid + " " + produit);
                }
            }

            if (maConfig.listItemsTypemarche.isEmpty()) {
                maConfig.listItemsTypemarche.add(getString(R.string.selectioner));
                while (cty.moveToNext()) {
                    String typemarcheid = cty.getString(1);
                    String typemarchenom = cty.getString(2);

                    maConfig.listItemsTypemarche.add(typemarcheid + " " + typemarchenom);
                }
                // No notify is needed for the product list, because the product dialog builds its
                // adapters when it opens.
                adapter1.notifyDataSetChanged();
            }
            if (maConfig.listItemsPeriodicite.isEmpty()) {
                maConfig.listItemsPeriodicite.add(getString(R.string.selectioner));
                while (cpe.moveToNext()) {
                    String periodiciteid = cpe.getString(1);
                    String perioditenom = cpe.getString(2);

                    maConfig.listItemsPeriodicite.add(periodiciteid + " " + perioditenom);
                }
                adapter3.notifyDataSetChanged();
            }
            if (maConfig.listItemsPeriodiciteof.isEmpty()) {
                maConfig.listItemsPeriodiciteof.add(getString(R.string.selectioner));
                while (cpeof.moveToNext()) {
                    String periodiciteofid = cpeof.getString(1);
                    String perioditeofnom = cpeof.getString(2);

                    maConfig.listItemsPeriodiciteof.add(periodiciteofid + " " + perioditeofnom);
                }
                adapter4.notifyDataSetChanged();
            }
        } else {
            // Each list gets only its placeholder now, and the matching task appends the fetched
            // entries later in onPostExecute.
            if (maConfig.listItems3produit.isEmpty()) {
                maConfig.listItems3produit.add(getString(R.string.selectioner));
                //connexion à internet
                backTaskProduit.execute();
            }
            if (maConfig.listItemsTypemarche.isEmpty()) {
                maConfig.listItemsTypemarche.add(getString(R.string.selectioner));
                //connexion à internet
                backTaskTypeMarche.execute();
                // This notify shows only the placeholder; BackTaskTypeMarche notifies again once
                // its entries are added. The same holds for adapter3 and adapter4.
                adapter1.notifyDataSetChanged();
            }
            if (maConfig.listItemsPeriodicite.isEmpty()) {
                maConfig.listItemsPeriodicite.add(getString(R.string.selectioner));
                //connexion à internet
                backTaskPeriodicite.execute();
                adapter3.notifyDataSetChanged();
            }
            if (maConfig.listItemsPeriodiciteof.isEmpty()) {
                maConfig.listItemsPeriodiciteof.add(getString(R.string.selectioner));
                //connexion à internet
                backTaskPeriodicityof.execute();
                adapter4.notifyDataSetChanged();
            }

        }

        // All four cursors are closed, including those the network branch never read.
        cprod.close();
        cty.close();
        cpe.close();
        cpeof.close();

        // A fixed list with the "Selectionner" placeholder first. This file never clears it, so it
        // is built only while the list is empty.
        if (maConfig.listItems4Pays.isEmpty()) {
            maConfig.listItems4Pays.add("Selectionner");
            maConfig.listItems4Pays.add("BF Burkina Faso");
            maConfig.listItems4Pays.add("ML MALI");
            maConfig.listItems4Pays.add("NE Niger");
            maConfig.listItems4Pays.add("SN Senegal");
            maConfig.listItems4Pays.add("MR Mauritanie");
            maConfig.listItems4Pays.add("TD Tchad");
            maConfig.listItems4Pays.add("GM Gambie");
            adapter2.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroyView() {
        // GPS updates end with the screen: a provider switched off later would otherwise open the
        // settings from a detached fragment.
        locationManager.removeUpdates(listener);
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops GPS updates when the screen is no longer visible; onStart registers them again
        // through configure_button.
        locationManager.removeUpdates(listener);
    }

    private void showDialog() {
        // The isShowing check keeps a second request from calling show twice on the same dialog.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideDialog() {
        // Checking isShowing first lets every response path call hideDialog without tracking
        // whether the dialog is still open.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Posts the form with Volley, and its handlers show the outcome. On success it clears the
     * form, opens AcceuilActivity and finishes the host activity.
     */
    private void registerMarche() {
        progressDialog.setMessage("Envoi ....");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                maConfig.URL_FOR_NEWMARCHE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                hideDialog();

                try {
                    // The server replies with a JSON array whose first object carries the status
                    // in ch1. An empty array makes getJSONObject(0) throw, which sends control to
                    // the catch block.
                    JSONArray phasearray = new JSONArray(response);
                    JSONObject obj = phasearray.getJSONObject(0);

                    result = obj.getString("ch1");
                    // The comparison ignores case. Any ch1 other than SUCCESS or ERREUR1 shows the
                    // generic connection error.
                    if (result.equalsIgnoreCase("SUCCESS")) {
                        Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                        etNom.setText(" ");
                        etVille.setText("");
                        etdatemarche.setText("");
                        etlatitude.setText("0.0");
                        etlongitude.setText("0.0");
                        speciainfo1 = "";
                        speciainfo2 = "";
                        speciainfo3 = "";
                        result = "";
                        Intent intent = new Intent(context, AcceuilActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else if (result.equalsIgnoreCase("ERREUR1")) {
                        Toasty.warning(context, "Le marché existe déjà, veuillez vérifier le code du marché svp", Toast.LENGTH_LONG, true).show();
                    } else {
                        Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                    // If the body is not a JSON array, result keeps whatever it held before this
                    // response, usually "", so the error toast shows and result is reset.
                    if (result.equalsIgnoreCase("SUCCESS")) {
                        Toast.makeText(context, R.string.requete_sucess, Toast.LENGTH_LONG).show();
                        etNom.setText(" ");
                        etVille.setText("");
                        etdatemarche.setText("");
                        etlatitude.setText("0.0");
                        etlongitude.setText("0.0");
                        speciainfo1 = "";
                        speciainfo2 = "";
                        speciainfo3 = "";
                        result = "";
                        Intent intent = new Intent(context, AcceuilActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                        result = "";
                    }

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The outcome depends on the shared result field and not on the VolleyError, so
                // with result empty any network failure shows the connection error.
                if (result.equalsIgnoreCase("SUCCESS")) {
                    Toast.makeText(context, R.string.requete_sucess, Toast.LENGTH_LONG).show();
                    etNom.setText(" ");
                    etVille.setText("0");
                    etdatemarche.setText("");
                    etlatitude.setText("0.0");
                    etlongitude.setText("0.0");
                    speciainfo1 = "";
                    speciainfo2 = "";
                    speciainfo3 = "";
                    result = "";
                    Intent intent = new Intent(context, AcceuilActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                    hideDialog();
                } else {
                    Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    hideDialog();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so these values are read
                // at send time.
                Map<String, String> params = new HashMap<>();
                // The country parameter is taken from maConfig.NAT.
                params.put("marchePays", maConfig.NAT);
                params.put("marcheType", etTypemarce);
                params.put("marchePeriodicite", etPeriodite);
                params.put("marchePeriodiciteof", etPeriotideof);
                params.put("marcheNom", etNom.getText().toString());
                params.put("marcheVille", etVille.getText().toString());
                params.put("marcheLatitude", etlatitude.getText().toString());
                params.put("marcheLongitude", etlongitude.getText().toString());
                params.put("marchedate", etdatemarche.getText().toString());
                params.put("marcheActive", active);
                params.put("naturemarche", naturemarche);
                // The product parameters carry the codes, not the full labels, and an empty string
                // stands for no pick.
                params.put("produit1", specialite);
                params.put("produit2", specialite2);
                params.put("produit3", specialite3);

                return params;

            }

        };

        // Volley's DefaultRetryPolicy takes a timeout, a retry count and a backoff factor. 750000 ms
        // is 12.5 minutes per attempt, and 0 retries means Volley sends
        // the POST only once.
        strReq.setRetryPolicy(new DefaultRetryPolicy(maConfig.MY_SOCKET_TIMEOUT_MS2, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(strReq, "register");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 10 is the one used in configure_button. Re-running the check starts updates
            // once fine location is granted.
            case 10:
                if (ActivityCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    configure_button();
                }
                break;
        }
    }

    /**
     * Without fine location it asks for the permissions with request code 10, and
     * onRequestPermissionsResult calls back into this method once they are granted. The request is
     * made only from Android M on, and from Q on it also asks for background location. With the
     * permission granted, it registers the listener on the gps provider with updates at least 5000
     * ms apart and no minimum distance.
     */
    void configure_button() {
        // first check for permissions
        if (ActivityCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 10);
                } else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET}, 10);
                }
            }
        } else {
            //noinspection MissingPermission
            locationManager.requestLocationUpdates("gps", 5000, 0, listener);
        }
    }

    /**
     * Asks the server to remove one product or unit from a market. On success it clears the market
     * list and fetches it again, so the next detail dialog shows the updated lists.
     */
    private void Modifier(final String marcheID, final String itemID, final String typeItem) {

        // Creating volley request obj
        StringRequest strRequestSpiner = new StringRequest(Request.Method.POST,
                maConfig.URL_FOR_RETIRERPU, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // An empty array shows the connection error without reading any status.
                    JSONArray phasearray = new JSONArray(response);
                    if (phasearray.length() == 0) {
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();

                    } else {

                        JSONObject jsonObject = phasearray.getJSONObject(0);
                        String resultat = jsonObject.getString("ch1");
                        // The server's status in ch1 is matched, ignoring case, against this exact
                        // literal; any other value gives the generic error toast.
                        if (resultat.equalsIgnoreCase("SUCESS")) {

                            Toasty.success(context, getString(R.string.modif_succes), Toast.LENGTH_LONG, true).show();

                            // Cleared before the new fetch, so the list shows nothing until
                            // BackTask's response arrives.
                            maConfig.listItemsMarcheall.clear();

                            BackTask backtask = new BackTask();

                            backtask.execute(maConfig.URL_MARCHESPINNER);

                        } else {
                            Toast.makeText(context, "une erreur survenue", Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // type is "prod" or "unit", as passed by the two removal buttons, and it tells the
                // server what id refers to.
                params.put("marcheID", marcheID);
                params.put("id", itemID);
                params.put("type", typeItem);
                return params;
            }

        };
        // Same policy as registerMarche: MY_SOCKET_TIMEOUT_MS2 per attempt and no retries.
        strRequestSpiner.setRetryPolicy(new DefaultRetryPolicy(maConfig.MY_SOCKET_TIMEOUT_MS2, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(strRequestSpiner, "modifier");

    }

    /**
     * Downloads the market list from the URL given as its first argument and rebuilds
     * listItemsMarcheall and the list view on the main thread.
     */
    private class BackTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            StringBuilder stringBuilder = new StringBuilder();
            HttpURLConnection httpURLConnection = null;
            BufferedReader bufferedReader = null;
            try {
                // The URL comes from the caller; both onStart and Modifier pass
                // maConfig.URL_MARCHESPINNER.
                URL url = new URL(strings[0]);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoInput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Accept-Charset", "UTF-8");
                // Only a connect timeout of 2000 ms is set on this connection.
                httpURLConnection.setConnectTimeout(2000);
                httpURLConnection.connect();
                InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // Lines are joined without separators, which keeps the JSON text whole because
                // line breaks between JSON tokens carry no meaning.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }


            } catch (Exception e) {
                // Any failure returns what was read so far, often "", and onPostExecute then fails
                // to parse it.
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            // Returned even after an error; an empty or partial body makes the JSONArray
            // constructor throw in onPostExecute.
            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            //Lorsque le travail d'arrière plan est terminé
            try {
                // A parse failure is caught silently before the clear. The list then keeps what
                // the caller left in it, which is empty after onStart or Modifier.
                JSONArray jsonarray = new JSONArray(s);
                String valeurMarche, nomMarche, typeMarche, regionMarche, perioditeMarche;
                maConfig.listItemsMarcheall.clear();

                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    String paysid = jsonobject.getString("ch8");

                    // A row is kept when its country in ch8 matches maConfig.NAT, or for any
                    // country when GROUPE is SUT.
                    if ((paysid.equalsIgnoreCase(maConfig.NAT)) || (maConfig.GROUPE.equalsIgnoreCase("SUT"))) {

                        valeurMarche = jsonobject.getString("ch1");
                        nomMarche = jsonobject.getString("ch2");
                        typeMarche = jsonobject.getString("ch4");
                        String paysMarche = jsonobject.getString("ch3");
                        regionMarche = jsonobject.getString("ch5");
                        String dateMarche = jsonobject.getString("ch6");
                        perioditeMarche = jsonobject.getString("ch7");
                        String ltitudeMarche = jsonobject.getString("ch9");
                        String logtitudeMarche = jsonobject.getString("ch10");
                        String natureMarche = jsonobject.getString("ch11");
                        String listproduittoday = jsonobject.getString("ch12");
                        String listproduitidtoday = jsonobject.getString("ch13");
                        String listunittoday = jsonobject.getString("ch14");
                        String listunitidtoday = jsonobject.getString("ch15");

                        // These map keys are the ones the list item click handler and the
                        // SimpleAdapter read, so renaming one here requires renaming it there.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("marcheid", valeurMarche);
                        map.put("nom", nomMarche);
                        map.put("type", typeMarche);
                        map.put("pays", paysMarche);
                        map.put("region", regionMarche);
                        map.put("date", dateMarche);
                        map.put("periodicite", perioditeMarche);
                        map.put("latitude", ltitudeMarche);
                        map.put("longitude", logtitudeMarche);
                        map.put("nature", natureMarche);
                        map.put("listproduit", listproduittoday);
                        map.put("listprodid", listproduitidtoday);
                        map.put("listunit", listunittoday);
                        map.put("listunitid", listunitidtoday);
                        // Only rows whose nature is "A" are listed. For example, a row with ch8
                        // equal to NAT and ch11 "AB" is skipped.
                        if (natureMarche.equalsIgnoreCase("A")) {
                            maConfig.listItemsMarcheall.add(map);
                        }
                    }

                }
            } catch (JSONException e) {
            }
            // The adapter is set even after a parse failure, so the list view always reflects
            // listItemsMarcheall. Its periodicite value goes into the view with id type_marche.
            adapter = new SimpleAdapter(context, maConfig.listItemsMarcheall, R.layout.item_marche, new String[]{"nom", "periodicite", "region"}, new int[]{R.id.nom_marche, R.id.type_marche, R.id.pays_marche});
            listView.setAdapter(adapter);
        }
    }

    /**
     * Fetches market types when the local tables are incomplete. Rows are collected in a private
     * list off the main thread and added to the shared list only in onPostExecute, so the shared
     * list and adapter1 are changed only on the main thread.
     */
    private class BackTaskTypeMarche extends AsyncTask<Void, Void, Void> {
        /**
         * Each task instance gets its own list; onStart creates new instances on every start.
         */
        private final ArrayList<String> items = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String data = "";


            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(maConfig.URL_FOR_MARCHETYPE);

            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                // The status is stored in the static maConfig.STATUT, which every fetch task in
                // this file writes.
                maConfig.STATUT = httpResponse.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    InputStream inputStream = httpEntity.getContent();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    StringBuilder stringBuilder = new StringBuilder();

                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    String json = stringBuilder.toString();

                    // data stays "" for any non-200 status or an IOException, so the parse below
                    // throws and items stays empty.
                    data += json;
                    inputStream.close();


                } else if ((maConfig.STATUT == 500) || (maConfig.STATUT == 503)) {

                } else {
                    int statuscode = maConfig.STATUT;

                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // A 200 with an empty array also adds nothing, and the spinner keeps only its
                // placeholder.
                JSONArray jsonArray = new JSONArray(data);
                if (jsonArray.length() != 0) {
                    if (maConfig.STATUT == 200) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject testobject = jsonArray.getJSONObject(i);

                            String code = testobject.getString("ch1");
                            String nom = testobject.get("ch2").toString();
                            // Builds the "code name" form that the spinner listener later splits
                            // on spaces to recover the code.
                            items.add(code + " " + nom);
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
            // Appends after the placeholder that onStart added, so the placeholder stays at
            // position 0.
            maConfig.listItemsTypemarche.addAll(items);
            adapter1.notifyDataSetChanged();
            // STATUT is reset to 200 unless it holds 500, 503 or 504, so those server errors stay
            // visible to other code that reads it.
            if ((maConfig.STATUT == 500) || (maConfig.STATUT == 504) || (maConfig.STATUT == 503)) {
            } else {
                maConfig.STATUT = 200;
            }
        }
    }

    /**
     * Same flow as BackTaskTypeMarche for URL_FOR_PERIODICITY, appending to listItemsPeriodicite
     * and notifying adapter3.
     */
    private class BackTaskPeriodicite extends AsyncTask<Void, Void, Void> {
        private final ArrayList<String> items = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String data = "";

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(maConfig.URL_FOR_PERIODICITY);

            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                maConfig.STATUT = httpResponse.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    InputStream inputStream = httpEntity.getContent();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    StringBuilder stringBuilder = new StringBuilder();

                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    String json = stringBuilder.toString();

                    data += json;
                    inputStream.close();


                } else if ((maConfig.STATUT == 500) || (maConfig.STATUT == 503)) {

                } else {
                    int statuscode = maConfig.STATUT;

                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                JSONArray jsonArray = new JSONArray(data);
                if (jsonArray.length() != 0) {
                    if (maConfig.STATUT == 200) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject testobject = jsonArray.getJSONObject(i);

                            String code = testobject.getString("ch1");
                            String nom = testobject.get("ch2").toString();
                            items.add(code + " " + nom);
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
            maConfig.listItemsPeriodicite.addAll(items);
            adapter3.notifyDataSetChanged();
            if ((maConfig.STATUT == 500) || (maConfig.STATUT == 504) || (maConfig.STATUT == 503)) {
            } else {
                maConfig.STATUT = 200;
            }
        }
    }

    /**
     * Same flow as BackTaskTypeMarche for URL_FOR_PERIODICITYOF, appending to
     * listItemsPeriodiciteof and notifying adapter4.
     */
    private class BackTaskPeriodicityof extends AsyncTask<Void, Void, Void> {
        private final ArrayList<String> items = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String data = "";

            int statuscode;
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(maConfig.URL_FOR_PERIODICITYOF);

            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                maConfig.STATUT = httpResponse.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    InputStream inputStream = httpEntity.getContent();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    StringBuilder stringBuilder = new StringBuilder();

                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    String json = stringBuilder.toString();

                    data += json;
                    inputStream.close();


                } else if ((maConfig.STATUT == 500) || (maConfig.STATUT == 503)) {

                } else {
                    statuscode = maConfig.STATUT;

                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                JSONArray jsonArray = new JSONArray(data);
                if (jsonArray.length() != 0) {
                    if (maConfig.STATUT == 200) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject testobject = jsonArray.getJSONObject(i);

                            String code = testobject.getString("ch1");
                            String nom = testobject.get("ch2").toString();
                            items.add(code + " " + nom);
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
            maConfig.listItemsPeriodiciteof.addAll(items);
            adapter4.notifyDataSetChanged();
            if ((maConfig.STATUT == 500) || (maConfig.STATUT == 504) || (maConfig.STATUT == 503)) {
            } else {
                maConfig.STATUT = 200;
            }
        }
    }


    /**
     * Same flow for products from URL_PRODUITPINNER1OFFLINE. The name shown depends on the device
     * language, and no adapter is notified because the product dialog builds its adapters when
     * opened.
     */
    private class BackTaskProduit extends AsyncTask<Void, Void, Void> {
        private final ArrayList<String> items = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String data = "";
            int statuscode;
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(maConfig.URL_PRODUITPINNER1OFFLINE);

            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                maConfig.STATUT = httpResponse.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    InputStream inputStream = httpEntity.getContent();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    StringBuilder stringBuilder = new StringBuilder();

                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    String json = stringBuilder.toString();

                    data += json;
                    inputStream.close();


                } else if ((maConfig.STATUT == 500) || (maConfig.STATUT == 503)) {

                } else {


                    statuscode = maConfig.STATUT;

                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                JSONArray jsonArray = new JSONArray(data);
                if (jsonArray.length() != 0) {
                    if (maConfig.STATUT == 200) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject testobject = jsonArray.getJSONObject(i);

                            String code = testobject.getString("ch1");

                            String produitid = code;
                            // The default locale is read for each row, so the language is the one
                            // in effect when the task runs.
                            Locale default_loc = Locale.getDefault();
                            String langue = default_loc.getLanguage();
                            // French name in ch2, other languages in ch4
                            if (langue.equalsIgnoreCase("fr")) {
                                produitid += " " + testobject.get("ch2").toString();
                            } else {
                                produitid += " " + testobject.get("ch4").toString();
                            }

                            items.add(produitid);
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
            // Fetched products follow the selectioner placeholder that onStart added, ready for
            // the next opening of the three-product dialog.
            maConfig.listItems3produit.addAll(items);
            if ((maConfig.STATUT == 500) || (maConfig.STATUT == 504) || (maConfig.STATUT == 503)) {
            } else {
                maConfig.STATUT = 200;
            }
        }
    }

}
