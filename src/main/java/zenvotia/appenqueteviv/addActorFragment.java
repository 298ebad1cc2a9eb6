/*
 * Builds a form that registers an actor. The form has text fields, gender and type radio groups,
 * country and association spinners, up to three specialities picked in a dialog, and coordinates
 * filled from GPS fixes. onStart fills the shared option lists held by maConfig, from the local
 * ASSOCIATION and SPECIALITE tables or else from two background HTTP tasks, and starts location
 * updates once fine location is granted. Listeners store the chosen codes in fields; the submit
 * button checks them and registerUser posts them with Volley. A SUCCESS reply opens
 * AcceuilActivity and finishes the host activity.
 */
package zenvotia.appenqueteviv;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields because the anonymous listeners below write them and registerUser
 * reads them when the request body is built.
 */
public class addActorFragment extends Fragment {
    private EditText Name;
    private EditText prenom;
    private EditText telephone;
    private EditText telephone2;
    private EditText telephone3;
    private EditText Email;
    private EditText coordx;
    private EditText coordy;
    /**
     * Taken from the inflated view and reused for the progress dialog, adapters, toasts, the
     * speciality dialog and the location service.
     */
    Context context;
    private Spinner spinnerpays;
    private Spinner spinnerassociation;
    Button valider;
    /**
     * Each group's listener turns the checked button into the one-letter value kept in sexe or
     * type.
     */
    private RadioGroup genderRadioGroup,mixeRadioGroup;
    /**
     * sexe stays null until a gender button is checked, and the submit check rejects null or
     * empty.
     */
    String sexe,type;
    /**
     * Holds the first token of the chosen country row, e.g. "BF" for "BF Burkina Faso"; it stays
     * null until the spinner listener first runs.
     */
    String nationnalite;
    /**
     * Holds the first token of the chosen association row, which is the first database or server
     * column of that row.
     */
    String association = "";
    /**
     * Speciality code chosen in the first dialog spinner; "" means none, including after a
     * duplicate is rejected.
     */
    String specialite = "";
    String specialite2 = "";
    String specialite3 ="";

    /**
     * The adapters wrap the shared maConfig lists directly, so those lists must be followed by
     * notifyDataSetChanged when onStart or a task changes them.
     */
    ArrayAdapter<String> adapter;
    ArrayAdapter<String> adapter1;
    ArrayAdapter<String> adapter2;

    ProgressDialog progressDialog;
    Button buttonGps;



