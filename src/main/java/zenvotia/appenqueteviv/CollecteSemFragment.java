/*
 * Lists collected price records fetched from the server and lets the user view, edit or delete
 * each one. DataRetriever downloads a JSON array, keeps the rows that maConfig.GROUPE allows,
 * turns each into a Teacher and binds the list through ListViewAdapter, whose getView also wires
 * the photo, click and long-click handlers. An edit form fills two product spinners from shared
 * lists in maConfig. The first list is loaded by BackTaskProduit, the second from the local
 * PRODUIT table or chargerProduit1. Each edit or delete is posted with Volley, a success reply
 * reloads the list, and all of this relies on context, which onCreateView sets.
 */
package zenvotia.appenqueteviv;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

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
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollecteSemFragment extends Fragment {

  //----------ListView----------
  ListView listView;
    /**
     * The list that every DataRetriever.retrieve call fills. It is looked up once in onCreateView
     * and reused by each refresh after an edit or delete, and each refresh replaces its adapter.
     */
    ListView myListView;
    ListAdapter adapter;


  ArrayList<HashMap<String, String>> listItems=new ArrayList<HashMap<String,String>>();

  /**
   * Holds the first token of the first product spinner's choice. It is sent as natProd by chargerProduit1
   * and used to filter the local PRODUIT table, and it is shared by every edit dialog this
   * fragment opens.
   */
  String etProduit;
  /**
   * Product id that every Modifier method sends as id_produit. It becomes the first token of the
   * second spinner's choice, or "" when that choice starts with the select string or
   * chargerProduit1 fails with only the placeholder listed. The dialog code does not reset it when
   * a new dialog opens; only the second spinner's listener and chargerProduit1 change it.
   */
  String etProduit1 = "";
  /**
   * Spinners of the edit form built most recently. Each detail dialog reassigns them, so they
   * always refer to the latest dialog, not to one opened earlier.
   */
  Spinner spinnerProduit,spinnerProduit1;
  /**
   * adapter1 wraps maConfig.listItemsProduit and adapter11 wraps maConfig.listItemsProduit1. Both
   * are recreated for every detail dialog, so BackTaskProduit, chargerProduit1 and the spinner
   * listener notify whichever instance was assigned last.
   */
  ArrayAdapter<String> adapter1,adapter11;
  /**
   * Taken from the inflated view in onCreateView and used for every toast, dialog, request queue
   * and DataRetriever in this fragment, including callbacks that arrive later. It is null until
   * onCreateView has run.
   */
  Context context;
  int pos = 0;
  /**
   * Cursor over PRODUIT that the first spinner's listener opens. Each listener opens and closes it
   * within one call, so it is not held open between selections.
   */
  Cursor cursor3;
    public CollecteSemFragment() {
      // Required empty public constructor
    }
  @Override
  public void onStart() {
    super.onStart();


  }

    /**
     * Inflates the list layout, stores context and starts the first download. The adapter is only
     * attached when DataRetriever's response arrives, so the list is still empty when this method
     * returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
      // Inflate the layout for this fragment
      View view =  inflater.inflate(R.layout.fragment_collecte_sem, container, false);

      context = view.getContext();

      myListView = (ListView)view.findViewById(R.id.listviewCollecteColl);

      new DataRetriever(context).retrieve(myListView);

        return view;
    }
  /**
   * Posts an edit of a record whose country matches no dedicated branch. The arguments are
   * positional: collecteID, commidyID, the fields shown as poids, prix, contenance and prixsac,
   * then the chosen product. The keys in getParams are what the endpoint reads, so the caller's
   * order and these keys must change together.
   */
  private void Modifier(final String collecteID, final String commidyID,
                        final String poids,
                        final String prix,
                        final String contenance,
                        final String prixsac, final String idProduit ) {
    //-------------- Un volley -------------------



    StringRequest strReq = new StringRequest(Request.Method.POST,
        maConfig.URL_FOR_MOTIFCOLL, new Response.Listener<String>() {

      // The endpoint answers with a JSON array, and only the first element's ch1 is read. An empty
      // array shows the connection error. A ch1 equal to SUCESS in any case shows modif_ok and
      // reloads the list. Any other ch1 value changes nothing visible. A body that is not a JSON
      // array, or a first element without ch1, ends in the JSONException handler with only a stack
      // trace.
      @Override
      public void onResponse(String s) {




        try {


          JSONArray jsonArray = new JSONArray(s);

          // An empty array is reported with the same connection-error text as a network failure,
          // so the user cannot tell the two apart.
          if (jsonArray.length()==0)
          {
            Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
          } else {
            JSONObject c = jsonArray.getJSONObject(0);

            // The literal compared here is spelled SUCESS in all five Modifier methods and SUCCESS
            // in Envoyer and Supprimer. Each endpoint's reply must use the spelling its caller
            // checks, or success goes unreported and the list is not refreshed.
            if (c.getString("ch1").equalsIgnoreCase("SUCESS"))
            {
              Toast.makeText(context, R.string.modif_ok, Toast.LENGTH_LONG).show();
              // A new DataRetriever is made for each refresh, and it replaces the ListView's
              // adapter. The rows then show what the server returns after the edit, not the values
              // typed into the form.
              new DataRetriever(context).retrieve(myListView);
            }
          }


        } catch (JSONException e) {
          e.printStackTrace();


        }

      }

    }, new Response.ErrorListener() {

      // Volley calls this for timeouts, network failures and status codes outside 200 to 299. All
      // of them show the same generic connection error.
      @Override
      public void onErrorResponse(VolleyError volleyError) {


        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();

      }

    }) {
      @Override
      protected Map<String, String> getParams() {
        // poids is the third parameter and prix the fourth. This matches the order in which the
        // caller passes its weight and price fields.
        Map<String, String> params = new HashMap<String, String>();

        // collID carries the record's collecteID (ch11) and commodID the bare commidyID. Unlike
        // the other Modifier variants, no ::releve suffix is added here.
        params.put("collID", collecteID);
        params.put("commodID", commidyID);;
        params.put("prix", prix);
        params.put("poids", poids);
        params.put("contenance", contenance);
        params.put("prixsac",prixsac );
        // idProduit is etProduit1 as it was when the user confirmed the edit. It is the empty
        // string when no product was picked or the second list failed to load.
        params.put("id_produit",idProduit);



        return params;


      }


    };

    //--------- important-------------------------
    int socketTimeout = maConfig.MY_SOCKET_TIMEOUT_MS;
    // DefaultRetryPolicy takes an initial timeout, a retry count and a backoff multiplier. With
    // zero retries the POST is sent once, and a reply slower than MY_SOCKET_TIMEOUT_MS reaches
    // onErrorResponse instead of the edit being posted again.
    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
        0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    strReq.setRetryPolicy(policy);


    // The request goes onto the queue held by AppSingleton under the tag modifier, which every
    // edit method uses. The call returns at once, and Volley runs the listeners above later on the
    // main thread.
    AppSingleton.getInstance(context).addToRequestQueue(strReq,"modifier");

  }
  /**
   * Posts an edit from the SN form to URL_FOR_MOTIFCOLLSN. After the two ids come the form values
   * in field order: prixGros, prixDemisgros, prixProducteur, prixConsommateur and estima. The
   * chosen product and the record's releve follow, and each value goes under its own key. The
   * reply is handled exactly as in Modifier.
   */
  private void Modifiersn(final String collecteID, final String commidyID,
                          final String prixGros,
                          final String prixDemisgros,
                          final String prixProducteur,
                          final String prixConsommateur,
                          final String estima,
                          final String idProduit,
                          final String releve) {
    //-------------- Un volley -------------------



    StringRequest strReq = new StringRequest(Request.Method.POST,
            maConfig.URL_FOR_MOTIFCOLLSN, new Response.Listener<String>() {

      @Override
      public void onResponse(String s) {




        try {


          JSONArray jsonArray = new JSONArray(s);

          if (jsonArray.length()==0)
          {
            Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
          } else {
            JSONObject c = jsonArray.getJSONObject(0);

            // Same SUCESS spelling as in Modifier; any other ch1 leaves the list as it was and
            // shows nothing.
            if (c.getString("ch1").equalsIgnoreCase("SUCESS"))
            {
              Toast.makeText(context, R.string.modif_ok, Toast.LENGTH_LONG).show();
              new DataRetriever(context).retrieve(myListView);
            }
          }


        } catch (JSONException e) {
          e.printStackTrace();


        }

      }

    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError volleyError) {


        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();

      }

    }) {
      @Override
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("collID", collecteID);
        // The commodity id and releve are joined with a double colon, so commidyID 17 and releve 3
        // are sent as 17::3. Modifiermr, Modifierne, Modifierml and Supprimer build the value the
        // same way.
        params.put("commodID", commidyID+"::"+releve);
        params.put("prixgros", prixGros);
        params.put("prixdemigros", prixDemisgros);
        params.put("prixprod", prixProducteur);
        params.put("prixconso",prixConsommateur);
        params.put("estima",estima);
        params.put("id_produit",idProduit );
        return params;


      }


    };

    //--------- important-------------------------
    int socketTimeout = maConfig.MY_SOCKET_TIMEOUT_MS;
    // Same single-attempt policy as Modifier: one POST, no resend after a timeout.
    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
            0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    strReq.setRetryPolicy(policy);


    AppSingleton.getInstance(context).addToRequestQueue(strReq,"modifier");

  }
  /**
   * Posts an edit from the MR form to URL_FOR_MOTIFCOLLMR. It uses the same keys as Modifier but
   * adds the releve suffix to commodID. The MR dialog passes fields prefilled from prixGros,
   * prixsac and prixDemisgros, then a field that starts empty, so those values reach the server as
   * poids, prix, contenance and prixsac in that order.
   */
  private void Modifiermr(final String collecteID, final String commidyID,
                          final String poids,
                          final String prix,
                          final String contenance,
                          final String prixsac, final String idProduit, final String releve ) {
    //-------------- Un volley -------------------



    StringRequest strReq = new StringRequest(Request.Method.POST,
            maConfig.URL_FOR_MOTIFCOLLMR, new Response.Listener<String>() {

      @Override
      public void onResponse(String s) {




        try {


          JSONArray jsonArray = new JSONArray(s);

          if (jsonArray.length()==0)
          {
            Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
          } else {
            JSONObject c = jsonArray.getJSONObject(0);

            if (c.getString("ch1").equalsIgnoreCase("SUCESS"))
            {
              Toast.makeText(context, R.string.modif_ok, Toast.LENGTH_LONG).show();
              new DataRetriever(context).retrieve(myListView);
            }
          }


        } catch (JSONException e) {
          e.printStackTrace();


        }

      }

    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError volleyError) {


        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();

      }

    }) {
      @Override
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("collID", collecteID);
        // Here commodID carries the ::releve suffix. Modifier, which uses the same price keys,
        // sends no suffix.
        params.put("commodID", commidyID+"::"+releve);
        params.put("prix", prix);
        params.put("poids", poids);
        params.put("contenance", contenance);
        params.put("prixsac",prixsac );
        params.put("id_produit",idProduit);



        return params;


      }


    };

    //--------- important-------------------------
    int socketTimeout = maConfig.MY_SOCKET_TIMEOUT_MS;
    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
            0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    strReq.setRetryPolicy(policy);


    AppSingleton.getInstance(context).addToRequestQueue(strReq,"modifier");

  }
  /**
   * Posts an edit from the NE form to URL_FOR_MOTIFCOLLNE with the same keys and commodID format
   * as Modifiermr. The NE dialog prefills its four fields from prixProducteur, prixConsommateur,
   * estima and an empty string, so those values travel as poids, prix, contenance and prixsac.
   */
  private void Modifierne(final String collecteID, final String commidyID,
                          final String poids,
                          final String prix,
                          final String contenance,
                          final String prixsac, final String idProduit,final String releve ) {
    //-------------- Un volley -------------------



    StringRequest strReq = new StringRequest(Request.Method.POST,
            maConfig.URL_FOR_MOTIFCOLLNE, new Response.Listener<String>() {

      @Override
      public void onResponse(String s) {




        try {


          JSONArray jsonArray = new JSONArray(s);

          if (jsonArray.length()==0)
          {
            Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
          } else {
            JSONObject c = jsonArray.getJSONObject(0);

            if (c.getString("ch1").equalsIgnoreCase("SUCESS"))
            {
              Toast.makeText(context, R.string.modif_ok, Toast.LENGTH_LONG).show();
              new DataRetriever(context).retrieve(myListView);
            }
          }


        } catch (JSONException e) {
          e.printStackTrace();


        }

      }

    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError volleyError) {


        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();

      }

    }) {
      @Override
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("collID", collecteID);
        // The double-colon join happens here, not in the caller. The NE dialog passes releve as a
        // separate argument.
        params.put("commodID", commidyID+"::"+releve);
        params.put("prix", prix);
        params.put("poids", poids);
        params.put("contenance", contenance);
        params.put("prixsac",prixsac );
        params.put("id_produit",idProduit);



        return params;


      }


    };

    //--------- important-------------------------
    int socketTimeout = maConfig.MY_SOCKET_TIMEOUT_MS;
    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
            0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    strReq.setRetryPolicy(policy);


    AppSingleton.getInstance(context).addToRequestQueue(strReq,"modifier");

  }
  /**
   * Posts an edit from the ML form to URL_FOR_MOTIFCOLLML. Its six value arguments follow the ML
   * form's field order: producer price, consumer price, wholesale sale, wholesale purchase,
   * regrouping price and estima. Each is sent under its own key, so the argument order and the key
   * order below must stay aligned with the form.
   */
  private void Modifierml(final String collecteID, final String commidyID,
                          final String prixProducteur,
                          final String prixConsommateur,
                          final String prixGrosvente,
                          final String prixGrosachat, final String prixRegroupement,final String estima, final String idProduit, final String releve) {
    //-------------- Un volley -------------------



    StringRequest strReq = new StringRequest(Request.Method.POST,
            maConfig.URL_FOR_MOTIFCOLLML, new Response.Listener<String>() {

      @Override
      public void onResponse(String s) {




        try {


          JSONArray jsonArray = new JSONArray(s);

          if (jsonArray.length()==0)
          {
            Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
          } else {
            JSONObject c = jsonArray.getJSONObject(0);

            if (c.getString("ch1").equalsIgnoreCase("SUCESS"))
            {
              Toast.makeText(context, R.string.modif_ok, Toast.LENGTH_LONG).show();
              new DataRetriever(context).retrieve(myListView);
            }
          }


        } catch (JSONException e) {
          e.printStackTrace();


        }

      }

    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError volleyError) {


        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();

      }

    }) {
      @Override
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("collID", collecteID);
        // The commodity id is sent with ::releve as in the other edits. The ML record's releve is
        // passed as the last argument.
        params.put("commodID", commidyID+"::"+releve);
        params.put("prixprod", prixProducteur);
        params.put("prixconso", prixConsommateur);
        params.put("prixgrosvente", prixGrosvente);
        params.put("prixgrosachat",prixGrosachat );
        params.put("prixregroup",prixRegroupement);
        params.put("estima",estima );
        params.put("id_produit",idProduit );



        return params;


      }


    };

    //--------- important-------------------------
    int socketTimeout = maConfig.MY_SOCKET_TIMEOUT_MS;
    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
            0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    strReq.setRetryPolicy(policy);


    AppSingleton.getInstance(context).addToRequestQueue(strReq,"modifier");

  }
  /**
   * Posts codeOper, a collection id, a type and a comment to URL_FOR_VALIDE. A SUCCESS reply, in
   * any case, shows valid_ok, starts AcceuilActivity and finishes the hosting activity, so the
   * list is left rather than refreshed. An empty array shows a plain Error text, and a Volley
   * failure shows a fixed literal instead of a string resource.
   */
  private void Envoyer(final String codeOper,final String collecteID, final String type, final String commentaire) {
    //-------------- Un volley -------------------



    StringRequest strReq = new StringRequest(Request.Method.POST,
        maConfig.URL_FOR_VALIDE, new Response.Listener<String>() {

      @Override
      public void onResponse(String s) {




        try {


          // Envoyer reads the same reply shape as the edits, an array whose first object has ch1.
          JSONArray jsonArray = new JSONArray(s);

          if (jsonArray.length()==0)
          {
            Toast.makeText(context, "Error", Toast.LENGTH_LONG).show();
          } else {
            JSONObject c = jsonArray.getJSONObject(0);

            if (c.getString("ch1").equalsIgnoreCase("SUCCESS"))
            {
              Toast.makeText(context, R.string.valid_ok, Toast.LENGTH_LONG).show();
              Intent acce = new Intent(context, AcceuilActivity.class);
              getActivity().startActivity(acce);
              getActivity().finish();
            }
          }


        } catch (JSONException e) {
          e.printStackTrace();


        }

      }

    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError volleyError) {


        Toast.makeText(context, "Une error!!", Toast.LENGTH_LONG).show();

      }

    }) {
      @Override
      protected Map<String, String> getParams() {
        // The keys here are codeoper, idcoll, type and commentaire. They differ from the collID
        // and commodID keys of the edit requests and must keep their exact spelling.
        Map<String, String> params = new HashMap<String, String>();

        params.put("codeoper", codeOper);
        params.put("idcoll", collecteID);
        params.put("type", type);
        params.put("commentaire", commentaire);



        return params;


      }


    };

    //--------- important-------------------------
    int socketTimeout = maConfig.MY_SOCKET_TIMEOUT_MS;
    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
        0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    strReq.setRetryPolicy(policy);


    AppSingleton.getInstance(context).addToRequestQueue(strReq,"modifier");

  }

  /**
   * Asks URL_FOR_SUPP to delete one record. Unlike the edits, it identifies the collection by the
   * Teacher's code (ch1), not by collecteID (ch11). It always sends type A and joins the commodity
   * id and releve with a double colon. A SUCCESS reply shows requete_sucess and reloads the list.
   */
  private void Supprimer(final String code,final String commidyID,final String releve) {
    //-------------- Un volley -------------------



    StringRequest strReq = new StringRequest(Request.Method.POST,
            maConfig.URL_FOR_SUPP, new Response.Listener<String>() {

      @Override
      public void onResponse(String s) {




        try {


          JSONArray jsonArray = new JSONArray(s);

          if (jsonArray.length()==0)
          {
            Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
          } else {
            JSONObject c = jsonArray.getJSONObject(0);

            if (c.getString("ch1").equalsIgnoreCase("SUCCESS"))
            {
              Toast.makeText(context, R.string.requete_sucess, Toast.LENGTH_LONG).show();
              new DataRetriever(context).retrieve(myListView);
            }
          }


        } catch (JSONException e) {
          e.printStackTrace();


        }

      }

    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError volleyError) {


        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();

      }

    }) {
      @Override
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();

        // The key here is collId with a lower-case d, while the edit methods send collID. The two
        // are different strings, and each is sent exactly as written.
        params.put("collId", code);
        params.put("type", "A");
        params.put("idCommodity", commidyID+"::"+releve);



        return params;


      }


    };

    //--------- important-------------------------
    int socketTimeout = maConfig.MY_SOCKET_TIMEOUT_MS;
    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
            0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    strReq.setRetryPolicy(policy);


    // Tagged supprimer, apart from the modifier tag used by edits.
    AppSingleton.getInstance(context).addToRequestQueue(strReq,"supprimer");

  }

  ////------- spinner------------------

  private class BackTaskProduit extends AsyncTask<Void, Void, Void> {

    /**
     * Labels built in doInBackground. They are copied into the shared maConfig.listItemsProduit
     * only in onPostExecute, so the shared list and adapter1 change only on the main thread.
     */
    private final ArrayList<String> loadedProduits = new ArrayList<String>();
    /**
     * Set only when the HTTP call throws IOException. onPostExecute then reports the failure and
     * empties the shared list.
     */
    private boolean loadFailed;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }



    /**
     * Runs on a worker thread. It sends a POST with no body to URL_PRODUITPINNER using a new
     * DefaultHttpClient, reads the whole response as UTF-8 when the status is 200, and parses it
     * as a JSON array of products. It touches no views; results collect in loadedProduits.
     */
    @Override
    protected Void doInBackground(Void... params) {

      String jsonStr_mlProduit="";
      HttpResponse response;


      // A new client for each run. The finally block below shuts down its connection manager
      // whether the request succeeded or threw.
      HttpClient myClient = new DefaultHttpClient();
      try {
        // The request carries no parameters, so the product list does not depend on anything the
        // user chose.
        HttpPost myConnection = new HttpPost(maConfig.URL_PRODUITPINNER);
        response = myClient.execute(myConnection);
        // Stored in the shared maConfig.STATUT rather than a local because onPostExecute
        // reads it later. An IOException leaves it at whatever the previous request set.
        maConfig.STATUT=response.getStatusLine().getStatusCode();

        // Only a 200 response body is read. For any other status the body is left unread and the
        // client is shut down in the finally block.
        if ( maConfig.STATUT == 200)
        {

          InputStream jsonStream = response.getEntity().getContent();
          try {
            // Lines are joined without separators. This cannot damage valid JSON, because JSON
            // strings cannot contain raw line breaks, so the removed breaks were whitespace
            // between tokens.
            BufferedReader reader = new BufferedReader(new InputStreamReader(jsonStream, "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
              jsonStr_mlProduit   += line;
            }
          } finally {
            // Closing the stream in finally releases it even when reading fails midway; the
            // IOException then reaches the outer catch.
            jsonStream.close();
          }
        }
        else if ( maConfig.STATUT != 500 &&  maConfig.STATUT != 503)
        {
          final  int statutcode = maConfig.STATUT;
        }

      } catch (IOException e1) {
        e1.printStackTrace();
        loadFailed = true;
      } finally {
        myClient.getConnectionManager().shutdown();
      }

      try {
        // For a non-200 status or a failed request, jsonStr_mlProduit is still the empty string.
        // new JSONArray on it throws JSONException, so that path ends in the catch below with
        // loadedProduits left empty.
        JSONArray jsonObj = new JSONArray(jsonStr_mlProduit);
        if (jsonObj.length()==0 || maConfig.STATUT != 200)
        {


        } else {

          // Items are appended in the server's order, so after the placeholder the spinner shows
          // products in that order.
          for (int i = 0; i < jsonObj.length(); i++) {
            JSONObject jsonval = jsonObj.getJSONObject(i);

            // Each label is ch1, one space, then ch2 for a French locale or ch3 otherwise. The
            // spinner listener later keeps the text before the first space as the product key, so
            // a ch1 that contains a space would be cut short. For ch1 A12 and ch2 label, the entry
            // is "A12 label" and the key is A12.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr"))
            {

                loadedProduits.add(jsonval.getString("ch1")+" "+jsonval.get("ch2"));
            }
            else
            {

                loadedProduits.add(jsonval.getString("ch1")+" "+jsonval.get("ch3"));
            }


          }
        }

      } catch (JSONException e) {
        e.printStackTrace();
      }



      return null;
    }

    /**
     * Runs on the main thread after doInBackground. Loaded items are appended after the
     * placeholder the dialog put at position 0. adapter1 is the adapter assigned by the most
     * recent detail dialog, which is the one that started this task only if no other dialog opened
     * in between.
     */
    @Override
    protected void onPostExecute(Void result) {

      maConfig.listItemsProduit.addAll(loadedProduits);
      // Notifying right after addAll shows the new items. On failure the list is cleared and
      // notified again below.
      adapter1.notifyDataSetChanged();

      // A failed connection is reported and empties the list, so the next dialog loads it again.
      // Otherwise only 500, 503 and 504 are reported. Any other outcome, such as a 404 or a failed
      // connection, resets STATUT to 200.
      if (loadFailed) {
        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
        maConfig.listItemsProduit.clear();
        adapter1.notifyDataSetChanged();
        maConfig.STATUT = 200;
      } else if ( maConfig.STATUT == 500 ||  maConfig.STATUT == 504 ||  maConfig.STATUT == 503) {
        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();

      }
      else {
         maConfig.STATUT = 200;
      }

    }

  }

  /**
   * Fallback source for the second spinner when the local PRODUIT table has no rows. It sends
   * natProd set to etProduit to URL_PRODUITPINNER1 and appends each returned product to
   * maConfig.listItemsProduit1. The caller has already cleared that list and put the placeholder
   * at position 0, so results follow it; this method never clears the list itself.
   */
  private void chargerProduit1() {
    //-------------- Un volley -------------------



    StringRequest strReq = new StringRequest(Request.Method.POST,
            maConfig.URL_PRODUITPINNER1, new Response.Listener<String>() {

      @Override
      public void onResponse(String s) {




        try {


          JSONArray jsonArray = new JSONArray(s);

          // An empty array leaves only the placeholder in the second list and clears the chosen
          // product id, so an edit sent now carries an empty id_produit.
          if (jsonArray.length()==0)
          {

            etProduit1 = "";

          } else {

            for (int i = 0; i < jsonArray.length(); i++) {
              JSONObject jsonval = jsonArray.getJSONObject(i);

              if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr"))
              {

                  // Entries join ch1 and the label with two spaces, while PRODUIT rows use one.
                  // The second spinner's listener splits on single spaces and keeps only the first
                  // token, so both forms yield ch1: "B7  name" still gives B7.
                  maConfig.listItemsProduit1.add(jsonval.getString("ch1") + "  " + jsonval.get("ch2"));
              }
              else
              {

                  maConfig.listItemsProduit1.add(jsonval.getString("ch1") + "  " + jsonval.get("ch3"));
              }


            }
            // Needed because the list changed after adapter11 was bound. adapter11 is assigned
            // when a detail dialog is built, and chargerProduit1 is only called from spinner listeners
            // inside those dialogs.
            adapter11.notifyDataSetChanged();
          }


        } catch (JSONException e) {
          e.printStackTrace();

        }

      }

    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError volleyError) {


        // A size of 1 means only the placeholder is listed and the user has nothing to pick, so
        // the error is shown and any earlier etProduit1 is dropped. When entries are already
        // listed, the failure is silent.
        if ( maConfig.listItemsProduit1.size() == 1) {
          Toast.makeText(context, R.string.error_produit, Toast.LENGTH_LONG).show();
          etProduit1 = "";
        }

      }

    }) {
      @Override
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();

        // Volley calls getParams when it builds the body, after chargerProduit1 returns. By then
        // etProduit holds the first token of the first spinner's choice, because the listener sets
        // it before calling.
        params.put("natProd", etProduit);





        return params;


      }


    };

    //--------- important-------------------------
    int socketTimeout = maConfig.MY_SOCKET_TIMEOUT_MS;
    // Same single-attempt timeout policy as the edit requests.
    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
            0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    strReq.setRetryPolicy(policy);


    AppSingleton.getInstance(context).addToRequestQueue(strReq,"register");

  }


  /**
   * Downloads the collection records and rebuilds the list adapter from them. A new instance is
   * made for the first load and for each refresh after an edit or delete. Apart from the adapter
   * it last built, it keeps nothing between calls.
   */
  public class DataRetriever {

    private final Context c;
    /**
     * Read when each DataRetriever is created, so a change to maConfig.URL_FOR_COLLECTE takes
     * effect at the next refresh.
     */
    private final String PHP_MYSQL_SITE_URL = maConfig.URL_FOR_COLLECTE;
    private ListViewAdapter adapter;

    public DataRetriever(final Context c) {
      this.c = c;
    }

    /**
     * Sends an asynchronous GET with AndroidNetworking and returns at once. The callback turns
     * every JSON object into a Teacher using fixed keys, keeps the rows allowed for
     * maConfig.GROUPE and sets a new ListViewAdapter on lv. A failure shows the pas_de_coll dialog
     * instead.
     */
    public void retrieve(final ListView lv) {

      // A new list for each call. The callback fills it, and it becomes the backing list of the
      // new adapter, so adapters from earlier loads keep their own lists.
      final ArrayList<Teacher> teachers = new ArrayList<>();

      // The callback builds dialogs and sets the adapter directly, relying on AndroidNetworking to
      // deliver the parsed JSONArray on the main thread.
      AndroidNetworking.get(PHP_MYSQL_SITE_URL)
          .setPriority(Priority.MEDIUM)
          .build()
          .getAsJSONArray(new JSONArrayRequestListener() {

            @Override
            public void onResponse(final JSONArray response) {
              try {
                // These locals are reused for every row, and each is assigned before it is read in
                // every iteration, so no value carries over from the previous row.
                String code,produit,prix,poids,estima,collecteur,marche,pays,date,codeOper;
                String collecteID,commidyID,appro,unit,contenance,prixsac,prixConsommateur;
                String prixGros,prixGrosvente,prixProducteur;
                String prixRegroupement,prixDemisgros,prixGrosachat,paysid,valide,photo,rejet;
                String devise;
                String releve;
                // GROUPE chooses the filter. SUT keeps every row. ADM keeps rows whose paysid
                // equals maConfig.NAT, ignoring case. Any other group keeps rows whose codeOper is
                // in maConfig.COLLECTEURS or equals maConfig.CODEENQUE. The key mapping is
                // repeated in all three loops, so changing a key means editing it three times.
                if (maConfig.GROUPE.equalsIgnoreCase("SUT")) {
                  for (int i = 0; i < response.length(); i++) {
                    final JSONObject jsonval = response.getJSONObject(i);

                    // getString throws JSONException for a missing key. That abandons the whole
                    // response and lands in the catch below, so one incomplete row leaves the list
                    // as it was.
                    code = jsonval.getString("ch1");
                    // The product label comes from ch2 for a French locale and from ch26
                    // otherwise. No other field depends on the locale.
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                      produit = jsonval.getString("ch2");
                    } else {
                      produit = jsonval.getString("ch26");
                    }
                    prix = jsonval.getString("ch3");
                    poids = jsonval.getString("ch4");
                    // A weight of -1, ignoring surrounding spaces, becomes an empty string, so
                    // rows show a blank weight instead of -1. Any other value is kept exactly as
                    // sent.
                    if (poids.trim().equalsIgnoreCase("-1")) {
                      poids = "";
                    }
                    estima = jsonval.getString("ch5");
                    collecteur = jsonval.getString("ch6");
                    marche = jsonval.getString("ch7");
                    pays = jsonval.getString("ch8");
                    date = jsonval.getString("ch9");
                    codeOper = jsonval.getString("ch10");

                    collecteID = jsonval.getString("ch11");
                    commidyID = jsonval.getString("ch12");
                    appro = jsonval.getString("ch13");
                    unit = jsonval.getString("ch14");
                    contenance = jsonval.getString("ch15");
                    prixsac = jsonval.getString("ch16");
                    prixConsommateur = jsonval.getString("ch17");

                    prixGros = jsonval.getString("ch18");
                    prixGrosvente = jsonval.getString("ch19");
                    prixProducteur = jsonval.getString("ch20");
                    prixRegroupement = jsonval.getString("ch21");
                    prixDemisgros = jsonval.getString("ch22");
                    prixGrosachat = jsonval.getString("ch23");
                    paysid = jsonval.getString("ch24");
                    valide = jsonval.getString("ch25");
                    // ch27 holds the photo as Base64 text. The adapter decodes it when binding,
                    // and an empty string means no photo.
                    photo = jsonval.getString("ch27");
                    // valide (ch25) and rejet (ch30) mark the unset state with a single space; the
                    // adapter and dialogs compare them with a one-space string.
                    rejet = jsonval.getString("ch30");
                    devise = jsonval.getString("ch37");
                    // releve is later joined to the commodity id after a double colon by the edit
                    // and delete requests.
                    releve= jsonval.getString("ch38");




                    Teacher t = new Teacher();

                    t.setCode(code);
                    t.setProduit(produit);
                    t.setPrix(prix);
                    t.setPoids(poids);
                    t.setEstima(estima);
                    t.setCollecteur(collecteur);
                    t.setMarche(marche);
                    t.setPays(pays);
                    t.setDate(date);
                    t.setCodeOper(codeOper);
                    t.setCollecteID(collecteID);
                    t.setCommidyID(commidyID);
                    t.setAppro(appro);
                    t.setUnit(unit);
                    t.setContenance(contenance);
                    t.setPrixsac(prixsac);
                    t.setPrixConsommateur(prixConsommateur);
                    t.setPrixGros(prixGros);
                    t.setPrixGrosvente(prixGrosvente);
                    t.setPrixProducteur(prixProducteur);
                    t.setPrixRegroupement(prixRegroupement);
                    t.setPrixDemisgros(prixDemisgros);
                    t.setPrixGrosachat(prixGrosachat);
                    t.setPaysid(paysid);

                    t.setValide(valide);
                    t.setPhoto(photo);
                    t.setRejet(rejet);
                    t.setDevise(devise);
                    t.setReleve(releve);



                    // Added without a filter: the SUT group sees every record the server returned.
                    teachers.add(t);


                  }

                } else if(maConfig.GROUPE.equalsIgnoreCase("ADM")) {

                  // Same field extraction as the SUT loop; only the test before adding differs.
                  for (int i = 0; i < response.length(); i++) {
                    final JSONObject jsonval = response.getJSONObject(i);

                    code = jsonval.getString("ch1");
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                      produit = jsonval.getString("ch2");
                    } else {
                      produit = jsonval.getString("ch26");
                    }
                    prix = jsonval.getString("ch3");
                    poids = jsonval.getString("ch4");
                    if (poids.trim().equalsIgnoreCase("-1")) {
                      poids = "";
                    }
                    estima = jsonval.getString("ch5");
                    collecteur = jsonval.getString("ch6");
                    marche = jsonval.getString("ch7");
                    pays = jsonval.getString("ch8");
                    date = jsonval.getString("ch9");
                    codeOper = jsonval.getString("ch10");

                    collecteID = jsonval.getString("ch11");
                    commidyID = jsonval.getString("ch12");
                    appro = jsonval.getString("ch13");
                    unit = jsonval.getString("ch14");
                    contenance = jsonval.getString("ch15");
                    prixsac = jsonval.getString("ch16");
                    prixConsommateur = jsonval.getString("ch17");

                    prixGros = jsonval.getString("ch18");
                    prixGrosvente = jsonval.getString("ch19");
                    prixProducteur = jsonval.getString("ch20");
                    prixRegroupement = jsonval.getString("ch21");
                    prixDemisgros = jsonval.getString("ch22");
                    prixGrosachat = jsonval.getString("ch23");
                    paysid = jsonval.getString("ch24");
                    valide = jsonval.getString("ch25");
                    photo = jsonval.getString("ch27");
                    rejet = jsonval.getString("ch30");
                    devise = jsonval.getString("ch37");
                    releve= jsonval.getString("ch38");

                    Teacher t = new Teacher();

                    t.setCode(code);
                    t.setProduit(produit);
                    t.setPrix(prix);
                    t.setPoids(poids);
                    t.setEstima(estima);
                    t.setCollecteur(collecteur);
                    t.setMarche(marche);
                    t.setPays(pays);
                    t.setDate(date);
                    t.setCodeOper(codeOper);
                    t.setCollecteID(collecteID);
                    t.setCommidyID(commidyID);
                    t.setAppro(appro);
                    t.setUnit(unit);
                    t.setContenance(contenance);
                    t.setPrixsac(prixsac);
                    t.setPrixConsommateur(prixConsommateur);
                    t.setPrixGros(prixGros);
                    t.setPrixGrosvente(prixGrosvente);
                    t.setPrixProducteur(prixProducteur);
                    t.setPrixRegroupement(prixRegroupement);
                    t.setPrixDemisgros(prixDemisgros);
                    t.setPrixGrosachat(prixGrosachat);
                    t.setPaysid(paysid);
                    t.setValide(valide);
                    t.setPhoto(photo);
                    t.setRejet(rejet);

                    t.setDevise(devise);
                    t.setReleve(releve);

                    // Only rows whose paysid equals maConfig.NAT, ignoring case, are kept. A row
                    // with a different or empty paysid is parsed and then dropped.
                    if (maConfig.NAT.equalsIgnoreCase(paysid)) {

                      teachers.add(t);

                    }
                  }
                } else {

                  // Loop for every group other than SUT and ADM, again with the same extraction.
                  for (int i = 0; i < response.length(); i++) {
                    final JSONObject jsonval = response.getJSONObject(i);

                    code = jsonval.getString("ch1");
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                      produit = jsonval.getString("ch2");
                    } else {
                      produit = jsonval.getString("ch26");
                    }
                    prix = jsonval.getString("ch3");
                    poids = jsonval.getString("ch4");
                    if (poids.trim().equalsIgnoreCase("-1")) {
                      poids = "";
                    }
                    estima = jsonval.getString("ch5");
                    collecteur = jsonval.getString("ch6");
                    marche = jsonval.getString("ch7");
                    pays = jsonval.getString("ch8");
                    date = jsonval.getString("ch9");
                    codeOper = jsonval.getString("ch10");

                    collecteID = jsonval.getString("ch11");
                    commidyID = jsonval.getString("ch12");
                    appro = jsonval.getString("ch13");
                    unit = jsonval.getString("ch14");
                    contenance = jsonval.getString("ch15");
                    prixsac = jsonval.getString("ch16");
                    prixConsommateur = jsonval.getString("ch17");

                    prixGros = jsonval.getString("ch18");
                    prixGrosvente = jsonval.getString("ch19");
                    prixProducteur = jsonval.getString("ch20");
                    prixRegroupement = jsonval.getString("ch21");
                    prixDemisgros = jsonval.getString("ch22");
                    prixGrosachat = jsonval.getString("ch23");
                    paysid = jsonval.getString("ch24");
                    valide = jsonval.getString("ch25");
                    photo = jsonval.getString("ch27");
                    rejet = jsonval.getString("ch30");
                    devise = jsonval.getString("ch37");
                    releve= jsonval.getString("ch38");


                    Teacher t = new Teacher();

                    t.setCode(code);
                    t.setProduit(produit);
                    t.setPrix(prix);
                    t.setPoids(poids);
                    t.setEstima(estima);
                    t.setCollecteur(collecteur);
                    t.setMarche(marche);
                    t.setPays(pays);
                    t.setDate(date);
                    t.setCodeOper(codeOper);
                    t.setCollecteID(collecteID);
                    t.setCommidyID(commidyID);
                    t.setAppro(appro);
                    t.setUnit(unit);
                    t.setContenance(contenance);
                    t.setPrixsac(prixsac);
                    t.setPrixConsommateur(prixConsommateur);
                    t.setPrixGros(prixGros);
                    t.setPrixGrosvente(prixGrosvente);
                    t.setPrixProducteur(prixProducteur);
                    t.setPrixRegroupement(prixRegroupement);
                    t.setPrixDemisgros(prixDemisgros);
                    t.setPrixGrosachat(prixGrosachat);
                    t.setPaysid(paysid);
                    t.setValide(valide);
                    t.setPhoto(photo);
                    t.setRejet(rejet);

                    t.setDevise(devise);
                    t.setReleve(releve);

                    // The CODEENQUE test ignores case; the COLLECTEURS test uses that object's own
                    // contains. A row passing either test is kept.
                    if (maConfig.COLLECTEURS.contains(codeOper) || maConfig.CODEENQUE.equalsIgnoreCase(codeOper)) {

                      teachers.add(t);

                    }


                  }
                }
                // When no row is kept, the pas_de_coll dialog is shown, but execution continues
                // and sets an adapter over the empty list. That clears any rows left from an
                // earlier load.
                if(teachers.isEmpty())
                {
                  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                  alertDialogBuilder.setTitle(R.string.info);
                  alertDialogBuilder
                          .setMessage(R.string.pas_de_coll);

                  // The OK handler is empty, because AlertDialog closes itself after any button
                  // press.
                  alertDialogBuilder.setPositiveButton("OK",
                          new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {



                            }
                          });


                  // create alert dialog
                  AlertDialog alertDialog = alertDialogBuilder.show();
                  alertDialog.setIcon(R.drawable.ic_warning_black_24dp);
                }
                // connect teachers and the list view via
                // the ListViewAdapter
                adapter = new ListViewAdapter(c, teachers);
                // Setting a new adapter instead of updating the old one restarts the list, so
                // after each refresh it shows from the first row again.
                lv.setAdapter(adapter);



              } catch (final JSONException e) {

                // A JSONException, from an element that is not an object or from a missing key,
                // shows the same dialog but leaves lv alone. The previous rows stay on screen.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle(R.string.info);
                alertDialogBuilder
                        .setMessage(R.string.pas_de_coll);

                alertDialogBuilder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog,int id) {



                          }
                        });


                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.show();
                alertDialog.setIcon(R.drawable.ic_warning_black_24dp);

              }


            }





            @Override
            public void onError(ANError anError) {
              // Network and HTTP failures land here. The user sees the pas_de_coll message, the
              // same one shown for an empty result, and the list keeps its current adapter.
              anError.printStackTrace();


              AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
              alertDialogBuilder.setTitle(R.string.info);
              alertDialogBuilder
                      .setMessage(R.string.pas_de_coll);

              alertDialogBuilder.setPositiveButton("OK",
                      new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {



                        }
                      });


              // create alert dialog
              AlertDialog alertDialog = alertDialogBuilder.show();
              alertDialog.setIcon(R.drawable.ic_warning_black_24dp);
            }

          });


    }


  }

  /**
   * Plain holder for one collection record. DataRetriever fills it through the setters, and the
   * adapter and dialogs read it through the getters. Values are stored exactly as received, with
   * no parsing or checks, so prices stay strings and are only formatted when shown.
   */
  class Teacher {



    /**
     * The fields mix capitalised and lower-case names. Every access in the shown code goes through
     * the getters and setters below.
     */
    String Code,Produit,Date,pays,collecteur;
    String prix,poids,estima;
    String collecteID,commidyID,CodeOper;
    String appro,unit,contenance,valide,prixsac;
    /**
     * releve is public while the other fields are package-private, yet the code reads and writes
     * it only through getReleve and setReleve.
     */
    public String releve;
    String prixConsommateur,prixGros,prixGrosvente,prixProducteur,prixRegroupement, prixDemisgros,prixGrosachat,paysid,photo,rejet,devise;
    String Marche;



    public String getCode() {
      return Code;
    }

    public void setCode(String code) {
      this.Code = code;
    }

    public String getMarche() {
      return Marche;
    }

    public void setMarche(String marche) {
      this.Marche = marche;
    }
    public String getProduit() {
      return Produit;
    }

    public void setProduit(String produit) {
      this.Produit = produit;
    }

    public String getDate() {
      return Date;
    }

    public void setDate(String date) {
      this.Date = date;
    }

    public String getPays() {
      return pays;
    }

    public void setPays(String p) {
      this.pays = p;
    }
    public String getCollecteur() {
      return collecteur;
    }

    public void setCollecteur(String c) {
      this.collecteur = c;
    }
    public String getPrix() {
      return prix;
    }

    public void setPrix(String p) {
      this.prix = p;
    }
    public String getEstima() {
      return estima;
    }

    public void setEstima(String p) {
      this.estima = p;
    }
    public String getPoids() {
      return poids;
    }

    public void setPoids(String c) {
      this.poids = c;
    }
    public String  getAppro() {
      return appro;
    }
    public void setAppro(String c) {
      this.appro = c;
    }

    public String getCollecteID() {
      return collecteID;
    }

    public void setCollecteID(String collecteID) {
      this.collecteID = collecteID;
    }

    public String getCommidyID() {
      return commidyID;
    }

    public void setCommidyID(String commidyID) {
      this.commidyID = commidyID;
    }
    public String getCodeOper() {
      return CodeOper;
    }


    /**
     * No this. is needed, because the parameter codeOper differs in case from the field CodeOper.
     */
    public void setCodeOper(String codeOper) {
      CodeOper = codeOper;
    }


    public String getUnit() {
      return unit;
    }

    public void setUnit(String unit) {
      this.unit = unit;
    }


    public String getContenance() {
      return contenance;
    }

    public void setContenance(String contenance) {
      this.contenance = contenance;
    }
    public String getValide() {
      return valide;
    }

    public void setValide(String valide) {
      this.valide = valide;
    }

    public String getPrixsac() {
      return prixsac;
    }

    public void setPrixsac(String prixsac) {
      this.prixsac = prixsac;
    }

    public String getPrixConsommateur() {
      return prixConsommateur;
    }

    public void setPrixConsommateur(String prixConsommateur) {
      this.prixConsommateur = prixConsommateur;
    }

    public String getPrixGros() {
      return prixGros;
    }

    public void setPrixGros(String prixGros) {
      this.prixGros = prixGros;
    }
    public String getPrixGrosvente() {
      return prixGrosvente;
    }

    /**
     * The parameter is named prixGros but sets prixGrosvente; the prixGros field changes only
     * through setPrixGros.
     */
    public void setPrixGrosvente(String prixGros) {
      this.prixGrosvente = prixGros;
    }

    public String getPrixProducteur() {
      return prixProducteur;
    }

    public void setPrixProducteur(String prixProducteur) {
      this.prixProducteur = prixProducteur;
    }
    public String getPrixRegroupement() {
      return prixRegroupement;
    }

    public void setPrixRegroupement(String prixRegroupement) {
      this.prixRegroupement = prixRegroupement;
    }

    public String getPrixDemisgros() {
      return prixDemisgros;
    }

    public void setPrixDemisgros(String prixDemisgros) {
      this.prixDemisgros = prixDemisgros;
    }
    public String getPrixGrosachat() {
      return prixGrosachat;
    }

    public void setPrixGrosachat(String prixGrosachat) {
      this.prixGrosachat = prixGrosachat;
    }


    public String getPaysid() {
      return paysid;
    }

    public void setPaysid(String paysid) {
      this.paysid = paysid;
    }
    public String getPhoto() {
      return photo;
    }

    public void setPhoto(String photo) {
      this.photo = photo;
    }

    public String getRejet() {
      return rejet;
    }

    public void setRejet(String rejet) {
      this.rejet = rejet;
    }


    public String getDevise() {
      return devise;
    }

    public void setDevise(String devise) {
      this.devise = devise;
    }

    public String getReleve() {
      return releve;
    }

    public void setReleve(String releve) {
      this.releve = releve;
    }
  }

  //---------------ADAPTER POUR LISTVIEW-------------------------------------------------------------------------------------------
  public class ListViewAdapter extends BaseAdapter {

    Context c;
    /**
     * The list DataRetriever hands over. It is not copied and not changed after the adapter is
     * built, so the count and positions stay fixed for the adapter's life.
     */
    ArrayList<Teacher> teachers;

    /**
     * c is used to inflate rows; dialogs opened from a row use the fragment's context field
     * instead.
     */
    public ListViewAdapter(final Context c, final ArrayList<Teacher> teachers) {

      this.c = c;
      this.teachers = teachers;

    }

    @Override
    public int getCount() {

      return teachers.size();

    }

    @Override
    public Object getItem(final int pos) {

      return teachers.get(pos);

    }

    /**
     * The position doubles as the id, so ids are not stable across loads; each refresh builds a
     * new adapter anyway.
     */
    @Override
    public long getItemId(final int pos) {

      return pos;

    }

    /**
     * Binds one record to a row and attaches its listeners. ListView hands back recycled rows in
     * view, so every visibility and text here is set on every path. A reused row therefore never
     * keeps a previous record's icons, prices or labels.
     */
    @Override
    public View getView(final int pos, final View view, final ViewGroup viewGroup) {
      //----------layout inflater ------------
      View v = view;

      // A row is inflated only when no recycled view is offered. The false argument leaves adding
      // the row to the ListView itself.
      if (v == null) {

        v = LayoutInflater.from(c).inflate(R.layout.row_model, viewGroup, false);

      }
LinearLayout lin = (LinearLayout) v.findViewById(R.id.lineardate);
      lin.setVisibility(LinearLayout.VISIBLE);
      //---------LinearLayout declration----------
      LinearLayout lin1 = (LinearLayout) v.findViewById(R.id.linearNouvo1);
      LinearLayout lin2 = (LinearLayout) v.findViewById(R.id.linearNouvo2);
      LinearLayout lin3 = (LinearLayout) v.findViewById(R.id.linearNouvo3);

      lin1.setVisibility(LinearLayout.VISIBLE);
      lin2.setVisibility(LinearLayout.VISIBLE);
      lin3.setVisibility(LinearLayout.VISIBLE);
      //----------textView par default------
      TextView nameTxt = (TextView) v.findViewById(R.id.nameTextView);
      nameTxt.setTextColor(getResources().getColor(R.color.IndianRed));
      TextView descTxt = (TextView) v.findViewById(R.id.descriptionTextView);
      TextView descTxt1 = (TextView) v.findViewById(R.id.descriptionTextView1);
      TextView descTxt2 = (TextView) v.findViewById(R.id.descriptionTextView2);
      TextView descTxt3 = (TextView) v.findViewById(R.id.descriptionTextView3);
      TextView descTxtNouvo1 = (TextView) v.findViewById(R.id.descriptionTextView2Nouvo1);
      TextView descTxtNouvo2 = (TextView) v.findViewById(R.id.descriptionTextView2Nouvo2);
      TextView descTxtNouvo3 = (TextView) v.findViewById(R.id.descriptionTextView2Nouvo3);


      //----------image par default--------
      ImageView img = (ImageView) v.findViewById(R.id.teacherImageView);
      ImageView img1 = (ImageView) v.findViewById(R.id.teacherImageView2);


      TextView text1 = (TextView) v.findViewById(R.id.text1coll);


      TextView text2 = (TextView) v.findViewById(R.id.text2coll);
      TextView text3 = (TextView) v.findViewById(R.id.text3coll);
      TextView text4 = (TextView) v.findViewById(R.id.text4coll);
      TextView text5 = (TextView) v.findViewById(R.id.text5coll);
      TextView textNouvo1 = (TextView) v.findViewById(R.id.text4collNouvo1);
      TextView textNouvo2 = (TextView) v.findViewById(R.id.text4collNouvo2);
      TextView textNouvo3 = (TextView) v.findViewById(R.id.text4collNouvo3);

      //----------------Agrement declaration------------------------
      final Teacher teacheraccnt = (Teacher) this.getItem(pos);
      // These five fields use the same TextViews for every paysid; only the three Nouvo rows below
      // depend on paysid.
      nameTxt.setText(teacheraccnt.getPays());
      descTxt.setText(teacheraccnt.getMarche());
      descTxt1.setText(teacheraccnt.getProduit());
      descTxt2.setText(teacheraccnt.getCollecteur());
      descTxt3.setText(teacheraccnt.getDate());
      // Labels are set again on every bind because a recycled row may last have shown a record
      // from another branch.
      text1.setText(getString(R.string.pays) + " : ");

      text2.setText(getString(R.string.march));
      text3.setText(getString(R.string.produit) + " : ");
      text4.setText(getString(R.string.enquetteur) + " : ");
      text5.setText(getString(R.string.date_coll) + " : ");



      // ML and SN rows show the consumer and producer prices followed by ,00 and the devise. A
      // consumer price 1500 with devise X shows "1500,00 X". The text is only joined, so a value
      // that already has decimals still gets ,00 added.
      if (teacheraccnt.getPaysid().equalsIgnoreCase("ML"))
      {

        descTxtNouvo1.setText(teacheraccnt.getPrixConsommateur()+",00"+" "+teacheraccnt.getDevise());
        descTxtNouvo2.setText(teacheraccnt.getPrixProducteur()+",00"+" "+teacheraccnt.getDevise());
        descTxtNouvo3.setText(teacheraccnt.getUnit());

        textNouvo1.setText( getString(R.string.prix_au_consommateur) + " : ");
        textNouvo2.setText(getString(R.string.prix_au_producteur) + " : ");
        textNouvo3.setText(getString(R.string.unit)+ " : ");

      }
      else if (teacheraccnt.getPaysid().equalsIgnoreCase("SN"))
      {

        descTxtNouvo1.setText(teacheraccnt.getPrixConsommateur()+",00"+" "+teacheraccnt.getDevise());
        descTxtNouvo2.setText(teacheraccnt.getPrixProducteur()+",00"+" "+teacheraccnt.getDevise());
        descTxtNouvo3.setText(teacheraccnt.getUnit());

        textNouvo1.setText( getString(R.string.prix_au_consommateur) + " : ");
        textNouvo2.setText(getString(R.string.prix_au_producteur) + " : ");
        textNouvo3.setText(getString(R.string.unit)+ " : ");

      }
      else if (teacheraccnt.getPaysid().equalsIgnoreCase("NE"))
      {

        // NE rows show both prices as sent, without the ,00 suffix or devise that the other
        // branches add.
        descTxtNouvo1.setText(teacheraccnt.getPrixConsommateur());
        descTxtNouvo2.setText(teacheraccnt.getPrixProducteur());
        descTxtNouvo3.setText(teacheraccnt.getUnit());

        textNouvo1.setText( getString(R.string.prix_au_consommateur) + " : ");
        textNouvo2.setText(getString(R.string.prix_au_producteur) + " : ");
        textNouvo3.setText(getString(R.string.unit)+ " : ");

      }
      else if (teacheraccnt.getPaysid().equalsIgnoreCase("MR"))
      {

        // MR rows show prixGros and prixDemisgros. The first label is used without the " : " that
        // the other labels get.
        descTxtNouvo1.setText(teacheraccnt.getPrixGros()+",00"+" "+teacheraccnt.getDevise());
        descTxtNouvo2.setText(teacheraccnt.getPrixDemisgros()+",00"+" "+teacheraccnt.getDevise());
        descTxtNouvo3.setText(teacheraccnt.getUnit());

        textNouvo1.setText(getString(R.string.prix_gros_));
        textNouvo2.setText(getString(R.string.prix_de_demi_gros) + " : ");
        textNouvo3.setText(getString(R.string.unit) + " : ");

      }
      else
      {

        // Any other paysid, empty included, shows the generic price with ,00 and devise, plus the
        // weight. The weight is blank when the server sent -1.
        descTxtNouvo1.setText(teacheraccnt.getPrix()+",00"+" "+teacheraccnt.getDevise());
        descTxtNouvo2.setText(teacheraccnt.getPoids());
        descTxtNouvo3.setText(teacheraccnt.getUnit());

        textNouvo1.setText(getString(R.string.prix) + " : ");
        textNouvo2.setText(getString(R.string.poids)+ " : ");
        textNouvo3.setText(getString(R.string.unit) + " : ");

      }

      // A valide of exactly one space marks an unvalidated record and hides the status icon. Any
      // other value, including the empty string, shows the done icon.
      if (teacheraccnt.getValide().equalsIgnoreCase(" ")) {
        img.setImageResource(R.drawable.iconempty3);
        img.setVisibility(img.GONE);
      } else {
        img.setImageResource(R.drawable.ic_done_black_24dp);
        img.setVisibility(img.VISIBLE);
      }
      // Checked after valide so that a rejected record shows the cancel icon even if it also has a
      // valide value. Any rejet other than a single space, the empty string included, counts as
      // rejected here.
      if (!teacheraccnt.getRejet().equalsIgnoreCase(" ")) {
        img.setImageResource(R.drawable.ic_cancel_black_24dp);
        img.setVisibility(img.VISIBLE);
      }
      // With no photo the thumbnail is hidden; otherwise it is decoded from Base64 on every bind.
      // Text that is not valid Base64 makes Base64.decode throw IllegalArgumentException. Bytes
      // that are not an image make decodeByteArray return null, which leaves the thumbnail blank.
      if (teacheraccnt.getPhoto().isEmpty() || teacheraccnt.getPhoto().length()<=0) {
        img1.setImageResource(R.drawable.aucunphoto);
        img1.setVisibility(img1.GONE);
      } else {


        byte[] bytes = Base64.decode(teacheraccnt.getPhoto(), Base64.DEFAULT);
        img1.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        img1.setVisibility(img1.VISIBLE);


      }

      // Opens the full photo in a dialog. The thumbnail is hidden when there is no photo, so the
      // empty test inside is a second guard, and the photo is decoded again for the larger view.
      img1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {



          // The builder and layout are created on each tap, so every tap shows a new dialog with
          // its own ImageView.
          AlertDialog.Builder alert = new AlertDialog.Builder(context);
          LayoutInflater inflater = (LayoutInflater) context
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          final View alertLayout = inflater.inflate(R.layout.alerte_dialog_images, null);
          ImageView imgdetail = (ImageView)alertLayout.findViewById(R.id.imgdetail);


          if (teacheraccnt.getPhoto().isEmpty() || teacheraccnt.getPhoto().length()<=0) {


          } else {


            byte[] bytes = Base64.decode(teacheraccnt.getPhoto(), Base64.DEFAULT);
            imgdetail.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));


            alert.setView(alertLayout);
            alert.setTitle("");
            alert.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog,int id) {



                      }
                    });
            AlertDialog dialog = alert.create();
            dialog.show();
          }
        }
      });

      //---------------Long clique sur une ligne------------
      v.setOnLongClickListener(new View.OnLongClickListener() {
        // Deletion is offered only to the operator who made the record, matched against CODEENQUE
        // ignoring case, or to the SUT group; everyone else sees autorisationnot. Returning true
        // in both cases consumes the long press, so the row's click handler does not also open the
        // detail dialog.
        @Override
        public boolean onLongClick(View v) {



          if (maConfig.CODEENQUE.equalsIgnoreCase(teacheraccnt.getCodeOper()) || maConfig.GROUPE.equalsIgnoreCase("SUT")) {

            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle(R.string.info);
            alert.setMessage(R.string.supprimer_coll);
            alert.setPositiveButton(R.string.supp,
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog,int id) {

                        // The delete is sent only after the user confirms. The dialog has no
                        // negative button, so back or a tap outside closes it without deleting.
                        Supprimer(teacheraccnt.getCode(), teacheraccnt.getCommidyID(),teacheraccnt.getReleve());


                      }
                    });
            // create alert dialog
            AlertDialog alertDialog = alert.show();
            alertDialog.setIcon(R.drawable.ic_warning_black_24dp);

          } else {

            Toast.makeText(context, R.string.autorisationnot, Toast.LENGTH_LONG).show();


          }
          return true;
        }
      });
      //---------------on itemDetails ------------------
      v.setOnClickListener(new View.OnClickListener() {
        // Opens a detail dialog whose labels, edit form and edit request depend on paysid,
        // compared ignoring case. ML, SN, NE and MR each have a branch, and every other value,
        // empty included, takes the last one. Each branch builds the edit form and starts loading
        // product lists when the detail dialog opens, not when the edit button is pressed.
        @Override
        public void onClick(final View v) {

          if (teacheraccnt.getPaysid().equalsIgnoreCase("ML"))
          {
            // ML detail shows the consumer price and the wholesale purchase price, each followed
            // by ,00 and the devise.
            final String code,marche,pays,date,collecteur,produit,prixConsomma,prixachat,appro;

            // Labels are built when the row is clicked, from the Teacher this row captured. They
            // show values from the last load, not edits posted since.
            code = getString(R.string.code) + " : " + teacheraccnt.getCode();
            marche = getString(R.string.march_) + " : " + teacheraccnt.getMarche();
            pays = getString(R.string.pays) + ": " + teacheraccnt.getPays();
            date = getString(R.string.date_coll) + ": " + teacheraccnt.getDate();
            collecteur = getString(R.string.enquetteur) + "  : " + teacheraccnt.getCollecteur();
            produit = getString(R.string.produit) + " : " + teacheraccnt.getProduit();
            prixConsomma = getString(R.string.prix_au_consommateur) + " : " + teacheraccnt.getPrixConsommateur()+ ",00 " + teacheraccnt.getDevise();
            prixachat = getString(R.string.prix_de_gros_achat) + " : " + teacheraccnt.getPrixGrosachat()+ ",00 " + teacheraccnt.getDevise();
            appro = getString(R.string.etat_appro) + " : " + teacheraccnt.getAppro();


            //--------------alertDialog-----------------------
            AlertDialog.Builder alert = new AlertDialog.Builder(context);


            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // alert_dialog_layout_d is the detail layout in all five branches; only the texts
            // placed into it differ.
            final View alertLayout = inflater.inflate(R.layout.alert_dialog_layout_d, null);



            AlertDialog.Builder alert1 = new AlertDialog.Builder(context);
            LayoutInflater inflater1 = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View alertLayout_ = inflater1.inflate(R.layout.alert_dialog_commentaireval, null);
            final AlertDialog.Builder modificationEvaluation = new AlertDialog.Builder(context);
            //------------modification Layout----------------------------
            LayoutInflater inflater_ = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View alertLayout11 = inflater_.inflate(R.layout.alert_dialog_comment, null);




            final EditText comment1 = (EditText) alertLayout11.findViewById(R.id.comment1);
            final EditText comment = (EditText) alertLayout_.findViewById(R.id.comment);
            Button btnModif = (Button) alertLayout.findViewById(R.id.btnModifjr);





            // The edit button is shown for the record's own operator or the SUT group. Otherwise
            // it keeps whatever visibility alert_dialog_layout_d declares, since the layout is
            // inflated fresh for each dialog.
            if (maConfig.CODEENQUE.equalsIgnoreCase(teacheraccnt.getCodeOper()) || maConfig.GROUPE.equalsIgnoreCase("SUT")) {

              btnModif.setVisibility(Button.VISIBLE);


            }


            if (teacheraccnt.getValide().equalsIgnoreCase(" ") && (maConfig.GROUPE.equalsIgnoreCase("SUT") || maConfig.GROUPE.equalsIgnoreCase("PFOC"))) {


            }




            // A validated record, one whose valide is neither a single space nor empty, cannot be
            // edited. This check runs after the one that may have shown the button, so it hides
            // the button even for the owner or SUT.
            if (!teacheraccnt.getValide().equalsIgnoreCase(" ") && !teacheraccnt.getValide().isEmpty()) {
              btnModif.setVisibility(Button.GONE);
            }
            if (!teacheraccnt.getRejet().equalsIgnoreCase(" ") && !teacheraccnt.getRejet().isEmpty()) {


            }


            //----------textView declaration------------
            TextView txtDaterTitle = (TextView) alertLayout.findViewById(R.id.itemm11);
            TextView txtDaterTitle1 = (TextView) alertLayout.findViewById(R.id.itemm22);
            TextView txtDaterTitle2 = (TextView) alertLayout.findViewById(R.id.itemm33);
            TextView txtDaterTitle3 = (TextView) alertLayout.findViewById(R.id.itemm44);
            TextView txtDaterTitle4 = (TextView) alertLayout.findViewById(R.id.itemm111);
            TextView txtDaterTitle5 = (TextView) alertLayout.findViewById(R.id.itemm222);
            TextView txtDaterTitle6 = (TextView) alertLayout.findViewById(R.id.itemm333);
            TextView txtDaterTitle7 = (TextView) alertLayout.findViewById(R.id.itemm444);
            TextView txtDaterTitle8 = (TextView) alertLayout.findViewById(R.id.itemm555);



            txtDaterTitle.setText(code);
            txtDaterTitle1.setText(marche);
            txtDaterTitle2.setText(pays);
            txtDaterTitle3.setText(date);
            txtDaterTitle4.setText(collecteur);
            txtDaterTitle5.setText(produit);
            txtDaterTitle6.setText(prixConsomma);
            txtDaterTitle7.setText(prixachat);
            txtDaterTitle8.setText(appro);



            //--------------------Call modification layout for detail alerte------------------------

            AlertDialog.Builder modificationAlerte = new AlertDialog.Builder(context);
            LayoutInflater flaterModif = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated before the detail dialog shows, so the spinners below exist and start
            // loading while the user reads the details. The same view is given to the edit dialog
            // later.
            final View modifLayout = flaterModif.inflate(R.layout.alert_dialog_modif_layoutml, null);

            //----------------setting texte to view----------
            TextView itemtvmodif1 =(TextView)modifLayout.findViewById(R.id.itemtvmodif1);
            TextView itemtvmodif2 =(TextView)modifLayout.findViewById(R.id.itemtvmodif2);
            TextView itemtvmodif3 =(TextView)modifLayout.findViewById(R.id.itemtvmodif3);
            // The edit form's header repeats the market, the product label built above and the
            // unit, so the user can see which record is being changed.
            itemtvmodif1.setText(getString(R.string.march)+" "+teacheraccnt.getMarche());
            itemtvmodif2.setText(produit);
            itemtvmodif3.setText(getString(R.string.unit_)+" "+teacheraccnt.getUnit());
            //----------------Editext Declaration and setting------------
            final EditText etmodif1 = (EditText)modifLayout.findViewById(R.id.etpoid1modif);
            // The ML form prefills six fields in this order: producer, consumer, wholesale sale,
            // wholesale purchase, regrouping price and estima. That is the argument order of
            // Modifierml, so reordering the fields means reordering that call too.
            etmodif1.setText(teacheraccnt.getPrixProducteur());

            final EditText etmodif2 = (EditText)modifLayout.findViewById(R.id.etPrixmodif);
            etmodif2.setText(teacheraccnt.getPrixConsommateur());

            final EditText etmodif3 = (EditText)modifLayout.findViewById(R.id.etContenanSacmodif);
            etmodif3.setText(teacheraccnt.getPrixGrosvente());
            final EditText etmodif4 = (EditText)modifLayout.findViewById(R.id.etPrixSacmodif);
            etmodif4.setText(teacheraccnt.getPrixGrosachat());


            final EditText etmodif5 = (EditText)modifLayout.findViewById(R.id.etContenanSac1modif);
            etmodif5.setText(teacheraccnt.getPrixRegroupement());
            final EditText etmodif6 = (EditText)modifLayout.findViewById(R.id.etPrixSac1modif);
            etmodif6.setText(teacheraccnt.getEstima());
            //-----------------Liste deroulant---------------------------
            spinnerProduit = (Spinner) modifLayout.findViewById(R.id.etIdProduitmodif);
            spinnerProduit1 = (Spinner) modifLayout.findViewById(R.id.spinner_Produit11modif);

            // Both adapters wrap the shared maConfig lists directly. Items added to those lists
            // show up after notifyDataSetChanged without new adapters being built.
            adapter1 = new ArrayAdapter<String>(context,R.layout.spinner_produit_layout,R.id.texSpinnerProduit,maConfig.listItemsProduit);
            adapter1.setDropDownViewResource(R.layout.spinner_produit_layout);
            spinnerProduit.setAdapter(adapter1);

            adapter11 = new ArrayAdapter<String>(context,R.layout.spinner_produit_layout1,R.id.texSpinnerProduit1,maConfig.listItemsProduit1);
            adapter11.setDropDownViewResource(R.layout.spinner_produit_layout1);
            spinnerProduit1.setAdapter(adapter11);
            final BackTaskProduit backTaskProduit = new BackTaskProduit();





            // load the products from the server if the list is still empty
            if (maConfig.listItemsProduit.isEmpty())
            {
              // The placeholder is added before the task runs so it stays at position 0, with
              // loaded products appended after it by onPostExecute. The second list is reset to
              // its placeholder too, since no first product is chosen yet. When the first list is
              // already filled, both lists keep what the previous dialog left in them.
              maConfig.listItemsProduit.add(getString(R.string.selectioner));
              maConfig.listItemsProduit1.clear();
              maConfig.listItemsProduit1.add(getString(R.string.selectioner));

              // execute starts the load in the background and returns at once, so the notify calls
              // after it only display the placeholders.
              backTaskProduit.execute();
              adapter1.notifyDataSetChanged();
              adapter11.notifyDataSetChanged();
            }

            //-----------Set produit spinner ------------------------------------

            spinnerProduit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
              // Turns the first spinner's choice into the key etProduit and rebuilds the second
              // list for it. Android also reports the initial selection, so this runs for position
              // 0 once the spinner is laid out. The text before the first space is the key, so
              // "A12 label" gives A12. An entry whose first token equals R.string.select leaves
              // the second list untouched, though etProduit then holds the whole trimmed entry.
              @Override
              public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                etProduit = maConfig.listItemsProduit.get(position).trim();

                String[] str = etProduit.split(" ");
                if (str[0].trim().equalsIgnoreCase(getString(R.string.select).trim())) {



                } else {
                  etProduit = str[0];

                  maConfig.listItemsProduit1.clear();
                  maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                  // Every PRODUIT row is read and filtered in Java. Column 3 is compared with
                  // etProduit exactly, case included, and each match adds columns 1 and 2 joined
                  // by one space.
                  cursor3 = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUIT");
                  // When PRODUIT has rows but none match, the list holds only the placeholder and
                  // the server is not asked. chargerProduit1 is used only when the table is empty.
                  if (cursor3.getCount() > 0) {
                    while (cursor3.moveToNext()) {
                      if (cursor3.getString(3).equals(etProduit)) {

                        maConfig.listItemsProduit1.add(cursor3.getString(1) + " " + cursor3.getString(2));

                      }
                    }
                    adapter11.notifyDataSetChanged();
                  }
                  else
                  {


                    chargerProduit1();

                  }
                  // Closed on both paths, including after chargerProduit1 starts, since the server
                  // call does not use the cursor.
                  cursor3.close();
                }
              }

              @Override
              public void onNothingSelected(AdapterView<?> parent) {

              }
            });
            //----------select item from the spinner listProduit11-------------
            spinnerProduit1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
              // etProduit1 becomes the first token of the choice, or "" for an entry whose first
              // token equals R.string.select. Modifierml later sends it as id_produit.
              @Override
              public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                etProduit1 = maConfig.listItemsProduit1.get(position).trim();
                String[] str = etProduit1.split(" ");
                if (str[0].trim().equalsIgnoreCase(getString(R.string.select).trim())) {

                  etProduit1 = "";

                } else {

                  etProduit1 = str[0];
                }
              }

              @Override
              public void onNothingSelected(AdapterView<?> parent) {

              }
            });
            //------------Def info-----------------------------

            alert.setView(alertLayout);
            alert.setTitle(R.string.detail_sur_coll);
            // OK only closes the detail dialog; editing is reached through btnModif inside the
            // layout.
            alert.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog,int id) {



                      }
                    });
            // The dialog is kept in a variable so the edit button can dismiss it before the edit
            // dialog opens.
            final AlertDialog detailDialog = alert.create();
            detailDialog.show();
            //-----------Save and modifier item selected----------------------------
            btnModif.setOnClickListener(new View.OnClickListener() {
              // Dismisses the details, then shows modifLayout, which already holds the prefilled
              // values and spinners set up when the detail dialog opened.
              @Override
              public void onClick(View v) {
                detailDialog.dismiss();


                modificationAlerte.setView(modifLayout);
                modificationAlerte.setTitle(R.string.modification);
                modificationAlerte.setPositiveButton(getString(R.string.modifier),
                        new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog,int id) {



                            // Field text is read when the user confirms, not when the form opened,
                            // so what the user typed is what gets sent. etProduit1 is read at the
                            // same moment.
                            Modifierml(teacheraccnt.getCollecteID(),teacheraccnt.getCommidyID(),etmodif1.getText().toString(),etmodif2.getText().toString(),etmodif3.getText().toString(),etmodif4.getText().toString(),etmodif5.getText().toString(),etmodif6.getText().toString(),etProduit1,teacheraccnt.getReleve());


                          }
                        });



                AlertDialog modificationDialog = modificationAlerte.create();
                modificationDialog.show();

              }});


          }
          else if (teacheraccnt.getPaysid().equalsIgnoreCase("SN"))
          {
            // SN detail shows the wholesale and half-wholesale prices, each followed by ,00 and
            // the devise. Most labels here use the resources whose names end in an underscore
            // instead of appending " : ".
            final String code,marche,pays,date,collecteur,produit,prixgros,prixdemiGros,appro;

            code = getString(R.string.code_) + teacheraccnt.getCode();
            marche = getString(R.string.marche_) + teacheraccnt.getMarche();
            pays = getString(R.string.pays) + " : " + teacheraccnt.getPays();
            date = getString(R.string.date_coll_) + teacheraccnt.getDate();
            collecteur = getString(R.string.enquetteur_) + teacheraccnt.getCollecteur();
            produit = getString(R.string.produit_) + teacheraccnt.getProduit();
            prixgros = getString(R.string.prix_gros_) + teacheraccnt.getPrixGros()+ ",00 " + teacheraccnt.getDevise();
            prixdemiGros = getString(R.string.prix_demi_gros) + teacheraccnt.getPrixDemisgros() + ",00 " + teacheraccnt.getDevise();
            appro = getString(R.string.etat_appro_) + teacheraccnt.getAppro();


            //--------------alertDialog-----------------------
            AlertDialog.Builder alert = new AlertDialog.Builder(context);


            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View alertLayout = inflater.inflate(R.layout.alert_dialog_layout_d, null);



            AlertDialog.Builder alert1 = new AlertDialog.Builder(context);
            LayoutInflater inflater1 = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View alertLayout_ = inflater1.inflate(R.layout.alert_dialog_commentaireval, null);
            final AlertDialog.Builder modificationEvaluation = new AlertDialog.Builder(context);
            //------------modification Layout----------------------------
            LayoutInflater inflater_ = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View alertLayout11 = inflater_.inflate(R.layout.alert_dialog_comment, null);




            final EditText comment1 = (EditText) alertLayout11.findViewById(R.id.comment1);
            final EditText comment = (EditText) alertLayout_.findViewById(R.id.comment);
            Button btnModif = (Button) alertLayout.findViewById(R.id.btnModifjr);





            if (maConfig.CODEENQUE.equalsIgnoreCase(teacheraccnt.getCodeOper()) || maConfig.GROUPE.equalsIgnoreCase("SUT")) {

              btnModif.setVisibility(Button.VISIBLE);


            }


            if (teacheraccnt.getValide().equalsIgnoreCase(" ") &&(maConfig.GROUPE.equalsIgnoreCase("SUT") ||  maConfig.GROUPE.equalsIgnoreCase("PFOC") ) ) {


            }




            // Same edit lock as the ML branch: a record whose valide is neither a single space nor
            // empty hides the button after it may have been shown.
            if (!teacheraccnt.getValide().equalsIgnoreCase(" ") && !teacheraccnt.getValide().isEmpty()) {
              btnModif.setVisibility(Button.GONE);
            }
            if (!teacheraccnt.getRejet().equalsIgnoreCase(" ") && !teacheraccnt.getRejet().isEmpty()) {


            }


            //----------textView declaration------------
            TextView txtDaterTitle = (TextView) alertLayout.findViewById(R.id.itemm11);
            TextView txtDaterTitle1 = (TextView) alertLayout.findViewById(R.id.itemm22);
            TextView txtDaterTitle2 = (TextView) alertLayout.findViewById(R.id.itemm33);
            TextView txtDaterTitle3 = (TextView) alertLayout.findViewById(R.id.itemm44);
            TextView txtDaterTitle4 = (TextView) alertLayout.findViewById(R.id.itemm111);
            TextView txtDaterTitle5 = (TextView) alertLayout.findViewById(R.id.itemm222);
            TextView txtDaterTitle6 = (TextView) alertLayout.findViewById(R.id.itemm333);
            TextView txtDaterTitle7 = (TextView) alertLayout.findViewById(R.id.itemm444);
            TextView txtDaterTitle8 = (TextView) alertLayout.findViewById(R.id.itemm555);



            txtDaterTitle.setText(code);
            txtDaterTitle1.setText(marche);
            txtDaterTitle2.setText(pays);
            txtDaterTitle3.setText(date);
            txtDaterTitle4.setText(collecteur);
            txtDaterTitle5.setText(produit);
            txtDaterTitle6.setText(prixgros);
            txtDaterTitle7.setText(prixdemiGros);
            txtDaterTitle8.setText(appro);



            //--------------------Call modification layout for detail alerte------------------------

            AlertDialog.Builder modificationAlerte = new AlertDialog.Builder(context);
            LayoutInflater flaterModif = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View modifLayout = flaterModif.inflate(R.layout.alert_dialog_modif_layoutsn, null);

            //----------------setting texte to view----------
            TextView itemtvmodif1 =(TextView)modifLayout.findViewById(R.id.itemtvmodif1);
            TextView itemtvmodif2 =(TextView)modifLayout.findViewById(R.id.itemtvmodif2);
            TextView itemtvmodif3 =(TextView)modifLayout.findViewById(R.id.itemtvmodif3);
            itemtvmodif1.setText(getString(R.string.march)+teacheraccnt.getMarche());
            itemtvmodif2.setText(produit);
            itemtvmodif3.setText(getString(R.string.unit_)+teacheraccnt.getUnit());
            //----------------Editext Declaration and setting------------
            final EditText etmodif1 = (EditText)modifLayout.findViewById(R.id.etpoid1modif);
            // The SN form's five fields are prefilled from prixGros, prixDemisgros,
            // prixProducteur, prixConsommateur and estima, the order Modifiersn expects.
            etmodif1.setText(teacheraccnt.getPrixGros());

            final EditText etmodif2 = (EditText)modifLayout.findViewById(R.id.etPrixmodif);
            etmodif2.setText(teacheraccnt.getPrixDemisgros());

            final EditText etmodif3 = (EditText)modifLayout.findViewById(R.id.etContenanSacmodif);
            etmodif3.setText(teacheraccnt.getPrixProducteur());
            final EditText etmodif4 = (EditText)modifLayout.findViewById(R.id.etPrixSacmodif);
            etmodif4.setText(teacheraccnt.getPrixConsommateur());

            // No regrouping value is read in this branch. estima uses etPrixSac1modif, the same id
            // the ML form uses for estima.
            final EditText etmodif5 = (EditText)modifLayout.findViewById(R.id.etPrixSac1modif);
            etmodif5.setText(teacheraccnt.getEstima());
            //-----------------Liste deroulant---------------------------
            spinnerProduit = (Spinner) modifLayout.findViewById(R.id.etIdProduitmodif);
            spinnerProduit1 = (Spinner) modifLayout.findViewById(R.id.spinner_Produit11modif);

            adapter1 = new ArrayAdapter<String>(context,R.layout.spinner_produit_layout,R.id.texSpinnerProduit,maConfig.listItemsProduit);
            adapter1.setDropDownViewResource(R.layout.spinner_produit_layout);
            spinnerProduit.setAdapter(adapter1);

            adapter11 = new ArrayAdapter<String>(context,R.layout.spinner_produit_layout1,R.id.texSpinnerProduit1,maConfig.listItemsProduit1);
            adapter11.setDropDownViewResource(R.layout.spinner_produit_layout1);
            spinnerProduit1.setAdapter(adapter11);
            final BackTaskProduit backTaskProduit = new BackTaskProduit();





            // load the products from the server if the list is still empty
            if (maConfig.listItemsProduit.isEmpty())
            {
              maConfig.listItemsProduit.add(getString(R.string.selectioner));
              maConfig.listItemsProduit1.clear();
              maConfig.listItemsProduit1.add(getString(R.string.selectioner));

              backTaskProduit.execute();
              adapter1.notifyDataSetChanged();
              adapter11.notifyDataSetChanged();
            }

            //-----------Set produit spinner ------------------------------------

            spinnerProduit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
              @Override
              public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The selection logic matches the ML branch, and the resulting key again drives
                // the PRODUIT lookup below.
                etProduit = maConfig.listItemsProduit.get(position).trim();

                String[] str = etProduit.split(" ");
                if (str[0].trim().equalsIgnoreCase(getString(R.string.select).trim())) {



                } else {
                  etProduit = str[0];

                  maConfig.listItemsProduit1.clear();
                  maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                  cursor3 = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUIT");
                  if (cursor3.getCount() > 0) {
                    while (cursor3.moveToNext()) {
                      if (cursor3.getString(3).equals(etProduit)) {

                        maConfig.listItemsProduit1.add(cursor3.getString(1) + " " + cursor3.getString(2));

                      }
                    }
                    adapter11.notifyDataSetChanged();
                  }
                  else
                  {


                    chargerProduit1();

                  }
                  cursor3.close();
                }
              }

              @Override
              public void onNothingSelected(AdapterView<?> parent) {

              }
            });
            //----------select item from the spinner listProduit11-------------
            spinnerProduit1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
              @Override
              public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                etProduit1 = maConfig.listItemsProduit1.get(position).trim();
                String[] str = etProduit1.split(" ");
                if (str[0].trim().equalsIgnoreCase(getString(R.string.select).trim())) {

                  etProduit1 = "";

                } else {

                  etProduit1 = str[0];
                }
              }

              @Override
              public void onNothingSelected(AdapterView<?> parent) {

              }
            });
            //------------Def info-----------------------------

            alert.setView(alertLayout);
            alert.setTitle(getString(R.string.detail_sur_coll));
            alert.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog,int id) {



                      }
                    });
            final AlertDialog detailDialog = alert.create();
            detailDialog.show();
            //-----------Save and modifier item selected----------------------------
            btnModif.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                detailDialog.dismiss();

                modificationAlerte.setView(modifLayout);
                modificationAlerte.setTitle( getString(R.string.modification));
                modificationAlerte.setPositiveButton(getString(R.string.modifier),
                        new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog,int id) {



                            // The five fields are sent in form order as prixgros, prixdemigros,
                            // prixprod, prixconso and estima. Modifiersn appends releve to
                            // commodID.
                            Modifiersn(teacheraccnt.getCollecteID(),teacheraccnt.getCommidyID(),etmodif1.getText().toString(),etmodif2.getText().toString(),etmodif3.getText().toString(),etmodif4.getText().toString(),etmodif5.getText().toString(),etProduit1,teacheraccnt.getReleve());


                          }
                        });



                AlertDialog modificationDialog = modificationAlerte.create();
                modificationDialog.show();

              }});


          }
          else if (teacheraccnt.getPaysid().equalsIgnoreCase("NE"))
          {
            // NE detail shows the producer and consumer prices with ,00 and the devise, although
            // the NE list row shows them without that suffix.
            final String code,marche,pays,date,collecteur,produit,prixProducteur,prixConsomma,appro;

            code = getString(R.string.code_) + teacheraccnt.getCode();
            marche = getString(R.string.march) + teacheraccnt.getMarche();
            pays = getString(R.string.pays_) + teacheraccnt.getPays();
            date = getString(R.string.date_coll_) + teacheraccnt.getDate();
            collecteur = getString(R.string.enquetteur_) + teacheraccnt.getCollecteur();
            produit = getString(R.string.produit_) + teacheraccnt.getProduit();
            prixProducteur = getString(R.string.prix_au_producteur)+" : " + teacheraccnt.getPrixProducteur()+ ",00 " + teacheraccnt.getDevise();
            prixConsomma = getString(R.string.prix_au_consommateur)+" : " + teacheraccnt.getPrixConsommateur()+ ",00 " + teacheraccnt.getDevise();
            appro = getString(R.string.etat_appro_) + teacheraccnt.getAppro();


            //--------------alertDialog-----------------------
            AlertDialog.Builder alert = new AlertDialog.Builder(context);


            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View alertLayout = inflater.inflate(R.layout.alert_dialog_layout_d, null);



            AlertDialog.Builder alert1 = new AlertDialog.Builder(context);
            LayoutInflater inflater1 = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View alertLayout_ = inflater1.inflate(R.layout.alert_dialog_commentaireval, null);
            final AlertDialog.Builder modificationEvaluation = new AlertDialog.Builder(context);
            //------------modification Layout----------------------------
            LayoutInflater inflater_ = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View alertLayout11 = inflater_.inflate(R.layout.alert_dialog_comment, null);




            final EditText comment1 = (EditText) alertLayout11.findViewById(R.id.comment1);
            final EditText comment = (EditText) alertLayout_.findViewById(R.id.comment);
            Button btnModif = (Button) alertLayout.findViewById(R.id.btnModifjr);





            if (maConfig.CODEENQUE.equalsIgnoreCase(teacheraccnt.getCodeOper()) || maConfig.GROUPE.equalsIgnoreCase("SUT")) {

              btnModif.setVisibility(Button.VISIBLE);


            }


            if (maConfig.GROUPE.equalsIgnoreCase("SUT") ||  maConfig.GROUPE.equalsIgnoreCase("PFOC") ) {


            }




            if (!teacheraccnt.getValide().equalsIgnoreCase(" ") && !teacheraccnt.getValide().isEmpty()) {
              btnModif.setVisibility(Button.GONE);
            }
            if (!teacheraccnt.getRejet().equalsIgnoreCase(" ") && !teacheraccnt.getRejet().isEmpty()) {


            }


            //----------textView declaration------------
            TextView txtDaterTitle = (TextView) alertLayout.findViewById(R.id.itemm11);
            TextView txtDaterTitle1 = (TextView) alertLayout.findViewById(R.id.itemm22);
            TextView txtDaterTitle2 = (TextView) alertLayout.findViewById(R.id.itemm33);
            TextView txtDaterTitle3 = (TextView) alertLayout.findViewById(R.id.itemm44);
            TextView txtDaterTitle4 = (TextView) alertLayout.findViewById(R.id.itemm111);
            TextView txtDaterTitle5 = (TextView) alertLayout.findViewById(R.id.itemm222);
            TextView txtDaterTitle6 = (TextView) alertLayout.findViewById(R.id.itemm333);
            TextView txtDaterTitle7 = (TextView) alertLayout.findViewById(R.id.itemm444);
            TextView txtDaterTitle8 = (TextView) alertLayout.findViewById(R.id.itemm555);



            txtDaterTitle.setText(code);
            txtDaterTitle1.setText(marche);
            txtDaterTitle2.setText(pays);
            txtDaterTitle3.setText(date);
            txtDaterTitle4.setText(collecteur);
            txtDaterTitle5.setText(produit);
            txtDaterTitle6.setText(prixProducteur);
            txtDaterTitle7.setText(prixConsomma);
            txtDaterTitle8.setText(appro);



            //--------------------Call modification layout for detail alerte------------------------

            AlertDialog.Builder modificationAlerte = new AlertDialog.Builder(context);
            LayoutInflater flaterModif = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View modifLayout = flaterModif.inflate(R.layout.alert_dialog_modif_layoutne, null);

            //----------------setting texte to view----------
            TextView itemtvmodif1 =(TextView)modifLayout.findViewById(R.id.itemtvmodif1);
            TextView itemtvmodif2 =(TextView)modifLayout.findViewById(R.id.itemtvmodif2);
            TextView itemtvmodif3 =(TextView)modifLayout.findViewById(R.id.itemtvmodif3);
            itemtvmodif1.setText(getString(R.string.march)+teacheraccnt.getMarche());
            itemtvmodif2.setText(produit);
            itemtvmodif3.setText(getString(R.string.unit_)+teacheraccnt.getUnit());
            //----------------Editext Declaration and setting------------
            final EditText etmodif1 = (EditText)modifLayout.findViewById(R.id.etpoid1modif);
            // The NE form prefills producer price, consumer price and estima and leaves the fourth
            // field empty. Modifierne sends them as poids, prix, contenance and prixsac, so an
            // untouched fourth field sends an empty prixsac.
            etmodif1.setText(teacheraccnt.getPrixProducteur());

            final EditText etmodif2 = (EditText)modifLayout.findViewById(R.id.etPrixmodif);
            etmodif2.setText(teacheraccnt.getPrixConsommateur());

            final EditText etmodif3 = (EditText)modifLayout.findViewById(R.id.etContenanSacmodif);
            etmodif3.setText(teacheraccnt.getEstima());
            final EditText etmodif4 = (EditText)modifLayout.findViewById(R.id.etPrixSacmodif);
            etmodif4.setText("");

       //-----------------Liste deroulant---------------------------
            spinnerProduit = (Spinner) modifLayout.findViewById(R.id.etIdProduitmodif);
            spinnerProduit1 = (Spinner) modifLayout.findViewById(R.id.spinner_Produit11modif);

            adapter1 = new ArrayAdapter<String>(context,R.layout.spinner_produit_layout,R.id.texSpinnerProduit,maConfig.listItemsProduit);
            adapter1.setDropDownViewResource(R.layout.spinner_produit_layout);
            spinnerProduit.setAdapter(adapter1);

            adapter11 = new ArrayAdapter<String>(context,R.layout.spinner_produit_layout1,R.id.texSpinnerProduit1,maConfig.listItemsProduit1);
            adapter11.setDropDownViewResource(R.layout.spinner_produit_layout1);
            spinnerProduit1.setAdapter(adapter11);
            final BackTaskProduit backTaskProduit = new BackTaskProduit();





            // load the products from the server if the list is still empty
            if (maConfig.listItemsProduit.isEmpty())
            {
              maConfig.listItemsProduit.add(getString(R.string.selectioner));
              maConfig.listItemsProduit1.clear();
              maConfig.listItemsProduit1.add(getString(R.string.selectioner));

              backTaskProduit.execute();
              adapter1.notifyDataSetChanged();
              adapter11.notifyDataSetChanged();
            }

            //-----------Set produit spinner ------------------------------------

            spinnerProduit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
              @Override
              public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                etProduit = maConfig.listItemsProduit.get(position).trim();

                String[] str = etProduit.split(" ");
                if (str[0].trim().equalsIgnoreCase(getString(R.string.select).trim())) {



                } else {
                  etProduit = str[0];

                  maConfig.listItemsProduit1.clear();
                  maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                  // Same full-table scan as in the ML branch; a table with rows but no match
                  // leaves only the placeholder.
                  cursor3 = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUIT");
                  if (cursor3.getCount() > 0) {
                    while (cursor3.moveToNext()) {
                      if (cursor3.getString(3).equals(etProduit)) {

                        maConfig.listItemsProduit1.add(cursor3.getString(1) + " " + cursor3.getString(2));

                      }
                    }
                    adapter11.notifyDataSetChanged();
                  }
                  else
                  {


                    chargerProduit1();

                  }
                  cursor3.close();
                }
              }

              @Override
              public void onNothingSelected(AdapterView<?> parent) {

              }
            });
            //----------select item from the spinner listProduit11-------------
            spinnerProduit1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
              @Override
              public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                etProduit1 = maConfig.listItemsProduit1.get(position).trim();
                String[] str = etProduit1.split(" ");
                if (str[0].trim().equalsIgnoreCase(getString(R.string.select).trim())) {

                  etProduit1 = "";

                } else {

                  etProduit1 = str[0];
                }
              }

              @Override
              public void onNothingSelected(AdapterView<?> parent) {

              }
            });
            //------------Def info-----------------------------

            alert.setView(alertLayout);
            alert.setTitle(getString(R.string.detail_sur_coll));
            alert.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog,int id) {



                      }
                    });
            final AlertDialog detailDialog = alert.create();
            detailDialog.show();
            //-----------Save and modifier item selected----------------------------
            btnModif.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                detailDialog.dismiss();

                modificationAlerte.setView(modifLayout);
                modificationAlerte.setTitle(getString(R.string.modification));
                modificationAlerte.setPositiveButton(getString(R.string.modifier),
                        new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog,int id) {



                            // Four field values, the chosen product and releve are passed. The
                            // fourth is whatever the user typed into the field that started empty.
                            Modifierne(teacheraccnt.getCollecteID(),teacheraccnt.getCommidyID(),etmodif1.getText().toString(),etmodif2.getText().toString(),etmodif3.getText().toString(),etmodif4.getText().toString(),etProduit1,teacheraccnt.getReleve());


                          }
                        });



                AlertDialog modificationDialog = modificationAlerte.create();
                modificationDialog.show();

              }});


          }
          else if (teacheraccnt.getPaysid().equalsIgnoreCase("MR"))
          {
            // MR detail shows the wholesale price from prixGros and the retail price from
            // prixDemisgros, both followed by ,00 and the devise.
            final String code,marche,pays,date,collecteur,produit,prixGros,prixDetail,appro;

            code = getString(R.string.code_) + teacheraccnt.getCode();
            marche = getString(R.string.march) + teacheraccnt.getMarche();
            pays = getString(R.string.pays_) + teacheraccnt.getPays();
            date = getString(R.string.date_coll_) + teacheraccnt.getDate();
            collecteur = getString(R.string.enquetteur_) + teacheraccnt.getCollecteur();
            produit = getString(R.string.produit_) + teacheraccnt.getProduit();
            prixGros = getString(R.string.prix_de_gros) + " : " + teacheraccnt.getPrixGros()+ ",00 " + teacheraccnt.getDevise();
            prixDetail = getString(R.string.prix_en_d_tail)+ " : " + teacheraccnt.getPrixDemisgros()+ ",00 " + teacheraccnt.getDevise();
            appro = getString(R.string.etat_appro_) + teacheraccnt.getAppro();


            //--------------alertDialog-----------------------
            AlertDialog.Builder alert = new AlertDialog.Builder(context);


            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View alertLayout = inflater.inflate(R.layout.alert_dialog_layout_d, null);



            AlertDialog.Builder alert1 = new AlertDialog.Builder(context);
            LayoutInflater inflater1 = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View alertLayout_ = inflater1.inflate(R.layout.alert_dialog_commentaireval, null);
            final AlertDialog.Builder modificationEvaluation = new AlertDialog.Builder(context);
            //------------modification Layout----------------------------
            LayoutInflater inflater_ = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View alertLayout11 = inflater_.inflate(R.layout.alert_dialog_comment, null);




            final EditText comment1 = (EditText) alertLayout11.findViewById(R.id.comment1);
            final EditText comment = (EditText) alertLayout_.findViewById(R.id.comment);
            Button btnModif = (Button) alertLayout.findViewById(R.id.btnModifjr);





            if (maConfig.CODEENQUE.equalsIgnoreCase(teacheraccnt.getCodeOper()) || maConfig.GROUPE.equalsIgnoreCase("SUT")) {

              btnModif.setVisibility(Button.VISIBLE);


            }


            if (teacheraccnt.getValide().equalsIgnoreCase(" ") &&(maConfig.GROUPE.equalsIgnoreCase("SUT") ||  maConfig.GROUPE.equalsIgnoreCase("PFOC") ) ) {


            }




            if (!teacheraccnt.getValide().equalsIgnoreCase(" ") && !teacheraccnt.getValide().isEmpty()) {
              btnModif.setVisibility(Button.GONE);
            }
            if (!teacheraccnt.getRejet().equalsIgnoreCase(" ") && !teacheraccnt.getRejet().isEmpty()) {


            }


            //----------textView declaration------------
            TextView txtDaterTitle = (TextView) alertLayout.findViewById(R.id.itemm11);
            TextView txtDaterTitle1 = (TextView) alertLayout.findViewById(R.id.itemm22);
            TextView txtDaterTitle2 = (TextView) alertLayout.findViewById(R.id.itemm33);
            TextView txtDaterTitle3 = (TextView) alertLayout.findViewById(R.id.itemm44);
            TextView txtDaterTitle4 = (TextView) alertLayout.findViewById(R.id.itemm111);
            TextView txtDaterTitle5 = (TextView) alertLayout.findViewById(R.id.itemm222);
            TextView txtDaterTitle6 = (TextView) alertLayout.findViewById(R.id.itemm333);
            TextView txtDaterTitle7 = (TextView) alertLayout.findViewById(R.id.itemm444);
            TextView txtDaterTitle8 = (TextView) alertLayout.findViewById(R.id.itemm555);



            txtDaterTitle.setText(code);
            txtDaterTitle1.setText(marche);
            txtDaterTitle2.setText(pays);
            txtDaterTitle3.setText(date);
            txtDaterTitle4.setText(collecteur);
            txtDaterTitle5.setText(produit);
            txtDaterTitle6.setText(prixGros);
            txtDaterTitle7.setText(prixDetail);
            txtDaterTitle8.setText(appro);



            //--------------------Call modification layout for detail alerte------------------------

            AlertDialog.Builder modificationAlerte = new AlertDialog.Builder(context);
            LayoutInflater flaterModif = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View modifLayout = flaterModif.inflate(R.layout.alert_dialog_modif_layoutmr, null);

            //----------------setting texte to view----------
            TextView itemtvmodif1 =(TextView)modifLayout.findViewById(R.id.itemtvmodif1);
            TextView itemtvmodif2 =(TextView)modifLayout.findViewById(R.id.itemtvmodif2);
            TextView itemtvmodif3 =(TextView)modifLayout.findViewById(R.id.itemtvmodif3);
            itemtvmodif1.setText(getString(R.string.march)+teacheraccnt.getMarche());
            itemtvmodif2.setText(produit);
            itemtvmodif3.setText(getString(R.string.unit_)+teacheraccnt.getUnit());
            //----------------Editext Declaration and setting------------
            final EditText etmodif1 = (EditText)modifLayout.findViewById(R.id.etpoid1modif);
            // The MR form prefills prixGros, prixsac and prixDemisgros, then an empty fourth
            // field. Modifiermr posts them in that order under poids, prix, contenance and
            // prixsac.
            etmodif1.setText(teacheraccnt.getPrixGros());

            final EditText etmodif2 = (EditText)modifLayout.findViewById(R.id.etPrixmodif);
            etmodif2.setText(teacheraccnt.getPrixsac());

            final EditText etmodif3 = (EditText)modifLayout.findViewById(R.id.etContenanSacmodif);
            etmodif3.setText(teacheraccnt.getPrixDemisgros());
            final EditText etmodif4 = (EditText)modifLayout.findViewById(R.id.etPrixSacmodif);
            etmodif4.setText("");


            //-----------------Liste deroulant---------------------------
            spinnerProduit = (Spinner) modifLayout.findViewById(R.id.etIdProduitmodif);
            spinnerProduit1 = (Spinner) modifLayout.findViewById(R.id.spinner_Produit11modif);

            adapter1 = new ArrayAdapter<String>(context,R.layout.spinner_produit_layout,R.id.texSpinnerProduit,maConfig.listItemsProduit);
            adapter1.setDropDownViewResource(R.layout.spinner_produit_layout);
            spinnerProduit.setAdapter(adapter1);

            adapter11 = new ArrayAdapter<String>(context,R.layout.spinner_produit_layout1,R.id.texSpinnerProduit1,maConfig.listItemsProduit1);
            adapter11.setDropDownViewResource(R.layout.spinner_produit_layout1);
            spinnerProduit1.setAdapter(adapter11);
            final BackTaskProduit backTaskProduit = new BackTaskProduit();





            // load the products from the server if the list is still empty
            if (maConfig.listItemsProduit.isEmpty())
            {
              maConfig.listItemsProduit.add(getString(R.string.selectioner));
              maConfig.listItemsProduit1.clear();
              maConfig.listItemsProduit1.add(getString(R.string.selectioner));

              backTaskProduit.execute();
              adapter1.notifyDataSetChanged();
              adapter11.notifyDataSetChanged();
            }

            //-----------Set produit spinner ------------------------------------

            spinnerProduit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
              @Override
              public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                etProduit = maConfig.listItemsProduit.get(position).trim();

                String[] str = etProduit.split(" ");
                if (str[0].trim().equalsIgnoreCase(getString(R.string.select).trim())) {



                } else {
                  etProduit = str[0];

                  maConfig.listItemsProduit1.clear();
                  maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                  cursor3 = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUIT");
                  if (cursor3.getCount() > 0) {
                    while (cursor3.moveToNext()) {
                      if (cursor3.getString(3).equals(etProduit)) {

                        maConfig.listItemsProduit1.add(cursor3.getString(1) + " " + cursor3.getString(2));

                      }
                    }
                    adapter11.notifyDataSetChanged();
                  }
                  else
                  {


                    chargerProduit1();

                  }
                  cursor3.close();
                }
              }

              @Override
              public void onNothingSelected(AdapterView<?> parent) {

              }
            });
            //----------select item from the spinner listProduit11-------------
            spinnerProduit1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
              @Override
              public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                etProduit1 = maConfig.listItemsProduit1.get(position).trim();
                String[] str = etProduit1.split(" ");
                if (str[0].trim().equalsIgnoreCase(getString(R.string.select).trim())) {

                  etProduit1 = "";

                } else {

                  etProduit1 = str[0];
                }
              }

              @Override
              public void onNothingSelected(AdapterView<?> parent) {

              }
            });
            //------------Def info-----------------------------

            alert.setView(alertLayout);
            alert.setTitle(getString(R.string.detail_sur_coll));
            alert.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog,int id) {



                      }
                    });
            final AlertDialog detailDialog = alert.create();
            detailDialog.show();
            //-----------Save and modifier item selected----------------------------
            btnModif.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                detailDialog.dismiss();

                modificationAlerte.setView(modifLayout);
                modificationAlerte.setTitle( getString(R.string.modification));
                modificationAlerte.setPositiveButton(getString(R.string.modifier),
                        new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog,int id) {



                            // Arguments go in form order, and they reach the server under
                            // Modifiermr's keys, not under the price names shown in the form.
                            Modifiermr(teacheraccnt.getCollecteID(),teacheraccnt.getCommidyID(),etmodif1.getText().toString(),etmodif2.getText().toString(),etmodif3.getText().toString(),etmodif4.getText().toString(),etProduit1,teacheraccnt.getReleve());


                          }
                        });



                AlertDialog modificationDialog = modificationAlerte.create();
                modificationDialog.show();

              }});


          }
          else {
            // Default detail shows the generic price with ,00 and the devise, and the weight with
            // a Kgs suffix. An empty weight, from a -1 on the server, shows only the suffix.
            final String code,marche,pays,date,collecteur,produit,prix,poids,appro;

            code = getString(R.string.code_) + teacheraccnt.getCode();
            marche = getString(R.string.march) + teacheraccnt.getMarche();
            pays = getString(R.string.pays_) + teacheraccnt.getPays();
            date = getString(R.string.date_coll_) + teacheraccnt.getDate();
            collecteur = getString(R.string.enquetteur_) + teacheraccnt.getCollecteur();
            produit = getString(R.string.produit_) + teacheraccnt.getProduit();
            prix = getString(R.string.prix) + " : " + teacheraccnt.getPrix()+ ",00 " + teacheraccnt.getDevise();
            poids = getString(R.string.poids)+ " : " + teacheraccnt.getPoids()+ " Kgs";
            appro = getString(R.string.etat_appro_) + teacheraccnt.getAppro();


            //--------------alertDialog-----------------------
            AlertDialog.Builder alert = new AlertDialog.Builder(context);


            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View alertLayout = inflater.inflate(R.layout.alert_dialog_layout_d, null);



            AlertDialog.Builder alert1 = new AlertDialog.Builder(context);
            LayoutInflater inflater1 = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View alertLayout_ = inflater1.inflate(R.layout.alert_dialog_commentaireval, null);
            final AlertDialog.Builder modificationEvaluation = new AlertDialog.Builder(context);
            //------------modification Layout----------------------------
            LayoutInflater inflater_ = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View alertLayout11 = inflater_.inflate(R.layout.alert_dialog_comment, null);




            final EditText comment1 = (EditText) alertLayout11.findViewById(R.id.comment1);
            final EditText comment = (EditText) alertLayout_.findViewById(R.id.comment);
            Button btnModif = (Button) alertLayout.findViewById(R.id.btnModifjr);





            if (maConfig.CODEENQUE.equalsIgnoreCase(teacheraccnt.getCodeOper()) || maConfig.GROUPE.equalsIgnoreCase("SUT")) {

              btnModif.setVisibility(Button.VISIBLE);


            }


            if (teacheraccnt.getValide().equalsIgnoreCase(" ") &&(maConfig.GROUPE.equalsIgnoreCase("SUT") ||  maConfig.GROUPE.equalsIgnoreCase("PFOC") ) ) {


            }




            if (!teacheraccnt.getValide().equalsIgnoreCase(" ") && !teacheraccnt.getValide().isEmpty()) {
              btnModif.setVisibility(Button.GONE);
            }
            if (!teacheraccnt.getRejet().equalsIgnoreCase(" ") && !teacheraccnt.getRejet().isEmpty()) {


            }


            //----------textView declaration------------
            TextView txtDaterTitle = (TextView) alertLayout.findViewById(R.id.itemm11);
            TextView txtDaterTitle1 = (TextView) alertLayout.findViewById(R.id.itemm22);
            TextView txtDaterTitle2 = (TextView) alertLayout.findViewById(R.id.itemm33);
            TextView txtDaterTitle3 = (TextView) alertLayout.findViewById(R.id.itemm44);
            TextView txtDaterTitle4 = (TextView) alertLayout.findViewById(R.id.itemm111);
            TextView txtDaterTitle5 = (TextView) alertLayout.findViewById(R.id.itemm222);
            TextView txtDaterTitle6 = (TextView) alertLayout.findViewById(R.id.itemm333);
            TextView txtDaterTitle7 = (TextView) alertLayout.findViewById(R.id.itemm444);
            TextView txtDaterTitle8 = (TextView) alertLayout.findViewById(R.id.itemm555);



            txtDaterTitle.setText(code);
            txtDaterTitle1.setText(marche);
            txtDaterTitle2.setText(pays);
            txtDaterTitle3.setText(date);
            txtDaterTitle4.setText(collecteur);
            txtDaterTitle5.setText(produit);
            txtDaterTitle6.setText(prix);
            txtDaterTitle7.setText(poids);
            txtDaterTitle8.setText(appro);



            //--------------------Call modification layout for detail alerte------------------------

            AlertDialog.Builder modificationAlerte = new AlertDialog.Builder(context);
            LayoutInflater flaterModif = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View modifLayout = flaterModif.inflate(R.layout.alert_dialog_modif_layout, null);

            //----------------setting texte to view----------
            TextView itemtvmodif1 =(TextView)modifLayout.findViewById(R.id.itemtvmodif1);
            TextView itemtvmodif2 =(TextView)modifLayout.findViewById(R.id.itemtvmodif2);
            TextView itemtvmodif3 =(TextView)modifLayout.findViewById(R.id.itemtvmodif3);
            itemtvmodif1.setText(getString(R.string.march)+teacheraccnt.getMarche());
            itemtvmodif2.setText(produit);
            itemtvmodif3.setText(getString(R.string.unit_)+teacheraccnt.getUnit());
            //----------------Editext Declaration and setting------------
           final EditText etmodif1 = (EditText)modifLayout.findViewById(R.id.etpoid1modif);
           // The default form prefills poids, prix, contenance and prixsac in the argument order
           // Modifier takes them.
           etmodif1.setText(teacheraccnt.getPoids());

            final EditText etmodif2 = (EditText)modifLayout.findViewById(R.id.etPrixmodif);
            etmodif2.setText(teacheraccnt.getPrix());

            final EditText etmodif3 = (EditText)modifLayout.findViewById(R.id.etContenanSacmodif);
            etmodif3.setText(teacheraccnt.getContenance());
            final EditText etmodif4 = (EditText)modifLayout.findViewById(R.id.etPrixSacmodif);
            etmodif4.setText(teacheraccnt.getPrixsac());


            //-----------------Liste deroulant---------------------------
            spinnerProduit = (Spinner) modifLayout.findViewById(R.id.etIdProduitmodif);
            spinnerProduit1 = (Spinner) modifLayout.findViewById(R.id.spinner_Produit11modif);

            adapter1 = new ArrayAdapter<String>(context,R.layout.spinner_produit_layout,R.id.texSpinnerProduit,maConfig.listItemsProduit);
            adapter1.setDropDownViewResource(R.layout.spinner_produit_layout);
            spinnerProduit.setAdapter(adapter1);

            adapter11 = new ArrayAdapter<String>(context,R.layout.spinner_produit_layout1,R.id.texSpinnerProduit1,maConfig.listItemsProduit1);
            adapter11.setDropDownViewResource(R.layout.spinner_produit_layout1);
            spinnerProduit1.setAdapter(adapter11);
            final BackTaskProduit backTaskProduit = new BackTaskProduit();





            // load the products from the server if the list is still empty
            if (maConfig.listItemsProduit.isEmpty())
            {
              maConfig.listItemsProduit.add(getString(R.string.selectioner));
              maConfig.listItemsProduit1.clear();
              maConfig.listItemsProduit1.add(getString(R.string.selectioner));

              backTaskProduit.execute();
              adapter1.notifyDataSetChanged();
              adapter11.notifyDataSetChanged();
            }

            //-----------Set produit spinner ------------------------------------

            spinnerProduit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
              @Override
              public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                etProduit = maConfig.listItemsProduit.get(position).trim();

                String[] str = etProduit.split(" ");
                if (str[0].trim().equalsIgnoreCase(getString(R.string.select).trim())) {



                } else {
                  etProduit = str[0];

                    maConfig.listItemsProduit1.clear();
                    maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                  // cursor3 is a fragment field, so a listener in another dialog reassigns the
                  // same reference. Each listener closes the cursor it opened before returning.
                  cursor3 = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUIT");
                  if (cursor3.getCount() > 0) {
                    while (cursor3.moveToNext()) {
                      if (cursor3.getString(3).equals(etProduit)) {

                          maConfig.listItemsProduit1.add(cursor3.getString(1) + " " + cursor3.getString(2));

                      }
                    }
                    adapter11.notifyDataSetChanged();
                  }
                  else
                  {


                    chargerProduit1();

                  }
                  cursor3.close();
                }
              }

              @Override
              public void onNothingSelected(AdapterView<?> parent) {

              }
            });
            //----------select item from the spinner listProduit11-------------
            spinnerProduit1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
              @Override
              public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                etProduit1 = maConfig.listItemsProduit1.get(position).trim();
                String[] str = etProduit1.split(" ");
                if (str[0].trim().equalsIgnoreCase(getString(R.string.select).trim())) {

                  etProduit1 = "";

                } else {

                  etProduit1 = str[0];
                }
              }

              @Override
              public void onNothingSelected(AdapterView<?> parent) {

              }
            });
            //------------Def info-----------------------------

            alert.setView(alertLayout);
            alert.setTitle(getString(R.string.detail_sur_coll));
            alert.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog,int id) {



                      }
                    });
            final AlertDialog detailDialog = alert.create();
            detailDialog.show();
            //-----------Save and modifier item selected----------------------------
            btnModif.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                detailDialog.dismiss();

                modificationAlerte.setView(modifLayout);
                modificationAlerte.setTitle( getString(R.string.modification));
                modificationAlerte.setPositiveButton(getString(R.string.modifier),
                        new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog,int id) {



                            // No releve is passed on this path, so Modifier sends commidyID
                            // without the double-colon suffix.
                            Modifier(teacheraccnt.getCollecteID(),teacheraccnt.getCommidyID(),etmodif1.getText().toString(),etmodif2.getText().toString(),etmodif3.getText().toString(),etmodif4.getText().toString(),etProduit1);


                          }
                        });



                AlertDialog modificationDialog = modificationAlerte.create();
                modificationDialog.show();

              }});



          }
        }
      });




      //-----------Def des valeur--------------
      return v;

    }

  }

}
