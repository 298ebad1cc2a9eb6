/*
 * Lists collection records fetched from a server and lets users inspect each one. From the list
 * they can send a validation, rejection or deletion back to the server, after which the list
 * reloads. onCreateView stores the view's context and ListView in fields and starts DataRetriever.
 * Its JSON callback builds Teacher objects, filters them by maConfig.GROUPE and hands them to
 * ListViewAdapter. The adapter's row listeners open dialogs that end in Envoyer or Supprimer, and
 * on a success reply each of those runs a new DataRetriever against the same ListView, so
 * onCreateView must have run first.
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
import com.android.volley.Response;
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

public class formulaireJrFragment extends Fragment {

    ArrayList<HashMap<String, String>> listItems = new ArrayList<HashMap<String, String>>();
    int pos=0;
    ListAdapter adapter;
    Spinner spinnerProduit;
    Spinner spinnerProduit1;
    String etProduit;
    String etProduit1 ="";
    ArrayAdapter<String> adapter1;
    ArrayAdapter<String> adapter11;
    /**
     * Cursor over the PRODUIT table, reopened on each onStart; the fragment owns it and closes the
     * previous one before replacing it.
     */
    Cursor cursor3;
    /**
     * Taken from the inflated view in onCreateView. The dialogs, toasts, Volley requests and
     * refreshes in this fragment read it, so it is null for anything that runs before the view is
     * created.
     */
    Context context;
    /**
     * ListView that DataRetriever fills. Envoyer and Supprimer pass it to a fresh DataRetriever
     * after a success reply, so onCreateView must have assigned it before either request
     * completes.
     */
    ListView myListView;
    ListView listView;

    /**
     * Runs each time the fragment starts, so the PRODUIT query is repeated on every start rather
     * than once for the fragment's life.
     */
    @Override
    public void onStart() {
        super.onStart();
        // On the first start the field is still null and close is skipped. On later starts the old
        // cursor is closed first, so only one cursor from this fragment stays open at a time.
        if (cursor3 != null) {
            cursor3.close();
        }
        // Reads every column and row of PRODUIT through the static databaseManager on
        // Main2Activity, which must already be non-null here or this call throws.
        cursor3 = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUIT");
    }


    /**
     * Inflates the collection list layout, captures its context and ListView for the later
     * callbacks, and starts the asynchronous load. The view is returned before any data arrives,
     * so the list starts empty and fills when the response callback sets an adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment system adds the returned view to container
        // itself; attaching here as well would give the view a parent before the fragment adds it.
        View myFragmentView = inflater.inflate(R.layout.fragment_formulaire_jr,container, false);
        context = myFragmentView.getContext();
        // The ListView found here is the one every later reload fills, because it is stored in
        // myListView rather than looked up again.
        myListView = (ListView) myFragmentView.findViewById(R.id.listviewCollecteformujr);

        // The retriever receives this context for inflating rows, while its dialogs read the
        // fragment's context field; both refer to the same object at this point. retrieve returns
        // immediately and the list is filled later from the network callback.
        DataRetriever dat = new DataRetriever(context);
        dat.retrieve(myListView);

        return myFragmentView;
    }

    /**
     * Wraps one GET of the collection list. retrieve sends it, and the response callback builds
     * Teacher rows, filters them by group and replaces the ListView's adapter. A new instance is
     * made for each load, including the reloads after Envoyer and Supprimer, so no state carries
     * over between loads.
     */
    public class DataRetriever {
        /**
         * Holds the adapter built in onResponse. This private field hides the fragment's own
         * adapter field inside DataRetriever, so the assignment in the callback never touches the
         * outer one.
         */
        private ListViewAdapter adapter;
        /**
         * Read from maConfig when the retriever is constructed, so each new DataRetriever picks up
         * the value current at that moment.
         */
        private final String PHP_MYSQL_SITE_URL = maConfig.URL_FOR_COLLECTE_FORMUJR;
        /**
         * Context passed on to ListViewAdapter, which uses it to inflate row_model for each row.
         */
        private final Context c;

        public DataRetriever(final Context c) {
            this.c = c;
        }

        /**
         * Sends the request and returns at once. gv is only touched in the success callback, when
         * it receives a new ListViewAdapter. Network errors and malformed JSON end in the same
         * information dialog as an empty result, without touching gv.
         */
        public void retrieve(final ListView gv) {
            // Collects Teacher rows across the whole response. It is a raw list, so it can be
            // handed to ListViewAdapter, whose getItem result is cast back to Teacher in getView.
            // A new list is made on every call, so rows from an earlier load never mix in. The
            // request that follows is issued at medium priority and asks for the body as a JSON
            // array, delivered to onResponse or, on failure, onError.
            final ArrayList teachers = new ArrayList();
            //configure the android networking util
            AndroidNetworking.get(PHP_MYSQL_SITE_URL).setPriority(Priority.MEDIUM).build().getAsJSONArray(
                    new JSONArrayRequestListener() {
                        // Builds one Teacher per array element under one of three group rules. It
                        // then installs a new adapter on gv unless a JSONException is thrown part
                        // way through.
                        public void onResponse(JSONArray response) {
                            // One try covers the whole loop. If any element lacks one of the keys
                            // read below, getString throws, the partly built list is dropped and
                            // the catch shows the no-collection dialog instead of a partial list.
                            try {

                                // Group SUT, matched ignoring case, keeps every record in the
                                // response, with no country or operator filter applied.
                                if (maConfig.GROUPE.equalsIgnoreCase("SUT"))
                                {
                                    // Elements are read in array order and appended, so the rows
                                    // keep the server's ordering.
                                    for (int i = 0; i < response.length(); ++i) {
                                        JSONObject object = response.getJSONObject(i);
                                        Teacher t = new Teacher();
                                        t.setCode(object.getString("ch1"));
                                        t.setPaysid(object.getString("ch2"));
                                        t.setCollecteur(object.getString("ch3"));
                                        t.setMarche(object.getString("ch4"));
                                        t.setPays(object.getString("ch5"));
                                        t.setDate(object.getString("ch6"));
                                        t.setCodeOper(object.getString("ch7"));
                                        // The collection id is read from ch1, the same key as the
                                        // code above, so getCode and getCollecteID return the same
                                        // value for every row built in any branch. Supprimer is
                                        // given the first and Envoyer the second.
                                        t.setCollecteID(object.getString("ch1"));
                                        t.setAppro(object.getString("ch8"));
                                        t.setValide(object.getString("ch9"));
                                        t.setRejet(object.getString("ch10"));
                                        t.setDatefin(object.getString("ch13"));
                                        t.setPhoto(object.getString("ch14"));
                                        // The price key is chosen from the device language at
                                        // parse time. A language of fr, ignoring case, reads ch12
                                        // and any other language reads ch11. For example, a device
                                        // set to French gets ch12 stored as prix, and changing the
                                        // language only takes effect on the next load.
                                        String pr = Locale.getDefault().getLanguage();
                                        if (pr.equalsIgnoreCase("fr"))
                                        {
                                            String prix = object.getString("ch12");
                                            t.setPrix(prix);
                                        }
                                        else
                                        {
                                            String prix = object.getString("ch11");
                                            t.setPrix(prix);
                                        }
                                        // Each record is added without a check for duplicates, so
                                        // a record repeated in the response appears twice in the
                                        // list.
                                        teachers.add(t);

                                    }
                                }
                                else if (maConfig.GROUPE.equalsIgnoreCase("ADM"))
                                {
                                    // Group ADM reads the same fields in the same way, but the
                                    // record is only kept after the country test at the end of the
                                    // loop body.
                                    for (int i=0;i<response.length();i++)
                                    {
                                        JSONObject jo=response.getJSONObject(i);
                                        String code = jo.getString("ch1");
                                        String paysid = jo.getString("ch2");
                                        String collecteur = jo.getString("ch3");
                                        String marche = jo.getString("ch4");
                                        String pays = jo.getString("ch5");
                                        String date = jo.getString("ch6");
                                        String codeoper = jo.getString("ch7");
                                        String collID = jo.getString("ch1");
                                        String appro = jo.getString("ch8");
                                        String valide = jo.getString("ch9");
                                        String rejet = jo.getString("ch10");
                                        String datef = jo.getString("ch13");
                                        String photo = jo.getString("ch14");
                                        String pr = Locale.getDefault().getLanguage();
                                        String prix = "";
                                        if (pr.equalsIgnoreCase("fr"))
                                        {
                                            prix = jo.getString("ch12");
                                        }
                                        else
                                        {
                                            prix = jo.getString("ch11");
                                        }

                                        Teacher t = new Teacher();

                                        t.setCode(code);
                                        t.setPrix(prix);
                                        t.setCollecteur(collecteur);
                                        t.setMarche(marche);
                                        t.setPays(pays);
                                        t.setDate(date);
                                        t.setCodeOper(codeoper);
                                        t.setCollecteID(collID);
                                        t.setAppro(appro);
                                        t.setPaysid(paysid);
                                        t.setValide(valide);
                                        t.setDatefin(datef);
                                        t.setRejet(rejet);
                                        t.setPhoto(photo);
                                        // The comparison ignores case, so with NAT set to ab a
                                        // record whose paysid is AB is kept. Records from any
                                        // other country are parsed fully and then dropped, and a
                                        // missing key in a dropped record still aborts the whole
                                        // load.
                                        if (maConfig.NAT.equalsIgnoreCase(paysid))
                                        {
                                            teachers.add(t);
                                        }
                                    }


                                    }
                                else
                                {
                                    // Any group other than SUT or ADM sees only records whose
                                    // operator code passes the test at the end of this loop. The
                                    // test is made after every key has been read.
                                    for (int i=0;i<response.length();i++)
                                    {
                                        JSONObject jo=response.getJSONObject(i);
                                        String code = jo.getString("ch1");
                                        String paysid = jo.getString("ch2");
                                        String collecteur = jo.getString("ch3");
                                        String marche = jo.getString("ch4");
                                        String pays = jo.getString("ch5");
                                        String date = jo.getString("ch6");
                                        String codeoper = jo.getString("ch7");
                                        String collID = jo.getString("ch1");
                                        String appro = jo.getString("ch8");
                                        String valide = jo.getString("ch9");
                                        String rejet = jo.getString("ch10");
                                        String datef = jo.getString("ch13");
                                        String photo = jo.getString("ch14");

                                        String pr = Locale.getDefault().getLanguage();
                                        String prix = "";
                                        if (pr.equalsIgnoreCase("fr"))
                                        {
                                            prix = jo.getString("ch12");
                                        }
                                        else
                                        {
                                            prix = jo.getString("ch11");
                                        }

                                        Teacher t = new Teacher();

                                        t.setCode(code);
                                        t.setPrix(prix);
                                        t.setCollecteur(collecteur);
                                        t.setMarche(marche);
                                        t.setPays(pays);
                                        t.setDate(date);
                                        t.setCodeOper(codeoper);
                                        t.setCollecteID(collID);
                                        t.setAppro(appro);
                                        t.setPaysid(paysid);
                                        t.setValide(valide);
                                        t.setDatefin(datef);
                                        t.setRejet(rejet);
                                        t.setPhoto(photo);

                                        // The two tests are joined by OR, so a record passes if
                                        // either holds. The CODEENQUE comparison ignores case, and
                                        // the contains test uses whatever matching
                                        // maConfig.COLLECTEURS itself provides. Records created by
                                        // the current user are therefore always kept in this
                                        // branch.
                                        if (maConfig.COLLECTEURS.contains(codeoper) || maConfig.CODEENQUE.equalsIgnoreCase(codeoper)) {
                                            teachers.add(t);
                                        }

                                    }
                                }

                                // An empty list after filtering shows an information dialog.
                                // Execution still falls through to build an adapter, so the
                                // ListView is cleared rather than left showing the previous rows.
                                if (teachers.isEmpty())
                                {

                                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                                    builder.setTitle(R.string.info);
                                    builder.setMessage(R.string.pas_de_coll);

                                    // The OK listener is empty; pressing the button only closes
                                    // the dialog, which an AlertDialog does by itself after any
                                    // button press.
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    });
                                    // setIcon is applied to the dialog returned by show, so the
                                    // icon is set after the dialog is already on screen.
                                    AlertDialog dialog = builder.show();
                                    dialog.setIcon(R.drawable.ic_warning_black_24dp);
                                }
                                // The adapter wraps the teachers list itself, so the rows shown
                                // are exactly those built in this load. Nothing else adds to that
                                // list afterwards, because it is local to this retrieve call.
                                adapter = new ListViewAdapter(c, teachers);
                                gv.setAdapter(adapter);

                            } catch (JSONException e) {

                                // Reached on a JSONException, for example a record missing ch14.
                                // It shows the same dialog as an empty result and leaves whatever
                                // adapter the ListView had before.
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                                builder.setTitle(R.string.info);
                                builder.setMessage(R.string.pas_de_coll);

                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                                AlertDialog dialog = builder.show();
                                dialog.setIcon(R.drawable.ic_warning_black_24dp);
                            }
                        }

                        // Failures reported by AndroidNetworking print the error and show the same
                        // information dialog. The ListView keeps its previous adapter, so old rows
                        // remain visible.
                        public void onError(ANError error) {
                            error.printStackTrace();
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                            builder.setTitle(R.string.info);
                            builder.setMessage(R.string.pas_de_coll);

                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                            AlertDialog dialog = builder.show();
                            dialog.setIcon(R.drawable.ic_warning_black_24dp);
                        }
                    });
        }
    }


    /**
     * Adapter over a list of Teacher records. Each row shows country, market, collector and both
     * dates plus a status icon. It also carries click and long-click listeners that open the
     * detail and delete dialogs for that record.
     */
    public class ListViewAdapter extends BaseAdapter {

        Context c; //GIVES INFORMATION ABOUT THE CURRENT SCREEN
        ArrayList<Teacher> teachers;

        /**
         * Keeps a reference to the caller's list rather than a copy. DataRetriever makes a new
         * list and a new adapter on each load, so the list is not changed while this adapter shows
         * it.
         */
        public ListViewAdapter(Context c, ArrayList<Teacher> teachers) {
            this.c = c;
            this.teachers = teachers;
        }

        @Override
        public int getCount() {
            return teachers.size();
        }

        @Override
        public Object getItem(int i) {
            return teachers.get(i);
        }

        /**
         * The position doubles as the id, so ids are only stable while the same adapter and list
         * are shown.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Recycles the given view when there is one, so every view property that varies between
         * rows must be set on every call. Otherwise a recycled row would keep the previous
         * record's icon, visibility or listeners.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            View v = view;

            // Inflates row_model against the parent so it gets the right layout params, without
            // attaching it, because the ListView adds the row itself.
            if (v == null) {
                LayoutInflater inflater = LayoutInflater.from(c);
                v = inflater.inflate(R.layout.row_model, viewGroup, false);
            }

            // The date block is made visible on every bind, so a recycled row always shows both
            // the start and end dates.
            final LinearLayout lind = (LinearLayout) v.findViewById(R.id.lineardate);
            lind.setVisibility(View.VISIBLE);

            TextView nameTextView = (TextView) v.findViewById(R.id.nameTextView);
            // getResources is the fragment's own, so binding a row needs the fragment to be
            // attached to an activity.
            nameTextView.setTextColor(getResources().getColor(R.color.Blue));
            TextView marcheTextView = (TextView) v.findViewById(R.id.descriptionTextView);
            TextView collecteurTextView = (TextView) v.findViewById(R.id.descriptionTextView1);
            TextView dateTextView = (TextView) v.findViewById(R.id.descriptionTextView2);
            TextView dateTextView1 = (TextView) v.findViewById(R.id.descriptionTextView3);
            final ImageView validImageView = (ImageView) v.findViewById(R.id.teacherImageView);
            final ImageView photoImageView = (ImageView) v.findViewById(R.id.teacherImageView2);
            final TextView nom1TextView1 = (TextView) v.findViewById(R.id.text1coll);
            final TextView nom1TextView2 = (TextView) v.findViewById(R.id.text2coll);
            final TextView nom1TextView3 = (TextView) v.findViewById(R.id.text3coll);
            final TextView nom1TextView4 = (TextView) v.findViewById(R.id.text4coll);
            final TextView nom1TextView5 = (TextView) v.findViewById(R.id.text5coll);

            // The record comes from getItem. Because each bind sets new listeners below, a
            // recycled row's click and long-click always act on the record currently bound to it.
            final Teacher teacher = (Teacher) getItem(i);
            nameTextView.setText(teacher.getPays());
            marcheTextView.setText(teacher.getMarche());
            collecteurTextView.setText(teacher.getCollecteur());
            dateTextView.setText(teacher.getDate());
            dateTextView1.setText(teacher.getDatefin());
            // Label texts are rebuilt from string resources on every bind. The country, collector
            // and start-date labels get a colon appended, while the market and end-date labels are
            // used as they are.
            nom1TextView1.setText(getString(R.string.pays)+" : ");
            nom1TextView2.setText(getString(R.string.march));
            nom1TextView3.setText(getString(R.string.enquetteur)+" : ");
            nom1TextView4.setText(getString(R.string.date_coll_)+" : ");
            nom1TextView5.setText(getString(R.string.datefin));

            // A valide value of exactly one space marks an unvalidated record and hides the icon.
            // Any other value, including an empty string, shows the done icon.
            if (teacher.getValide().equalsIgnoreCase(" "))
            {
                validImageView.setImageResource(R.drawable.iconempty3);
                validImageView.setVisibility(View.GONE);
            }
            else {
                validImageView.setImageResource(R.drawable.ic_done_black_24dp);
                validImageView.setVisibility(View.VISIBLE);
            }
            // Rejection is tested after validation and wins. A record with valide of one space and
            // rejet of R first hides the icon, then shows the cancel icon. Each branch sets both
            // the image and the visibility, which recycled rows rely on.
            if (!teacher.getRejet().equalsIgnoreCase(" "))
            {
                validImageView.setImageResource(R.drawable.ic_cancel_black_24dp);
                validImageView.setVisibility(View.VISIBLE);
            }
            // The photo icon is hidden on every row regardless of the record's photo field.
            photoImageView.setImageResource(R.drawable.aucunphoto);
            photoImageView.setVisibility(View.GONE);

            // Long press is allowed for any SUT user, or for the record's own operator, when
            // CODEENQUE matches its codeOper ignoring case; everyone else gets a toast. Returning
            // true consumes the press, so the click listener does not also fire.
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (maConfig.CODEENQUE.equalsIgnoreCase(teacher.getCodeOper()) || maConfig.GROUPE.equalsIgnoreCase("SUT"))
                    {

                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                        builder.setTitle(R.string.info);
                        builder.setMessage(R.string.supfiche);

                        // Pressing the delete button opens a second warning dialog, and only its
                        // own delete button calls Supprimer. A delete therefore takes two
                        // confirmations, and dismissing either dialog sends nothing.
                        builder.setPositiveButton(R.string.supp,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                                builder.setTitle(R.string.info);
                                builder.setMessage(R.string.avertissement);

                                builder.setPositiveButton(R.string.supp,new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        // Deletion sends the record's code, which holds the same
                                        // ch1 value as its collection id.
                                        Supprimer(teacher.getCode());

                                    }
                                });
                                AlertDialog dialog = builder.show();
                                dialog.setIcon(R.drawable.ic_warning_black_24dp);
                            }
                        });
                        AlertDialog dialog = builder.show();
                        dialog.setIcon(R.drawable.ic_warning_black_24dp);
                    }
                    else
                    {
                        // Shown for a long press by a user who neither owns the record nor belongs
                        // to SUT; nothing else happens.
                        Toast.makeText(context,R.string.autorisationnot, Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
            });

            v.setOnClickListener(new View.OnClickListener() {//You can interact with the layout at the row level.
                @Override
                public void onClick(View view) {

                    // The detail dialog is chosen by the record's country id, ignoring case. ML,
                    // SN, NE and MR each have a branch, and every other value uses the last else.
                    // All five branches share the same detail layout and the same validate and
                    // reject flow; they differ in label strings and in the edit layout they
                    // prepare.
                    if (teacher.getPaysid().equalsIgnoreCase("ML"))
                    {
                        // ML labels are built with explicit colon separators, while the other
                        // branches use string resources ending in an underscore and append the
                        // value directly.
                        String sr2 = getString(R.string.code)+" : "+teacher.getCode();
                        String sr3 = getString(R.string.march_)+" : "+teacher.getMarche();
                        String sr4 = getString(R.string.pays)+": "+teacher.getPays();
                        String sr5 = getString(R.string.date_coll)+": "+teacher.getDate();
                        String sr6 = getString(R.string.enquetteur) + "  : " + teacher.getCollecteur();
                        String sr7 = getString(R.string.etat_appro)+" : " + teacher.getAppro();
                        // Detail dialog builder. The layout inflated next is placed in it with
                        // setView before create, so the buttons inside that layout appear in the
                        // dialog body.
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                        /*Recperer la vue qui va contenir les views*/
                        LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View alertlayout = layoutInflaterAndroid.inflate(R.layout.alert_dialog_layout_d,null);

                        //commentaire lors de validation
                        android.support.v7.app.AlertDialog.Builder commentbuilder = new android.support.v7.app.AlertDialog.Builder(context);

                        /*Recperer la vue qui va contenir les views*/
                        LayoutInflater commentFormlayoutInflaterAndroid = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // The validation comment layout and the rejection comment layout after it
                        // are inflated now, without a parent. Each is handed to its comment
                        // builder only when the matching button is pressed.
                        View commentFormalertlayout = commentFormlayoutInflaterAndroid.inflate(R.layout.alert_dialog_commentaireval,null);

                        //commentaire lors du rejet
                        android.support.v7.app.AlertDialog.Builder commentbuilder1 = new android.support.v7.app.AlertDialog.Builder(context);

                        /*Recperer la vue qui va contenir les views*/
                        LayoutInflater commentFormlayoutInflaterAndroid1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View commentFormalertlayout1 = commentFormlayoutInflaterAndroid1.inflate(R.layout.alert_dialog_comment,null);
                        // et reads the rejection comment and ed the validation comment. The two
                        // fields are separate views, so text typed in one never appears in the
                        // other.
                        final EditText et = (EditText) commentFormalertlayout1.findViewById(R.id.comment1);
                        final EditText ed = (EditText) commentFormalertlayout.findViewById(R.id.comment);


                        // The validate and reject buttons live inside the detail layout, not on
                        // the dialog itself, so their listeners must dismiss detailDialog
                        // explicitly.
                        final Button btnValider = (Button) alertlayout.findViewById(R.id.btnValider);
                        final Button btnValiderRejeter = (Button) alertlayout.findViewById(R.id.btnValiderRejeter);

                        if (maConfig.CODEENQUE.equalsIgnoreCase(teacher.getCodeOper()) || maConfig.GROUPE.equalsIgnoreCase("SUT"))
                        {

                        }

                        // The buttons are shown only when valide is one space, the group is SUT or
                        // PFOC, and rejet is one space. For a PFOC user on a record with valide of
                        // one space and rejet of R, btnValider is first set VISIBLE, then the
                        // inner else hides both.
                        if (teacher.getValide().equalsIgnoreCase(" ")) {
                            if (maConfig.GROUPE.equalsIgnoreCase("SUT") || maConfig.GROUPE.equalsIgnoreCase("PFOC"))
                            {
                                btnValider.setVisibility(View.VISIBLE);

                                if(teacher.getRejet().equalsIgnoreCase(" "))
                                {
                                    btnValiderRejeter.setVisibility(View.VISIBLE);
                                }
                                else {
                                    btnValiderRejeter.setVisibility(View.GONE);
                                    btnValider.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                btnValider.setVisibility(View.GONE);
                                btnValiderRejeter.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            btnValider.setVisibility(View.GONE);
                            btnValiderRejeter.setVisibility(View.GONE);
                        }

                        if (!teacher.getValide().equalsIgnoreCase(" ")) {

                            if (!teacher.getValide().isEmpty()) {
                            }
                        }

                        if (!teacher.getRejet().equalsIgnoreCase(" ")) {

                            if (!teacher.getRejet().isEmpty()) {
                            }
                        }

                        // The detail rows are filled in a fixed order: code, market, country,
                        // collection date, collector and supply state.
                        TextView itemm1 = (TextView) alertlayout.findViewById(R.id.itemm11);
                        itemm1.setText(sr2);
                        TextView itemm2 = (TextView) alertlayout.findViewById(R.id.itemm22);
                        itemm2.setText(sr3);
                        TextView itemm3 = (TextView) alertlayout.findViewById(R.id.itemm33);
                        itemm3.setText(sr4);
                        TextView itemm4 = (TextView) alertlayout.findViewById(R.id.itemm44);
                        itemm4.setText(sr5);
                        TextView itemm6 = (TextView) alertlayout.findViewById(R.id.itemm111);
                        itemm6.setText(sr6);
                        TextView itemm7 = (TextView) alertlayout.findViewById(R.id.itemm222);
                        itemm7.setText(sr7);

                        // The price read at load time is shown in itemm333. itemm444 and itemm555
                        // also receive values but are hidden just after, so only one price line is
                        // visible.
                        String s = teacher.getPrix();
                        TextView itemm8 = (TextView) alertlayout.findViewById(R.id.itemm333);
                        itemm8.setText(s);
                        TextView itemmp = (TextView) alertlayout.findViewById(R.id.itemm444);
                        itemmp.setText(s);
                        TextView itemme = (TextView) alertlayout.findViewById(R.id.itemm555);
                        itemme.setText(sr7);
                        itemmp.setVisibility(View.GONE);
                        itemme.setVisibility(View.GONE);

                        android.support.v7.app.AlertDialog.Builder modifbuilder = new android.support.v7.app.AlertDialog.Builder(context);
                        LayoutInflater layoutInflaterAndroid1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View modiflayout = layoutInflaterAndroid1.inflate(R.layout.alert_dialog_modif_layoutml, null);

                        TextView tv1 = (TextView) modiflayout.findViewById(R.id.itemtvmodif1);///Marche
                        tv1.setText(getString(R.string.march)+" "+teacher.getMarche());
                        TextView tv2 = (TextView) modiflayout.findViewById(R.id.itemtvmodif2);
                        tv2.setText(sr7);
                        TextView tv3 = (TextView) modiflayout.findViewById(R.id.itemtvmodif3);//unité
                        tv3.setText(getString(R.string.unit_)+" "+teacher.getUnit());

                        EditText et1 = (EditText) modiflayout.findViewById(R.id.etpoid1modif);/*Prix producteur*/
                        et1.setText(teacher.getPrixProducteur());
                        EditText et2 = (EditText) modiflayout.findViewById(R.id.etPrixmodif);//Prix consommateur
                        et2.setText(teacher.getPrixConsommateur());
                        EditText et3 = (EditText) modiflayout.findViewById(R.id.etContenanSacmodif);//Prix de gros vente
                        et3.setText(teacher.getPrixGrosvente());
                        EditText et4 = (EditText) modiflayout.findViewById(R.id.etPrixSacmodif);//prix de gros d'achat
                        et4.setText(teacher.getPrixGrosachat());
                        EditText et5 = (EditText) modiflayout.findViewById(R.id.etContenanSac1modif);//prix de regroupement
                        et5.setText(teacher.getPrixRegroupement());
                        EditText et6 = (EditText) modiflayout.findViewById(R.id.etPrixSac1modif);/*estimation*/
                        et6.setText(teacher.getEstima());

                        // The inflated layout, including the two buttons, becomes the dialog body.
                        builder.setView(alertlayout);
                        builder.setTitle(R.string.detail_sur_coll);

                        // OK only closes the dialog, so nothing is sent when the detail is merely
                        // viewed.
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        // create is used instead of the builder's show, so the final reference
                        // exists for the button listeners, which dismiss it before opening a
                        // comment dialog.
                        final AlertDialog detailDialog = builder.create();
                        detailDialog.show();


                        // Validation flow: hide the detail dialog, then ask for a comment. The
                        // server call happens only when the comment dialog's validate button is
                        // pressed; cancelling with back or an outside touch sends nothing.
                        btnValider.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                detailDialog.dismiss();

                                // setView places commentFormalertlayout in this dialog. The
                                // builder and layout are created on each click of the row, so each
                                // detail dialog gets its own copies.
                                commentbuilder.setView(commentFormalertlayout);
                                commentbuilder.setTitle(getString(R.string.commentaire));

                                commentbuilder.setPositiveButton(getString(R.string.valider), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Sends the user's CODEENQUE, the record's collection id,
                                        // the type Collecte A and the comment text read at the
                                        // moment of confirmation. An empty comment is sent as an
                                        // empty string.
                                        Envoyer(maConfig.CODEENQUE,teacher.getCollecteID(),"Collecte A",ed.getText().toString());
                                    }
                                });

                                AlertDialog cDialog = commentbuilder.create();
                                cDialog.show();
                            }
                        });

                        // Rejection follows the same steps with the second builder and layout, and
                        // sends the type RejetB with the text from et.
                        btnValiderRejeter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                detailDialog.dismiss();

                                commentbuilder1.setView(commentFormalertlayout1);
                                commentbuilder1.setTitle(R.string.commentaire);

                                commentbuilder1.setPositiveButton(R.string.valider, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The comment is read only when the validate button is
                                        // pressed, so whatever is in et at that moment is what the
                                        // server receives.
                                        Envoyer(maConfig.CODEENQUE, teacher.getCollecteID(), "RejetB", et.getText().toString());
                                    }
                                });
                                AlertDialog cDialog1 = commentbuilder1.create();
                                cDialog1.show();
                            }
                        });

                    }
                    else if (teacher.getPaysid().equalsIgnoreCase("SN"))
                    {
                        // SN labels use underscore-suffixed string resources and append values
                        // directly, except for the country label, which adds its own colon
                        // separator.
                        String sr2 = getString(R.string.code_)+teacher.getCode();
                        String sr3 = getString(R.string.marche_)+teacher.getMarche();
                        String sr4 = getString(R.string.pays)+" : "+teacher.getPays();
                        String sr5 = getString(R.string.date_coll_)+teacher.getDate();
                        String sr6 = getString(R.string.enquetteur_) + teacher.getCollecteur();
                        String sr7 = getString(R.string.etat_appro_)+teacher.getAppro();
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                        /*Recperer la vue qui va contenir les views*/
                        LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View alertlayout = layoutInflaterAndroid.inflate(R.layout.alert_dialog_layout_d,null);

                        //commentaire lors de validation
                        android.support.v7.app.AlertDialog.Builder commentbuilder = new android.support.v7.app.AlertDialog.Builder(context);

                        /*Recperer la vue qui va contenir les views*/
                        LayoutInflater commentFormlayoutInflaterAndroid = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View commentFormalertlayout = commentFormlayoutInflaterAndroid.inflate(R.layout.alert_dialog_commentaireval,null);

                        //commentaire lors du rejet
                        android.support.v7.app.AlertDialog.Builder commentbuilder1 = new android.support.v7.app.AlertDialog.Builder(context);

                        /*Recperer la vue qui va contenir les views*/
                        LayoutInflater commentFormlayoutInflaterAndroid1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View commentFormalertlayout1 = commentFormlayoutInflaterAndroid1.inflate(R.layout.alert_dialog_comment,null);
                        final EditText et = (EditText) commentFormalertlayout1.findViewById(R.id.comment1);
                        final EditText ed = (EditText) commentFormalertlayout.findViewById(R.id.comment);

                        // As in the ML branch, these buttons come from alertlayout, so the
                        // visibility set below controls what appears in the detail dialog.
                        final Button btnValider = (Button) alertlayout.findViewById(R.id.btnValider);
                        final Button btnValiderRejeter = (Button) alertlayout.findViewById(R.id.btnValiderRejeter);

                        if (maConfig.CODEENQUE.equalsIgnoreCase(teacher.getCodeOper()) || maConfig.GROUPE.equalsIgnoreCase("SUT"))
                        {

                        }

                        // Same visibility rule as the ML branch: both buttons need valide and
                        // rejet of one space and a group of SUT or PFOC, compared ignoring case.
                        if (teacher.getValide().equalsIgnoreCase(" ")) {
                            if (maConfig.GROUPE.equalsIgnoreCase("SUT") || maConfig.GROUPE.equalsIgnoreCase("PFOC"))
                            {
                                btnValider.setVisibility(View.VISIBLE);

                                if(teacher.getRejet().equalsIgnoreCase(" "))
                                {
                                    btnValiderRejeter.setVisibility(View.VISIBLE);
                                }
                                else {
                                    btnValiderRejeter.setVisibility(View.GONE);
                                    btnValider.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                btnValider.setVisibility(View.GONE);
                                btnValiderRejeter.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            btnValider.setVisibility(View.GONE);
                            btnValiderRejeter.setVisibility(View.GONE);
                        }

                        if (!teacher.getValide().equalsIgnoreCase(" ")) {

                            if (!teacher.getValide().isEmpty()) {
                            }
                        }

                        if (!teacher.getRejet().equalsIgnoreCase(" ")) {

                            if (!teacher.getRejet().isEmpty()) {
                            }
                        }


                        TextView itemm1 = (TextView) alertlayout.findViewById(R.id.itemm11);
                        itemm1.setText(sr2);
                        TextView itemm2 = (TextView) alertlayout.findViewById(R.id.itemm22);
                        itemm2.setText(sr3);
                        TextView itemm3 = (TextView) alertlayout.findViewById(R.id.itemm33);
                        itemm3.setText(sr4);
                        TextView itemm4 = (TextView) alertlayout.findViewById(R.id.itemm44);
                        itemm4.setText(sr5);
                        TextView itemm6 = (TextView) alertlayout.findViewById(R.id.itemm111);
                        itemm6.setText(sr6);
                        TextView itemm7 = (TextView) alertlayout.findViewById(R.id.itemm222);
                        itemm7.setText(sr7);

                        // Price handling matches the ML branch: one visible price row and two
                        // filled rows that are hidden.
                        String s = teacher.getPrix();
                        TextView itemm8 = (TextView) alertlayout.findViewById(R.id.itemm333);
                        itemm8.setText(s);
                        TextView itemmp = (TextView) alertlayout.findViewById(R.id.itemm444);
                        itemmp.setText(s);
                        TextView itemme = (TextView) alertlayout.findViewById(R.id.itemm555);
                        itemme.setText(sr7);
                        itemmp.setVisibility(View.GONE);
                        itemme.setVisibility(View.GONE);

                        android.support.v7.app.AlertDialog.Builder modifbuilder = new android.support.v7.app.AlertDialog.Builder(context);
                        LayoutInflater layoutInflaterAndroid1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View modiflayout = layoutInflaterAndroid1.inflate(R.layout.alert_dialog_modif_layoutsn, null);

                        TextView tv1 = (TextView) modiflayout.findViewById(R.id.itemtvmodif1);///Marche
                        tv1.setText(getString(R.string.march)+teacher.getMarche());
                        TextView tv2 = (TextView) modiflayout.findViewById(R.id.itemtvmodif2);
                        tv2.setText(sr7);
                        TextView tv3 = (TextView) modiflayout.findViewById(R.id.itemtvmodif3);//unité
                        tv3.setText(getString(R.string.unit_)+teacher.getUnit());

                        EditText et1 = (EditText) modiflayout.findViewById(R.id.etpoid1modif);/*Prix gros*/
                        et1.setText(teacher.getPrixGros());
                        EditText et2 = (EditText) modiflayout.findViewById(R.id.etPrixmodif);//prix demi-gros
                        et2.setText(teacher.getPrixDemisgros());
                        EditText et3 = (EditText) modiflayout.findViewById(R.id.etContenanSacmodif);//Prix producteur
                        et3.setText(teacher.getPrixProducteur());
                        EditText et4 = (EditText) modiflayout.findViewById(R.id.etPrixSacmodif);//prix consommateur
                        et4.setText(teacher.getPrixConsommateur());
                        EditText et5 = (EditText) modiflayout.findViewById(R.id.etPrixSac1modif);/*estimation*/
                        et5.setText(teacher.getEstima());

                        builder.setView(alertlayout);
                        builder.setTitle(getString(R.string.detail_sur_coll));

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        // The detail dialog must exist before the button listeners are attached
                        // below, because they capture it in order to dismiss it.
                        final AlertDialog detailDialog = builder.create();
                        detailDialog.show();

                        btnValider.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                detailDialog.dismiss();

                                commentbuilder.setView(commentFormalertlayout);
                                commentbuilder.setTitle(getString(R.string.commentaire));

                                commentbuilder.setPositiveButton(getString(R.string.valider), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Validation posts the same four values as in the ML
                                        // branch, so the request carries no country information
                                        // beyond the collection id.
                                        Envoyer(maConfig.CODEENQUE,teacher.getCollecteID(),"Collecte A",ed.getText().toString());
                                    }
                                });

                                AlertDialog cDialog = commentbuilder.create();
                                cDialog.show();
                            }
                        });

                        btnValiderRejeter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                detailDialog.dismiss();

                                commentbuilder1.setView(commentFormalertlayout1);
                                commentbuilder1.setTitle(R.string.commentaire);

                                commentbuilder1.setPositiveButton(R.string.valider, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Rejection here sends the same type, RejetB, as every
                                        // other branch.
                                        Envoyer(maConfig.CODEENQUE, teacher.getCollecteID(), "RejetB", et.getText().toString());
                                    }
                                });
                                AlertDialog cDialog1 = commentbuilder1.create();
                                cDialog1.show();
                            }
                        });
                    }
                    else if (teacher.getPaysid().equalsIgnoreCase("NE"))
                    {
                        // NE uses the plain march label and underscore-suffixed labels for
                        // country, code, date, collector and supply state.
                        String sr2 = getString(R.string.code_)+teacher.getCode();
                        String sr3 = getString(R.string.march)+teacher.getMarche();
                        String sr4 = getString(R.string.pays_)+teacher.getPays();
                        String sr5 = getString(R.string.date_coll_)+teacher.getDate();
                        String sr6 = getString(R.string.enquetteur_)+teacher.getCollecteur();
                        String sr7 = getString(R.string.etat_appro_)+teacher.getAppro();
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                        /*Recperer la vue qui va contenir les views*/
                        LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View alertlayout = layoutInflaterAndroid.inflate(R.layout.alert_dialog_layout_d,null);

                        //commentaire lors de validation
                        android.support.v7.app.AlertDialog.Builder commentbuilder = new android.support.v7.app.AlertDialog.Builder(context);

                        /*Recperer la vue qui va contenir les views*/
                        LayoutInflater commentFormlayoutInflaterAndroid = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View commentFormalertlayout = commentFormlayoutInflaterAndroid.inflate(R.layout.alert_dialog_commentaireval,null);

                        //commentaire lors du rejet
                        android.support.v7.app.AlertDialog.Builder commentbuilder1 = new android.support.v7.app.AlertDialog.Builder(context);

                        /*Recperer la vue qui va contenir les views*/
                        LayoutInflater commentFormlayoutInflaterAndroid1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View commentFormalertlayout1 = commentFormlayoutInflaterAndroid1.inflate(R.layout.alert_dialog_comment,null);
                        final EditText et = (EditText) commentFormalertlayout1.findViewById(R.id.comment1);
                        final EditText ed = (EditText) commentFormalertlayout.findViewById(R.id.comment);

                        final Button btnValider = (Button) alertlayout.findViewById(R.id.btnValider);
                        final Button btnValiderRejeter = (Button) alertlayout.findViewById(R.id.btnValiderRejeter);

                        if (maConfig.CODEENQUE.equalsIgnoreCase(teacher.getCodeOper()) || maConfig.GROUPE.equalsIgnoreCase("SUT"))
                        {

                        }

                        // The nested checks give the same result as the other branches: a
                        // validated record, a rejected record or a group other than SUT or PFOC
                        // hides both buttons.
                        if (teacher.getValide().equalsIgnoreCase(" ")) {
                            if (maConfig.GROUPE.equalsIgnoreCase("SUT") || maConfig.GROUPE.equalsIgnoreCase("PFOC"))
                            {
                                btnValider.setVisibility(View.VISIBLE);

                                if(teacher.getRejet().equalsIgnoreCase(" "))
                                {
                                    btnValiderRejeter.setVisibility(View.VISIBLE);
                                }
                                else {
                                    btnValiderRejeter.setVisibility(View.GONE);
                                    btnValider.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                btnValider.setVisibility(View.GONE);
                                btnValiderRejeter.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            btnValider.setVisibility(View.GONE);
                            btnValiderRejeter.setVisibility(View.GONE);
                        }

                        if (!teacher.getValide().equalsIgnoreCase(" ")) {

                            if (!teacher.getValide().isEmpty()) {
                            }
                        }

                        if (!teacher.getRejet().equalsIgnoreCase(" ")) {

                            if (!teacher.getRejet().isEmpty()) {
                            }
                        }

                        // The detail rows are filled the same way for NE as for the other
                        // countries, reading the values stored on the Teacher at load time.
                        TextView itemm1 = (TextView) alertlayout.findViewById(R.id.itemm11);
                        itemm1.setText(sr2);
                        TextView itemm2 = (TextView) alertlayout.findViewById(R.id.itemm22);
                        itemm2.setText(sr3);
                        TextView itemm3 = (TextView) alertlayout.findViewById(R.id.itemm33);
                        itemm3.setText(sr4);
                        TextView itemm4 = (TextView) alertlayout.findViewById(R.id.itemm44);
                        itemm4.setText(sr5);
                        TextView itemm6 = (TextView) alertlayout.findViewById(R.id.itemm111);
                        itemm6.setText(sr6);
                        TextView itemm7 = (TextView) alertlayout.findViewById(R.id.itemm222);
                        itemm7.setText(sr7);

                        String s = teacher.getPrix();
                        TextView itemm8 = (TextView) alertlayout.findViewById(R.id.itemm333);
                        itemm8.setText(s);
                        TextView itemmp = (TextView) alertlayout.findViewById(R.id.itemm444);
                        itemmp.setText(s);
                        TextView itemme = (TextView) alertlayout.findViewById(R.id.itemm555);
                        itemme.setText(sr7);
                        itemmp.setVisibility(View.GONE);
                        itemme.setVisibility(View.GONE);

                        android.support.v7.app.AlertDialog.Builder modifbuilder = new android.support.v7.app.AlertDialog.Builder(context);
                        LayoutInflater layoutInflaterAndroid1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View modiflayout = layoutInflaterAndroid1.inflate(R.layout.alert_dialog_modif_layoutne, null);

                        TextView tv1 = (TextView) modiflayout.findViewById(R.id.itemtvmodif1);///Marche
                        tv1.setText(getString(R.string.march)+teacher.getMarche());
                        TextView tv2 = (TextView) modiflayout.findViewById(R.id.itemtvmodif2);
                        tv2.setText("");
                        TextView tv3 = (TextView) modiflayout.findViewById(R.id.itemtvmodif3);//unité
                        tv3.setText(getString(R.string.unit_)+teacher.getUnit());

                        EditText et1 = (EditText) modiflayout.findViewById(R.id.etpoid1modif);/*Prix producteur*/
                        et1.setText(teacher.getPrixProducteur());
                        EditText et2 = (EditText) modiflayout.findViewById(R.id.etPrixmodif);//prix consommateur
                        et2.setText(teacher.getPrixConsommateur());
                        EditText et3 = (EditText) modiflayout.findViewById(R.id.etContenanSacmodif);//estimation
                        et3.setText(teacher.getEstima());
                        EditText et4 = (EditText) modiflayout.findViewById(R.id.etPrixSacmodif);
                        et4.setText("");

                        builder.setView(alertlayout);
                        builder.setTitle(getString(R.string.detail_sur_coll));

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        // The dialog is created and shown before the button listeners are set.
                        // This ordering works because the listeners fire only on a later user tap.
                        final AlertDialog detailDialog = builder.create();
                        detailDialog.show();

                        btnValider.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                detailDialog.dismiss();

                                commentbuilder.setView(commentFormalertlayout);
                                commentbuilder.setTitle(getString(R.string.commentaire));

                                commentbuilder.setPositiveButton(getString(R.string.valider), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // In every branch the validation call sends the logged-in
                                        // user's CODEENQUE rather than the record's own codeOper.
                                        Envoyer(maConfig.CODEENQUE,teacher.getCollecteID(),"Collecte A",ed.getText().toString());
                                    }
                                });

                                AlertDialog cDialog = commentbuilder.create();
                                cDialog.show();
                            }
                        });

                        btnValiderRejeter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                detailDialog.dismiss();

                                commentbuilder1.setView(commentFormalertlayout1);
                                commentbuilder1.setTitle(R.string.commentaire);

                                commentbuilder1.setPositiveButton(R.string.valider, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The rejection comment dialog is opened only after the
                                        // detail dialog has been dismissed, so the two are never
                                        // on screen together.
                                        Envoyer(maConfig.CODEENQUE, teacher.getCollecteID(), "RejetB", et.getText().toString());
                                    }
                                });
                                AlertDialog cDialog1 = commentbuilder1.create();
                                cDialog1.show();
                            }
                        });
                    }
                    else if (teacher.getPaysid().equalsIgnoreCase("MR"))
                    {
                        // MR labels match the NE ones: the plain march label and
                        // underscore-suffixed resources for the rest.
                        String sr2 = getString(R.string.code_)+teacher.getCode();
                        String sr3 = getString(R.string.march)+teacher.getMarche();
                        String sr4 = getString(R.string.pays_)+teacher.getPays();
                        String sr5 = getString(R.string.date_coll_)+teacher.getDate();
                        String sr6 = getString(R.string.enquetteur_)+teacher.getCollecteur();
                        String sr7 = getString(R.string.etat_appro_)+teacher.getAppro();
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                        /*Recperer la vue qui va contenir les views*/
                        LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View alertlayout = layoutInflaterAndroid.inflate(R.layout.alert_dialog_layout_d,null);

                        //commentaire lors de validation
                        android.support.v7.app.AlertDialog.Builder commentbuilder = new android.support.v7.app.AlertDialog.Builder(context);

                        /*Recperer la vue qui va contenir les views*/
                        LayoutInflater commentFormlayoutInflaterAndroid = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View commentFormalertlayout = commentFormlayoutInflaterAndroid.inflate(R.layout.alert_dialog_commentaireval,null);

                        //commentaire lors du rejet
                        android.support.v7.app.AlertDialog.Builder commentbuilder1 = new android.support.v7.app.AlertDialog.Builder(context);

                        /*Recperer la vue qui va contenir les views*/
                        LayoutInflater commentFormlayoutInflaterAndroid1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View commentFormalertlayout1 = commentFormlayoutInflaterAndroid1.inflate(R.layout.alert_dialog_comment,null);
                        final EditText et = (EditText) commentFormalertlayout1.findViewById(R.id.comment1);
                        final EditText ed = (EditText) commentFormalertlayout.findViewById(R.id.comment);

                        final Button btnValider = (Button) alertlayout.findViewById(R.id.btnValider);
                        final Button btnValiderRejeter = (Button) alertlayout.findViewById(R.id.btnValiderRejeter);

                        if (maConfig.CODEENQUE.equalsIgnoreCase(teacher.getCodeOper()) || maConfig.GROUPE.equalsIgnoreCase("SUT"))
                        {

                        }

                        // For MR records both buttons show only for an unvalidated, unrejected
                        // record and a SUT or PFOC user.
                        if ((maConfig.GROUPE.equalsIgnoreCase("SUT") || maConfig.GROUPE.equalsIgnoreCase("PFOC")) && teacher.getValide().equalsIgnoreCase(" "))
                        {
                            btnValider.setVisibility(View.VISIBLE);

                            // Within the allowed case, a rejected record still hides both buttons,
                            // undoing the VISIBLE set just above. A SUT user on a record with
                            // valide of one space and rejet of R ends with both buttons gone.
                            if(teacher.getRejet().equalsIgnoreCase(" "))
                            {
                                btnValiderRejeter.setVisibility(View.VISIBLE);
                            }
                            else {
                                btnValiderRejeter.setVisibility(View.GONE);
                                btnValider.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            btnValider.setVisibility(View.GONE);
                            btnValiderRejeter.setVisibility(View.GONE);
                        }

                        if (!teacher.getValide().equalsIgnoreCase(" ")) {

                            if (!teacher.getValide().isEmpty()) {
                            }
                        }

                        if (!teacher.getRejet().equalsIgnoreCase(" ")) {

                            if (!teacher.getRejet().isEmpty()) {
                            }
                        }

                        TextView itemm1 = (TextView) alertlayout.findViewById(R.id.itemm11);
                        itemm1.setText(sr2);
                        TextView itemm2 = (TextView) alertlayout.findViewById(R.id.itemm22);
                        itemm2.setText(sr3);
                        TextView itemm3 = (TextView) alertlayout.findViewById(R.id.itemm33);
                        itemm3.setText(sr4);
                        TextView itemm4 = (TextView) alertlayout.findViewById(R.id.itemm44);
                        itemm4.setText(sr5);
                        TextView itemm6 = (TextView) alertlayout.findViewById(R.id.itemm111);
                        itemm6.setText(sr6);
                        TextView itemm7 = (TextView) alertlayout.findViewById(R.id.itemm222);
                        itemm7.setText(sr7);

                        // As in the other branches, only itemm333 shows the price; the two rows
                        // below it are filled and then hidden.
                        String s = teacher.getPrix();
                        TextView itemm8 = (TextView) alertlayout.findViewById(R.id.itemm333);
                        itemm8.setText(s);
                        TextView itemmp = (TextView) alertlayout.findViewById(R.id.itemm444);
                        itemmp.setText(s);
                        TextView itemme = (TextView) alertlayout.findViewById(R.id.itemm555);
                        itemme.setText(sr7);
                        itemmp.setVisibility(View.GONE);
                        itemme.setVisibility(View.GONE);

                        android.support.v7.app.AlertDialog.Builder modifbuilder = new android.support.v7.app.AlertDialog.Builder(context);
                        LayoutInflater layoutInflaterAndroid1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View modiflayout = layoutInflaterAndroid1.inflate(R.layout.alert_dialog_modif_layoutmr, null);

                        TextView tv1 = (TextView) modiflayout.findViewById(R.id.itemtvmodif1);///Marche
                        tv1.setText(getString(R.string.march)+teacher.getMarche());
                        TextView tv2 = (TextView) modiflayout.findViewById(R.id.itemtvmodif2);
                        tv2.setText("");
                        TextView tv3 = (TextView) modiflayout.findViewById(R.id.itemtvmodif3);//unité
                        tv3.setText(getString(R.string.unit_)+teacher.getUnit());

                        EditText et1 = (EditText) modiflayout.findViewById(R.id.etpoid1modif);/*Prix gros*/
                        et1.setText(teacher.getPrixGros());
                        EditText et2 = (EditText) modiflayout.findViewById(R.id.etPrixmodif);//prix sac
                        et2.setText(teacher.getPrixsac());
                        EditText et3 = (EditText) modiflayout.findViewById(R.id.etContenanSacmodif);//prix demi-gros
                        et3.setText(teacher.getPrixDemisgros());
                        EditText et4 = (EditText) modiflayout.findViewById(R.id.etPrixSacmodif);
                        et4.setText("");

                        builder.setView(alertlayout);
                        builder.setTitle(getString(R.string.detail_sur_coll));

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        // detailDialog is final so the anonymous button listeners below can
                        // capture it and dismiss it.
                        final AlertDialog detailDialog = builder.create();
                        detailDialog.show();

                        btnValider.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                detailDialog.dismiss();

                                commentbuilder.setView(commentFormalertlayout);
                                commentbuilder.setTitle(getString(R.string.commentaire));

                                commentbuilder.setPositiveButton(getString(R.string.valider), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // A successful validation triggers a reload of the whole
                                        // list from Envoyer's callback, which redraws this
                                        // record's status icon.
                                        Envoyer(maConfig.CODEENQUE,teacher.getCollecteID(),"Collecte A",ed.getText().toString());
                                    }
                                });

                                AlertDialog cDialog = commentbuilder.create();
                                cDialog.show();
                            }
                        });

                        btnValiderRejeter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                detailDialog.dismiss();

                                commentbuilder1.setView(commentFormalertlayout1);
                                commentbuilder1.setTitle(R.string.commentaire);

                                commentbuilder1.setPositiveButton(R.string.valider, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A successful rejection reloads the list the same way, so
                                        // the cancel icon appears on the row once the server
                                        // confirms.
                                        Envoyer(maConfig.CODEENQUE, teacher.getCollecteID(), "RejetB", et.getText().toString());
                                    }
                                });
                                AlertDialog cDialog1 = commentbuilder1.create();
                                cDialog1.show();
                            }
                        });
                    }
                    else
                    {

                        // Fallback for any country id other than the four above; its detail view
                        // and its validate and reject flow are the same as in the named branches.
                        String sr2 = getString(R.string.code_)+teacher.getCode();
                        String sr3 = getString(R.string.march)+teacher.getMarche();
                        String sr4 = getString(R.string.pays_)+teacher.getPays();
                        String sr5 = getString(R.string.date_coll_)+teacher.getDate();
                        String sr6 = getString(R.string.enquetteur_)+teacher.getCollecteur();
                        String sr7 = getString(R.string.etat_appro_)+teacher.getAppro();
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                        /*Recperer la vue qui va contenir les views*/
                        LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View alertlayout = layoutInflaterAndroid.inflate(R.layout.alert_dialog_layout_d,null);

                        //commentaire lors de validation
                        android.support.v7.app.AlertDialog.Builder commentbuilder = new android.support.v7.app.AlertDialog.Builder(context);

                        /*Recperer la vue qui va contenir les views*/
                        LayoutInflater commentFormlayoutInflaterAndroid = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View commentFormalertlayout = commentFormlayoutInflaterAndroid.inflate(R.layout.alert_dialog_commentaireval,null);

                        //commentaire lors du rejet
                        android.support.v7.app.AlertDialog.Builder commentbuilder1 = new android.support.v7.app.AlertDialog.Builder(context);

                        /*Recperer la vue qui va contenir les views*/
                        LayoutInflater commentFormlayoutInflaterAndroid1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View commentFormalertlayout1 = commentFormlayoutInflaterAndroid1.inflate(R.layout.alert_dialog_comment,null);
                        final EditText et = (EditText) commentFormalertlayout1.findViewById(R.id.comment1);
                        final EditText ed = (EditText) commentFormalertlayout.findViewById(R.id.comment);

                        final Button btnValider = (Button) alertlayout.findViewById(R.id.btnValider);
                        final Button btnValiderRejeter = (Button) alertlayout.findViewById(R.id.btnValiderRejeter);

                        if (maConfig.CODEENQUE.equalsIgnoreCase(teacher.getCodeOper()) || maConfig.GROUPE.equalsIgnoreCase("SUT"))
                        {

                        }

                        // The button visibility follows the same three conditions as every other
                        // branch, so a change to who may validate has to be made in all five
                        // places.
                        if (teacher.getValide().equalsIgnoreCase(" ")) {
                            if (maConfig.GROUPE.equalsIgnoreCase("SUT") || maConfig.GROUPE.equalsIgnoreCase("PFOC"))
                            {
                                btnValider.setVisibility(View.VISIBLE);

                                if(teacher.getRejet().equalsIgnoreCase(" "))
                                {
                                    btnValiderRejeter.setVisibility(View.VISIBLE);
                                }
                                else {
                                    btnValiderRejeter.setVisibility(View.GONE);
                                    btnValider.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                btnValider.setVisibility(View.GONE);
                                btnValiderRejeter.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            btnValider.setVisibility(View.GONE);
                            btnValiderRejeter.setVisibility(View.GONE);
                        }

                        if (!teacher.getValide().equalsIgnoreCase(" ")) {

                            if (!teacher.getValide().isEmpty()) {
                            }
                        }

                        if (!teacher.getRejet().equalsIgnoreCase(" ")) {

                            if (!teacher.getRejet().isEmpty()) {
                            }
                        }

                        TextView itemm1 = (TextView) alertlayout.findViewById(R.id.itemm11);
                        itemm1.setText(sr2);
                        TextView itemm2 = (TextView) alertlayout.findViewById(R.id.itemm22);
                        itemm2.setText(sr3);
                        TextView itemm3 = (TextView) alertlayout.findViewById(R.id.itemm33);
                        itemm3.setText(sr4);
                        TextView itemm4 = (TextView) alertlayout.findViewById(R.id.itemm44);
                        itemm4.setText(sr5);
                        TextView itemm6 = (TextView) alertlayout.findViewById(R.id.itemm111);
                        itemm6.setText(sr6);
                        TextView itemm7 = (TextView) alertlayout.findViewById(R.id.itemm222);
                        itemm7.setText(sr7);

                        // The load-time price is shown once in the detail view, as in the other
                        // branches.
                        String s = teacher.getPrix();
                        TextView itemm8 = (TextView) alertlayout.findViewById(R.id.itemm333);
                        itemm8.setText(s);
                        TextView itemmp = (TextView) alertlayout.findViewById(R.id.itemm444);
                        itemmp.setText(s);
                        TextView itemme = (TextView) alertlayout.findViewById(R.id.itemm555);
                        itemme.setText(sr7);
                        itemmp.setVisibility(View.GONE);
                        itemme.setVisibility(View.GONE);

                        android.support.v7.app.AlertDialog.Builder modifbuilder = new android.support.v7.app.AlertDialog.Builder(context);
                        LayoutInflater layoutInflaterAndroid1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View modiflayout = layoutInflaterAndroid1.inflate(R.layout.alert_dialog_modif_layout, null);

                        TextView tv1 = (TextView) modiflayout.findViewById(R.id.itemtvmodif1);///Marche
                        tv1.setText(getString(R.string.march)+teacher.getMarche());
                        TextView tv2 = (TextView) modiflayout.findViewById(R.id.itemtvmodif2);
                        tv2.setText("");
                        TextView tv3 = (TextView) modiflayout.findViewById(R.id.itemtvmodif3);//unité
                        tv3.setText(getString(R.string.unit_)+teacher.getUnit());

                        EditText et1 = (EditText) modiflayout.findViewById(R.id.etpoid1modif);/*Poids*/
                        et1.setText(teacher.getPoids());
                        EditText et2 = (EditText) modiflayout.findViewById(R.id.etPrixmodif);//prix
                        et2.setText(teacher.getPrix());
                        EditText et3 = (EditText) modiflayout.findViewById(R.id.etContenanSacmodif);//contennce du sac
                        et3.setText(teacher.getContenance());
                        EditText et4 = (EditText) modiflayout.findViewById(R.id.etPrixSacmodif);/*prix sac*/
                        et4.setText(teacher.getPrixsac());

                        builder.setView(alertlayout);
                        builder.setTitle(getString(R.string.detail_sur_coll));

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        // The dialog is created first, so the button listeners can dismiss it when
                        // validation or rejection starts.
                        final AlertDialog detailDialog = builder.create();
                        detailDialog.show();

                        btnValider.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                detailDialog.dismiss();

                                commentbuilder.setView(commentFormalertlayout);
                                commentbuilder.setTitle(getString(R.string.commentaire));

                                commentbuilder.setPositiveButton(getString(R.string.valider), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Validation from the fallback branch sends the same type,
                                        // Collecte A, as the country branches.
                                        Envoyer(maConfig.CODEENQUE,teacher.getCollecteID(),"Collecte A",ed.getText().toString());
                                    }
                                });

                                AlertDialog cDialog = commentbuilder.create();
                                cDialog.show();
                            }
                        });

                        btnValiderRejeter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                detailDialog.dismiss();

                                commentbuilder1.setView(commentFormalertlayout1);
                                commentbuilder1.setTitle(R.string.commentaire);

                                commentbuilder1.setPositiveButton(R.string.valider, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Rejection from the fallback branch sends RejetB with the
                                        // text from the rejection comment field.
                                        Envoyer(maConfig.CODEENQUE, teacher.getCollecteID(), "RejetB", et.getText().toString());
                                    }
                                });
                                AlertDialog cDialog1 = commentbuilder1.create();
                                cDialog1.show();
                            }
                        });
                    }
                }
            });

            // Returns the same view object that was recycled or inflated, now bound to the record
            // at position i.
            return v;
        }
    }

    /**
     * Mutable string holder for one collection record. DataRetriever fills code, paysid,
     * collecteur, marche, pays, date, codeOper, collecteID, appro, valide, rejet, datefin, photo
     * and prix; the other fields stay null after the empty constructor and are not set by
     * DataRetriever.
     */
    class Teacher {
        String code;
        String marche;
        String produit;
        String date;
        String pays;
        String collecteur;
        /**
         * Holds the language-dependent price chosen at load time: ch12 for a French device and
         * ch11 otherwise.
         */
        String prix;
        String estima;
        String poids;
        String prixsac;
        String appro;
        /**
         * Always filled from ch1 in the loader, the same value as code, and sent as idcoll by
         * Envoyer.
         */
        String collecteID;
        String commidyID;
        /**
         * Operator code compared with CODEENQUE for delete rights and, for groups other than SUT
         * and ADM, for filtering the list.
         */
        String CodeOper;
        String unit;
        String contenance;
        String prixConsommateur;
        /**
         * Validation mark; the adapter treats exactly one space as not validated and any other
         * string as validated.
         */
        String valide;
        String prixGros;
        String prixGrosvente;
        String prixProducteur;
        String prixRegroupement;
        String prixDemisgros;
        String prixGrosachat;
        String paysid;
        String photo;
        /**
         * Rejection mark; the adapter treats exactly one space as not rejected, and any other
         * string shows the cancel icon and hides the action buttons.
         */
        String rejet;
        String datefin;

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
         * Assigns the capitalised field directly; the parameter name differs in case, so no
         * qualifier is needed.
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

        public String getPaysid() {
            return paysid;
        }

        public void setPaysid(String paysid) {
            this.paysid = paysid;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getRejet() {
            return rejet;
        }

        public void setRejet(String rejet) {
            this.rejet = rejet;
        }

        /**
         * Empty constructor; every field starts null until its setter runs.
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

    /**
     * Posts edited weight, price, bag content, bag price and product id for one collection to
     * URL_FOR_MOTIFCOLL. If the first object of the reply array has ch1 equal to SUCESS, ignoring
     * case, the method shows a toast, opens AcceuilActivity and finishes the host activity. An
     * empty array shows the connection-error toast, any other ch1 value does nothing, and
     * malformed JSON is only logged.
     */
    private void Modifier(final String collecteID, final String commodityID,
                          final String poids,final String prix,
                          final String contenance,final String prix_sac,final String pr)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_MOTIFCOLL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {


                            // The whole body must be a JSON array; a single object or plain text
                            // throws JSONException and lands in the catch without any message to
                            // the user.
                            JSONArray jsonArray = new JSONArray(response);

                            // An empty array means no status was returned and is reported with the
                            // same toast as a network failure.
                            if (jsonArray.length() ==0) {
                                Toast.makeText(context,R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            }
                            else {

                                JSONObject jo = jsonArray.getJSONObject(0);
                                String st = jo.getString("ch1");
                                // Only the first object's ch1 is read; any further elements in the
                                // array are ignored.
                                if (st.equalsIgnoreCase("SUCESS")) {

                                    Toast.makeText(context,R.string.modif_ok, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(context,AcceuilActivity.class);
                                    // getActivity is called from the Volley callback, so the
                                    // fragment must still be attached when the reply arrives.
                                    // startActivity is called before finish, so the new screen is
                                    // requested before this activity closes.
                                    getActivity().startActivity(intent);
                                    getActivity().finish();


                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply only prints the stack trace, so the user sees no
                            // toast and stays on this screen.
                            e.printStackTrace();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // Any Volley error, including a timeout, produces the same
                        // connection-error toast.
                        Toast.makeText(context,R.string.errorofconnection, Toast.LENGTH_LONG).show();

                    }

                })
        {
            // Volley calls getParams when it builds the POST body, so the parameters are
            // form-encoded from the values captured by the method's final arguments.
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String,String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("collID",collecteID);
                // commodityID is sent as commodID and pr as id_produit, so the server keys differ
                // from the Java parameter names.
                params.put("commodID",commodityID);
                params.put("prix",prix);
                params.put("poids",poids);
                params.put("contenance",contenance);
                params.put("prixsac",prix_sac);
                params.put("id_produit",pr);

                //returning parameters
                return params;
            }
        };
        // Timeout is maConfig.MY_SOCKET_TIMEOUT_MS with zero retries, so the POST is sent once and
        // a timeout reaches the error listener. The request is then queued through AppSingleton
        // with the tag modifier, the same tag that Envoyer and the other edit methods pass.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy ( maConfig.MY_SOCKET_TIMEOUT_MS , 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );
        //adding the request to volley
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest,"modifier");
    }

    /**
     * Same request body and reply handling as Modifier, with the same seven parameter keys, but
     * sent to URL_FOR_MOTIFCOLLNE.
     */
    private void Modifierne(final String collecteID, final String commodityID,
                          final String poids,final String prix,
                          final String contenance,final String prix_sac,final String pr)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_MOTIFCOLLNE,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {


                            // Parsing and the SUCESS check work exactly as in Modifier, so a reply
                            // that is not a JSON array is only logged.
                            JSONArray jsonArray = new JSONArray(response);

                            if (jsonArray.length() ==0) {
                                Toast.makeText(context,R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            }
                            else {

                                JSONObject jo = jsonArray.getJSONObject(0);
                                String st = jo.getString("ch1");
                                if (st.equalsIgnoreCase("SUCESS")) {

                                    Toast.makeText(context,R.string.modif_ok, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(context,AcceuilActivity.class);
                                    getActivity().startActivity(intent);
                                    getActivity().finish();


                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        Toast.makeText(context,R.string.errorofconnection, Toast.LENGTH_LONG).show();

                    }

                })
        {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String,String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("collID",collecteID);
                params.put("commodID",commodityID);
                params.put("prix",prix);
                params.put("poids",poids);
                params.put("contenance",contenance);
                params.put("prixsac",prix_sac);
                params.put("id_produit",pr);

                //returning parameters
                return params;
            }
        };
        // Sent once, with no retries, under the same timeout and tag as the other edit requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy ( maConfig.MY_SOCKET_TIMEOUT_MS , 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );
        //adding the request to volley
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest,"modifier");
    }

    /**
     * Same request body and reply handling as Modifier, with the same seven parameter keys, but
     * sent to URL_FOR_MOTIFCOLLMR.
     */
    private void Modifiermr(final String collecteID, final String commodityID,
                            final String poids,final String prix,
                            final String contenance,final String prix_sac,final String pr)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_MOTIFCOLLMR,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {


                            JSONArray jsonArray = new JSONArray(response);

                            if (jsonArray.length() ==0) {
                                Toast.makeText(context,R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            }
                            else {

                                JSONObject jo = jsonArray.getJSONObject(0);
                                String st = jo.getString("ch1");
                                if (st.equalsIgnoreCase("SUCESS")) {

                                    Toast.makeText(context,R.string.modif_ok, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(context,AcceuilActivity.class);
                                    getActivity().startActivity(intent);
                                    getActivity().finish();


                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        Toast.makeText(context,R.string.errorofconnection, Toast.LENGTH_LONG).show();

                    }

                })
        {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String,String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("collID",collecteID);
                params.put("commodID",commodityID);
                params.put("prix",prix);
                params.put("poids",poids);
                params.put("contenance",contenance);
                params.put("prixsac",prix_sac);
                params.put("id_produit",pr);

                //returning parameters
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy ( maConfig.MY_SOCKET_TIMEOUT_MS , 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );
        //adding the request to volley
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest,"modifier");
    }

    /**
     * Posts prixgros, prixdemigros, prixprod, prixconso and estima with the collection and product
     * ids to URL_FOR_MOTIFCOLLSN. Reply handling is the same as Modifier's, ending in
     * AcceuilActivity on a SUCESS reply.
     */
    private void Modifiersn(final String collecteID, final String commodityID,
                            final String prixGros,final String prixDemiGros,
                            final String prixProd,final String prixConso,
                            final String estima,final String pr)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_MOTIFCOLLSN,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {


                            JSONArray jsonArray = new JSONArray(response);

                            if (jsonArray.length() ==0) {
                                Toast.makeText(context,R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            }
                            else {

                                JSONObject jo = jsonArray.getJSONObject(0);
                                String st = jo.getString("ch1");
                                if (st.equalsIgnoreCase("SUCESS")) {

                                    Toast.makeText(context,R.string.modif_ok, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(context,AcceuilActivity.class);
                                    getActivity().startActivity(intent);
                                    getActivity().finish();


                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        Toast.makeText(context,R.string.errorofconnection, Toast.LENGTH_LONG).show();

                    }

                })
        {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String,String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("collID",collecteID);
                // The key names here are lower-case forms of the parameters, so prixDemiGros
                // travels as prixdemigros.
                params.put("commodID",commodityID);
                params.put("prixgros",prixGros);
                params.put("prixdemigros",prixDemiGros);
                params.put("prixprod",prixProd);
                params.put("prixconso",prixConso);
                params.put("estima",estima);
                params.put("id_produit",pr);

                //returning parameters
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy ( maConfig.MY_SOCKET_TIMEOUT_MS , 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );
        //adding the request to volley
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest,"modifier");
    }

    /**
     * Posts prixprod, prixconso, prixgrosvente, prixgrosachat, prixregroup and estima with the
     * collection and product ids to URL_FOR_MOTIFCOLLML. Reply handling is the same as Modifier's.
     */
    private void Modifierml(final String collecteID, final String commodityID,
                            final String prixConso,final String prixProd,
                            final String prixGrosVente,final String prixGrosAchat,
                            final String prixRegroupement,
                            final String estima, final String pr )
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_MOTIFCOLLML,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {


                            JSONArray jsonArray = new JSONArray(response);

                            if (jsonArray.length() ==0) {
                                Toast.makeText(context,R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            }
                            else {

                                JSONObject jo = jsonArray.getJSONObject(0);
                                String st = jo.getString("ch1");
                                if (st.equalsIgnoreCase("SUCESS")) {

                                    Toast.makeText(context,R.string.modif_ok, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(context,AcceuilActivity.class);
                                    getActivity().startActivity(intent);
                                    getActivity().finish();


                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        Toast.makeText(context,R.string.errorofconnection, Toast.LENGTH_LONG).show();

                    }

                })
        {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String,String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("collID",collecteID);
                params.put("commodID",commodityID);
                // Parameters are put in a different order from the method signature; only the keys
                // matter. For example, prixConso, the third argument, is sent as prixconso, and
                // prixRegroupement is shortened to prixregroup.
                params.put("prixprod",prixProd);
                params.put("prixconso",prixConso);
                params.put("prixgrosvente",prixGrosVente);
                params.put("prixgrosachat",prixGrosAchat);
                params.put("prixregroup",prixRegroupement);
                params.put("estima",estima);
                params.put("id_produit",pr);

                //returning parameters
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy ( maConfig.MY_SOCKET_TIMEOUT_MS , 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );
        //adding the request to volley
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest,"modifier");
    }

    /**
     * Posts a validation or rejection for one collection to URL_FOR_VALIDE. The callers pass the
     * user's CODEENQUE, the record's collection id, the type Collecte A or RejetB, and the comment
     * text. A reply whose first object has ch1 equal to SUCCESS, ignoring case, shows a toast and
     * reloads the list; an empty array or a network error shows the connection-error toast, and
     * any other ch1 value does nothing.
     */
    private void Envoyer(final String codeoper, final String idColl, final String type, final String comment )
    {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_VALIDE,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {


                            // The reply must be a JSON array; anything else goes to the catch
                            // below, which logs it and also warns the user.
                            JSONArray jsonArray = new JSONArray(response);

                            // An empty array is treated as a failed connection, because no status
                            // can be read from it.
                            if (jsonArray.length() ==0) {
                                Toast.makeText(context,R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            }
                            else {

                                JSONObject jo = jsonArray.getJSONObject(0);
                                String st = jo.getString("ch1");
                                // Only the first element's ch1 is compared, ignoring case, so an
                                // answer of success in lower case is accepted too.
                                if (st.equalsIgnoreCase("SUCCESS")) {

                                    Toast.makeText(context,R.string.valid_ok, Toast.LENGTH_LONG).show();
                                    // The refresh reuses myListView, which onCreateView must
                                    // already have assigned.
                                    DataRetriever dat = new DataRetriever(context);
                                    dat.retrieve(myListView);

                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply logs a stack trace and shows the connection error
                            // toast, since the action may not have been applied.
                            e.printStackTrace();
                            Toast.makeText(context,R.string.errorofconnection, Toast.LENGTH_LONG).show();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // A network failure or timeout leaves the list as it was; the user sees
                        // only the toast and can try again from the detail dialog.
                        Toast.makeText(context,R.string.errorofconnection, Toast.LENGTH_LONG).show();

                    }

                })
        {
            // Volley reads these four form fields when it builds the POST body; the comment is
            // sent under the key commentaire.
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String,String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("codeoper",codeoper);
                params.put("idcoll",idColl);
                params.put("type",type);
                params.put("commentaire",comment);

                //returning parameters
                return params;
            }
        };
        // A single attempt with maConfig.MY_SOCKET_TIMEOUT_MS, so a slow server yields an error
        // toast rather than a repeated validation.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy ( maConfig.MY_SOCKET_TIMEOUT_MS , 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );
        //adding the request to volley
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest,"modifier");




    }

    /**
     * Posts a delete for one collection to URL_FOR_SUPP, with the id under collId and a fixed type
     * of B. On a SUCCESS reply it shows a toast and reloads the list through a new DataRetriever.
     * An empty array or a network error shows the connection-error toast, while malformed JSON is
     * only logged, with no message.
     */
    private void Supprimer(final String idColl)
    {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_SUPP,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {


                            // The whole body is parsed as a JSON array, the same way Envoyer
                            // parses its reply.
                            JSONArray jsonArray = new JSONArray(response);

                            if (jsonArray.length() ==0) {
                                Toast.makeText(context,R.string.errorofconnection, Toast.LENGTH_LONG).show();
                            }
                            else {

                                JSONObject jo = jsonArray.getJSONObject(0);
                                String st = jo.getString("ch1");
                                // On success the list is fetched again from the server, so the
                                // deleted row disappears only once that second request returns.
                                if (st.equalsIgnoreCase("SUCCESS")) {

                                    Toast.makeText(context,R.string.requete_sucess, Toast.LENGTH_LONG).show();
                                    DataRetriever dat = new DataRetriever(context);
                                    dat.retrieve(myListView);
                                }
                            }
                        } catch (JSONException e) {
                            // Unlike Envoyer's catch, this one shows no toast, so a malformed
                            // reply leaves the user with no feedback.
                            e.printStackTrace();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        Toast.makeText(context,R.string.errorofconnection, Toast.LENGTH_LONG).show();

                    }

                })
        {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String,String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("collId",idColl);
                // The type is fixed at B for every delete sent from this fragment, whatever the
                // record's country.
                params.put("type","B");
                //returning parameters
                return params;
            }
        };
        // One attempt with the configured timeout; the request is then queued under the tag
        // supprimer, separate from the modifier tag the other requests use.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy ( maConfig.MY_SOCKET_TIMEOUT_MS , 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );
        //adding the request to volley
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest,"supprimer");



    }

}
