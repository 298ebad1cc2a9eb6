/*
 * Lists actors fetched from a server and lets the user assign an alert to one of them.
 * onCreateView hands the list view to DataRetriever, which loads a JSON array, turns each object
 * into a Teacher and binds a ListViewAdapter. Tapping a row opens a detail dialog. Its assign
 * button refills the shared maConfig.listItemsalerte through BackTaskalerte, then opens a second
 * dialog whose spinner writes the chosen code into the alerte field. Confirming that dialog calls
 * Envoyer, which posts the actor id and the code and, on success, returns to AcceuilActivity.
 */
package zenvotia.appenqueteviv;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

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

public class ActeurFilFragment extends Fragment {

    TextView textView;
    ListView listView;
    /**
     * Set from the root view in onCreateView. Toasts, both dialogs and the request queue in
     * Envoyer use it, so none of them may run before the view has been created.
     */
    Context context;
    ListAdapter adapter;
    int pos = 0;
    /**
     * Holds the alert code last picked in the spinner. Envoyer receives whatever this field holds
     * when the confirm button is pressed, and it stays the empty string until a selection event
     * has fired.
     */
    String alerte = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_acteur_fil, container, false);
        context = rootView.getContext();
        ListView lv = (ListView) rootView.findViewById(R.id.listviewActeur);
        // The fetch is asynchronous, so the view is returned at once and the adapter is attached
        // later, when the response arrives.
        new DataRetriever(context).retrieve(lv);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * Posts the operator id as codeoper and the chosen alert code as alerte through the shared
     * Volley queue, tagged modifier. The reply is read as a JSON array whose first object carries
     * the status in ch1. SUCCESS shows a toast and replaces the current activity with
     * AcceuilActivity. erreur shows the alerte_exit toast, an empty array shows the connection
     * error toast, and any other status shows nothing.
     */
    private void Envoyer(final String codeoper, final String alerte) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                maConfig.URL_FOR_ALERTEENV,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            // A reply that is not a JSON array throws JSONException, which is only
                            // printed, so the user sees no message.
                            JSONArray data1 =  new JSONArray(response);


                            if(data1.length() == 0 ){

                                Toast.makeText(context, R.string.errorofconnection,Toast.LENGTH_LONG).show();

                            } else{

                                String statut = data1.getJSONObject(0).getString("ch1");

                                if (statut.equalsIgnoreCase("SUCCESS")) {

                                    Toast.makeText(context, R.string.requete_sucess, Toast.LENGTH_LONG).show();

                                    Intent intent = new Intent(context, AcceuilActivity.class);
                                    // The fragment may be detached by the time the reply arrives.
                                    // getActivity() then returns null and navigation is skipped,
                                    // though the success toast has already been shown.
                                    if (getActivity() != null) {
                                        getActivity().startActivity(intent);
                                        getActivity().finish();
                                    }

                                } else if (statut.equalsIgnoreCase("erreur")){

                                    Toast.makeText(context,R.string.alerte_exit, Toast.LENGTH_LONG).show();

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Any Volley failure, such as a timeout or an HTTP error status, ends here
                        // with the generic connection toast.
                        Toast.makeText(context,R.string.errorofconnection,Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("codeoper", codeoper);
                params.put("alerte", alerte);


                return params;
            }
        };

        //Adding the string request to the queue
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "modifier");
    }
    /**
     * Downloads the alert list on a worker thread and appends it to maConfig.listItemsalerte in
     * onPostExecute. The HTTP status is written to the shared field maConfig.STATUT rather than
     * kept locally, and onPostExecute later reads and resets that field.
     */
    private class BackTaskalerte extends AsyncTask<Void, Void, Void> {
        // Les Toast ne peuvent être affichés que sur le thread principal
        boolean erreurListe = false;
        /**
         * Filled in the background and copied into the shared list only in onPostExecute, so the
         * list behind the spinner adapter is changed on the main thread.
         */
        ArrayList<String> elementsRecus = new ArrayList<String>();

        protected void onPreExecute() {
            super.onPreExecute();


        }


        /**
         * POSTs a request with no parameters to URL_FOR_ALERTE and gathers the body into buffer
         * line by line. Line breaks are dropped, which does not matter for JSON parsing.
         */
        protected Void doInBackground(Void... params) {
            String buffer = "";
            HttpClient httpclient = new DefaultHttpClient();
            try {

                HttpPost httppost = new HttpPost(maConfig.URL_FOR_ALERTE);

                HttpResponse response = httpclient.execute(httppost);
                // Both the parsing step below and onPostExecute branch on this stored status.
                maConfig.STATUT = response.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {

                    HttpEntity entity = response.getEntity();
                    InputStream input = null;

                    input = entity.getContent();
                    try {
                        BufferedReader read = new BufferedReader(new InputStreamReader(input, "UTF-8"));

                        String line;
                        while ((line = read.readLine()) != null) {
                            buffer += line;
                        }
                    } finally {
                        input.close();
                    }

                } else if (maConfig.STATUT == 500 || maConfig.STATUT == 503 || maConfig.STATUT == 504) {
                    // Only 500, 503 and 504 set the flag here. Any other non-200 status leaves
                    // buffer untouched, with nothing read.
                    erreurListe = true;

                }

            } catch (IOException ex) {
                erreurListe = true;
                ex.printStackTrace();
            } finally {
                // Shutting down the connection manager in finally releases the client's
                // connections whether the request succeeded or threw.
                httpclient.getConnectionManager().shutdown();
            }


            try {

                JSONArray itemArray = new JSONArray(buffer);

                int count = 0;
                // Items are kept only when the array is non-empty and the status was 200. An empty
                // array counts as a failure and triggers the error toast.
                if (itemArray.length() != 0 && maConfig.STATUT == 200) {
                    while (count < itemArray.length()) {
                        JSONObject jsonObject = itemArray.getJSONObject(count);

                        String ch = jsonObject.getString("ch1");
                        // Each entry becomes the ch1 value, two spaces, then ch2. The spinner
                        // listener later takes the text before the first space as the alert code.
                        // For example, ch1 K7 and ch2 Flood give "K7  Flood", whose first token is
                        // K7.
                        ch += "  " + jsonObject.get("ch2");
                        elementsRecus.add(ch);
                        count++;
                    }

                }else {
                    erreurListe = true;
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return null;
        }


        /**
         * Runs on the main thread. A 503 reply sets erreurListe in doInBackground and also matches
         * the status test here, so two identical toasts are queued. Any status other than 500, 503
         * or 504 is reset to 200 before the next run.
         */
        protected void onPostExecute(Void result) {
            maConfig.listItemsalerte.addAll(elementsRecus);
            if (erreurListe) {
                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
            }

            if (maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503) {
                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
            } else {
                maConfig.STATUT = 200;
            }

        }
    }
    /**
     * Loads the actor list from URL_ACTOR_INFO with AndroidNetworking and binds it to the given
     * list view once the JSON array arrives. Nothing is shown until then.
     */
    public class DataRetriever {

        private final Context c;
        private final String PHP_MYSQL_SITE_URL = maConfig.URL_ACTOR_INFO;
        private ListViewAdapter adapter;

        public DataRetriever(Context context) {
            c = context;
        }

        public void retrieve(final ListView liste) {

            // Created for each call and handed to the adapter by reference after the loop.
            final ArrayList<Teacher> teachers = new ArrayList<Teacher>();

            AndroidNetworking.get(PHP_MYSQL_SITE_URL)
                    .setPriority(com.androidnetworking.common.Priority.MEDIUM)
                    .build()
                    .getAsJSONArray(new JSONArrayRequestListener() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject jsonObject = response.getJSONObject(i);
                                    String id = jsonObject.getString("ch1");
                                    // The display name joins ch2 and ch3 with two spaces, and ch3
                                    // alone also fills fonction. ch6 is the phone and ch5 the
                                    // e-mail, passed to Teacher in that order.
                                    String nom_prenom = jsonObject.getString("ch2")+"  "+jsonObject.getString("ch3");
                                    String fonction = jsonObject.getString("ch3");
                                    String nationalite = jsonObject.getString("ch4");
                                    String tel = jsonObject.getString("ch6");
                                    String email = jsonObject.getString("ch5");
                                    String association = jsonObject.getString("ch7");

                                    Teacher teacher = new Teacher(nom_prenom,fonction,nationalite,tel, email,association, id);
                                    teachers.add(teacher);

                                }
                                // The adapter is attached only after every object has parsed. A
                                // JSONException on any row leaves the list view with no adapter.
                                adapter = new ListViewAdapter(c, teachers);
                                liste.setAdapter(adapter);
                            } catch (JSONException ex) {
                            }
                        }

                        @Override
                        public void onError(ANError error) {

                            // A network or parse failure is only printed. The list stays empty and
                            // the user gets no message.
                            error.printStackTrace();
                        }
                    });
        }
    }
    /**
     * Renders each Teacher into a row3_model row and, on tap, drives the two-dialog assign flow.
     */
    public class ListViewAdapter extends BaseAdapter {

        Context c;
        ArrayList<Teacher> teachers;

        public ListViewAdapter(Context c, ArrayList<Teacher> teachers) {
            this.c = c;
            this.teachers = teachers;
        }

        @Override
        public int getCount() {
            return teachers.size();
        }

        @Override
        public Object getItem(int position) {
            return teachers.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are recycled: a convertView passed in by the ListView is reused and filled
            // again, so every field below is set anew for each position.
            if (convertView == null) {
                convertView = LayoutInflater.from(c)
                        .inflate(R.layout.row3_model, parent, false);
            }

            LinearLayout linear1 = (LinearLayout) convertView.findViewById(R.id.linearNo1);
            LinearLayout linear2 = (LinearLayout) convertView.findViewById(R.id.linearNo2);
            LinearLayout linear3 = (LinearLayout) convertView.findViewById(R.id.linearNo3);
            // row3_model has three blocks; this list hides the first and shows the other two.
            linear1.setVisibility(View.GONE);
            linear2.setVisibility(View.VISIBLE);
            linear3.setVisibility(View.VISIBLE);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.nameTextViewalluser);
            TextView tvDes = (TextView) convertView.findViewById(R.id.descriptionTextViewalluser);
            TextView tvDes1 = (TextView) convertView.findViewById(R.id.descriptionTextView1alluser);
            TextView tvDes2 = (TextView) convertView.findViewById(R.id.descriptionTextView1alluser1);
            TextView tvDes3 = (TextView) convertView.findViewById(R.id.descriptionTextView1alluser2);
            TextView tvDesact = (TextView) convertView.findViewById(R.id.descriptionTextView1alluser3);




            TextView txt1 = (TextView) convertView.findViewById(R.id.textcollalluser);
            TextView txt2 = (TextView) convertView.findViewById(R.id.text1collalluser);
            TextView txt3 = (TextView) convertView.findViewById(R.id.text1collalluser1);
            TextView txt4 = (TextView) convertView.findViewById(R.id.text1collalluser2);
            TextView txt5 = (TextView) convertView.findViewById(R.id.text1collalluser3);




            txt1.setText(getString(R.string.pays_));
            txt2.setText(getString(R.string.telephone_));
            txt3.setText(getString(R.string.numero_));
            txt4.setText(getString(R.string.email_));
            txt5.setText(getString(R.string.association_));

            final Teacher teacher = (Teacher) this.getItem(position);
            tvTitle.setText(teacher.getName());
            tvDes.setText(teacher.getNat());
            // tvDes1 and tvDes2 both receive the phone value from getNumpers.
            tvDes1.setText(teacher.getNumpers());
            tvDes2.setText(teacher.getNumpers());
            tvDes3.setText(teacher.getMail());
            tvDesact.setText(teacher.getAsso());


            // The listener is set again on every bind, so a recycled row always opens the Teacher
            // at its current position, captured as the final teacher.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final  AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View mView = layoutInflaterAndroid.inflate(R.layout.alert_dialog_layout_actor, null);

                    // The second builder and its spinner view are prepared here, but they are
                    // shown only after the assign button is pressed.
                    final  AlertDialog.Builder alert1 = new AlertDialog.Builder(context);
                    LayoutInflater layoutInflaterAndroid1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View mView1 = layoutInflaterAndroid1.inflate(R.layout.alert_dialog_alert, null);

                    Button btnatt = (Button) mView.findViewById(R.id.btnattribueralerte);
                    TextView etnom = (TextView) mView.findViewById(R.id.item111);
                    TextView etpays = (TextView) mView.findViewById(R.id.item222);
                    TextView ettele = (TextView) mView.findViewById(R.id.item333);
                    TextView etemail = (TextView) mView.findViewById(R.id.item444);
                    TextView etassoc = (TextView) mView.findViewById(R.id.item555);

                    etnom.setText(getString(R.string.nom_)+teacher.getName());
                    etpays.setText(getString(R.string.nationalite_)+teacher.getNat());
                    ettele.setText(getString(R.string.telephone_)+teacher.getNumpers());
                    etemail.setText(getString(R.string.email)+" : "+teacher.getMail());
                    etassoc.setText(getString(R.string.association_)+teacher.getAsso());


                    Spinner sp = (Spinner) mView1.findViewById(R.id.etAlerte);

                    // The adapter reads maConfig.listItemsalerte directly, so clearing or adding
                    // to that list changes the spinner once notifyDataSetChanged is called.
                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            context, R.layout.spinner_releve_layout, R.id.texSpinnerreleve,
                            maConfig.listItemsalerte);

                    adapter.setDropDownViewResource(R.layout.spinner_releve_layout);

                    sp.setAdapter(adapter);

                    sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                            // Position i indexes the same shared list the adapter shows. The entry
                            // is trimmed and split on single spaces, so for "K7  Flood" parts[0]
                            // is K7.
                            alerte = maConfig.listItemsalerte.get(i);
                            alerte = alerte.trim();
                            String[] parts = alerte.split(" ");
                            String test = parts[0];

                            // keep only the alert code, or a blank when the placeholder entry is chosen
                            if (!test.equalsIgnoreCase(getString(R.string.select))) {
                                alerte = parts[0];

                            } else {
                                alerte = " ";
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    alert.setView(mView);

                    alert.setTitle(R.string.detail);

                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    // The detail dialog is created before btnatt's listener is set because that
                    // listener dismisses it.
                    final AlertDialog dialog = alert.create();
                    dialog.show();
                    btnatt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The shared list is reset to a single placeholder before the fetch,
                            // so the spinner shows no entries left over from a previous tap.
                            maConfig.listItemsalerte.clear();
                            maConfig.listItemsalerte.add(getString(R.string.selectioner));
                            // The subclass calls super first, so the fetched items are appended
                            // before the spinner is told to refresh.
                            new BackTaskalerte() {
                                @Override
                                protected void onPostExecute(Void result) {
                                    super.onPostExecute(result);
                                    adapter.notifyDataSetChanged();
                                }
                            }.execute();
                            // The task runs asynchronously, so this refresh shows only the
                            // placeholder. The fetched items appear when onPostExecute refreshes
                            // again.
                            adapter.notifyDataSetChanged();
                            dialog.dismiss();
                            alert1.setView(mView1);

                            alert1.setTitle(R.string.attribution);

                            alert1.setPositiveButton(R.string.valider, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // alerte is read when the button is pressed, so it holds the
                                    // code from the most recent spinner selection.
                                    Envoyer(teacher.getId(), alerte);
                                }
                            });
                            final AlertDialog dialog1 = alert1.create();
                            dialog1.show();
                        }
                    });
                }
            });

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id identifies a row only within the current list.
            return position;
        }
    }
    /**
     * Holder for one actor row. The constructor takes numpers fourth, after nat, which differs
     * from the field order.
     */
    class Teacher {

        private String name;
        private String numpers;
        private String fonction;
        private String nat;
        private String mail;
        private String asso;
        /**
         * The server key from ch1, sent by Envoyer as codeoper.
         */
        private String id;

        public Teacher(String name, String fonction, String nat, String numpers, String mail,
                       String asso, String id) {
            this.name = name;
            this.fonction = fonction;
            this.nat = nat;
            this.numpers = numpers;
            this.mail = mail;
            this.asso = asso;
            this.id = id;
        }

        public String getName(){return name;}

        public String getFonction() {
            return fonction;
        }

        public String getNat() {
            return nat;
        }

        public String getNumpers() {return numpers;}

        public String getMail() {return mail;}

        public String getAsso() {
            return asso;
        }

        public String getId() {
            return id;
        }
    }
}
