/*
 * Shows the offers as a list downloaded from URL_LISTE_OFFRE. Each onStart cancels any running
 * BackTask, empties listItems and starts a new task. doInBackground reads the reply text.
 * onPostExecute parses it into maps keyed produit, quantite, prix and vendeur and binds them to
 * the ListView through a SimpleAdapter, or shows an information dialog when no row came back.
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
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of the offers (product, quantity, price, seller) downloaded from URL_LISTE_OFFRE on every
 * onStart.
 */
public class voiroffreFragment extends Fragment {
    /**
     * Null until the first download that yields rows; onStart uses it only to refresh the cleared
     * list.
     */
    SimpleAdapter adapter;
    ListView listView;
    Context context;


    /**
     * Filled by onPostExecute on the main thread and shown by the adapter, which holds this same
     * list.
     */
    ArrayList<HashMap<String ,String >> listItems = new ArrayList<HashMap<String ,String >>();
    BackTask tache;

    @Override
    public void onStart() {
        super.onStart();
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so an older download
        // cannot add rows to the list cleared below.
        if (tache != null) tache.cancel(true);
        tache = new BackTask();
        listItems.clear();
        // the list shown is emptied: tell the adapter before the next layout
        if (adapter != null) adapter.notifyDataSetChanged();

        tache.execute(maConfig.URL_LISTE_OFFRE);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View rootView =  inflater.inflate(R.layout.fragment_voiroffre, container, false);

        context = rootView.getContext();

        listView = (ListView) rootView.findViewById(R.id.listviewOffre);

        return rootView;

    }


    private class BackTask extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            StringBuilder sb = new StringBuilder();
            HttpURLConnection httpConn = null;
            BufferedReader bReader = null;

            try {
                URL url = new URL(params[0]);
                httpConn = (HttpURLConnection)url.openConnection();
                httpConn.setDoInput(true);
                // The request is a POST with no body.
                httpConn.setRequestMethod("POST");

                httpConn.setRequestProperty("Accept-Charset", "UTF-8");
                // Connecting gives up after 2000 ms; no read timeout is set here.
                httpConn.setConnectTimeout(2000);

                httpConn.connect();

                BufferedInputStream iStream = new BufferedInputStream(httpConn.getInputStream());


                bReader = new BufferedReader(new InputStreamReader(iStream));
                String ligne;
                // readLine drops line breaks, so the reply is joined into one string, which does
                // not matter for JSON.
                while ((ligne = bReader.readLine()) != null){
                    sb.append(ligne);
                }


            } catch (Exception e) {
                // On any failure the method returns whatever was read, often an empty string, and
                // onPostExecute deals with it.
                e.printStackTrace();
            } finally {
                if (bReader != null) {
                    try {
                        bReader.close();
                    } catch (IOException ignored) {
                    }
                }
                if (httpConn != null) httpConn.disconnect();
            }

            return sb.toString();

        }

        protected void onPostExecute(String result) {

            try {
                // An empty or partial reply throws here and leaves listItems empty, so the no-data
                // dialog shows.
                JSONArray jsonData = new JSONArray(result);

                for (int i=0; i<jsonData.length(); i++){

                    // A row missing one of the keys ch1 to ch4 throws and stops the loop; rows
                    // already added stay in the list.
                    JSONObject jsonObject = jsonData.getJSONObject(i);

                    HashMap<String,String > map = new HashMap<String, String>();

                    map.put("produit", jsonObject.getString("ch1"));
                    map.put("quantite", jsonObject.getString("ch2"));
                    map.put("prix", jsonObject.getString("ch3"));
                    map.put("vendeur", jsonObject.getString("ch4"));

                    listItems.add(map);

                }

            } catch (JSONException ex) {
                Log.e("JSON Parser","Erreur parsing data"+ex.toString());
            }

            if ( ! listItems.isEmpty() ) {
                // The key and view id arrays pair by position: produit goes to refoffre, quantite
                // to meanTransoffre, prix to typeoffre, vendeur to loading_ptoffre.
                adapter = new SimpleAdapter(context, listItems, R.layout.item_offre,
                        new String[]{"produit", "quantite", "prix", "vendeur"},
                        new int[]{R.id.refoffre, R.id.meanTransoffre, R.id.typeoffre, R.id.loading_ptoffre});

                listView.setAdapter(adapter);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.info);
                builder.setMessage(R.string.aucune_donnees);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {

                    }
                });
                builder.show().setIcon(R.drawable.ic_warning_black_24dp);

            }

        }
    }

}
