/*
 * A form that submits a new product type with French and English names. The Valider button calls
 * registerProduitType, which shows a progress dialog that cannot be cancelled and queues a Volley
 * POST to URL_FOR_NEWPRODUITTYPE through AppSingleton. The listeners close the dialog and show a
 * toast. A reply is a success when it is a JSON array whose first object has ch1 equal to SUCCESS,
 * ignoring case.
 */
package zenvotia.appenqueteviv;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProduitTypeFragment extends Fragment {

    Context context;
    Button btnValider;

    EditText etNomfr,etNomen;

    ProgressDialog progressDialog;

    /**
     * Status word from the last reply; it is reset to empty after a success so the next reply is
     * judged on its own.
     */
    String result = "";

    public ProduitTypeFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_produit_type, container, false);
        context = view.getContext();

        btnValider = (Button)view.findViewById(R.id.btnValiderProduitT);
        etNomfr = (EditText)view.findViewById(R.id.etnomprtfr);
        etNomen = (EditText)view.findViewById(R.id.etnomprten);

        progressDialog = new ProgressDialog(context);
        // With cancelling off, only hideDialog can close the dialog, so every listener path must
        // call it.
        progressDialog.setCancelable(false);

        btnValider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerProduitType();
            }
        });


        return view;
    }

    private void showDialog() {
        // The guard avoids calling show again while a send is already in progress.
        if (!progressDialog.isShowing())
        progressDialog.show();
    }

    private void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }


    private void registerProduitType() {

        progressDialog.setMessage("Envoi ....");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                maConfig.URL_FOR_NEWPRODUITTYPE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideDialog();
                JSONArray array = null;
                try {
                    array = new JSONArray(response.toString());
                    JSONObject json1 = array.getJSONObject(0);
                    String reponse = json1.getString("ch1");

                    // On SUCCESS the two fields are cleared, the French one to a single space, and
                    // result is reset; any other word shows the error toast.
                    result = reponse;
                    if (result.equalsIgnoreCase("SUCCESS")) {
                        Toast.makeText(context,R.string.requete_sucess,Toast.LENGTH_LONG).show();
                        etNomfr.setText(" ");etNomen.setText("");
                        result = "";

                    }else {
                        Toast.makeText(context,R.string.errorofconnection,Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    // Reached when the reply is not a JSON array holding ch1. result still holds
                    // only what an earlier reply left, and it is cleared in both branches.
                    e.printStackTrace();

                    if (result.equalsIgnoreCase("SUCCESS")) {
                        Toast.makeText(context,R.string.requete_sucess,Toast.LENGTH_LONG).show();
                        etNomen.setText(" ");etNomfr.setText("");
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
                // toast and close the dialog.
                if (result.equalsIgnoreCase("SUCCESS")) {
                    Toast.makeText(context,R.string.errorofconnection,Toast.LENGTH_LONG).show();
                    etNomen.setText(" ");etNomfr.setText("");
                    result = "";
                    hideDialog();
                }else {
                    Toast.makeText(context,R.string.errorofconnection,Toast.LENGTH_LONG).show();
                    hideDialog();
                    hideDialog();
                }

            }
        }) {

            // Called by Volley when it builds the body, so the names are read from the fields at
            // send time; type is always sima.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();

                params.put("nomfr", etNomfr.getText().toString());
                params.put("nomen", etNomen.getText().toString());
                params.put("type", "sima");

                return params;
            }

        };

        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(strReq, "register");
    }
}