    private LocationManager locationManager;
    private LocationListener listener;
    TextView textViewSpecia;
    TextView textViewSpecia1;
    TextView textViewSpecia2;
    TextView textViewSpecia3;
    int position1;
    int position2;
    /**
     * Full trimmed row texts of the last speciality picks, kept apart from the codes so the labels
     * can show the whole row and a reopened dialog can find the row again.
     */
    String speciainfo1;
    String speciainfo2;
    String speciainfo3;
    public addActorFragment() {
        // type starts as "A"; the first option of the mixed radio group switches it to "X", the
        // second back to "A".
        type = "A";
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager attaches the returned view
        // itself.
        View view=inflater.inflate(R.layout.fragment_add_actor, container, false);
        context = view.getContext();
        // Not cancelable, so the user cannot close the "Envoi" dialog while a registration is
        // pending; only hideDialog removes it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        Name = (EditText) view.findViewById(R.id.etName);
        Email = (EditText) view.findViewById(R.id.etemail);
        prenom= (EditText) view.findViewById(R.id.etSname);
        telephone =(EditText) view.findViewById(R.id.etphone);
        telephone2 = (EditText) view.findViewById(R.id.etphone1);
        telephone3= (EditText) view.findViewById(R.id.etphone2);
        coordx = (EditText) view.findViewById(R.id.etgpsx);
        coordy = (EditText) view.findViewById(R.id.etgpsy);
        spinnerassociation = (Spinner) view.findViewById(R.id.etAsso);
        spinnerpays = (Spinner) view.findViewById(R.id.etNationalite);
        textViewSpecia = (TextView) view.findViewById(R.id.etSpecialite);
        textViewSpecia1 = (TextView) view.findViewById(R.id.etSpecialite1);
        textViewSpecia2 = (TextView) view.findViewById(R.id.etSpecialite2);
        textViewSpecia3 = (TextView) view.findViewById(R.id.etSpecialite3);
        genderRadioGroup = (RadioGroup) view.findViewById(R.id.gender_radio_groupactor);
        valider = (Button)view.findViewById(R.id.btn_signupactor);
        mixeRadioGroup = (RadioGroup) view.findViewById(R.id.radio_groupactormixe);
        buttonGps = (Button)view.findViewById(R.id.buttonggpsactor);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Left editable so coordinates can be typed by hand when no fix arrives; they are disabled
        // after a successful registration.
        coordx.setEnabled(true);
        coordy.setEnabled(true);

        // Both the closed spinner row and the drop-down use the same row layout and text view id.
        adapter = new ArrayAdapter<String>( context,R.layout.spinner_animal_layout, R.id.texSpinnerAnimal, maConfig.listItemspays);
        adapter.setDropDownViewResource(R.layout.spinner_animal_layout);
        spinnerpays.setAdapter(adapter);

        adapter1 = new ArrayAdapter<String>( context, R.layout.spinner_marche_layout, R.id.texSpinnerMarche, maConfig.listItemsasso);
        adapter1.setDropDownViewResource(R.layout.spinner_marche_layout);
        spinnerassociation.setAdapter(adapter1);





        // Each fix overwrites both boxes, latitude in coordx and longitude in coordy. When the
        // provider is turned off, the system location settings screen is opened.
        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                coordx.setText(String.valueOf(location.getLatitude()));
                coordy.setText(String.valueOf(location.getLongitude()));
            }
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
            @Override
            public void onProviderEnabled(String provider) {
            }
            @Override
            public void onProviderDisabled(String provider) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        };


        // Female gives "F" and male gives "M". Any other id, such as -1 when the group is cleared,
        // gives "", which the submit check rejects.
        genderRadioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.female_radio_btnactor:
                                sexe = "F";
                                break;
                            case R.id.male_radio_btnactor:
                                sexe = "M";
                                break;
                            default:
                                sexe = "";
                        }
                    }

                });
        // Only the first button sets "X"; the second button and any other id give "A".
        mixeRadioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.radio_btnactormixe1:
                                type = "X";
                                break;
                            case R.id.radio_btnactormix2:
                                type = "A";
                                break;
                            default:
                                type = "A";
                        }
                    }

                });
        valider.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Name, first name and first phone must be filled, and a gender must be
                        // set. Nationality and association must be non-empty and differ from the
                        // selectioner placeholder, compared after trimming and ignoring case.
                        if (!Name.getText().toString().isEmpty() &&
                                !prenom.getText().toString().isEmpty() &&
                                !telephone.getText().toString().isEmpty() &&
                                sexe != null && !sexe.isEmpty() &&
                                !nationnalite.isEmpty() &&
                                !nationnalite.trim().equalsIgnoreCase(getString(R.string.selectioner).trim()) &&
                                !association.isEmpty()&&
                                !association.trim().equalsIgnoreCase(getString(R.string.selectioner).trim()) ) {
                            // Email is optional: an empty box passes, but a non-empty one must
                            // match the Android email pattern, otherwise only a toast is shown and
                            // nothing is sent.
                            if(!Email.getText().toString().isEmpty()  && !isValidEmail(Email.getText().toString())){
                                Toast.makeText(context, R.string.mail_no_correct, Toast.LENGTH_LONG).show();

                            }else {
                                if (Email.getText().toString().isEmpty() ){
                                    Email.setText(getString(R.string.mail_no_correct));
                                }
                                registerUser();
                            }

                        } else {

                            Toast.makeText(context, R.string.remplir_champ, Toast.LENGTH_LONG).show();
                        }


                    }

                });


        // Hides the labels of specialities that have no code yet; the OK handler of the dialog
        // shows them again.
        if (specialite.isEmpty()){
            textViewSpecia1.setVisibility(View.GONE);
        }
        if (specialite2.isEmpty()){
            textViewSpecia2.setVisibility(View.GONE);
        }
        if (specialite3.isEmpty()){
            textViewSpecia3.setVisibility(View.GONE);
        }

        // Opens a dialog with three spinners over the same maConfig.listItemsspecia list, each
        // with its own row layout.
        textViewSpecia.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        LayoutInflater inflater = (LayoutInflater) context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Inflated with a null parent because the dialog supplies the container
                        // once setView is called.
                        View dialogLayout = inflater.inflate(R.layout.alert_dialog_specialite, null);
                        Spinner spinnerspecia1 = (Spinner) dialogLayout.findViewById(R.id.spinner_specia1);
                        Spinner spinnerspecia2 = (Spinner) dialogLayout.findViewById(R.id.spinner_specia2);
                        Spinner spinnerspecia3 = (Spinner) dialogLayout.findViewById(R.id.spinner_specia3);

                        // New adapters are built each time the dialog opens, so no notify is
                        // needed when the speciality list has been filled in the meantime.
                        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>( context,R.layout.spinner_specia1_layout, R.id.texSpinnerSpecial1, maConfig.listItemsspecia);
                        adapter3.setDropDownViewResource(R.layout.spinner_specia1_layout);
                        spinnerspecia1.setAdapter(adapter3);
                        ArrayAdapter<String> adapter4 = new ArrayAdapter<String>( context,R.layout.spinner_specia2_layout, R.id.texSpinnerSpecial2, maConfig.listItemsspecia);
                        adapter4.setDropDownViewResource(R.layout.spinner_specia2_layout);
                        spinnerspecia2.setAdapter(adapter4);
                        ArrayAdapter<String> adapter5 = new ArrayAdapter<String>( context,R.layout.spinner_specia3_layout, R.id.texSpinnerSpecial3, maConfig.listItemsspecia);
                        adapter5.setDropDownViewResource(R.layout.spinner_specia3_layout);
                        spinnerspecia3.setAdapter(adapter5);
                        // Reselects the previous pick by its full text. indexOf returns -1 when
                        // the row is gone, e.g. after the list was refilled, and Math.max turns
                        // that into 0, the placeholder row.
                        spinnerspecia1.setSelection(specialite.isEmpty() ? 0 : Math.max(0, maConfig.listItemsspecia.indexOf(speciainfo1)));
                        spinnerspecia2.setSelection(specialite2.isEmpty() ? 0 : Math.max(0, maConfig.listItemsspecia.indexOf(speciainfo2)));
                        spinnerspecia3.setSelection(specialite3.isEmpty() ? 0 : Math.max(0, maConfig.listItemsspecia.indexOf(speciainfo3)));
                        // Writes as soon as the selection changes, not on OK. Picking a code
                        // already held by spinner 2 or 3, e.g. "12" while specialite2 is "12",
                        // clears specialite to "" and shows a toast.
                        spinnerspecia1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                specialite = maConfig.listItemsspecia.get(position).trim();
                                speciainfo1 = specialite;
                                // Splitting on one space still gives the code for server rows
                                // joined with two spaces: "12  Name" splits into "12", "", "Name".
                                String code = specialite.split(" ")[0];
                                // When the first token is the select word, specialite keeps the
                                // whole trimmed row, and the OK handler treats that text as no
                                // choice.
                                if (!code.equalsIgnoreCase(getString(R.string.select))) {
                                    specialite = code;
                                    if (specialite.equalsIgnoreCase(specialite2) || specialite.equalsIgnoreCase(specialite3)){
                                        specialite = "";
                                        Toast.makeText(context, R.string.select_many_specialiry, Toast.LENGTH_LONG).show();

                                    }




                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        // Same rule as spinner 1, but for the second speciality, checked against
                        // specialite and specialite3.
                        spinnerspecia2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                specialite2 = maConfig.listItemsspecia.get(position).trim();
                                speciainfo2 = specialite2;
                                String code = specialite2.split(" ")[0];
                                if (!code.equalsIgnoreCase(getString(R.string.select))) {
                                    specialite2 = code;
                                    if (specialite.equalsIgnoreCase(specialite2) || specialite2.equalsIgnoreCase(specialite3)){
                                        specialite2 = "";
                                        Toast.makeText(context, R.string.select_many_specialiry, Toast.LENGTH_LONG).show();

                                    }




                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        // Same rule for the third speciality, checked against the first two codes.
                        spinnerspecia3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                specialite3 = maConfig.listItemsspecia.get(position).trim();
                                speciainfo3 = specialite3;
                                String code = specialite3.split(" ")[0];
                                if (!code.equalsIgnoreCase(getString(R.string.select))) {
                                    specialite3 = code;
                                    if (specialite.equalsIgnoreCase(specialite3) || specialite2.equalsIgnoreCase(specialite3)){
                                        specialite3 = "";
                                        Toast.makeText(context, R.string.select_many_specialiry, Toast.LENGTH_LONG).show();

                                    }

                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });



                        builder.setView(dialogLayout);
                        builder.setTitle(R.string.speciality);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A label is shown only for a non-empty code that is not the
                                // select word; otherwise it is hidden. The label text uses the
                                // stored full row, not the code.
                                if (!specialite.isEmpty() && !specialite.equalsIgnoreCase(getString(R.string.select))){
                                    String m_Text = getString(R.string.speciality) + " 1 : " + speciainfo1;
                                    textViewSpecia1.setText(m_Text);
                                    textViewSpecia1.setVisibility(View.VISIBLE);
                                }else{
                                    textViewSpecia1.setVisibility(View.GONE);
                                }
                                if (!specialite2.isEmpty() && !specialite2.equalsIgnoreCase(getString(R.string.select))){
                                    String m_Text = getString(R.string.speciality) + " : " + speciainfo2;
                                    textViewSpecia2.setText(m_Text);
                                    textViewSpecia2.setVisibility(View.VISIBLE);
                                }else{
                                    textViewSpecia2.setVisibility(View.GONE);
                                }
                                if (!specialite3.isEmpty() && !specialite3.equalsIgnoreCase(getString(R.string.select))){
                                    String m_Text = getString(R.string.speciality) + " : " + speciainfo3;
                                    textViewSpecia3.setText(m_Text);
                                    textViewSpecia3.setVisibility(View.VISIBLE);
                                }else{
                                    textViewSpecia3.setVisibility(View.GONE);
                                }


                            }
                        });
                        // Cancel undoes nothing: the spinner listeners have already written the
                        // codes to the fields, so they are still sent.
                        builder.setNegativeButton(R.string.annuler, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        builder.create().show();


                    }

                });

        spinnerpays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                nationnalite = maConfig.listItemspays.get(position).trim();
                String code = nationnalite.split(" ")[0];
                if (!code.equalsIgnoreCase(getString(R.string.select))) {
                    nationnalite = code;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Rows are built as "column1 column2", so the stored code is the row's first column value.
        spinnerassociation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                association = maConfig.listItemsasso.get(position).trim();
                String code = association.split(" ")[0];
                if (!code.equalsIgnoreCase(getString(R.string.select))) {
                    association = code;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return view;
    }

    /**
     * Runs on every start: it requests location and fills any empty shared list. Because of the
     * isEmpty guards, lists that already hold rows are not filled twice.
     */
    public  void onStart(){
        super.onStart();
        // Fresh task objects are made on each start because an AsyncTask instance can be executed
        // only once.
        BackTaskAsso backTaskAsso = new BackTaskAsso();
        BackTaskSpecia backTaskSpecia = new BackTaskSpecia();

        // When fine location is already granted, this requests "gps" updates at most every 5000 ms
        // with a 0 m minimum distance, so fixes keep arriving even without movement.
        configure_button();
        // The country list is fixed: placeholder first, then rows of "code name" whose first token
        // the spinner listener keeps.
        if (maConfig.listItemspays.isEmpty()) {
            maConfig.listItemspays.add(getString(R.string.selectioner));
            maConfig.listItemspays.add("BF Burkina Faso");
            maConfig.listItemspays.add("BJ B\u00e9nin");
            maConfig.listItemspays.add("CI C\u00f4te d'ivoire");
            maConfig.listItemspays.add("CV Cap vert");
            maConfig.listItemspays.add("GH Ghana");
            maConfig.listItemspays.add("GU Guin\u00e9e");
            maConfig.listItemspays.add("GW Guin\u00e9e Bissau");
            maConfig.listItemspays.add("LR Liberia");
            maConfig.listItemspays.add("ML Mali");
            maConfig.listItemspays.add("NE Niger");
            maConfig.listItemspays.add("NG Nigeria");
            maConfig.listItemspays.add("SN Senegal");
            maConfig.listItemspays.add("TD Tchad");
            maConfig.listItemspays.add("TG Togo");
            maConfig.listItemspays.add("MR Mauritanie");
            maConfig.listItemspays.add("SL Sierra Leone");
            adapter.notifyDataSetChanged();
        }
        // Both local tables are read every time, even when the lists are already filled, and both
        // cursors are closed at the end.
        String selecteasso ="SELECT * FROM ASSOCIATION";
        Cursor cursorasso = Main2Activity.databaseManager.getDataSelect(selecteasso);
        String selectespecia ="SELECT * FROM SPECIALITE";
        Cursor cursorespecia = Main2Activity.databaseManager.getDataSelect(selectespecia);
        // Local rows are used only when both tables have rows; if either is empty, each
        // still-empty list is filled from the server instead.
        if (cursorasso.getCount() > 0 && cursorespecia.getCount() >0 ){
            if (maConfig.listItemsasso.isEmpty()) {
                maConfig.listItemsasso.add(getString(R.string.selectioner));
                while (cursorasso.moveToNext()) {
                    // Joins columns 1 and 2 with one space; column 1 becomes the code on
                    // selection.
                    maConfig.listItemsasso.add(cursorasso.getString(1) + " " + cursorasso.getString(2));
                }
                adapter1.notifyDataSetChanged();
            }
            if (maConfig.listItemsspecia.isEmpty()) {
                maConfig.listItemsspecia.add(getString(R.string.selectioner));
                while (cursorespecia.moveToNext()) {
                    // No notify here: the speciality adapters are created only when the dialog
                    // opens.
                    maConfig.listItemsspecia.add(cursorespecia.getString(1) + " " + cursorespecia.getString(2));
                }
            }

        }else {
            // The placeholder goes in first so the fetched rows follow it at index 1 and up.
            if (maConfig.listItemsasso.isEmpty()) {
                maConfig.listItemsasso.add(getString(R.string.selectioner));
                // execute returns at once, so this notify shows only the placeholder; BackTaskAsso
                // notifies again when its rows arrive.
                backTaskAsso.execute();
                adapter1.notifyDataSetChanged();
            }
            if (maConfig.listItemsspecia.isEmpty()) {
                maConfig.listItemsspecia.add(getString(R.string.selectioner));
                backTaskSpecia.execute();

            }
        }
        cursorasso.close();
        cursorespecia.close();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // no more fixes once the screen is left
        locationManager.removeUpdates(listener);
    }

    /**
     * Empty or null text is reported as invalid before the pattern is tried.
     */
    private static boolean isValidEmail(String contentEmail) {
        return !TextUtils.isEmpty(contentEmail) && Patterns.EMAIL_ADDRESS.matcher(contentEmail).matches();
    }

    /**
     * Shows the progress dialog and posts the form once. The reply listener hides the dialog and,
     * on SUCCESS, leaves the screen.
     */
    private void registerUser(){
        progressDialog.setMessage("Envoi ....");
        showDialog();
        StringRequest stringRequest = new StringRequest( Request.Method.POST, maConfig.URL_FOR_REGISTRATIONACTOR, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                try {
                    // The reply must be a JSON array whose first object has ch1 equal to
                    // "SUCCESS", ignoring case. Any other value, an empty array or text that is
                    // not JSON ends in the connection error toast.
                    JSONArray jsonArray = new JSONArray(response.toString());
                    if (jsonArray.getJSONObject(0).getString("ch1").equalsIgnoreCase("SUCCESS")) {
                        Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                        // Locks the coordinates once the server has accepted the record.
                        coordx.setEnabled(false);
                        coordy.setEnabled(false);
                        // Starts the home screen and finishes the host activity, so Back does not
                        // return to the submitted form.
                        Intent intent = new Intent(context, AcceuilActivity.class);
                        startActivity(intent);
                        getActivity().finish();


                    } else {
                        Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts land here; the dialog must be hidden here as well,
                // or the non-cancelable dialog would stay on screen.
                Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                hideDialog();

            }
        }

        )
        {
            // Volley calls this when it builds the body, so the values are read at send time.
            // Empty specialities are sent as "", and type is "A" unless the first mixed button was
            // checked.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("sexe", sexe);
                params.put("nationnalite", nationnalite);
                params.put("nom", Name.getText().toString());
                params.put("prenom", prenom.getText().toString());
                params.put("tel", telephone.getText().toString());
                params.put("tel2", telephone2.getText().toString());
                params.put("tel3", telephone3.getText().toString());
                params.put("email", Email.getText().toString());
                params.put("assoc", association);
                params.put("codeoper", maConfig.CODEENQUE);
                params.put("coordx",coordx.getText().toString());
                params.put("coordy",coordy.getText().toString());
                params.put("specialite1", specialite);
                params.put("specialite2", specialite2);
                params.put("specialite3", specialite3);
                params.put("type", type);

                return params;
            }
        };


        // Adding request to request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                maConfig.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued with the tag "register" on the shared AppSingleton queue.
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "register");
    }

    /**
     * The isShowing guards make showDialog and hideDialog harmless when called twice.
     */
    private void showDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
    /**
     * Request code 10 matches the one used in configure_button. After the user answers, the check
     * runs again only when fine location was granted, so updates start without asking again.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
        switch (requestCode) {
            case 10:
                // Checks the permission state again instead of reading grantResults; a denial
                // simply leaves updates off.
                if (ActivityCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    configure_button();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fine location is needed by the gps provider. When it is missing it asks, and then
     * it returns without requesting updates. Below Android M no runtime prompt is made.
     */
    void configure_button(){
        // first check for permissions
        // this code won't execute IF permissions are all set.
        if (ActivityCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                requestPermissions(new String[]
                                {Manifest.permission.ACCESS_COARSE_LOCATION
                                        ,Manifest.permission.ACCESS_FINE_LOCATION
                                        ,Manifest.permission.INTERNET}
                        , 10);
            }
            return;
        }
        // this code will be executed only if permissions is granted before.
        locationManager.requestLocationUpdates("gps", 5000, 0, listener);

    }

    /**
     * Fetches speciality rows over HTTP on a background thread and appends them to the shared list
     * as "ch1  ch2". The HTTP status is written to the shared maConfig.STATUT.
     */
    private class BackTaskSpecia extends AsyncTask<Void, Void, Void> {


        public BackTaskSpecia(){
        }
        protected void onPreExecute(){
            super.onPreExecute();
        }
        protected Void doInBackground(Void... params) {
            String resultat="";
            // Created outside the try so the finally block can shut down its connections on
            // success and on IOException.
            final DefaultHttpClient client = new DefaultHttpClient();
            try {
                final HttpPost httpRequest = new HttpPost(maConfig.URL_FOR_SPECIA);
                final HttpResponse reponseHTTP = client.execute(httpRequest);
                // The status is stored before the body is read and checked again below before any
                // row is added.
                maConfig.STATUT = reponseHTTP.getStatusLine().getStatusCode();

                if(maConfig.STATUT==200)
                {
                    InputStream in = reponseHTTP.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    String line = "";

                    // Lines are joined without separators, which keeps JSON intact because JSON
                    // needs no newlines.
                    while ((line = reader.readLine()) != null)
                    {
                        resultat+=line;
                    }

                    in.close();
                }
                else if(maConfig.STATUT==500 || maConfig.STATUT==503)
                {

                }
                else
                {
                    int code= maConfig.STATUT;

                }


            } catch (IOException e) {

                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }


            try {

                // When no body was read, resultat is "" and the JSONArray constructor throws
                // JSONException, which is caught, so no row is added.
                JSONArray jsonArrayresponse = new JSONArray(resultat);
                if (jsonArrayresponse.length()!=0 && maConfig.STATUT==200) {

                    for (int i = 0; i < jsonArrayresponse.length(); i++) {
                        JSONObject responseJsonObject = jsonArrayresponse.getJSONObject(i);

                        // ch2 is read with get, so a number or a string both become text through
                        // concatenation.
                        maConfig.listItemsspecia.add(responseJsonObject.getString("ch1")+"  "+responseJsonObject.get("ch2") );




                    }



                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }


        /**
         * STATUT is set back to 200 unless the stored status is 500, 503 or 504.
         */
        protected void onPostExecute(Void variable){
            if(maConfig.STATUT==500 || maConfig.STATUT==504 || maConfig.STATUT==503)
            {


            }
            else
            {
                maConfig.STATUT=200;

            }
            // Size 1 means only the placeholder is there; clearing it lets the next onStart add
            // the placeholder and fetch again.
            if (maConfig.listItemsspecia.size() == 1) {
                maConfig.listItemsspecia.clear();
            }

        }

    }

    /**
     * Fetches association rows on a background thread into its own list, which onPostExecute then
     * merges into the shared list on the main thread.
     */
    private class BackTaskAsso extends AsyncTask<Void, Void, Void> {
        /**
         * Filled only in doInBackground and read only in onPostExecute, which AsyncTask runs after
         * doInBackground has returned.
         */
        private final List<String> rows = new ArrayList<>();


        public BackTaskAsso(){
        }
        protected void onPreExecute(){
            super.onPreExecute();
        }
        protected Void doInBackground(Void... params) {
            String resultat="";
            try {
                // Unlike BackTaskSpecia, this client is created inside the try, and no finally
                // block shuts it down.
                final DefaultHttpClient client = new DefaultHttpClient();
                final HttpPost httpRequest = new HttpPost(maConfig.URL_FOR_ASSO);
                final HttpResponse reponseHTTP = client.execute(httpRequest);
                maConfig.STATUT = reponseHTTP.getStatusLine().getStatusCode();

                if(maConfig.STATUT==200)
                {
                    InputStream in = reponseHTTP.getEntity().getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    String line = "";

                    while ((line = reader.readLine()) != null)
                    {
                        resultat+=line;
                    }

                    in.close();
                }
                else if(maConfig.STATUT==500 || maConfig.STATUT==503)
                {

                }
                else
                {
                    int code= maConfig.STATUT;

                }


            } catch (IOException e) {

                e.printStackTrace();
            }


            try {

                // An empty resultat makes the constructor throw, which is caught, so rows stays
                // empty.
                JSONArray jsonArrayresponse = new JSONArray(resultat);
                // Rows are added only when the array is non-empty and the stored status is still
                // 200. A failed or non-200 response adds no rows.
                if (jsonArrayresponse.length()!=0 && maConfig.STATUT==200) {

                    for (int i = 0; i < jsonArrayresponse.length(); i++) {
                        JSONObject responseJsonObject = jsonArrayresponse.getJSONObject(i);

                        // Same "ch1  ch2" form as the speciality rows; the spinner listener keeps
                        // only ch1.
                        rows.add(responseJsonObject.getString("ch1")+"  "+responseJsonObject.get("ch2") );




                    }



                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }


        /**
         * STATUT is handled as in BackTaskSpecia: set back to 200 unless the stored status is 500,
         * 503 or 504.
         */
        protected void onPostExecute(Void variable){
            if(maConfig.STATUT==500 || maConfig.STATUT==504 || maConfig.STATUT==503)
            {


            }
            else
            {
                maConfig.STATUT=200;

            }
            // With no rows the placeholder is cleared too, so the next onStart adds it again and
            // makes a new request.
            if (rows.isEmpty()) {
                maConfig.listItemsasso.clear();
            } else {
                maConfig.listItemsasso.addAll(rows);
            }
            // Runs in both cases so the spinner shows the merged rows or the emptied list.
            adapter1.notifyDataSetChanged();

        }

    }


}
