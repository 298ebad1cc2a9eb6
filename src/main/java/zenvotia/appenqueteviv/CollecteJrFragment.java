/*
 * Shows the price-collection records returned by the server in a list and lets the user view, edit
 * or delete each one. onCreateView starts a DataRetriever, which downloads a JSON array, turns
 * each allowed element into a Teacher and gives the list to a ListViewAdapter. Each row opens a
 * detail dialog. Its modify button opens an edit form chosen by the record's paysid, and that form
 * posts through the matching Modifier variant. A successful edit or deletion runs the same
 * retrieval again, so the list always shows what the server stored. The product spinners in every
 * form read the static lists in maConfig, and etProduit and etProduit1 carry their current choices
 * from the spinner listeners to the submit buttons.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import cz.msebera.android.httpclient.HttpResponse;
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

/**
 * The row adapter and its listeners call getString, getResources and getActivity through this
 * fragment, so they only work while the fragment is attached to its activity. Fields here are
 * shared by every dialog the adapter opens, which means the most recently built form decides what
 * the spinner fields and adapters point at.
 */
public class CollecteJrFragment extends Fragment {
    /**
     * Set in onCreateView from the inflated root view. Every request callback, Toast and dialog
     * builder in this class reads it, so nothing here may run before onCreateView.
     */
    Context context;


    ArrayList<HashMap<String, String>> listItems = new ArrayList<>();

    /**
     * Target of every reload: the success callbacks of the edit and delete requests pass this
     * field to a new DataRetriever, so they refresh whichever list onCreateView last assigned.
     */
    ListView myListView;

    /**
     * Reassigned each time a detail dialog prepares its edit form, so both fields always refer to
     * the spinners of the newest form, even while an older dialog is still open.
     */
    Spinner spinnerProduit,spinnerProduit1;

