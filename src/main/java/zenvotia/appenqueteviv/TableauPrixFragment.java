/*
 * Downloads a price table from maConfig.URL_FOR_PRIXT each time the fragment starts and shows one
 * row per JSON object: market, animal, class and price. onStart clears the fragment's own list and
 * launches a fresh BackTask, and onStop cancels it. When parsing yields no rows, an information
 * dialog is shown instead of the list.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableauPrixFragment  extends Fragment {

    ListAdapter adapter;
    ListView listView;
    Context context;


    /**
     * Owned by this fragment rather than shared through maConfig, so every start reloads it from
     * scratch.
     */
    ArrayList<HashMap<String ,String >> listItems = new ArrayList<HashMap<String ,String >>();
    int pos=0;
    BackTask tache;

    @Override
    public void onStop() {
        // A cancelled AsyncTask does not get onPostExecute called, so leaving the screen stops
        // both the list update and the dialog.
        if (tache != null) tache.cancel(true);
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        tache = new BackTask();
        // Clearing is required because onPostExecute only appends. Without it, a second start
        // would add the new rows after the old ones.
        listItems.clear();
        // the list shown is emptied: tell the adapter before the next layout
        if (adapter != null) ((SimpleAdapter) adapter).notifyDataSetChanged();

        tache.execute(maConfig.URL_FOR_PRIXT);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View rootView =  inflater.inflate(R.layout.fragment_tableau_prix, container, false);

        context = rootView.getContext();

        listView = (ListView) rootView.findViewById(R.id.listviewCollectePrix);

        return rootView;

    }




    private class BackTask extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * On any exception the trace is printed and the text read so far is returned, possibly "".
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


            String p1,p2,p3,p4;

            try {



                // A failed parse is only logged. Rows added before the failing object stay in the
                // list.
                JSONArray jsonData = new JSONArray(result);

                for (int i=0; i<jsonData.length(); i++){

                    JSONObject jsonObject = jsonData.getJSONObject(i);
                    p1 = jsonObject.getString("ch1");
                    p2 = jsonObject.getString("ch2");
                    p3 = jsonObject.getString("ch3");
                    p4 = jsonObject.getString("ch4");



                    //create a new object to fill this data
                    HashMap<String,String > map = new HashMap<String, String>();

                    map.put("marche", p1);
                    map.put("animal", p2);
                    map.put("classe", p3);
                    map.put("prix", p4);

                    listItems.add(map);

                }

            } catch (JSONException ex) {
                Log.e("JSON Parser","Erreur parsing data"+ex.toString());
            }

            // For example, an empty body "" fails to parse and adds no row, which leads to the
            // prix_non_dispo dialog rather than an empty list.
            if ( ! listItems.isEmpty() ) {
                // The keys map by position to the TextViews of item_prix: "marche" to refpr,
                // "animal" to meanTranspr, "classe" to typepr and "prix" to loading_ptpr.
                adapter = new SimpleAdapter(context, listItems, R.layout.item_prix,
                        new String[]{"marche", "animal", "classe", "prix"},
                        new int[]{R.id.refpr, R.id.meanTranspr, R.id.typepr, R.id.loading_ptpr});

                listView.setAdapter(adapter);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.info);
                builder.setMessage(R.string.prix_non_dispo);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {

                    }
                });
                // show() returns the displayed dialog, so the icon is set right after it appears.
                builder.show().setIcon(R.drawable.ic_warning_black_24dp);

            }



        }
    }
}
