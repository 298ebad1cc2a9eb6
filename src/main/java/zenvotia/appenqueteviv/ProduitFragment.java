/*
 * A form that submits a new product: French and English names, a description, and a product type
 * chosen from a spinner. The type choices live in the shared static list
 * maConfig.listItemsTypeproduit. onStart fills that list once: from the local PRODUITTYPE table
 * when it has rows, otherwise through BackTaskTypeprod, which fetches them from the server. Each
 * entry reads "type lib", and the selection listener keeps only the first word as the code to
 * send. The Valider button calls registerProduit, which queues a Volley POST through AppSingleton
 * and reports the result with toasts, while a progress dialog that cannot be cancelled is shown.
 */
package zenvotia.appenqueteviv;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProduitFragment extends Fragment {

    Spinner spinnerProduit;
    ArrayAdapter<String> adapter;
    Context context;
    Button btnValider;

    EditText etNomfr,etNomen,etdescr;

    ProgressDialog progressDialog;

    /**
     * The type code sent as typeprod. It stays null until the spinner reports a selection.
     */
    String produit;

    /**
     * Status word from the last reply; it is reset to empty after a success.
     */
    String result = "";

    public ProduitFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_produit, container, false);
        context = view.getContext();

        btnValider = (Button)view.findViewById(R.id.btnValiderProduit);
        etNomfr = (EditText)view.findViewById(R.id.etnomprfr);
        etNomen = (EditText)view.findViewById(R.id.etnompren);
        etdescr = (EditText)view.findViewById(R.id.etdescpr);


        spinnerProduit = (Spinner)view.findViewById(R.id.etProduitType);

        // The adapter wraps the shared static list itself, so entries added in onStart or by the
        // task appear once notifyDataSetChanged is called.
        adapter = new ArrayAdapter<String>(context, R.layout.spinner_marche_layout, R.id.texSpinnerMarche, maConfig.listItemsTypeproduit);
        adapter.setDropDownViewResource(R.layout.spinner_marche_layout);
        spinnerProduit.setAdapter(adapter);

        spinnerProduit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Example: the entry " A1 Fruits " is trimmed to "A1 Fruits" and split on spaces,
                // so "A1" becomes produit. When the first word equals the text of R.string.select,
                // produit keeps the whole trimmed entry instead.
                produit = maConfig.listItemsTypeproduit.get(position);

                produit = produit.trim();
                String dd = produit.split(" ")[0];
                if (!dd.equalsIgnoreCase(getString(R.string.select))){
                    produit = dd.trim();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        progressDialog = new ProgressDialog(context);
        // With cancelling off, the back key cannot close the dialog; only hideDialog does.
        progressDialog.setCancelable(false);

        btnValider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerProduit();
            }
        });


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        BackTaskTypeprod taskTypeprod = new BackTaskTypeprod();

        String requete ="SELECT * FROM PRODUITTYPE";

        // Column 0 is skipped; columns 1 and 2 are read as the type code and its label.
        Cursor cursor = Main2Activity.databaseManager.getDataSelect(requete);
        if (cursor.getCount()>0){

            // The list is static and outlives the fragment, so this guard stops each start from
            // appending the rows again.
            if (maConfig.listItemsTypeproduit.isEmpty()){
                // The placeholder goes in first, so position 0 is always the prompt and real types
                // start at 1.
                maConfig.listItemsTypeproduit.add(getString(R.string.selectioner));
                while (cursor.moveToNext()) {
                    String type = cursor.getString(1);
                    String lib = cursor.getString(2);

                    maConfig.listItemsTypeproduit.add(type+" "+lib);

                }
                adapter.notifyDataSetChanged();
            }

        }else {
            if (maConfig.listItemsTypeproduit.isEmpty()) {
                maConfig.listItemsTypeproduit.add(getString(R.string.selectioner));
               // The task runs asynchronously, so at this point notifyDataSetChanged only shows
               // the placeholder. The fetched types are added later, in the task's onPostExecute.
               taskTypeprod.execute();
               adapter.notifyDataSetChanged();
            }
        }
        // The cursor is closed in both branches, whether or not it had rows.
        cursor.close();


    }

    private void showDialog() {
        // Guarded so that a second send while the dialog is already open does not call show again.
        if (!progressDialog.isShowing())
        progressDialog.show();
    }

    private void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }


    private void registerProduit() {

        progressDialog.setMessage("Envoi ....");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                maConfig.URL_FOR_NEWPRODUIT, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideDialog();
                JSONArray array = null;
                try {
                    // The expected reply is a JSON array whose first object holds ch1; a value of
                    // SUCCESS, ignoring case, counts as saved.
                    array = new JSONArray(response.toString());
                    JSONObject json1 = array.getJSONObject(0);
                    String reponse = json1.getString("ch1");

                    result = reponse;
                    if (result.equalsIgnoreCase("SUCCESS")) {
                        Toast.makeText(context,R.string.requete_sucess,Toast.LENGTH_LONG).show();
                        // After a success the fields are cleared, two of them to a single space,
                        // and result is reset so the next reply is judged on its own.
                        etNomfr.setText(" ");etNomen.setText("");etdescr.setText(" ");
                        result = "";

                    }else {
                        Toast.makeText(context,R.string.errorofconnection,Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    // A reply that is not a JSON array with ch1 lands here. The error toast is
                    // shown unless result already holds SUCCESS, and result is cleared in both
                    // cases.
                    e.printStackTrace();

                    if (result.equalsIgnoreCase("SUCCESS")) {
                        Toast.makeText(context,R.string.requete_sucess,Toast.LENGTH_LONG).show();
                        etNomen.setText(" ");etNomfr.setText("");etdescr.setText(" ");
                        result = "";
                    }else {
                        Toast.makeText(context,R.string.errorofconnection,Toast.LENGTH_LONG).show();
                        result = "";

                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Reached on a network or HTTP error. Both branches show the connection-error
                // toast and close the progress dialog.
                if (result.equalsIgnoreCase("SUCCESS")) {
                    Toast.makeText(context,R.string.errorofconnection,Toast.LENGTH_LONG).show();
                    etNomen.setText(" ");etNomfr.setText(" ");etdescr.setText(" ");
                    result = "";
                    hideDialog();
                }else {
                    Toast.makeText(context,R.string.errorofconnection,Toast.LENGTH_LONG).show();
                    hideDialog();
                    hideDialog();
                }

            }
        }) {

            // Volley calls this when it builds the request body, so the field values are read when
            // the request is sent.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();

                params.put("nomfr", etNomfr.getText().toString());
                params.put("nomen", etNomen.getText().toString());
                params.put("descr", etdescr.getText().toString());
                params.put("typeprod", produit);
                // Each product is sent with the fixed type value sima.
                params.put("type", "sima");

                return params;
            }

        };

        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(strReq, "register");
    }

    /**
     * Fetches the product types from URL_PRODUITPINNER. It collects them into items in the
     * background and merges them on the main thread, so the shared list and the adapter are
     * changed only there.
     */
    private class  BackTaskTypeprod extends AsyncTask<Void, Void, Void>{

        /** An empty list or a bad status, told by onPostExecute on the main thread. */
        boolean vide = false;

        /** Types read in the background, added to the list on the main thread. */
        List<String> items = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // This local result hides the fragment field of the same name; it holds only this
            // fetch's body.
            String result = "";

            DefaultHttpClient client = new DefaultHttpClient();
            try{
                HttpPost post = new HttpPost(maConfig.URL_PRODUITPINNER);

                HttpResponse response = client.execute(post);

                // The status is stored in the shared maConfig.STATUT so that onPostExecute can
                // read it.
                maConfig.STATUT = response.getStatusLine().getStatusCode();

                // The body is read only for status 200. For any other status result stays empty,
                // parsing fails below, and vide is set.
                if (maConfig.STATUT == 200) {
                    HttpEntity httpEntity = response.getEntity();
                    InputStream inputStream = httpEntity.getContent();

                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            result += line;
                        }
                    } finally {
                        inputStream.close();
                    }
                }
            }catch (IOException e){
                e.printStackTrace();
            }finally {
                // The connection manager is shut down after both a success and an IOException.
                client.getConnectionManager().shutdown();
            }

            try{
                    // Parsing runs even after an IOException. The empty result then throws
                    // JSONException, which sets vide.
                    JSONArray jsonArray = new JSONArray(result);

                    // vide is also set for an empty array or a status other than 200.
                    if (jsonArray.length() != 0 && maConfig.STATUT == 200) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            String type = jsonObject.getString("ch1");
                            // Using get().toString() accepts a label of any JSON type, for example
                            // a number, where getString might not.
                            String lib = jsonObject.get("ch2").toString();

                            items.add(type + " " + lib);


                        }
                    }else {
                        vide = true;
                    }
                }
            catch (JSONException e){
                e.printStackTrace();
                vide = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // The fetched types are appended after the placeholder that onStart already added.
            maConfig.listItemsTypeproduit.addAll(items);
            // With nothing loaded the placeholder goes too, so the next start fetches again.
            if (items.isEmpty()) {
                maConfig.listItemsTypeproduit.clear();
            }
            adapter.notifyDataSetChanged();
            // Example: status 503, or any fetch that left vide true, shows the error toast.
            // Otherwise STATUT is set back to 200.
            if (maConfig.STATUT == 500 ||maConfig.STATUT == 504 ||maConfig.STATUT == 503 || vide) {
                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
            }else {
                maConfig.STATUT = 200;
            }
        }


    }


}
