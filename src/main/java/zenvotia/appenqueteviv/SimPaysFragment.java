/*
 * Shows the SIM entries per country held in the shared list maConfig.listItemsPays. At onStart it
 * downloads that list from maConfig.URL_FOR_PAYS only when the list is empty, and otherwise reuses
 * it. Tapping a row opens a detail dialog. Its edit button closes that dialog and opens a second
 * one prefilled with the row's fields, whose confirm button sends them through Modifier as a
 * Volley POST. A reply whose first object has "ch1" equal to "SUCESS", ignoring case, clears the
 * shared list and starts BackTask again, so the rows and the form fields depend on the map keys
 * written in onPostExecute.
 */
package zenvotia.appenqueteviv;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimPaysFragment  extends Fragment {

    /**
     * Set in onStart or onPostExecute. Modifier casts it to SimpleAdapter to signal that the list
     * was emptied.
     */
    ListAdapter adapter;
    ListView listView;
    /**
     * Taken from the inflated root view in onCreateView. Dialogs, toasts and adapters all use it
     * afterwards, so they rely on onCreateView having run before onStart.
     */
    Context context;
    /**
     * Index of the last tapped row. It is read again when the edit form is submitted, to pick the
     * "idsim" sent to the server.
     */
    int pos=0;

    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){

        View rootView = inflater.inflate(R.layout.fragment_sim_pays, container, false);
        listView = (ListView)rootView.findViewById(R.id.listviewpays);


        context = rootView.getContext();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                pos=position;
                // Each detail line joins a localized label to one field of the tapped row's map. A
                // key absent from the map gives null, which string concatenation appends as
                // "null".
                final String et1 = getString(R.string.pays_)+maConfig.listItemsPays.get(pos).get("pays");
                final String et2 = getString(R.string.nom_sim_pays)+maConfig.listItemsPays.get(pos).get("nom");
                final String et3 = getString(R.string.site_web)+maConfig.listItemsPays.get(pos).get("site");
                // Only this line puts " : " between the label and the value; the other labels are
                // used as they are.
                final String et4 = getString(R.string.contact)+" : "+maConfig.listItemsPays.get(pos).get("tel");
                final String et5 = getString(R.string.email_)+maConfig.listItemsPays.get(pos).get("mail");

                LayoutInflater inflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent because the AlertDialog supplies the container once
                // setView is called.
                View alertlayout = inflater.inflate(R.layout.alert_dialog_layout_pays, null);
                TextView tv1 = (TextView) alertlayout.findViewById(R.id.item1pays);
                tv1.setText(et1);
                TextView tv2 = (TextView) alertlayout.findViewById(R.id.item2pays);
                tv2.setText(et2);
                TextView tv3 = (TextView) alertlayout.findViewById(R.id.item3pays);
                tv3.setText(et3);
                TextView tv4 = (TextView) alertlayout.findViewById(R.id.item4pays);
                tv4.setText(et4);
                TextView tv4bis = (TextView) alertlayout.findViewById(R.id.item4pays1);
                tv4bis.setText(et5);

                AlertDialog.Builder detailBuilder = new AlertDialog.Builder(context);

                detailBuilder.setView(alertlayout);
                detailBuilder.setTitle(R.string.detail_du_sim);

                // The empty listener is enough, because an AlertDialog closes itself after a
                // button click.
                detailBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {

                    }
                });

                final AlertDialog detailDialog = detailBuilder.create();
                detailDialog.show();



                // The edit builder and form are prepared on every row tap, before the user asks to
                // edit. The fields therefore hold the row's values as they were when it was
                // tapped.
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);

                LayoutInflater inflater1 = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
                final View alertlayout1 = inflater1.inflate(R.layout.alert_dialog_modif_sim, null);
                // The edit button lives in the detail layout, not in the form layout, so it is
                // looked up in alertlayout.
                Button btnModifsim = (Button) alertlayout.findViewById(R.id.btnModifsim);

                // Each field is prefilled from the same keys onPostExecute writes, for example
                // "nom" from "ch3" and "mail" from "ch7".
                final EditText editTextmodif1 = (EditText) alertlayout1.findViewById(R.id.etModifnomsim);
                editTextmodif1.setText(maConfig.listItemsPays.get(pos).get("nom"));

                final EditText editTextmodif2 = (EditText) alertlayout1.findViewById(R.id.etModifEmail);
                editTextmodif2.setText(maConfig.listItemsPays.get(pos).get("mail"));

                final EditText editTextmodif3 = (EditText) alertlayout1.findViewById(R.id.etModifDesc);
                editTextmodif3.setText(maConfig.listItemsPays.get(pos).get("desc"));

                final EditText editTextmodif4 = (EditText) alertlayout1.findViewById(R.id.etModiftel);
                editTextmodif4.setText(maConfig.listItemsPays.get(pos).get("tel"));

                final EditText editTextmodif5 = (EditText) alertlayout1.findViewById(R.id.etModifsiteweb);
                editTextmodif5.setText(maConfig.listItemsPays.get(pos).get("site"));

                final EditText editTextmodif6 = (EditText) alertlayout1.findViewById(R.id.etModifbp);
                editTextmodif6.setText(maConfig.listItemsPays.get(pos).get("bp"));

                final EditText editTextmodif7 = (EditText) alertlayout1.findViewById(R.id.etModifContact);
                editTextmodif7.setText(maConfig.listItemsPays.get(pos).get("contact"));




                btnModifsim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The detail dialog is closed first so that only the form dialog stays on
                        // screen.
                        detailDialog.dismiss();


                        builder.setView(alertlayout1);
                        builder.setTitle(getString(R.string.modification));
                        builder.setPositiveButton(getString(R.string.modifier), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The id is read from the map at index pos when the button is
                                // pressed. The other seven values are the texts currently in the
                                // form, passed in Modifier's order: name, email, description,
                                // phone, website, bp, contact.
                                Modifier(   maConfig.listItemsPays.get(pos).get("idsim"),
                                        editTextmodif1.getText().toString(),
                                        editTextmodif2.getText().toString(),
                                        editTextmodif3.getText().toString(),
                                        editTextmodif4.getText().toString(),
                                        editTextmodif5.getText().toString(),
                                        editTextmodif6.getText().toString(),
                                        editTextmodif7.getText().toString()
                                );


                            }

                        });

                        AlertDialog dialog = builder.create();

                        dialog.show();

                    }
                });


            }
        });


        return rootView;
    }

    public void onStart(){

        super.onStart();

        // A new task is needed each time, since an AsyncTask instance can be executed only once.
        BackTask tache = new BackTask();

        // The list lives in maConfig, so it outlasts this fragment. Rows already present are bound
        // directly with no request; only an empty list triggers a download.
        if (maConfig.listItemsPays.isEmpty()) {
            tache.execute(maConfig.URL_FOR_PAYS);

        }else {

            // The four keys map by position to the four TextViews of item_pays: "pays" to
            // nom_pays, "type" to capital_pays, "nom" to popu_pays and "contact" to popu_pays1.
            adapter = new SimpleAdapter(context,maConfig.listItemsPays, R.layout.item_pays,
                    new String[] {"pays","type","nom","contact"},
                    new int[] {R.id.nom_pays,R.id.capital_pays, R.id.popu_pays,R.id.popu_pays1});
            listView.setAdapter(adapter);
        }

    }

    /**
     * Reads the whole response body as text on a worker thread, then turns it into rows of
     * maConfig.listItemsPays on the main thread.
     */
    private class BackTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Line breaks are dropped as lines are appended, which does not affect JSON. On any
         * exception, including a failed connect within 2000 ms, the trace is printed and whatever
         * text was read so far is returned, possibly "".
         */
        protected String doInBackground(String... params) {
            StringBuilder sb = new StringBuilder();
            HttpURLConnection httpConn = null;
            BufferedReader bReader = null;

            try {
                URL url = new URL(params[0]);
                httpConn = (HttpURLConnection) url.openConnection();
                httpConn.setDoInput(true);
                // POST is used with no request body written; only the response is read.
                httpConn.setRequestMethod("POST");

                httpConn.setRequestProperty("Accept-Charset", "UTF-8");
                // Only the connect phase is bounded by this value.
                httpConn.setConnectTimeout(2000);

                httpConn.connect();

                BufferedInputStream iStream = new BufferedInputStream(httpConn.getInputStream());


                bReader = new BufferedReader(new InputStreamReader(iStream));
                String ligne;
                while ((ligne = bReader.readLine()) != null) {
                    sb.append(ligne);
                }


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the reader also closes the stream beneath it, and disconnect then
                // releases the connection, whether or not reading succeeded.
                if (bReader != null) {
                    try {
                        bReader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            }

            return sb.toString();

        }

        protected void onPostExecute(String result) {


            String pays,type,nom,desc,contact,idsim,mail,bp,site,tel;

            try {
                // An empty or partial body throws here. The error is logged and shown, and the
                // adapter below is still set with whatever the list already holds.
                JSONArray jsonData = new JSONArray(result);
                // The list is cleared only after the body parses as an array, so a failed download
                // keeps the previous rows.
                maConfig.listItemsPays.clear();

                for (int i = 0; i < jsonData.length(); i++) {
                    JSONObject jsonObject = jsonData.getJSONObject(i);

                    // Server fields map to map keys here; note that "ch9" goes to bp and "ch8" to
                    // idsim. getString throws on a missing key, which ends the loop while keeping
                    // the rows already added.
                    pays = jsonObject.getString("ch1");
                    nom = jsonObject.getString("ch3");
                    type = jsonObject.getString("ch2");
                    tel= jsonObject.getString("ch4");
                    site= jsonObject.getString("ch5");
                    desc= jsonObject.getString("ch6");
                    mail= jsonObject.getString("ch7");
                    bp= jsonObject.getString("ch9");
                    idsim= jsonObject.getString("ch8");
                    contact= jsonObject.getString("ch10");

                    HashMap<String, String> map = new HashMap<String, String>();

                    map.put("nom", nom);
                    map.put("pays", pays);
                    map.put("type", type);
                    map.put("tel", tel);
                    map.put("site", site);
                    map.put("desc", desc);
                    map.put("mail", mail);
                    map.put("bp", bp);
                    map.put("idsim", idsim);
                    map.put("contact", contact);


                    maConfig.listItemsPays.add(map);




                }

            } catch (JSONException ex) {
                Log.e("JSON Parser", "Erreur parsing data" + ex.toString());
                Toast.makeText(context,R.string.errorofconnection, Toast.LENGTH_LONG).show();
            }

            // Runs whether or not parsing succeeded, so the list view always gets an adapter over
            // the current shared list, which may be empty.
            adapter = new SimpleAdapter(context,maConfig.listItemsPays, R.layout.item_pays,
                    new String[] {"pays","type","nom","contact"},
                    new int[] {R.id.nom_pays,R.id.capital_pays, R.id.popu_pays,R.id.popu_pays1});
            listView.setAdapter(adapter);



        }
    }

    /**
     * Posts the eight values as form parameters to maConfig.URL_FOR_MOTIFSIM through the app's
     * shared queue. Volley runs both listeners on the main thread.
     */
    private void Modifier(final String simID, final String simnom, final String simemail, final String simdesc,
                          final String simtel, final String simweb, final String simbp, final String simcontact) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_MOTIFSIM,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        //Reponse reçue par le serveur
                        try {
                            //tableau json obtenu depuis la reponse du serveur
                            JSONArray jsonArray = new JSONArray(response);


                            // An empty array is treated as a failure and shows the same toast as a
                            // network error.
                            if ( jsonArray.length() == 0 ) {
                                Toast.makeText(context,R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            } else {
                                //Récupération d'un objet du tableau jsonArray
                                //et affectation dans objet json local
                                JSONObject respObj = jsonArray.getJSONObject(0);
                                String msg = respObj.getString("ch1");

                                // Any other "ch1" value shows nothing and starts no reload.
                                if ( (msg.equalsIgnoreCase("SUCESS") )) {

                                    Toast.makeText(context,R.string.modif_ok, Toast.LENGTH_LONG).show();



                                    BackTask tache = new BackTask();

                                    // The shared list is emptied and the adapter notified before
                                    // the reload. The view then shows no rows, rather than stale
                                    // ones, until onPostExecute sets a fresh adapter.
                                    maConfig.listItemsPays.clear();
                                    if (adapter instanceof SimpleAdapter) {
                                        ((SimpleAdapter) adapter).notifyDataSetChanged();
                                    }

                                    tache.execute(maConfig.URL_FOR_PAYS);

                                }




                            }


                        } catch (JSONException e) {

                            // A malformed reply is only printed; the user gets no message.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //method is called when volley encounters any error or exception
                        Toast.makeText(context,R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, and the keys are the names
                // the server receives.
                Map<String, String> param = new HashMap<String, String>();
                //paires clef/valeur envoyées au serveur

                param.put("simID", simID);
                param.put("simnom", simnom);
                param.put("simemail", simemail);
                param.put("simdesc", simdesc);
                param.put("simtel", simtel);
                param.put("simweb", simweb);
                param.put("simbp", simbp);
                param.put("simcontact", simcontact);

                return param;
            }
        };
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest,"modifier");

    }

}
