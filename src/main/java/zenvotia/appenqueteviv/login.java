/*
 * Signs an operator in by posting the typed login and password to maConfig.URL_FOR_LOGIN. A
 * successful JSON reply fills the static maConfig fields, stores the operator in the local
 * OPERATEUR table, posts a "connexion" session record and opens AcceuilActivity. If the request
 * fails at the network level, the single stored OPERATEUR row is used to check the credentials
 * offline instead. When the phone-state permission is granted, onStart stores the device identity
 * in maConfig.IMEI and MODEL, which the session post later sends. maConfig.MODE, MODE3 and
 * MODEOFFLINE record which of the two paths signed the user in.
 */
package zenvotia.appenqueteviv;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class login extends BaseActivity {
    EditText loginE, passwordE;
    Button loginBouton;
    /**
     * Copies of the typed fields are kept as fields because the error listener compares against
     * them after the click handler has returned.
     */
    String login, pass;

    /**
     * onRequestPermissionsResult matches this request code to recognise the answer to the
     * phone-state request.
     */
    static final int PERMISSION_READ_STATE = 123;



    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        loginE = findViewById(R.id.etLogin);
        passwordE = findViewById(R.id.etPassword);
        loginBouton = findViewById(R.id.btnLogin);

        progressDialog = new ProgressDialog(this);
        // The dialog is not cancelable, so the user cannot dismiss it while a login request is in
        // flight; hideDialog closes it on each outcome.
        progressDialog.setCancelable(false);

         //appel login normal par internet
        maConfig.MODE2=false;

        //implementation tollbar
        setSupportActionBar(toolbar);

        //vérifie dans la bdd local si il ya un operateur enregistrer
        Cursor cursor2 = Main2Activity.databaseManager.getDataSelect("SELECT * FROM OPERATEUR");

        // The login field is prefilled only when exactly one operator row is stored, taking the
        // username from column 1. With zero rows or several rows the field stays empty.
        if (cursor2 != null && cursor2.getCount() == 1) {
            while (cursor2.moveToNext()) {
                loginE.setText(cursor2.getString(1));
            }
        }
        if (cursor2 != null) {
            cursor2.close();
        }

        //connexion a volley
        loginBouton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                login = loginE.getText().toString();
                pass = passwordE.getText().toString();

                //controle de champ vide
                if (!login.isEmpty() && !pass.isEmpty()) {
                    loginUser(login, pass);
                } else {
                    Toast.makeText(login.this, R.string.remplir_champ, Toast.LENGTH_LONG).show();
                }


            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // If the permission is already granted, the identity is read at once. Otherwise the system
        // prompt is shown, and onRequestPermissionsResult reads the identity if the user accepts.
        // A refusal leaves maConfig.IMEI and MODEL unchanged.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            MyTelephonyManager();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    PERMISSION_READ_STATE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);

        if (requestCode == PERMISSION_READ_STATE) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                MyTelephonyManager();
            }
        }
    }

    @SuppressLint("HardwareIds")
    private void MyTelephonyManager() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
           // From Android 10 (API 29) on, both values are set to the fixed text "Android10+".
           // Below that version, IMEI comes from getDeviceId and MODEL from Build.MODEL.
           if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){ // ANDROID 10 et superieur
               maConfig.IMEI = "Android10+";
               maConfig.MODEL = "Android10+";
           }else{
               maConfig.IMEI = telephonyManager.getDeviceId();
               maConfig.MODEL = Build.MODEL;
           }
        }else{
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){ // ANDROID 10 et superieur
                maConfig.IMEI = "Android10+";
                maConfig.MODEL = "Android10+";
            }else{
                maConfig.IMEI = telephonyManager.getDeviceId();
                maConfig.MODEL = Build.MODEL;
            }
        }
    }


    /**
     * Shows the progress dialog and then posts email and password under the keys username and
     * password. The request makes one attempt that fails after maConfig.MY_SOCKET_TIMEOUT_MS.
     * Volley then calls either onResponse with the body or onErrorResponse on a network failure or
     * timeout.
     */
    private void loginUser(final String email, final String password) {
        progressDialog.setMessage("Connexion ...");
        showDialog();
        StringRequest loginRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();

                        try {

                            //Recupere le Reponse dans un tableau
                            JSONArray jsonInterface = new JSONArray(response);

                            //cible un element dans ce tableau.
                            JSONObject jsonobject = jsonInterface.getJSONObject(0);

                            String reponse = "";
                            if(jsonobject.equals(null)){
                                reponse = "erreur";
                            }else{
                                reponse = jsonobject.getString("ch1");
                            }

                            // ch1 holds either a status word or, on success, the username.
                            // "erreur" means bad credentials and "invite" means an account that is
                            // not yet validated; any other value is treated as success.
                            if(reponse.equalsIgnoreCase("erreur") || reponse.equalsIgnoreCase("invite")){
                                if(reponse.equalsIgnoreCase("invite")){
                                    Toast.makeText(login.this, R.string.valider_compte_oblig, Toast.LENGTH_LONG).show();
                                }else{
                                    Toast.makeText(login.this, R.string.identifiant_incorect, Toast.LENGTH_LONG).show();
                                }
                            }else{
                                //insertion des donne dans le proteur
                                String username = jsonobject.getString("ch1");
                                String userPass = jsonobject.getString("ch2");
                                String codeEnque = jsonobject.getString("ch3");
                                String nomEnque = jsonobject.getString("ch4");
                                String fonction = jsonobject.getString("ch5");
                                String nat = jsonobject.getString("ch6");
                                String groupe = jsonobject.getString("ch7");
                                String numero = jsonobject.getString("ch8");
                                String naissance = jsonobject.getString("ch9");
                                String marches = jsonobject.getString("ch11");
                                String collecteurs = jsonobject.getString("ch10");
                                String profil = jsonobject.getString("ch13");
                                String nbreMarche = jsonobject.getString("ch14");
                                String colMarche = jsonobject.getString("ch15");
                                String lastMarket= jsonobject.getString("ch16");

                                //insertion dan variable global
                                maConfig.USERNAME = username;
                                maConfig.USERPASS = userPass;
                                maConfig.FONCTION = fonction;
                                maConfig.NAT = nat;
                                maConfig.GROUPE = groupe;
                                maConfig.CODEENQUE = codeEnque;
                                maConfig.MARCHE = fonction;
                                maConfig.NOMENQUE = nomEnque;
                                maConfig.NUMERO = numero;
                                maConfig.NAISSANCE = naissance;
                                maConfig.MARCHES = marches;
                                maConfig.COLLECTEURS = collecteurs;
                                maConfig.PROFIL = profil;
                                maConfig.NBREMARCHE = nbreMarche;
                                maConfig.COLMARCHE = colMarche;
                                maConfig.LASTMARKET= lastMarket;


                                Toasty.success(login.this, "Login success ", Toast.LENGTH_LONG, true).show();
                                // Lancement de votre activity
                                Intent acceuil = new Intent(login.this, AcceuilActivity.class);
                                startActivity(acceuil);
                                // MODE false together with MODEOFFLINE true marks an online
                                // sign-in; the offline path sets the opposite pair.
                                maConfig.MODE=false;
                                maConfig.MODE3=true;

                                maConfig.MODEOFFLINE = true;

                                // Sends the identity gathered in onStart together with the new
                                // operator code. This call runs after startActivity but before
                                // finish.
                                EnvoiSession(maConfig.CODEENQUE, maConfig.IMEI, maConfig.MODEL, "connexion");

                                //insertion des donnees de l'operateur connecte dans la table OPERATEUR
                                Cursor cursor = Main2Activity.databaseManager.getDataSelect("SELECT * FROM OPERATEUR");

                                // Keeps a single stored operator. When one row exists, it is
                                // updated in place using the id from column 0; when none exists, a
                                // new row is inserted; when more than one exists, the table is
                                // left untouched.
                                if (cursor != null && cursor.getCount() > 1) {

                                } else if (cursor != null && cursor.getCount() == 1) {
                                    cursor.moveToFirst();
                                    int idNum = cursor.getInt(0);
                                    Main2Activity.databaseManager.updateDataOper2(maConfig.USERNAME, maConfig.USERPASS, maConfig.CODEENQUE, maConfig.FONCTION, maConfig.NOMENQUE, maConfig.GROUPE, maConfig.NAT, maConfig.NUMERO, maConfig.NAISSANCE, maConfig.MARCHES, maConfig.COLLECTEURS, maConfig.NBREMARCHE, maConfig.COLMARCHE, idNum);

                                } else {
                                    Main2Activity.databaseManager.insertOperateur(maConfig.USERNAME, maConfig.USERPASS, maConfig.CODEENQUE, maConfig.FONCTION, maConfig.NOMENQUE, maConfig.GROUPE, maConfig.NAT, maConfig.NUMERO, maConfig.NAISSANCE, maConfig.MARCHES, maConfig.COLLECTEURS, maConfig.NBREMARCHE, maConfig.COLMARCHE);
                                }
                                if (cursor != null) {
                                    cursor.close();
                                }
                                // Closing the login screen after starting AcceuilActivity keeps
                                // Back from returning here.
                                finish();// fermer l ecan de login

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(login.this, R.string.identifiant_incorect, Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Offline fallback: compares the typed login with column 1 and checks the typed
                // password against column 2 through DatabaseManager2G.verifierMotDePasse. It uses
                // the activity fields login and pass, which hold the same values as this request's
                // email and password.
                Cursor cursor2 = Main2Activity.databaseManager.getDataSelect("SELECT * FROM OPERATEUR");

                if (cursor2 != null && cursor2.getCount() == 1) {
                    // Since getCount() is 1, this loop runs once. The mismatch toast below is
                    // reached only when that row does not match.
                    while (cursor2.moveToNext()) {

                        if (cursor2.getString(1).equals(login) && DatabaseManager2G.verifierMotDePasse(pass, cursor2.getString(2))) {

                            // Columns 1 to 13 are read in the same order as the values passed to
                            // insertOperateur and updateDataOper2 above. USERPASS takes the typed
                            // password, not the stored value from column 2.
                            maConfig.USERNAME = cursor2.getString(1);
                            maConfig.USERPASS = pass;
                            maConfig.CODEENQUE = cursor2.getString(3);
                            maConfig.FONCTION = cursor2.getString(4);
                            maConfig.NOMENQUE = cursor2.getString(5);
                            maConfig.GROUPE = cursor2.getString(6);
                            maConfig.NAT = cursor2.getString(7);
                            maConfig.NUMERO = cursor2.getString(8);
                            maConfig.NAISSANCE = cursor2.getString(9);
                            maConfig.MARCHES = cursor2.getString(10);
                            maConfig.COLLECTEURS = cursor2.getString(11);
                            maConfig.NBREMARCHE = cursor2.getString(12);
                            maConfig.COLMARCHE = cursor2.getString(13);

                            Toasty.warning(getApplicationContext(), "Login success local", Toast.LENGTH_LONG, true).show();

                            Intent acceuil = new Intent(login.this, AcceuilActivity.class);
                            startActivity(acceuil);
                            // MODE true together with MODEOFFLINE false marks this local sign-in.
                            // PROFIL and LASTMARKET are not set on this path.
                            maConfig.MODE=true;
                            maConfig.MODE3=true;

                            maConfig.MODEOFFLINE = false;

                            finish();
                            hideDialog();
                            // Leaving the loop after a match keeps the mismatch toast from
                            // showing.
                            break;
                        }
                        Toast.makeText(login.this, R.string.identifiant_local_incorect, Toast.LENGTH_LONG).show();
                        hideDialog();
                    }
                } else {
                    // There is no single stored operator to check against, so only the
                    // connection-error toast appears.
                    Toast.makeText(login.this, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    hideDialog();
                }
                if (cursor2 != null) {
                    cursor2.close();
                }

            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to login url
                Map<String, String> params = new HashMap<>();
                params.put("username", email);
                params.put("password", password);

                return params;

            }
        };

        //resoudre probleme run out of time


        loginRequest.setRetryPolicy(new DefaultRetryPolicy(
                maConfig.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(loginRequest,
                "login");
    }


    /**
     * Opens RegisterActivity and finishes the login screen, so Back from registration does not
     * return here.
     */
    public void inscription(View view) {
        Intent i = new Intent(this, RegisterActivity.class);
        startActivity(i);
        finish();
    }


    /**
     * Both dialog helpers check isShowing first, so repeated calls from the different response
     * paths have no extra effect.
     */
    private void showDialog() {
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }

    }

    private void hideDialog() {
        if(progressDialog.isShowing()){
            progressDialog.dismiss();

        }
    }



    /**
     * Returns true only when an active network exists and either the Wi-Fi or the mobile network
     * reports connected or connecting. An active network of any other type gives false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return (mobile != null && mobile.isConnectedOrConnecting()) ||
                    (wifi != null && wifi.isConnectedOrConnecting());
        } else
            return false;
    }

    /**
     * Builds a no-connection dialog without showing it; the caller must call show(). Its OK button
     * finishes this activity.
     */
    public AlertDialog.Builder buildDialog(Context c) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle("No Internet Connection");
        builder.setMessage("You need to have Mobile Data or wifi to access this. Press ok to Exit");

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        return builder;
    }

    /**
     * Makes the same session post as the logout screen. It sends codeoper, imei, modelPhone and
     * type to URL_FOR_SESSION in a single attempt, and the reply does not change anything on this
     * screen.
     */
    private void EnvoiSession(final String codeoper, final String imeil, final String modelPhone, final String type){

        String finalUrl_for_session = maConfig.URL_FOR_SESSION;
        final  StringRequest sessionRequest = new StringRequest(Request.Method.POST, finalUrl_for_session, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A JSONException from a malformed reply is only printed to the stack trace.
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

        sessionRequest.setRetryPolicy(new DefaultRetryPolicy(
                maConfig.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppSingleton.getInstance(this).addToRequestQueue(sessionRequest, "modifier");

    }

}
