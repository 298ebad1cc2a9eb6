/*
 * Collects the account fields, takes the sex from a radio group and a two-letter country code from
 * a flag spinner, and keeps both in fields updated by their listeners. The button sends only when
 * the seven text fields and the country are non-empty and the address has a valid form;
 * registerUser then posts everything through the shared Volley queue behind a blocking progress
 * dialog. A SUCCESS reply opens the login screen and closes this one, "existe" warns that the
 * login is taken, and anything else keeps the form for another try.
 */
package zenvotia.appenqueteviv;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up form: posts the nine KEY_USER_* fields to URL_FOR_REGISTRATION. The new account waits
 * in the invite state until it is validated.
 */
public class RegisterActivity extends BaseActivity {

    EditText loginE, passwordE, nomE, fonctionE, numeroE, naissanceE, emailE;
    RadioGroup sexeGroup;
    Spinner spinnerPays;
    Button registerBouton;
    ArrayList<CountryItem> mCountryList;
    CountryAdapter mAdapter;
    /**
     * Sent as "M" unless the female button has been checked last.
     */
    String sexe = "M";
    /**
     * Empty until the spinner reports a selection; the button refuses to send while it is empty.
     */
    String nationnalite = "";

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getSupportActionBar().setTitle(R.string.inscription);

        loginE = findViewById(R.id.etRegLogin);
        passwordE = findViewById(R.id.etRegPassword);
        nomE = findViewById(R.id.etRegNom);
        fonctionE = findViewById(R.id.etRegFonction);
        numeroE = findViewById(R.id.etRegNumero);
        naissanceE = findViewById(R.id.etRegNaissance);
        emailE = findViewById(R.id.etRegEmail);
        sexeGroup = findViewById(R.id.regSexeGroup);
        spinnerPays = findViewById(R.id.spinnerRegPays);
        registerBouton = findViewById(R.id.btnRegister);

        // Not cancelable, so it stays up until a Volley listener calls hideDialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        mCountryList = new ArrayList<>();
        // Each label must begin with the country code and a space, since the spinner listener
        // keeps only the text before the first space.
        mCountryList.add(new CountryItem("BF Burkina Faso", R.drawable.flag_bf));
        mCountryList.add(new CountryItem("ML Mali", R.drawable.flag_ml));
        mCountryList.add(new CountryItem("SN Sénégal", R.drawable.flag_sn));
        mCountryList.add(new CountryItem("NE Niger", R.drawable.flag_ne));
        mCountryList.add(new CountryItem("MR Mauritanie", R.drawable.flag_mr));

        mAdapter = new CountryAdapter(this, mCountryList);
        // Spinner positions index mCountryList, which the listener reads back by position.
        spinnerPays.setAdapter(mAdapter);

        spinnerPays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // "BF Burkina Faso" gives "BF"
                nationnalite = mCountryList.get(position).getmCountryname().split(" ")[0];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sexeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the female button's id gives "F"; any other id, including -1 when the group
                // is cleared, gives "M".
                switch (checkedId) {
                    case R.id.regSexeF:
                        sexe = "F";
                        break;
                    default:
                        sexe = "M";
                        break;
                }
            }
        });

        registerBouton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A field holding only spaces counts as filled; sex always has a value, so it is
                // not checked.
                if (!loginE.getText().toString().isEmpty() && !passwordE.getText().toString().isEmpty()
                        && !nomE.getText().toString().isEmpty() && !fonctionE.getText().toString().isEmpty()
                        && !numeroE.getText().toString().isEmpty() && !naissanceE.getText().toString().isEmpty()
                        && !emailE.getText().toString().isEmpty() && !nationnalite.isEmpty()) {
                    // The address format is checked only once every field is filled, so an empty
                    // form gets the fill-in message first.
                    if (!isValidEmail(emailE.getText().toString())) {
                        Toast.makeText(RegisterActivity.this, R.string.mail_no_correct, Toast.LENGTH_LONG).show();
                    } else registerUser();
                } else {
                    Toast.makeText(RegisterActivity.this, R.string.remplir_champ, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private static boolean isValidEmail(String mail) {
        return !TextUtils.isEmpty(mail) && Patterns.EMAIL_ADDRESS.matcher(mail).matches();
    }

    private void registerUser() {
        progressDialog.setMessage("Envoi ....");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST, maConfig.URL_FOR_REGISTRATION, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Closed first so no branch below leaves the dialog up.
                hideDialog();

                try {
                    JSONArray jArray = new JSONArray(response);
                    // An empty array or a missing ch1 throws JSONException, reported below like a
                    // network error.
                    JSONObject objet = jArray.getJSONObject(0);
                    String reponse = objet.getString("ch1");

                    if (reponse.equalsIgnoreCase("SUCCESS")) {
                        Toasty.success(RegisterActivity.this, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                        // finish removes the form from the back stack, so Back from the login
                        // screen does not return to it.
                        Intent i = new Intent(RegisterActivity.this, login.class);
                        startActivity(i);
                        finish();
                    } else if (reponse.equalsIgnoreCase("existe")) {
                        Toasty.warning(RegisterActivity.this, getString(R.string.login_existe), Toast.LENGTH_LONG, true).show();
                    } else {
                        Toast.makeText(RegisterActivity.this, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterActivity.this, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RegisterActivity.this, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {

            // Volley calls getParams when it builds the body, so the values are read from the
            // fields at that point.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(maConfig.KEY_USER_CODE, loginE.getText().toString());
                params.put(maConfig.KEY_USER_PASS, passwordE.getText().toString());
                params.put(maConfig.KEY_USER_NAME, nomE.getText().toString());
                params.put(maConfig.KEY_USER_FONCT, fonctionE.getText().toString());
                params.put(maConfig.KEY_USER_NUM, numeroE.getText().toString());
                // The birth date field is sent under KEY_USER_AGE.
                params.put(maConfig.KEY_USER_AGE, naissanceE.getText().toString());
                params.put(maConfig.KEY_USER_SEXE, sexe);
                params.put(maConfig.KEY_USER_NAT, nationnalite);
                params.put(maConfig.KEY_USER_MAIL, emailE.getText().toString());
                return params;
            }
        };

        // Zero retries: after MY_SOCKET_TIMEOUT_MS the error listener runs, and the sign-up is not
        // posted twice by Volley.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                maConfig.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(strReq, "register");
    }

    private void showDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
