package zenvotia.appenqueteviv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Price-request screen: speech output, loading the product and market lists,
// sending the price request, and the two background tasks that fill those lists.
public class DemandePrixProdFragment extends Fragment
        implements TextWatcher,TextToSpeech.OnInitListener {


    Context context;
    String marche,produit,produit1,langue="fr";
    String date="",date2="";
    ProgressDialog progressDialog;
    Spinner spinnerProd1;
    ArrayAdapter<String> adapter1,adapter2;
    TextView etPrix,etPrix1,etPrix2,etPrix3,etPrix4;




    // TTS object
    TextToSpeech tts;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

          super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onInit(int initStatus) {

        // If initialization succeeded, pick the speech language from the device locale
        if (initStatus == TextToSpeech.SUCCESS) {

           // The speech language follows the device locale, not the langue field. French is used
           // only for "fr", and English for anything else.
           String cuLangue=java.util.Locale.getDefault().getLanguage();

           if(cuLangue.equalsIgnoreCase("fr")){
               tts.setLanguage(Locale.FRENCH);
           }else {
               tts.setLanguage(Locale.ENGLISH);
           }
         }


    }


    String lePrix="";
    private void speakOut() {

        // QUEUE_FLUSH drops whatever is still being spoken, so only the latest price is heard.
        tts.speak(lePrix.toLowerCase(),TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void onDestroy() {

        // tts may never have been created. Stop comes before shutdown so speech in progress ends
        // before the engine is released.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        super.onDestroy();
    }
// load the products of the selected type from the server

    private void animalT() {

        // Tag used to cancel the request
        String tag_string_req = "register";




        StringRequest strReq = new StringRequest(Request.Method.POST,
                maConfig.URL_PRODUITPINNER1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                try {
                    JSONArray jsonarray = new JSONArray(response);

                    // This Volley request never sets STATUT, so the test reads whatever status the
                    // last background task left behind.
                    if(jsonarray.length()!= 0 && maConfig.STATUT==200){

                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                String ch1 = jsonobject.getString("ch1");
                                String ch2 = jsonobject.get("ch2").toString();

                                // Entries are appended after what the shared list already holds,
                                // such as the prompt at index 0. Nothing here clears it.
                                maConfig.listItemsProduit1.add(ch1 + "  " + ch2);

                            }//End for
                            // notifying list adapter about data changes
                            // so that it renders the list view with updated data
                            adapter2.notifyDataSetChanged();

                    }else {

                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                        spinnerProd1.setVisibility(View.INVISIBLE);
                        produit1="";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A size of 1 means only the prompt entry added in onStart is present, so no
                // product was ever loaded. A failed refresh of a list that is already filled
                // leaves the spinner visible.
                if ( maConfig.listItemsProduit1.size() == 1) {

                    Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    spinnerProd1.setVisibility(View.INVISIBLE);
                    produit1 = "";

                }
            }
        }) {



            /**
             * Passing the POST parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // natProd carries the type held in produit, which selects the products the server
                // returns.
                params.put("natProd", produit);
                return params;
            }
        };


        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(strReq, tag_string_req);
    }


    @Override
    public void onStart() {


        super.onStart();
        // Both tasks are created on each call but run at most once here, because an AsyncTask
        // instance can only be executed once.
        BackTaskMarche async = new BackTaskMarche();
        BackTaskProduit asyn = new BackTaskProduit();
        // The local MARCHE and PRODUITTYPE tables are used only when both have rows. Otherwise
        // both lists come from the server.
        Cursor MarcheCursor = Main2Activity.databaseManager.getDataSelect("SELECT * FROM MARCHE");
        Cursor ProduitCursor = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUITTYPE");

        if(MarcheCursor.getCount()>0 && ProduitCursor.getCount()>0 ){
            // The lists are static in maConfig and onStart runs on every return to the fragment.
            // Filling only empty lists avoids adding each row again.
            if(maConfig.listItemsMarcheAuto.isEmpty()){
                while (MarcheCursor.moveToNext()){

                    // The label joins columns 1 and 2, so a row with 7 and "Nord" gives "7:Nord".
                    // listItemsMarcheAuto gets column 2 alone, in the same order, so both lists
                    // share indexes.
                    String ch1 = MarcheCursor.getString(1)+":"+MarcheCursor.getString(2);
                    String ch2 = MarcheCursor.getString(2);
                    maConfig.listItemsMarche2.add(ch1);
                    maConfig.listItemsMarcheAuto.add(ch2);


                }
            }

            if(maConfig.listItemsProduit.isEmpty()){
                // The prompt goes first in both product lists, so index 0 is never a real product.
                maConfig.listItemsProduit.add(getString(R.string.selectioner));
                maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                while (ProduitCursor.moveToNext()){

                    String ch1 = ProduitCursor.getString(1)+" "+ProduitCursor.getString(2);
                    maConfig.listItemsProduit.add(ch1);



                }
                adapter1.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();
            }
        }else {

            // Only listItemsMarche2 is tested here, although the task also fills
            // listItemsMarcheAuto.
            if(maConfig.listItemsMarche2.isEmpty())
                async.execute();

            if(maConfig.listItemsProduit.isEmpty()) {
                maConfig.listItemsProduit.add(getString(R.string.selectioner));
                maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                // The task adds its items later, on a background thread. The notify below only
                // shows the prompt, and onPostExecute does not notify the adapter.
                asyn.execute();
                adapter1.notifyDataSetChanged();
            }


        }


    }



    private void showDialog() {
        // The guard stops a second show when the dialog is already visible.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideDialog() {
        // The guard lets both Volley callbacks call this without dismissing a dialog that is not
        // showing.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * This sends the market, the product and the two dates, then displays and speaks the returned
     * price in the current language.
     */
    private void envoiDemande() {
        progressDialog.setMessage("Envoi ....");
        showDialog();
        // Tag used to cancel the request
        String tag_string_req = "register";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                maConfig.URL_DEMANDE_PRIXP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();


                try {
                    JSONArray jsonarray = new JSONArray(response);

                    // This has the same STATUT dependency as in animalT, so a stored 5xx sends
                    // even a valid reply to the red message branch.
                    if(jsonarray.length()!= 0 && maConfig.STATUT==200){

                            // Only the first object of the reply is read.
                            JSONObject jsonobject = jsonarray.getJSONObject(0);

                            String ch1 = jsonobject.getString("ch1");
                            String ch2 = jsonobject.getString("ch2");
                            String ch3 = jsonobject.getString("ch3");
                            String ch4 = jsonobject.getString("ch4");
                            String ch5 = jsonobject.getString("ch5");
                            String ch6 = jsonobject.getString("ch6");
                            String ch7 = jsonobject.getString("ch7");
                            String ch8 = jsonobject.getString("ch8");
                            String ch9 = jsonobject.getString("ch9");
                            // All twelve keys ch1 to ch12 must be present, because getString
                            // throws JSONException on a missing key. The catch below then leaves
                            // etPrix unchanged, and the dialog has already been hidden.
                            String ch12 = jsonobject.getString("ch12");
                            String ch10 = jsonobject.getString("ch10");
                            String ch11 = jsonobject.getString("ch11");

                            // The server signals "no price" with ch1 equal to "erreur" in any
                            // case. The message is shown in red and read back from the view, so
                            // the speech matches the localized text.
                            if(ch1.equalsIgnoreCase("erreur")) {

                                etPrix.setTextColor(getResources().getColor(R.color.Red));
                                etPrix.setText(R.string.msg);
                                lePrix = etPrix.getText().toString();
                                speakOut();
                            }else {


                                etPrix.setTextColor(getResources().getColor(R.color.BlueDor));


                                // The spoken text is picked by the langue code, which defaults to
                                // "fr". Each branch sets lePrix before speakOut, because speakOut
                                // reads that field.
                                if(langue.equalsIgnoreCase("fr")){
                                    etPrix.setText(ch1);
                                    lePrix=ch1;// fr
                                    speakOut();
                                }else if(langue.equalsIgnoreCase("en")){
                                    etPrix.setText(ch3);
                                    lePrix=ch2;// en
                                    speakOut();
                                }else if(langue.equalsIgnoreCase("ha")){
                                    etPrix.setText(ch1);
                                    lePrix=ch3;// ha
                                    speakOut();
                                }else if(langue.equalsIgnoreCase("mo")){
                                    etPrix.setText(ch1);
                                    lePrix=ch4;// mo
                                    speakOut();
                                }else if(langue.equalsIgnoreCase("di")){
                                    etPrix.setText(ch1);
                                    lePrix=ch5;// di
                                    speakOut();
                                }else if(langue.equalsIgnoreCase("wo")){
                                    etPrix.setText(ch1);
                                    lePrix=ch6;// wo
                                    speakOut();
                                }else if(langue.equalsIgnoreCase("ma")){
                                    etPrix.setText(ch1);
                                    lePrix=ch7;// ma
                                    speakOut();
                                }else if(langue.equalsIgnoreCase("ga")){
                                    etPrix.setText(ch1);
                                    lePrix=ch8;// ga
                                    speakOut();
                                }else if(langue.equalsIgnoreCase("go")){
                                    etPrix.setText(ch1);
                                    lePrix=ch9;// go
                                    speakOut();
                                }else if(langue.equalsIgnoreCase("ar")){
                                    etPrix.setText(ch1);
                                    lePrix=ch12;// ar
                                    speakOut();
                                }else if(langue.equalsIgnoreCase("pu")){
                                    etPrix.setText(ch1);
                                    lePrix=ch10;// pu
                                    speakOut();
                                }else if(langue.equalsIgnoreCase("je")){
                                    etPrix.setText(ch1);
                                    lePrix=ch11;// je
                                    speakOut();
                                }else {
                                    etPrix.setText("");
                                    lePrix="";
                                    speakOut();
                                }

                            }

                    }else {



                        // An empty array or a non-200 STATUT shows the red message and speaks it.
                        etPrix.setVisibility(View.VISIBLE);
                        etPrix.setTextColor(getResources().getColor(R.color.Red));
                        etPrix.setText(R.string.msg);
                        lePrix = etPrix.getText().toString();
                        speakOut();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                etPrix.setVisibility(View.VISIBLE);
                // On a network error the secondary price views are hidden and only etPrix is kept.
                etPrix1.setVisibility(View.GONE);
                etPrix2.setVisibility(View.GONE);
                etPrix3.setVisibility(View.GONE);
                etPrix4.setVisibility(View.GONE);
                etPrix.setText(R.string.prix_non_dispo);
                // The spoken text is R.string.msg, while the view shows R.string.prix_non_dispo.
                lePrix = getString(R.string.msg);
                speakOut();


                // hide the progress dialog
                hideDialog();
            }
        }) {



            /**
             * Passing the POST parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("marcheID", marche);
                // produit1 is set to "" by animalT whenever the product list could not be loaded.
                params.put("produitID", produit1);
                params.put("dateP", date);
                params.put("dateP2", date2);
                return params;
            }
        };

        // The timeout is 750000 ms (750 s, 12.5 minutes) with 0 retries, so the request is sent
        // once and the 1.0 backoff multiplier never applies.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                750000,
                0,
                1.0f));

        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(strReq, tag_string_req);
    }





    /**
     * This loads the product list from URL_PRODUITPINNER into maConfig.listItemsProduit, off the
     * main thread.
     */
    private class BackTaskProduit extends AsyncTask<Void, Void, Void> {



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {

            String jsonStr="";


            try {

                HttpPost httppost;
                String response = "";


                httppost = new HttpPost(maConfig.URL_PRODUITPINNER);


                DefaultHttpClient httpClient = new DefaultHttpClient();


                HttpResponse httpResponse = httpClient.execute(httppost);

                // The status goes into the shared static maConfig.STATUT, which the Volley
                // handlers in animalT and envoiDemande also check. A non-200 left here makes their
                // success branch fall through to the error path.
                maConfig.STATUT = httpResponse.getStatusLine().getStatusCode();

                if (maConfig.STATUT == 200) {
                    HttpEntity httpEntity = httpResponse.getEntity();

                    InputStream is = httpEntity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            is, "UTF-8"));

                    StringBuilder sb = new StringBuilder();

                    // readLine drops the line breaks. The JSON still parses because line breaks
                    // between tokens are only whitespace.
                    while((response=reader.readLine())!= null){
                        sb.append(response);
                    }
                    // On a non-200 status or an IOException, jsonStr stays empty. Parsing it below
                    // then throws a JSONException, which is caught.
                    jsonStr=sb.toString();
                    is.close();
                }else   if(maConfig.STATUT == 500 || maConfig.STATUT == 503 || maConfig.STATUT == 504){

                    Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();

                }
            } catch (IOException e) {
                e.printStackTrace();
            }


            try {
                JSONArray jsonarray = new JSONArray(jsonStr);

                if(jsonarray.length()!= 0 && maConfig.STATUT==200){

                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);


                            String ch1 = jsonobject.getString("ch1");
                            String ch2 = jsonobject.get("ch2").toString();




                            // Each product is stored as "ch1 ch2" after the prompt entry that
                            // onStart put at index 0.
                            maConfig.listItemsProduit.add(ch1+" "+ch2);





                        }//End for

                }else {


                    Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }



            return null;
        }

        @Override
        protected void onPostExecute(Void result) {


            // Any status other than 500, 503 or 504 is reset to 200 here, so a failure such as 404
            // does not block later Volley responses. A 5xx status stays set until another task
            // overwrites it.
            if (maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503) {
                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
            }
            else
                maConfig.STATUT = 200;
        }
    }



    /**
     * This loads the market list from URL_MARCHESPINNER into the two parallel market lists in
     * maConfig.
     */
    private class BackTaskMarche extends AsyncTask<Void, Void, Void> {



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {

            String jsonStr="";


            try {

                HttpPost httppost;
                String response = "";


                httppost = new HttpPost(maConfig.URL_MARCHESPINNER);


                DefaultHttpClient httpClient = new DefaultHttpClient();


                HttpResponse httpResponse = httpClient.execute(httppost);

                maConfig.STATUT = httpResponse.getStatusLine().getStatusCode();

                if (maConfig.STATUT == 200) {
                    HttpEntity httpEntity = httpResponse.getEntity();

                    InputStream is = httpEntity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            is, "UTF-8"));

                    StringBuilder sb = new StringBuilder();

                    while((response=reader.readLine())!= null){
                        sb.append(response);
                    }
                    jsonStr=sb.toString();
                    is.close();
                }else   if(maConfig.STATUT == 500 || maConfig.STATUT == 503 || maConfig.STATUT == 504){

                    Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();

                }
            } catch (IOException e) {
                e.printStackTrace();
            }


            try {
                JSONArray jsonarray = new JSONArray(jsonStr);

                if(jsonarray.length()!= 0 && maConfig.STATUT==200){

                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);


                            String ch1 = jsonobject.getString("ch1");
                            String ch2 = jsonobject.get("ch2").toString();




                            // Each market is stored twice at the same index: as "ch1:ch2" for
                            // display, and as ch2 alone.
                            maConfig.listItemsMarche2.add(ch1+":"+ch2);
                            maConfig.listItemsMarcheAuto.add(jsonobject.getString("ch2"));




                        }//End for

                }else {


                    Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }



            return null;
        }

        @Override
        protected void onPostExecute(Void result) {


            if (maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503) {
                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
            }
            else
                maConfig.STATUT = 200;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
