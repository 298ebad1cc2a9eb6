/*
 * Shows a list of focal-point records fetched from the server, and opens a detail dialog when a
 * row is tapped. Each onStart runs BackTask, which POSTs to the focal-point URL off the main
 * thread and reads the whole reply into a string. Its onPostExecute parses that string as a JSON
 * array of objects with keys ch1 to ch11 and turns each object into a map in listItems. When the
 * group is SUT every record is kept; otherwise only records whose ch9 matches maConfig.NAT are
 * kept. The click handler reads listItems by the clicked position, which works because the
 * SimpleAdapter is built directly over that list.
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

public class PointFocauxFragment extends Fragment {

    ListView listView;
    Context context;


    /**
     * One map per record, with keys nom, fonction, nationnalite, mail, tel, dateN, sexe, password
     * and coll. The adapter reads this same list, so an index here is also a row position in the
     * ListView.
     */
    ArrayList<HashMap<String,String>> listItems = new ArrayList<>();
    ListAdapter adapter;
    /**
     * Index of the row last tapped; it is set on each click before the row's map is read.
     */
    int pos =0;

    public PointFocauxFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_point_focaux, container, false);
          // Kept for later use by the dialog, the toasts and the adapter built in onPostExecute.
          context = view.getContext();
        listView = (ListView)view.findViewById(R.id.listviewFpoint);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // The map key for nationality is spelled nationnalite, and must match the spelling
                // used where the maps are filled in onPostExecute.
                pos = position;

                // Each line is a localized label followed by the value. A key absent from the map
                // gives null, which string concatenation shows as the text null.
                String m1 = getString(R.string.nom_)+listItems.get(pos).get("nom");
                String m2 = getString(R.string.nationalite_)+listItems.get(pos).get("nationnalite");
                String m3 = getString(R.string.telephone_)+listItems.get(pos).get("tel");
                String m4 = getString(R.string.email_)+listItems.get(pos).get("mail");
                String m5 = getString(R.string.sexe_)+listItems.get(pos).get("sexe");
                // This label gets its own " : " separator, unlike the labels above.
                String m6 = getString(R.string.fonction)+" : "+listItems.get(pos).get("fonction");
                String m7 = getString(R.string.mot_passe_)+listItems.get(pos).get("password");
                String m8 = getString(R.string.enquetteur_)+listItems.get(pos).get("coll");


                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, because the builder's setView attaches the layout to
                // the dialog.
                View alertLayout = inflater.inflate(R.layout.alert_dialog_layout_focal, null);


                TextView item11,item22,item33,item22f,item33f,item55,item5555,item44;
                item11 =  (TextView)alertLayout.findViewById(R.id.item11);
                item22 =  (TextView)alertLayout.findViewById(R.id.item22);
                item33 =  (TextView)alertLayout.findViewById(R.id.item33);
                item44 =  (TextView)alertLayout.findViewById(R.id.item44);
                item22f =  (TextView)alertLayout.findViewById(R.id.item22f);
                item33f =  (TextView)alertLayout.findViewById(R.id.item33f);
                item55 =  (TextView)alertLayout.findViewById(R.id.item55);
                item5555 =  (TextView)alertLayout.findViewById(R.id.item5555);


                item11.setText(m1);
                item22.setText(m2);
                item33.setText(m3);
                item44.setText(m4);
                item22f.setText(m5);
                item33f.setText(m6);
                // The password line is blanked to two spaces for every group except SUT
                // (case-insensitive), so only that group sees it.
                if (!maConfig.GROUPE.equalsIgnoreCase("SUT")){
                    m7 = "  ";
                }
                item55.setText(m7);
                item5555.setText(m8);

                builder.setView(alertLayout);
                builder.setTitle(R.string.detail_sup);

                // The OK listener does nothing; the dialog simply closes when the button is
                // pressed.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
                builder.create().show();


            }
        });
        return  view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the list is fetched again each time the fragment becomes
        // visible.
        new BackTask().execute(new String[]{maConfig.URL_FOR_FOCALPOINT});
    }

    private void parametre() {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                maConfig.URL_FOR_FOCALPOINT, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();

                params.put("grp_oper", "PFOC");


                return params;
            }

        };

        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(strReq, "envoi");
    }

    /**
     * Takes the URL as params[0] and returns the reply body, or null when any exception occurs
     * while connecting or reading.
     */
    private class BackTask extends AsyncTask<String, Void, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection connection = null;
            BufferedReader reader = null;
            StringBuilder builder = new StringBuilder();
            try{
                URL url = new URL(params[0]);
                connection = (HttpURLConnection)url.openConnection();
                connection.setDoInput(true);
                // The POST sends no body; the connect timeout is two seconds.
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Accept-Charset", "UTF-8");
                connection.setConnectTimeout(2000);
                connection.connect();

                InputStream inputStream = new BufferedInputStream(connection.getInputStream());
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = null;

                while((line = reader.readLine()) != null){
                    // readLine strips line breaks, so the lines are joined with no separator,
                    // which is harmless for a JSON reply.
                    builder.append(line);
                }


            }catch (Exception e){
                e.printStackTrace();
                // Null tells onPostExecute that the fetch failed; the finally block still closes
                // the reader and the connection.
                return null;
            }finally {
                if (reader != null) {
                    try { reader.close(); } catch (IOException ignored) {}
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // An empty reply returns an empty string, which the JSONArray constructor rejects, so
            // it ends up as an empty list.
            return builder.toString();
        }

        @Override
        protected void onPostExecute(String s) {

            // On failure a toast is shown and the method returns early, so the list and adapter
            // from the previous load stay on screen.
            if (s == null) {
                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                return;
            }

            // each start reloads the list: the rows of the last load go
            listItems.clear();
            try{
                JSONArray array = new JSONArray(s);

                for (int i=0;i<array.length();i++) {
                    JSONObject json =  array.getJSONObject(i);
                    // Field mapping is ch1 nom, ch2 tel, ch3 nationality, ch4 mail, ch5 fonction,
                    // ch6 dateN, ch7 sexe, ch10 password, ch11 coll. If any key is missing,
                    // getString throws and the loop stops; rows already added stay, and the
                    // adapter is still set below.
                    String nom = json.getString("ch1");
                    String fonction = json.getString("ch5");
                    String nationalite = json.getString("ch3");
                    String mail = json.getString("ch4");
                    String tel = json.getString("ch2");
                    String dateN = json.getString("ch6");
                    String sexe = json.getString("ch7");
                    String password = json.getString("ch10");
                    String coll = json.getString("ch11");


                    HashMap<String, String> map = new HashMap<>();

                    map.put("nom", nom);
                    map.put("fonction", fonction);
                    map.put("nationnalite", nationalite);
                    map.put("mail", mail);
                    map.put("tel", tel);

                    map.put("dateN", dateN);
                    map.put("sexe", sexe);
                    map.put("password", password);
                    map.put("coll", coll);

                    // Example: with GROUPE "sut" every record is kept. With any other group, a
                    // record whose ch9 is "X" is kept only when NAT equals "X", ignoring case.
                    if (maConfig.GROUPE.equalsIgnoreCase("SUT")){
                        listItems.add(map);
                    }else {
                        // ch9 is read only in this branch, so records that lack it fail only for
                        // groups other than SUT.
                        String nat= json.getString("ch9");
                        if (nat.equalsIgnoreCase(maConfig.NAT)){
                            listItems.add(map);
                        }
                    }

                }

            }catch (JSONException e){
                Log.e("JSON Parser", "Erreur parsing data" + e.toString());
            }
            // Each row shows nom, fonction and tel; tel fills the view with id mail_focal. The
            // adapter is rebuilt on every load, even when parsing failed part way.
            adapter = new SimpleAdapter(context, listItems, R.layout.item_focal,
                    new String[]{"nom","fonction","tel"},
                    new int[]{R.id.nom_focal, R.id.fonction_focal,R.id.mail_focal});

            listView.setAdapter(adapter);

        }
    }


}
