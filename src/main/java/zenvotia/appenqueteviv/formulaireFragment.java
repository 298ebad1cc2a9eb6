/*
 * Fetches a list of collection records from a remote endpoint and lets the current user inspect,
 * validate, reject or delete them. onCreateView stores the view's context and list view in fields,
 * then DataRetriever downloads a JSON array, turns each entry into a Teacher, filters the entries
 * by the group and codes held in maConfig, and binds the result through ListViewAdapter. A tap
 * opens a per-country detail dialog whose buttons lead to Envoyer. A long press leads through two
 * confirmations to Supprimer. Both POST with Volley and, on success, reload the list into the same
 * field, while the Modifier family posts edited prices and then replaces the host activity with
 * AcceuilActivity.
 */
package zenvotia.appenqueteviv;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request callbacks in this class run after the view exists and read the context and
 * myListView fields written in onCreateView. None of the request methods may therefore be started
 * before that method has run, or their dialogs and toasts would be built with a null context.
 */
public class formulaireFragment extends Fragment {

    /**
     * Set once in onCreateView and passed to DataRetriever by the success paths of Envoyer and
     * Supprimer. It is null until the view has been created.
     */
    ListView myListView;
    Spinner spinnerProduit, spinnerProduit1;
    ListAdapter adapter;
    ArrayAdapter<String> adapter1;
    ArrayAdapter<String> adapter11;
    /**
     * Context of the inflated view, captured in onCreateView. Every dialog, toast and
     * request-queue lookup in this file goes through it, so it must be set before any network
     * callback fires.
     */
    Context context;
    /**
     * Holds the PRODUIT query result between onStart and onStop and is null while the fragment is
     * stopped.
     */
    Cursor cursor3;
    String etProduit, etProduit1;

    ArrayList<HashMap<String, String>> listItems = new ArrayList<>();
    ListView listView;
    int pos = 0;


    /**
     * Fragments need a public no-argument constructor because the framework re-creates them by
     * reflection when it restores state. Any setup that needs arguments has to travel in a Bundle
     * rather than through extra constructors.
     */
    public formulaireFragment() {
        // Required empty public constructor
        etProduit1 = "";
    }

    @Override
    public void onStart() {
        // The superclass call must come first; Fragment lifecycle overrides that skip it make the
        // framework throw SuperNotCalledException.
        super.onStart();
        // Queries every PRODUIT row through the database manager held statically by Main2Activity,
        // so that manager must already exist when this fragment starts. A new cursor is opened on
        // each start, which is why onStop must close the previous one.
        cursor3 = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUIT");

    }

    @Override
    public void onStop() {
        super.onStop();
        // The cursor opened in onStart is closed here; onStart opens a new one on return.
        if (cursor3 != null) {
            cursor3.close();
            // Clearing the field after closing it keeps a later onStop, or any null check on
            // cursor3, from touching a cursor that is already closed.
            cursor3 = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_formulaire, container, false);
        // The context is captured before the fetch starts because the asynchronous callbacks build
        // their dialogs and toasts from this field rather than from a parameter.
        context = view.getContext();
        myListView = (ListView) view.findViewById(R.id.listviewCollecteformu);

        // Starts the download and returns at once. The list view stays empty until onResponse sets
        // an adapter, and a failed request leaves it empty behind an info dialog.
        new DataRetriever(context).retrieve(myListView);

        return view;
    }

    /**
     * Wraps one GET of the collection endpoint. Each call to retrieve builds a fresh list and,
     * when parsing succeeds, replaces the list view's adapter outright, so repeated calls never
     * append to earlier results.
     */
    public class DataRetriever {
        private ListViewAdapter adapter;
        private final Context c;
        /**
         * Read from maConfig when a DataRetriever is constructed. A change to
         * maConfig.URL_FOR_COLLECTE_FORMU therefore affects only retrievers created afterwards,
         * such as the one each reload builds.
         */
        private final String PHP_MYSQL_SITE_URL = maConfig.URL_FOR_COLLECTE_FORMU;

        public DataRetriever(Context c) {
            this.c = c;
        }

        /**
         * The adapter is set on exactly the list view passed in, whatever the parameter is called.
         * The list is final so the anonymous listener can fill it when the response arrives, after
         * this method has already returned.
         */
        public void retrieve(final ListView gridView) {
            final ArrayList<Teacher> teachers = new ArrayList<>();

            AndroidNetworking.get(PHP_MYSQL_SITE_URL)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONArray(new JSONArrayRequestListener() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // The user's group picks the filter. SUT keeps every entry, ADM
                                // keeps the entries of one country, and any other group keeps only
                                // entries entered by listed collectors or by the user. The group
                                // test ignores case, so sut and SUT behave alike.
                                if (maConfig.GROUPE.equalsIgnoreCase("SUT")) {
                                    for (int i = 0; i < response.length(); i++) {
                                        // getString throws JSONException when a key is absent. One
                                        // malformed entry therefore aborts the whole loop and
                                        // sends control to the catch block below, and entries
                                        // parsed before it are dropped because the adapter is
                                        // never set.
                                        JSONObject jsonObject = response.getJSONObject(i);
                                        String code = jsonObject.getString("ch1");
                                        String paysid = jsonObject.getString("ch2");
                                        String collecteur = jsonObject.getString("ch3");
                                        String marche = jsonObject.getString("ch4");
                                        String pays = jsonObject.getString("ch5");
                                        String date = jsonObject.getString("ch6");
                                        String codeoper = jsonObject.getString("ch7");
                                        // ch1 is read twice, so code and collecteID always hold
                                        // the same string. Supprimer receives the former and
                                        // Envoyer the latter, yet both send this same value to the
                                        // server.
                                        String collecteID = jsonObject.getString("ch1");
                                        String appro = jsonObject.getString("ch8");
                                        String valide = jsonObject.getString("ch9");
                                        String rejet = jsonObject.getString("ch10");
                                        String datefin = jsonObject.getString("ch13");
                                        String photo = jsonObject.getString("ch14");
                                        // The price comes from ch12 when the device language is
                                        // French and from ch11 otherwise. For example, a device
                                        // set to fr-CA reports language fr and takes ch12, while
                                        // en-GB takes ch11. Only the language subtag is compared,
                                        // so the region never matters.
                                        String prix = Locale.getDefault().getLanguage().equalsIgnoreCase("fr") ? jsonObject.getString("ch12") : jsonObject.getString("ch11");

                                        // Each entry gets a new Teacher with the same fourteen
                                        // fields in all three group branches; only the keep
                                        // condition differs between them.
                                        Teacher teacher = new Teacher();
                                        teacher.setCode(code);
                                        teacher.setPrix(prix);
                                        teacher.setCollecteur(collecteur);
                                        teacher.setMarche(marche);
                                        teacher.setPays(pays);
                                        teacher.setDate(date);
                                        teacher.setCodeOper(codeoper);
                                        teacher.setCollecteID(collecteID);
                                        teacher.setAppro(appro);
                                        teacher.setPaysid(paysid);
                                        teacher.setValide(valide);
                                        teacher.setDatefin(datefin);
                                        teacher.setRejet(rejet);
                                        teacher.setPhoto(photo);

                                        // The SUT branch adds every parsed entry without a
                                        // condition, so the list shows the whole response.
                                        teachers.add(teacher);

                                    }
                                } else if (maConfig.GROUPE.equalsIgnoreCase("ADM")) {
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject jsonObject = response.getJSONObject(i);

                                        String code = jsonObject.getString("ch1");
                                        String paysid = jsonObject.getString("ch2");
                                        String collecteur = jsonObject.getString("ch3");
                                        String marche = jsonObject.getString("ch4");
                                        String pays = jsonObject.getString("ch5");
                                        String date = jsonObject.getString("ch6");
                                        String codeoper = jsonObject.getString("ch7");
                                        String collecteID = jsonObject.getString("ch1");
                                        String appro = jsonObject.getString("ch8");
                                        String valide = jsonObject.getString("ch9");
                                        String rejet = jsonObject.getString("ch10");
                                        String datefin = jsonObject.getString("ch13");
                                        String photo = jsonObject.getString("ch14");
                                        String prix = Locale.getDefault().getLanguage().equalsIgnoreCase("fr") ? jsonObject.getString("ch12") : jsonObject.getString("ch11");

                                        Teacher teacher = new Teacher();
                                        teacher.setCode(code);
                                        teacher.setPrix(prix);
                                        teacher.setCollecteur(collecteur);
                                        teacher.setMarche(marche);
                                        teacher.setPays(pays);
                                        teacher.setDate(date);
                                        teacher.setCodeOper(codeoper);
                                        teacher.setCollecteID(collecteID);
                                        teacher.setAppro(appro);
                                        teacher.setPaysid(paysid);
                                        teacher.setValide(valide);
                                        teacher.setDatefin(datefin);
                                        teacher.setRejet(rejet);
                                        teacher.setPhoto(photo);

                                        // Case-insensitive match on the country code, so a NAT of
                                        // sn keeps entries whose ch2 is SN. Entries from other
                                        // countries are parsed and then discarded.
                                        if ((maConfig.NAT.equalsIgnoreCase(paysid))) {
                                            teachers.add(teacher);
                                        }
                                    }
                                } else {
                                    // Every other group, PFOC included, lands here and keeps only
                                    // entries whose ch7 operator code passes the test below.
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject jsonObject = response.getJSONObject(i);
                                        String code = jsonObject.getString("ch1");
                                        String paysid = jsonObject.getString("ch2");
                                        String collecteur = jsonObject.getString("ch3");
                                        String marche = jsonObject.getString("ch4");
                                        String pays = jsonObject.getString("ch5");
                                        String date = jsonObject.getString("ch6");
                                        String codeoper = jsonObject.getString("ch7");
                                        String collecteID = jsonObject.getString("ch1");
                                        String appro = jsonObject.getString("ch8");
                                        String valide = jsonObject.getString("ch9");
                                        String rejet = jsonObject.getString("ch10");
                                        String datefin = jsonObject.getString("ch13");
                                        String photo = jsonObject.getString("ch14");
                                        String prix = Locale.getDefault().getLanguage().equalsIgnoreCase("fr") ? jsonObject.getString("ch12") : jsonObject.getString("ch11");

                                        Teacher teacher = new Teacher();
                                        teacher.setCode(code);
                                        teacher.setPrix(prix);
                                        teacher.setCollecteur(collecteur);
                                        teacher.setMarche(marche);
                                        teacher.setPays(pays);
                                        teacher.setDate(date);
                                        teacher.setCodeOper(codeoper);
                                        teacher.setCollecteID(collecteID);
                                        teacher.setAppro(appro);
                                        teacher.setPaysid(paysid);
                                        teacher.setValide(valide);
                                        teacher.setDatefin(datefin);
                                        teacher.setRejet(rejet);
                                        teacher.setPhoto(photo);

                                        // An entry is kept when COLLECTEURS.contains returns true
                                        // for its ch7 value or when ch7 equals CODEENQUE ignoring
                                        // case. For example, a user with CODEENQUE E12 keeps an
                                        // entry with ch7 e12 even when COLLECTEURS does not list
                                        // it.
                                        if ((maConfig.COLLECTEURS.contains(codeoper)) || (maConfig.CODEENQUE.equalsIgnoreCase(codeoper))) {
                                            teachers.add(teacher);
                                        }
                                    }

                                }

