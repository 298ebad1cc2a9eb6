/*
 * Lets the user pick a market, an animal and an age bracket from three spinners, asks a server for
 * the matching price and shows it in etPrix. The spinner entries live in shared lists on maConfig.
 * onStart fills any empty list by running one of three AsyncTask loaders, each of which POSTs to
 * its own URL, turns a JSON array into "ch1 ch2" strings and appends them on the UI thread. The
 * item listeners keep the first word of the picked entry in marche, animal and age, and the button
 * sends those three through Volley in envoiDemande. onCreateView must run before onStart, because
 * onStart notifies the adapters that onCreateView creates.
 */
package zenvotia.appenqueteviv;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemandeprixFragment extends Fragment {

    /**
     * Taken from the inflated root view and reused for the adapters, every toast, the progress
     * dialog and the Volley queue lookup.
     */
    Context context;
    TextView etPrix;
    /**
     * adapter, adapter1 and adapter2 back the market, animal and age spinners; the loaders call
     * notifyDataSetChanged on them after changing the shared lists.
     */
    ArrayAdapter<String> adapter;
    ArrayAdapter<String> adapter1;
    ArrayAdapter<String> adapter2;
    Spinner spinnerMarche;
    Spinner spinnerAnimal;
    Spinner spinnerAge;
    Button buttonP;
    /**
     * Current choices, each the first word (the ch1 part) of the selected entry, or the whole
     * trimmed entry while its first word matches R.string.select; they hold null until the first
     * selection callback sets them.
     */
    String marche;
    String animal;
    String age;

    /**
     * Created once per view in onCreateView and shown only while a price request is in flight.
     */
    ProgressDialog progressDialog;

    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public DemandeprixFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView=inflater.inflate(R.layout.fragment_demandeprix, container, false);
        context = rootView.getContext();

        buttonP = (Button)rootView.findViewById(R.id.btnprix);
        spinnerMarche = (Spinner)rootView.findViewById(R.id.spinner_marche);
        spinnerAnimal = (Spinner)rootView.findViewById(R.id.spinner_animal);
        spinnerAge = (Spinner)rootView.findViewById(R.id.spinner_trancheage);
        etPrix = (TextView)rootView.findViewById(R.id.leprix);


        // Each adapter wraps the maConfig list itself rather than a copy, so items the loaders
        // append show up in the spinner after notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(context,R.layout.spinner_marche_layout,R.id.texSpinnerMarche, maConfig.listItemsMarche);
        adapter.setDropDownViewResource(R.layout.spinner_marche_layout);
        spinnerMarche.setAdapter(adapter);

        adapter1 = new ArrayAdapter<String>(context,R.layout.spinner_animal_layout,R.id.texSpinnerAnimal, maConfig.listItemsAnimal);
        adapter1.setDropDownViewResource(R.layout.spinner_animal_layout);
        spinnerAnimal.setAdapter(adapter1);

        adapter2 = new ArrayAdapter<String>(context,R.layout.spinner_trancheage_layout,R.id.texSpinnertrancheage, maConfig.listItemsTrancheAge);
        adapter2.setDropDownViewResource(R.layout.spinner_trancheage_layout);
        spinnerAge.setAdapter(adapter2);

        spinnerAnimal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v,
                                       int position, long id) {
                // Entries come from the loaders as "ch1 ch2", so for "4 Nord" the split gives
                // ["4", "Nord"] and animal becomes "4", the value later posted as animalID.
                animal = maConfig.listItemsAnimal.get(position).trim();

                String _animal[] = animal.split(" ");
                // A first word matching R.string.select leaves animal as the full trimmed entry,
                // so the empty-field check in onClick does not catch it.
                if (_animal[0].equalsIgnoreCase(getString(R.string.select))) {

                } else {
                    animal = _animal[0];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerMarche.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same reduction as the animal spinner: the trimmed entry is kept when its first
                // word matches R.string.select, otherwise only its first word.
                marche = maConfig.listItemsMarche.get(position).trim();

                String _marche[] = marche.split(" ");
                if (_marche[0].equalsIgnoreCase(getString(R.string.select))) {

                } else {
                    marche = _marche[0].trim();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerAge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same reduction again; age ends up as the bracket's ch1 value, posted as
                // trancheID.
                age = maConfig.listItemsTrancheAge.get(position).trim();

                String _age[] = age.split(" ");
                if (_age[0].equalsIgnoreCase(getString(R.string.select))) {

                } else {
                    age = _age[0];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the back key cannot dismiss it; only the Volley response and error
        // handlers close it through hideDialog.
        progressDialog.setCancelable(false);


        buttonP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request goes out only when all three choices are non-empty; otherwise a long
                // toast asks for the fields to be filled.
                if(!marche.isEmpty() && !animal.isEmpty() && !age.isEmpty()){
                    envoiDemande();
                }

                else{
                    Toast.makeText(context,R.string.remplir_champ,Toast.LENGTH_LONG).show();
                }

            }
        });
        return rootView;
    }

    /**
     * A list fetched on an earlier visit stays in maConfig, so a loader runs only for a list that
     * is still empty.
     */
    @Override
    public void onStart() {
        super.onStart();
        // An AsyncTask instance can execute only once, so fresh tasks are built on every call; the
        // ones not needed are simply dropped.
        BackTaskMarche backTaskMarche = new BackTaskMarche();
        BackTaskAnimal backTaskAnimal = new BackTaskAnimal();
        BackTaskTranche backTaskTranche = new BackTaskTranche();

        if (maConfig.listItemsMarche.isEmpty()) {

             // The placeholder goes in before the task starts, so it stays at index 0, ahead of
             // every fetched entry.
             maConfig.listItemsMarche.add(getString(R.string.selectioner));
            backTaskMarche.execute();
            // execute returns at once, so this refresh shows only the placeholder; fetched items
            // are appended later by onPostExecute, or the list is emptied on a failure so that
            // the next onStart fetches it again.
            adapter.notifyDataSetChanged();
        }

        if (maConfig.listItemsAnimal.isEmpty()) {

            maConfig.listItemsAnimal.add(getString(R.string.selectioner));
            // With the default execute, the loaders run one after another on a single background
            // thread, not in parallel.
            backTaskAnimal.execute();
            adapter1.notifyDataSetChanged();
        }

        if (maConfig.listItemsTrancheAge.isEmpty()) {

            maConfig.listItemsTrancheAge.add(getString(R.string.selectioner));
            backTaskTranche.execute();

            adapter2.notifyDataSetChanged();
        }
    }

    /**
     * The isShowing checks make show and dismiss no-ops when the dialog is already in that state,
     * so the repeated hideDialog calls below are harmless.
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
     * Posts the three chosen ids with Volley and shows the answer in etPrix; the server is
     * expected to reply with a JSON array whose first object's "ch1" holds either the price or the
     * word "erreur".
     */
    private void envoiDemande() {
        progressDialog.setMessage("Envoi ....");
        showDialog();
        StringRequest stringReq = new StringRequest(Request.Method.POST,maConfig.URL_DEMANDE_PRIX, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // the screen was left while the request ran: nothing is left to show
                        if (!isAdded()) return;
                        // Hiding before parsing keeps the dialog closed even when the body is not
                        // valid JSON.
                        hideDialog();
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            // An empty array "[]" counts as no price: connection toast plus the
                            // red R.string.msg text.
                            if(jsonArray.length() == 0) {
                                Toast.makeText(context, R.string.errorofconnection,Toast.LENGTH_LONG).show();
                                etPrix.setTextColor(getResources().getColor(R.color.Red));
                                etPrix.setText(R.string.msg);
                                hideDialog();
                            }
                            else {
                                // Only the first object is read; any further elements are ignored.
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                String prix = jsonObject.getString("ch1");

                                // The check ignores case, so "ERREUR" also shows the red message.
                                if (prix.equalsIgnoreCase("erreur")) {
                                    etPrix.setTextColor(getResources().getColor(R.color.Red));
                                    etPrix.setText(R.string.msg);
                                    hideDialog();
                                } else {
                                    etPrix.setTextColor(getResources().getColor(R.color.BlueDor));
                                    // For ch1 "1500" the text becomes the prix_ string, a space,
                                    // then "1500,00 XOF "; ",00" is appended as plain text, so a
                                    // value such as "12.5" would read "12.5,00".
                                    String lePrix = getString(R.string.prix_) + " " + prix + ",00 XOF ";
                                    etPrix.setText(lePrix);
                                    hideDialog();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // the screen was left while the request ran: nothing is left to show
                        if (!isAdded()) return;
                        // Covers network failures and timeouts; the text color is not reset, so it
                        // keeps whatever the last response set.
                        Toast.makeText(context, R.string.errorofconnection,Toast.LENGTH_LONG).show();
                        etPrix.setText(R.string.prix_non_dispo);
                        hideDialog();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body, so the values are read at send
                // time and sent form-encoded.
                Map<String, String> params = new HashMap<String, String>();

                params.put("marcheID",marche);
                params.put("animalID",animal);
                params.put("trancheID",age);

                return  params;
            }

        };
        int socketTimeOut = maConfig.MY_SOCKET_TIMEOUT_MS;// 450 seconds

        // Zero retries means a single attempt that waits up to socketTimeOut milliseconds; with no
        // retries the backoff multiplier never applies.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringReq.setRetryPolicy(retryPolicy);

        //Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(stringReq, "register");
    }

    /**
     * Loads the age brackets with a POST and appends "ch1 ch2" entries to
     * maConfig.listItemsTrancheAge on the UI thread.
     */
    private class BackTaskTranche extends AsyncTask <Void,Void,Void> {
        /**
         * Filled on the worker thread and handed to the shared list only in onPostExecute, so the
         * list the adapter reads is changed only on the UI thread.
         */
        private final ArrayList<String> items = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Sends a POST with no body. On 200 it reads the whole response, then parses it into "ch1
         * ch2" entries; every failure ends with items empty.
         */
        @Override
        protected Void doInBackground(Void... params) {

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost postRequest = new HttpPost(maConfig.URL_TRANCHESPINNER);
            InputStream inputStream = null;
            HttpResponse httpResponse;
            String result = "";

            try {
                // Execute POST request to the given URL
                httpResponse = httpClient.execute(postRequest);
                // The status goes into the shared maConfig.STATUT field, which all three loaders
                // write.
                maConfig.STATUT=httpResponse.getStatusLine().getStatusCode();
                if(maConfig.STATUT==200) {
                    inputStream = httpResponse.getEntity().getContent();
                    // The body is decoded as UTF-8, and readLine drops line breaks, so a
                    // multi-line JSON body is joined into one string.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
                    String line;

                    while ((line=bufferedReader.readLine())!=null){

                        result = result + line;
                        //Convert inputStream to string
                    }
                    inputStream.close();
                }
                else if(maConfig.STATUT==500 || maConfig.STATUT==503 || maConfig.STATUT==504){
                    // Only a 500, 503 or 504 raises the toast here; any other non-200 status skips
                    // it, and result stays empty.
                    publishProgress();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {

                // With an empty result (any non-200 status or an IOException) this constructor
                // throws, so the catch below ends parsing and no second toast is published.
                JSONArray jsonArray = new JSONArray(result);
                if(jsonArray.length() == 0 || maConfig.STATUT!=200) {
                    // Reached with a 200 whose body is the empty array "[]".
                    publishProgress();
                }
                else {
                    // For {"ch1":"2","ch2":"Nord"} the entry is "2 Nord"; a missing key throws,
                    // stops the loop and keeps only the entries added before it.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String trancheAge;
                        // ch2 is read with get and turned into text by concatenation, so a numeric
                        // ch2 also works; only a missing key fails.
                        trancheAge = jsonObject.getString("ch1") + " " + jsonObject.get("ch2");
                        items.add(trancheAge);

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // the error toast of doInBackground, shown on the UI thread
            Toast.makeText(context, R.string.errorofconnection,Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // items is empty on every failure path above, for example when the first object lacks
            // "ch1", and then the clear also removes the placeholder.
            maConfig.listItemsTrancheAge.addAll(items);
            if (items.isEmpty()) {
                maConfig.listItemsTrancheAge.clear();
            }
            adapter2.notifyDataSetChanged();
            // Runs on the UI thread. Every status except 500, 503 and 504 (a 404, for example) is
            // reset to 200 here.
            if(maConfig.STATUT==500 || maConfig.STATUT==504 || maConfig.STATUT==503) {
                // A 500, 503 or 504 therefore shows the connection toast a second time, after the
                // one published from doInBackground.
                Toast.makeText(context, R.string.errorofconnection,Toast.LENGTH_LONG).show();
            } else {
                maConfig.STATUT = 200;
            }
        }
    }
    /**
     * Same flow as BackTaskTranche, against URL_ANIMALSPINNER, filling maConfig.listItemsAnimal
     * and refreshing adapter1.
     */
    private class BackTaskAnimal extends AsyncTask <Void,Void,Void> {
        private final ArrayList<String> items = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost postRequest = new HttpPost(maConfig.URL_ANIMALSPINNER);
            InputStream inputStream = null;
            HttpResponse httpResponse;
            String result = "";
            try {
                // Execute POST request to the given URL
                httpResponse = httpClient.execute(postRequest);
                maConfig.STATUT=httpResponse.getStatusLine().getStatusCode();
                if(maConfig.STATUT==200) {
                    inputStream = httpResponse.getEntity().getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
                    String line;

                    while ((line=bufferedReader.readLine())!=null){

                        result = result + line;
                        //Convert inputStream to string
                    }
                    inputStream.close();
                }
                else if(maConfig.STATUT==500 || maConfig.STATUT==503 || maConfig.STATUT==504){
                    publishProgress();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {

                JSONArray jsonArray = new JSONArray(result);
                if(jsonArray.length() == 0 || maConfig.STATUT!=200) {
                    publishProgress();
                }
                else {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);


                        String animal;
                        // Each entry is "ch1 ch2"; the animal listener later keeps only ch1.
                        animal = jsonObject.getString("ch1") + " " + jsonObject.get("ch2");
                        items.add(animal);

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // the error toast of doInBackground, shown on the UI thread
            Toast.makeText(context, R.string.errorofconnection,Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Fetched entries follow the placeholder; an empty result empties the list,
            // placeholder included.
            maConfig.listItemsAnimal.addAll(items);
            if (items.isEmpty()) {
                maConfig.listItemsAnimal.clear();
            }
            adapter1.notifyDataSetChanged();
            // Every status except 500, 503 and 504 is reset to 200 here, as in the other loaders.
            if(maConfig.STATUT==500 || maConfig.STATUT==504 || maConfig.STATUT==503) {
                Toast.makeText(context, R.string.errorofconnection,Toast.LENGTH_LONG).show();
            } else {
                maConfig.STATUT = 200;
            }
        }
    }

    /**
     * Same flow as BackTaskTranche, against URL_MARCHESPINNER, filling maConfig.listItemsMarche
     * and refreshing adapter.
     */
    private class BackTaskMarche extends AsyncTask <Void,Void,Void> {
        private final ArrayList<String> items = new ArrayList<>();

        @Override
        protected void onPreExecute() {

            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... params) {

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost postRequest = new HttpPost(maConfig.URL_MARCHESPINNER);
            InputStream inputStream = null;
            HttpResponse httpResponse;
            String result = "";
            try {
                // Execute POST request to the given URL
                httpResponse = httpClient.execute(postRequest);
                maConfig.STATUT=httpResponse.getStatusLine().getStatusCode();
                if(maConfig.STATUT==200) {
                    inputStream = httpResponse.getEntity().getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
                    String line;

                    while ((line=bufferedReader.readLine())!=null){

                        result = result + line;
                        //Convert inputStream to string
                    }
                    inputStream.close();
                }
                else if(maConfig.STATUT==500 || maConfig.STATUT==503 || maConfig.STATUT==504){
                    publishProgress();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {

                JSONArray jsonArray = new JSONArray(result);

                if(jsonArray.length() == 0 || maConfig.STATUT!=200) {
                    publishProgress();
                }
                else {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);


                        String marche;
                        // Each entry is "ch1 ch2"; the market listener later keeps only ch1,
                        // trimmed.
                        marche = jsonObject.getString("ch1") + " " + jsonObject.get("ch2");
                        items.add(marche);

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // the error toast of doInBackground, shown on the UI thread
            Toast.makeText(context, R.string.errorofconnection,Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Fetched entries follow the placeholder; an empty result empties the list,
            // placeholder included.
            maConfig.listItemsMarche.addAll(items);
            if (items.isEmpty()) {
                maConfig.listItemsMarche.clear();
            }
            adapter.notifyDataSetChanged();
            if(maConfig.STATUT==500 || maConfig.STATUT==504 || maConfig.STATUT==503) {
                Toast.makeText(context, R.string.errorofconnection,Toast.LENGTH_LONG).show();
            } else {
                maConfig.STATUT = 200;
            }
        }
    }
}
