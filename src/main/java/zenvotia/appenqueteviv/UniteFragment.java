/*
 * Registers a unit from a form of code, name, type and country. The country spinner shows the
 * static list maConfig.listItemspays, which onStart fills once, and a selection stores the country
 * code in pays. The validate button checks the four values and calls registerUnite. That method
 * posts the values with Volley behind a progress dialog the user cannot dismiss, and reports the
 * server's status in a toast; both Volley listeners close the dialog.
 */
package zenvotia.appenqueteviv;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * New unit (code, name, type, country) posted to URL_FOR_NEWUNIT. The local UNITE table gets it
 * on the next synchronisation.
 */
public class UniteFragment extends Fragment {

    Spinner spinnerPays;
    ArrayAdapter<String> adapter;
    Context context;
    Button btnValider;

    EditText etCode, etNom, etType;

    ProgressDialog progressDialog;

    String pays = "";

    public UniteFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unite, container, false);
        context = view.getContext();

        btnValider = (Button) view.findViewById(R.id.btnValiderUnite);
        etCode = (EditText) view.findViewById(R.id.etUniteCode);
        etNom = (EditText) view.findViewById(R.id.etUniteNom);
        etType = (EditText) view.findViewById(R.id.etUniteType);

        spinnerPays = (Spinner) view.findViewById(R.id.etUnitePays);

        // The adapter wraps the shared list itself, so entries that onStart adds later appear
        // after notifyDataSetChanged without a new adapter.
        adapter = new ArrayAdapter<String>(context, R.layout.spinner_marche_layout, R.id.texSpinnerMarche, maConfig.listItemspays);
        adapter.setDropDownViewResource(R.layout.spinner_marche_layout);
        spinnerPays.setAdapter(adapter);

        spinnerPays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // "BF Burkina Faso" gives "BF"; the placeholder gives ""
                String dd = maConfig.listItemspays.get(position).trim().split(" ")[0];
                // The first token is compared with the select string, ignoring case; a match
                // leaves pays empty, which the validate button then refuses.
                if (!dd.equalsIgnoreCase(getString(R.string.select))) {
                    pays = dd;
                } else {
                    pays = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        progressDialog = new ProgressDialog(context);
        // Only hideDialog, called from both Volley listeners, closes this dialog.
        progressDialog.setCancelable(false);

        btnValider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed before the check, name and type are not; pays must hold a
                // country code.
                if (!etCode.getText().toString().trim().isEmpty() && !etNom.getText().toString().isEmpty()
                        && !etType.getText().toString().isEmpty() && !pays.isEmpty()) {
                    registerUnite();
                } else {
                    Toast.makeText(context, R.string.remplir_champ, Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // same country list as AssociationFragment
        if (maConfig.listItemspays.isEmpty()) {
            // Position 0 is the placeholder, so the countries start at position 1; the isEmpty
            // check keeps the static list from being filled twice when onStart runs again.
            maConfig.listItemspays.add(getString(R.string.selectioner));

            maConfig.listItemspays.add("BF Burkina Faso");
            maConfig.listItemspays.add("GM GAMBIE");
            maConfig.listItemspays.add("ML Mali");
            maConfig.listItemspays.add("MR Mauritanie");
            maConfig.listItemspays.add("NE Niger");
            maConfig.listItemspays.add("SN Senegal");
            maConfig.listItemspays.add("TD Tchad");

            // The adapter was built in onCreateView over this same list, so it must be told the
            // list grew.
            adapter.notifyDataSetChanged();
        }
    }

    private void showDialog() {
        // The isShowing checks make show and dismiss harmless when called twice.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void registerUnite() {

        progressDialog.setMessage("Envoi ....");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                maConfig.URL_FOR_NEWUNIT, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideDialog();
                try {
                    // The reply must be a JSON array whose first object carries the status under
                    // ch1; an empty array or non-JSON text throws JSONException and ends in the
                    // connection-error toast.
                    JSONArray array = new JSONArray(response);
                    JSONObject json1 = array.getJSONObject(0);
                    String result = json1.getString("ch1");

                    // On SUCCESS the three text fields are cleared, while the spinner and pays
                    // keep the chosen country.
                    if (result.equalsIgnoreCase("SUCCESS")) {
                        Toast.makeText(context, R.string.requete_sucess, Toast.LENGTH_LONG).show();
                        etCode.setText("");
                        etNom.setText("");
                        etType.setText("");
                    } else {
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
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
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("code", etCode.getText().toString());
                params.put("nom", etNom.getText().toString());
                params.put("typeunite", etType.getText().toString());
                params.put("pays", pays);
                // Each request also carries type=sima as a fixed value.
                params.put("type", "sima");

                return params;
            }

        };

        // A timeout of MY_SOCKET_TIMEOUT_MS with zero retries: a POST that times out is not sent a
        // second time, and the error listener reports it.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                maConfig.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is queued on the shared AppSingleton queue; one of the two listeners above
        // runs when it completes.
        AppSingleton.getInstance(context).addToRequestQueue(strReq, "register");
    }
}
