/*
 * Shows a list of markets downloaded from a remote service and lets the user view and edit each
 * one. onCreateView starts a DataRetriever download, which turns the returned JSON rows into
 * Marche objects, keeps the ones that pass a filter and binds them to the list through
 * ListViewAdapter. onStart fills three shared lists in maConfig (products, units, periodicities)
 * from local database tables, or from a background HTTP task when a table has no rows. Tapping a
 * row opens a details dialog. Its edit button opens a second dialog whose spinners read those
 * shared lists and add the picks to fragment fields. Modifier posts those fields to the server and
 * reloads the list when the server reports success.
 */
package zenvotia.appenqueteviv;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListemarcheFragment extends Fragment {

    /**
     * Taken from the inflated view in onCreateView. The dialogs, the toasts and the reload after a
     * successful edit all use it, so none of them can run before the view exists.
     */
    Context context;
    /**
     * The market list. Modifier reloads it through a new DataRetriever after the server reports
     * success.
     */
    ListView myListView;
    ListAdapter adapter;
    /**
     * Set each time the date field of the edit dialog gains focus, together with calendar and the
     * three date ints below.
     */
    DatePickerDialog datePickerDialog;
    Calendar calendar;
    /**
     * Today's date as read from Calendar, with month counted from 0. These seed the picker, which
     * is why it always opens on today.
     */
    int year, month, dayOfMonth;
    int pos = 0;
    /**
     * First token of each product row picked in the edit dialog, each followed by "::". Picking
     * rows "3 a" and then "7 b" gives "3::7::". The field is reset on every row tap, and Modifier
     * sends it unchanged.
     */
    String listeProd = "";
    /**
     * Full text of each picked product row, one row per line, shown in the edit dialog's
     * listnewprod view.
     */
    String listeProdAffiche = "";
    /**
     * Unit counterpart of listeProd, built the same way from the unit spinner and sent by Modifier
     * as listeUnit.
     */
    String listeUnit = "";
    /**
     * Unit counterpart of listeProdAffiche, shown in the listnewunit view.
     */
    String listeUnitAffiche = "";
    /**
     * First token of the periodicity row last chosen in the edit dialog. It is empty when the
     * chosen row is the select prompt. Modifier sends it as periodicite.
     */
    String periodicite = "";
    ListView listView;
    /**
     * Adapter of the product spinner in the most recently opened edit dialog. BackTaskProduit
     * notifies it when its download ends, so an open spinner shows the new rows. It stays null
     * until a row has been tapped.
     */
    ArrayAdapter<String> produitAdapter;

    /**
     * Inflates the list layout and starts the market download straight away. The view is returned
     * before any data arrives, and the list gets its adapter later from DataRetriever's callback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_listemarche, container, false);
        context = view.getContext();
        myListView = (ListView) view.findViewById(R.id.listviewMarche);
        DataRetriever dataRetriever = new DataRetriever(context);
        dataRetriever.retrieve(myListView);
        return view;
    }

    /**
     * Runs on every start of the fragment, but each shared list is filled only while it is empty.
     * Coming back to the fragment therefore reuses the lists kept in maConfig. Each list gets the
     * select placeholder first, so index 0 of every spinner that uses it is that prompt.
     */
    @Override
    public void onStart() {
        super.onStart();
        BackTaskProduit jsonTask = new BackTaskProduit();
        BackTaskPeriodicite backTaskPeriodicite = new BackTaskPeriodicite();
        BackTaskUnit backTaskUnit = new BackTaskUnit();

        String selectQuery = "SELECT * FROM PRODUIT";
        String selectQuery2 = "SELECT * FROM UNITE";

        // All three queries are run up front. The cursors stay open until the end of the method,
        // where they are closed together.
        Cursor csr = Main2Activity.databaseManager.getDataSelect(selectQuery);
        Cursor csr2 = Main2Activity.databaseManager.getDataSelect(selectQuery2);


        int rows = csr.getCount();

        // Local product rows exist, so the list is built from columns 1 and 2 of each row joined
        // by a space, and column 0 is skipped. A row (_, "12", "abc") gives "12 abc", from which
        // the spinner handler later takes "12" as the picked value.
        if (rows > 0) {

            if (maConfig.listItems3produit.isEmpty()) {
                maConfig.listItems3produit.add(getString(R.string.selectioner));
                // The cursor starts before its first row, so moveToNext visits every row,
                // including the first.
                while (csr.moveToNext()) {
                    maConfig.listItems3produit.add(csr.getString(1) + " " + csr.getString(2));
                }
            }


        } else {

            // The placeholder is added before the download starts. A later onStart therefore sees
            // a non-empty list and starts no second download while this one runs; a download that
            // adds nothing empties the list again.
            if (maConfig.listItems3produit.isEmpty()) {
                maConfig.listItems3produit.add(getString(R.string.selectioner));
                // BackTaskProduit appends the downloaded rows after this placeholder in its
                // onPostExecute.
                jsonTask.execute();
            }


        }

        int rows2 = csr2.getCount();
        // Units follow the same pattern as products: local rows if there are any, otherwise the
        // placeholder plus a download.
        if (rows2 > 0) {

            if (maConfig.listItems3unit.isEmpty()) {
                maConfig.listItems3unit.add(getString(R.string.selectioner));
                while (csr2.moveToNext()) {
                    maConfig.listItems3unit.add(csr2.getString(1) + " " + csr2.getString(2));
                }
            }
        } else {
            if (maConfig.listItems3unit.isEmpty()) {
                maConfig.listItems3unit.add(getString(R.string.selectioner));
                // BackTaskUnit adds its rows straight to the shared list from doInBackground, and
                // never empties the list when nothing comes back.
                backTaskUnit.execute();
            }


        }

        String selectQuery1 = "SELECT * FROM PERIODICITE";

        Cursor crs1 = Main2Activity.databaseManager.getDataSelect(selectQuery1);

        int rows1 = crs1.getCount();
        // Periodicities follow the same pattern. Each row again becomes columns 1 and 2 joined by
        // a space.
        if (rows1 > 0) {
            if (maConfig.listItemsPeriodicite.isEmpty()) {
                maConfig.listItemsPeriodicite.add(getString(R.string.selectioner));
                while (crs1.moveToNext()) {
                    maConfig.listItemsPeriodicite.add(crs1.getString(1) + " " + crs1.getString(2));
                }
            }


        } else {
            if (maConfig.listItemsPeriodicite.isEmpty()) {
                maConfig.listItemsPeriodicite.add(getString(R.string.selectioner));
                // BackTaskPeriodicite, like BackTaskUnit, appends to the shared list inside
                // doInBackground.
                backTaskPeriodicite.execute();
            }

        }

        // Closed only here, after every loop above has read from its cursor.
        csr.close();
        csr2.close();
        crs1.close();

    }

    /**
     * Downloads the product list with an HTTP POST and gathers the rows into its own produits list
     * on the worker thread. Only onPostExecute, on the main thread, changes the shared product
     * list: it either appends all rows after the placeholder or clears the list.
     */
    private class BackTaskProduit extends AsyncTask<Void, Void, Void> {

        /**
         * Rows collected on the worker thread. They are handed to the shared list only in
         * onPostExecute.
         */
        ArrayList<String> produits = new ArrayList<>();

        /**
         * Stays empty unless the server answers 200. Parsing an empty string as a JSONArray
         * throws, the exception is caught below, and produits then stays empty.
         */
        String responseBody = "";

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpPost httppost = new HttpPost(maConfig.URL_PRODUITPINNER1OFFLINE);
            DefaultHttpClient httpclient = new DefaultHttpClient();
            try {

                HttpResponse response = httpclient.execute(httppost);

                // The status is stored in the shared maConfig.STATUT, which the other tasks also
                // write. The parse step further down reads it back from there rather than from a
                // local copy.
                maConfig.STATUT = response.getStatusLine().getStatusCode();

                if (maConfig.STATUT == 200) {

                    // Pull content stream from response
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();

                    // Read response into a buffered stream
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String line = null;
                    try {
                        while ((line = reader.readLine()) != null) {
                            responseBody += line;
                        }
                    } finally {
                        // The stream is closed even if reading fails. An IOException from reading
                        // then reaches the outer catch.
                        inputStream.close();
                    }

                } else if (maConfig.STATUT == 500) {
                } else if (maConfig.STATUT == 503) {
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Shuts down the connection manager on every path, whether the request succeeded
                // or threw an IOException.
                httpclient.getConnectionManager().shutdown();
            }

            try {
                JSONArray jsonResponse = new JSONArray(responseBody);

                if (jsonResponse.length() != 0) {


                        // STATUT must still be 200 for any row to be kept.
                        if (maConfig.STATUT == 200) {

                            for (int i = 0; i < jsonResponse.length(); i++) {

                                JSONObject c = jsonResponse.getJSONObject(i);

                                // The label text comes from ch2 when the device language is French
                                // and from ch4 otherwise. ch1 always comes first so the spinner
                                // handler can split it off: ch1 "5" with ch2 "x" gives "5 x".
                                if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                                    produits.add(c.getString("ch1") + " " + c.get("ch2"));
                                } else {
                                    produits.add(c.getString("ch1") + " " + c.get("ch4"));
                                }

                            }
                        }

                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Any status other than 500, 503 or 504 is overwritten with 200, so a 404 leaves
            // STATUT at 200 once this has run.
            if ((maConfig.STATUT == 500) || (maConfig.STATUT == 504) || (maConfig.STATUT == 503)) {
            } else {
                maConfig.STATUT = 200;
            }
            // With no rows, the list is emptied, placeholder included, so the next onStart finds
            // it empty and downloads again. Otherwise the rows go after the placeholder that
            // onStart added.
            if (produits.isEmpty()) {
                maConfig.listItems3produit.clear();
            } else {
                maConfig.listItems3produit.addAll(produits);
            }
            // An open product spinner is told that the shared list it wraps has changed.
            if (produitAdapter != null) {
                produitAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Downloads units by the same POST pattern as BackTaskProduit. It writes matching rows
     * straight into maConfig.listItems3unit from doInBackground, and its onPostExecute leaves the
     * list alone. If nothing matches, the placeholder stays on its own and onStart starts no new
     * download.
     */
    private class BackTaskUnit extends AsyncTask<Void, Void, Void> {


        /**
         * Filled only on a 200 answer. Otherwise the JSONArray parse below throws and no unit is
         * added.
         */
        String responseBody = "";

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpPost httppost = new HttpPost(maConfig.URL_UNITESPINNER);
            try {

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httppost);

                // Shares maConfig.STATUT with the other two tasks, which can run at the same time.
                maConfig.STATUT = response.getStatusLine().getStatusCode();

                if (maConfig.STATUT == 200) {

                    // Pull content stream from response
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();

                    // Read response into a buffered stream
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String line = null;
                    // Lines are joined with no separator, so the body is read back as one string.
                    while ((line = reader.readLine()) != null) {
                        responseBody += line;
                    }

                    inputStream.close();

                } else if (maConfig.STATUT == 500) {
                } else if (maConfig.STATUT == 503) {
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                JSONArray jsonResponse = new JSONArray(responseBody);


                if (jsonResponse.length() != 0) {
                    if (maConfig.STATUT == 200) {

                        for (int i = 0; i < jsonResponse.length(); i++) {

                            JSONObject c = jsonResponse.getJSONObject(i);


                            // A unit row is kept only when its ch4 field contains maConfig.NAT as
                            // a substring. With NAT "A", a ch4 of "AB" passes as well.
                            if (c.getString("ch4").contains(maConfig.NAT)) {
                                maConfig.listItems3unit.add(c.getString("ch1") + " " + c.get("ch2"));
                            }

                        }
                    }
                }


            } catch (JSONException e1) {
                e1.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Same status rule as in BackTaskProduit: anything but 500, 503 or 504 becomes 200.
            if ((maConfig.STATUT == 500) || (maConfig.STATUT == 504) || (maConfig.STATUT == 503)) {
            } else {
                maConfig.STATUT = 200;
            }
        }

    }

    /**
     * Downloads periodicities by the same pattern. Every row of a 200 answer is added without any
     * filter, straight into maConfig.listItemsPeriodicite after the placeholder.
     */
    private class BackTaskPeriodicite extends AsyncTask<Void, Void, Void> {


        /**
         * Stays empty on any status other than 200, so the parse below throws and nothing is
         * added.
         */
        String responseBody = "";

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpPost httppost = new HttpPost(maConfig.URL_FOR_PERIODICITY);
            try {

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httppost);

                maConfig.STATUT = response.getStatusLine().getStatusCode();

                // The response body is read only on a 200. A 500, a 503 or any other status leaves
                // the body empty.
                if (maConfig.STATUT == 200) {

                    // Pull content stream from response
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();

                    // Read response into a buffered stream
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        responseBody += line;
                    }
                    inputStream.close();

                } else if (maConfig.STATUT == 500) {
                } else if (maConfig.STATUT == 503) {
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                JSONArray jsonResponse = new JSONArray(responseBody);

                if (jsonResponse.length() != 0) {

                    if (maConfig.STATUT == 200) {

                        for (int i = 0; i < jsonResponse.length(); i++) {

                            JSONObject c = jsonResponse.getJSONObject(i);

                            // Each row becomes ch1 and ch2 joined by a space. The periodicity
                            // spinner later keeps only the part before the first space.
                            maConfig.listItemsPeriodicite.add(c.getString("ch1") + " " + c.get("ch2"));
                        }
                    }

                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Same status rule as the other two tasks.
            if ((maConfig.STATUT == 500) || (maConfig.STATUT == 504) || (maConfig.STATUT == 503)) {
            } else {
                maConfig.STATUT = 200;
            }
        }

    }

    /**
     * Loads markets with a GET through AndroidNetworking and binds the ones that pass the filter
     * to the given ListView. Each call builds a fresh list and a fresh adapter, so a reload
     * replaces what was shown before.
     */
    public class DataRetriever {

        private final Context c;
        private ListViewAdapter adapter;
        /**
         * Taken from maConfig when the DataRetriever is built.
         */
        private final String PHP_MYSQL_SITE_URL = maConfig.URL_MARCHESPINNER;

        public DataRetriever(Context c) {
            this.c = c;
        }

        /**
         * Returns at once, and the list is set only in onResponse. On a network error onError only
         * prints the trace, so the list keeps whatever adapter it had.
         */
        public void retrieve(final ListView lv) {
            final ArrayList<Marche> data = new ArrayList<>();

            AndroidNetworking.get(PHP_MYSQL_SITE_URL)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONArray(new JSONArrayRequestListener() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // The try block wraps both the loop and setAdapter. A
                                // JSONException on any row, such as a missing key, skips
                                // setAdapter, so nothing from this answer is shown.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject jsonObject = response.getJSONObject(i);

                                    // Each field is read from a fixed key in the server's JSON.
                                    // ch8 is read only for the filter below and is not stored on
                                    // the Marche.
                                    String marcheId = jsonObject.getString("ch1");
                                    String nom = jsonObject.getString("ch2");
                                    String type = jsonObject.getString("ch4");
                                    String pays = jsonObject.getString("ch3");
                                    String regieon = jsonObject.getString("ch5");
                                    String date = jsonObject.getString("ch16");
                                    String periodicite = jsonObject.getString("ch7");
                                    String latitude = jsonObject.getString("ch9");
                                    String longitude = jsonObject.getString("ch10");
                                    String nature = jsonObject.getString("ch11");
                                    String enquetteur = jsonObject.getString("ch17");
                                    String ville = jsonObject.getString("ch8");


                                    // The product and unit lists come as text. An empty string is
                                    // later shown as all products or all units.
                                    String listeproduit = jsonObject.getString("ch12");
                                    String listproduitid = jsonObject.getString("ch13");
                                    String listunit = jsonObject.getString("ch14");
                                    String listunitid = jsonObject.getString("ch14");


                                    // A Marche is built for every row, but only rows that pass the
                                    // check below are added to data.
                                    Marche marche = new Marche();

                                    marche.setMarcheid(marcheId);
                                    marche.setNom(nom);
                                    marche.setType(type);
                                    marche.setPays(pays);
                                    marche.setRegieon(regieon);
                                    marche.setDate(date);
                                    marche.setPeriodicite(periodicite);
                                    marche.setLatitude(latitude);
                                    marche.setLongitude(longitude);
                                    marche.setNature(nature);
                                    marche.setListeproduit(listeproduit);
                                    marche.setListproduitid(listproduitid);
                                    marche.setListunit(listunit);
                                    marche.setListunitid(listunitid);
                                    marche.setEnquetteur(enquetteur);

                                    // A market is kept when its nature contains "A" and either its
                                    // ville equals maConfig.NAT, ignoring case, or the user's
                                    // group is SUT. A nature of "AB" with group SUT passes
                                    // whatever the ville is.
                                    if (nature.contains("A") &&
                                            (ville.equalsIgnoreCase(maConfig.NAT) || maConfig.GROUPE.equalsIgnoreCase("SUT"))) {
                                        data.add(marche);
                                    }

                                }

                                // Built only after the whole array has been read, so the list
                                // never shows a partial answer.
                                adapter = new ListViewAdapter(c, data);

                                lv.setAdapter(adapter);
                            } catch (JSONException e) {

                            }
                        }

                        @Override
                        public void onError(ANError anError) {

                            anError.printStackTrace();
                        }
                    });

        }
    }

    /**
     * Adapter over a fixed list of Marche rows, where positions also serve as ids. Each row shows
     * the market's fields and opens the details dialog when tapped.
     */
    public class ListViewAdapter extends BaseAdapter {

        Context c;

        ArrayList<Marche> marches;

        /**
         * Keeps the given list by reference, so getCount and getView both read the list that
         * DataRetriever filled.
         */
        public ListViewAdapter(Context c, ArrayList<Marche> marches) {
            this.c = c;
            this.marches = marches;
        }

        @Override
        public int getCount() {
            return marches.size();
        }

        @Override
        public Object getItem(int position) {
            return marches.get(position);
        }

        @Override
        public long getItemId(int position) {
            // There is no separate key, so the row position is returned as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A row is inflated only when no recycled view is passed in. A recycled view has its
            // texts, visibilities and click listener set again below, so it shows the current
            // market.
            if (convertView == null) {

                LayoutInflater layoutInflater = LayoutInflater.from(c);
                convertView = layoutInflater.inflate(R.layout.row3_model, parent, false);

            }

            CircleImageView marketImage = (CircleImageView) convertView.findViewById(R.id.teacherImageViewalluser);
            // The image view in the row layout is hidden for market rows.
            marketImage.setVisibility(View.GONE);

            TextView nomMarche = (TextView) convertView.findViewById(R.id.nameTextViewalluser);

            TextView paysMarche = (TextView) convertView.findViewById(R.id.descriptionTextViewalluser);
            TextView periodicitEdit = (TextView) convertView.findViewById(R.id.descriptionTextView1alluser);
            TextView regieonMarche = (TextView) convertView.findViewById(R.id.descriptionTextView1alluser1);
            TextView TypeEdit = (TextView) convertView.findViewById(R.id.descriptionTextView1alluser2);


            TextView paysText = (TextView) convertView.findViewById(R.id.textcollalluser);
            TextView periodiciteText = (TextView) convertView.findViewById(R.id.text1collalluser);
            TextView villeText = (TextView) convertView.findViewById(R.id.text1collalluser1);
            TextView TypeText = (TextView) convertView.findViewById(R.id.text1collalluser2);
            TextView dateText = (TextView) convertView.findViewById(R.id.text1collalluserlastmarket);
            TextView enquetteurText = (TextView) convertView.findViewById(R.id.text1collalluserenquetteur);
            TextView listproduit_Text = (TextView) convertView.findViewById(R.id.text1collalluserprod);
            TextView listunit_Text = (TextView) convertView.findViewById(R.id.text1collalluseruml);

            final LinearLayout li1 = (LinearLayout) convertView.findViewById(R.id.linearmark1);
            final LinearLayout li2 = (LinearLayout) convertView.findViewById(R.id.linearmark2);
            final LinearLayout li3 = (LinearLayout) convertView.findViewById(R.id.linearmark3);
            final LinearLayout li4 = (LinearLayout) convertView.findViewById(R.id.linearmark4);
            // Set visible on every bind, so a recycled row shows all four groups.
            li1.setVisibility(View.VISIBLE);
            li2.setVisibility(View.VISIBLE);
            li3.setVisibility(View.VISIBLE);
            li4.setVisibility(View.VISIBLE);

            // marche information
            paysText.setText(getString(R.string.pays_));
            periodiciteText.setText(getString(R.string.p_riodicit_));
            villeText.setText(getString(R.string.ville) + " : ");
            // The ville label is hidden, and further down the region value is hidden as well.
            villeText.setVisibility(View.GONE);
            TypeText.setText(getString(R.string.type_));
            dateText.setText(getString(R.string.date_du_dernier_march) + " : ");
            enquetteurText.setText(getString(R.string.enquetteur_));
            listproduit_Text.setText(getString(R.string.produit_));
            listunit_Text.setText(getString(R.string.unit_));


            TextView dateEdit = (TextView) convertView.findViewById(R.id.descriptionTextView1alluserlastmarket);
            TextView enquetteurEdit = (TextView) convertView.findViewById(R.id.descriptionTextView1alluserenquetteur);
            TextView listproduit_Edited = (TextView) convertView.findViewById(R.id.descriptionTextView1alluserprod);
            TextView listunit_Edited = (TextView) convertView.findViewById(R.id.descriptionTextView1alluseruml);

            // The market for this position, captured as final so the click listener below can use
            // it.
            final Marche marche = (Marche) this.getItem(position);

            // Upper-cased with the device's default locale.
            nomMarche.setText(marche.getNom().toUpperCase());
            paysMarche.setText(marche.getPays());
            periodicitEdit.setText(marche.getPeriodicite());
            regieonMarche.setText(marche.getRegieon());
            regieonMarche.setVisibility(View.GONE);
            TypeEdit.setText(marche.getType());
            dateEdit.setText(marche.getDate());
            enquetteurEdit.setText(marche.getEnquetteur());
            // An empty product list is shown as the all-products text, and an empty unit list as
            // the all-units text.
            if (marche.getListeproduit().isEmpty()) {
                listproduit_Edited.setText(R.string.ts_les_produits);
            } else {
                listproduit_Edited.setText(marche.getListeproduit());
            }
            if (marche.getListunit().isEmpty()) {
                listunit_Edited.setText(R.string.tslesuml);
            } else {
                listunit_Edited.setText(marche.getListunit());
            }


            // A new listener is set on every bind and captures this row's Marche, so a tap on a
            // recycled view opens the market it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Builds the details dialog's lines from the stored values. The localisation
                    // line uses the region.
                    String nomtext = getString(R.string.nom_) + marche.getNom();
                    String typetext = getString(R.string.type_) + marche.getType();
                    String localisationtext = getString(R.string.localisation) + marche.getRegieon();
                    String datelast = marche.getDate();
                    String datetext = getString(R.string.date_du_marche_passe) + datelast;
                    String periodicitetext = getString(R.string.p_riodicit) + " : " + marche.getPeriodicite();


                    String listprodtext;
                    String listunittext;
                    // As in the row, an empty product or unit list is replaced by the all-products
                    // or all-units text.
                    if (!marche.getListeproduit().isEmpty()) {
                        listprodtext = getString(R.string.prodss) + marche.getListeproduit();
                    } else {
                        listprodtext = getString(R.string.tsprods);
                    }
                    if (!marche.getListunit().isEmpty()) {
                        listunittext = "Umls : " + marche.getListunit();
                    } else {
                        listunittext = getString(R.string.tslsumlss);
                    }


                    // Both dialogs and their layouts are built on every tap. The details dialog is
                    // shown now, and the edit dialog only if its button is pressed. The edit
                    // fields are filled ahead of time.
                    AlertDialog.Builder alt_bld = new AlertDialog.Builder(context);
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View layoutfinal = inflater.inflate(R.layout.alert_dialog_layout_marche, null);
                    AlertDialog.Builder alt_bld1 = new AlertDialog.Builder(context);
                    LayoutInflater inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View LAYOUTFINAL1 = inflater1.inflate(R.layout.alert_dialog_modifmarche_layout, null);


                    final Button btmodif = (Button) layoutfinal.findViewById(R.id.btnModifMarche);
                    // The edit button is made visible for any group other than COLL, compared
                    // ignoring case. For COLL it keeps the visibility set in the layout.
                    if (!maConfig.GROUPE.equalsIgnoreCase("COLL")) {
                        btmodif.setVisibility(View.VISIBLE);
                    }


                    ((TextView) LAYOUTFINAL1.findViewById(R.id.etmotif1)).setText(getString(R.string.pays_) + marche.getPays());
                    ((TextView) LAYOUTFINAL1.findViewById(R.id.etmodif2)).setText(getString(R.string.type_) + marche.getType());
                    ((TextView) LAYOUTFINAL1.findViewById(R.id.etmodif3)).setText(getString(R.string.p_riodicit_) + marche.getPeriodicite());
                    // The editable fields are pre-filled from the market, so leaving a field
                    // untouched sends its current value back.
                    final EditText modifnom = (EditText) LAYOUTFINAL1.findViewById(R.id.etnomMarche);
                    modifnom.setText(marche.getNom());
                    final EditText modifVille = (EditText) LAYOUTFINAL1.findViewById(R.id.etVillemarche);
                    // The city field is filled from the region value, and its edited text goes to
                    // Modifier as villeMarche.
                    modifVille.setText(marche.getRegieon());
                    final EditText modiflatitude = (EditText) LAYOUTFINAL1.findViewById(R.id.etlatitudeMarche);
                    modiflatitude.setText(marche.getLatitude());
                    final EditText modiflongitude = (EditText) LAYOUTFINAL1.findViewById(R.id.etlongitudeMarche);
                    modiflongitude.setText(marche.getLongitude());
                    final EditText dateMarche = (EditText) LAYOUTFINAL1.findViewById(R.id.etDatelastmarket);
                    dateMarche.setText(marche.getDate());
                    // The date picker opens each time the field gains focus and starts on today's
                    // date, not on the stored date.
                    dateMarche.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {
                                // These assignments write the fragment fields, so every open of
                                // the picker reads a fresh date.
                                calendar = Calendar.getInstance();
                                year = calendar.get(Calendar.YEAR);
                                month = calendar.get(Calendar.MONTH);
                                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                                datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                                    String date[] = {""};

                                    @Override
                                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                        // The picker gives months counted from 0, so 1 is added
                                        // before formatting. Day and month are then padded to two
                                        // digits: day 5 with month index 2 gives "05/03/" followed
                                        // by the year.
                                        month = month + 1;
                                        // The four branches cover the two-digit and one-digit
                                        // cases for month and day. Every result is day/month/year.
                                        if (month > 9) {
                                            if (dayOfMonth > 9) {
                                                date[0] = dayOfMonth + "/" + month + "/" + year;
                                            } else {
                                                date[0] = "0" + dayOfMonth + "/" + month + "/" + year;
                                            }
                                            dateMarche.setText(date[0]);

                                        } else {
                                            if (dayOfMonth > 9) {
                                                date[0] = dayOfMonth + "/0" + month + "/" + year;
                                            } else {
                                                date[0] = "0" + dayOfMonth + "/0" + month + "/" + year;
                                            }
                                            dateMarche.setText(date[0]);
                                        }

                                    }
                                }, year, month, dayOfMonth);
                                // Shown over the edit dialog. The chosen date replaces the field's
                                // text, and the field is read only when the modify button is
                                // pressed.
                                datePickerDialog.show();
                            }
                        }
                    });


                    // lists of the products and units picked for the modification
                    final TextView listprod = (TextView) LAYOUTFINAL1.findViewById(R.id.listnewprod);
                    final TextView listunit = (TextView) LAYOUTFINAL1.findViewById(R.id.listnewunit);
                    // periodicity spinner
                    Spinner spinnerPeriodicite = (Spinner) LAYOUTFINAL1.findViewById(R.id.spinner_periodicite);

                    // The adapter wraps the shared maConfig list itself, so rows that a background
                    // task adds later show up once the adapter is redrawn.
                    final ArrayAdapter<String> staticAdapterperiodicite = new ArrayAdapter<String>(context,
                            R.layout.spinner_releve_layout, R.id.texSpinnerreleve, maConfig.listItemsPeriodicite);
                    staticAdapterperiodicite.setDropDownViewResource(R.layout.spinner_releve_layout);
                    spinnerPeriodicite.setAdapter(staticAdapterperiodicite);
                    spinnerPeriodicite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                                   long id) {
                            // On selecting a spinner item
                            String item = maConfig.listItemsPeriodicite.get(pos).trim();
                            // The fragment field is first emptied. If the row's first token is
                            // not the select string, it then takes that token, so "2 z" leaves
                            // "2".
                            periodicite = "";
                            // Splits on a single space and keeps the first token.
                            String s = item.split(" ")[0];

                            if (!s.trim().equalsIgnoreCase(getString(R.string.select).trim())) {

                                periodicite = s;
                            }

                        }

                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

                    // product spinner

                    Spinner produit1 = (Spinner) LAYOUTFINAL1.findViewById(R.id.spinner_produitMarche);

                    // Wraps the shared product list so that BackTaskProduit's later rows can show
                    // up here.
                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                            R.layout.spinner_specia1_layout, R.id.texSpinnerSpecial1, maConfig.listItems3produit);
                    adapter.setDropDownViewResource(R.layout.spinner_specia1_layout);
                    produit1.setAdapter(adapter);
                    // Stored so that BackTaskProduit can notify this spinner. The next tap
                    // replaces it.
                    produitAdapter = adapter;


                    // Picks are reset on every tap, so they cover only the dialog just opened.
                    // Picking the same row twice adds it twice.
                    listeProd = "";
                    listeProdAffiche = "";

                    produit1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                                   long id) {
                            // On selecting a spinner item
                            String item = maConfig.listItems3produit.get(pos).trim();
                            // The first space-separated token of a product row is added as the
                            // picked value: "12 abc" adds "12::" to listeProd and "12 abc" plus a
                            // newline to the shown list.
                            String s = item.split(" ")[0];

                            // Rows whose first token equals the select string, compared ignoring
                            // case and outer spaces, are not added.
                            if (!s.trim().equalsIgnoreCase(getString(R.string.select).trim())) {

                                listeProd += s + "::";
                                listeProdAffiche += item + "\n";
                                listprod.setText(listeProdAffiche);
                            }


                        }

                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });


                    Spinner unit1 = (Spinner) LAYOUTFINAL1.findViewById(R.id.spinner_unitMarche);

                    // Wraps the shared unit list, which BackTaskUnit may still be appending to.
                    final ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(context,
                            R.layout.spinner_specia2_layout, R.id.texSpinnerSpecial2, maConfig.listItems3unit);
                    adapter1.setDropDownViewResource(R.layout.spinner_specia2_layout);
                    unit1.setAdapter(adapter1);


                    // Unit picks are reset on every tap, just like the product picks.
                    listeUnit = "";
                    listeUnitAffiche = "";

                    unit1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                                   long id) {
                            // On selecting a spinner item
                            String item = maConfig.listItems3unit.get(pos).trim();
                            // Same first-token rule as the product spinner: "4 kg" adds "4::" to
                            // listeUnit.
                            String s = item.split(" ")[0];
                            if (!s.trim().equalsIgnoreCase(getString(R.string.select).trim())) {
                                listeUnit += s + "::";
                                listeUnitAffiche += item + "\n";
                                listunit.setText(listeUnitAffiche);
                            }


                        }

                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });


                    // market details dialog

                    ((TextView) layoutfinal.findViewById(R.id.item1Marche)).setText(nomtext);
                    ((TextView) layoutfinal.findViewById(R.id.item2Marche)).setText(typetext);
                    ((TextView) layoutfinal.findViewById(R.id.item3Marche)).setText(localisationtext);
                    ((TextView) layoutfinal.findViewById(R.id.item4Marche)).setText(datetext);
                    ((TextView) layoutfinal.findViewById(R.id.item4Marchep)).setText(periodicitetext);
                    ((TextView) layoutfinal.findViewById(R.id.item5Marche)).setText(listprodtext);
                    ((TextView) layoutfinal.findViewById(R.id.item6Units)).setText(listunittext);

                    // The details dialog has a single OK button, which just closes it.
                    alt_bld.setView(layoutfinal);
                    alt_bld.setTitle(R.string.detail_sur_marche);
                    alt_bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    final AlertDialog alert = alt_bld.create();

                    alert.show();

                    // The edit button closes the details dialog and then shows the edit dialog
                    // built earlier.
                    btmodif.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alert.dismiss();

                            alt_bld1.setView(LAYOUTFINAL1);
                            alt_bld1.setTitle(getString(R.string.modification));
                            // The fields are read when the modify button is pressed, not when the
                            // dialog opens.
                            alt_bld1.setPositiveButton(getString(R.string.modifier), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // listeProd, listeUnit and periodicite are read from the
                                    // fragment fields at press time, so they hold every pick made
                                    // since this row was tapped.
                                    Modifier(marche.getMarcheid(),
                                            modifnom.getText().toString(),
                                            modifVille.getText().toString(),
                                            modiflatitude.getText().toString(),
                                            modiflongitude.getText().toString(),
                                            listeProd,
                                            listeUnit,
                                            periodicite,
                                            dateMarche.getText().toString());

                                }
                            });

                            final AlertDialog alert1 = alt_bld1.create();


                            alert1.show();

                        }
                    });

                }
            });

            return convertView;
        }

    }

    /**
     * Posts the edited market as form fields through Volley on the shared queue. When ch1 of the
     * first element reads "SUCESS", it shows a toast and reloads the list. An empty array or a
     * Volley error shows the connection toast. Any other reply, or a body that is not a JSON
     * array, shows nothing.
     */
    private void Modifier(final String marcheID, final String nomMarche, final String villeMarche, final String latitude, final String longitude, final String listeProd, final String listeUnit, final String periodicite, final String date) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_MOTIFMARCHE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {

                            JSONArray jsonResponse = new JSONArray(response);

                            // An empty array is treated like a connection failure.
                            if (jsonResponse.length() == 0) {
                                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            } else {
                                JSONObject c = jsonResponse.getJSONObject(0);

                                // Compared ignoring case, so the server must send this exact
                                // spelling for the list to reload.
                                if (c.getString("ch1").equalsIgnoreCase("SUCESS")) {
                                    Toast.makeText(context, R.string.modif_succes, Toast.LENGTH_LONG).show();
                                    // Reloads through a fresh DataRetriever, which replaces the
                                    // list's adapter when its answer arrives.
                                    DataRetriever dataRetriever = new DataRetriever(context);
                                    dataRetriever.retrieve(myListView);


                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error, including a timeout, ends in the same connection
                        // toast.
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("marcheID", marcheID);

                params.put("nomMarche", nomMarche);

                params.put("villeMarche", villeMarche);

                params.put("latitude", latitude);

                params.put("longitude", longitude);
                params.put("listeProd", listeProd);

                params.put("listeUnit", listeUnit);

                params.put("periodicite", periodicite);

                params.put("date", date);

                return params;
            }
        };
        // No retry, long timeout
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(maConfig.MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "modifier");

    }

    /**
     * Plain holder for one market row as read from the JSON. Every field is the string the server
     * sent, including latitude, longitude and the date.
     */
    public class Marche {
        private String marcheid;
        private String nom;
        private String pays;
        private String type;
        private String date;
        private String periodicite;
        private String latitude;
        private String longitude;
        private String nature;
        private String regieon;
        /**
         * Product and unit lists kept as text. An empty string is shown in the rows and dialogs as
         * all products or all units.
         */
        private String listeproduit;
        private String listproduitid;
        private String listunit;
        private String listunitid;
        private String enquetteur;

        public String getMarcheid() {
            return marcheid;
        }

        public void setMarcheid(String marcheid) {
            this.marcheid = marcheid;
        }

        public String getNom() {
            return nom;
        }

        public void setNom(String nom) {
            this.nom = nom;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPays() {
            return pays;
        }

        public void setPays(String pays) {
            this.pays = pays;
        }

        public String getRegieon() {
            return regieon;
        }

        public void setRegieon(String regieon) {
            this.regieon = regieon;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getPeriodicite() {
            return periodicite;
        }

        public void setPeriodicite(String periodicite) {
            this.periodicite = periodicite;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getNature() {
            return nature;
        }

        public void setNature(String nature) {
            this.nature = nature;
        }

        public String getListeproduit() {
            return listeproduit;
        }

        public void setListeproduit(String listeproduit) {
            this.listeproduit = listeproduit;
        }

        public String getListproduitid() {
            return listproduitid;
        }

        public void setListproduitid(String listproduitid) {
            this.listproduitid = listproduitid;
        }

        public String getListunit() {
            return listunit;
        }

        public void setListunit(String listunit) {
            this.listunit = listunit;
        }

        public String getListunitid() {
            return listunitid;
        }

        public void setListunitid(String listunitid) {
            this.listunitid = listunitid;
        }

        public String getEnquetteur() {
            return enquetteur;
        }

        public void setEnquetteur(String enquetteur) {
            this.enquetteur = enquetteur;
        }
    }

}
