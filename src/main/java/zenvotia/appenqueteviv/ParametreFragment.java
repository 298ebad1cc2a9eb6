/*
 * Loads a list of registrants from a server, shows them in a list, and lets the user validate one
 * through a detail dialog. onStart runs BackTask, which fetches a JSON array, filters it into
 * listItems and binds a SimpleAdapter. A row click builds the dialog and fills the market spinner,
 * either from the local MARCHE table or through BackTaskMarche. The spinner listeners set the
 * groupe and marche fields. The positive button calls valider, which posts codeoper, mail, groupe
 * and marche, then reloads the list when the server echoes the code back. The dialog writes these
 * fields and idpaysmarche; valider and BackTaskMarche read them later, along with the static lists
 * in maConfig.
 */
package zenvotia.appenqueteviv;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParametreFragment extends Fragment {
    /**
     * Created only by BackTask.onPostExecute when rows exist; stays null until then. It is cast
     * back to SimpleAdapter wherever it is refreshed.
     */
    ListAdapter adapter;
    /**
     * Each map holds one registrant under the keys code, nom, fonction, nat, num, sexe, naiss,
     * mail, datecre, groupe and nat2. The row click reads these by list position.
     */
    ArrayList<HashMap<String, String>> listItems = new ArrayList<>();
    ListView listView1;
    int pos=0;
    /**
     * Code of the clicked registrant. valider posts it and compares it with ch3 in the reply.
     */
    String codeoper="";
    String mail="";
    /**
     * Becomes the first word of the selected group entry, for example "COLL" from "COLL
     * something". valider posts it.
     */
    String groupe="";
    String TypeSim="A";
    /**
     * Holds a single space whenever no market is chosen, so valider always has a non-empty value
     * to post.
     */
    String marche=" ";
    /**
     * Taken from the inflated view, so the Toasts, dialogs and adapters in the tasks need
     * onCreateView to have run first.
     */
    Context context;
    Cursor cursor1;
    /**
     * Country value (nat2) of the clicked registrant. It filters both the local MARCHE rows and
     * the rows fetched by BackTaskMarche.
     */
    String idpaysmarche;
    String operNat="";

    public ParametreFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // An AsyncTask runs only once, so a new task is built on each start.
        BackTask bt = new  BackTask();
        //clearing data
        listItems.clear();
        // Notifying after the clear makes an adapter already shown drop its old rows while the
        // fetch is pending.
        if (adapter != null) {
            ((SimpleAdapter) adapter).notifyDataSetChanged();
        }
        // listItems was just cleared, so the fetch runs on every start.
        if (listItems.isEmpty()) {
            bt.execute(maConfig.URL_FOR_INVITE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_parametre, container, false);
        // Kept in a field because the click handler and both tasks use it after this method
        // returns.
        context = v.getContext();
        listView1 = (ListView) v.findViewById(R.id.listviewpar);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View viewClick, int position, long l) {
                // pos indexes listItems directly, so the list must not change between binding and
                // the click.
                pos=position;
               final String code = getString(R.string.code_)+listItems.get(pos).get("code");
                codeoper = listItems.get(pos).get("code");
                final String nom = getString(R.string.nom_)+listItems.get(pos).get("nom");
                final String fonction = getString(R.string.fonction)+" : "+listItems.get(pos).get("fonction");
                final String nationalite = getString(R.string.nationalite_)+listItems.get(pos).get("nat");
                final String tel = getString(R.string.tel)+" : "+listItems.get(pos).get("num");
                // Any sexe value other than "M", in either case, shows the female label.
                final String sex = (listItems.get(pos).get("sexe").equalsIgnoreCase("M"))?getString(R.string.sexe_homme):getString(R.string.sexe_femme);
                final String mail = getString(R.string.email_)+listItems.get(pos).get("mail");
                // The local mail holds the labelled display text and hides the field, so the raw
                // address has to be stored through ParametreFragment.this for valider.
                ParametreFragment.this.mail = listItems.get(pos).get("mail");
                final String date = getString(R.string.date_creation_)+" "+listItems.get(pos).get("datecre");
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater layoutInflaterd = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View dialogLayout = layoutInflaterd.inflate(R.layout.alert_dialog_param, null);
                final LinearLayout linear = (LinearLayout) dialogLayout.findViewById(R.id.linearmarchecoll);
                //initialisation de la spinner pour les marches
                final Spinner spinnergrp = (Spinner) dialogLayout.findViewById(R.id.spinner_groupe);
                final Spinner spinnerMarche = (Spinner) dialogLayout.findViewById(R.id.spinner_marcheconc);
                //chargement dela liste de la spinner
                final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter (context, R.layout.spinner_groupe_layout, R.id.texSpinnerGroupe, maConfig.listItemsGoupe);
                spinnerAdapter.setDropDownViewResource(R.layout.spinner_groupe_layout);
                spinnergrp.setAdapter(spinnerAdapter);
                // The adapter wraps the shared maConfig.listItemsMarchepar list itself, so later
                // clear or add calls on that list show up after notifyDataSetChanged.
                final ArrayAdapter<String> spinnerAdapter1 = new ArrayAdapter (context, R.layout.spinner_marchev_layout, R.id.texSpinnerMarchev, maConfig.listItemsMarchepar);
                spinnerAdapter1.setDropDownViewResource(R.layout.spinner_marchev_layout);
                spinnerMarche.setAdapter(spinnerAdapter1);
                //recuperation des donnees du marche concerne
                final BackTaskMarche backTaskMarche = new  BackTaskMarche();
                // Must be set before BackTaskMarche runs, because its background thread reads this
                // field to filter markets.
                idpaysmarche = listItems.get(pos).get("nat2");
                // nettoyer la liste
                maConfig.listItemsMarchepar.clear();
                cursor1  = Main2Activity.databaseManager.getDataSelect("SELECT * FROM MARCHE");
                // If the local table has rows, no network request is made, even when no row
                // matches the country; the spinner then shows only the placeholder.
                if(cursor1.getCount()>0) {
                    // marches du pays de l'inscrit depuis la base locale
                    if (maConfig.listItemsMarchepar.isEmpty()) {
                        maConfig.listItemsMarchepar.add(getString(R.string.selectioner));
                        while (cursor1.moveToNext()) {
                            // Column 3 is compared with the registrant's country. Columns 1 and 2
                            // are joined with a space, so a row with "12" and "Nord" gives "12
                            // Nord", and the market listener later keeps only "12".
                            if(cursor1.getString(3).equalsIgnoreCase(idpaysmarche)) {
                                maConfig.listItemsMarchepar.add(cursor1.getString(1) + " " + cursor1.getString(2));
                            }
                        }
                        spinnerAdapter1.notifyDataSetChanged();
                    }
                }else{
                    // The placeholder goes in first so it stays at index 0; BackTaskMarche appends
                    // its markets after it in onPostExecute.
                    maConfig.listItemsMarchepar.add(getString(R.string.selectioner));
                    backTaskMarche.adapterMarche = spinnerAdapter1;
                    backTaskMarche.execute();
                    spinnerAdapter1.notifyDataSetChanged();
                }
                // The cursor is read fully and closed before the dialog shows; the async branch
                // does not use it.
                cursor1.close();

                //set onitemselected listener for the group spinner
                spinnergrp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes maConfig.listItemsGoupe because that list backs
                        // spinnergrp's adapter. If the first word matches R.string.select, groupe
                        // keeps the whole trimmed entry.
                        groupe = maConfig.listItemsGoupe.get(position).trim();
                        String group_groupspl = groupe.split( " " )[0];
                        if(!group_groupspl.equalsIgnoreCase(getString(R.string.select))){
                            groupe = group_groupspl;
                            // The market section shows only for COLL. INVISIBLE keeps its space,
                            // so the dialog layout does not jump.
                            if(groupe.equalsIgnoreCase("COLL")){
                                linear.setVisibility(View.VISIBLE);
                            }else{
                                linear.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                spinnerMarche.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Reads the shared market list by spinner position. This holds only while
                        // that list is the one backing spinnerAdapter1.
                        marche = maConfig.listItemsMarchepar.get(position).trim();
                        String mar_spl = marche.split( " " )[0];
                        // When the first word matches R.string.select, marche goes back to a
                        // single space, so a dropped choice is not posted.
                        if(!mar_spl.equalsIgnoreCase(getString(R.string.select))){
                            marche = mar_spl;
                        }else{
                            marche = " ";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                final TextView itempar1 = (TextView) dialogLayout.findViewById(R.id.itempar1);
                final TextView itempar2 = (TextView) dialogLayout.findViewById(R.id.itempar2);
                final TextView itempar3 = (TextView) dialogLayout.findViewById(R.id.itempar3);
                final TextView itempar4 = (TextView) dialogLayout.findViewById(R.id.itempar4);
                final TextView itempar5 = (TextView) dialogLayout.findViewById(R.id.itempar5);
                final TextView itempar6 = (TextView) dialogLayout.findViewById(R.id.itempar6);
                final TextView itempar8 = (TextView) dialogLayout.findViewById(R.id.itempar8);
                final TextView itempar9 = (TextView) dialogLayout.findViewById(R.id.itempar9);
                itempar1.setText(code);
                itempar2.setText(nom);
                itempar3.setText(fonction);
                itempar4.setText(nationalite);
                itempar5.setText(tel);
                itempar6.setText(sex);
                itempar8.setText(mail);
                itempar9.setText(date);
                builder.setView(dialogLayout);
                builder.setTitle(R.string.detail_val);
                builder.setPositiveButton(R.string.val_inscrip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // valider reads the current field values, so whatever the spinners
                        // selected last is what gets sent.
                        valider();
                    }
                });
                builder.setNegativeButton(R.string.annuler, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.create().show();
            }
        });
        return v;
    }

    private void valider() {
        // Posts to URL_FOR_DROIT and expects a JSON array back. An empty array counts as a
        // connection error; a first element whose ch3 equals codeoper counts as success.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                maConfig.URL_FOR_DROIT, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArr = new JSONArray(response);
                    // An empty array gives the error Toast. A reply that is not an array throws
                    // and is only logged, so the user sees nothing.
                    if(jsonArr.length()==0){
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    }else {
                        JSONObject jsonObj = jsonArr.getJSONObject(0);
                        // Getting response value
                        String ch3 = jsonObj.getString("ch3");
                        // The value is discarded, but getString throws when ch1 is absent, so such
                        // a reply ends in the catch with no Toast.
                        jsonObj.getString("ch1");
                        // A non-matching ch3 produces no message and no reload.
                        if (ch3.equalsIgnoreCase(codeoper)) {
                            Toast.makeText(context, R.string.val_effectuer, Toast.LENGTH_LONG).show();
                            // On success the list is cleared and fetched again, in the same order
                            // as onStart. The row just validated should now fail the filter in
                            // onPostExecute and disappear.
                            BackTask bt = new  BackTask();
                            //clearing data
                            listItems.clear();
                            if (adapter != null) {
                                ((SimpleAdapter) adapter).notifyDataSetChanged();
                            }
                            if (listItems.isEmpty()) {
                                bt.execute(maConfig.URL_FOR_INVITE);
                            }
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
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params to register url
                Map<String, String> params = new HashMap<>();
                params.put("codeoper", codeoper);
                params.put("username", mail);
                params.put("groupe", groupe);
                params.put("marche", marche);
                return params;
            }
        };
        // The retry count of 0 means a single attempt, bounded by maConfig.MY_SOCKET_TIMEOUT_MS.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                maConfig.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The "register" tag is what the singleton queue uses to identify this request.
        AppSingleton.getInstance(context).addToRequestQueue(strReq, "register");
    }

    /**
     * Fetches the registrant list: doInBackground returns the raw body and onPostExecute parses it
     * on the main thread, filters it and updates the UI.
     */
    private class BackTask extends AsyncTask<String, Void, String> {
        /**
         * Set on the worker thread and read in onPostExecute. It lets an empty result be told
         * apart as a failed request rather than an empty list.
         */
        boolean erreurConnexion = false;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        protected String doInBackground(String... args) {
            StringBuilder stb = new StringBuilder();


            try{
                URL url = new URL(args[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                // A POST with no body. Only the connect timeout of 2000 ms is set, so reading has
                // no limit of its own.
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
                urlConnection.setConnectTimeout(2000);
                InputStream inputStream = null;
                try {
                    urlConnection.connect();
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());

                    //read it with BufferedReader

                    BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
                    String lineData;
                    // readLine drops line breaks, so a multi-line JSON reply is joined into one
                    // string, which the parser still accepts.
                    while ((lineData=bufferedReader.readLine()) != null){
                        stb.append(lineData);
                    }
                } finally {
                    // The stream is null when connect or getInputStream failed, so the check
                    // avoids a second exception during cleanup.
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    urlConnection.disconnect();
                }

            }catch (Exception ex){
                // Any failure, including a bad URL or an HTTP error status that makes
                // getInputStream throw, sets the flag.
                erreurConnexion = true;
                ex.printStackTrace();
            }
            // An empty string here makes the JSONArray constructor throw. The list then stays
            // empty and the "no registrant" dialog is shown, or a connection error after a failed fetch.
            return stb.toString();
        }
        protected void onPostExecute(String result) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i= 0; i<jsonArray.length(); i++ ){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String etataganquete = jsonObject.getString("ch12");
                    // The state is the last character of ch12, so "XB" gives "B". An empty ch12
                    // gives an empty state.
                    String etat_respons_ag_pays = etataganquete.isEmpty() ? "" : etataganquete.charAt(etataganquete.length()-1)+"";
                    String ch1 = jsonObject.getString("ch1");
                    String ch2 = jsonObject.getString("ch2");
                    String ch3 = jsonObject.getString("ch3");
                    String ch4 = jsonObject.getString("ch4");
                    String ch5 = jsonObject.getString("ch5");
                    String ch6 = jsonObject.getString("ch6");
                    String ch7 = jsonObject.getString("ch7");
                    String ch9 = jsonObject.getString("ch9");
                    String ch10 = jsonObject.getString("ch10");
                    String ch11 = jsonObject.getString("ch11");
                    String ch20 = jsonObject.getString("ch20");
                    //creation d'un hashmap
                    HashMap<String,String> map = new HashMap<>();
                    // Add each child node to HashMap key => value
                    // inscrits dont l'etat ne se termine ni par B ni par P
                    if(!etat_respons_ag_pays.equalsIgnoreCase("B") && !etat_respons_ag_pays.equalsIgnoreCase("P")){
                        map.put("code", ch1);
                        map.put("nom", ch2);
                        map.put("fonction", ch3);
                        map.put("nat", ch4);
                        map.put("num", ch5);
                        map.put("sexe", ch6);
                        map.put("naiss", ch7);
                        map.put("mail", ch9);
                        map.put("datecre", ch10);
                        map.put("groupe",ch11);
                        map.put("nat2",ch20);
                        // Users in group SUT see every remaining registrant; everyone else sees
                        // only those whose ch20 matches their own maConfig.NAT.
                        if(maConfig.GROUPE.equalsIgnoreCase("SUT")) {
                            listItems.add(map);
                        }else {
                            if (maConfig.NAT.equalsIgnoreCase(ch20)) {
                                listItems.add(map);
                            }
                        }
                    }


                }
            } catch (JSONException e) {
                // A parse error partway through keeps the rows added before it, and those are
                // still shown below.
                Log.e("JSON Parser", "Erreur parsing data" + e.toString());
            }
            // Populate list with the retrieved entries
            if(!listItems.isEmpty()) {
                // The four keys fill the four row views in order: nom, fonction, nat and num.
                adapter = new SimpleAdapter(context,
                        listItems, R.layout.item_param,
                        new String[]{"nom", "fonction", "nat", "num"},
                        new int[]{R.id.refpar, R.id.meanTranspar, R.id.typepar, R.id.loading_ptpar});
                listView1.setAdapter(adapter);
            }else if (erreurConnexion) {
                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
            }else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.info);
                builder.setMessage(R.string.pas_d_inscrit);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog aler = builder.show();
                // The icon is set on the dialog returned by show, after it is already visible.
                aler.setIcon(R.drawable.ic_warning_black_24dp);
            }
        }
    }
    //AsynchTask class to retrieve data from server
    private class BackTaskMarche extends AsyncTask<Void, Void,Void> {
        // Les Toast ne peuvent être affichés que sur le thread principal
        boolean erreurListe = false;
        /**
         * Assigned by the click handler before execute so onPostExecute can refresh the spinner; a
         * null value only skips the refresh.
         */
        ArrayAdapter<String> adapterMarche;
        /**
         * Collected on the worker thread and added to the shared spinner list only in
         * onPostExecute, so the list backing the adapter changes only on the main thread.
         */
        ArrayList<String> marchesRecus = new ArrayList<>();

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            InputStream inp = null;
            String result = "";
            JSONArray jarr;
            //request objects
            HttpResponse httpResponse;
            HttpEntity httpEntity;
            //client object
            HttpClient httpClient = new DefaultHttpClient();
            // A POST with no body to the market endpoint; filtering by country happens on the
            // client.
            HttpPost httpPost = new HttpPost(maConfig.URL_MARCHESPINNER);
            try {
                httpResponse = httpClient.execute(httpPost);
                // The status goes into the shared maConfig.STATUT, which the checks below and
                // onPostExecute read.
                maConfig.STATUT = httpResponse.getStatusLine().getStatusCode();
                //check the status code
                if (maConfig.STATUT == 200) {
                    httpEntity = httpResponse.getEntity();
                    inp = httpEntity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inp, "UTF-8"));
                    String line;
                    while((line=reader.readLine())!=null) {
                        result+=line;
                    }
                    inp.close();
                }else if (maConfig.STATUT == 500 || maConfig.STATUT == 503 || maConfig.STATUT == 504){
                    //Toast the error message
                    erreurListe = true;
                }
            } catch (ClientProtocolException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }
            try {
                jarr = new JSONArray(result);
                // An empty array, or any status other than 200 stored in STATUT, marks the list as
                // an error and adds nothing.
                if(jarr.length()==0 || maConfig.STATUT!=200){
                    //Toast the error message
                    erreurListe = true;
                }else {
                    for(int i =0, count = jarr.length(); i< count; i++){
                        JSONObject jsonObj = jarr.getJSONObject(i);
                        // ch8 is compared with the clicked registrant's country. The label is ch1
                        // and ch2 joined by a space, matching the local table format so the
                        // listener can split off the first word.
                        if(jsonObj.getString("ch8").equalsIgnoreCase(idpaysmarche)) {
                            marchesRecus.add(jsonObj.getString("ch1") + " " + jsonObj.get("ch2"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        protected void onPostExecute(Void result){
            // Runs on the main thread and appends after the placeholder already at index 0.
            maConfig.listItemsMarchepar.addAll(marchesRecus);
            if (adapterMarche != null) {
                adapterMarche.notifyDataSetChanged();
            }
            // erreurListe is set for an empty array, a status other than 200, or a 500, 503 or 504
            // reply.
            if(erreurListe){
                Toast.makeText(context,R.string.errorofconnection,Toast.LENGTH_LONG).show();
            }
            // On success and on any status other than 500, 503 or 504, STATUT goes back to 200.
            // This keeps a stale value from affecting later reads of the shared field.
            if(maConfig.STATUT==500 || maConfig.STATUT==504 || maConfig.STATUT==503){
                //Toast the error message
                Toast.makeText(context,R.string.errorofconnection,Toast.LENGTH_LONG).show();
            }else{
                maConfig.STATUT = 200;
            }
        }

    }
}
