/*
 * Lists market entries for the current country and lets the user send a removal request for one of
 * them. A background task downloads every entry from maConfig.URL_FOR_MAPD. It keeps only entries
 * whose ch7 equals maConfig.NAT and whose ch8 does not end in B or P, and shows them through a
 * SimpleAdapter over listItems. Tapping a row opens a dialog with its details and a remove button,
 * which posts the row's codeoper and idmarket with Volley. When the first reply element's ch1 is
 * SUCESS, the same clear-and-reload that onStart performs runs again.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class retirerMarcheFragment extends Fragment {

    /**
     * Shared by the adapter, the row click handler and the removal callback. Each map holds one
     * entry's fields under the keys set in BackTask.onPostExecute.
     */
    ArrayList<HashMap<String, String>> listItems = new ArrayList<HashMap<String, String>>();
    ListView listView;
    /**
     * Position of the most recently tapped row, used to read that row's details for the dialog.
     */
    int pos = 0;
    /**
     * Null until the first non-empty download. Each later non-empty download replaces it with a
     * new SimpleAdapter over the same listItems.
     */
    ListAdapter adapter;
    Context context;


    @Override
    public void onStart() {
        super.onStart();
        BackTask bt = new BackTask();
        // Each start clears the list and downloads it again. A new BackTask is needed each time
        // because an AsyncTask instance runs only once.
        listItems.clear();
        // the list shown is emptied: tell the adapter before the next layout
        if (adapter != null) ((SimpleAdapter) adapter).notifyDataSetChanged();
        bt.execute(maConfig.URL_FOR_MAPD);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_retirer_marche, container, false);

        context = v.getContext();
        listView = (ListView) v.findViewById(R.id.listviewretirermarche);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {

                pos = position;

                // The dialog texts come from the tapped row's map, each value placed after its
                // label string.
                String value1 = getString(R.string.march) + listItems.get(pos).get("marche");
                String value2 = getString(R.string.enquetteur_) + listItems.get(pos).get("enquetteur");
                String value3 = getString(R.string.numero_) + listItems.get(pos).get("numero");
                // Coordinates come from val1 and val2. For example, latitude 12.3 and longitude
                // -1.5 show as "(12.3 , -1.5 )" after the label and " : ".
                String value4 = getString(R.string.coordonnees)+" : " + "("+listItems.get(pos).get("latitude") +" , "+listItems.get(pos).get("longitude")+" )" ;

                AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);

                //Variables pour la validation des donnees
                final AlertDialog alertdialog;
                final Button btnretirer;

                //Numéro 1 : Avoir la vue inflater
                LayoutInflater layoutinflaterAndroid = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, since the dialog supplies the container for the view.
                final View dialogLayout = layoutinflaterAndroid.inflate(R.layout.alert_dialog_retirer, null);

                //Ajouter la vue du bouton
                btnretirer = (Button) dialogLayout.findViewById(R.id.btnretirer);

                //Numéro 4 : Récupérer et valoriser les vues de l'alertdialog
                TextView item1 = (TextView) dialogLayout.findViewById(R.id.item1retirer);
                item1.setText(value1);

                TextView item2 = (TextView) dialogLayout.findViewById(R.id.item2retirer);
                item2.setText(value2);

                TextView item3 = (TextView) dialogLayout.findViewById(R.id.item3retirer);
                item3.setText(value3);

                TextView item4 = (TextView) dialogLayout.findViewById(R.id.item4retirer);
                item4.setText(value4);

                //Numéro 2 : Définir la vue à associer
                builderSingle.setView(dialogLayout);

                builderSingle.setTitle(R.string.retire_march); // Ajout d'un titre

                // Ajout des boutons
                builderSingle.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

                //Alert dialog pour la  validation des données
                alertdialog = builderSingle.create();
                // The dialog is created before the remove button's listener is attached, so that
                // the listener can dismiss it.
                alertdialog.show();


                // The remove button sits inside the custom layout and is not a dialog button, so
                // it does not close the dialog by itself. Its listener queues the request through
                // Modifier with the row's codeoper and idmarket. It then dismisses the dialog
                // without waiting for the reply.
                btnretirer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        //On envoie les données vers le serveur
                        Modifier(listItems.get(position).get("codeoper"),listItems.get(position).get("idmarket"));

                        alertdialog.dismiss();

                    }
                });

            }
        });

        return v;
    }


    /**
     * Posts codeoper and idmarket to maConfig.URL_FOR_RETIRER and reports the result by toast.
     * Success is only a first element whose ch1 equals SUCESS, in any case; it shows a toast and
     * triggers a reload. Any other ch1 shows no message. An empty array, invalid JSON or a network
     * error shows the connection error toast.
     */
    private void Modifier(final String codeoper, final String idmarket){



        StringRequest postRequest = new StringRequest(Request.Method.POST,

                maConfig.URL_FOR_RETIRER,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // response
                        try {
                            JSONArray jArray  = new JSONArray(response);

                            if(jArray.length() == 0){

                                Toast.makeText(context, R.string.errorofconnection,
                                        Toast.LENGTH_LONG).show();
                            }else {

                                // Only the first element is read; any further elements are
                                // ignored.
                                JSONObject json = jArray.getJSONObject(0);
                                String reponse = json.getString("ch1");

                                if(reponse.equalsIgnoreCase("SUCESS")){

                                    Toast.makeText(context,R.string.requete_sucess,
                                            Toast.LENGTH_LONG).show();



                                    // Démarrage de la classe BackTask pour télécharger les Marches
                                    BackTask bt = new BackTask();
                                    // Same steps as onStart: clear, notify the current adapter,
                                    // then download again, so the list reflects the server after a
                                    // removal.
                                    listItems.clear();
                                    // the list shown is emptied: tell the adapter before the next layout
                                    if (adapter != null) ((SimpleAdapter) adapter).notifyDataSetChanged();
                                    bt.execute(maConfig.URL_FOR_MAPD);



                                }


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, R.string.errorofconnection,
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("codeoper", codeoper);
                params.put("idmarket", idmarket);

                return params;
            }

        };




        // With zero retries, a removal that times out is not posted again. The timeout comes from
        // maConfig.MY_SOCKET_TIMEOUT_MS.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(maConfig.MY_SOCKET_TIMEOUT_MS,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued under the tag "modifier"; Modifier returns before the reply arrives.
        AppSingleton.getInstance(context).addToRequestQueue(postRequest, "modifier");
    }


    /**
     * Downloads the entries from the URL given as the first parameter and rebuilds listItems on
     * the main thread.
     */
    private class BackTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        // Récuperer le tableau
        @Override
        protected String doInBackground(String... params) {
            StringBuilder result2 = new StringBuilder();

            HttpURLConnection connection = null;
            try {
                // params[0] is the URL; onStart and Modifier both pass maConfig.URL_FOR_MAPD.
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Accept-Charset", "UTF-8");
                // The connection times out after 2000 ms. Any exception in this block is only
                // printed, and the text read so far, possibly empty, is returned.
                connection.setConnectTimeout(2000);
                connection.connect();

                BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bis));

                String line;

                while ((line = bufferedReader.readLine()) != null) {
                    result2.append(line);

                }
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) connection.disconnect();
            }
            return result2.toString();
        }


        @Override
        protected void onPostExecute(String result) {

            String marche,enquetteur,numero,codeoper,pays,idmarket,idpays,latitude,longitude,ch7;


            try {
                // An empty or partial body fails to parse here and shows the connection error
                // toast. listItems then stays as the caller left it, which is empty after the
                // clear.
                JSONArray jArray = new JSONArray(result);

                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject json = jArray.getJSONObject(i);
                    ch7 = json.getString("ch7");


                    // Rows whose ch7 does not equal maConfig.NAT, ignoring case, are skipped
                    // completely.
                    if(ch7.equalsIgnoreCase(maConfig.NAT)){

                        marche = json.getString("ch1");
                        enquetteur = json.getString("ch2");
                        numero = json.getString("ch3");
                        pays = json.getString("ch4");
                        codeoper = json.getString("ch5");
                        idmarket = json.getString("ch6");
                        idpays = json.getString("ch7");
                        latitude = json.getString("val1");
                        // The values stay strings; val1 and val2 are used only to display the
                        // coordinates.
                        longitude = json.getString("val2");

                        // Récupérer le JSONObject et Ranger les données dans un HashMap
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("marche", marche);
                        map.put("enquetteur", enquetteur);
                        map.put("numero", numero);
                        map.put("codeoper", codeoper);
                        map.put("pays", pays);
                        map.put("idmarket", idmarket);
                        map.put("idpays", idpays);
                        map.put("latitude", latitude);
                        map.put("longitude", longitude);

                        // The last character of ch8 decides whether the row is listed; an empty ch8
                        // gives an empty one.
                        String code = json.getString("ch8");

                        String recuperation = code.isEmpty() ? "" : ""+ code.charAt(code.length()- 1);

                        // For example, a ch8 of "X12B" ends in B and the row is dropped, while
                        // "X12A" ends in A and the row is listed.
                        if( recuperation.equalsIgnoreCase("B") || recuperation.equalsIgnoreCase("P") ){

                        }else {

                            //Ajouter au Tableau ici
                            listItems.add(map);
                        }

                    }

                }// Fin Boucle for

            } // Fin try
            catch (JSONException e) {
                // Rows added before a parse error stay in listItems and are still shown below,
                // along with the error toast.
                Log.e("JSON Parser", "Erreur parsing data" + e.toString());
                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
            }

            // Only a non-empty result sets a new adapter. When nothing passes the filters, the
            // current adapter, if any, stays on the ListView.
            if (!listItems.isEmpty()) {

                // Each row shows enquetteur in R.id.ref and marche in R.id.meanTrans.
                adapter = new SimpleAdapter(context, listItems, R.layout.item_retirer, new String[]{"enquetteur", "marche"}, new int[]{R.id.ref, R.id.meanTrans});
                listView.setAdapter(adapter);
            }

        }
    }


}
