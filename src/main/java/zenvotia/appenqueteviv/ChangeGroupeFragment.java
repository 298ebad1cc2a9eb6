/*
 * Shows the current group from maConfig.GROUPE, keeps the field groupe in step with the spinner
 * and, on a button press, sends that code with maConfig.CODEENQUE through the shared Volley queue.
 * A blocking progress dialog covers the request and is closed by whichever listener Volley calls.
 * Only a reply whose first object has ch1 equal to SUCCESS, in any case, changes maConfig.GROUPE
 * and the label. Any other reply, a parse failure or a network error leaves both as they were and
 * shows a connection error.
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
import android.widget.Spinner;
import android.widget.TextView;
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

/**
 * Changes the group of the logged-in user: a group from listItemsGoupe1 (PRO PROVISOIRE first)
 * posted to URL_FOR_MOTIFOPER.
 */
public class ChangeGroupeFragment extends Fragment {

    Context context;
    TextView tvGroupe;
    Spinner spinnerGroupe;
    Button btnValider;
    ArrayAdapter<String> adapter;
    ProgressDialog progressDialog;

    /**
     * Empty until the spinner listener has run; while it is empty the button shows a fill-in
     * message instead of sending.
     */
    String groupe = "";

    public ChangeGroupeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_groupe, container, false);
        context = view.getContext();

        tvGroupe = (TextView) view.findViewById(R.id.tvGroupeActuel);
        spinnerGroupe = (Spinner) view.findViewById(R.id.spinnerChangeGroupe);
        btnValider = (Button) view.findViewById(R.id.btnChangeGroupe);

        tvGroupe.setText(getString(R.string.groupe_actuel) + maConfig.GROUPE);

        // The adapter reads maConfig.listItemsGoupe1 itself, so spinner positions are indexes into
        // that list, which the listener relies on.
        adapter = new ArrayAdapter<String>(context, R.layout.spinner_groupe_layout, R.id.texSpinnerGroupe, maConfig.listItemsGoupe1);
        adapter.setDropDownViewResource(R.layout.spinner_groupe_layout);
        spinnerGroupe.setAdapter(adapter);

        spinnerGroupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Only the first word is kept, so the server gets the group code and not its label;
            // trim runs first so leading spaces do not make split return an empty first word.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // "SUT SUPERVISEUR" gives "SUT"
                groupe = maConfig.listItemsGoupe1.get(position).trim().split(" ")[0];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot dismiss it while the request runs; only hideDialog in
        // the two Volley listeners closes it.
        progressDialog.setCancelable(false);

        btnValider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!groupe.isEmpty()) {
                    changerGroupe();
                } else {
                    Toast.makeText(context, R.string.remplir_champ, Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    private void showDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void changerGroupe() {
        progressDialog.setMessage("Envoi ....");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                maConfig.URL_FOR_MOTIFOPER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Closed before parsing so it goes away on every path, including a malformed
                // reply.
                hideDialog();
                try {
                    // An empty array or a first object without ch1 throws JSONException and ends
                    // in the catch below.
                    JSONArray array = new JSONArray(response);
                    String result = array.getJSONObject(0).getString("ch1");

                    if (result.equalsIgnoreCase("SUCCESS")) {
                        // maConfig.GROUPE is shared state, so screens built afterwards, such as
                        // the profile, show the new group.
                        maConfig.GROUPE = groupe;
                        tvGroupe.setText(getString(R.string.groupe_actuel) + maConfig.GROUPE);
                        Toast.makeText(context, R.string.modif_succes, Toast.LENGTH_LONG).show();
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
                hideDialog();
                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("codeoper", maConfig.CODEENQUE);
                params.put("groupe", groupe);
                return params;
            }
        };

        // Zero retries: a timeout after MY_SOCKET_TIMEOUT_MS goes straight to the error listener
        // and the POST is not sent again by Volley.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                maConfig.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(context).addToRequestQueue(strReq, "modifier");
    }
}
