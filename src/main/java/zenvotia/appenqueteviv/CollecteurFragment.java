/*
 * Shows a list of operator records fetched as a JSON array, and lets the user open a detail dialog
 * for one record and assign it a market or a focal point with a POST request. DataRetriever
 * downloads and filters the array into Teacher objects and gives them to ListViewAdapter, which
 * binds the rows and builds the dialogs when a row is clicked. The assignment dialogs fill the
 * shared lists maConfig.listItemsM and maConfig.listItemsPF through BackTaskM and BackTaskPFOC,
 * and keep the chosen code in the fields marche or pfocal until Attribuer sends it. After a
 * successful assignment Attribuer runs DataRetriever again, so the list reloads with the new
 * values.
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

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

public class CollecteurFragment extends Fragment {
    ListView listView;
    /**
     * Taken from the inflated view in onCreateView and used by the dialogs, toasts and requests,
     * so all of them depend on onCreateView having run first.
     */
    Context context;
    /**
     * Focal point code chosen in the supervisor spinner; its onItemSelected sets it and the
     * positive button of that dialog sends it.
     */
    String pfocal;
    /**
     * Market code chosen in the market spinner; its onItemSelected sets it and the positive button
     * of that dialog sends it.
     */
    String marche;
    int pos = 0;
    ListAdapter adapter;
    /**
     * Country id of the clicked record. It is set before BackTaskM starts, because its
     * onPostExecute keeps only the markets whose ch8 matches this value.
     */
    String paysMarche;
    /**
     * Country id of the clicked record. It is set before BackTaskPFOC starts, because its
     * onPostExecute keeps only the entries whose ch9 matches this value.
     */
    String paysSuperviseur;

    public CollecteurFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates the layout, keeps its context and starts the asynchronous load. The list stays
     * empty until the response arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_collecteur, container, false);
        context = view.getContext();
        listView = (ListView) view.findViewById(R.id.listviewOper) ;
        new DataRetriever(context).retrieve(listView);
        return view;
    }

    /**
     * Loads the operator array from maConfig.URL_FOR_OPERATOR. Each call to retrieve installs a
     * fresh ListViewAdapter on the given list.
     */
    public class DataRetriever {
        private final String PHP_MYSQL_SITE_URL = maConfig.URL_FOR_OPERATOR;
        private final Context c;
        private ListViewAdapter adapter;

        public DataRetriever(Context c) {
            this.c = c;
        }

        /**
         * The request runs asynchronously. The list is replaced only in onResponse, and a network
         * error leaves it unchanged.
         */
        public void retrieve(final ListView listView) {
            final ArrayList<Teacher> teachers = new ArrayList<Teacher>();

            /********AndroidNetworking Library**********/
            AndroidNetworking.get(PHP_MYSQL_SITE_URL)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONArray(new JSONArrayRequestListener() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // Every object must have all the keys from ch1 to ch13. A missing key
                            // throws JSONException and ends the loop, so only the records added
                            // before it are shown.
                            try {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject json = response.getJSONObject(i);
                                    String nom = json.getString("ch1");
                                    String fonction = json.getString("ch5");
                                    String nationnalite = json.getString("ch3");
                                    String mail = json.getString("ch4");
                                    String tel = json.getString("ch2");
                                    String dateN = json.getString("ch6");
                                    String codeoper = json.getString("ch7");
                                    String pfoc = json.getString("ch8");
                                    String idpays = json.getString("ch9");
                                    String password = json.getString("ch10");
                                    String marches = json.getString("ch11");
                                    String pointDeFocal = json.getString("ch12");
                                    Teacher teacher = new Teacher(nom, fonction, nationnalite, dateN, codeoper, pfoc, tel, mail, idpays, password, marches, pointDeFocal);
                                    // A record is excluded by the last character of ch13, with
                                    // case ignored. An empty ch13 gives "" and passes. Example:
                                    // "X7p" ends in "p" and is skipped, while "X7" is kept.
                                    String cha13 = json.getString("ch13");
                                    String lastChar = cha13.isEmpty() ? "" : cha13.charAt(cha13.length()-1)+"";
                                    if(!lastChar.equalsIgnoreCase("P") && !lastChar.equalsIgnoreCase("B")) {
                                        // A record that passes the ch13 check is kept only when
                                        // its ch9 equals maConfig.NAT, or for any country when
                                        // maConfig.GROUPE is "SUT".
                                        if(idpays.equalsIgnoreCase(maConfig.NAT) ||
                                                maConfig.GROUPE.equalsIgnoreCase("SUT")){
                                            teachers.add(teacher);
                                        }
                                    }

                                }

                                // The adapter is set even when no record matched, which shows an
                                // empty list.
                                adapter = new ListViewAdapter(c, teachers);
                                listView.setAdapter(adapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // On a parse error the records parsed so far are still shown, then
                                // a toast warns of the failure.
                                adapter = new ListViewAdapter(c, teachers);
                                listView.setAdapter(adapter);
                                Toast.makeText(c, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Only the stack trace is printed here. The list keeps its previous
                            // adapter, or has none on the first load.
                            anError.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Binds Teacher records to row2_model rows and opens the detail dialog when a row is clicked.
     * It holds a reference to the list it is given.
     */
    public class ListViewAdapter extends BaseAdapter {
        Context c;
        ArrayList<Teacher> teachers;

        public ListViewAdapter(Context context, ArrayList<Teacher> teachers) {
            this.c = context;
            this.teachers = teachers;
        }

        @Override
        public int getCount() {
            return teachers.size();
        }

        @Override
        public Object getItem(int i) {
            return teachers.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids are not stable across reloads.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // A recycled row is reused. Every view below, including the click listener, is reset
            // for each position, so a recycled row never shows another record's data.
            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.row2_model, parent, false);
            }
            LinearLayout alluser = ((LinearLayout)row.findViewById(R.id.linearN1));
            LinearLayout alluser1 = ((LinearLayout)row.findViewById(R.id.linearN2));
            // Both sections are made visible on every bind, whatever the layout's default.
            alluser.setVisibility(View.VISIBLE);
            alluser1.setVisibility(View.VISIBLE);
            TextView name = (TextView) row.findViewById(R.id.nameTextViewalluser);
            TextView desc = (TextView) row.findViewById(R.id.descriptionTextViewalluser);
            TextView telView = (TextView) row.findViewById(R.id.descriptionTextView1alluser);
            TextView superviseurView = (TextView) row.findViewById(R.id.descriptionTextView1alluser1);
            TextView mailView = (TextView) row.findViewById(R.id.descriptionTextView1alluser2);
            TextView alluser2 = ((TextView)row.findViewById(R.id.textcollalluser));
            TextView alluser3 = ((TextView)row.findViewById(R.id.text1collalluser));
            TextView alluser4 = ((TextView)row.findViewById(R.id.text1collalluser1));
            TextView alluser5 = ((TextView)row.findViewById(R.id.text1collalluser2));
            alluser2.setText(getString(R.string.pays_));
            alluser3.setText(getString(R.string.telephone_));
            alluser4.setText(getString(R.string.superviseur)+" : ");
            alluser5.setText(getString(R.string.email_));
            // Declared final so that the click listeners below capture this row's record.
            final Teacher teacher = (Teacher) getItem(i);
            name.setText(teacher.getName());
            desc.setText(teacher.getNationnalite());
            telView.setText(teacher.getTel());
            superviseurView.setText(teacher.getPointFoc());
            mailView.setText(teacher.getMail());

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String name = getString(R.string.nom_) + teacher.getName();
                    String desc = getString(R.string.nationalite_) + teacher.getNationnalite();
                    String telText = getString(R.string.telephone_) + teacher.getTel();
                    String mailText = getString(R.string.email_) + teacher.getMail();
                    String passwordText = getString(R.string.mot_passe_) + teacher.getPassword();
                    String marchesText = getString(R.string.march_)+" : "+teacher.getMarches();
                    String superviseurText = getString(R.string.superviseur)+" : "+teacher.getPointFoc();

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View viewDialog = layoutInflater.inflate(R.layout.alert_dialog_layout_oper, null);
                    final Button actPFOC = (Button)viewDialog.findViewById(R.id.btnattrmarche);
                    final Button superviseur = (Button)viewDialog.findViewById(R.id.btnattrsup);
                    // The two action buttons are made visible only for the groups "PFOC" and
                    // "SUT". In every other group they keep the visibility set in the layout.
                    if(maConfig.GROUPE.equalsIgnoreCase("PFOC") ||
                            maConfig.GROUPE.equalsIgnoreCase("SUT")) {
                        actPFOC.setVisibility(View.VISIBLE);
                        superviseur.setVisibility(View.VISIBLE);
                    }
                    ((TextView) viewDialog.findViewById(R.id.item1)).setText(name);
                    ((TextView) viewDialog.findViewById(R.id.item2)).setText(desc);
                    ((TextView) viewDialog.findViewById(R.id.item3)).setText(telText);
                    ((TextView) viewDialog.findViewById(R.id.item4)).setText(mailText);
                    ((TextView) viewDialog.findViewById(R.id.item6)).setText(marchesText);
                    ((TextView) viewDialog.findViewById(R.id.item7)).setText(superviseurText);
                    // Only the SUT group may see the password
                    passwordText = maConfig.GROUPE.equalsIgnoreCase("SUT") ? passwordText : "";
                    ((TextView) viewDialog.findViewById(R.id.item5)).setText(passwordText);
                    builder.setView(viewDialog);
                    builder.setTitle(R.string.detail);
                    // The OK button only closes the dialog.
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    // Kept final so that both action buttons can dismiss it before they open the
                    // attribution dialog.
                    final AlertDialog detailDialog = builder.create();
                    detailDialog.show();

                    // Opens the market assignment dialog for this record.
                    actPFOC.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            View viewDialog1 = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                    .inflate(R.layout.alert_dialog_spinner_attrmarche, null);
                            Spinner spinner = (Spinner) viewDialog1.findViewById(R.id.spinner_marcheattr);
                            // The adapter is built on the shared maConfig.listItemsM list itself,
                            // so the items BackTaskM appends later belong to this spinner.
                            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.spinner_groupe_layout,
                                    R.id.texSpinnerGroupe, maConfig.listItemsM);
                            arrayAdapter.setDropDownViewResource(R.layout.spinner_groupe_layout);
                            spinner.setAdapter(arrayAdapter);
                            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    // The item is trimmed and its first word becomes the market
                                    // code. Example: "M12 Centre" gives "M12". If the first word
                                    // equals the text of R.string.select, the whole trimmed item
                                    // is kept instead.
                                    marche = maConfig.listItemsM.get(i).trim();
                                    String spinnnerText = marche.split(" ")[0];
                                    if (!spinnnerText.equalsIgnoreCase(getString(R.string.select))) {
                                        marche = spinnnerText;
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                            // The detail dialog closes before the attribution dialog is shown.
                            detailDialog.dismiss();
                            builder.setView(viewDialog1);
                            builder.setTitle(R.string.attribution);
                            // The list is cleared and the placeholder is put at index 0.
                            // paysMarche is set before the task starts because onPostExecute reads
                            // it, and the fetched markets are appended after the placeholder.
                            maConfig.listItemsM.clear();
                            maConfig.listItemsM.add(getString(R.string.selectioner));
                            paysMarche = teacher.getIdpays();
                            new BackTaskM().execute(maConfig.URL_MARCHESPINNER);
                            arrayAdapter.notifyDataSetChanged();
                            builder.setPositiveButton(R.string.attribuer, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Sends whatever marche holds when the button is pressed, with
                                    // maConfig.CODEENQUE as the updater code and "marche" as the
                                    // type.
                                    Attribuer(maConfig.CODEENQUE, teacher.getCodeoper(), marche, "marche");
                                }
                            });
                            AlertDialog attributionDialog = builder.create();
                            attributionDialog.show();
                        }
                    });
                    // Opens the focal point assignment dialog for this record.
                    superviseur.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            View viewDialog1 = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                    .inflate(R.layout.alert_dialog_spinner_attrpfoc, null);
                            Spinner spinner = (Spinner) viewDialog1.findViewById(R.id.spinner_pfocattr);
                            TextView textView = (TextView) viewDialog1.findViewById(R.id.testviewpf);
                            // A pfoc value of two or more characters counts as already assigned,
                            // and the text warns before it is changed. A shorter value leaves the
                            // layout's text.
                            if(teacher.getPfoc().length() >= 2){
                                textView.setText(getString(R.string.enquetteur_deja_sup)+teacher.getPfoc()+" "+ getString(R.string.voulez_vs_vraiment_changer));
                            }
                            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.spinner_groupe_layout,
                                    R.id.texSpinnerGroupe, maConfig.listItemsPF);
                            arrayAdapter.setDropDownViewResource(R.layout.spinner_groupe_layout);
                            spinner.setAdapter(arrayAdapter);
                            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Uses the same rule as the market spinner. Example: "PF3 X"
                                    // gives "PF3", unless its first word equals the text of
                                    // R.string.select.
                                    pfocal = maConfig.listItemsPF.get(i).trim();
                                    String spinnnerText = pfocal.split(" ")[0];
                                    if (!spinnnerText.equalsIgnoreCase(getString(R.string.select))) {
                                        pfocal = spinnnerText;
                                    }
                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {
                                }
                            });

                            detailDialog.dismiss();
                            builder.setView(viewDialog1);
                            builder.setTitle(getString(R.string.attribution));
                            // Here paysSuperviseur is set between the clear and the placeholder.
                            // The placeholder still comes first, because BackTaskPFOC appends its
                            // entries only in onPostExecute.
                            maConfig.listItemsPF.clear();
                            paysSuperviseur = teacher.getIdpays();
                            maConfig.listItemsPF.add(getString(R.string.selectioner));
                            new BackTaskPFOC().execute(maConfig.URL_FOR_FOCALPOINT);
                            arrayAdapter.notifyDataSetChanged();
                            builder.setPositiveButton(R.string.attribuer, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Sends the pfocal value held at click time, with "pfoc" as
                                    // the type.
                                    Attribuer(maConfig.CODEENQUE, teacher.getCodeoper(), pfocal, "pfoc");
                                }
                            });
                            AlertDialog attributionDialog = builder.create();
                            attributionDialog.show();
                        }
                    });
                }
            });
            return row;
        }
    }

    /**
     * Posts the form fields codeoperMaj, codeoper, attribu and type through Volley. It reads the
     * status from ch1 of the first object in the returned JSON array.
     */
    private void Attribuer(final String idOperMaj, final String idoper, final String attribu, final String type){

        StringRequest request = new StringRequest(Request.Method.POST, maConfig.URL_FOR_ATTRIBUTION, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    // An empty array is reported as a connection error.
                    if (jsonArray.length() == 0) {
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    } else {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String code = jsonObject.getString("ch1");
                        // The status is compared with case ignored. On success the list reloads.
                        // On "ERREUR" a toast says the record is already assigned. Any other value
                        // shows nothing.
                        if (code.equalsIgnoreCase("SUCESS")) {
                            Toast.makeText(context, R.string.modif_succes, Toast.LENGTH_LONG).show();
                            new DataRetriever(context).retrieve(listView);
                        }else if (code.equalsIgnoreCase("ERREUR")) {
                            Toast.makeText(context, R.string.enquetteur_deja_marche, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON array only prints a stack trace, and the user sees
                    // nothing.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure or a timeout shows the connection error toast.
                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("codeoperMaj", idOperMaj);
                param.put("codeoper", idoper);
                param.put("attribu", attribu);
                param.put("type", type);
                return param;
            }
        };

        // The timeout comes from maConfig.MY_SOCKET_TIMEOUT_MS2, with zero retries, so a POST that
        // times out is never sent a second time.
        request.setRetryPolicy(new DefaultRetryPolicy(
                maConfig.MY_SOCKET_TIMEOUT_MS2,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is queued under the tag "modifier".
        AppSingleton.getInstance(context).addToRequestQueue(request, "modifier");
    }

    /**
     * Downloads the focal point list on a background thread. onPostExecute then fills
     * maConfig.listItemsPF on the UI thread.
     */
    private class BackTaskPFOC extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the first parameter is used as the URL.
            String url = params[0];
            StringBuilder sb = new StringBuilder();
            HttpURLConnection httpURLConnection = null;
            BufferedReader br = null;
            try {
                URL getEmp = new URL(url);
                httpURLConnection = (HttpURLConnection) getEmp.openConnection();
                httpURLConnection.setDoInput(true);
                // Sends a POST with no body and a 2000 ms connect timeout. No read timeout is set.
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Accept-Charset", "UTF-8");
                httpURLConnection.setConnectTimeout(2000);
                httpURLConnection.connect();
                InputStream is = new BufferedInputStream(httpURLConnection.getInputStream());
                br = new BufferedReader(new InputStreamReader(is));
                String inputLine;
                // Lines are joined without separators, which still leaves the JSON intact.
                while ((inputLine = br.readLine()) != null) {
                    sb.append(inputLine);
                }
            } catch (Exception e) {
                // On any failure the text read so far is returned, often "", and onPostExecute
                // then fails to parse it.
                e.printStackTrace();
            } finally {
                // The finally block closes the reader and disconnects on both the success and the
                // failure path.
                if (br != null) {
                    try { br.close(); } catch (IOException ignored) { }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return sb.toString();
        }


        @Override
        protected void onPostExecute(String result) {
            try {
                // An empty or truncated body throws here, which logs the error and shows a
                // connection toast.
                JSONArray jsonArray = new JSONArray(result);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String codePfoc = jsonObject.getString("ch8");
                    String nom = jsonObject.getString("ch1");
                    String pays = jsonObject.getString("ch9");
                    // Only entries whose ch9 equals paysSuperviseur are added, written as "ch8
                    // ch1", so the first word is the code that the spinner extracts.
                    if (pays.equalsIgnoreCase(paysSuperviseur)) {
                        maConfig.listItemsPF.add(codePfoc + " " + nom);
                    }
                }
            } catch (JSONException e) {
                Log.e("JSON Parser", "Erreur parsing data" + e.toString());
                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Uses the same download as BackTaskPFOC. It keeps markets whose ch8 equals paysMarche and
     * appends them as "ch1 ch2" to maConfig.listItemsM.
     */
    private class BackTaskM extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            StringBuilder sb = new StringBuilder();
            HttpURLConnection httpURLConnection = null;
            BufferedReader br = null;
            try {
                URL getEmp = new URL(url);
                httpURLConnection = (HttpURLConnection) getEmp.openConnection();
                httpURLConnection.setDoInput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Accept-Charset", "UTF-8");
                httpURLConnection.setConnectTimeout(2000);
                httpURLConnection.connect();
                InputStream is = new BufferedInputStream(httpURLConnection.getInputStream());
                br = new BufferedReader(new InputStreamReader(is));
                String inputLine;
                while ((inputLine = br.readLine()) != null) {
                    sb.append(inputLine);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try { br.close(); } catch (IOException ignored) { }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                JSONArray jsonArray = new JSONArray(result);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String idMarche = jsonObject.getString("ch1");
                    String nomMarche = jsonObject.getString("ch2");
                    String ideppays = jsonObject.getString("ch8");
                    if (ideppays.equalsIgnoreCase(paysMarche)) {
                        maConfig.listItemsM.add(idMarche + " " + nomMarche);
                    }
                }
            } catch (JSONException e) {
                // A parse failure here is only logged, with no toast, so the spinner keeps just
                // the placeholder.
                Log.e("JSON Parser", "Erreur parsing data" + e.toString());
            }
        }
    }

    /**
     * Holds one operator record as the strings read from JSON. The constructor fills every field
     * through its setter.
     */
    class Teacher {
        private String name;
        private String fonction;
        private String nationnalite;
        private String dateN;
        private String codeoper;
        private String pfoc;
        private String tel;
        private String mail;
        private String idpays;
        private String password;
        private String marches;
        private String pointFoc;

        public Teacher(String name, String fonction, String nationnalite,
                       String dateN, String codeoper, String pfoc,
                       String tel, String mail, String idpays,
                       String password, String marches, String pointFoc) {
            setName(name);
            setFonction(fonction);
            setNationnalite(nationnalite);
            setDateN(dateN);
            setCodeoper(codeoper);
            setPfoc(pfoc);
            setTel(tel);
            setMail(mail);
            setIdpays(idpays);
            setPassword(password);
            setMarches(marches);
            setPointFoc(pointFoc);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFonction() {
            return fonction;
        }

        public void setFonction(String fonction) {
            this.fonction = fonction;
        }

        public String getNationnalite() {
            return nationnalite;
        }

        public void setNationnalite(String nationnalite) {
            this.nationnalite = nationnalite;
        }

        public String getDateN() {
            return dateN;
        }

        public void setDateN(String dateN) {
            this.dateN = dateN;
        }

        public String getCodeoper() {
            return codeoper;
        }

        public void setCodeoper(String codeoper) {
            this.codeoper = codeoper;
        }

        public String getPfoc() {
            return pfoc;
        }

        public void setPfoc(String pfoc) {
            this.pfoc = pfoc;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getMail() {
            return mail;
        }

        public void setMail(String mail) {
            this.mail = mail;
        }

        public String getIdpays() {
            return idpays;
        }

        public void setIdpays(String idpays) {
            this.idpays = idpays;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getMarches() {
            return marches;
        }

        public void setMarches(String marches) {
            this.marches = marches;
        }

        public String getPointFoc() {
            return pointFoc;
        }

        public void setPointFoc(String pointFoc) {
            this.pointFoc = pointFoc;
        }

    }
}
