/*
 * Downloads a product price table from maConfig.URL_FOR_PRIXTV each time the fragment starts and
 * lists product, minimum, maximum and average price per JSON object. The product name is read from
 * "ch1" when the device language is French and from "ch2" otherwise. onStart clears the fragment's
 * own list before launching a fresh BackTask, and onStop cancels that task. When no row results,
 * an information dialog replaces the list.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableauPrixVFragment extends Fragment {
    ListAdapter adapter;
    ListView listView;
    Context context;


    /**
     * Owned by this fragment and refilled on every start, since onPostExecute only appends to it.
     */
    ArrayList<HashMap<String ,String >> listItems = new ArrayList<HashMap<String ,String >>();
    int pos=0;
    BackTask tache;

    @Override
    public void onStart() {
        super.onStart();
        tache = new BackTask();
        listItems.clear();
        // the list shown is emptied: tell the adapter before the next layout
        if (adapter != null) ((SimpleAdapter) adapter).notifyDataSetChanged();

        tache.execute(maConfig.URL_FOR_PRIXTV);
    }

    @Override
    public void onStop() {
        // A cancelled AsyncTask does not get onPostExecute called, so no list update or dialog
        // follows once the fragment stops.
        if (tache != null) tache.cancel(true);
        super.onStop();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View rootView =  inflater.inflate(R.layout.fragment_tableau_prix_v, container, false);

        context = rootView.getContext();

        listView = (ListView) rootView.findViewById(R.id.listviewCollectePrixv);

        return rootView;

    }




    private class BackTask extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * On any exception the trace is printed and the text read so far is returned, possibly "",
         * which then fails to parse.
         */
        protected String doInBackground(String... params) {
            StringBuilder sb = new StringBuilder();
            HttpURLConnection httpConn = null;

            try {
                URL url = new URL(params[0]);
                httpConn = (HttpURLConnection)url.openConnection();
                httpConn.setDoInput(true);
                httpConn.setRequestMethod("POST");

                httpConn.setRequestProperty("Accept-Charset", "UTF-8");
                httpConn.setConnectTimeout(2000);

                httpConn.connect();

                BufferedInputStream iStream = new BufferedInputStream(httpConn.getInputStream());


                BufferedReader bReader = new BufferedReader(new InputStreamReader(iStream));
                String ligne;
                while ((ligne = bReader.readLine()) != null){
                    sb.append(ligne);
                }


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (httpConn != null) httpConn.disconnect();
            }

            return sb.toString();

        }

        protected void onPostExecute(String result) {


            String p1,p3,p4,p5;

            try {



                // A failed parse is only logged. Rows added before the failing object remain, and
                // if there are none the dialog below is shown.
                JSONArray jsonData = new JSONArray(result);

                for (int i=0; i<jsonData.length(); i++){

                    JSONObject jsonObject = jsonData.getJSONObject(i);
                    // Checked for each object. For example, a default locale of fr_FR gives
                    // language "fr" and selects "ch1", while en_US selects "ch2".
                    if  (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                        p1 = jsonObject.getString("ch1");
                    } else { p1= jsonObject.getString("ch2");
                    }

                    p3 = jsonObject.getString("ch3");
                    p4 = jsonObject.getString("ch4");
                    p5 = jsonObject.getString("ch5");



                    //create a new object to fill this data
                    HashMap<String,String > map = new HashMap<String, String>();

                    // The average comes from "ch3", min from "ch4" and max from "ch5". The adapter
                    // shows the average in the last column.
                    map.put("prix_moyen", p3);
                    map.put("produit", p1);
                    map.put("prix_min", p4);
                    map.put("prix_max", p5);



                    listItems.add(map);

                }

            } catch (JSONException ex) {
                Log.e("JSON Parser","Erreur parsing data"+ex.toString());
            }

            if ( ! listItems.isEmpty() ) {
                // The keys map by position to the TextViews of item_prixv: "produit" to refprv,
                // "prix_min" to meanTransprv, "prix_max" to typeprv and "prix_moyen" to
                // loading_ptprv.
                adapter = new SimpleAdapter(context, listItems, R.layout.item_prixv,
                        new String[]{"produit", "prix_min", "prix_max", "prix_moyen"},
                        new int[]{R.id.refprv, R.id.meanTransprv, R.id.typeprv, R.id.loading_ptprv});

                listView.setAdapter(adapter);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.info);
                builder.setMessage(R.string.prix_non_dispo);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {

                    }
                });
                // show() returns the displayed dialog, so the warning icon is set right after it
                // appears.
                builder.show().setIcon(R.drawable.ic_warning_black_24dp);

            }



        }
    }

}
