/*
 * Lets the user filter a remote list of people by country and specialty and shows the matches. The
 * two spinners read their items from static lists in maConfig, which other code can also reach.
 * onStart fills the country list once from fixed entries, and fills the specialty list with a
 * background POST. Each spinner choice is cut down to its first word, or to an empty string for
 * the prompt entry, and stored in lepays or laspecialite. The search button posts those two values
 * with Volley, and the reply becomes Teacher rows in a ListView; tapping a row opens a detail
 * dialog.
 */
package zenvotia.appenqueteviv;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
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

public class rechercheActeurFragment extends Fragment {


    /**
     * Backs the country spinner. onStart notifies it after filling maConfig.listItemspays, so it
     * must already exist; onCreateView runs before onStart in the fragment lifecycle.
     */
    ArrayAdapter<String> adapter;
    /**
     * Backs the specialty spinner. BackTaskSpecia.onPostExecute notifies it once the fetched
     * specialties are in maConfig.listItemsspecia, or once that list has been cleared after an
     * error.
     */
    ArrayAdapter<String> specialiteAdapter;
    Spinner pays, specilite;
    /**
     * The filter values that DataRetriever sends. An empty string is what both the initial state
     * and the prompt entry send.
     */
    String lepays ="", laspecialite = "";
    Button btnRecherche;
    /**
     * Taken from the inflated view and used for the adapters, the toasts and the specialty task,
     * so it is only set once onCreateView has run.
     */
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_recherche_acteur, container, false);
        context = v.getContext();

        pays = (Spinner) v.findViewById(R.id.etPaysrecherche);
        specilite = (Spinner) v.findViewById(R.id.etSpeciarecherche);
        btnRecherche = (Button) v.findViewById(R.id.buttonRechercheActor);

        // The adapter wraps the shared static list itself, so entries that onStart adds to
        // maConfig.listItemspays later appear after notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(context, R.layout.spinner_marche_layout,R.id.texSpinnerMarche,maConfig.listItemspays);
        adapter.setDropDownViewResource(R.layout.spinner_marche_layout);
        pays.setAdapter(adapter);

        specialiteAdapter = new ArrayAdapter<String>(context, R.layout.spinner_animal_layout,R.id.texSpinnerAnimal,maConfig.listItemsspecia);
        specialiteAdapter.setDropDownViewResource(R.layout.spinner_animal_layout);
        specilite.setAdapter(specialiteAdapter);


        pays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the label from the shared list by position and keeps its first
                // space-separated word. For example, "BF Burkina Faso" splits into "BF",
                // "Burkina", "Faso", and lepays becomes "BF".
                lepays = maConfig.listItemspays.get(position).trim();
                String recovery1[] = lepays.split(" ");
                String phy = recovery1[0];

                // The first word is compared with R.string.select, ignoring case. A match means
                // the prompt is selected, and the filter is cleared to an empty string.
                if(!phy.equalsIgnoreCase(getString(R.string.select))){
                    lepays = phy;
                }else {
                    lepays = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //nothing here
            }
        });


        specilite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // BackTaskSpecia builds specialty labels as code, two spaces, designation. So
                // "code  name".split(" ") gives "code", then an empty token, then "name", and only
                // the code is kept.
                laspecialite = maConfig.listItemsspecia.get(position).trim();
                String recovery1[] = laspecialite.split(" ");
                String phy = recovery1[0];

                if(!phy.equalsIgnoreCase(getString(R.string.select))){
                    laspecialite = phy;
                }else {
                    laspecialite = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //nothing here
            }
        });

        // Declared final so the click listener can pass the same ListView to each new
        // DataRetriever.
        final ListView myListView = (ListView) v.findViewById(R.id.listviewActeurR);


        btnRecherche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Démarrage de la classe DataRetriever
                DataRetriever dataRetriever = new DataRetriever(context);
                // A new DataRetriever is made per click. Its request reads lepays and laspecialite
                // when it is sent, so the latest spinner choices are used.
                dataRetriever.retrieve(myListView);
            }
        });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Created on every start but executed only when the specialty list is empty; an AsyncTask
        // instance can be executed only once.
        BackTaskSpecia backSPE = new BackTaskSpecia();

        // The country list is static, so it is filled only the first time. Later onStart calls
        // find it non-empty and reuse it. The prompt comes first, then labels of the form code
        // plus name, whose code the selection listener extracts.
        if(maConfig.listItemspays.isEmpty()){
            //Ajout des pays
            maConfig.listItemspays.add(getString(R.string.selectioner));
            maConfig.listItemspays.add("BF Burkina Faso");
            maConfig.listItemspays.add("BJ Bénin");
            maConfig.listItemspays.add("CI Côte d'ivoire");
            maConfig.listItemspays.add("CV Cap vert");
            maConfig.listItemspays.add("GH Ghana");
            maConfig.listItemspays.add("GU Guinée");
            maConfig.listItemspays.add("GW Guinée Bissau");
            maConfig.listItemspays.add("LR Liberia");
            maConfig.listItemspays.add("ML Mali");
            maConfig.listItemspays.add("NE Niger");
            maConfig.listItemspays.add("NG Nigeria");
            maConfig.listItemspays.add("SN Senegal");
            maConfig.listItemspays.add("TD Tchad");
            maConfig.listItemspays.add("TG Togo");
            maConfig.listItemspays.add("MR Mauritanie");
            maConfig.listItemspays.add("SL Sierra Leone");
            adapter.notifyDataSetChanged();
        }

        // The prompt entry is added before the fetch, so the spinner has one item while the task
        // runs. The fetched entries are appended after it in onPostExecute.
        if(maConfig.listItemsspecia.isEmpty()){
            //Ajout des spécialité
            maConfig.listItemsspecia.add(getString(R.string.selectioner));
            backSPE.execute();
            specialiteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the specialty list off the main thread and merges it into maConfig.listItemsspecia
     * on the main thread. erreurListe and resultats are written in doInBackground and read in
     * onPostExecute, which AsyncTask runs afterwards.
     */
    private class BackTaskSpecia extends AsyncTask<Void, Void, Void> {
        // Les Toast ne peuvent être affichés que sur le thread principal
        boolean erreurListe = false;
        ArrayList<String> resultats = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // jsonresult stays empty unless the status is 200 and a body is read.
            String jsonresult = "",ligne="";
            DefaultHttpClient httpclient = new DefaultHttpClient();
            try {
                HttpResponse response;
                HttpPost httppost = new HttpPost(maConfig.URL_FOR_SPECIA);
                response = httpclient.execute(httppost);
                // The status goes into the shared maConfig.STATUT.
                maConfig.STATUT = response.getStatusLine().getStatusCode();

                // Only a 200 reply has its body read. The lines are joined with no separator, so
                // the JSON text is rebuilt as one string.
                if(maConfig.STATUT == 200){ //All is OK
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    try {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
                        while((ligne = bufferedReader.readLine())!=null) {
                            jsonresult =jsonresult + ligne;
                        }
                    } finally {
                        inputStream.close();
                    }
                }
            }catch(IOException e){
                e.printStackTrace();
                erreurListe = true;
            } finally {
                // Shuts down the client's connection manager whether the request succeeded or
                // threw, releasing its connections.
                httpclient.getConnectionManager().shutdown();
            }

            // If the request failed or returned nothing, jsonresult is "". The JSONArray
            // constructor then throws, so nothing is added and erreurListe is set.
            try{
                JSONArray jArray  = new JSONArray(jsonresult);
                // Even an array that parses counts as a failure when it is empty or the status was
                // not 200.
                if(jArray.length() == 0 || maConfig.STATUT != 200){
                    erreurListe = true;
                }
                else {
                    for (int i=0; i < jArray.length(); i++) {
                        JSONObject json = jArray.getJSONObject(i);
                        String CodeSPE = json.getString("ch1");
                        String DesignationSPE = json.getString("ch2");
                        // Each entry becomes ch1, two spaces, then ch2. The specialty listener
                        // depends on the code being the first space-separated word.
                        resultats.add("" + CodeSPE + "  " + DesignationSPE);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                erreurListe = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if(erreurListe){
                Toast.makeText(context, R.string.errorofconnection,	Toast.LENGTH_LONG).show();
                // On failure the whole shared list is cleared, prompt entry included. The next
                // onStart then finds it empty and starts a new fetch.
                maConfig.listItemsspecia.clear();
            }else {
                // Appended after the prompt entry that onStart added, so the prompt stays at
                // position 0.
                maConfig.listItemsspecia.addAll(resultats);
            }
            specialiteAdapter.notifyDataSetChanged();
            // Only 500, 503 and 504 get their own toast when no error toast was shown. Every
            // status is then reset to 200.
            if(!erreurListe && (maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503)){
                //show message error
                Toast.makeText(context, R.string.errorofconnection,	Toast.LENGTH_LONG).show();
                maConfig.STATUT = 200;
            }else {
                maConfig.STATUT = 200;
            }
        }
    }

    //NETWORK
    public class DataRetriever {

        private final String PHP_MYSQL_SITE_URL = maConfig.URL_FOR_RECHERCHEACTEUR;
        private final Context c;
        /**
         * Replaced on each successful parse. A new adapter is set on the ListView instead of
         * notifying the old one.
         */
        private ListViewAdapter adapter;

        public DataRetriever(Context c) {
            this.c = c;
        }

        /**
         * Posts the current country and specialty filters and replaces listView's adapter with the
         * results. A failed request keeps the previous results and shows an error toast.
         */
        public void retrieve(final ListView listView) {

            // A new list is made on each call, so an adapter set by an earlier search keeps its
            // own list and this search does not change it.
            final ArrayList<Teacher> teachers = new ArrayList<Teacher>();


            StringRequest postRequest = new StringRequest(Request.Method.POST,

                    maConfig.URL_FOR_RECHERCHEACTEUR,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            //Here we must now create the Teacher Object
                            teachers.clear();

                            try {
                                // A reply that is not a JSON array throws here. The error is only
                                // printed, and the ListView keeps what it showed before.
                                JSONArray jArray  = new JSONArray(response);

                                // An empty array clears the list with an empty adapter instead of
                                // leaving the previous results.
                                if(jArray.length() == 0){
                                    adapter = new ListViewAdapter(c,teachers);
                                    listView.setAdapter(adapter);
                                }else {
                                    for (int i=0; i < jArray.length(); i++) {

                                        JSONObject json = jArray.getJSONObject(i);
                                        // The display name joins ch2 and ch3 with two spaces; ch3
                                        // is also kept on its own as fonction.
                                        String name = json.getString("ch2") + "  "+ json.getString("ch3");
                                        String fonction = json.getString("ch3");
                                        // ch4 is stored as the Teacher's nat. It shows as the
                                        // country in the row and as the nationality in the detail
                                        // dialog.
                                        String pays = json.getString("ch4");
                                        String numpers = json.getString("ch6");
                                        String mail = json.getString("ch5");
                                        String asso = json.getString("ch7");

                                        Teacher t = new Teacher(name,fonction,pays,numpers,mail,asso);



                                        teachers.add(t);
                                    }
                                    // Set only after every element has parsed. A JSONException
                                    // partway through leaves the previous adapter in place and
                                    // drops the rows built so far.
                                    adapter = new ListViewAdapter(c,teachers);
                                    listView.setAdapter(adapter);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and HTTP errors only show a toast; the list stays as it was.
                            Toast.makeText(c, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                        }
                    }
            ) {

                @Override
                protected Map<String, String> getParams()
                {
                    // Volley calls getParams when it encodes the form body. So the filter values
                    // are read at that moment, not when retrieve builds the request.
                    Map<String, String>  params = new HashMap<String, String>();
                    params.put("pays", lepays);
                    params.put("specialite", laspecialite);

                    return params;
                }

            };


            // Sending is asynchronous: retrieve returns at once, and the listeners above run when
            // the reply or the error arrives.
            AppSingleton.getInstance(context).addToRequestQueue(postRequest, "register");

        }

    }

    /**
     * Turns a Teacher list into row3_model rows. getItemId returns the position itself.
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused. Every text and the click listener are set again below, so
            // a reused row never keeps the previous Teacher's data or its dialog.
            if (convertView == null) {
                convertView = LayoutInflater.from(c).inflate(R.layout.row3_model, parent, false);
            }

            TextView nameTextView = (TextView) convertView.findViewById(R.id.nameTextViewalluser);
            TextView descriptionTextView = (TextView) convertView.findViewById(R.id.descriptionTextViewalluser);
            TextView descriptionTextView1 = (TextView) convertView.findViewById(R.id.descriptionTextView1alluser);
            TextView textcoll = (TextView) convertView.findViewById(R.id.textcollalluser);
            TextView text1coll = (TextView) convertView.findViewById(R.id.text1collalluser);


            textcoll.setText(getString(R.string.pays_));
            text1coll.setText(getString(R.string.association_));

            // getting user data for current row
            final Teacher t = (Teacher) this.getItem(position);

            // The row shows the name, the country held in nat and the association; phone and mail
            // appear only in the dialog.
            nameTextView.setText(t.getName());
            descriptionTextView.setText(t.getNat());
            descriptionTextView1.setText(t.getAsso());

            // When we click on a firtst ListView ROW
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                    // Each click builds a new dialog from the Teacher t captured when the row was
                    // bound, so the dialog matches what that row displays.
                    AlertDialog.Builder builder = new AlertDialog.Builder(c);

                    //Num√©ro 1 : Avoir la vue inflater
                    LayoutInflater inflaterr = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogLayout = inflaterr.inflate(R.layout.alert_dialog_layout_actor, null);



                    //Num√©ro 4 : R√©cup√©rer et valoriser les vues de l'alertdialog
                    TextView item1 = (TextView) dialogLayout.findViewById(R.id.item111);
                    item1.setText(getString(R.string.nom_)+t.getName());

                    TextView item2 = (TextView) dialogLayout.findViewById(R.id.item222);
                    item2.setText(getString(R.string.nationalite_)+t.getNat());

                    TextView item3 = (TextView) dialogLayout.findViewById(R.id.item5551);
                    item3.setText(getString(R.string.telephone_)+t.getNumpers());

                    TextView item5 = (TextView) dialogLayout.findViewById(R.id.item333);
                    // The email label gets " : " added here, while the other labels are used as
                    // they are.
                    item5.setText(getString(R.string.email)+" : "+t.getMail());

                    TextView item6 = (TextView) dialogLayout.findViewById(R.id.item444);
                    item6.setText(getString(R.string.association_)+t.getAsso());


                    //Num√©ro 2 : D√©finir la vue √† associer
                    builder.setView(dialogLayout);
                    //Num√©ro 3 : Configurer le constructeur
                    builder.setTitle(R.string.detail); // Ajout d'un titre

                    // Ajout des boutons
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        // The OK button needs no code of its own, because an AlertDialog button
                        // dismisses the dialog after its listener runs.
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    //Num√©ro 5 : Obtenir l'AlertDialog
                    AlertDialog dialog = builder.create();

                    //Num√©ro 6 : Afficher l'AlertDialog
                    dialog.show();
                }
            });
            return convertView;
        }
    }

    /**
     * Holds one search result filled from the JSON fields in DataRetriever. All fields are set
     * once in the constructor and only read afterwards.
     */
    class Teacher {
        private String name;
        private String fonction;
        private String nat;
        private String numpers;
        private String mail;
        private String asso;

        public Teacher(String name, String fonction, String nat, String numpers, String mail, String asso) {
            this.name = name;
            this.fonction = fonction;
            this.nat = nat;
            this.numpers = numpers;
            this.mail = mail;
            this.asso = asso;
        }

        public String getName() {
            return name;
        }

        public String getFonction() {
            return fonction;
        }

        public String getNat() {
            return nat;
        }

        public String getNumpers(){
            return numpers;
        }

        public String getMail(){
            return mail;
        }

        public String getAsso(){ return asso;}

    }
}
