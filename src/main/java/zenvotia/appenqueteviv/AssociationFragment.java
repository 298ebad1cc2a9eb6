/*
 * Collects an association's details from a form, checks them, and posts them to a server with
 * Volley, then reports the server's verdict in a toast. The spinner's country list lives in the
 * shared maConfig.listItemspays; onCreateView wraps it in an adapter, and onStart fills it once
 * and refreshes that adapter. The spinner listener stores the chosen code in nationnalite, and
 * getParams reads it together with the text fields when the request is built. A non-cancelable
 * progress dialog is shown before sending and hidden by whichever Volley listener runs.
 */
package zenvotia.appenqueteviv;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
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

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssociationFragment extends Fragment {
    Button valider;

    private EditText nom;
    private EditText cicle;
    private EditText respo;
    private EditText email;
    private EditText telephone;
    private Spinner spinnerpays;
    /**
     * Starts empty and stays so until the spinner reports a selection; after that it holds either
     * the leading code of the entry or, for the placeholder, the whole trimmed entry.
     */
    String nationnalite = "";

    Context context;
    ArrayAdapter<String> adapter;
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_association, container, false);

        context = view.getContext();
        nom = (EditText) view.findViewById(R.id.etNomAsso);
        cicle = (EditText) view.findViewById(R.id.etCicleAsso);
        respo = (EditText) view.findViewById(R.id.etResponsAsso);
        telephone = (EditText) view.findViewById(R.id.etTelAsso);
        email = (EditText) view.findViewById(R.id.etEmailAsso);

        // Progress dialog
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);


        spinnerpays = (Spinner) view.findViewById(R.id.etNationaliteAsso);

        valider = (Button) view.findViewById(R.id.btnValiderAsso);


        // The adapter shares the shared list itself, so entries added later in onStart appear once
        // notifyDataSetChanged is called.
        adapter = new ArrayAdapter<String>(context, R.layout.spinner_marche_layout, R.id.texSpinnerMarche, maConfig.listItemspays);
        adapter.setDropDownViewResource(R.layout.spinner_marche_layout);
        spinnerpays.setAdapter(adapter);

        spinnerpays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                // For example, "SN Senegal" is trimmed and split into ["SN", "Senegal"], so
                // nationnalite becomes "SN".
                nationnalite = maConfig.listItemspays.get(position).trim();
                String tab[] = nationnalite.split(" ");


                // keep only the country code unless the placeholder entry is selected
                if (!tab[0].equalsIgnoreCase(getString(R.string.select))) {

                    nationnalite = tab[0];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        valider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Name, cycle, phone and email are required; the responsible field is not checked
                // and may be sent empty.
                if (!nom.getText().toString().isEmpty() && !cicle.getText().toString().isEmpty()
                        && !telephone.getText().toString().isEmpty() && !email.getText().toString().isEmpty()) {
                    if (!isValidEmail(email.getText().toString())) {
                        Toast.makeText(context, R.string.mail_no_correct, Toast.LENGTH_LONG).show();
                    } else registerAssociation();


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

        // The list is filled only while empty, so returning to this fragment does not add
        // duplicate entries; onCreateView runs before onStart, so the adapter already exists here.
        if (maConfig.listItemspays.isEmpty()) {
            maConfig.listItemspays.add(getString(R.string.selectioner));

            maConfig.listItemspays.add("BF Burkina Faso");
            maConfig.listItemspays.add("GM GAMBIE");
            maConfig.listItemspays.add("ML Mali");
            maConfig.listItemspays.add("MR Mauritanie");
            maConfig.listItemspays.add("NE Niger");
            maConfig.listItemspays.add("SN Senegal");
            maConfig.listItemspays.add("TD Tchad");

            adapter.notifyDataSetChanged();
        }
    }

    private static boolean isValidEmail(String mail) {
        // Empty or null input returns false before the pattern is applied.
        return !TextUtils.isEmpty(mail) && Patterns.EMAIL_ADDRESS.matcher(mail).matches();
    }


    private void registerAssociation() {
        progressDialog.setMessage("Envoi ....");
        // The dialog was made non-cancelable, so it stays up until one of the two listeners below
        // hides it.
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST, maConfig.URL_FOR_ASSOC, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideDialog();

                try {
                    // The reply must be a JSON array whose first object has a "ch1" key; an empty
                    // array, a missing key or non-JSON text throws and ends in the
                    // connection-error toast.
                    JSONArray jArray = new JSONArray(response);
                    JSONObject objet = jArray.getJSONObject(0);
                    String reponse = objet.getString("ch1");
                    if (reponse.equalsIgnoreCase("SUCCESS")) {
                        Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                        // Only the text fields are cleared after success; the spinner selection
                        // and nationnalite keep their values for the next submission.
                        nom.setText("");
                        cicle.setText("");
                        respo.setText("");
                        telephone.setText("");
                        email.setText("");

                    } else if (reponse.equalsIgnoreCase("ERREUR1")) {
                        Toasty.warning(context, getString(R.string.assoexist), Toast.LENGTH_LONG, true).show();

                    } else {
                        // Any "ch1" value other than SUCCESS or ERREUR1 is shown as a connection
                        // error.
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
                // Posting params to register url
                Map<String, String> params = new HashMap<String, String>();
                // Values are read from the fields when Volley asks for the body, not when the
                // button was pressed.
                params.put("nom", nom.getText().toString());
                params.put("cicle", cicle.getText().toString());
                params.put("tel", telephone.getText().toString());
                params.put("nationnalite", nationnalite);
                params.put("email", email.getText().toString());
                params.put("responsable", respo.getText().toString());
                params.put("codeoper", maConfig.CODEENQUE);

                return params;
            }

        };
        // A retry count of zero means a timed-out POST is not sent again, so the server sees at
        // most one submission per click.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                maConfig.MY_SOCKET_TIMEOUT_MS2,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(strReq, "register");

    }

    private void showDialog() {
        // The isShowing guards make showDialog and hideDialog harmless when called twice in a row.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