    int pos= 0;
    /**
     * Rebuilt with every edit form over maConfig.listItemsProduit and maConfig.listItemsProduit1.
     * BackTaskProduit and chargerProduit1 notify whatever these fields hold when their results
     * arrive, not the adapter that was current when they started.
     */
    ArrayAdapter<String> adapterProduit,adapterProduit1;
    /**
     * Only etProduit1 gets the empty-string initialiser in this declaration, and etProduit starts
     * as null. etProduit is the code chosen in the first spinner and becomes natProd for
     * chargerProduit1. etProduit1 is the code chosen in the second spinner, and every Modifier
     * variant sends it as id_produit.
     */
    String etProduit,etProduit1="";
    ListAdapter adapter;
    /**
     * Holds the full PRODUIT query result during one first-spinner selection. The listener that
     * opens it also closes it before it returns, so it never stays open between selections.
     */
    Cursor cursor3;
    ListView listView;

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Loading starts here and not in onStart, so the list is fetched once each time the view is
     * created. The request is asynchronous: the view is returned empty and fills in when the
     * response arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_collecte_jr, container, false);
        // The inflater's context. All later dialogs and Toasts use it, and so does the
        // DataRetriever built just below.
        context=rootView.getContext();
       myListView = (ListView) rootView.findViewById(R.id.listviewCollecteday);
           // A new retriever per load. It carries no state from earlier loads, and each response
           // replaces the list's adapter completely.
           DataRetriever my =new DataRetriever(context);
          my.retrieve(myListView);



        return  rootView;
    }


         /**
          * Sends the edited values of a record whose paysid matched none of ML, SN, NE or MR to
          * URL_FOR_MOTIFCOLL. The reply must be a JSON array, and ch1 of its first object gives
          * the outcome. An empty array is reported like a connection failure. Only the success
          * literal checked below shows modif_ok and reloads the list. Any other ch1 value leaves
          * the screen unchanged. A body that is not JSON is only logged.
          */
         private void Modifier(final String collecteID, final String commodityID, final String poids,
                      final String prix, final String contenance, final String prix_sac,final String pr) {
        // Volley calls getParams for this POST and sends the map form-encoded. Both listeners run
        // on the main thread, so they may show Toasts and change the list directly.
        StringRequest request = new StringRequest(
                StringRequest.Method.POST,
                maConfig.URL_FOR_MOTIFCOLL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONArray array = new JSONArray(response);
                            // An empty array counts as a failure even if the HTTP status was 200,
                            // so the user gets the same message as for a network error.
                            if (array.length() == 0) {

                                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            } else {


                                // Only the first element of the reply is read. Any further objects
                                // in the array are ignored.
                                JSONObject object = array.getJSONObject(0);

                                String  ch1=object.getString("ch1");
                                // The comparison ignores case, so "sucess" or "SUCESS" both count,
                                // but the spelling must match this literal exactly.
                                if(ch1.equalsIgnoreCase("SUCESS")){

                                    Toast.makeText(context, R.string.modif_ok, Toast.LENGTH_LONG).show();
                                    // The whole list is downloaded again instead of patching one
                                    // row. The edited row therefore shows the values the server
                                    // actually stored, and the scroll position comes from the new
                                    // adapter.
                                    DataRetriever my =new DataRetriever(context);
                                    my.retrieve(myListView);
                                }

                            }

                        } catch (JSONException e) {
                            // Reached when the body is not a JSON array or its first object has no
                            // ch1. The user sees nothing, and the dialog that sent the edit is
                            // already closed.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Covers timeouts, HTTP error codes and missing connectivity alike. With
                        // zero retries configured below, one failure ends the attempt.
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    }


                }
        ) {


            // The values are sent exactly as typed, including empty strings. No field is checked
            // for a number before it goes out.
            @Override

            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("collID", collecteID);
                // Here commodID is the bare commodity id. The NE, MR, SN and ML senders and
                // Supprimer append "::" and the record's releve to it.
                params.put("commodID", commodityID);
                // The parameter order is poids before prix, but the keys are filled prix first.
                // The call site passes the weight field first and the price field second.
                params.put("prix", prix);
                params.put("poids", poids);
                params.put("contenance", contenance);
                params.put("prixsac", prix_sac);
                // pr is the value etProduit1 had when the submit button was pressed. It is the
                // code from the second spinner, or empty when its placeholder was the last choice.
                params.put("id_produit",pr);


                //returning parameters
                return params;
            }

        };
                /*set appropriate retry policy
                 Timeout = 7.5 minutes, retry Number = 0, Back off multiplier = 1*/
        request.setRetryPolicy(new DefaultRetryPolicy(maConfig.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Zero retries with MY_SOCKET_TIMEOUT_MS means a slow server gives one long wait and then
        // the error Toast. The POST is never sent a second time by Volley, so one edit cannot be
        // applied twice by a retry.
        AppSingleton.getInstance(context).addToRequestQueue(request, "modifier");
    }

    /**
     * Edit sender for NE records, posting to URL_FOR_MOTIFCOLLNE. The NE form's values are placed
     * on the shared keys: the producer price goes as poids, the consumer price as prix, and
     * prix_sac as prixsac. The reply is handled exactly as in Modifier: an empty array or an error
     * shows errorofconnection, and the success literal reloads the list.
     */
    private void Modifierne(final String collecteID, final String commodityID, final String prixProducteur,
              final String prixConsommateur, final String estima, final String prix_sac,final String pr,final String releve) {
        StringRequest request = new StringRequest(
                StringRequest.Method.POST,
                maConfig.URL_FOR_MOTIFCOLLNE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONArray array = new JSONArray(response);
                            if (array.length() == 0) {

                                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            } else {


                                JSONObject object = array.getJSONObject(0);

                                String  ch1=object.getString("ch1");
                                if(ch1.equalsIgnoreCase("SUCESS")){

                                    Toast.makeText(context, R.string.modif_ok, Toast.LENGTH_LONG).show();
                                    DataRetriever my =new DataRetriever(context);
                                    my.retrieve(myListView);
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
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    }


                }
        ) {


            @Override

            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("collID", collecteID);
                // Example: commodity id "45" with releve "2" is sent as "45::2". An empty releve
                // still produces a trailing "::", giving "45::".
                params.put("commodID", commodityID+"::"+releve);
                params.put("prix", prixConsommateur);
                params.put("poids", prixProducteur);
                params.put("contenance", estima);
                // In the NE form this value comes from the fourth field, which the dialog clears
                // before it is shown. It is empty unless the user types into it.
                params.put("prixsac", prix_sac);
                params.put("id_produit",pr);


                //returning parameters
                return params;
            }

        };
                /*set appropriate retry policy
                 Timeout = 7.5 minutes, retry Number = 0, Back off multiplier = 1*/
        request.setRetryPolicy(new DefaultRetryPolicy(maConfig.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(context).addToRequestQueue(request, "modifier");
    }

    /**
     * Edit sender for MR records, posting to URL_FOR_MOTIFCOLLMR. The wholesale price goes under
     * poids and the half-wholesale price under contenance. prix carries the form's second field,
     * which the dialog pre-fills with the record's prixsac. The fourth field is sent as prixsac,
     * and commodID is joined with releve as in the other country variants.
     */
    private void Modifiermr(final String collecteID, final String commodityID, final String prixGros,
               final String prix, final String prixDemiGros, final String prix_sac,final String pr,final String releve) {
        StringRequest request = new StringRequest(
                StringRequest.Method.POST,
                maConfig.URL_FOR_MOTIFCOLLMR,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONArray array = new JSONArray(response);
                            if (array.length() == 0) {

                                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            } else {


                                JSONObject object = array.getJSONObject(0);

                                String  ch1=object.getString("ch1");
                                // A success here shows modif_ok and reloads the list. Any other
                                // ch1 value is ignored without a message.
                                if(ch1.equalsIgnoreCase("SUCESS")){

                                    Toast.makeText(context, R.string.modif_ok, Toast.LENGTH_LONG).show();
                                    DataRetriever my =new DataRetriever(context);
                                    my.retrieve(myListView);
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
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    }


                }
        ) {


            @Override

            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("collID", collecteID);
                params.put("commodID", commodityID+"::"+releve);
                // Example trace: a record with prixsac "3000" opens with "3000" in the second
                // field. If left unchanged, "3000" is posted under prix.
                params.put("prix", prix);
                params.put("poids", prixGros);
                params.put("contenance", prixDemiGros);
                params.put("prixsac", prix_sac);
                params.put("id_produit",pr);


                //returning parameters
                return params;
            }

        };
                /*set appropriate retry policy
                 Timeout = 7.5 minutes, retry Number = 0, Back off multiplier = 1*/
        request.setRetryPolicy(new DefaultRetryPolicy(maConfig.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Same tag and retry policy as the other edit senders: a failed POST is reported once and
        // not resent.
        AppSingleton.getInstance(context).addToRequestQueue(request, "modifier");
   }
    /**
     * Edit sender for SN records, posting to URL_FOR_MOTIFCOLLSN. Unlike Modifier, Modifierne and
     * Modifiermr, it sends none of the prix, poids, contenance or prixsac keys. The four prices
     * and the estimate each go under their own key. The reply is handled as in the other edit
     * senders.
     */
    private void Modifiersn(final String collecteID, final String commodityID, final String prixGros,
       final String prixDemiGros, final String prixProducteur, final String prixConsommateur,final String estima,final String pr,final String releve) {
        StringRequest request = new StringRequest(
                StringRequest.Method.POST,
                maConfig.URL_FOR_MOTIFCOLLSN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONArray array = new JSONArray(response);
                            if (array.length() == 0) {

                                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            } else {


                                JSONObject object = array.getJSONObject(0);

                                String  ch1=object.getString("ch1");
                                // Only the success literal triggers the confirmation and the
                                // reload. Any other ch1 value leaves the list showing the old
                                // values.
                                if(ch1.equalsIgnoreCase("SUCESS")){

                                    Toast.makeText(context, R.string.modif_ok, Toast.LENGTH_LONG).show();
                                    DataRetriever my =new DataRetriever(context);
                                    my.retrieve(myListView);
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
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    }


                }
        ) {


            @Override

            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("collID", collecteID);
                // Each price goes out under its SN key: wholesale, half-wholesale, producer and
                // consumer price. The SN dialog passes its fields in that order.
                params.put("commodID", commodityID+"::"+releve);
                params.put("prixgros", prixGros);
                params.put("prixdemigros", prixDemiGros);
                params.put("prixprod", prixProducteur);
                params.put("prixconso", prixConsommateur);
                // estima has its own key only in the SN and ML variants. The NE variant sends its
                // estimate under the contenance key instead.
                params.put("estima", estima);
                params.put("id_produit",pr);


                //returning parameters
                return params;
            }

        };
                /*set appropriate retry policy
                 Timeout = 7.5 minutes, retry Number = 0, Back off multiplier = 1*/
        request.setRetryPolicy(new DefaultRetryPolicy(maConfig.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is queued immediately. The dialog that collected the values has already
        // closed, so results are reported only through Toasts.
        AppSingleton.getInstance(context).addToRequestQueue(request, "modifier");
}

    /**
     * Edit sender for ML records, posting six form values to URL_FOR_MOTIFCOLLML under ML-specific
     * keys. The argument order matches the order in which the ML edit form pre-fills its six
     * fields: producer, consumer, wholesale sale, wholesale purchase, grouping price, estimate.
     * The reply handling is identical to the other variants.
     */
    private void Modifierml(final String collecteID, final String commodityID, final String prixProducteur,
      final String prixConsommateur, final String prixGrosVente, final String prixGrosAchat,final String prixRegroupement,final String estima,final String pr,final String releve) {
        StringRequest request = new StringRequest(
                StringRequest.Method.POST,
                maConfig.URL_FOR_MOTIFCOLLML,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONArray array = new JSONArray(response);
                            if (array.length() == 0) {

                                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            } else {


                                JSONObject object = array.getJSONObject(0);

                                String  ch1=object.getString("ch1");
                                if(ch1.equalsIgnoreCase("SUCESS")){

                                    Toast.makeText(context, R.string.modif_ok, Toast.LENGTH_LONG).show();
                                    DataRetriever my =new DataRetriever(context);
                                    // The reload replaces the adapter, so the list row shows the
                                    // new consumer and producer prices.
                                    my.retrieve(myListView);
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
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    }


                }
        ) {


            @Override

            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("collID", collecteID);
                // Here too each price goes out under its own ML key, e.g. prixProducteur as
                // prixprod and prixRegroupement as prixregroup. Check this mapping before changing
                // the argument order at the call site.
                params.put("commodID", commodityID+"::"+releve);
                params.put("prixprod", prixProducteur);
                params.put("prixconso", prixConsommateur);
                params.put("prixgrosvente", prixGrosVente);
                params.put("prixgrosachat", prixGrosAchat);
                params.put("prixregroup", prixRegroupement);
                params.put("estima", estima);
                params.put("id_produit",pr);



                //returning parameters
                return params;
            }

        };
                /*set appropriate retry policy
                 Timeout = 7.5 minutes, retry Number = 0, Back off multiplier = 1*/
        request.setRetryPolicy(new DefaultRetryPolicy(maConfig.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // No retries, so a timed-out ML edit is reported once and must be resubmitted by reopening
        // the record.
        AppSingleton.getInstance(context).addToRequestQueue(request, "modifier");
    }

    /**
     * Posts a validation made of an operator code, a collection id, a type value and a comment to
     * URL_FOR_VALIDE. Success is checked against its own literal in ch1. On success it shows
     * valid_ok, starts AcceuilActivity and finishes the host activity, so this fragment's list is
     * not reloaded.
     */
    private void Envoyer(final String codeoper,final String idColl,final String type,final String comment) {
        StringRequest request = new StringRequest(
                StringRequest.Method.POST,
                maConfig.URL_FOR_VALIDE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONArray array = new JSONArray(response);
                            if (array.length() == 0) {

                                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            } else {


                                JSONObject object = array.getJSONObject(0);

                                String  ch1=object.getString("ch1");
                                // The literal compared here is spelled differently from the one in
                                // the edit senders. Each request must keep the spelling its own
                                // reply uses.
                                if(ch1.equalsIgnoreCase("SUCCESS")){

                                    Toast.makeText(context, R.string.valid_ok, Toast.LENGTH_LONG).show();
                                    Intent main = new Intent(context,AcceuilActivity.class);

                                    // getActivity is called inside an asynchronous callback, so
                                    // the fragment must still be attached when the reply arrives.
                                    // The new activity is started before the current one finishes.
                                    getActivity().startActivity(main);
                                    getActivity().finish();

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
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    }


                }
        ) {


            @Override

            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("codeoper", codeoper);
                params.put("idcoll", idColl);
                params.put("type", type);
                // The comment text is sent as given, and an empty comment is posted as an empty
                // value.
                params.put("commentaire", comment);


                //returning parameters
                return params;
            }

        };
                /*set appropriate retry policy
                 Timeout = 7.5 minutes, retry Number = 0, Back off multiplier = 1*/
        request.setRetryPolicy(new DefaultRetryPolicy(maConfig.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(context).addToRequestQueue(request, "modifier");
    }
     /**
      * Asks the server to delete one collected price. The row is identified by the id passed as
      * idColl, the fixed type "A", and the commodity id joined to releve with "::". On the success
      * literal it shows requete_sucess and reloads, so the row disappears only after the server
      * confirms. An empty array or an error shows errorofconnection.
      */
     private void Supprimer(final String idColl,final String idcomodity,final String releve) {
        StringRequest request = new StringRequest(
                StringRequest.Method.POST,
                maConfig.URL_FOR_SUPP,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONArray array = new JSONArray(response);
                            if (array.length() == 0) {

                                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            } else {


                                JSONObject object = array.getJSONObject(0);

                                String  ch1 = object.getString("ch1");
                                   // Any ch1 other than the success literal leaves the row in the
                                   // list without a message.
                                   if(ch1.equalsIgnoreCase("SUCCESS")){
                                      Toast.makeText(context, R.string.requete_sucess, Toast.LENGTH_LONG).show();
                                       DataRetriever my =new DataRetriever(context);
                                       my.retrieve(myListView);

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
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    }


                }
        ) {


            @Override

            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("collId", idColl);
                // The type value is always "A" for this request.
                params.put("type", "A");
                params.put("idCommodity",idcomodity+"::"+releve);


                //returning parameters
                return params;
            }

        };
                /*set appropriate retry policy
                 Timeout = 7.5 minutes, retry Number = 0, Back off multiplier = 1*/
        request.setRetryPolicy(new DefaultRetryPolicy(maConfig.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagged supprimer. Like the edit senders it uses zero retries, so a deletion POST is
        // attempted only once.
        AppSingleton.getInstance(context).addToRequestQueue(request, "supprimer");
    }
    /**
     * Downloads every collection row from URL_FOR_COLLECTE_DAY as one JSON array and turns each
     * element into a Teacher. It keeps only the rows that the current maConfig.GROUPE may see and
     * installs a new ListViewAdapter on the ListView passed to retrieve. Each call builds its own
     * list, so when two calls overlap, the response that arrives last decides what the list shows.
     */
    public class DataRetriever {
        private final String PHP_MYSQL_SITE_URL = maConfig.URL_FOR_COLLECTE_DAY;
        /**
         * c is used only to build the ListViewAdapter. The dialogs in the callbacks use the
         * fragment's context field instead.
         */
        private final Context c;
        /**
         * Replaced, never updated in place, on each successful parse.
         */
        private ListViewAdapter adapter;
        public DataRetriever(Context c) {
            this.c = c;
        }

        /**
         * The teachers list is created per call and filled only inside this call's listener. A
         * late response from an earlier call can never add rows to a newer list.
         */
        public void retrieve(final ListView gv) {
            final ArrayList<Teacher> teachers = new ArrayList<>();

            // A GET with no parameters. The server returns all rows, and filtering by group,
            // country or operator happens on the device after the whole array is downloaded.
            AndroidNetworking
                    .get(PHP_MYSQL_SITE_URL)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONArray(new JSONArrayRequestListener() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // These locals are reused for each element. Every one of them is
                                // assigned again before each Teacher is built, so no value carries
                                // over from the previous row.
                                String code="",produit="",prix="",poids="",estima="",collecteur="",marche="",pays="",date="",
                                        CodeOper="",collecteID="",commidyID="",appro="",unit="",contenance="",prixsac="",
                                        prixConsommateur="",
                                        prixGros="",prixGrosvente="",prixProducteur="",prixRegroupement="",prixDemisgros="",prixGrosachat="",paysid="",valide="",
                                        photo="",rejet="",devise="",releve="";
                                // The three branches parse identically and differ only in which
                                // rows they keep. SUT keeps every row. ADM keeps rows whose paysid
                                // equals maConfig.NAT ignoring case. Any other group keeps rows
                                // whose CodeOper passes the COLLECTEURS check or equals
                                // maConfig.CODEENQUE ignoring case.
                                if (maConfig.GROUPE.equalsIgnoreCase("SUT")) {
                                    for (int i = 0; i < response.length(); i++) {

                                        // getString throws JSONException when a key is missing.
                                        // That exception leaves the whole loop, so one malformed
                                        // element discards every row and shows the no-collection
                                        // dialog instead.
                                        JSONObject object = response.getJSONObject(i);
                                        code = object.getString("ch1");
                                        // The language is read from the default locale for each
                                        // element. "fr" selects the ch2 name and any other
                                        // language selects ch26, so changing the device language
                                        // changes the names shown after the next reload.
                                        String langue= Locale.getDefault().getLanguage();
                                        if(langue.equalsIgnoreCase("fr")) {

                                            produit = object.getString("ch2");
                                        }
                                        else {
                                            produit = object.getString("ch26");
                                        }
                                        prix = object.getString("ch3");
                                     String  poids1 = object.getString("ch4");
                                        // The weight is compared after trimming, so "-1" or " -1 "
                                        // become an empty weight. Any other value, including "0",
                                        // is kept exactly as sent.
                                        if (poids1.trim().equalsIgnoreCase("-1")) poids1="";
                                        poids=poids1;
                                        estima = object.getString("ch5");
                                        collecteur = object.getString("ch6");
                                        marche = object.getString("ch7");
                                        pays = object.getString("ch8");
                                        date = object.getString("ch9");
                                        CodeOper = object.getString("ch10");
                                        collecteID = object.getString("ch11");
                                        commidyID = object.getString("ch12");
                                        appro = object.getString("ch13");
                                        unit = object.getString("ch14");
                                        contenance = object.getString("ch15");
                                        prixsac = object.getString("ch16");
                                        prixConsommateur = object.getString("ch17");
                                        prixGros =  object.getString("ch18");
                                        prixGrosvente = object.getString("ch19");
                                        prixProducteur = object.getString("ch20");
                                        prixRegroupement = object.getString("ch21");
                                        prixDemisgros = object.getString("ch22");
                                        prixGrosachat = object.getString("ch23");
                                        paysid = object.getString("ch24");
                                        valide = object.getString("ch25");
                                         // ch27 carries the photo as Base64 text, which
                                         // ListViewAdapter decodes. An empty string means the row
                                         // has no photo.
                                         photo =object.getString("ch27");
                                         // ListViewAdapter treats a single space in rejet, and in
                                         // valide, as "not set". Any other content, even an empty
                                         // string, counts as set.
                                         rejet = object.getString("ch30");
                                         devise = object.getString("ch37");
                                         // releve later becomes the "::" suffix of the commodity
                                         // id in Supprimer and in the NE, MR, SN and ML edit
                                         // senders.
                                         releve = object.getString("ch38");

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
                                        t.setCodeOper(CodeOper);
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

                                        // In the SUT branch every parsed element is kept, whatever
                                        // its country or operator.
                                        teachers.add(t);
                                    }
                                }
                                else if (maConfig.GROUPE.equalsIgnoreCase("ADM")) {
                                    // Same parsing as the SUT branch. Only the test before adding
                                    // the row differs.
                                    for (int i = 0; i < response.length(); i++) {

                                        JSONObject object = response.getJSONObject(i);
                                        code = object.getString("ch1");
                                        String langue= Locale.getDefault().getLanguage();
                                        if(langue.equalsIgnoreCase("fr")) {

                                            produit = object.getString("ch2");
                                        }
                                        else {
                                            produit = object.getString("ch26");
                                        }
                                        prix = object.getString("ch3");
                                     String   poids1 = object.getString("ch4");
                                        if (poids1.trim().equalsIgnoreCase("-1")) poids1="";
                                        poids=poids1;
                                        estima = object.getString("ch5");
                                        collecteur = object.getString("ch6");
                                        marche = object.getString("ch7");
                                        pays = object.getString("ch8");
                                        date = object.getString("ch9");
                                        CodeOper = object.getString("ch10");
                                        collecteID = object.getString("ch11");
                                        commidyID = object.getString("ch12");
                                        appro = object.getString("ch13");
                                        unit = object.getString("ch14");
                                        contenance = object.getString("ch15");
                                        prixsac = object.getString("ch16");
                                        prixConsommateur = object.getString("ch17");
                                        prixGros =  object.getString("ch18");
                                        prixGrosvente = object.getString("ch19");
                                        prixProducteur = object.getString("ch20");
                                        prixRegroupement = object.getString("ch21");
                                        prixDemisgros = object.getString("ch22");
                                        prixGrosachat = object.getString("ch23");
                                        paysid = object.getString("ch24");
                                        valide = object.getString("ch25");
                                        photo =object.getString("ch27");
                                        rejet = object.getString("ch30");
                                        devise = object.getString("ch37");
                                        releve = object.getString("ch38");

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
                                        t.setCodeOper(CodeOper);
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

                                        // Example: with NAT "SN", a row whose paysid is "sn" is
                                        // kept because case is ignored, while a row with "ML" is
                                        // parsed completely and then dropped.
                                        if(maConfig.NAT.equalsIgnoreCase(paysid)) {

                                            teachers.add(t);
                                        }
                                    }
                                }
                                else{
                                    // Fallback for every group other than SUT and ADM, including
                                    // groups whose name differs only in spacing, since
                                    // equalsIgnoreCase ignores case but not spaces.
                                    for (int i = 0; i < response.length(); i++) {

                                        JSONObject object = response.getJSONObject(i);
                                        code = object.getString("ch1");
                                        String langue= Locale.getDefault().getLanguage();
                                        if(langue.equalsIgnoreCase("fr")) {

                                            produit = object.getString("ch2");
                                        }
                                        else {
                                            produit = object.getString("ch26");
                                        }
                                        prix = object.getString("ch3");
                                    String    poids1 = object.getString("ch4");
                                        if (poids1.trim().equalsIgnoreCase("-1")) poids1="";
                                        poids=poids1;

                                        estima = object.getString("ch5");
                                        collecteur = object.getString("ch6");
                                        marche = object.getString("ch7");
                                        pays = object.getString("ch8");
                                        date = object.getString("ch9");
                                        CodeOper = object.getString("ch10");
                                        collecteID = object.getString("ch11");
                                        commidyID = object.getString("ch12");
                                        appro = object.getString("ch13");
                                        unit = object.getString("ch14");
                                        contenance = object.getString("ch15");
                                        prixsac = object.getString("ch16");
                                        prixConsommateur = object.getString("ch17");
                                        prixGros =  object.getString("ch18");
                                        prixGrosvente = object.getString("ch19");
                                        prixProducteur = object.getString("ch20");
                                        prixRegroupement = object.getString("ch21");
                                        prixDemisgros = object.getString("ch22");
                                        prixGrosachat = object.getString("ch23");
                                        paysid = object.getString("ch24");
                                        valide = object.getString("ch25");
                                        photo =object.getString("ch27");
                                        rejet = object.getString("ch30");
                                        devise = object.getString("ch37");
                                        releve = object.getString("ch38");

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
                                        t.setCodeOper(CodeOper);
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


                                        // The CODEENQUE test ignores case. A row passes when
                                        // either test holds, so the investigator's own rows are
                                        // kept even if COLLECTEURS does not list that code.
                                        if(maConfig.COLLECTEURS.contains(CodeOper) ||maConfig.CODEENQUE.equalsIgnoreCase(CodeOper)) {
                                            teachers.add(t);
                                        }
                                    }
                                }
                                // An empty result still reaches the setAdapter call below, so rows
                                // from an earlier load are cleared. The dialog is only
                                // informative.
                                if (teachers.isEmpty()) {
                                    AlertDialog.Builder noInternetConnection = new AlertDialog.Builder(context);
                                    noInternetConnection.setTitle(R.string.info);
                                    noInternetConnection.setMessage(R.string.pas_de_coll);
                                    // The OK button has an empty listener. It closes the dialog
                                    // and changes nothing else.
                                    noInternetConnection.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    noInternetConnection.show().setIcon(R.drawable.ic_warning_black_24dp);


                                }

                                // The new adapter replaces the old one on each reload. Its rows
                                // are exactly the elements that passed this response's filter.
                                adapter = new ListViewAdapter(c, teachers);
                                gv.setAdapter(adapter);

                            } catch (JSONException e) {

                                // A parse failure shows the same pas_de_coll message as an empty
                                // result, but it skips setAdapter, so rows from the previous load
                                // remain visible.
                                AlertDialog.Builder noInternetConnection = new AlertDialog.Builder(context);
                                noInternetConnection.setTitle(R.string.info);
                                noInternetConnection.setMessage(R.string.pas_de_coll);
                                noInternetConnection.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                noInternetConnection.show().setIcon(R.drawable.ic_warning_black_24dp);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Network and HTTP failures also show pas_de_coll and leave the
                            // current adapter untouched, so the list keeps its earlier rows.
                            anError.printStackTrace();
                            AlertDialog.Builder noInternetConnection = new AlertDialog.Builder(context);
                            noInternetConnection.setTitle(R.string.info);
                            noInternetConnection.setMessage(R.string.pas_de_coll);
                            noInternetConnection.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            noInternetConnection.show().setIcon(R.drawable.ic_warning_black_24dp);
                        }


                    });

        }

    }

    /**
     * Draws each Teacher as a row_model row and wires three interactions. Tapping the photo
     * enlarges it, a long press offers deletion, and a tap opens a detail dialog whose modify
     * button leads to a country-specific edit form. The extra price cells, the detail lines, the
     * edit layout and the Modifier variant all depend on paysid: ML, SN, NE, MR, or any other
     * value.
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
            // The count is fixed when the adapter is built. Later changes to the source list would
            // need a notify, but each reload builds a new adapter instead.
            return teachers.size();
        }


        @Override
        public Object getItem(int position) {

            // Returns the Teacher itself, and getView casts it back.
            return teachers.get(position);
        }

        /**
         * The position doubles as the id, so ids refer to positions in this adapter's list, not to
         * server records.
         */
        public long getItemId(int position) {
            return position;
        }


        /**
         * Rows are recycled through convertView, so every text, image, visibility and listener
         * that depends on the record is set again on each call. Each new listener captures this
         * position's Teacher through the final local.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View v = convertView;
            // Only a null convertView is inflated. A recycled row still carries the previous
            // record's content until the calls below overwrite it.
            if(v==null){
                LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.row_model,viewGroup,false);


            }
            LinearLayout lineardate = (LinearLayout) v.findViewById(R.id.lineardate);
            // The date line and the three extra lines are set visible on every bind, so a recycled
            // row always shows them.
            lineardate.setVisibility(View.VISIBLE);
            LinearLayout linearNouvo1 = (LinearLayout) v.findViewById(R.id.linearNouvo1);
            LinearLayout linearNouvo2 = (LinearLayout) v.findViewById(R.id.linearNouvo2);
            LinearLayout linearNouvo3 = (LinearLayout) v.findViewById(R.id.linearNouvo3);
            linearNouvo1.setVisibility(View.VISIBLE);
            linearNouvo2.setVisibility(View.VISIBLE);
            linearNouvo3.setVisibility(View.VISIBLE);

            TextView etpays = (TextView)v.findViewById(R.id.nameTextView);
            etpays.setTextColor(getResources().getColor(R.color.Blue));
            TextView etmarche = (TextView)v.findViewById(R.id.descriptionTextView);
            TextView etproduit = (TextView)v.findViewById(R.id.descriptionTextView1);
            TextView etcollecteur = (TextView)v.findViewById(R.id.descriptionTextView2);
            TextView etdate = (TextView)v.findViewById(R.id.descriptionTextView3);
            TextView etNouvo1 = (TextView)v.findViewById(R.id.descriptionTextView2Nouvo1);
            TextView etNouvo2 = (TextView)v.findViewById(R.id.descriptionTextView2Nouvo2);
            TextView etNouvo3 = (TextView)v.findViewById(R.id.descriptionTextView2Nouvo3);
            ImageView teacherImageView = (ImageView)v.findViewById(R.id.teacherImageView);
            ImageView imgdetail = (ImageView)v.findViewById(R.id.teacherImageView2);


            TextView text1 = (TextView)v.findViewById(R.id.text1coll);
            TextView text2 = (TextView)v.findViewById(R.id.text2coll);
            TextView text3 = (TextView)v.findViewById(R.id.text3coll);
            TextView text4 = (TextView)v.findViewById(R.id.text4coll);
            TextView text5 = (TextView)v.findViewById(R.id.text5coll);
            TextView text4Nouvo1 = (TextView)v.findViewById(R.id.text4collNouvo1);
            TextView text4Nouvo2 = (TextView)v.findViewById(R.id.text4collNouvo2);
            TextView text4Nouvo3 = (TextView)v.findViewById(R.id.text4collNouvo3);

            // Declared final so the photo, long-press and tap listeners below refer to this row's
            // record even after the view is reused for another position.
            final Teacher teacher = (Teacher) this.getItem(position);
            etpays.setText(teacher.getPays());
            etmarche.setText(teacher.getMarche());



            etproduit.setText(teacher.getProduit());
            etcollecteur.setText(teacher.getCollecteur());
            etdate.setText(teacher.getDate());
            text1.setText(getString(R.string.pays)+" : ");
            text2.setText(getString(R.string.march));
            text3.setText(getString(R.string.produit)+" : ");
            text4.setText(getString(R.string.enquetteur)+" : ");
            text5.setText(getString(R.string.date_coll_));
           // paysid selects which three values fill the extra cells. Example: an ML row with
           // prixConsommateur "250" and devise "F" shows "250,00 F". An NE row shows the bare
           // "250". The ",00" is literal text, so a value such as "12.5" appears as "12.5,00".
           if (teacher.getPaysid().equalsIgnoreCase("ML")){
                etNouvo1.setText(String.format("%s,00 %s", teacher.getPrixConsommateur(), teacher.getDevise()) );
                etNouvo2.setText(String.format("%s,00 %s", teacher.getPrixProducteur(), teacher.getDevise()));
                etNouvo3.setText(teacher.getUnit());
                text4Nouvo1.setText(getString(R.string.prix_au_consommateur)+" : ");
                text4Nouvo2.setText(getString(R.string.prix_au_producteur)+" : ");
                text4Nouvo3.setText(getString(R.string.unit)+" : ");

            }else if (teacher.getPaysid().equalsIgnoreCase("SN")){
                etNouvo1.setText(String.format("%s,00 %s", teacher.getPrixConsommateur(), teacher.getDevise()));
                etNouvo2.setText(String.format("%s,00 %s", teacher.getPrixProducteur(), teacher.getDevise()));
                etNouvo3.setText(teacher.getUnit());
                text4Nouvo1.setText(getString(R.string.prix_au_consommateur)+" : ");
                text4Nouvo2.setText(getString(R.string.prix_au_producteur)+" : ");
                text4Nouvo3.setText(getString(R.string.unit)+" : ");
            }else if (teacher.getPaysid().equalsIgnoreCase("NE")){
                // NE rows show both prices and the unit without currency or the ",00" suffix,
                // unlike the other branches.
                etNouvo1.setText(teacher.getPrixConsommateur());
                etNouvo2.setText(teacher.getPrixProducteur());
                etNouvo3.setText(teacher.getUnit());
                text4Nouvo1.setText(getString(R.string.prix_au_consommateur)+" : ");
                text4Nouvo2.setText(getString(R.string.prix_au_producteur)+" : ");
                text4Nouvo3.setText(getString(R.string.unit)+" : ");
            }
            else if (teacher.getPaysid().equalsIgnoreCase("MR")){
                // MR rows show prixGros and prixDemisgros instead of consumer and producer prices.
                etNouvo1.setText(String.format("%s,00 %s", teacher.getPrixGros(), teacher.getDevise()));
                etNouvo2.setText(String.format("%s,00 %s", teacher.getPrixDemisgros(), teacher.getDevise()));
                etNouvo3.setText(teacher.getUnit());
                text4Nouvo1.setText(getString(R.string.prix_gros_));
                text4Nouvo2.setText(getString(R.string.prix_de_demi_gros)+" : ");
                text4Nouvo3.setText(getString(R.string.unit)+" : ");
            }else {
                // The default branch shows prix with currency and the weight as text. A weight
                // sent as -1 was blanked during parsing, so its cell is empty.
                etNouvo1.setText(String.format("%s,00 %s", teacher.getPrix(), teacher.getDevise()));
                etNouvo2.setText(teacher.getPoids());
                etNouvo3.setText(teacher.getUnit());
                text4Nouvo1.setText(getString(R.string.prix)+" : ");
                text4Nouvo2.setText(getString(R.string.poids)+" : ");
                text4Nouvo3.setText(getString(R.string.unit)+" : ");
            }


            // A valide holding a single space hides the status icon. Any other value, including an
            // empty string, shows the done icon. A rejet that is not a single space then replaces
            // it with the cancel icon, so a rejected row shows cancel even if it also has a valide
            // value.
            if (teacher.getValide().equalsIgnoreCase(" ")) {
                teacherImageView.setImageResource(R.drawable.iconempty3);
                teacherImageView.setVisibility(View.GONE);
            } else {
                teacherImageView.setImageResource(R.drawable.ic_done_black_24dp);
                teacherImageView.setVisibility(View.VISIBLE);
            }
            if (!teacher.getRejet().equalsIgnoreCase(" ")) {
                teacherImageView.setImageResource(R.drawable.ic_cancel_black_24dp);
                teacherImageView.setVisibility(View.VISIBLE);
            }

            // charger l'image
            if (teacher.getPhoto().isEmpty()||teacher.getPhoto().length()<=0) {
                imgdetail.setImageResource(R.drawable.aucunphoto);
                imgdetail.setVisibility(View.GONE);
            } else {
                byte[] decode = Base64.decode(teacher.getPhoto(), Base64.DEFAULT);
                imgdetail.setImageBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length));
                imgdetail.setVisibility(View.VISIBLE);

            }
             // Opens the photo at full dialog size. The photo is checked again inside, so a record
             // without a photo builds no dialog.
             imgdetail.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                   LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


                   // Inflated without a parent because AlertDialog supplies the container through
                   // setView.
                   View dialogView = inflater.inflate(R.layout.alerte_dialog_images, null);
                   ImageView imgdetail = (ImageView) dialogView.findViewById(R.id.imgdetail);
                   if (!teacher.getPhoto().isEmpty() && teacher.getPhoto().length() > 0) {
                       byte[] decode = Base64.decode(teacher.getPhoto(), Base64.DEFAULT);
                       imgdetail.setImageBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length));


                       dialog.setView(dialogView);
                       dialog.setTitle("");
                       dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int which) {

                           }
                       });
                       AlertDialog alertDialog = dialog.create();
                       alertDialog.show();
                   }

               }
             });

            // Only the record's own investigator (CodeOper equal to CODEENQUE, ignoring case) or
            // the SUT group may delete. Everyone else gets the autorisationnot Toast. Returning
            // true consumes the long press, so the tap listener does not also open the detail
            // dialog.
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (maConfig.CODEENQUE.equalsIgnoreCase(teacher.getCodeOper())||maConfig.GROUPE.equalsIgnoreCase("SUT")) {

                        AlertDialog.Builder confirmSuppression = new AlertDialog.Builder(context);
                        confirmSuppression.setTitle(R.string.info);
                        confirmSuppression.setMessage(R.string.supprimer_coll);
                        // Only a positive button is set. Closing the dialog any other way cancels
                        // the deletion, and nothing is sent.
                        confirmSuppression.setPositiveButton(R.string.supp, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Sends the record's code, not collecteID, as the collection id,
                                // plus the commodity id and releve. The row stays until the server
                                // confirms and the list reloads.
                                Supprimer(teacher.getCode(), teacher.getCommidyID(), teacher.getReleve());
                            }

                        });
                        confirmSuppression.show().setIcon(R.drawable.ic_warning_black_24dp);

                    } else {
                        Toast.makeText(context, R.string.autorisationnot, Toast.LENGTH_LONG).show();
                    }
                    return true;

                }
            });

            // Builds the detail dialog for the tapped record. The paysid branch decides the detail
            // lines, the edit layout, the pre-filled fields and which Modifier variant the edit
            // submits to. Every branch points the spinner and adapter fields at its own edit form
            // and binds new spinner listeners before the detail dialog appears.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
          // ML branch: the detail lists the consumer price and the wholesale purchase price with
          // currency, and the edit form has six fields that are sent through Modifierml.
          if (teacher.getPaysid().equalsIgnoreCase("ML")) {
           String dialogtext = getString(R.string.code)+" : " + teacher.getCode();
            String dialogtext1 = getString(R.string.march_)+" : " + teacher.getMarche();
            String dialogtext2 = getString(R.string.pays)+": " + teacher.getPays();
            String dialogtext3 = getString(R.string.date_coll)+": "+ teacher.getDate();
            String dialogtext11 = getString(R.string.enquetteur)+"  : "+teacher.getCollecteur();
            String dialogtext22 = getString(R.string.produit)+" : "+teacher.getProduit();
            String dialogtext33 = getString(R.string.prix_au_consommateur)+" : " + teacher.getPrixConsommateur()+",00"+" "+teacher.getDevise();
            String dialogtext44 = getString(R.string.prix_de_gros_achat)+" : " +teacher.getPrixGrosachat()+",00"+" "+teacher.getDevise();
            String dialogtext55 = getString(R.string.etat_appro)+" : " + teacher.getAppro();

            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



            View dialogView = inflater.inflate(R.layout.alert_dialog_layout_d, null);
              AlertDialog.Builder commentsalert =new AlertDialog.Builder(context);
              LayoutInflater inflacomment= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
              View viewcomment = inflacomment.inflate(R.layout.alert_dialog_commentaireval, null);
            AlertDialog.Builder commentsalert1 =new AlertDialog.Builder(context);
            LayoutInflater inflacomment1= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewcomment1 = inflacomment1.inflate(R.layout.alert_dialog_comment, null);
            EditText comment1 = (EditText) viewcomment1.findViewById(R.id.comment1);
               final EditText comment = (EditText) viewcomment.findViewById(R.id.comment);
              final Button buttonmodif = (Button) dialogView.findViewById(R.id.btnModifjr);
            // The modify button is made visible for the record's investigator or the SUT group.
            // Further down it is hidden again once valide holds anything other than a single space
            // or an empty string, so a validated record cannot be edited from this dialog by
            // anyone.
            if (maConfig.CODEENQUE.equalsIgnoreCase(teacher.getCodeOper())||maConfig.GROUPE.equalsIgnoreCase("SUT")) {
                buttonmodif.setVisibility(View.VISIBLE);
            }
            if (teacher.getValide().equalsIgnoreCase(" ") && (maConfig.GROUPE.equalsIgnoreCase("SUT") ||maConfig.GROUPE.equalsIgnoreCase("PFOC"))) {

               if(teacher.getRejet().equalsIgnoreCase(" ")) {
               }
            } if (!teacher.getValide().equalsIgnoreCase(" ") && !teacher.getValide().isEmpty()) {
                buttonmodif.setVisibility(View.GONE);
            }
            if (!teacher.getRejet().equalsIgnoreCase(" ")) {
                if(!teacher.getRejet().isEmpty()) {


                }
            }
            // The detail lines are filled in a fixed order: code, market, country, date,
            // investigator, product, two prices, supply state.
            TextView itemm11 = (TextView) dialogView.findViewById(R.id.itemm11);
            itemm11.setText(dialogtext);
            TextView itemm22 = (TextView) dialogView.findViewById(R.id.itemm22);
            itemm22.setText(dialogtext1);
            TextView itemm33 = (TextView) dialogView.findViewById(R.id.itemm33);
            itemm33.setText(dialogtext2);
            TextView itemm44 = (TextView) dialogView.findViewById(R.id.itemm44);
            itemm44.setText(dialogtext3);

            TextView itemm111 = (TextView) dialogView.findViewById(R.id.itemm111);
            itemm111.setText(dialogtext11);
            TextView itemm222= (TextView) dialogView.findViewById(R.id.itemm222);
            itemm222.setText(dialogtext22);
            TextView itemm333 = (TextView) dialogView.findViewById(R.id.itemm333);
            itemm333.setText(dialogtext33);
            TextView itemm444 = (TextView) dialogView.findViewById(R.id.itemm444);
            itemm444.setText(dialogtext44);
            TextView itemm555 = (TextView) dialogView.findViewById(R.id.itemm555);
            itemm555.setText(dialogtext55);


                // remplir modification
            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
            LayoutInflater inflater1 = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



            // alert_dialog_modif_layoutml has six inputs. The order in which they are pre-filled
            // here must match the argument order passed to Modifierml when the edit is submitted.
            View dialogView1 = inflater1.inflate(R.layout.alert_dialog_modif_layoutml, null);
            TextView etmarche1 = (TextView)dialogView1.findViewById(R.id.itemtvmodif1);

            etmarche1.setText(getString(R.string.march)+" "+ teacher.getMarche());
            TextView etproduitmodif = (TextView)dialogView1.findViewById(R.id.itemtvmodif2);

            etproduitmodif.setText( dialogtext22);
            TextView etUnitmodif = (TextView)dialogView1.findViewById(R.id.itemtvmodif3);

            etUnitmodif.setText(getString(R.string.unit_)+" "+ teacher.getUnit());
           final EditText editTextmodif1 = (EditText) dialogView1.findViewById(R.id.etpoid1modif);
            // Each field starts with the stored value, so an untouched field resubmits what the
            // server already has instead of an empty string.
            editTextmodif1.setText(teacher.getPrixProducteur());
            final EditText editTextmodif2 = (EditText) dialogView1.findViewById(R.id.etPrixmodif);
            editTextmodif2.setText(teacher.getPrixConsommateur());
            final EditText editTextmodif3 = (EditText) dialogView1.findViewById(R.id.etContenanSacmodif);
            editTextmodif3.setText(teacher.getPrixGrosvente());
            final EditText editTextmodif4 = (EditText) dialogView1.findViewById(R.id.etPrixSacmodif);
            editTextmodif4.setText(teacher.getPrixGrosachat());
            final EditText editTextmodif5 = (EditText) dialogView1.findViewById(R.id.etContenanSac1modif);
            editTextmodif5.setText(teacher.getPrixRegroupement());
            final EditText editTextmodif6 = (EditText) dialogView1.findViewById(R.id.etPrixSac1modif);
            editTextmodif6.setText(teacher.getEstima());

              // These assignments replace the fragment fields, so the loaders and listeners that
              // use spinnerProduit or the adapters work on this form from now on.
              spinnerProduit = (Spinner) dialogView1.findViewById(R.id.etIdProduitmodif);
              spinnerProduit1 = (Spinner) dialogView1.findViewById(R.id.spinner_Produit11modif);



              // The adapter wraps maConfig.listItemsProduit itself, not a copy. Items that
              // BackTaskProduit adds later appear after notifyDataSetChanged without rebuilding
              // the adapter.
              adapterProduit = new ArrayAdapter<>(context, R.layout.spinner_produit_layout, R.id.texSpinnerProduit, maConfig.listItemsProduit);
              adapterProduit.setDropDownViewResource(R.layout.spinner_produit_layout);
              spinnerProduit.setAdapter(adapterProduit);

              BackTaskProduit backTaskProduit = new BackTaskProduit();
              // The product list is fetched only when the shared list is empty. The placeholder is
              // added first so the spinner has an entry while the task runs, and listItemsProduit1
              // is reset to its placeholder alone.
              if (maConfig.listItemsProduit.isEmpty()) {
                  maConfig.listItemsProduit.add(getString(R.string.selectioner));
                  maConfig.listItemsProduit1.clear();
                  maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                  // execute returns at once and doInBackground runs off the main thread. The
                  // notify calls that follow show only the placeholder, and the products arrive in
                  // onPostExecute.
                  backTaskProduit.execute();
                  adapterProduit.notifyDataSetChanged();
                  // the second adapter may not exist yet on the first opening
                  if (adapterProduit1 != null) {
                      adapterProduit1.notifyDataSetChanged();
                  }

              }
              // In this branch the second adapter is built after the fetch check, over the list
              // that was just reset to its placeholder.
              adapterProduit1 = new ArrayAdapter<>(context, R.layout.spinner_produit_layout1, R.id.texSpinnerProduit1, maConfig.listItemsProduit1);
              adapterProduit1.setDropDownViewResource(R.layout.spinner_produit_layout1);
              spinnerProduit1.setAdapter(adapterProduit1);


              // Runs each time the first spinner reports a selection. A choice whose first word
              // equals the select string, ignoring case, is taken as the placeholder and changes
              // neither etProduit nor the second list.
              spinnerProduit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                  @Override
                  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                      // Items are the code followed by the name, separated by spaces, so the first
                      // token is the code. Example: "P7 Rice" sets etProduit to "P7".
                      etProduit = maConfig.listItemsProduit.get(position).trim();
                      String[] separated = etProduit.split(" ");
                      if (!separated[0].trim().equalsIgnoreCase(getResources().getString(R.string.select).trim())) {
                          etProduit = separated[0];
                          // The second list is rebuilt from its placeholder for each real choice,
                          // so products from a previously chosen category never remain. etProduit1
                          // keeps its old value until the second spinner reports a new selection.
                          maConfig.listItemsProduit1.clear();
                          maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                          // Reads every PRODUIT row and filters in Java. Column 3 must equal the
                          // code exactly, with case significant, and each match is listed as
                          // column 1 and column 2 joined by a space.
                          cursor3 = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUIT");
                          // An empty PRODUIT table sends the lookup to the server through chargerProduit1.
                          // A non-empty table with no matching row leaves only the placeholder and
                          // makes no network call.
                          if (cursor3.getCount() > 0) {

                              while (cursor3.moveToNext()) {
                                  if (cursor3.getString(3).equals(etProduit)) {

                                      maConfig.listItemsProduit1.add(cursor3.getString(1) + " " + cursor3.getString(2));

                                  }

                              }
                              // A single notify after the loop, so the spinner redraws once with
                              // the placeholder followed by the matches.
                              adapterProduit1.notifyDataSetChanged();
                          } else {
                              // The server lookup is asynchronous. The second list shows only its
                              // placeholder until chargerProduit1's reply adds the products.
                              chargerProduit1();

                          }
                          cursor3.close();


                      }
                  }


                  public void onNothingSelected(AdapterView<?> adapterView) {

                  }
              });
            // Stores the first token of the chosen item in etProduit1, or an empty string when the
            // token equals the select string. Example: "45 Rice" gives "45". Every submit button
            // sends this field as id_produit.
            spinnerProduit1.setOnItemSelectedListener(new
                                                        AdapterView.OnItemSelectedListener() {
                                                            @Override

                                                            public void onItemSelected(AdapterView<?> parent, View
                                                                    view, int position, long id) {
                                                                etProduit1 = maConfig.listItemsProduit1.get(position).trim();
                                                                String[] separated = etProduit1.split(" ");
                                                                etProduit1 = separated[0];

                                                                if (!etProduit1.trim().equalsIgnoreCase(getResources().getString(R.string.select).trim())) {
                                                                    etProduit1 = separated[0];

                                                                }

                                                                else {
                                                                    etProduit1 = "";
                                                                }

                                                            }
                                                            @Override

                                                            public void onNothingSelected(AdapterView<?> parent) {
                                                            }

                                                        });
            // The detail dialog uses dialogView, while the edit form in dialogView1 stays
            // unattached until the modify button is pressed.
            dialog.setView(dialogView);
            dialog.setTitle(R.string.detail_sur_coll);
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });


           // Final because the modify button's listener must dismiss this dialog before it opens
           // the edit form.
           final  AlertDialog alertDialog = dialog.create();
            alertDialog.show();
            // The modify button closes the detail dialog and then shows the edit dialog built from
            // builder1, so the two are never on screen together.
            buttonmodif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    builder1.setView(dialogView1);
                    builder1.setTitle(R.string.modification);
                    // The values are read from the fields when the button is pressed. etProduit1
                    // is read at the same moment and holds whatever the second spinner last
                    // reported.
                    builder1.setPositiveButton(getString(R.string.modifier), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            String prixProducteur=editTextmodif1.getText().toString();
                            String prixConsommateur=editTextmodif2.getText().toString();
                            String prixGrosVente=editTextmodif3.getText().toString();
                            String prixGrosAchat=editTextmodif4.getText().toString();

                            String prixRegroupement=editTextmodif5.getText().toString();
                            String estima=editTextmodif6.getText().toString();
                            // The arguments follow Modifierml's order: producer, consumer,
                            // wholesale sale, wholesale purchase, grouping price, estimate,
                            // product code, releve.
                            Modifierml(teacher.getCollecteID(),teacher.getCommidyID(),prixProducteur,prixConsommateur,prixGrosVente,prixGrosAchat,prixRegroupement,estima,etProduit1,teacher.getReleve());

                        }
                    });
                    AlertDialog alertDialog1 = builder1.create();
                    alertDialog1.show();
                }
                });
        }else if ( teacher.getPaysid().equalsIgnoreCase("SN")) {
                    String dialogtext = getString(R.string.code_)+ teacher.getCode();
                    String dialogtext1 = getString(R.string.marche_)+ teacher.getMarche();
                    String dialogtext2 = getString(R.string.pays)+" : "+ teacher.getPays();
                    String dialogtext3 = getString(R.string.date_coll_)+ teacher.getDate();
                    String dialogtext11 = getString(R.string.enquetteur_)+ teacher.getCollecteur();
                    String dialogtext22 = getString(R.string.produit_)+ teacher.getProduit();
                    String dialogtext33 = getString(R.string.prix_gros_) +teacher.getPrixGros()+",00"+" "+teacher.getDevise();
                    String dialogtext44 = getString(R.string.prix_demi_gros)+ teacher.getPrixDemisgros()+",00"+" "+teacher.getDevise();
                    String dialogtext55 = getString(R.string.etat_appro_)+ teacher.getAppro();

                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



                    View dialogView = inflater.inflate(R.layout.alert_dialog_layout_d, null);
                    final AlertDialog.Builder commentsalert =new AlertDialog.Builder(context);
                    LayoutInflater inflacomment= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View viewcomment = inflacomment.inflate(R.layout.alert_dialog_commentaireval, null);
                    AlertDialog.Builder commentsalert1 =new AlertDialog.Builder(context);
                    LayoutInflater inflacomment1= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View viewcomment1 = inflacomment1.inflate(R.layout.alert_dialog_comment, null);
                    EditText comment1 = (EditText) viewcomment1.findViewById(R.id.comment1);
                    final EditText comment = (EditText) viewcomment.findViewById(R.id.comment);
                    final Button buttonmodif = (Button) dialogView.findViewById(R.id.btnModifjr);

                    // Same visibility rule as the other branches: the record's investigator or SUT
                    // may see the button, and a set valide hides it again.
                    if (maConfig.CODEENQUE.equalsIgnoreCase(teacher.getCodeOper())||maConfig.GROUPE.equalsIgnoreCase("SUT")) {
                        buttonmodif.setVisibility(View.VISIBLE);
                    }
                    if (teacher.getValide().equalsIgnoreCase(" ") && (maConfig.GROUPE.equalsIgnoreCase("SUT") ||maConfig.GROUPE.equalsIgnoreCase("PFOC"))) {

                        if(teacher.getRejet().equalsIgnoreCase(" ")) {
                        }
                    } if (!teacher.getValide().equalsIgnoreCase(" ") && !teacher.getValide().isEmpty()) {
                        buttonmodif.setVisibility(View.GONE);
                    }
                    if (!teacher.getRejet().equalsIgnoreCase(" ")) {
                        if(!teacher.getRejet().isEmpty()) {


                        }
                    }
                    TextView itemm11 = (TextView) dialogView.findViewById(R.id.itemm11);
                    itemm11.setText(dialogtext);
                    TextView itemm22 = (TextView) dialogView.findViewById(R.id.itemm22);
                    itemm22.setText(dialogtext1);
                    TextView itemm33 = (TextView) dialogView.findViewById(R.id.itemm33);
                    itemm33.setText(dialogtext2);
                    TextView itemm44 = (TextView) dialogView.findViewById(R.id.itemm44);
                    itemm44.setText(dialogtext3);

                    TextView itemm111 = (TextView) dialogView.findViewById(R.id.itemm111);
                    itemm111.setText(dialogtext11);
                    TextView itemm222= (TextView) dialogView.findViewById(R.id.itemm222);
                    itemm222.setText(dialogtext22);
                    TextView itemm333 = (TextView) dialogView.findViewById(R.id.itemm333);
                    itemm333.setText(dialogtext33);
                    TextView itemm444 = (TextView) dialogView.findViewById(R.id.itemm444);
                    itemm444.setText(dialogtext44);
                    TextView itemm555 = (TextView) dialogView.findViewById(R.id.itemm555);
                    itemm555.setText(dialogtext55);

                    // remplir modification
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                    LayoutInflater inflater1 = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



                    // alert_dialog_modif_layoutsn is pre-filled with wholesale, half-wholesale,
                    // producer, consumer and estimate, which is the order Modifiersn expects.
                    View dialogView1 = inflater1.inflate(R.layout.alert_dialog_modif_layoutsn, null);
                    TextView etmarche1 = (TextView)dialogView1.findViewById(R.id.itemtvmodif1);

                    etmarche1.setText(getString(R.string.march)+ teacher.getMarche());
                    TextView etproduitmodif = (TextView)dialogView1.findViewById(R.id.itemtvmodif2);

                    etproduitmodif.setText( dialogtext22);
                    TextView etUnitmodif = (TextView)dialogView1.findViewById(R.id.itemtvmodif3);

                    etUnitmodif.setText(getString(R.string.unit_)+ teacher.getUnit());
                    final EditText editTextmodif1 = (EditText) dialogView1.findViewById(R.id.etpoid1modif);
                    editTextmodif1.setText(teacher.getPrixGros());
                    final EditText editTextmodif2 = (EditText) dialogView1.findViewById(R.id.etPrixmodif);
                    editTextmodif2.setText(teacher.getPrixDemisgros());
                    final EditText editTextmodif3 = (EditText) dialogView1.findViewById(R.id.etContenanSacmodif);
                    editTextmodif3.setText(teacher.getPrixProducteur());
                    final EditText editTextmodif4 = (EditText) dialogView1.findViewById(R.id.etPrixSacmodif);
                    editTextmodif4.setText(teacher.getPrixConsommateur());
                    // The fifth SN field uses the etPrixSac1modif id, the same id that holds the
                    // estimate in the ML form.
                    final EditText editTextmodif5 = (EditText) dialogView1.findViewById(R.id.etPrixSac1modif);
                    editTextmodif5.setText(teacher.getEstima());

                    spinnerProduit = (Spinner) dialogView1.findViewById(R.id.etIdProduitmodif);
                    spinnerProduit1 = (Spinner) dialogView1.findViewById(R.id.spinner_Produit11modif);

                    adapterProduit = new ArrayAdapter<>(context, R.layout.spinner_produit_layout, R.id.texSpinnerProduit, maConfig.listItemsProduit);
                    adapterProduit.setDropDownViewResource(R.layout.spinner_produit_layout);
                    spinnerProduit.setAdapter(adapterProduit);

                    adapterProduit1 = new ArrayAdapter<>(context, R.layout.spinner_produit_layout1, R.id.texSpinnerProduit1, maConfig.listItemsProduit1);
                    adapterProduit1.setDropDownViewResource(R.layout.spinner_produit_layout1);
                    spinnerProduit1.setAdapter(adapterProduit1);

                    // The task is created even when the list is already filled. It only runs when
                    // the isEmpty check below passes.
                    final  BackTaskProduit backTaskProduit = new BackTaskProduit();
                    if (maConfig.listItemsProduit.isEmpty()) {
                        maConfig.listItemsProduit.add(getString(R.string.selectioner));
                        maConfig.listItemsProduit1.clear();
                        maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                        backTaskProduit.execute();
                        adapterProduit.notifyDataSetChanged();
                        adapterProduit1.notifyDataSetChanged();

                    }
                    spinnerProduit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // Same code extraction as the other forms: the first space-separated
                            // token of the chosen item, compared with the select string to detect
                            // the placeholder.
                            etProduit = maConfig.listItemsProduit.get(position).trim();
                            String[] separated = etProduit.split(" ");
                            if (!separated[0].trim().equalsIgnoreCase(getResources().getString(R.string.select).trim())) {
                                etProduit = separated[0];
                                maConfig.listItemsProduit1.clear();
                                maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                                cursor3 = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUIT");
                                if (cursor3.getCount() > 0) {

                                    // moveToNext starts before the first row, so the loop visits
                                    // each PRODUIT row exactly once.
                                    while (cursor3.moveToNext()) {
                                        if (cursor3.getString(3).equals(etProduit)) {
                                            maConfig.listItemsProduit1.add(cursor3.getString(1) + " " + cursor3.getString(2));

                                        }

                                    }
                                    adapterProduit1.notifyDataSetChanged();

                                }else{
                                    chargerProduit1();

                                }
                                // Closed inside the non-placeholder block. A placeholder choice
                                // never opens the cursor.
                                cursor3.close();

                            }
                        }


                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    spinnerProduit1.setOnItemSelectedListener(new
                                                                AdapterView.OnItemSelectedListener() {
                                                                    @Override

                                                                    public void onItemSelected(AdapterView<?> parent, View
                                                                            view, int position, long id) {
                                                                        // Each selection overwrites the shared etProduit1. A
                                                                        // choice made here is what any open edit form
                                                                        // submits next.
                                                                        etProduit1 = maConfig.listItemsProduit1.get(position).trim();
                                                                        String[] separated = etProduit1.split(" ");
                                                                        etProduit1 = separated[0];
                                                                        if (!etProduit1.trim().equalsIgnoreCase(getResources().getString(R.string.select).trim())) {
                                                                            etProduit1 = separated[0];

                                                                        }

                                                                        else {
                                                                            etProduit1 = "";
                                                                        }

                                                                    }
                                                                    @Override

                                                                    public void onNothingSelected(AdapterView<?> parent) {
                                                                    }

                                                                });
                    dialog.setView(dialogView);
                    dialog.setTitle(getString(R.string.detail_sur_coll));
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                    buttonmodif.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The detail dialog is dismissed first, then the edit dialog prepared
                            // earlier is shown with the values pre-filled when the record was
                            // tapped.
                            alertDialog.dismiss();
                            builder1.setView(dialogView1);
                            builder1.setTitle(getString(R.string.modification));
                            builder1.setPositiveButton(getString(R.string.modifier), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    String prixGros=editTextmodif1.getText().toString();
                                    String prixDemiGros=editTextmodif2.getText().toString();
                                    String prixProducteur=editTextmodif3.getText().toString();
                                    String prixConsommateur=editTextmodif4.getText().toString();

                                    String estima=editTextmodif5.getText().toString();
                                    // Passes the five SN fields in form order, then the second
                                    // spinner's code and the record's releve.
                                    Modifiersn(teacher.getCollecteID(), teacher.getCommidyID(), prixGros, prixDemiGros, prixProducteur, prixConsommateur, estima,etProduit1,teacher.getReleve());

                                }
                            });
                            AlertDialog alertDialog1 = builder1.create();
                            alertDialog1.show();
                        }
                    });
                } else if ( teacher.getPaysid().equalsIgnoreCase("NE")) {
                    String dialogtext = getString(R.string.code_)+ teacher.getCode();
                    String dialogtext1 = getString(R.string.march)+ teacher.getMarche();
                    String dialogtext2 = getString(R.string.pays_)+ teacher.getPays();
                    String dialogtext3 = getString(R.string.date_coll_)+ teacher.getDate();
                    String dialogtext11 = getString(R.string.enquetteur_)+ teacher.getCollecteur();
                    String dialogtext22 = getString(R.string.produit_)+ teacher.getProduit();
                    String dialogtext33 = getString(R.string.prix_au_producteur)+" : "+ teacher.getPrixProducteur()+",00"+" "+teacher.getDevise();
                    String dialogtext44 = getString(R.string.prix_au_consommateur)+" : "+ teacher.getPrixConsommateur()+",00"+" "+teacher.getDevise();
                    String dialogtext55 = getString(R.string.etat_appro_)+ teacher.getAppro();

                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



                    View dialogView = inflater.inflate(R.layout.alert_dialog_layout_d, null);
                    final AlertDialog.Builder commentsalert =new AlertDialog.Builder(context);
                    LayoutInflater inflacomment= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View viewcomment = inflacomment.inflate(R.layout.alert_dialog_commentaireval, null);
                    AlertDialog.Builder commentsalert1 =new AlertDialog.Builder(context);
                    LayoutInflater inflacomment1= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View viewcomment1 = inflacomment1.inflate(R.layout.alert_dialog_comment, null);
                    EditText comment1 = (EditText) viewcomment1.findViewById(R.id.comment1);
                    final EditText comment = (EditText) viewcomment.findViewById(R.id.comment);
                    final Button buttonmodif = (Button) dialogView.findViewById(R.id.btnModifjr);

                    // The same visibility rule as the other branches applies to the NE modify
                    // button.
                    if (maConfig.CODEENQUE.equalsIgnoreCase(teacher.getCodeOper())||maConfig.GROUPE.equalsIgnoreCase("SUT")) {
                        buttonmodif.setVisibility(View.VISIBLE);
                    }
                    if (teacher.getValide().equalsIgnoreCase(" ") && (maConfig.GROUPE.equalsIgnoreCase("SUT") ||maConfig.GROUPE.equalsIgnoreCase("PFOC"))) {

                        if(teacher.getRejet().equalsIgnoreCase(" ")) {
                        }
                    } if (!teacher.getValide().equalsIgnoreCase(" ") && !teacher.getValide().isEmpty()) {
                        buttonmodif.setVisibility(View.GONE);
                    }
                    if (!teacher.getRejet().equalsIgnoreCase(" ")) {
                        if(!teacher.getRejet().isEmpty()) {


                        }
                    }
                    TextView itemm11 = (TextView) dialogView.findViewById(R.id.itemm11);
                    itemm11.setText(dialogtext);
                    TextView itemm22 = (TextView) dialogView.findViewById(R.id.itemm22);
                    itemm22.setText(dialogtext1);
                    TextView itemm33 = (TextView) dialogView.findViewById(R.id.itemm33);
                    itemm33.setText(dialogtext2);
                    TextView itemm44 = (TextView) dialogView.findViewById(R.id.itemm44);
                    itemm44.setText(dialogtext3);

                    TextView itemm111 = (TextView) dialogView.findViewById(R.id.itemm111);
                    itemm111.setText(dialogtext11);
                    TextView itemm222= (TextView) dialogView.findViewById(R.id.itemm222);
                    itemm222.setText(dialogtext22);
                    TextView itemm333 = (TextView) dialogView.findViewById(R.id.itemm333);
                    itemm333.setText(dialogtext33);
                    TextView itemm444 = (TextView) dialogView.findViewById(R.id.itemm444);
                    itemm444.setText(dialogtext44);
                    TextView itemm555 = (TextView) dialogView.findViewById(R.id.itemm555);
                    itemm555.setText(dialogtext55);

                    // remplir modification
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                    LayoutInflater inflater1 = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



                    View dialogView1 = inflater1.inflate(R.layout.alert_dialog_modif_layoutne, null);
                    TextView etmarche1 = (TextView)dialogView1.findViewById(R.id.itemtvmodif1);

                    etmarche1.setText(getString(R.string.march)+ teacher.getMarche());
                    TextView etproduitmodif = (TextView)dialogView1.findViewById(R.id.itemtvmodif2);

                    etproduitmodif.setText( dialogtext22);
                    TextView etUnitmodif = (TextView)dialogView1.findViewById(R.id.itemtvmodif3);

                    etUnitmodif.setText(getString(R.string.unit_)+ teacher.getUnit());
                    final EditText editTextmodif1 = (EditText) dialogView1.findViewById(R.id.etpoid1modif);
                    // The first two NE fields start with the stored producer and consumer prices,
                    // which Modifierne sends under poids and prix.
                    editTextmodif1.setText(teacher.getPrixProducteur());
                    final EditText editTextmodif2 = (EditText) dialogView1.findViewById(R.id.etPrixmodif);
                    editTextmodif2.setText(teacher.getPrixConsommateur());
                    final EditText editTextmodif3 = (EditText) dialogView1.findViewById(R.id.etContenanSacmodif);
                    // The NE layout has no separate estimate key. Modifierne sends the estimate
                    // under the contenance key.
                    editTextmodif3.setText(teacher.getEstima());
                    final EditText editTextmodif4 = (EditText) dialogView1.findViewById(R.id.etPrixSacmodif);
                    // The fourth field always starts empty instead of showing a stored value, so
                    // the prix_sac sent is whatever the user types, or nothing.
                    editTextmodif4.setText("");

                    spinnerProduit = (Spinner) dialogView1.findViewById(R.id.etIdProduitmodif);
                    spinnerProduit1 = (Spinner) dialogView1.findViewById(R.id.spinner_Produit11modif);

                    adapterProduit = new ArrayAdapter<>(context, R.layout.spinner_produit_layout, R.id.texSpinnerProduit, maConfig.listItemsProduit);
                    adapterProduit.setDropDownViewResource(R.layout.spinner_produit_layout);
                    spinnerProduit.setAdapter(adapterProduit);

                    adapterProduit1 = new ArrayAdapter<>(context, R.layout.spinner_produit_layout1, R.id.texSpinnerProduit1, maConfig.listItemsProduit1);
                    adapterProduit1.setDropDownViewResource(R.layout.spinner_produit_layout1);
                    spinnerProduit1.setAdapter(adapterProduit1);
                    final  BackTaskProduit backTaskProduit = new BackTaskProduit();
                    if (maConfig.listItemsProduit.isEmpty()) {
                        maConfig.listItemsProduit.add(getString(R.string.selectioner));
                        maConfig.listItemsProduit1.clear();
                        maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                        backTaskProduit.execute();
                        adapterProduit.notifyDataSetChanged();
                        adapterProduit1.notifyDataSetChanged();

                    }
                    spinnerProduit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // The first spinner of the NE form resets the second list exactly like
                            // the other forms do.
                            etProduit = maConfig.listItemsProduit.get(position).trim();
                            String[] separated = etProduit.split(" ");
                            if (!separated[0].trim().equalsIgnoreCase(getResources().getString(R.string.select).trim())) {
                                etProduit = separated[0];
                                maConfig.listItemsProduit1.clear();
                                maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                                cursor3 = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUIT");
                                if (cursor3.getCount() > 0) {

                                    while (cursor3.moveToNext()) {
                                        if (cursor3.getString(3).equals(etProduit)) {
                                            maConfig.listItemsProduit1.add(cursor3.getString(1) + " " + cursor3.getString(2));

                                        }

                                    }
                                    adapterProduit1.notifyDataSetChanged();


                                }else{
                                    chargerProduit1();

                                }
                                cursor3.close();

                            }
                        }


                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    spinnerProduit1.setOnItemSelectedListener(new
                                                                AdapterView.OnItemSelectedListener() {
                                                                    @Override

                                                                    public void onItemSelected(AdapterView<?> parent, View
                                                                            view, int position, long id) {
                                                                        // The chosen code goes into etProduit1, which
                                                                        // Modifierne sends as id_produit.
                                                                        etProduit1 = maConfig.listItemsProduit1.get(position).trim();
                                                                        String[] separated = etProduit1.split(" ");
                                                                        etProduit1 = separated[0];
                                                                        if (!etProduit1.trim().equalsIgnoreCase(getResources().getString(R.string.select).trim())) {
                                                                            etProduit1 = separated[0];

                                                                        }

                                                                        else {
                                                                            etProduit1 = "";
                                                                        }
                                                                    }
                                                                    @Override

                                                                    public void onNothingSelected(AdapterView<?> parent) {
                                                                    }

                                                                });
                    dialog.setView(dialogView);
                    dialog.setTitle(getString(R.string.detail_sur_coll));
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                    buttonmodif.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            builder1.setView(dialogView1);
                            builder1.setTitle(getString(R.string.modification));
                            builder1.setPositiveButton(getString(R.string.modifier), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    String prixProducteur=editTextmodif1.getText().toString();
                                    String prixConsommateur=editTextmodif2.getText().toString();
                                    // The third field holds the estimate, so estima here is what
                                    // Modifierne posts under contenance.
                                    String estima=editTextmodif3.getText().toString();
                                    String prixsac=editTextmodif4.getText().toString();
                                    // Passes producer, consumer, estimate and the fourth field's
                                    // text, followed by the product code and releve.
                                    Modifierne(teacher.getCollecteID(), teacher.getCommidyID(), prixProducteur, prixConsommateur, estima, prixsac,etProduit1,teacher.getReleve());
                                }
                            });
                            AlertDialog alertDialog1 = builder1.create();
                            alertDialog1.show();
                        }
                    });
                }else if ( teacher.getPaysid().equalsIgnoreCase("MR")) {
                    String dialogtext = getString(R.string.code_)+ teacher.getCode();
                    String dialogtext1 = getString(R.string.march)+ teacher.getMarche();
                    String dialogtext2 = getString(R.string.pays_)+ teacher.getPays();
                    String dialogtext3 = getString(R.string.date_coll_)+ teacher.getDate();
                    String dialogtext11 = getString(R.string.enquetteur_)+ teacher.getCollecteur();
                    String dialogtext22 = getString(R.string.produit_)+ teacher.getProduit();
                    String dialogtext33 = getString(R.string.prix_de_gros)+" : "+ teacher.getPrixGros()+",00"+" "+teacher.getDevise();
                    String dialogtext44 = getString(R.string.prix_en_d_tail)+" : "+ teacher.getPrixDemisgros()+",00"+" "+teacher.getDevise();
                    String dialogtext55 = getString(R.string.etat_appro_)+ teacher.getAppro();

                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



                    View dialogView = inflater.inflate(R.layout.alert_dialog_layout_d, null);
                    final AlertDialog.Builder commentsalert =new AlertDialog.Builder(context);
                    LayoutInflater inflacomment= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View viewcomment = inflacomment.inflate(R.layout.alert_dialog_commentaireval, null);
                    AlertDialog.Builder commentsalert1 =new AlertDialog.Builder(context);
                    LayoutInflater inflacomment1= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View viewcomment1 = inflacomment1.inflate(R.layout.alert_dialog_comment, null);
                    EditText comment1 = (EditText) viewcomment1.findViewById(R.id.comment1);
                    final EditText comment = (EditText) viewcomment.findViewById(R.id.comment);
                    final Button buttonmodif = (Button) dialogView.findViewById(R.id.btnModifjr);

                    if (maConfig.CODEENQUE.equalsIgnoreCase(teacher.getCodeOper())||maConfig.GROUPE.equalsIgnoreCase("SUT")) {
                        buttonmodif.setVisibility(View.VISIBLE);
                    }
                    if (teacher.getValide().equalsIgnoreCase(" ") && (maConfig.GROUPE.equalsIgnoreCase("SUT") ||maConfig.GROUPE.equalsIgnoreCase("PFOC"))) {

                        if(teacher.getRejet().equalsIgnoreCase(" ")) {
                        }
                    } if (!teacher.getValide().equalsIgnoreCase(" ") && !teacher.getValide().isEmpty()) {
                        buttonmodif.setVisibility(View.GONE);
                    }
                    if (!teacher.getRejet().equalsIgnoreCase(" ")) {
                        if(!teacher.getRejet().isEmpty()) {


                        }
                    }
                    TextView itemm11 = (TextView) dialogView.findViewById(R.id.itemm11);
                    itemm11.setText(dialogtext);
                    TextView itemm22 = (TextView) dialogView.findViewById(R.id.itemm22);
                    itemm22.setText(dialogtext1);
                    TextView itemm33 = (TextView) dialogView.findViewById(R.id.itemm33);
                    itemm33.setText(dialogtext2);
                    TextView itemm44 = (TextView) dialogView.findViewById(R.id.itemm44);
                    itemm44.setText(dialogtext3);

                    TextView itemm111 = (TextView) dialogView.findViewById(R.id.itemm111);
                    itemm111.setText(dialogtext11);
                    TextView itemm222= (TextView) dialogView.findViewById(R.id.itemm222);
                    itemm222.setText(dialogtext22);
                    TextView itemm333 = (TextView) dialogView.findViewById(R.id.itemm333);
                    itemm333.setText(dialogtext33);
                    TextView itemm444 = (TextView) dialogView.findViewById(R.id.itemm444);
                    itemm444.setText(dialogtext44);
                    TextView itemm555 = (TextView) dialogView.findViewById(R.id.itemm555);
                    itemm555.setText(dialogtext55);

                    // remplir modification
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                    LayoutInflater inflater1 = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



                    View dialogView1 = inflater1.inflate(R.layout.alert_dialog_modif_layoutmr, null);
                    TextView etmarche1 = (TextView)dialogView1.findViewById(R.id.itemtvmodif1);

                    etmarche1.setText(getString(R.string.march)+ teacher.getMarche());
                    TextView etproduitmodif = (TextView)dialogView1.findViewById(R.id.itemtvmodif2);

                    etproduitmodif.setText( dialogtext22);
                    TextView etUnitmodif = (TextView)dialogView1.findViewById(R.id.itemtvmodif3);

                    etUnitmodif.setText(getString(R.string.unit_)+ teacher.getUnit());
                    final EditText editTextmodif1 = (EditText) dialogView1.findViewById(R.id.etpoid1modif);
                    editTextmodif1.setText(teacher.getPrixGros());
                    final EditText editTextmodif2 = (EditText) dialogView1.findViewById(R.id.etPrixmodif);
                    // The second field shows the stored prixsac but is submitted as the prix
                    // argument of Modifiermr.
                    editTextmodif2.setText(teacher.getPrixsac());
                    final EditText editTextmodif3 = (EditText) dialogView1.findViewById(R.id.etContenanSacmodif);
                    editTextmodif3.setText(teacher.getPrixDemisgros());
                    final EditText editTextmodif4 = (EditText) dialogView1.findViewById(R.id.etPrixSacmodif);
                    // The fourth field starts empty, so its text, usually nothing, is what
                    // Modifiermr sends as prixsac.
                    editTextmodif4.setText("");

                    spinnerProduit = (Spinner) dialogView1.findViewById(R.id.etIdProduitmodif);
                    spinnerProduit1 = (Spinner) dialogView1.findViewById(R.id.spinner_Produit11modif);

                    adapterProduit = new ArrayAdapter<>(context, R.layout.spinner_produit_layout, R.id.texSpinnerProduit, maConfig.listItemsProduit);
                    adapterProduit.setDropDownViewResource(R.layout.spinner_produit_layout);
                    spinnerProduit.setAdapter(adapterProduit);

                    adapterProduit1 = new ArrayAdapter<>(context, R.layout.spinner_produit_layout1, R.id.texSpinnerProduit1, maConfig.listItemsProduit1);
                    adapterProduit1.setDropDownViewResource(R.layout.spinner_produit_layout1);
                    spinnerProduit1.setAdapter(adapterProduit1);
                    final  BackTaskProduit backTaskProduit = new BackTaskProduit();
                    if (maConfig.listItemsProduit.isEmpty()) {
                        maConfig.listItemsProduit.add(getString(R.string.selectioner));
                        maConfig.listItemsProduit1.clear();
                        maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                        backTaskProduit.execute();
                        adapterProduit.notifyDataSetChanged();
                        adapterProduit1.notifyDataSetChanged();

                    }
                    spinnerProduit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // Same selection handling as the other forms. A real choice rebuilds
                            // the second list from PRODUIT or from the server.
                            etProduit = maConfig.listItemsProduit.get(position).trim();
                            String[] separated = etProduit.split(" ");
                            if (!separated[0].trim().equalsIgnoreCase(getResources().getString(R.string.select).trim())) {
                                etProduit = separated[0];
                                maConfig.listItemsProduit1.clear();
                                maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                                cursor3 = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUIT");
                                if (cursor3.getCount() > 0) {

                                    while (cursor3.moveToNext()) {
                                        if (cursor3.getString(3).equals(etProduit)) {
                                            maConfig.listItemsProduit1.add(cursor3.getString(1) + " " + cursor3.getString(2));

                                        }

                                    }
                                    adapterProduit1.notifyDataSetChanged();


                                }else{
                                    chargerProduit1();

                                }
                                cursor3.close();

                            }
                        }


                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    spinnerProduit1.setOnItemSelectedListener(new
                                                                AdapterView.OnItemSelectedListener() {
                                                                    @Override

                                                                    public void onItemSelected(AdapterView<?> parent, View
                                                                            view, int position, long id) {
                                                                        // The code from the MR form's second spinner lands
                                                                        // in the same shared etProduit1 field.
                                                                        etProduit1 = maConfig.listItemsProduit1.get(position).trim();
                                                                        String[] separated = etProduit1.split(" ");
                                                                        etProduit1 = separated[0];
                                                                        if (!etProduit1.trim().equalsIgnoreCase(getResources().getString(R.string.select).trim())) {
                                                                            etProduit1 = separated[0];

                                                                        }

                                                                        else {
                                                                            etProduit1 = "";
                                                                        }
                                                                    }
                                                                    @Override

                                                                    public void onNothingSelected(AdapterView<?> parent) {
                                                                    }

                                                                });
                    dialog.setView(dialogView);
                    dialog.setTitle(getString(R.string.detail_sur_coll));
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                    buttonmodif.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            builder1.setView(dialogView1);
                            builder1.setTitle(getString(R.string.modification));
                            builder1.setPositiveButton(getString(R.string.modifier), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    String prixGros=editTextmodif1.getText().toString();
                                    String prix=editTextmodif2.getText().toString();
                                    String prixDemiGros=editTextmodif3.getText().toString();
                                    String prixsac=editTextmodif4.getText().toString();
                                    // The order is wholesale, second field, half-wholesale, fourth
                                    // field, then product code and releve, matching Modifiermr's
                                    // parameters.
                                    Modifiermr(teacher.getCollecteID(), teacher.getCommidyID(), prixGros, prix, prixDemiGros, prixsac,etProduit1,teacher.getReleve());
                                }
                            });
                            AlertDialog alertDialog1 = builder1.create();
                            alertDialog1.show();
                        }
                    });
                } else {


                // Default branch for any other paysid: the detail shows prix with currency and the
                // weight in kilograms, and the edit form pre-fills weight, price, bag content and
                // bag price for Modifier.
                String dialogtext = getString(R.string.code_)+ teacher.getCode();
                String dialogtext1 = getString(R.string.march)+ teacher.getMarche();
                String dialogtext2 = getString(R.string.pays_)+ teacher.getPays();
                String dialogtext3 = getString(R.string.date_coll_)+ teacher.getDate();
                String dialogtext11 = getString(R.string.enquetteur_)+ teacher.getCollecteur();
                String dialogtext22 = getString(R.string.produit_)+ teacher.getProduit();
                String dialogtext33 = getString(R.string.prix)+" : "+ teacher.getPrix()+",00"+" "+teacher.getDevise();
                // " Kgs" is appended as text. A weight blanked from -1 during parsing shows as ":
                // " followed by " Kgs" with no number.
                String dialogtext44 = getString(R.string.poids)+" : "+ teacher.getPoids()+" Kgs";
                String dialogtext55 = getString(R.string.etat_appro_)+ teacher.getAppro();

                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



                View dialogView = inflater.inflate(R.layout.alert_dialog_layout_d, null);
                AlertDialog.Builder commentsalert =new AlertDialog.Builder(context);
                LayoutInflater inflacomment= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View viewcomment = inflacomment.inflate(R.layout.alert_dialog_commentaireval, null);
                AlertDialog.Builder commentsalert1 =new AlertDialog.Builder(context);
                LayoutInflater inflacomment1= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View viewcomment1 = inflacomment1.inflate(R.layout.alert_dialog_comment, null);
                EditText comment1 = (EditText) viewcomment1.findViewById(R.id.comment1);
                final EditText comment = (EditText) viewcomment.findViewById(R.id.comment);
                final Button buttonmodif = (Button) dialogView.findViewById(R.id.btnModifjr);

                if (maConfig.CODEENQUE.equalsIgnoreCase(teacher.getCodeOper())||maConfig.GROUPE.equalsIgnoreCase("SUT")) {
                    buttonmodif.setVisibility(View.VISIBLE);
                }
                if (teacher.getValide().equalsIgnoreCase(" ") && (maConfig.GROUPE.equalsIgnoreCase("SUT") ||maConfig.GROUPE.equalsIgnoreCase("PFOC"))) {

                    if(teacher.getRejet().equalsIgnoreCase(" ")) {
                    }
                } if (!teacher.getValide().equalsIgnoreCase(" ") && !teacher.getValide().isEmpty()) {
                    buttonmodif.setVisibility(View.GONE);
                }
                if (!teacher.getRejet().equalsIgnoreCase(" ")) {
                    if(!teacher.getRejet().isEmpty()) {


                    }
                }
                TextView itemm11 = (TextView) dialogView.findViewById(R.id.itemm11);
                itemm11.setText(dialogtext);
                TextView itemm22 = (TextView) dialogView.findViewById(R.id.itemm22);
                itemm22.setText(dialogtext1);
                TextView itemm33 = (TextView) dialogView.findViewById(R.id.itemm33);
                itemm33.setText(dialogtext2);
                TextView itemm44 = (TextView) dialogView.findViewById(R.id.itemm44);
                itemm44.setText(dialogtext3);

                TextView itemm111 = (TextView) dialogView.findViewById(R.id.itemm111);
                itemm111.setText(dialogtext11);
                TextView itemm222= (TextView) dialogView.findViewById(R.id.itemm222);
                itemm222.setText(dialogtext22);
                TextView itemm333 = (TextView) dialogView.findViewById(R.id.itemm333);
                itemm333.setText(dialogtext33);
                TextView itemm444 = (TextView) dialogView.findViewById(R.id.itemm444);
                itemm444.setText(dialogtext44);
                TextView itemm555 = (TextView) dialogView.findViewById(R.id.itemm555);
                itemm555.setText(dialogtext55);

                // remplir modification
                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                LayoutInflater inflater1 = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



                View dialogView1 = inflater1.inflate(R.layout.alert_dialog_modif_layout, null);
                TextView etmarche1 = (TextView)dialogView1.findViewById(R.id.itemtvmodif1);

                etmarche1.setText(getString(R.string.march)+ teacher.getMarche());
                TextView etproduitmodif = (TextView)dialogView1.findViewById(R.id.itemtvmodif2);

                etproduitmodif.setText( dialogtext22);
                TextView etUnitmodif = (TextView)dialogView1.findViewById(R.id.itemtvmodif3);

                etUnitmodif.setText(getString(R.string.unit_)+ teacher.getUnit());
                final EditText editTextmodif1 = (EditText) dialogView1.findViewById(R.id.etpoid1modif);
                // A weight that the server sent as -1 was blanked during parsing. Such a record
                // opens with an empty weight field and, unless the user fills it, resubmits an
                // empty weight.
                editTextmodif1.setText(teacher.getPoids());
                final EditText editTextmodif2 = (EditText) dialogView1.findViewById(R.id.etPrixmodif);
                editTextmodif2.setText(teacher.getPrix());
                final EditText editTextmodif3 = (EditText) dialogView1.findViewById(R.id.etContenanSacmodif);
                // The third and fourth fields show the stored bag content and bag price, which
                // Modifier posts under contenance and prixsac.
                editTextmodif3.setText(teacher.getContenance());
                final EditText editTextmodif4 = (EditText) dialogView1.findViewById(R.id.etPrixSacmodif);
                editTextmodif4.setText(teacher.getPrixsac());

                spinnerProduit = (Spinner) dialogView1.findViewById(R.id.etIdProduitmodif);
                spinnerProduit1 = (Spinner) dialogView1.findViewById(R.id.spinner_Produit11modif);

                adapterProduit = new ArrayAdapter<>(context, R.layout.spinner_produit_layout, R.id.texSpinnerProduit, maConfig.listItemsProduit);
                adapterProduit.setDropDownViewResource(R.layout.spinner_produit_layout);
                spinnerProduit.setAdapter(adapterProduit);

                adapterProduit1 = new ArrayAdapter<>(context, R.layout.spinner_produit_layout1, R.id.texSpinnerProduit1, maConfig.listItemsProduit1);
                adapterProduit1.setDropDownViewResource(R.layout.spinner_produit_layout1);
                spinnerProduit1.setAdapter(adapterProduit1);
                final BackTaskProduit backTaskProduit = new BackTaskProduit();
                if (maConfig.listItemsProduit.isEmpty()) {
                    maConfig.listItemsProduit.add(getString(R.string.selectioner));
                    maConfig.listItemsProduit1.clear();
                    maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                    backTaskProduit.execute();
                    adapterProduit.notifyDataSetChanged();
                    adapterProduit1.notifyDataSetChanged();

                }
                spinnerProduit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Same placeholder test and code extraction as the other forms.
                        etProduit = maConfig.listItemsProduit.get(position).trim();
                        String[] separated = etProduit.split(" ");
                        if (!separated[0].trim().equalsIgnoreCase(getResources().getString(R.string.select).trim())) {
                            etProduit = separated[0];
                            maConfig.listItemsProduit1.clear();
                            maConfig.listItemsProduit1.add(getString(R.string.selectioner));
                            cursor3 = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUIT");
                            if (cursor3.getCount() > 0) {

                                while (cursor3.moveToNext()) {
                                    if (cursor3.getString(3).equals(etProduit)) {
                                        maConfig.listItemsProduit1.add(cursor3.getString(1) + " " + cursor3.getString(2));

                                    }

                                }
                                adapterProduit1.notifyDataSetChanged();
                            }else{
                                chargerProduit1();

                            }
                            cursor3.close();

                        }
                    }


                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                spinnerProduit1.setOnItemSelectedListener(new
                                                            AdapterView.OnItemSelectedListener() {
                                                                @Override

                                                                public void onItemSelected(AdapterView<?> parent, View
                                                                        view, int position, long id) {
                                                                    // The second spinner's code becomes etProduit1, the
                                                                    // id_produit that Modifier sends.
                                                                    etProduit1 = maConfig.listItemsProduit1.get(position).trim();
                                                                    String[] separated = etProduit1.split(" ");
                                                                    etProduit1 = separated[0];
                                                                    if (!etProduit1.trim().equalsIgnoreCase(getResources().getString(R.string.select).trim())) {
                                                                        etProduit1 = separated[0];

                                                                    }

                                                                    else {
                                                                        etProduit1 = "";
                                                                    }
                                                                }
                                                                @Override

                                                                public void onNothingSelected(AdapterView<?> parent) {
                                                                }

                                                            });
                dialog.setView(dialogView);
                dialog.setTitle(getString(R.string.detail_sur_coll));
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
                buttonmodif.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        builder1.setView(dialogView1);
                        builder1.setTitle(getString(R.string.modification));
                        builder1.setPositiveButton(getString(R.string.modifier), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                    String poid1=editTextmodif1.getText().toString();
                                    String prix=editTextmodif2.getText().toString();
                                    String contenanSac=editTextmodif3.getText().toString();
                                    String prixsac=editTextmodif4.getText().toString();
                                    // Weight comes first, then price, matching Modifier's
                                    // parameter list. This branch passes no releve, so commodID is
                                    // sent as the bare commodity id.
                                    Modifier(teacher.getCollecteID(),teacher.getCommidyID(),poid1,prix,contenanSac,prixsac,etProduit1);

                            }
                        });
                        AlertDialog alertDialog1 = builder1.create();
                        alertDialog1.show();
                    }
                });
            }
                }
            });




            // The same view object comes back for recycling, with its listeners already replaced
            // for this position.
            return v;
        }

    }

    /**
     * Holds one collection row as strings copied by DataRetriever from the ch keys of a JSON
     * element. No setter checks or converts its value. The only value changed on the way in is a
     * -1 weight, which is stored as empty.
     */
    class Teacher {

        /**
         * Filled from ch1, ch2 or ch26 depending on the language, ch3, ch4 and ch5 respectively.
         */
        String code,produit,prix,poids,estima;
        String collecteur;
        String marche;
        String pays;
        String date;
        String CodeOper;
        /**
         * collecteID comes from ch11 and is what the edit senders post as collID. Deletion uses
         * code, from ch1, instead.
         */
        String collecteID;
        /**
         * commidyID comes from ch12. Deletion and four of the five edit senders append "::" and
         * releve to it.
         */
        String commidyID;
        /**
         * ListViewAdapter treats a single space in valide and rejet as "not set". paysid picks the
         * display and edit variant, photo is Base64 text, and devise is appended after the prices.
         */
        String appro,unit,contenance,valide,prixsac,prixConsommateur,prixGros,prixGrosvente,prixProducteur,prixRegroupement,prixDemisgros,prixGrosachat,paysid,photo,rejet,devise;
        public String getCode() {
            return code;
        }
        public void setCode(String code) {
            this.code = code;
        }
        public String getMarche() {
            return marche;
        }
        public void setMarche(String marche) {
            this.marche = marche;
        }
        public String getProduit() {
            return produit;
        }
        public void setProduit(String produit) {
            this.produit = produit;
        }

        public String getDate() {
            return date;
        }
        public void setDate(String date) {
            this.date = date;
        }
        public String getPays() {
            return pays;
        }
        public void setPays(String pays) {
            this.pays = pays;
        }

        public String getCollecteur() {
            return collecteur;
        }
        public void setCollecteur(String collecteur) {
            this.collecteur = collecteur;
        }

        public String getPrix() {
            return prix;
        }
        public void setPrix(String prix) {
            this.prix = prix;
        }

        public String getEstima() {
            return estima;
        }
        public void setEstima(String estima) {
            this.estima = estima;
        }

        public String getPoids() {
            return poids;
        }
        public void setPoids(String poids) {
            this.poids = poids;
        }
        public String getAppro() {
            return appro;
        }
        public void setAppro(String appro) {
            this.appro = appro;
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
        public void setCodeOper(String codeOper) {
            this.CodeOper = codeOper;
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
        public void setPrixGrosvente(String prixGrosvente) {
            this.prixGrosvente = prixGrosvente;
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

        /**
         * Filled from ch38. Declared after the accessors, but it is an ordinary field like the
         * others.
         */
        public String releve;

        public Teacher() {
        }

    }

    /**
     * Fetches the products for the code in etProduit from URL_PRODUITPINNER1 and appends them to
     * maConfig.listItemsProduit1, after the placeholder the caller has already added. The spinner
     * listeners call it only when the local PRODUIT table has no rows at all. The products show up
     * through the adapterProduit1 field, which is the adapter of the newest form.
     */
    private void chargerProduit1() {
        StringRequest request = new StringRequest(StringRequest.Method.POST,
                maConfig.URL_PRODUITPINNER1,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);
                            // If the array is empty, etProduit1 is
                            // cleared so no product id from an earlier choice is sent with a
                            // modification.
                            if (array.length() == 0) {
                                etProduit1 = "";
                            } else {

                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);

                                        // Items are built as code, two spaces, name. The second
                                        // spinner's listener still takes the first token as the
                                        // code, for example "45  Rice".split(" ") starts with
                                        // "45".
                                        String langue = Locale.getDefault().getLanguage();
                                        if (langue.equalsIgnoreCase("fr")) {
                                            maConfig.listItemsProduit1.add(object.getString("ch1") + "  " + object.get("ch2"));

                                        } else {
                                            maConfig.listItemsProduit1.add(object.getString("ch1") + "  " + object.get("ch3"));

                                        }
                                    }
                                    // One notify after the whole array is added, so the spinner
                                    // refreshes once.
                                    adapterProduit1.notifyDataSetChanged();



                            }

                        } catch (JSONException e) {
                            // A body that is not JSON leaves the second list with just its
                            // placeholder and shows no message.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The Toast appears only when the list holds exactly one item, the
                        // placeholder. If products were already listed, a failed request is silent
                        // and etProduit1 is left unchanged.
                        if (maConfig.listItemsProduit1.size() == 1) {
                            Toast.makeText(context,getResources().getString(R.string.error_produit),
                                    Toast.LENGTH_LONG).show();
                            etProduit1="";
                        }

                    }


                }
        ) {


            // Sends only natProd, the code just picked in the first spinner. An unchanged
            // etProduit would request the same category again.
            @Override

            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("natProd", etProduit);


                //returning parameters
                return params;
            }

        };
                    /*set appropriate retry policy
                     Timeout = 7.5 minutes, retry Number = 0, Back off multiplier = 1*/
        request.setRetryPolicy(new DefaultRetryPolicy(maConfig.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagged register. Like the other requests it has zero retries, so one failure ends the
        // lookup.
        AppSingleton.getInstance(context).addToRequestQueue(request, "register");

    }
    /**
     * This loads the first spinner's product list once, when maConfig.listItemsProduit is found
     * empty. It appends to that list and records the HTTP status in maConfig.STATUT.
     */
    private class BackTaskProduit extends AsyncTask<Void, Void, Void> {

        /**
         * Filled on the background thread and handed to the shared list only in onPostExecute.
         * This task therefore changes maConfig.listItemsProduit on the main thread only.
         */
        private final ArrayList<String> produits = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts an empty request to URL_PRODUITPINNER with a blocking HTTP client and reads the
         * whole reply into one string. It then turns each array element into a "code name" string
         * in the device language.
         */
        @Override
        protected Void doInBackground(Void... params) {
            String result1 = "";
            BufferedReader bufferedReader = null;
            // A new client for each run. The finally block shuts down its connection manager
            // whether the request succeeded or threw.
            DefaultHttpClient client = new DefaultHttpClient();

            try {
                StringBuilder stringBuffer = new StringBuilder();

                HttpPost post = new HttpPost(maConfig.URL_PRODUITPINNER);
                HttpResponse response = client.execute(post);
                // The status code goes into maConfig.STATUT. It is
                // stored before the body is read, so a non-200 answer leaves result1 as the empty
                // string.
                maConfig.STATUT = response.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {

                    InputStream inputStream = response.getEntity().getContent();
                    // The body is decoded as UTF-8. readLine drops line breaks, so the lines are
                    // joined with no separator, which the JSON parser accepts.
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuffer.append(line);
                    }
                    result1 = stringBuffer.toString();
                    inputStream.close();

                }

            } catch (IOException e) {
                // If execute itself throws, STATUT keeps the value from an earlier run, because it
                // is only assigned after a response arrives.
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                client.getConnectionManager().shutdown();
            }

            JSONArray array1 = null;
            try {
                // When no 200 body was read, result1 is still empty and the JSONArray constructor
                // throws a JSONException. The catch below then leaves no products to add, and
                // onPostExecute removes the placeholder so the next dialog fetches again.
                array1 = new JSONArray(result1);
                if (array1.length() != 0 && maConfig.STATUT == 200) {

                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject object = array1.getJSONObject(i);

                            // Example: in a French locale, {"ch1":"7","ch2":"Riz","ch3":"Rice"}
                            // becomes "7 Riz", and in any other language it becomes "7 Rice". The
                            // name comes from get, so a non-string value is added in its string
                            // form.
                            String langue = Locale.getDefault().getLanguage();
                            if (langue.equalsIgnoreCase("fr")) {
                                produits.add(object.getString("ch1") + " " + object.get("ch2"));

                            } else {
                                produits.add(object.getString("ch1") + " " + object.get("ch3"));

                            }
                        }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread once doInBackground returns, so it may change the shared list
         * and notify the adapter.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            // A 500, 503 or 504 status shows the connection Toast, and STATUT keeps that code.
            if(maConfig.STATUT==500 || maConfig.STATUT==504 || maConfig.STATUT==503){
                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();

            }else {
                // Any status other than 500, 503 or 504 is overwritten with 200 here.
                maConfig.STATUT=200;
            }
            // Products are appended after the placeholder the dialog added, so position 0 stays
            // the placeholder.
            maConfig.listItemsProduit.addAll(produits);
            if (produits.isEmpty()) {
                // Example: a 503 reply yields no products, so the shared list ends with zero items
                // and the first spinner shows nothing until a later dialog starts a new fetch.
                maConfig.listItemsProduit.clear();
            }
            // adapterProduit is read from the fragment field, so the notify reaches the adapter of
            // the newest form, even if the dialog that started the task has been closed.
            adapterProduit.notifyDataSetChanged();


        }
    }
}
