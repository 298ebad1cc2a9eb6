/*
 * The click handler copies both fields into user and pwd, refuses to send if either is empty, and
 * starts changerLogin, whose form body and success branch both read those two fields. A blocking
 * progress dialog covers the request until Volley calls one of its listeners. Only a reply whose
 * first object has ch1 equal to SUCCESS updates maConfig and the local database; everything else
 * shows a connection error and leaves the stored login untouched. The success branch needs
 * Main2Activity.databaseManager to be set up already.
 */
package zenvotia.appenqueteviv;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
 * Changes the login and password of the logged-in user on the server (URL_FOR_LOGIN_CH), then in
 * maConfig and in the local OPERATEUR row used by the offline login.
 */
public class ChangepassFragment extends Fragment {

    Context context;
    EditText etLogin, etPassword;
    Button btnValider;
    ProgressDialog progressDialog;

    /**
     * Set on each click from the text fields; getParams and the success branch use these copies,
     * not the fields, which are cleared on success.
     */
    String user = "";
    String pwd = "";

    public ChangepassFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_changepass, container, false);
        context = view.getContext();

        etLogin = (EditText) view.findViewById(R.id.etNewLogin);
        etPassword = (EditText) view.findViewById(R.id.etNewPassword);
        btnValider = (Button) view.findViewById(R.id.btnChangePass);

        progressDialog = new ProgressDialog(context);
        // Not cancelable, so it stays up until a Volley listener calls hideDialog.
        progressDialog.setCancelable(false);

        btnValider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user = etLogin.getText().toString();
                pwd = etPassword.getText().toString();

                if (!user.isEmpty() && !pwd.isEmpty()) {
                    changerLogin();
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

    private void changerLogin() {
        progressDialog.setMessage("Envoi ....");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                maConfig.URL_FOR_LOGIN_CH, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Closed first so the dialog is gone whichever branch follows.
                hideDialog();
                try {
                    JSONArray array = new JSONArray(response);
                    // An empty array or a missing ch1 throws JSONException and is reported like a
                    // network error.
                    String result = array.getJSONObject(0).getString("ch1");

                    if (result.equalsIgnoreCase("SUCCESS")) {
                        maConfig.USERNAME = user;
                        maConfig.USERPASS = pwd;

                        // the offline login checks the OPERATEUR row
                        Cursor cursor = Main2Activity.databaseManager.getDataSelect("SELECT * FROM OPERATEUR");
                        // Only the first row is updated, keyed by its first column; with an empty
                        // table the server and maConfig change but the local copy does not.
                        if (cursor.moveToFirst()) {
                            Main2Activity.databaseManager.updateDataOper(user, pwd, cursor.getInt(0));
                        }
                        // Closed on both branches so the cursor is not left open.
                        cursor.close();
                        Toast.makeText(context, R.string.modif_ok, Toast.LENGTH_LONG).show();
                        // The fields are cleared only on success, so after a failure the user can
                        // send again without retyping.
                        etLogin.setText("");
                        etPassword.setText("");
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
                params.put("username", user);
                params.put("password", pwd);
                return params;
            }
        };

        // No retries: after MY_SOCKET_TIMEOUT_MS the error listener runs and the change is not
        // sent twice by Volley.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                maConfig.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(context).addToRequestQueue(strReq, "modifier");
    }
}