                                // An empty result still falls through to the adapter assignment
                                // below. The list is therefore cleared rather than left showing
                                // earlier rows, and the dialog only tells the user that nothing
                                // matched.
                                if (teachers.isEmpty()) {
                                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);

                                    dlgAlert.setTitle(R.string.info);
                                    dlgAlert.setMessage(R.string.pas_de_coll);
                                    // A positive button with an empty handler is enough, because
                                    // AlertDialog dismisses itself after any of its buttons is
                                    // clicked.
                                    dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //dismiss the dialog
                                        }
                                    });
                                    // show returns the dialog it created, which lets the icon be
                                    // set on it right after it appears.
                                    dlgAlert.show().setIcon(R.drawable.ic_warning_black_24dp);

                                }

                                // The new adapter wraps the list built in this call. getCount
                                // reads that list's size, so an empty list shows zero rows.
                                adapter = new ListViewAdapter(c, teachers);
                                gridView.setAdapter(adapter);


                            } catch (JSONException e) {
                                // Reached when an entry lacks a key or is not an object. The
                                // previous adapter, if any, stays in place, so the screen keeps
                                // its old rows under the dialog.
                                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);

                                dlgAlert.setTitle(R.string.info);
                                dlgAlert.setMessage(R.string.pas_de_coll);
                                dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //dismiss the dialog
                                    }
                                });
                                dlgAlert.show().setIcon(R.drawable.ic_warning_black_24dp);

                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Transport and server failures are logged and reported with the same
                            // info message used for an empty result, and the list view is left as
                            // it was.
                            anError.printStackTrace();
                            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);

                            dlgAlert.setTitle(R.string.info);
                            dlgAlert.setMessage(R.string.pas_de_coll);
                            dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //dismiss the dialog
                                }
                            });
                            dlgAlert.show().setIcon(R.drawable.ic_warning_black_24dp);
                        }

                    });

        }
    }

    /**
     * Non-static inner adapter over the caller's list. It keeps the reference it is given and
     * calls the fragment's getString and getResources, so it may only draw rows while the fragment
     * is attached.
     */
    public class ListViewAdapter extends BaseAdapter {
        ArrayList<Teacher> teachers;
        Context c;

        public ListViewAdapter(Context c, ArrayList<Teacher> teachers) {
            this.c = c;
            this.teachers = teachers;
        }

        @Override
        public int getCount() {
            // Counts directly on the constructor's list, so an empty list yields zero rows.
            return teachers.size();
        }

        @Override
        public Object getItem(int position) {
            return teachers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id. Ids are therefore not stable across reloads, because
            // each new adapter numbers its rows from zero.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row when the list offers one. For that reason every visibility,
            // text and listener below is set on each call, so no state from the row's previous
            // item can carry over.
            if (convertView == null) {
                convertView = LayoutInflater.from(c).inflate(R.layout.row_model, parent, false);
            }

            LinearLayout linearDate = (LinearLayout) convertView.findViewById(R.id.lineardate);
            linearDate.setVisibility(View.VISIBLE);

            TextView txtPays = (TextView) convertView.findViewById(R.id.nameTextView);
            // getResources belongs to the fragment and throws IllegalStateException if the
            // fragment is not attached when the row is drawn.
            txtPays.setTextColor(getResources().getColor(R.color.Blue));
            TextView txtMarche = (TextView) convertView.findViewById(R.id.descriptionTextView);
            TextView txtenquet = (TextView) convertView.findViewById(R.id.descriptionTextView1);
            TextView txtdate = (TextView) convertView.findViewById(R.id.descriptionTextView2);
            TextView txtdates = (TextView) convertView.findViewById(R.id.descriptionTextView3);

            ImageView imgType = (ImageView) convertView.findViewById(R.id.teacherImageView);
            ImageView img = (ImageView) convertView.findViewById(R.id.teacherImageView2);

            TextView label1TextView = (TextView) convertView.findViewById(R.id.text1coll);
            TextView labelMarche = (TextView) convertView.findViewById(R.id.text2coll);
            TextView labelenquet = (TextView) convertView.findViewById(R.id.text3coll);
            TextView label2TextView = (TextView) convertView.findViewById(R.id.text4coll);
            TextView label3TextView = (TextView) convertView.findViewById(R.id.text5coll);

            // getItem returns an element of the constructor's list, so the cast always holds. The
            // local is final because both listeners below capture it.
            final Teacher teacher = (Teacher) getItem(position);
            txtPays.setText(teacher.getPays());
            txtMarche.setText(teacher.getMarche());
            txtenquet.setText(teacher.getCollecteur());
            txtdate.setText(teacher.getDate());
            txtdates.setText(teacher.getDatefin());

            // Labels are read from string resources each time a row is bound, so they follow the
            // device language, as the price choice in retrieve does.
            label1TextView.setText(getString(R.string.pays) + " : ");
            labelMarche.setText(getString(R.string.march));
            labelenquet.setText(getString(R.string.enquetteur) + " : ");
            label2TextView.setText(getString(R.string.date_coll_) + " : ");
            label3TextView.setText(getString(R.string.datefin));

            // A valide value of a single space hides the status icon; any other value shows the
            // done icon. The rejection check below runs second and overrides this, so valide X
            // with rejet Y shows the cancel icon.
            if (teacher.getValide().equalsIgnoreCase(" ")) {
                imgType.setImageResource(R.drawable.iconempty3);
                imgType.setVisibility(View.GONE);
            } else {
                imgType.setImageResource(R.drawable.ic_done_black_24dp);
                imgType.setVisibility(View.VISIBLE);
            }

            // Because this check runs after the valide check, rejection wins whenever rejet is
            // anything but a single space, whatever valide holds.
            if (!teacher.getRejet().equalsIgnoreCase(" ")) {
                imgType.setImageResource(R.drawable.ic_cancel_black_24dp);
                imgType.setVisibility(View.VISIBLE);
            }

            // The second image is reset to the placeholder and hidden on each bind, so the photo
            // string parsed into the row is not displayed here.
            img.setImageResource(R.drawable.aucunphoto);
            img.setVisibility(View.GONE);

            // Long press asks to delete the row. Permission is granted when the row's operator
            // code matches the user's CODEENQUE or when the user is in the SUT group; anyone else
            // only gets a toast.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // For example, a PFOC user whose CODEENQUE is E1 may delete entries with ch7
                    // E1 but not those with ch7 E2, whereas a SUT user may delete any entry shown.
                    if ((maConfig.CODEENQUE.equalsIgnoreCase(teacher.getCodeOper())) || (maConfig.GROUPE.equalsIgnoreCase("SUT"))) {

                        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);

                        dlgAlert.setTitle(R.string.info);
                        dlgAlert.setMessage(R.string.supfiche);
                        // First confirmation. Its positive button only opens the second dialog, so
                        // a deletion takes two taps on supp.
                        dlgAlert.setPositiveButton(R.string.supp, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                AlertDialog.Builder dlgAlert1 = new AlertDialog.Builder(context);

                                dlgAlert1.setTitle(R.string.info);
                                dlgAlert1.setMessage(R.string.avertissement);
                                dlgAlert1.setPositiveButton(R.string.supp, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Sends the row's code, which equals collecteID because
                                        // both come from ch1. The list reloads only after the
                                        // server answers with its success marker.
                                        Supprimer(teacher.getCode());
                                    }
                                });
                                dlgAlert1.show().setIcon(R.drawable.ic_warning_black_24dp);
                            }
                        });
                        dlgAlert.show().setIcon(R.drawable.ic_warning_black_24dp);

                    } else {
                        Toast.makeText(context, R.string.autorisationnot, Toast.LENGTH_LONG).show();
                    }

                    // Returning true consumes the long press, so the click listener below does not
                    // also fire and open the detail dialog.
                    return true;
                }
            });

            // A tap shows a detail dialog for the row, branching on the row's ch2 country code:
            // ML, SN, NE, MR, then a default. The branches share the validate and reject flow.
            // They differ in label formatting, in which edit layout is prefilled, and, for MR
            // only, in the button rule.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Country matching ignores case, so ml takes this branch too; any code not
                    // matched here or below falls to the final else.
                    if (teacher.getPaysid().equalsIgnoreCase("ML")) {


                        // This branch builds labels as resource text plus a spaced colon. The
                        // other branches append underscored resources directly, so rewording one
                        // resource changes only the branches that use it.
                        final String code = getString(R.string.code) + " : " + teacher.getCode();
                        final String marche = getString(R.string.march_) + " : " + teacher.getMarche();
                        final String pays = getString(R.string.pays) + ": " + teacher.getPays();
                        final String date = getString(R.string.date_coll) + ": " + teacher.getDate();
                        final String enqueteur = getString(R.string.enquetteur) + "  : " + teacher.getCollecteur();
                        final String appro = getString(R.string.etat_appro) + " : " + teacher.getAppro();

                        // Three dialogs are prepared up front: the detail dialog, the validation
                        // comment dialog and the rejection comment dialog. The comment views are
                        // inflated now so the listeners below can read their text boxes when a
                        // comment is confirmed.
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View dialogView = inflater.inflate(R.layout.alert_dialog_layout_d, null);

                        final AlertDialog.Builder dialogcomment = new AlertDialog.Builder(context);
                        LayoutInflater inflaters = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View comment = inflaters.inflate(R.layout.alert_dialog_commentaireval, null);

                        final AlertDialog.Builder dialogcomments = new AlertDialog.Builder(context);
                        LayoutInflater inflaterss = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View comments = inflaterss.inflate(R.layout.alert_dialog_comment, null);

                        // The rejection comment box is read only when the rejection dialog's
                        // positive button is pressed, so its text at that moment is what gets
                        // sent.
                        final EditText commentRejet = (EditText) comments.findViewById(R.id.comment1);

                        final EditText valider1 = (EditText) comment.findViewById(R.id.comment);

                        // Both buttons sit inside the detail layout itself, not in the dialog's
                        // button bar, which is why their listeners have to dismiss b by hand.
                        Button btnValider = (Button) dialogView.findViewById(R.id.btnValider);
                        Button btnValiderRejeter = (Button) dialogView.findViewById(R.id.btnValiderRejeter);

                        if ((maConfig.CODEENQUE.equalsIgnoreCase(teacher.getCodeOper())) || (maConfig.GROUPE.equalsIgnoreCase("SUT"))) {
                        }

                        // Validate and reject appear only for SUT or PFOC users on a row not yet
                        // validated, that is, whose valide is a single space, and both hide when
                        // rejet is set. Example: a PFOC user on a row with valide and rejet both a
                        // single space sees both buttons. The same row with rejet R shows neither,
                        // and an ADM user never sees them.
                        if ((teacher.getValide().equalsIgnoreCase(" ")) && ((((maConfig.GROUPE.equalsIgnoreCase("SUT")) || ((maConfig.GROUPE.equalsIgnoreCase("PFOC"))))))) {
                            btnValider.setVisibility(View.VISIBLE);
                            if (teacher.getRejet().equalsIgnoreCase(" ")) {
                                btnValiderRejeter.setVisibility(View.VISIBLE);
                            } else {
                                btnValiderRejeter.setVisibility(View.GONE);
                                btnValider.setVisibility(View.GONE);
                            }
                        } else {
                            btnValider.setVisibility(View.GONE);
                            btnValiderRejeter.setVisibility(View.GONE);
                        }

                        if (!teacher.getValide().equalsIgnoreCase(" ")) {
                            if (teacher.getValide().isEmpty()) {
                            }
                        }

                        if (!teacher.getRejet().equalsIgnoreCase(" ")) {
                            if (teacher.getRejet().isEmpty()) {
                            }
                        }

                        // The ids are looked up in the view inflated for this tap, so each dialog
                        // works on its own copies and nothing from an earlier dialog is reused.
                        final TextView codeTextView = (TextView) dialogView.findViewById(R.id.itemm11);
                        final TextView marcheTextView = (TextView) dialogView.findViewById(R.id.itemm22);
                        final TextView paysTextView = (TextView) dialogView.findViewById(R.id.itemm33);
                        final TextView dateTextView = (TextView) dialogView.findViewById(R.id.itemm44);
                        final TextView enqueteurTextView = (TextView) dialogView.findViewById(R.id.itemm111);
                        final TextView approTextView = (TextView) dialogView.findViewById(R.id.itemm222);
                        final TextView prixTextView = (TextView) dialogView.findViewById(R.id.itemm333);
                        final TextView prixTextView2 = (TextView) dialogView.findViewById(R.id.itemm444);
                        final TextView approTextView2 = (TextView) dialogView.findViewById(R.id.itemm555);

                        // What each slot shows is set by these calls:
                        // itemm11 gets the code line, itemm22 the market, itemm33 the country,
                        // itemm44 the date, itemm111 the collector, itemm222 the appro line, and
                        // itemm333 the price.
                        codeTextView.setText(code);
                        marcheTextView.setText(marche);
                        paysTextView.setText(pays);
                        dateTextView.setText(date);
                        enqueteurTextView.setText(enqueteur);
                        approTextView.setText(appro);
                        prixTextView.setText(teacher.getPrix());
                        // The second price slot and the second appro slot receive the same text
                        // but are hidden right after, so only one copy of each shows.
                        prixTextView2.setText(teacher.getPrix());
                        approTextView2.setText(appro);

                        prixTextView2.setVisibility(View.GONE);
                        approTextView2.setVisibility(View.GONE);


                        // Prefills the ML edit layout. Its six price slots line up with the six
                        // price arguments of Modifierml: producer, consumer, wholesale sale,
                        // wholesale purchase, grouping and estimate.
                        AlertDialog.Builder dialogBuildermodif = new AlertDialog.Builder(context);
                        LayoutInflater inflatermodif = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View dialogViewmodif = inflatermodif.inflate(R.layout.alert_dialog_modif_layoutml, null);

                        TextView marcheTextViewmodif = (TextView) dialogViewmodif.findViewById(R.id.itemtvmodif1);
                        TextView approTextViewmodif = (TextView) dialogViewmodif.findViewById(R.id.itemtvmodif2);
                        TextView unitTextViewmodif = (TextView) dialogViewmodif.findViewById(R.id.itemtvmodif3);

                        EditText prixProdTextViewmodif1 = (EditText) dialogViewmodif.findViewById(R.id.etpoid1modif);
                        EditText prixConsoTextViewmodif1 = (EditText) dialogViewmodif.findViewById(R.id.etPrixmodif);
                        EditText prixGrosVenteTextViewmodif1 = (EditText) dialogViewmodif.findViewById(R.id.etContenanSacmodif);
                        EditText prixGrosAchatTextViewmodif1 = (EditText) dialogViewmodif.findViewById(R.id.etPrixSacmodif);
                        EditText prixRegroupTextViewmodif1 = (EditText) dialogViewmodif.findViewById(R.id.etContenanSac1modif);
                        EditText estimaTextViewmodif1 = (EditText) dialogViewmodif.findViewById(R.id.etPrixSac1modif);

                        // In this branch a space separates the resource from the value. The SN,
                        // NE, MR and default branches join them with no separator.
                        marcheTextViewmodif.setText(getString(R.string.march) + " " + teacher.getMarche());
                        approTextViewmodif.setText(appro);
                        unitTextViewmodif.setText(getString(R.string.unit_) + " " + teacher.getUnit());
                        prixProdTextViewmodif1.setText(teacher.getPrixProducteur());
                        prixConsoTextViewmodif1.setText(teacher.getPrixConsommateur());
                        prixGrosVenteTextViewmodif1.setText(teacher.getPrixGrosvente());
                        prixGrosAchatTextViewmodif1.setText(teacher.getPrixGrosachat());
                        prixRegroupTextViewmodif1.setText(teacher.getPrixRegroupement());
                        estimaTextViewmodif1.setText(teacher.getEstima());

                        // The positive button only dismisses the dialog; closing it without
                        // pressing validate or reject sends nothing.
                        dialogBuilder.setView(dialogView);
                        dialogBuilder.setTitle(R.string.detail_sur_coll);
                        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //dismiss the dialog
                            }
                        });

                        // The dialog is created explicitly and kept in b so the in-layout buttons
                        // can dismiss it before they open a comment dialog.
                        final AlertDialog b = dialogBuilder.create();
                        b.show();



                        btnValider.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismissed first so that only the comment dialog is on screen
                                // while the user types.
                                b.dismiss();

                                dialogcomment.setView(comment);
                                dialogcomment.setTitle(getString(R.string.commentaire));
                                // The positive button is the only path to Envoyer. Backing out of
                                // the comment dialog discards the typed text and sends nothing.
                                dialogcomment.setPositiveButton(getString(R.string.valider), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Sends the current user's CODEENQUE, not the row's
                                        // codeoper, with the record id from ch1 and the typed
                                        // comment. An empty comment is sent as an empty string.
                                        Envoyer(maConfig.CODEENQUE, teacher.getCollecteID(), "Collecte A", valider1.getText().toString());
                                    }
                                });
                                dialogcomment.create().show();
                            }
                        });

                        // Rejection mirrors validation but reads the second comment view and sends
                        // type RejetB instead of Collecte A.
                        btnValiderRejeter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                b.dismiss();

                                dialogcomments.setView(comments);
                                dialogcomments.setTitle(R.string.commentaire);
                                dialogcomments.setPositiveButton(R.string.valider, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The sender and record id are the same as for validation.
                                        // After a success reply the list reloads, and the row then
                                        // shows whatever icon the server's rejet value selects.
                                        Envoyer(maConfig.CODEENQUE, teacher.getCollecteID(), "RejetB", commentRejet.getText().toString());
                                    }
                                });
                                dialogcomments.create().show();
                            }
                        });

                    } else if (teacher.getPaysid().equalsIgnoreCase("SN")) {
                        // This branch joins underscored resources to values with no separator for
                        // code, market, date, collector and appro, while the country label keeps a
                        // spaced colon.
                        final String code = getString(R.string.code_) + teacher.getCode();
                        final String marche = getString(R.string.marche_) + teacher.getMarche();
                        final String pays = getString(R.string.pays) + " : " + teacher.getPays();
                        final String date = getString(R.string.date_coll_) + teacher.getDate();
                        final String enqueteur = getString(R.string.enquetteur_) + teacher.getCollecteur();
                        final String appro = getString(R.string.etat_appro_) + teacher.getAppro();

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View dialogView = inflater.inflate(R.layout.alert_dialog_layout_d, null);

                        final AlertDialog.Builder dialogcomment = new AlertDialog.Builder(context);
                        LayoutInflater inflaters = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View comment = inflaters.inflate(R.layout.alert_dialog_commentaireval, null);

                        final AlertDialog.Builder dialogcomments = new AlertDialog.Builder(context);
                        LayoutInflater inflaterss = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View comments = inflaterss.inflate(R.layout.alert_dialog_comment, null);

                        final EditText commentRejet = (EditText) comments.findViewById(R.id.comment1);

                        final EditText valider1 = (EditText) comment.findViewById(R.id.comment);

                        Button btnValider = (Button) dialogView.findViewById(R.id.btnValider);
                        Button btnValiderRejeter = (Button) dialogView.findViewById(R.id.btnValiderRejeter);

                        if ((maConfig.CODEENQUE.equalsIgnoreCase(teacher.getCodeOper())) || (maConfig.GROUPE.equalsIgnoreCase("SUT"))) {
                        }

                        // Same rule as the ML branch: a set rejet hides both buttons, even for
                        // SUT.
                        if ((teacher.getValide().equalsIgnoreCase(" ")) && ((((maConfig.GROUPE.equalsIgnoreCase("SUT")) || ((maConfig.GROUPE.equalsIgnoreCase("PFOC"))))))) {
                            btnValider.setVisibility(View.VISIBLE);
                            if (teacher.getRejet().equalsIgnoreCase(" ")) {
                                btnValiderRejeter.setVisibility(View.VISIBLE);
                            } else {
                                btnValiderRejeter.setVisibility(View.GONE);
                                btnValider.setVisibility(View.GONE);
                            }
                        } else {
                            btnValider.setVisibility(View.GONE);
                            btnValiderRejeter.setVisibility(View.GONE);
                        }

                        if (!teacher.getValide().equalsIgnoreCase(" ")) {
                            if (teacher.getValide().isEmpty()) {
                            }
                        }

                        if (!teacher.getRejet().equalsIgnoreCase(" ")) {
                            if (teacher.getRejet().isEmpty()) {
                            }
                        }

                        final TextView codeTextView = (TextView) dialogView.findViewById(R.id.itemm11);
                        final TextView marcheTextView = (TextView) dialogView.findViewById(R.id.itemm22);
                        final TextView paysTextView = (TextView) dialogView.findViewById(R.id.itemm33);
                        final TextView dateTextView = (TextView) dialogView.findViewById(R.id.itemm44);
                        final TextView enqueteurTextView = (TextView) dialogView.findViewById(R.id.itemm111);
                        final TextView approTextView = (TextView) dialogView.findViewById(R.id.itemm222);
                        final TextView prixTextView = (TextView) dialogView.findViewById(R.id.itemm333);
                        final TextView prixTextView2 = (TextView) dialogView.findViewById(R.id.itemm444);
                        final TextView approTextView2 = (TextView) dialogView.findViewById(R.id.itemm555);

                        codeTextView.setText(code);
                        marcheTextView.setText(marche);
                        paysTextView.setText(pays);
                        dateTextView.setText(date);
                        enqueteurTextView.setText(enqueteur);
                        approTextView.setText(appro);
                        prixTextView.setText(teacher.getPrix());
                        prixTextView2.setText(teacher.getPrix());
                        approTextView2.setText(appro);

                        prixTextView2.setVisibility(View.GONE);
                        approTextView2.setVisibility(View.GONE);


                        AlertDialog.Builder dialogBuildermodif = new AlertDialog.Builder(context);
                        LayoutInflater inflatermodif = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Prefills the SN edit layout. Its five fields line up with the wholesale,
                        // half-wholesale, producer, consumer and estimate values that Modifiersn
                        // accepts.
                        final View dialogViewmodif = inflatermodif.inflate(R.layout.alert_dialog_modif_layoutsn, null);

                        TextView marcheTextViewmodif = (TextView) dialogViewmodif.findViewById(R.id.itemtvmodif1);
                        TextView approTextViewmodif = (TextView) dialogViewmodif.findViewById(R.id.itemtvmodif2);
                        TextView unitTextViewmodif = (TextView) dialogViewmodif.findViewById(R.id.itemtvmodif3);
                        EditText prixGrosTextViewmodif1 = (EditText) dialogViewmodif.findViewById(R.id.etpoid1modif);
                        EditText prixDemiGrosTextViewmodif1 = (EditText) dialogViewmodif.findViewById(R.id.etPrixmodif);
                        EditText prixProdTextViewmodif1 = (EditText) dialogViewmodif.findViewById(R.id.etContenanSacmodif);
                        EditText prixConsoTextViewmodif1 = (EditText) dialogViewmodif.findViewById(R.id.etPrixSacmodif);
                        EditText estimaTextViewmodif1 = (EditText) dialogViewmodif.findViewById(R.id.etPrixSac1modif);

                        marcheTextViewmodif.setText(getString(R.string.march) + teacher.getMarche());
                        approTextViewmodif.setText(appro);
                        unitTextViewmodif.setText(getString(R.string.unit_) + teacher.getUnit());
                        prixProdTextViewmodif1.setText(teacher.getPrixProducteur());
                        prixGrosTextViewmodif1.setText(teacher.getPrixGros());
                        prixDemiGrosTextViewmodif1.setText(teacher.getPrixDemisgros());
                        prixConsoTextViewmodif1.setText(teacher.getPrixConsommateur());
                        estimaTextViewmodif1.setText(teacher.getEstima());

                        dialogBuilder.setView(dialogView);
                        dialogBuilder.setTitle(getString(R.string.detail_sur_coll));
                        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //dismiss the dialog
                            }
                        });

                        // b is final so the button listeners below can capture it and close it.
                        final AlertDialog b = dialogBuilder.create();
                        b.show();


                        btnValider.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                b.dismiss();


                                dialogcomment.setView(comment);
                                dialogcomment.setTitle(getString(R.string.commentaire));
                                dialogcomment.setPositiveButton(getString(R.string.valider), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // maConfig.CODEENQUE is read when the comment is
                                        // confirmed, not when the dialog opened, so the code sent
                                        // is whatever that field holds at that moment.
                                        Envoyer(maConfig.CODEENQUE, teacher.getCollecteID(), "Collecte A", valider1.getText().toString());
                                    }
                                });
                                dialogcomment.create().show();

                            }
                        });

                        btnValiderRejeter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                b.dismiss();

                                dialogcomments.setView(comments);
                                dialogcomments.setTitle(R.string.commentaire);
                                dialogcomments.setPositiveButton(R.string.valider, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Envoyer(maConfig.CODEENQUE, teacher.getCollecteID(), "RejetB", commentRejet.getText().toString());
                                    }
                                });
                                dialogcomments.create().show();
                            }
                        });

                    }
                    else if (teacher.getPaysid().equalsIgnoreCase("NE")) {

                        // NE, MR and the default branch format labels the same way: underscored
                        // resources for code, country, date, collector and appro, and the plain
                        // march resource for the market.
                        final String code = getString(R.string.code_) + teacher.getCode();
                        final String marche = getString(R.string.march) + teacher.getMarche();
                        final String pays = getString(R.string.pays_) + teacher.getPays();
                        final String date = getString(R.string.date_coll_) + teacher.getDate();
                        final String enqueteur = getString(R.string.enquetteur_) + teacher.getCollecteur();
                        final String appro = getString(R.string.etat_appro_) + teacher.getAppro();

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View dialogView = inflater.inflate(R.layout.alert_dialog_layout_d, null);

                        final AlertDialog.Builder dialogcomment = new AlertDialog.Builder(context);
                        LayoutInflater inflaters = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View comment = inflaters.inflate(R.layout.alert_dialog_commentaireval, null);

                        final AlertDialog.Builder dialogcomments = new AlertDialog.Builder(context);
                        LayoutInflater inflaterss = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View comments = inflaterss.inflate(R.layout.alert_dialog_comment, null);

                        final EditText commentRejet = (EditText) comments.findViewById(R.id.comment1);

                        final EditText valider1 = (EditText) comment.findViewById(R.id.comment);

                        Button btnValider = (Button) dialogView.findViewById(R.id.btnValider);
                        Button btnValiderRejeter = (Button) dialogView.findViewById(R.id.btnValiderRejeter);

                        if ((maConfig.CODEENQUE.equalsIgnoreCase(teacher.getCodeOper())) || (maConfig.GROUPE.equalsIgnoreCase("SUT"))) {
                        }

                        if ((teacher.getValide().equalsIgnoreCase(" ")) && ((((maConfig.GROUPE.equalsIgnoreCase("SUT")) || ((maConfig.GROUPE.equalsIgnoreCase("PFOC"))))))) {
                            btnValider.setVisibility(View.VISIBLE);
                            if (teacher.getRejet().equalsIgnoreCase(" ")) {
                                btnValiderRejeter.setVisibility(View.VISIBLE);
                            } else {
                                btnValiderRejeter.setVisibility(View.GONE);
                                btnValider.setVisibility(View.GONE);
                            }
                        } else {
                            btnValider.setVisibility(View.GONE);
                            btnValiderRejeter.setVisibility(View.GONE);
                        }

                        if (!teacher.getValide().equalsIgnoreCase(" ")) {
                            if (teacher.getValide().isEmpty()) {
                            }
                        }

                        if (!teacher.getRejet().equalsIgnoreCase(" ")) {
                            if (teacher.getRejet().isEmpty()) {
                            }
                        }

                        final TextView codeTextView = (TextView) dialogView.findViewById(R.id.itemm11);
                        final TextView marcheTextView = (TextView) dialogView.findViewById(R.id.itemm22);
                        final TextView paysTextView = (TextView) dialogView.findViewById(R.id.itemm33);
                        final TextView dateTextView = (TextView) dialogView.findViewById(R.id.itemm44);
                        final TextView enqueteurTextView = (TextView) dialogView.findViewById(R.id.itemm111);
                        final TextView approTextView = (TextView) dialogView.findViewById(R.id.itemm222);
                        final TextView prixTextView = (TextView) dialogView.findViewById(R.id.itemm333);
                        final TextView prixTextView2 = (TextView) dialogView.findViewById(R.id.itemm444);
                        final TextView approTextView2 = (TextView) dialogView.findViewById(R.id.itemm555);

                        codeTextView.setText(code);
                        marcheTextView.setText(marche);
                        paysTextView.setText(pays);
                        dateTextView.setText(date);
                        enqueteurTextView.setText(enqueteur);
                        approTextView.setText(appro);
                        prixTextView.setText(teacher.getPrix());
                        prixTextView2.setText(teacher.getPrix());
                        approTextView2.setText(appro);

                        prixTextView2.setVisibility(View.GONE);
                        approTextView2.setVisibility(View.GONE);


                        AlertDialog.Builder dialogBuildermodif = new AlertDialog.Builder(context);
                        LayoutInflater inflatermodif = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Prefills the NE edit layout. The appro label and the sac price field are
                        // set to empty strings rather than filled from the row.
                        final View dialogViewmodif = inflatermodif.inflate(R.layout.alert_dialog_modif_layoutne, null);

                        TextView marcheTextViewmodif = (TextView) dialogViewmodif.findViewById(R.id.itemtvmodif1);
                        TextView approTextViewmodif = (TextView) dialogViewmodif.findViewById(R.id.itemtvmodif2);
                        TextView unitTextViewmodif = (TextView) dialogViewmodif.findViewById(R.id.itemtvmodif3);
                        EditText prixProdTextViewmodif1 = (EditText) dialogViewmodif.findViewById(R.id.etpoid1modif);
                        EditText prixConsoTextViewmodif1 = (EditText) dialogViewmodif.findViewById(R.id.etPrixmodif);
                        EditText estimaTextViewmodif1 = (EditText) dialogViewmodif.findViewById(R.id.etContenanSacmodif);
                        EditText prixSacTextViewmodif1 = (EditText) dialogViewmodif.findViewById(R.id.etPrixSacmodif);

                        marcheTextViewmodif.setText(getString(R.string.march) + teacher.getMarche());
                        approTextViewmodif.setText("");
                        unitTextViewmodif.setText(getString(R.string.unit_) + teacher.getUnit());
                        prixProdTextViewmodif1.setText(teacher.getPrixProducteur());
                        prixConsoTextViewmodif1.setText(teacher.getPrixConsommateur());
                        estimaTextViewmodif1.setText(teacher.getEstima());
                        prixSacTextViewmodif1.setText("");

                        dialogBuilder.setView(dialogView);
                        dialogBuilder.setTitle(getString(R.string.detail_sur_coll));
                        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //dismiss the dialog
                            }
                        });

                        final AlertDialog b = dialogBuilder.create();
                        b.show();


                        btnValider.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                b.dismiss();


                                dialogcomment.setView(comment);
                                dialogcomment.setTitle(getString(R.string.commentaire));
                                dialogcomment.setPositiveButton(getString(R.string.valider), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Envoyer(maConfig.CODEENQUE, teacher.getCollecteID(), "Collecte A", valider1.getText().toString());
                                    }
                                });
                                dialogcomment.create().show();

                            }
                        });

                        btnValiderRejeter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                b.dismiss();

                                dialogcomments.setView(comments);
                                dialogcomments.setTitle(R.string.commentaire);
                                dialogcomments.setPositiveButton(R.string.valider, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Envoyer(maConfig.CODEENQUE, teacher.getCollecteID(), "RejetB", commentRejet.getText().toString());
                                    }
                                });
                                dialogcomments.create().show();
                            }
                        });

                    }
                    else if (teacher.getPaysid().equalsIgnoreCase("MR")) {

                        final String code = getString(R.string.code_) + teacher.getCode();
                        final String marche = getString(R.string.march) + teacher.getMarche();
                        final String pays = getString(R.string.pays_) + teacher.getPays();
                        final String date = getString(R.string.date_coll_) + teacher.getDate();
                        final String enqueteur = getString(R.string.enquetteur_) + teacher.getCollecteur();
                        final String appro = getString(R.string.etat_appro_) + teacher.getAppro();

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View dialogView = inflater.inflate(R.layout.alert_dialog_layout_d, null);

                        final AlertDialog.Builder dialogcomment = new AlertDialog.Builder(context);
                        LayoutInflater inflaters = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View comment = inflaters.inflate(R.layout.alert_dialog_commentaireval, null);

                        final AlertDialog.Builder dialogcomments = new AlertDialog.Builder(context);
                        LayoutInflater inflaterss = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View comments = inflaterss.inflate(R.layout.alert_dialog_comment, null);

                        final EditText commentRejet = (EditText) comments.findViewById(R.id.comment1);

                        final EditText valider1 = (EditText) comment.findViewById(R.id.comment);

                        Button btnValider = (Button) dialogView.findViewById(R.id.btnValider);
                        Button btnValiderRejeter = (Button) dialogView.findViewById(R.id.btnValiderRejeter);

                        if ((maConfig.CODEENQUE.equalsIgnoreCase(teacher.getCodeOper())) || (maConfig.GROUPE.equalsIgnoreCase("SUT"))) {
                        }

                        // here the buttons do not depend on the validation state
                        if ((!maConfig.GROUPE.equalsIgnoreCase("SUT")) && (!maConfig.GROUPE.equalsIgnoreCase("PFOC"))) {
                            btnValider.setVisibility(View.GONE);
                            btnValiderRejeter.setVisibility(View.GONE);
                        } else {
                            // For SUT or PFOC users the validate button shows even on a row
                            // already validated, unless rejet is set. Example: a SUT user on a row
                            // with valide V and rejet a single space sees both buttons, where the
                            // other branches would show neither.
                            btnValider.setVisibility(View.VISIBLE);
                            if (teacher.getRejet().equalsIgnoreCase(" ")) {
                                btnValiderRejeter.setVisibility(View.VISIBLE);
                            } else {
                                btnValiderRejeter.setVisibility(View.GONE);
                                btnValider.setVisibility(View.GONE);
                            }
                        }

                        if (!teacher.getValide().equalsIgnoreCase(" ")) {
                            if (teacher.getValide().isEmpty()) {
                            }
                        }

                        if (!teacher.getRejet().equalsIgnoreCase(" ")) {
                            if (teacher.getRejet().isEmpty()) {
                            }
                        }

                        final TextView codeTextView = (TextView) dialogView.findViewById(R.id.itemm11);
                        final TextView marcheTextView = (TextView) dialogView.findViewById(R.id.itemm22);
                        final TextView paysTextView = (TextView) dialogView.findViewById(R.id.itemm33);
                        final TextView dateTextView = (TextView) dialogView.findViewById(R.id.itemm44);
                        final TextView enqueteurTextView = (TextView) dialogView.findViewById(R.id.itemm111);
                        final TextView approTextView = (TextView) dialogView.findViewById(R.id.itemm222);
                        final TextView prixTextView = (TextView) dialogView.findViewById(R.id.itemm333);
                        final TextView prixTextView2 = (TextView) dialogView.findViewById(R.id.itemm444);
                        final TextView approTextView2 = (TextView) dialogView.findViewById(R.id.itemm555);

                        codeTextView.setText(code);
                        marcheTextView.setText(marche);
                        paysTextView.setText(pays);
                        dateTextView.setText(date);
                        enqueteurTextView.setText(enqueteur);
                        approTextView.setText(appro);
                        prixTextView.setText(teacher.getPrix());
                        prixTextView2.setText(teacher.getPrix());
                        approTextView2.setText(appro);

                        prixTextView2.setVisibility(View.GONE);
                        approTextView2.setVisibility(View.GONE);


                        AlertDialog.Builder dialogBuildermodif = new AlertDialog.Builder(context);
                        LayoutInflater inflatermodif = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Prefills the MR edit layout with the wholesale, sac and half-wholesale
                        // values and clears its fourth field.
                        final View dialogViewmodif = inflatermodif.inflate(R.layout.alert_dialog_modif_layoutmr, null);

                        TextView marcheTextViewmodif = (TextView) dialogViewmodif.findViewById(R.id.itemtvmodif1);
                        TextView approTextViewmodif = (TextView) dialogViewmodif.findViewById(R.id.itemtvmodif2);
                        TextView unitTextViewmodif = (TextView) dialogViewmodif.findViewById(R.id.itemtvmodif3);
                        EditText prixGrosTextViewmodif1 = (EditText) dialogViewmodif.findViewById(R.id.etpoid1modif);
                        EditText prixTextViewmodif1 = (EditText) dialogViewmodif.findViewById(R.id.etPrixmodif);
                        EditText prixDemiGrosTextViewmodif1 = (EditText) dialogViewmodif.findViewById(R.id.etContenanSacmodif);
                        EditText prixSacTextViewmodif1 = (EditText) dialogViewmodif.findViewById(R.id.etPrixSacmodif);

                        marcheTextViewmodif.setText(getString(R.string.march) + teacher.getMarche());
                        approTextViewmodif.setText("");
                        unitTextViewmodif.setText(getString(R.string.unit_) + teacher.getUnit());

                        prixGrosTextViewmodif1.setText(teacher.getPrixGros());
                        prixTextViewmodif1.setText(teacher.getPrixsac());
                        prixDemiGrosTextViewmodif1.setText(teacher.getPrixDemisgros());
                        prixSacTextViewmodif1.setText("");

                        dialogBuilder.setView(dialogView);
                        dialogBuilder.setTitle(getString(R.string.detail_sur_coll));
                        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //dismiss the dialog
                            }
                        });

                        final AlertDialog b = dialogBuilder.create();
                        b.show();


                        btnValider.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                b.dismiss();


                                dialogcomment.setView(comment);
                                dialogcomment.setTitle(getString(R.string.commentaire));
                                dialogcomment.setPositiveButton(getString(R.string.valider), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Envoyer(maConfig.CODEENQUE, teacher.getCollecteID(), "Collecte A", valider1.getText().toString());
                                    }
                                });
                                dialogcomment.create().show();

                            }
                        });

                        btnValiderRejeter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                b.dismiss();

                                dialogcomments.setView(comments);
                                dialogcomments.setTitle(R.string.commentaire);
                                dialogcomments.setPositiveButton(R.string.valider, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Envoyer(maConfig.CODEENQUE, teacher.getCollecteID(), "RejetB", commentRejet.getText().toString());
                                    }
                                });
                                dialogcomments.create().show();
                            }
                        });

                    }
                    else {
                        // Default branch for any country code not matched above; it fills the
                        // generic edit layout.
                        final String code = getString(R.string.code_) + teacher.getCode();
                        final String marche = getString(R.string.march) + teacher.getMarche();
                        final String pays = getString(R.string.pays_) + teacher.getPays();
                        final String date = getString(R.string.date_coll_) + teacher.getDate();
                        final String enqueteur = getString(R.string.enquetteur_) + teacher.getCollecteur();
                        final String appro = getString(R.string.etat_appro_) + teacher.getAppro();

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View dialogView = inflater.inflate(R.layout.alert_dialog_layout_d, null);

                        final AlertDialog.Builder dialogcomment = new AlertDialog.Builder(context);
                        LayoutInflater inflaters = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View comment = inflaters.inflate(R.layout.alert_dialog_commentaireval, null);

                        final AlertDialog.Builder dialogcomments = new AlertDialog.Builder(context);
                        LayoutInflater inflaterss = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View comments = inflaterss.inflate(R.layout.alert_dialog_comment, null);

                        final EditText commentRejet = (EditText) comments.findViewById(R.id.comment1);

                        final EditText valider1 = (EditText) comment.findViewById(R.id.comment);

                        Button btnValider = (Button) dialogView.findViewById(R.id.btnValider);
                        Button btnValiderRejeter = (Button) dialogView.findViewById(R.id.btnValiderRejeter);

                        if ((maConfig.CODEENQUE.equalsIgnoreCase(teacher.getCodeOper())) || (maConfig.GROUPE.equalsIgnoreCase("SUT"))) {
                        }

                        if ((teacher.getValide().equalsIgnoreCase(" ")) && ((((maConfig.GROUPE.equalsIgnoreCase("SUT")) || ((maConfig.GROUPE.equalsIgnoreCase("PFOC"))))))) {
                            btnValider.setVisibility(View.VISIBLE);
                            if (teacher.getRejet().equalsIgnoreCase(" ")) {
                                btnValiderRejeter.setVisibility(View.VISIBLE);
                            } else {
                                btnValiderRejeter.setVisibility(View.GONE);
                                btnValider.setVisibility(View.GONE);
                            }
                        } else {
                            btnValider.setVisibility(View.GONE);
                            btnValiderRejeter.setVisibility(View.GONE);
                        }

                        if (!teacher.getValide().equalsIgnoreCase(" ")) {
                            if (teacher.getValide().isEmpty()) {
                            }
                        }

                        if (!teacher.getRejet().equalsIgnoreCase(" ")) {
                            if (teacher.getRejet().isEmpty()) {
                            }
                        }

                        final TextView codeTextView = (TextView) dialogView.findViewById(R.id.itemm11);
                        final TextView marcheTextView = (TextView) dialogView.findViewById(R.id.itemm22);
                        final TextView paysTextView = (TextView) dialogView.findViewById(R.id.itemm33);
                        final TextView dateTextView = (TextView) dialogView.findViewById(R.id.itemm44);
                        final TextView enqueteurTextView = (TextView) dialogView.findViewById(R.id.itemm111);
                        final TextView approTextView = (TextView) dialogView.findViewById(R.id.itemm222);
                        final TextView prixTextView = (TextView) dialogView.findViewById(R.id.itemm333);
                        final TextView prixTextView2 = (TextView) dialogView.findViewById(R.id.itemm444);
                        final TextView approTextView2 = (TextView) dialogView.findViewById(R.id.itemm555);

                        codeTextView.setText(code);
                        marcheTextView.setText(marche);
                        paysTextView.setText(pays);
                        dateTextView.setText(date);
                        enqueteurTextView.setText(enqueteur);
                        approTextView.setText(appro);
                        prixTextView.setText(teacher.getPrix());
                        prixTextView2.setText(teacher.getPrix());
                        approTextView2.setText(appro);

                        prixTextView2.setVisibility(View.GONE);
                        approTextView2.setVisibility(View.GONE);


                        AlertDialog.Builder dialogBuildermodif = new AlertDialog.Builder(context);
                        LayoutInflater inflatermodif = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // The generic edit layout holds weight, price, capacity and sac price,
                        // which match the poids, prix, contenance and prix_sac parameters of
                        // Modifier.
                        final View dialogViewmodif = inflatermodif.inflate(R.layout.alert_dialog_modif_layout, null);

                        TextView marcheTextViewmodif = (TextView) dialogViewmodif.findViewById(R.id.itemtvmodif1);
                        TextView approTextViewmodif = (TextView) dialogViewmodif.findViewById(R.id.itemtvmodif2);
                        TextView unitTextViewmodif = (TextView) dialogViewmodif.findViewById(R.id.itemtvmodif3);
                        EditText poidsTextViewmodif1 = (EditText) dialogViewmodif.findViewById(R.id.etpoid1modif);
                        EditText prixTextViewmodif1 = (EditText) dialogViewmodif.findViewById(R.id.etPrixmodif);
                        EditText contenanceTextViewmodif1 = (EditText) dialogViewmodif.findViewById(R.id.etContenanSacmodif);
                        EditText prixSacTextViewmodif1 = (EditText) dialogViewmodif.findViewById(R.id.etPrixSacmodif);

                        marcheTextViewmodif.setText(getString(R.string.march) + teacher.getMarche());
                        approTextViewmodif.setText("");
                        unitTextViewmodif.setText(getString(R.string.unit_) + teacher.getUnit());
                        poidsTextViewmodif1.setText(teacher.getPoids());
                        // The price slot is prefilled with the same language-dependent prix that
                        // retrieve chose from ch12 or ch11.
                        prixTextViewmodif1.setText(teacher.getPrix());
                        contenanceTextViewmodif1.setText(teacher.getContenance());
                        prixSacTextViewmodif1.setText(teacher.getPrixsac());

                        dialogBuilder.setView(dialogView);
                        dialogBuilder.setTitle(getString(R.string.detail_sur_coll));
                        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //dismiss the dialog
                            }
                        });

                        final AlertDialog b = dialogBuilder.create();
                        b.show();


                        btnValider.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                b.dismiss();


                                dialogcomment.setView(comment);
                                dialogcomment.setTitle(getString(R.string.commentaire));
                                dialogcomment.setPositiveButton(getString(R.string.valider), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Envoyer(maConfig.CODEENQUE, teacher.getCollecteID(), "Collecte A", valider1.getText().toString());
                                    }
                                });
                                dialogcomment.create().show();

                            }
                        });

                        btnValiderRejeter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                b.dismiss();

                                dialogcomments.setView(comments);
                                dialogcomments.setTitle(R.string.commentaire);
                                dialogcomments.setPositiveButton(R.string.valider, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Envoyer(maConfig.CODEENQUE, teacher.getCollecteID(), "RejetB", commentRejet.getText().toString());
                                    }
                                });
                                dialogcomments.create().show();
                            }
                        });

                    }
                }
            });
            // The same row view is returned whether it was inflated or recycled. Both listeners
            // were replaced during this bind, so a recycled row never acts on its previous item.
            return convertView;
        }
    }

    /**
     * Posts the edited values from the generic layout to URL_FOR_MOTIFCOLL. All arguments are
     * Strings, so the compiler cannot catch a swapped poids and prix. Callers must follow the
     * signature order, which differs from the order in which the map is filled.
     */
    private void Modifier(final String collecteID, final String commodityID, final String poids, final String prix, final String contenance, final String prix_sac, final String id_produit) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_MOTIFCOLL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must parse as a JSON array. A plain-text or object reply
                            // throws JSONException here, which is only logged, so the user sees no
                            // toast.
                            JSONArray jsonArray = new JSONArray(response);

                            // An empty array counts as a failure. Otherwise only the first
                            // element's ch1 is inspected, and any value other than the success
                            // marker ends quietly with no message.
                            if (jsonArray.length() != 0) {
                                JSONObject object = jsonArray.getJSONObject(0);
                                String sucess = object.getString("ch1");
                                if (sucess.equalsIgnoreCase("SUCESS")) {
                                    Toast.makeText(context, R.string.modif_ok, Toast.LENGTH_LONG).show();
                                    // On success the host activity is replaced: AcceuilActivity
                                    // starts and the current activity finishes, so this fragment
                                    // goes away with it instead of reloading the list.
                                    Intent intent = new Intent(context, AcceuilActivity.class);
                                    getActivity().startActivity(intent);
                                    getActivity().finish();
                                }
                            } else {
                                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors and timeouts land here and show the same message as an
                        // empty reply.
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {


                Map<String, String> parameters = new HashMap<>();

                parameters.put("collID", collecteID);
                parameters.put("commodID", commodityID);
                parameters.put("prix", prix);
                parameters.put("poids", poids);
                parameters.put("contenance", contenance);
                parameters.put("prixsac", prix_sac);
                parameters.put("id_produit", id_produit);

                return parameters;
            }
        };
        // add retry policy
        int socketTimeout = maConfig.MY_SOCKET_TIMEOUT_MS;
        // Zero retries means a single attempt. If no answer arrives within MY_SOCKET_TIMEOUT_MS
        // milliseconds the error listener runs, and the backoff multiplier has no later attempt to
        // lengthen. For example, with a timeout of 5000, a server that answers after six seconds
        // is reported as a connection error.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        // Queued through the app-wide AppSingleton with modifier as the tag argument, the same tag
        // that Envoyer passes.
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "modifier");
    }

    /**
     * Same request as Modifier, sent to URL_FOR_MOTIFCOLLNE with the same seven parameters. The
     * reply handling and the navigation after success are identical.
     */
    private void Modifierne(final String collecteID, final String commodityID, final String poids, final String prix, final String contenance, final String prix_sac, final String id_produit) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_MOTIFCOLLNE,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            if (jsonArray.length() != 0) {
                                JSONObject object = jsonArray.getJSONObject(0);
                                String sucess = object.getString("ch1");
                                // The marker compared here, ignoring case, is spelled as in the
                                // other Modifier methods. Envoyer and Supprimer compare against a
                                // differently spelled marker, so each server path must answer with
                                // the spelling its caller checks.
                                if (sucess.equalsIgnoreCase("SUCESS")) {
                                    Toast.makeText(context, R.string.modif_ok, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(context, AcceuilActivity.class);
                                    getActivity().startActivity(intent);
                                    getActivity().finish();
                                }
                            } else {
                                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {


                Map<String, String> parameters = new HashMap<>();

                parameters.put("collID", collecteID);
                parameters.put("commodID", commodityID);
                parameters.put("prix", prix);
                parameters.put("poids", poids);
                parameters.put("contenance", contenance);
                parameters.put("prixsac", prix_sac);
                parameters.put("id_produit", id_produit);

                return parameters;
            }
        };
        // add retry policy
        int socketTimeout = maConfig.MY_SOCKET_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "modifier");
    }

    /**
     * MR variant sent to URL_FOR_MOTIFCOLLMR. Its parameters and handling match Modifier, so the
     * MR edit values have to be mapped onto poids, prix, contenance and prix_sac by the caller.
     */
    private void Modifiermr(final String collecteID, final String commodityID, final String poids, final String prix, final String contenance, final String prix_sac, final String id_produit) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_MOTIFCOLLMR,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            if (jsonArray.length() != 0) {
                                JSONObject object = jsonArray.getJSONObject(0);
                                String sucess = object.getString("ch1");
                                if (sucess.equalsIgnoreCase("SUCESS")) {
                                    Toast.makeText(context, R.string.modif_ok, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(context, AcceuilActivity.class);
                                    getActivity().startActivity(intent);
                                    getActivity().finish();
                                }
                            } else {
                                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {


                Map<String, String> parameters = new HashMap<>();

                parameters.put("collID", collecteID);
                parameters.put("commodID", commodityID);
                parameters.put("prix", prix);
                parameters.put("poids", poids);
                parameters.put("contenance", contenance);
                parameters.put("prixsac", prix_sac);
                parameters.put("id_produit", id_produit);

                return parameters;
            }
        };
        // add retry policy
        int socketTimeout = maConfig.MY_SOCKET_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "modifier");
    }

    /**
     * SN variant with its own parameter set: five price values plus the two ids and the product
     * id, posted to URL_FOR_MOTIFCOLLSN.
     */
    private void Modifiersn(final String collecteID, final String commodityID, final String prixGros, final String prixDemiGros, final String prixProd, final String prixConso, final String estima, final String id_produit) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_MOTIFCOLLSN,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            if (jsonArray.length() != 0) {
                                JSONObject object = jsonArray.getJSONObject(0);
                                String sucess = object.getString("ch1");
                                if (sucess.equalsIgnoreCase("SUCESS")) {
                                    Toast.makeText(context, R.string.modif_ok, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(context, AcceuilActivity.class);
                                    getActivity().startActivity(intent);
                                    getActivity().finish();
                                }
                            } else {
                                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {


                Map<String, String> parameters = new HashMap<>();

                // The keys prixgros, prixdemigros, prixprod, prixconso and estima are specific to
                // this endpoint and are not shared with Modifier's poids and contenance.
                parameters.put("collID", collecteID);
                parameters.put("commodID", commodityID);
                parameters.put("prixgros", prixGros);
                parameters.put("prixdemigros", prixDemiGros);
                parameters.put("prixprod", prixProd);
                parameters.put("prixconso", prixConso);
                parameters.put("estima", estima);
                parameters.put("id_produit", id_produit);

                return parameters;
            }
        };
        // add retry policy
        int socketTimeout = maConfig.MY_SOCKET_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "modifier");
    }

    /**
     * ML variant with six price values. The signature takes prixConso before prixProd while the
     * map writes prixprod first. Map order does not matter, but callers must pass the arguments in
     * signature order.
     */
    private void Modifierml(final String collecteID, final String commodityID, final String prixConso, final String prixProd, final String prixGrosVente, final String prixGrosAchat, final String prixRegroup, final String estima, final String id_produit) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_MOTIFCOLLML,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            if (jsonArray.length() != 0) {
                                JSONObject object = jsonArray.getJSONObject(0);
                                String sucess = object.getString("ch1");
                                if (sucess.equalsIgnoreCase("SUCESS")) {
                                    Toast.makeText(context, R.string.modif_ok, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(context, AcceuilActivity.class);
                                    getActivity().startActivity(intent);
                                    getActivity().finish();
                                }
                            } else {
                                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {


                // The order of the puts into the HashMap does not matter. A repeated put of the
                // same key would simply overwrite the earlier value.
                Map<String, String> parameters = new HashMap<>();

                parameters.put("collID", collecteID);
                parameters.put("commodID", commodityID);
                parameters.put("prixprod", prixProd);
                parameters.put("prixconso", prixConso);
                parameters.put("prixgrosvente", prixGrosVente);
                parameters.put("prixgrosachat", prixGrosAchat);
                parameters.put("prixregroup", prixRegroup);
                parameters.put("estima", estima);
                parameters.put("id_produit", id_produit);

                return parameters;
            }
        };
        // add retry policy
        int socketTimeout = maConfig.MY_SOCKET_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "modifier");
    }

    /**
     * Posts a validation or a rejection for one record and, on success, reloads the list in place
     * instead of leaving the screen as the Modifier methods do. The callers above pass Collecte A
     * for validation and RejetB for rejection as type.
     */
    private void Envoyer(final String codeoper, final String idColl, final String type, final String commentaire) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_VALIDE,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply that parses as an array but is empty shows the connection
                            // toast and does not reload. A reply that fails to parse reloads after
                            // its toast, as handled below.
                            JSONArray jsonArray = new JSONArray(response);

                            if (jsonArray.length() != 0) {
                                JSONObject object = jsonArray.getJSONObject(0);
                                String sucess = object.getString("ch1");
                                // Only SUCCESS, compared ignoring case, counts. Any other ch1
                                // value ends without a toast or a reload, leaving the row's icon
                                // unchanged.
                                if (sucess.equalsIgnoreCase("SUCCESS")) {
                                    Toast.makeText(context, R.string.valid_ok, Toast.LENGTH_LONG).show();

                                    // The reload uses the myListView field, so the refreshed list
                                    // appears in the same list view that onCreateView filled.
                                    new DataRetriever(context).retrieve(myListView);

                                }
                            } else {
                                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            // Even an unparseable reply triggers a reload, so the list shows
                            // whatever the server actually stored.
                            new DataRetriever(context).retrieve(myListView);
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport failures show the connection toast but keep the current list,
                        // since nothing is reloaded on this path.
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {


                Map<String, String> parameters = new HashMap<>();

                parameters.put("codeoper", codeoper);
                parameters.put("idcoll", idColl);
                // The type string is sent exactly as given.
                parameters.put("type", type);
                parameters.put("commentaire", commentaire);

                return parameters;
            }
        };

        // add retry policy
        int socketTimeout = maConfig.MY_SOCKET_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "modifier");
    }

    /**
     * Deletes one record by id and reloads on success. Its key is collId, distinct from the idcoll
     * key that Envoyer uses, and it always sends type B.
     */
    private void Supprimer(final String idColl) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_SUPP,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            if (jsonArray.length() != 0) {
                                JSONObject object = jsonArray.getJSONObject(0);
                                String sucess = object.getString("ch1");
                                // Same marker check as Envoyer. The success toast is followed by a
                                // fresh fetch, so the deleted row disappears only once the
                                // server's list no longer contains it.
                                if (sucess.equalsIgnoreCase("SUCCESS")) {

                                    Toast.makeText(context, R.string.requete_sucess, Toast.LENGTH_LONG).show();

                                    new DataRetriever(context).retrieve(myListView);
                                }
                            } else {
                                Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            // As in Envoyer, an unparseable reply reloads anyway, so a deletion
                            // the server did apply still shows up.
                            new DataRetriever(context).retrieve(myListView);
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {


                Map<String, String> parameters = new HashMap<>();

                parameters.put("collId", idColl);
                // The type is fixed inside the request, so callers cannot choose it.
                parameters.put("type", "B");
                return parameters;
            }
        };

        // add retry policy
        int socketTimeout = maConfig.MY_SOCKET_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        // Queued under the supprimer tag, separate from the modifier tag passed by Envoyer and the
        // edit requests.
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "supprimer");
    }

    /**
     * Mutable holder for one collection record. retrieve fills 14 of its 28 string fields, and the
     * other getters return null unless their setter was called. getValide, getRejet and getPaysid
     * are dereferenced in getView and onClick, so those three must be set before a row is bound.
     */
    class Teacher {
        /**
         * Every field is a String, prices included, so setting a field neither parses nor checks
         * its value.
         */
        String code, marche, produit, date, pays, collecteur, prix, poids, estima, appro, collecteID,
                commidyID, CodeOper, unit, contenance, valide, prixsac, prixGros, prixGrosvente,
                prixProducteur, prixRegroupement, prixDemisgros, prixGrosachat, prixConsommateur,paysid,photo,rejet,datefin;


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

        /**
         * Holds ch12 or ch11 depending on the device language at fetch time; a language change
         * takes effect only at the next fetch.
         */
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

        /**
         * After retrieve this holds the same ch1 value as code; Envoyer sends this copy as idcoll.
         */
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

        /**
         * The backing field is spelled CodeOper while the accessors use codeOper, so renaming it
         * means updating both accessors.
         */
        public void setCodeOper(String codeOper) {
            CodeOper = codeOper;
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

        /**
         * A single space here means not validated throughout getView and onClick. Any other value,
         * even an empty string, counts as validated and shows the done icon.
         */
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

        /**
         * Compared ignoring case against NAT in retrieve and against ML, SN, NE and MR in the
         * click listener.
         */
        public String getPaysid() {
            return paysid;
        }

        public void setPaysid(String paysid) {
            this.paysid = paysid;
        }

        /**
         * Parsed from ch14 but not read by getView, which always hides the second image.
         */
        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        /**
         * Same convention as valide: a single space means not rejected. Any other value shows the
         * cancel icon and hides both action buttons in every branch.
         */
        public String getRejet() {
            return rejet;
        }

        public void setRejet(String rejet) {
            this.rejet = rejet;
        }

        /**
         * No-argument constructor; every field starts as null until its setter runs.
         */
        public Teacher() {
        }

        public String getDatefin() {
            return datefin;
        }

        public void setDatefin(String datefin) {
            this.datefin = datefin;
        }
    }


}
