/*
 * Lets the user pick a market, a product and a month, type one value per calibration unit, and
 * post all of it as one calibration record. onStart fills the market and product spinners from the
 * local MARCHE and PRODUIT tables when both have rows, and otherwise from the server through
 * background tasks. It also downloads the calibration units into the maConfig lists when either
 * list is empty. champsUnites builds one text field per unit from those lists, and the spinner
 * listeners store each choice in fields. The button checks that everything is filled, joins unit
 * codes and values into one string, and register posts it with Volley.
 */
package zenvotia.appenqueteviv;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class etalonnageFragment extends Fragment {

    LinearLayout linearLayout;
    Button buttonValider;
    Context context;
    ProgressDialog progressDialog;
    Spinner spinnerMois,spinnermarche,spinnerProduit;
    ArrayAdapter<String> adapter,adapter1,adapter2;

    /**
     * Set from the ch1 field of a parsed reply, and set back to "" once a success message has been
     * shown.
     */
    String result = "";
    /**
     * The three choices start as " ", which the button treats as not chosen; etalonnage is rebuilt
     * from scratch on each press.
     */
    String uniteMarche = " ",uniteProduit=" ",mois=" ",etalonnage="";

    /**
     * Entries are a code and a label separated by a space; the listener keeps only the first word.
     * The list is backed by adapter, so it shows changes only after notifyDataSetChanged.
     */
    ArrayList<String> listItemsUnitemarche = new ArrayList<>();
    ArrayList<String> listItemsUnite = new ArrayList<>();
    ArrayList<String> listItemsUniteproduit = new ArrayList<>();
    ArrayList<String> listItemsMois = new ArrayList<>();
    /**
     * The unit fields, in the same order as maConfig.listItemsUniteEtalonAuto, so index i here
     * pairs with index i of maConfig.listItemsUniteEtalon when the calibration string is built.
     */
    ArrayList<EditText> mesUnits = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_etalonnage, container, false);
        context = view.getContext();
        buttonValider = view.findViewById(R.id.btnValiderEtalon);
        spinnerMois = view.findViewById(R.id.etmois);
        spinnermarche = view.findViewById(R.id.etUnitemarche);
        spinnerProduit = view.findViewById(R.id.etUniteproduit);
        linearLayout = view.findViewById(R.id.linearetalonnage);

        // The adapters wrap the lists themselves rather than copies, so onStart and the background
        // tasks change what the spinners show by editing the lists and then notifying.
        adapter = new ArrayAdapter<String>(context,R.layout.spinner_unite_layout,R.id.texSpinnerUnite, listItemsUnitemarche);
        adapter.setDropDownViewResource(R.layout.spinner_unite_layout);
        spinnermarche.setAdapter(adapter);


        adapter2 = new ArrayAdapter<String>(context,R.layout.spinner_unite_layout,R.id.texSpinnerUnite, listItemsUniteproduit);
        adapter2.setDropDownViewResource(R.layout.spinner_unite_layout);
        spinnerProduit.setAdapter(adapter2);

        spinnermarche.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Keeps the code before the first space, so "M12 Central" gives "M12". A selection
                // whose first word equals the select string leaves the earlier value in place.
                String s = listItemsUnitemarche.get(pos).trim().split(" ")[0];
                if (!s.equalsIgnoreCase(getString(R.string.select)))
                    uniteMarche = s.trim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Builds fields from whatever units maConfig holds right now, which may be none.
        // BackTaskUnite2 rebuilds them once the download ends.
        champsUnites();

        spinnerProduit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Server product entries use two spaces between code and label, and splitting
                // still yields the code: "P7  Rice" splits into "P7", "", "Rice", and the first
                // part is kept.
                String s = listItemsUniteproduit.get(pos).trim().split(" ")[0];
                if (!s.equalsIgnoreCase(getString(R.string.select)))
                    uniteProduit = s.trim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        adapter1 = new ArrayAdapter<String>(context,R.layout.spinner_produit_layout,R.id.texSpinnerProduit, listItemsMois);
        adapter1.setDropDownViewResource(R.layout.spinner_produit_layout);
        spinnerMois.setAdapter(adapter1);
        spinnerMois.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The month keeps its whole name; the button turns it into a number only when
                // pressed.
                String s = listItemsMois.get(pos).trim();
                if (!s.equalsIgnoreCase(getString(R.string.select)))
                    mois = s.trim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the dialog stays up until one of register's listeners calls
        // hideDialog.
        progressDialog.setCancelable(false);
        buttonValider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // convert the month name into its two-digit number, in a local: the field keeps
                // the name for the next press
                String mois = etalonnageFragment.this.mois;
                if (mois.equalsIgnoreCase(getString(R.string.janvier))) mois = "01";
                else if (mois.equalsIgnoreCase(getString(R.string.fev))) mois = "02";
                else if (mois.equalsIgnoreCase(getString(R.string.mars))) mois = "03";
                else if (mois.equalsIgnoreCase(getString(R.string.avril))) mois = "04";
                else if (mois.equalsIgnoreCase(getString(R.string.mai))) mois = "05";
                else if (mois.equalsIgnoreCase(getString(R.string.juin))) mois = "06";
                else if (mois.equalsIgnoreCase(getString(R.string.juillet))) mois = "07";
                else if (mois.equalsIgnoreCase(getString(R.string.aout))) mois = "08";
                else if (mois.equalsIgnoreCase(getString(R.string.sept))) mois = "09";
                else if (mois.equalsIgnoreCase(getString(R.string.octobre))) mois = "10";
                else if (mois.equalsIgnoreCase(getString(R.string.nov))) mois = "11";
                else if (mois.equalsIgnoreCase(getString(R.string.dec))) mois = "12";
                else mois = " ";



                // From here mois holds "01" to "12", or " " when no month name matched, as for
                // the initial " ".
                boolean alloneok = !mesUnits.isEmpty();


                // With no unit fields, alloneok is already false, so nothing can be sent before
                // the units have loaded. Otherwise the first empty field clears it. A field
                // holding only spaces counts as filled.
                for (int i = 0; i < mesUnits.size(); i++) {
                    if  ((mesUnits.get(i).getText().toString().isEmpty())){
                        alloneok = false;
                        break;
                    }
                }


                // Cleared first so the string from an earlier press is not appended to.
                etalonnage = "";

                if (alloneok){

                    for (int i = 0; i < mesUnits.size(); i++) {
                        // Each unit adds "CODE--value::", with a trailing "::". For example, codes
                        // KOR and SAC with values 2 and 50 give "KOR--2::SAC--50::". The code
                        // comes from listItemsUniteEtalon at the same index as the field.
                        etalonnage = etalonnage+""+maConfig.listItemsUniteEtalon.get(i)+"--"+mesUnits.get(i).getText().toString()+"::";
                    }

                    // Reached only once every unit field is filled; it then requires a market, a
                    // product and a month. A month name that matched nothing is " " here and is
                    // refused.
                    if ((uniteMarche.equalsIgnoreCase(" ")) || (uniteMarche.equalsIgnoreCase(getString(R.string.select)))
                            ||(uniteProduit.equalsIgnoreCase(" ")) || (uniteProduit.equalsIgnoreCase(getString(R.string.select)))
                            ||(mois.equalsIgnoreCase(" ")) || (mois.equalsIgnoreCase(getString(R.string.select)))
                            ){
                        Toast.makeText(context, R.string.remplir_champ, Toast.LENGTH_LONG).show();
                    }
                    else {
                        // Only the month number is passed in; the market, product and calibration
                        // string are read from fields when the request body is built.
                        register(mois);
                    }
                }
                else{
                    Toast.makeText(context, R.string.remplir_champ, Toast.LENGTH_LONG).show();
                }

            }
        });
        return view;
    }


    /**
     * One input field per calibration unit, built from the unit list as it is now: when the view
     * is created and again when BackTaskUnite2 has loaded the list.
     */
    private void champsUnites() {
        // Clearing both the layout and mesUnits keeps them in step, so a second call replaces the
        // fields rather than adding duplicates, and any typed values are lost.
        linearLayout.removeAllViews();
        mesUnits.clear();

        // one input field per calibration unit
        for (int i=0; i < maConfig.listItemsUniteEtalonAuto.size(); i++){
            TextInputLayout textInputLayout1 = new TextInputLayout(context);
            // The hint shows the unit label; the matching code from listItemsUniteEtalon is what
            // gets sent.
            textInputLayout1.setHint(maConfig.listItemsUniteEtalonAuto.get(i));
            textInputLayout1.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
            textInputLayout1.setBoxCornerRadii(5f,5f,5f,5f);
            EditText input = new EditText(context);
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            textInputLayout1.addView(input);
            mesUnits.add(input);
            linearLayout.addView(textInputLayout1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every start, so the lists are emptied first to avoid piling up entries.
        // Each list then begins with the selectioner entry.
        listItemsUnitemarche.clear();
        listItemsUniteproduit.clear();
        listItemsMois.clear();

        listItemsMois.add(getString(R.string.selectioner));
        listItemsUniteproduit.add(getString(R.string.selectioner));

        // MARCHE column 3 is compared with maConfig.NAT to keep only that country's markets;
        // columns 1 and 2 make the entry. Both cursors are closed after either branch.
        Cursor c = Main2Activity.databaseManager.getDataSelect("SELECT * FROM MARCHE");
        Cursor c1 = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUIT");

        // Local data is used only when both tables have rows. If either is empty, markets and
        // products both come from the server.
        if ((c.getCount() > 0) && (c1.getCount() > 0)){

            if (listItemsUnitemarche.isEmpty()){
                listItemsUnitemarche.add(getString(R.string.selectioner));

                while(c.moveToNext()){

                    if (c.getString(3).equalsIgnoreCase(maConfig.NAT)) {

                        listItemsUnitemarche.add(c.getString(1) + " " + c.getString(2));

                    }

                }
                adapter.notifyDataSetChanged();
            }


            // Local products are not filtered and use a single space between code and label.
            while (c1.moveToNext()){

                listItemsUniteproduit.add(c1.getString(1) + " " + c1.getString(2));

            }

        }
        else {
            if (listItemsUnitemarche.isEmpty()) {
                listItemsUnitemarche.add(getString(R.string.selectioner));
                // The task appends its markets in onPostExecute, so until then the spinner holds
                // only the selectioner entry.
                BackTaskUniteMarche backTaskUniteMarche = new BackTaskUniteMarche();
                backTaskUniteMarche.execute();
            }

            // Products are appended after the selectioner entry added above, once the download
            // ends.
            BackTaskUniteProduit backTaskUniteProduit = new BackTaskUniteProduit();
            backTaskUniteProduit.execute();
        }
        c.close();
        c1.close();

        BackTaskUnite2 backTaskUnite2 = new BackTaskUnite2();
        // Both unit lists are cleared whenever either one is empty, so they are refilled together
        // and keep the same length and order. When both hold units they are reused without a
        // download.
        if ((maConfig.listItemsUniteEtalonAuto.isEmpty()) || (maConfig.listItemsUniteEtalon.isEmpty())) {
            maConfig.listItemsUniteEtalonAuto.clear();
            maConfig.listItemsUniteEtalon.clear();
            backTaskUnite2.execute();
        }

        // The months are added in calendar order after the selectioner entry. These are the same
        // names the button turns into "01" to "12".
        listItemsMois.add(getString(R.string.janvier));
        listItemsMois.add(getString(R.string.fev));
        listItemsMois.add(getString(R.string.mars));
        listItemsMois.add(getString(R.string.avril));
        listItemsMois.add(getString(R.string.mai));
        listItemsMois.add(getString(R.string.juin));
        listItemsMois.add(getString(R.string.juillet));
        listItemsMois.add(getString(R.string.aout));
        listItemsMois.add(getString(R.string.sept));
        listItemsMois.add(getString(R.string.octobre));
        listItemsMois.add(getString(R.string.nov));
        listItemsMois.add(getString(R.string.dec));


        adapter.notifyDataSetChanged();
        adapter1.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();
    }


    /**
     * Builds the market list off the main thread into its own marches list. onPostExecute appends
     * it on the main thread, so the adapter's list only changes there.
     */
    private class BackTaskUniteMarche extends AsyncTask<Void, Void, Void> {

        ArrayList<String> marches = new ArrayList<>();

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpClient httpclient;
            String line = "";
            String reponse = "";
            try {
                HttpPost httppost = new HttpPost(maConfig.URL_MARCHESPINNER);

                httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httppost);

                // maConfig.STATUT is shared with the other tasks. If execute throws, STATUT keeps
                // its earlier value and reponse stays "", so the JSON parse below fails, is
                // caught, and no markets are added.
                maConfig.STATUT = response.getStatusLine().getStatusCode();

                if (maConfig.STATUT == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();
                    BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                    // Lines are joined without line breaks, which leaves a JSON body parseable.
                    while ((line = in.readLine()) != null) {
                        reponse += line;
                    }

                    is.close();
                }


            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {

                JSONArray jArray;
                String chaine1="";
                String chaine2="";
                jArray = new JSONArray(reponse);
                // Only rows whose ch8 equals maConfig.NAT are kept. For the COLL group a market is
                // also kept only when maConfig.MARCHES contains ch1 followed by "oda"; for
                // example, ch1 "M12" checks for "M12oda".
                if ((jArray.length() != 0) && (maConfig.STATUT == 200)) {

                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject jObj1 = jArray.getJSONObject(i);

                        chaine2 = jObj1.getString("ch8");

                        if (chaine2.equalsIgnoreCase(maConfig.NAT)) {

                            if(!maConfig.GROUPE.equalsIgnoreCase("COLL")) {

                                marches.add(jObj1.getString("ch1") + " " + jObj1.getString("ch2"));

                            }
                            else {
                                chaine1 = jObj1.getString("ch1");
                                if (maConfig.MARCHES.contains(chaine1+"oda"))
                                    marches.add(jObj1.getString("ch1") + " " + jObj1.getString("ch2"));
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
        protected void onPostExecute(Void result) {
            listItemsUnitemarche.addAll(marches);
            adapter.notifyDataSetChanged();
            // Statuses 500, 503 and 504 are left in STATUT; any other status is reset to 200.
            if ((maConfig.STATUT != 500) && (maConfig.STATUT != 504) && (maConfig.STATUT != 503)){
                maConfig.STATUT = 200;
            }
        }
    }


    /**
     * Writes the units straight into the maConfig lists from the background thread. onPostExecute
     * then rebuilds the input fields on the main thread.
     */
    private class BackTaskUnite2 extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpClient httpclient;
            String line = "";
            String reponse = "";
            try {
                HttpPost httppost = new HttpPost(maConfig.URL_UNITESPINNER);

                httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httppost);

                maConfig.STATUT = response.getStatusLine().getStatusCode();

                if (maConfig.STATUT == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();
                    BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                    while ((line = in.readLine()) != null) {
                        reponse += line;
                    }

                    is.close();
                }


            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {

                JSONArray jArray;

                String chaine3="";
                jArray = new JSONArray(reponse);
                if ((jArray.length() != 0) && (maConfig.STATUT == 200)){
                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject jObj1 = jArray.getJSONObject(i);

                        chaine3 = jObj1.getString("ch4");

                        // keep only the country's units that are not already weights or volumes
                        if((chaine3.contains(maConfig.NAT)) && !(jObj1.getString("ch1").contains("KG")) && !(jObj1.getString("ch1").contains("KIL")) && !(jObj1.getString("ch1").contains("1")) && !(jObj1.getString("ch1").contains("LIT")) ) {
                            // Label and code are added together, so the same index refers to one
                            // unit in both lists. Any code containing the digit 1 is dropped too,
                            // for example "SAC1".
                            maConfig.listItemsUniteEtalonAuto.add(jObj1.getString("ch2"));
                            maConfig.listItemsUniteEtalon.add(jObj1.getString("ch1"));
                        }
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            if ((maConfig.STATUT != 500) && (maConfig.STATUT != 504) && (maConfig.STATUT != 503)){
                maConfig.STATUT = 200;
            }
            // Rebuilds the fields from the freshly loaded lists, which discards anything typed
            // into the earlier fields.
            champsUnites();
        }
    }

    /**
     * Loads every product without a country filter, joining code and label with two spaces.
     */
    private class BackTaskUniteProduit extends AsyncTask<Void, Void, Void> {

        /** An empty list or a bad status, told by onPostExecute on the main thread. */
        boolean vide = false;

        ArrayList<String> produits = new ArrayList<>();

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpClient httpclient;
            String line = "";
            String reponse = "";
            try {
                HttpPost httppost = new HttpPost(maConfig.URL_PRODUITPINNER1OFFLINE);

                httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httppost);

                maConfig.STATUT = response.getStatusLine().getStatusCode();

                if (maConfig.STATUT == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();
                    BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                    while ((line = in.readLine()) != null) {
                        reponse += line;
                    }

                    is.close();
                }


            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {

                JSONArray jArray;
                jArray = new JSONArray(reponse);
                // An empty array, a status other than 200, or a failed parse all set vide. A
                // failed download leaves reponse as "", so it ends in the parse-failure branch.
                if ((jArray.length() != 0) && (maConfig.STATUT == 200)){
                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject jObj1 = jArray.getJSONObject(i);

                        produits.add(jObj1.getString("ch1") + "  "+jObj1.getString("ch2"));
                    }
                }
                else {
                    vide = true;
                }



            } catch (JSONException e) {
                e.printStackTrace();
                vide = true;
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            // Appended even when vide is set, in which case produits is empty and the spinner
            // keeps only the selectioner entry.
            listItemsUniteproduit.addAll(produits);
            adapter2.notifyDataSetChanged();
            // Server errors 500, 503 and 504 are shown and kept; any other status is reset to 200.
            // An empty list is shown too.
            if ((maConfig.STATUT == 500) || (maConfig.STATUT == 504) || (maConfig.STATUT == 503) || vide){
                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
            }
            else {
                maConfig.STATUT = 200;
            }
        }
    }

    /**
     * Posts one calibration record. The month number arrives as a parameter because the button
     * converts it into a local, leaving the mois field as the name.
     */
    private void register(final String moisNum) {


        progressDialog.setMessage("Envoi ....");
        showDialog();


        StringRequest strReq = new StringRequest(Request.Method.POST,
                maConfig.URL_FOR_NEWETALONNAGE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideDialog();
                JSONObject j1;

                try {
                    // The reply is expected to be a JSON array whose first object has ch1 equal to
                    // "SUCCESS". On success, only the unit fields are emptied; the spinner choices
                    // stay for the next entry.
                    JSONArray jArray = new JSONArray(response.toString());
                    j1 = jArray.getJSONObject(0);
                    result = j1.getString("ch1");
                    if (result.equalsIgnoreCase("SUCCESS")) {
                        Toast.makeText(context, R.string.requete_sucess, Toast.LENGTH_LONG).show();
                        result = "";
                        for (EditText ed : mesUnits
                                ) {
                            ed.setText("");
                        }

                    } else {
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the reply is not the expected array. The message then depends
                    // on the value result held before this reply.
                    if (result.equalsIgnoreCase("SUCCESS")) {

                        Toast.makeText(context, R.string.requete_sucess, Toast.LENGTH_LONG).show();
                        for (EditText ed : mesUnits
                                ) {
                            ed.setText("");
                        }
                        result = "";

                    } else {
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                        result="";
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Runs on a network error or timeout. As in the parse-failure branch, the message
                // is chosen from result's current value.
                if (result.equalsIgnoreCase("SUCCESS")) {

                    Toast.makeText(context, R.string.requete_sucess, Toast.LENGTH_LONG).show();
                    result="";
                    for (EditText ed : mesUnits
                            ) {
                        ed.setText("");
                    }
                    hideDialog();
                } else {
                    Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    hideDialog();
                    hideDialog();
                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // These form fields are read when Volley builds the body, so they reflect the
                // fields at that moment.
                params.put("marche", uniteMarche);
                params.put("mois", moisNum);
                params.put("pays", maConfig.NAT);
                params.put("produit", uniteProduit);
                params.put("etalonnage", etalonnage);

                return params;


            }

        };
        // Times out after maConfig.MY_SOCKET_TIMEOUT_MS with zero retries, so a timed-out post is
        // not sent again and the error listener runs once.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                maConfig.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(strReq,
                "register");
    }

    /**
     * Shows the dialog only when it is not already showing, so a second call does not stack
     * another show.
     */
    private void showDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Dismisses the dialog only when it is showing, so calling this more than once does nothing
     * extra.
     */
    private void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
