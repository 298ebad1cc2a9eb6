/*
 * A fresh BackTask reloads the list on every onStart and after each successful devalidation: it
 * POSTs to URL_FOR_DEVALIDE with no body on a worker thread, and onPostExecute, on the main
 * thread, parses the reply into listItems and binds it with a SimpleAdapter. A tap copies the
 * row's code and mail into codeoper and mail, shows the row in a dialog, and the dialog's positive
 * button calls devalider, which sends those two values with Volley. Tap positions index listItems
 * directly, which holds because the adapter is built over that same list.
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

/**
 * Lists validated accounts fetched from URL_FOR_DEVALIDE, filtered as ParametreFragment filters
 * registrants. Tapping a row shows its details and lets the user post it back to
 * URL_FOR_DEVALIDE, which returns the account to the invite state.
 */
public class Parametre2Fragment extends Fragment {
    /**
     * Null until the first load that finds at least one row; later non-empty loads replace it.
     */
    SimpleAdapter adapter;
    ArrayList<HashMap<String, String>> listItems = new ArrayList<>();
    ListView listView1;
    /**
     * Set by the last tap; codeoper and mail keep that row's values for devalider's body and its
     * reply check.
     */
    int pos=0;
    String codeoper="";
    String mail="";
    Context context;

    public Parametre2Fragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        BackTask bt = new  BackTask();
        // Cleared before the task runs so rows from the previous load are not kept alongside the
        // new ones.
        listItems.clear();
        // the list shown is emptied: tell the adapter before the next layout
        if (adapter != null) adapter.notifyDataSetChanged();
        // listView1 is set in onCreateView, which a fragment runs before onStart, so onPostExecute
        // can bind to it.
        bt.execute(maConfig.URL_FOR_DEVALIDE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_parametre, container, false);
        context = v.getContext();
        listView1 = (ListView) v.findViewById(R.id.listviewpar);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View viewClick, int position, long l) {
                pos=position;
                codeoper = listItems.get(pos).get("code");
                mail = listItems.get(pos).get("mail");
                // "M" in any case gives the male label; any other value, empty included, gives the
                // female label.
                final String sex = (listItems.get(pos).get("sexe").equalsIgnoreCase("M"))?getString(R.string.sexe_homme):getString(R.string.sexe_femme);
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater layoutInflaterd = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent because the dialog supplies its own container.
                final View dialogLayout = layoutInflaterd.inflate(R.layout.alert_dialog_devalide, null);
                ((TextView) dialogLayout.findViewById(R.id.itemdev1)).setText(getString(R.string.code_)+listItems.get(pos).get("code"));
                ((TextView) dialogLayout.findViewById(R.id.itemdev2)).setText(getString(R.string.nom_)+listItems.get(pos).get("nom"));
                ((TextView) dialogLayout.findViewById(R.id.itemdev3)).setText(getString(R.string.fonction)+" : "+listItems.get(pos).get("fonction"));
                ((TextView) dialogLayout.findViewById(R.id.itemdev4)).setText(getString(R.string.nationalite_)+listItems.get(pos).get("nat"));
                ((TextView) dialogLayout.findViewById(R.id.itemdev5)).setText(getString(R.string.tel)+" : "+listItems.get(pos).get("num"));
                ((TextView) dialogLayout.findViewById(R.id.itemdev6)).setText(sex);
                ((TextView) dialogLayout.findViewById(R.id.itemdev7)).setText(getString(R.string.email_)+mail);
                ((TextView) dialogLayout.findViewById(R.id.itemdev8)).setText(getString(R.string.date_creation_)+" "+listItems.get(pos).get("datecre"));
                builder.setView(dialogLayout);
                builder.setTitle(R.string.detail);
                builder.setPositiveButton(R.string.devalider, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        devalider();
                    }
                });
                // The negative button has no action; AlertDialog closes itself on either button.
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

    /**
     * Posts the tapped account's code and address; the reply's ch3 equals the code when done.
     */
    private void devalider() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                maConfig.URL_FOR_DEVALIDE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArr = new JSONArray(response);
                    // An empty array is reported as a connection error; a non-empty one must carry
                    // ch3 and ch1 in its first object or the catch below runs.
                    if(jsonArr.length()==0){
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    }else {
                        JSONObject jsonObj = jsonArr.getJSONObject(0);
                        String ch3 = jsonObj.getString("ch3");
                        jsonObj.getString("ch1");
                        // Success is recognised only by ch3 echoing the tapped code, in any case;
                        // any other value leaves the list as it is and shows nothing.
                        if (ch3.equalsIgnoreCase(codeoper)) {
                            Toast.makeText(context, R.string.devalide_ok, Toast.LENGTH_LONG).show();
                            // A new BackTask is needed because an AsyncTask instance can run only
                            // once.
                            BackTask bt = new  BackTask();
                            listItems.clear();
                            // the list shown is emptied: tell the adapter before the next layout
                            if (adapter != null) adapter.notifyDataSetChanged();
                            bt.execute(maConfig.URL_FOR_DEVALIDE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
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
                Map<String, String> params = new HashMap<>();
                // The tapped row's address goes under the key username.
                params.put("codeoper", codeoper);
                params.put("username", mail);
                return params;
            }
        };
        // No retries, so the devalidation POST is sent at most once by Volley; a timeout goes to
        // the error listener.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                maConfig.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(context).addToRequestQueue(strReq, "register");
    }

    /**
     * Takes the URL as its only argument and returns the reply body, or null when anything in the
     * request fails.
     */
    private class BackTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        protected String doInBackground(String... args) {
            StringBuilder stb = new StringBuilder();


            HttpURLConnection urlConnection = null;
            try{
                URL url = new URL(args[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                // A POST with nothing written to the body; only the reply is read.
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
                // Connection attempts give up after 2000 ms.
                urlConnection.setConnectTimeout(2000);
                urlConnection.connect();
                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());

                // Lines are joined without separators, which JSON does not need between tokens;
                // the reader uses the platform's default charset.
                BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
                String lineData;
                while ((lineData=bufferedReader.readLine()) != null){
                    stb.append(lineData);
                }

            }catch (Exception ex){
                // Every exception, including a timeout or an HTTP error status, becomes null,
                // which onPostExecute reports as a connection error.
                ex.printStackTrace();
                return null;
            }finally {
                // Runs on success and failure, so the connection is released either way.
                if (urlConnection != null) urlConnection.disconnect();
            }
            return stb.toString();
        }
        protected void onPostExecute(String result) {
            // A failed request leaves listItems empty and the old adapter in place, so the list
            // shows no rows.
            if (result == null) {
                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                return;
            }
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i= 0; i<jsonArray.length(); i++ ){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String etataganquete = jsonObject.getString("ch12");
                    // Last character of the state in ch12, e.g. "AGB" gives "B" and the row is
                    // skipped; an empty state gives "" and the row passes this test.
                    String etat_respons_ag_pays = etataganquete.isEmpty() ? "" : etataganquete.charAt(etataganquete.length()-1)+"";
                    // ch20 holds the country compared with maConfig.NAT below.
                    String ch20 = jsonObject.getString("ch20");
                    HashMap<String,String> map = new HashMap<>();
                    // comptes dont l'etat ne se termine ni par B ni par P
                    if(!etat_respons_ag_pays.equalsIgnoreCase("B") && !etat_respons_ag_pays.equalsIgnoreCase("P")){
                        map.put("code", jsonObject.getString("ch1"));
                        map.put("nom", jsonObject.getString("ch2"));
                        map.put("fonction", jsonObject.getString("ch3"));
                        map.put("nat", jsonObject.getString("ch4"));
                        map.put("num", jsonObject.getString("ch5"));
                        map.put("sexe", jsonObject.getString("ch6"));
                        map.put("mail", jsonObject.getString("ch9"));
                        map.put("datecre", jsonObject.getString("ch10"));
                        // SUT sees every account, the other groups only their country's
                        if(maConfig.GROUPE.equalsIgnoreCase("SUT") || maConfig.NAT.equalsIgnoreCase(ch20)) {
                            listItems.add(map);
                        }
                    }


                }
            } catch (JSONException e) {
                // Rows parsed before a bad one stay in listItems and are still shown; a reply that
                // is not an array gives an empty list.
                Log.e("JSON Parser", "Erreur parsing data" + e.toString());
            }
            // A new adapter per non-empty load, built over listItems, which the click handler also
            // indexes.
            if(!listItems.isEmpty()) {
                adapter = new SimpleAdapter(context,
                        listItems, R.layout.item_param,
                        new String[]{"nom", "fonction", "nat", "num"},
                        new int[]{R.id.refpar, R.id.meanTranspar, R.id.typepar, R.id.loading_ptpar});
                listView1.setAdapter(adapter);
            }else {
                // No rows after filtering, or none at all, gives an information dialog instead of
                // a list.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.info);
                builder.setMessage(R.string.pas_d_inscrit);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog aler = builder.show();
                aler.setIcon(R.drawable.ic_warning_black_24dp);
            }
        }
    }
}
