/*
 * Runs a logout as soon as the screen is created. It passes twelve table names to
 * Main2Activity.databaseManager.viderTable, posts a "deconnexion" session record for the current
 * operator and then blanks maConfig.CODEENQUE. Afterwards only a button remains, which reopens
 * Main2Activity. The session post goes through the AppSingleton request queue, and nothing on the
 * screen waits for the server's reply or reacts to it.
 */
package zenvotia.appenqueteviv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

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

public class exitActivity extends BaseActivity {
    Button btnRconnect;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        btnRconnect = findViewById(R.id.btn_rconnect);

        Main2Activity.databaseManager.viderTable("OPERATEUR");
        Main2Activity.databaseManager.viderTable("MARCHE");
        Main2Activity.databaseManager.viderTable("UNITE");
        Main2Activity.databaseManager.viderTable("PRODUIT");
        Main2Activity.databaseManager.viderTable("PRODUITTYPE");
        Main2Activity.databaseManager.viderTable("ETALONNAGE");
        Main2Activity.databaseManager.viderTable("MARCHETYPE");
        Main2Activity.databaseManager.viderTable("PERIODICITE");
        Main2Activity.databaseManager.viderTable("PERIODICITEENQUETEUR");
        Main2Activity.databaseManager.viderTable("ASSOCIATION");
        Main2Activity.databaseManager.viderTable("SPECIALITE");
        Main2Activity.databaseManager.viderTable("GROUPE");

        // The operator code is handed to EnvoiSession before the next line blanks it. The request
        // keeps its arguments as captured final values, so blanking the field afterwards does not
        // change what is posted.
        EnvoiSession(maConfig.CODEENQUE, maConfig.IMEI, maConfig.MODEL, "deconnexion");
        maConfig.CODEENQUE = "";


        btnRconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting Main2Activity and then finishing this screen keeps Back from returning
                // to the logout page.
                Intent main = new Intent(exitActivity.this, Main2Activity.class);
                startActivity(main);
                finish();

            }
        });
    }

    /**
     * Builds a form-encoded POST to maConfig.URL_FOR_SESSION that sends the four arguments under
     * the keys codeoper, imei, modelPhone and type. It queues the request and returns at once,
     * without reporting any result to the caller.
     */
    private void EnvoiSession(final String codeoper, final String imeil, final String modelPhone, final String type){

        String finalUrl_for_session = maConfig.URL_FOR_SESSION;
        final  StringRequest sessionRequest = new StringRequest(Request.Method.POST, finalUrl_for_session, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply is read as a JSON array whose first object carries a ch1 field. An
                    // empty array is skipped, and a JSONException is only printed to the stack
                    // trace.
                    JSONArray jsonInterface = new JSONArray(response);
                    if (jsonInterface.length() != 0) {
                        JSONObject jsonobject = jsonInterface.getJSONObject(0);
                        String reponse = jsonobject.getString("ch1");
                        if (reponse.equalsIgnoreCase("SUCESS")) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("codeoper", codeoper);
                params.put("imei", imeil);
                params.put("modelPhone", modelPhone);
                params.put("type", type);
                return params;
            }
        };

        // With retries set to 0, the request makes a single attempt and gives up after
        // MY_SOCKET_TIMEOUT_MS. The error listener above does nothing with that failure.
        sessionRequest.setRetryPolicy(new DefaultRetryPolicy(
                maConfig.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppSingleton.getInstance(this).addToRequestQueue(sessionRequest, "modifier");

    }
}
