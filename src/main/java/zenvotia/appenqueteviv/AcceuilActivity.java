/*
 * Hosts the app's main screen: a navigation drawer whose items swap fragments into one content
 * frame, with some items refused according to the user's group code held in maConfig. On creation
 * it fills the drawer header from the session values in maConfig. When offline mode is on, a
 * worker thread reads the stored collections of the user's country, joins each column into one
 * ':::'-separated string in this activity's fields and posts them with Volley; rows the server
 * confirms are deleted and a daily alarm is set. On every start it fills shared lists in maConfig
 * and launches one AsyncTask per empty reference table; each task posts to a server URL, stores
 * the JSON rows through Main2Activity.databaseManager and writes its HTTP status into the shared
 * maConfig.STATUT. The sync item empties those tables and restarts the activity, so the next start
 * downloads them again; language choice and a one-time spoken welcome are handled here as well.
 */
package zenvotia.appenqueteviv;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives drawer item taps through onNavigationItemSelected and the speech engine's readiness
 * through onInit; onCreate registers this activity as the listener for both, so neither callback
 * fires before onCreate has run.
 */
public class AcceuilActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, TextToSpeech.OnInitListener
{

    /**
     * Hands results to the superclass, which in the support library also passes them on to the
     * fragment that started the request; dropping the super call would stop results from reaching
     * the fragments shown here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    DrawerLayout drawer;
    NavigationView navigationView;
    Toolbar toolbar;
    /**
     * The fragment last placed in content_frame, or null when the last drawer choice opened no
     * screen. onBackPressed tests it to choose between the quit dialog and going back to Home.
     */
    Fragment fragment;
    ActionBarDrawerToggle toggle;
    /**
     * Created in onCreate with this activity as listener, so onInit runs once the engine has
     * started; it is stopped and shut down in onDestroy.
     */
    TextToSpeech tts;
    CircleImageView circleImageView;
    TextView textView;
    /**
     * Upload buffers filled by the offline thread: each holds one value per stored row followed by
     * ':::', so segment N of every buffer belongs to the same row. For two rows with ids 4 and 9,
     * idcoll ends up as "4:::9:::". result holds the "ch1" status of the latest upload response
     * and is read by the Volley callbacks.
     */
    String result ="",etProduit1 = "",etUnit = "",etMarche = "",etVariete = "",etPrixSac = "",etPoid1 = "",etPoid2 = "",etPoid3 = "",etContsac = "",etVariation = "", etProvenance = "";
    /**
     * Second half of the buffers. idcoll carries the local row ids, which the response handlers
     * later compare with the "ch2" list to decide which rows to delete.
     */
    String etReleve = "",etcommentaire = "",animation = "",appro = "",longitude = "",latitude = "", date ="", etPoidsEqui = "", idcoll = "";



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acceuil);
        // The flag keeps the display from sleeping for as long as this activity's window is
        // visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));

        drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation button to the drawer; syncState draws the icon
        // matching the drawer's current open or closed state and must follow the listener
        // registration.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar,R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Main2Activity.fa is null once the launcher has been destroyed. DemandeprixActivity.fa2,
        // when MODE4 is set, must be non-null here or onCreate throws.
        if (Main2Activity.fa != null) {
            Main2Activity.fa.finish();
        }

        if (maConfig.MODE4) {
            DemandeprixActivity.fa2.finish();
        }
        navigationView = findViewById(R.id.nav_view);
        // Drawer item taps are delivered to onNavigationItemSelected of this same activity.
        navigationView.setNavigationItemSelectedListener(this);

        // The profile picture and the user name sit in the drawer header, so they are looked up in
        // the header view rather than in the activity layout.
        View v = navigationView.getHeaderView(0);
        circleImageView = v.findViewById(R.id.imageprofil);
        textView = v.findViewById(R.id.nomUser);
        String acteur = maConfig.NOMENQUE;

        // NBREMARCHE is parsed as an integer, so it must hold digits or onCreate throws
        // NumberFormatException. Only when it equals 1 does the header add the market part: a name
        // N with COLMARCHE X and LASTMARKET Y shows "N (X --> Y )".
        if(Integer.parseInt(maConfig.NBREMARCHE) == 1) {
            acteur = acteur +" "+"("+ maConfig.COLMARCHE +" --> "+ maConfig.LASTMARKET+" )";
        }
        textView.setText(acteur);
        // Passing this as both context and listener means onInit below is called when the engine
        // is ready; nothing can be spoken before that call.
        tts = new TextToSpeech(this, this);

        // PROFIL carries the picture as Base64 text; an empty value leaves the image as laid out.
        // If the decoded bytes are not an image, decodeByteArray returns null and the view is
        // given no bitmap.
        if (!maConfig.PROFIL.isEmpty()) {

            final byte[] decodedBytesx = Base64.decode(maConfig.PROFIL,Base64.DEFAULT);
            Bitmap bitmapx = BitmapFactory.decodeByteArray(decodedBytesx, 0, decodedBytesx.length);
            circleImageView.setImageBitmap(bitmapx);

        }
        // Tapping the header picture opens the profile screen exactly as the options menu's
        // profile item does, then closes the drawer.
        circleImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                fragment = new ProfilFragment();
                toolbar.setTitle(R.string.profil);
                // replace removes whatever content_frame held, so only one screen is shown at a
                // time; fragment is updated first so onBackPressed sees the profile screen as not
                // Home.
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, fragment.getTag()).commit();
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        // MODE2 is set by the sync item just before it restarts this activity, so finding it set
        // here means the restart has happened; the success toast is shown once and the flag
        // cleared.
        if (maConfig.MODE2) {
            // This thread only sleeps for 5000 ms and ends; the toast and the flag reset below run
            // straight away on the main thread without waiting for it.
            new Thread() {
                public void run() {
                    try {
                        sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    super.run();
                }
            }.start();

            Toasty.success(AcceuilActivity.this, getString(R.string.synchro_ok), Toast.LENGTH_LONG, true).show();
            // Clearing the flag keeps a later recreation, such as the one after a language change,
            // from showing the toast again.
            maConfig.MODE2 = false;
        }

        // Send the collections stored offline for the user's country
        if(maConfig.MODEOFFLINE){
            // The table reads run on this worker thread instead of the main thread; the Volley
            // request queued at the end is sent by Volley and answered on the main thread.
            new Thread() {
                public void run() {
                    // NAT picks both the table and its column layout. Codes are compared ignoring
                    // case, and any code other than the five listed falls through to the same
                    // table and upload as "BF".
                    if (maConfig.NAT.equalsIgnoreCase("BF")) {
                        Cursor c = Main2Activity.databaseManager.getDataSelect("SELECT * FROM COLLECTEA");

                        // An empty table sends nothing; the cursor is still closed after the
                        // check.
                        if (c.getCount() > 0) {

                            while (c.moveToNext()) {
                                // Columns are read by position, so these indexes must follow the
                                // column order of COLLECTEA. Column 0 is the local row id,
                                // collected into idcoll for matching the server's reply.
                                etProduit1 = etProduit1 + c.getString(1) + ":::";
                                etUnit = etUnit + c.getString(2) + ":::";
                                etMarche = etMarche + c.getString(3) + ":::";
                                etReleve = etReleve + c.getString(4) + ":::";
                                etVariete = etVariete + c.getString(5) + ":::";
                                etPrixSac = etPrixSac + c.getString(6) + ":::";
                                etPoid1 = etPoid1 + c.getString(7) + ":::";
                                etPoid2 = etPoid2 + c.getString(8) + ":::";
                                etPoid3 = etPoid3 + c.getString(9) + ":::";
                                etContsac = etContsac + c.getString(10) + ":::";
                                etVariation = etVariation + c.getString(11) + ":::";
                                etProvenance = etProvenance + c.getString(12) + ":::";
                                animation = animation + c.getString(13) + ":::";
                                appro = appro + c.getString(14) + ":::";
                                longitude = longitude + c.getString(15) + ":::";
                                latitude = latitude + c.getString(16) + ":::";
                                etcommentaire = etcommentaire + c.getString(17) + ":::";
                                date = date + c.getString(18) + ":::";
                                idcoll = idcoll + c.getString(0) + ":::";
                            }
                            // Queued only after every row has been appended, because getParams
                            // reads the buffers when Volley builds the request body.
                            registerCollecteA();
                        }
                        c.close();
                    } else if (maConfig.NAT.equalsIgnoreCase("ML")) {
                        // This table has no unit, survey or comment columns, so from the market
                        // column on its positions differ from COLLECTEA, and column 13 holds the
                        // equivalent weight.
                        Cursor c = Main2Activity.databaseManager.getDataSelect("SELECT * FROM COLLECTEAML");

                        if (c.getCount() > 0) {

                            while (c.moveToNext()) {
                                etProduit1 = etProduit1 + c.getString(1) + ":::";
                                etMarche = etMarche + c.getString(2) + ":::";
                                etVariete = etVariete + c.getString(3) + ":::";
                                etPrixSac = etPrixSac + c.getString(4) + ":::";
                                etPoid1 = etPoid1 + c.getString(5) + ":::";
                                etPoid2 = etPoid2 + c.getString(6) + ":::";
                                etPoid3 = etPoid3 + c.getString(7) + ":::";
                                etContsac = etContsac + c.getString(8) + ":::";
                                etVariation = etVariation + c.getString(9) + ":::";
                                etProvenance = etProvenance + c.getString(10) + ":::";
                                animation = animation + c.getString(11) + ":::";
                                appro = appro + c.getString(12) + ":::";
                                etPoidsEqui = etPoidsEqui + c.getString(13) + ":::";
                                longitude = longitude + c.getString(14) + ":::";
                                latitude = latitude + c.getString(15) + ":::";
                                date = date + c.getString(16) + ":::";
                                idcoll = idcoll + c.getString(0) + ":::";
                            }
                            registerCollecteAML();
                        }
                        c.close();
                    } else if (maConfig.NAT.equalsIgnoreCase("SN")) {
                        // This layout matches COLLECTEA up to column 14, then holds the comment at
                        // 15 and the equivalent weight at 16, which moves longitude, latitude and
                        // date to 17 through 19.
                        Cursor c = Main2Activity.databaseManager.getDataSelect("SELECT * FROM COLLECTEASN");

                        if (c.getCount() > 0) {

                            while (c.moveToNext()) {
                                etProduit1 = etProduit1 + c.getString(1) + ":::";
                                etUnit = etUnit + c.getString(2) + ":::";
                                etMarche = etMarche + c.getString(3) + ":::";
                                etReleve = etReleve + c.getString(4) + ":::";
                                etVariete = etVariete + c.getString(5) + ":::";
                                etPrixSac = etPrixSac + c.getString(6) + ":::";
                                etPoid1 = etPoid1 + c.getString(7) + ":::";
                                etPoid2 = etPoid2 + c.getString(8) + ":::";
                                etPoid3 = etPoid3 + c.getString(9) + ":::";
                                etContsac = etContsac + c.getString(10) + ":::";
                                etVariation = etVariation + c.getString(11) + ":::";
                                etProvenance = etProvenance + c.getString(12) + ":::";
                                animation = animation + c.getString(13) + ":::";
                                appro = appro + c.getString(14) + ":::";
                                etcommentaire = etcommentaire + c.getString(15) + ":::";
                                etPoidsEqui = etPoidsEqui + c.getString(16) + ":::";
                                longitude = longitude + c.getString(17) + ":::";
                                latitude = latitude + c.getString(18) + ":::";
                                date = date + c.getString(19) + ":::";
                                idcoll = idcoll + c.getString(0) + ":::";
                            }
                            registerCollecteASN();
                        }
                        c.close();
                    }else if (maConfig.NAT.equalsIgnoreCase("NE")) {
                        // Same positions as COLLECTEA except that there is no comment column, so
                        // the date sits at 17.
                        Cursor c = Main2Activity.databaseManager.getDataSelect("SELECT * FROM COLLECTEANE");

                        if (c.getCount() > 0) {

                            while (c.moveToNext()) {
                                etProduit1 = etProduit1 + c.getString(1) + ":::";
                                etUnit = etUnit + c.getString(2) + ":::";
                                etMarche = etMarche + c.getString(3) + ":::";
                                etReleve = etReleve + c.getString(4) + ":::";
                                etVariete = etVariete + c.getString(5) + ":::";
                                etPrixSac = etPrixSac + c.getString(6) + ":::";
                                etPoid1 = etPoid1 + c.getString(7) + ":::";
                                etPoid2 = etPoid2 + c.getString(8) + ":::";
                                etPoid3 = etPoid3 + c.getString(9) + ":::";
                                etContsac = etContsac + c.getString(10) + ":::";
                                etVariation = etVariation + c.getString(11) + ":::";
                                etProvenance = etProvenance + c.getString(12) + ":::";
                                animation = animation + c.getString(13) + ":::";
                                appro = appro + c.getString(14) + ":::";
                                longitude = longitude + c.getString(15) + ":::";
                                latitude = latitude + c.getString(16) + ":::";
                                date = date + c.getString(17) + ":::";
                                idcoll = idcoll + c.getString(0) + ":::";
                            }
                            registerCollecteANE();
                        }
                        c.close();
                    }
                    else if (maConfig.NAT.equalsIgnoreCase("MR")) {
                        // Same layout as the "NE" table: no comment column, coordinates at 15 and
                        // 16 and the date at 17.
                        Cursor c = Main2Activity.databaseManager.getDataSelect("SELECT * FROM COLLECTEAMR");

                        if (c.getCount() > 0) {

                            while (c.moveToNext()) {
                                etProduit1 = etProduit1 + c.getString(1) + ":::";
                                etUnit = etUnit + c.getString(2) + ":::";
                                etMarche = etMarche + c.getString(3) + ":::";
                                etReleve = etReleve + c.getString(4) + ":::";
                                etVariete = etVariete + c.getString(5) + ":::";
                                etPrixSac = etPrixSac + c.getString(6) + ":::";
                                etPoid1 = etPoid1 + c.getString(7) + ":::";
                                etPoid2 = etPoid2 + c.getString(8) + ":::";
                                etPoid3 = etPoid3 + c.getString(9) + ":::";
                                etContsac = etContsac + c.getString(10) + ":::";
                                etVariation = etVariation + c.getString(11) + ":::";
                                etProvenance = etProvenance + c.getString(12) + ":::";
                                animation = animation + c.getString(13) + ":::";
                                appro = appro + c.getString(14) + ":::";
                                longitude = longitude + c.getString(15) + ":::";
                                latitude = latitude + c.getString(16) + ":::";
                                date = date + c.getString(17) + ":::";
                                idcoll = idcoll + c.getString(0) + ":::";
                            }
                            registerCollecteAMR();
                        }
                        c.close();
                    }else {
                        // Unknown country codes use the "BF" table, column layout and upload
                        // method.
                        Cursor c = Main2Activity.databaseManager.getDataSelect("SELECT * FROM COLLECTEA");

                        if (c.getCount() > 0) {

                            while (c.moveToNext()) {
                                etProduit1 = etProduit1 + c.getString(1) + ":::";
                                etUnit = etUnit + c.getString(2) + ":::";
                                etMarche = etMarche + c.getString(3) + ":::";
                                etReleve = etReleve + c.getString(4) + ":::";
                                etVariete = etVariete + c.getString(5) + ":::";
                                etPrixSac = etPrixSac + c.getString(6) + ":::";
                                etPoid1 = etPoid1 + c.getString(7) + ":::";
                                etPoid2 = etPoid2 + c.getString(8) + ":::";
                                etPoid3 = etPoid3 + c.getString(9) + ":::";
                                etContsac = etContsac + c.getString(10) + ":::";
                                etVariation = etVariation + c.getString(11) + ":::";
                                etProvenance = etProvenance + c.getString(12) + ":::";
                                animation = animation + c.getString(13) + ":::";
                                appro = appro + c.getString(14) + ":::";
                                longitude = longitude + c.getString(15) + ":::";
                                latitude = latitude + c.getString(16) + ":::";
                                etcommentaire = etcommentaire + c.getString(17) + ":::";
                                date = date + c.getString(18) + ":::";
                                idcoll = idcoll + c.getString(0) + ":::";

                            }
                            registerCollecteA();
                        }
                        c.close();
                    }

                    super.run();
                }
            }.start();
        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer, then asks before leaving when Home is shown, and
        // otherwise returns to Home; from any other screen two presses are needed to reach the
        // quit dialog.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        } else if (fragment instanceof HomeFragment) {

            // The dialog offers rating the app or leaving; either button ends this activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.quitter);
            builder.setMessage(R.string.vraiment_quitter);

            builder.setPositiveButton(R.string.noter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The market scheme opens the store app; when no app handles it,
                    // ActivityNotFoundException leads to the web page for the same package. In
                    // both cases this activity finishes once the store has been launched.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                    try {
                        startActivity(goToMarket);

                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                    finish();
                }

            });
            builder.setNegativeButton(R.string.quitter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // finish does not stop the running method, so EnvoiSession still runs
                    // afterwards and queues the logout request.
                    AcceuilActivity.this.finish();
                    EnvoiSession(maConfig.CODEENQUE, maConfig.IMEI, maConfig.MODEL, "deconnexion");
                }
            });

            AlertDialog alertDialog = builder.show();
            alertDialog.setIcon(R.drawable.ic_warning_black_24dp);

        } else {
            // Also reached when fragment is null, which holds before any screen has been chosen
            // and after a drawer item that opened none.
            showHome();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.acceuil, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // action_settings is consumed without any action, profile and language are handled here,
        // and any other id goes to the superclass.
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        else if (id == R.id.action_profil){

            // Same steps as the header picture's click handler, so both paths leave fragment
            // pointing at a profile screen.
            fragment = new ProfilFragment();
            toolbar.setTitle(R.string.profil);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,fragment ,fragment.getTag()).commit();
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }
        else if(id == R.id.action_langue){

            // The dialog changes the language and recreates the activity; nothing else is done
            // here.
            showchangeLanguageDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs at every start, not only the first, so each download below is guarded by an emptiness
     * test on a maConfig list or on a local table, and a start with the data in place launches
     * none. Tasks started with execute run one at a time on a single background thread since API
     * level 11, in the order they are started here.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        BackTask task = new BackTask();
        BackTaskGroupe groupe = new BackTaskGroupe();
        BackTaskGroupe1 groupe1 = new BackTaskGroupe1();
        BackTaskUnite2 taskUnite2 = new BackTaskUnite2();

        // Groups are fetched only while the shared list is empty; the task appends, so a second
        // run would add every group again.
        if (maConfig.listItemsGoupe.isEmpty()){
        groupe.execute();
        }
        // When the UNITE table has rows the unit lists are built from it here, on the main thread;
        // when it is empty BackTaskUnite2 builds them straight from the server.
        Cursor c = Main2Activity.databaseManager.getDataSelect("SELECT * FROM UNITE");
        if (c.getCount() > 0) {
            // Filled only when empty, since the loop appends and running it again would double
            // both lists.
            if (maConfig.listItemsUniteEtalonAuto.isEmpty()){

                while (c.moveToNext()) {
                    // Column 3 is paysUnite and must contain NAT; column 1 is idUnite and is left
                    // out when it contains "KG", "1", "KIL" or "LIT". For example an id "SAC 50"
                    // is kept while "SAC 100" is dropped because it contains "1".
                    if (c.getString(3).contains(maConfig.NAT)) {
                        if (!c.getString(1).contains("KG") && !c.getString(1).contains("1") && !c.getString(1).contains("KIL") && !c.getString(1).contains("LIT")) {
                            // The two lists grow together, so index i of the name list (column 2)
                            // and of the id list (column 1) describe the same unit.
                            maConfig.listItemsUniteEtalonAuto.add(c.getString(2));
                            maConfig.listItemsUniteEtalon.add(c.getString(1));
                        }
                    }
                }
            }

        }else {
            if (maConfig.listItemsUniteEtalonAuto.isEmpty()) {
                taskUnite2.execute();
            }
        }

        // An empty listItemsGoupe1 marks a first start: it is seeded with one fixed entry so that
        // entry stays first, then BackTaskGroupe1 appends the server groups after it.
        if (maConfig.listItemsGoupe1.isEmpty()){
            maConfig.listItemsGoupe1.add("PRO  PROVISOIRE");
            groupe1.execute();
            // Both branches start the daily-collection download; the list is cleared first when it
            // has content, because BackTask only appends to it.
            if (maConfig.LISTITEMSMAPCOLLJR.isEmpty()){
                task.execute(maConfig.URL_FOR_COLLECTE_DAY);

            }else {
                maConfig.LISTITEMSMAPCOLLJR.clear();
                task.execute(maConfig.URL_FOR_COLLECTE_DAY);
            }

        }




            // One task per reference table; each is started below only when its table is empty or
            // the query returned no cursor.
            BackTaskMarche taskMarche = new BackTaskMarche();
            BackTaskUnite taskUnite = new BackTaskUnite();
            BackTaskProduit taskProduit = new BackTaskProduit();
            BackTaskProduitT taskProduitT = new BackTaskProduitT();
            BackTaskEtalonnage taskEtalonnage = new BackTaskEtalonnage();
            BackTaskMarcheType taskMarcheType = new BackTaskMarcheType();
            BackTaskPeriodicite taskPeriodicite = new BackTaskPeriodicite();
            BackTaskPeriodiciteEnquetteur taskPeinquetteur = new BackTaskPeriodiciteEnquetteur();
            BackTaskAssociation taskAssociation = new BackTaskAssociation();
            BackTaskSpecialite taskSpecialite = new BackTaskSpecialite();
            BackTaskGroupeoffline taskGroupeoffline = new BackTaskGroupeoffline();
            // Main2Activity.databaseManager must already exist when this activity starts, since
            // every table read and insert in this class goes through it.
            Cursor cursorMarche = Main2Activity.databaseManager.getDataSelect("SELECT * FROM MARCHE");
            Cursor cursorProduit = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUIT");
            Cursor cursorProduitType = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PRODUITTYPE");
            Cursor cursorUnite = Main2Activity.databaseManager.getDataSelect("SELECT * FROM UNITE");
            Cursor cursorEtalonnage = Main2Activity.databaseManager.getDataSelect("SELECT * FROM ETALONNAGE");
            Cursor cursorMarcheType = Main2Activity.databaseManager.getDataSelect("SELECT * FROM MARCHETYPE");
            Cursor cursorPeriodicite = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PERIODICITE");
            Cursor cursorPeriodiciteEnqueteur = Main2Activity.databaseManager.getDataSelect("SELECT * FROM PERIODICITEENQUETEUR");
            Cursor cursorAssociation = Main2Activity.databaseManager.getDataSelect("SELECT * FROM ASSOCIATION");
            Cursor cursorSpecialite = Main2Activity.databaseManager.getDataSelect("SELECT * FROM SPECIALITE");
            Cursor cursorGroupe = Main2Activity.databaseManager.getDataSelect("SELECT * FROM GROUPE");
            // A null cursor is treated like an empty table, so a failed query also triggers the
            // download.
            if (cursorMarche == null || cursorMarche.getCount() <=0) {
                taskMarche.execute();
            }
            if (cursorProduit == null || cursorProduit.getCount() <=0) {
                taskProduit.execute();
            }
            if (cursorProduitType == null || cursorProduitType.getCount() <=0) {
                taskProduitT.execute();
            }
            if (cursorUnite == null || cursorUnite.getCount() <=0) {
                taskUnite.execute();
            }
            if (cursorEtalonnage == null || cursorEtalonnage.getCount() <=0) {
                taskEtalonnage.execute();
            }
            if (cursorMarcheType == null || cursorMarcheType.getCount() <=0) {
                taskMarcheType.execute();
            }
            if (cursorPeriodicite == null || cursorPeriodicite.getCount() <=0) {
                taskPeriodicite.execute();
            }
            if (cursorPeriodiciteEnqueteur == null || cursorPeriodiciteEnqueteur.getCount() <=0) {
                taskPeinquetteur.execute();
            }
            if (cursorAssociation == null || cursorAssociation.getCount() <=0) {
                taskAssociation.execute();
            }
            if (cursorSpecialite == null || cursorSpecialite.getCount() <=0) {
                taskSpecialite.execute();
            }
            if (cursorGroupe == null || cursorGroupe.getCount() <=0) {
                taskGroupeoffline.execute();
            }
            // The cursors are needed only for their counts, so all of them are closed here,
            // including the UNITE cursor opened above.
            closeCursors(c, cursorMarche, cursorProduit, cursorProduitType, cursorUnite, cursorEtalonnage, cursorMarcheType,
                    cursorPeriodicite, cursorPeriodiciteEnqueteur, cursorAssociation, cursorSpecialite, cursorGroupe);
    }

    /**
     * Closes each non-null cursor.
     */
    private void closeCursors(Cursor... cursors)
    {
        for (Cursor cursor : cursors) {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Each branch either picks a fragment and a title, refuses with a toast based on
     * maConfig.GROUPE, or acts directly through a dialog, the sync or the share sheet. Only a
     * non-null fragment is shown and closes the drawer, and the single return reports every item
     * as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Reset so that a branch opening no screen, or refusing access, leaves the current content
        // in place; onBackPressed then sees no Home screen and goes back to Home.
        fragment = null;

        // Users whose GROUPE is "PFOC" get a refusal; all others get the collection form matching
        // their country code, and codes other than the four listed get simaFragment.
        if (id == R.id.coll_betail2) {

            if (maConfig.GROUPE.equalsIgnoreCase("PFOC")){

                Toast.makeText(this, R.string.autorisationnot, Toast.LENGTH_LONG).show();

            }else if (maConfig.GROUPE.equalsIgnoreCase("PFOC")){
                Toasty.error(this, getString(R.string.autorisationnot), Toast.LENGTH_LONG, true).show();
            }else {
                if (maConfig.NAT.equalsIgnoreCase("NE")) {
                    fragment = new simaNEFragment();
                    toolbar.setTitle(R.string.coll_donnee);
                } else if (maConfig.NAT.equalsIgnoreCase("SN")) {
                    fragment = new simaSNFragment();
                    toolbar.setTitle(R.string.coll_donnee);
                } else if(maConfig.NAT.equalsIgnoreCase("ML")) {
                    fragment = new simaMLFragment();
                    toolbar.setTitle(R.string.coll_donnee);
                }else if(maConfig.NAT.equalsIgnoreCase("MR")) {
                    fragment = new simaMRFragment();
                    toolbar.setTitle(R.string.coll_donnee);
                } else {
                    fragment = new simaFragment();
                    toolbar.setTitle(R.string.coll_donnee);
                }
            }

        }else if (id == R.id.colljr) {
            // The plain list items below need no permission check and only set a fragment and a
            // title.
            fragment = new CollecteJrFragment();
            toolbar.setTitle(R.string.coll_jour);
        }
        else if (id == R.id.collsem) {
            fragment = new CollecteSemFragment();
            toolbar.setTitle(R.string.coll_semaine);
        }
        else if (id == R.id.collformu) {
            fragment = new formulaireFragment();
            toolbar.setTitle(R.string.formulaire);
        }
        else if (id == R.id.collformujr) {
            fragment = new formulaireJrFragment();
            toolbar.setTitle(R.string.formulairejr);
        }
        else if (id == R.id.marchemap) {
            // The three map items share mapFragment; the MAP_AFF value written to maConfig is the
            // only thing that differs between them.
            fragment = new mapFragment();
            toolbar.setTitle(R.string.les_march_s);
            maConfig.MAP_AFF = "marche";
        }
        else if(id == R.id.dispositifmap){
            fragment = new mapFragment();
            toolbar.setTitle(R.string.le_dispositif);
            maConfig.MAP_AFF = "dispositif";
        }
        else if(id == R.id.newProduit){

            // "COLL" is the only group refused here; every other group may open the product form.
            if (maConfig.GROUPE.equalsIgnoreCase("COLL")){
                Toasty.error(this, getString(R.string.autorisationnot), Toast.LENGTH_LONG, true).show();
            }
            else {
                fragment = new ProduitFragment();
                toolbar.setTitle(R.string.saisi_prod);
            }
        }
        else if(id == R.id.newActeur){
            fragment = new addActorFragment();
            toolbar.setTitle(R.string.nouvel_acteur);
        }
        else if(id == R.id.newProduitT){

            // As with products, only the "COLL" group is refused the product-type form.
            if (maConfig.GROUPE.equalsIgnoreCase("COLL")){
                Toasty.error(this, getString(R.string.autorisationnot), Toast.LENGTH_LONG, true).show();
            }
            else {
                fragment = new ProduitTypeFragment();
                toolbar.setTitle(R.string.saisi_prod_type);
            }

        }
        else if(id == R.id.marchejrmap){
            fragment = new mapFragment();
            toolbar.setTitle(R.string.coll_jour);
            maConfig.MAP_AFF = "colljr";
        }
        else if(id == R.id.marchejrprixmap){
            fragment = new mapFragment();
            toolbar.setTitle(R.string.prix_jr);
            maConfig.MAP_AFF = "prixjr";
        }
        else if(id == R.id.sync){

            // Empties every reference table so that the restarted activity's onStart finds them
            // empty and queues all download tasks again.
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

            // The tables are created again if absent; onStart's unit loop reads UNITE by position,
            // relying on the order idUnite, nomUnite, paysUnite.
            Main2Activity.databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS MARCHETYPE(Id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " idmarchetype VARCHAR," + " nommarcheType VARCHAR)");
            Main2Activity.databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS PERIODICITE(Id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " idperiodicite VARCHAR," + " nomperiodicite VARCHAR)");
            Main2Activity.databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS PERIODICITEENQUETEUR(Id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " idperioenqueteur VARCHAR," + " nomperioenqueteur VARCHAR)");
            Main2Activity.databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS ASSOCIATION(Id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " idasso VARCHAR," + " nomasso VARCHAR)");
            Main2Activity.databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS SPECIALITE(Id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " idspecia VARCHAR," + " nomspecia VARCHAR)");
            Main2Activity.databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS GROUPE(Id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " idgroupe VARCHAR," + " nomgroupe VARCHAR)");
            Main2Activity.databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS MARCHE(Id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " idMarche VARCHAR," + " nommarche VARCHAR, paysMarche VARCHAR, lati VARCHAR, longi VARCHAR , listunit VARCHAR, listproduit VARCHAR, type VARCHAR)");
            Main2Activity.databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS UNITE(Id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " idUnite VARCHAR," + " nomUnite VARCHAR, paysUnite VARCHAR, typeUnite VARCHAR)");
            Main2Activity.databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS PRODUIT(Id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " idProduit VARCHAR," + " nomProduit VARCHAR, produitType VARCHAR)");
            Main2Activity.databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS PRODUITTYPE(Id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " idProduitType VARCHAR," + " nomProduitType VARCHAR)");
            Main2Activity.databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS ETALONNAGE(Id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " idperiode VARCHAR," + " idmarche VARCHAR, idproduit VARCHAR, idproduiths VARCHAR, unite VARCHAR, equivalencekg VARCHAR)");



            // Only these lists are cleared. The group lists and the daily list keep their
            // contents across the restart.
            maConfig.listItemsMarche.clear();
            maConfig.listItemsProduit.clear();
            maConfig.listItemsProduit1.clear();
            maConfig.listItemsUnite.clear();
            maConfig.listItemsUniteEtalon.clear();
            maConfig.listItemsUniteEtalonAuto.clear();
            // MODE2 lives in maConfig and survives the restart, so the new instance's onCreate
            // shows the completion toast and clears it.
            maConfig.MODE2 = true;
            Toasty.info(AcceuilActivity.this, getString(R.string.synchro_cours), Toast.LENGTH_LONG, true).show();

            // Restart the activity once the reference data has been cleared
            new Thread() {
                public void run() {
                    try {
                        // The restart happens 5000 ms after the tap, on this background thread,
                        // while the info toast is on screen.
                        sleep(5000);

                        // The new instance is started before this one finishes, so there is always
                        // a screen of this activity in front.
                        Intent intent = new Intent(getApplicationContext(), AcceuilActivity.class);
                        startActivity(intent);
                        AcceuilActivity.this.finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    super.run();
                }
            }.start();



        }
        else if(id == R.id.donneroffline){
            // Only the row count matters here; the cursor is closed before the fragment or dialog
            // is shown.
            Cursor c = null;


            // Same table choice as the upload thread in onCreate: codes other than the five listed
            // use COLLECTEA.
            if (maConfig.NAT.equalsIgnoreCase("BF")) {
                c = Main2Activity.databaseManager.getDataSelect("SELECT * FROM COLLECTEA");
            } else  if(maConfig.NAT.equalsIgnoreCase("ML")) {
                c = Main2Activity.databaseManager.getDataSelect("SELECT * FROM COLLECTEAML");
            } else  if(maConfig.NAT.equalsIgnoreCase("SN")) {
                c = Main2Activity.databaseManager.getDataSelect("SELECT * FROM COLLECTEASN");
            }
            else  if(maConfig.NAT.equalsIgnoreCase("NE")) {
                c = Main2Activity.databaseManager.getDataSelect("SELECT * FROM COLLECTEANE");
            }else  if(maConfig.NAT.equalsIgnoreCase("MR")) {
                c = Main2Activity.databaseManager.getDataSelect("SELECT * FROM COLLECTEAMR");
            }else {
                c = Main2Activity.databaseManager.getDataSelect("SELECT * FROM COLLECTEA");
            }


            int count = c.getCount();
            c.close();
            if (count > 0){
                fragment = new CollecteOfflineFragment();
                toolbar.setTitle(R.string.colloffline);
            }else {
                // With no stored rows only an information dialog appears and fragment stays null,
                // so the content does not change.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.info);
                builder.setMessage(getString(R.string.aucune_donnees));
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alertDialog1 = builder.show();
                alertDialog1.setIcon(R.drawable.ic_warning_black_24dp);
            }
        }
        else if(id == R.id.voiroffre){
            fragment = new voiroffreFragment();
            toolbar.setTitle(R.string.les_offres);
        }
        else if(id == R.id.tableauprix2){
            fragment = new TableauPrixVFragment();
            toolbar.setTitle(R.string.tab_prix);
        }
        else if(id == R.id.tableauprix){
            fragment = new TableauPrixFragment();
            toolbar.setTitle(R.string.tab_prix);
        }
        else if(id == R.id.simpays){
            fragment = new SimPaysFragment();
            toolbar.setTitle(R.string.sim_pays);
        }
        else if(id == R.id.listemarche){
            fragment = new ListemarcheFragment();
            toolbar.setTitle(R.string.liste_des_march_s);
        }
        else if(id == R.id.newAsso){
            fragment = new AssociationFragment();
            toolbar.setTitle(R.string.gestion_des_associations);
        }
        else if(id == R.id.acteur){
            fragment = new ActeurFilFragment();
            toolbar.setTitle(R.string.list_acteur);
        }
        else if(id == R.id.collecteur){
            fragment = new CollecteurFragment();
            toolbar.setTitle(R.string.list_enquetteur);
        }
        else if(id == R.id.pointfacal){
            fragment = new PointFocauxFragment();
            toolbar.setTitle(R.string.list_sup);
        }
        else if(id == R.id.disco)
         {
             // Logging out is confirmed first; confirming opens exitActivity and finishes this
             // one, cancelling does nothing.
             AlertDialog.Builder builder = new AlertDialog.Builder(this);
             builder.setTitle(R.string.quitter);
             builder.setMessage(R.string.alertdisco);

             builder.setPositiveButton(R.string.deconnecter, new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {

                     Intent intent = new Intent(getApplicationContext(), exitActivity.class);
                     startActivity(intent);
                     AcceuilActivity.this.finish();

                 }

             });
             builder.setNegativeButton(R.string.annuler, new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {

                 }
             });

             AlertDialog alertDialog = builder.show();
             alertDialog.setIcon(R.drawable.ic_warning_black_24dp);

         }
        else if (id == R.id.chpass){
            fragment = new ChangepassFragment();
            toolbar.setTitle(R.string.chg_pass);
        }
        else if (id == R.id.changegr){
            // Only the groups "EXP" and "SUT" may change groups; everyone else gets the refusal
            // toast.
            if (maConfig.GROUPE.equalsIgnoreCase("EXP") || maConfig.GROUPE.equalsIgnoreCase("SUT")){

                fragment = new ChangeGroupeFragment();
                toolbar.setTitle(R.string.changer_groupe);
            }else {
                Toasty.error(this, getString(R.string.autorisationnot), Toast.LENGTH_LONG, true).show();
            }

        }
        else if(id == R.id.newMarche){
            if (maConfig.GROUPE.equalsIgnoreCase("COLL")){
                Toasty.error(this, getString(R.string.autorisationnot), Toast.LENGTH_LONG, true).show();
            }
            else {
                fragment = new NouveauMarcheFragment();
                toolbar.setTitle(R.string.new_marche);
            }
        }
        else if(id == R.id.acteurcherche){
            fragment = new rechercheActeurFragment();
            toolbar.setTitle(R.string.rechercher_acteur);
        }
        else if(id == R.id.alluser){
            fragment = new AllUserFragment();
            toolbar.setTitle(R.string.liste_des_utilisateurs);
        }
        else if(id == R.id.valide){
            // "EXP", "SUT" and "ADM" may validate accounts; other groups are refused.
            if (maConfig.GROUPE.equalsIgnoreCase("EXP") || maConfig.GROUPE.equalsIgnoreCase("SUT") || maConfig.GROUPE.equalsIgnoreCase("ADM")){

                fragment = new ParametreFragment();
                toolbar.setTitle(R.string.valide_cpte);
            }else {
                Toasty.error(this, getString(R.string.autorisationnot), Toast.LENGTH_LONG, true).show();
            }
        }
        else if(id == R.id.newUnit){
            // Adding a unit is open to the same three groups as account validation.
            if (maConfig.GROUPE.equalsIgnoreCase("EXP") || maConfig.GROUPE.equalsIgnoreCase("SUT") || maConfig.GROUPE.equalsIgnoreCase("ADM")){

                fragment = new UniteFragment();
                toolbar.setTitle(R.string.new_unit);
            }else {
                Toasty.error(this, getString(R.string.autorisationnot), Toast.LENGTH_LONG, true).show();
            }
        }
        else if(id == R.id.retirer){

            // The same three groups plus "PFOC" may withdraw a market.
            if (maConfig.GROUPE.equalsIgnoreCase("EXP") || maConfig.GROUPE.equalsIgnoreCase("SUT") || maConfig.GROUPE.equalsIgnoreCase("ADM") || maConfig.GROUPE.equalsIgnoreCase("PFOC")){

                fragment = new retirerMarcheFragment();
                toolbar.setTitle(R.string.retirer_un_march);
            }else {
                Toasty.error(this, getString(R.string.autorisationnot), Toast.LENGTH_LONG, true).show();
            }

        }
        else if(id == R.id.etalon){

            // The calibration screen is open to every group.
            fragment = new etalonnageFragment();
            toolbar.setTitle(R.string.etalonnage);

        }
        else if(id == R.id.devalide){
            // Invalidation is limited to "EXP", "SUT" and "ADM", as validation is.
            if (maConfig.GROUPE.equalsIgnoreCase("EXP") || maConfig.GROUPE.equalsIgnoreCase("SUT") || maConfig.GROUPE.equalsIgnoreCase("ADM")){

                fragment = new Parametre2Fragment();
                toolbar.setTitle(R.string.devalider);
            }else {
                Toasty.error(this, getString(R.string.autorisationnot), Toast.LENGTH_LONG, true).show();
            }

        }
        else if(id == R.id.demandeprixprod){
            fragment = new DemandePrixProdFragment();
            toolbar.setTitle(R.string.prix_prod_agri);
        }
        else if(id == R.id.partage){
            // The share text is chosen by the device language: "fr" and "pt" have their own
            // wording, any other language gets English, and each ends with the store link for this
            // package.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "APP");
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                i.putExtra(Intent.EXTRA_TEXT, "J'ai utilisé cette application super géniale pour effectuer mes offres agro Sylvio pastoral. essayez-la, Télécharger ici —>  https://play.google.com/store/apps/details?id=" + getPackageName());
            }else if (Locale.getDefault().getLanguage().equalsIgnoreCase("pt")){
                i.putExtra(Intent.EXTRA_TEXT, "Eu usei esse ótimo aplicativo para realizar minhas ofertas pastorais de agro Sylvio. Experimente, Baixar aqui  —>  https://play.google.com/store/apps/details?id=" + getPackageName());
            } else {
                i.putExtra(Intent.EXTRA_TEXT, "I used this super great app to perform my agro Sylvio pastoral offers. try it, Download here  —>  https://play.google.com/store/apps/details?id=" + getPackageName());
            }
            // The chooser lets the user pick the target app each time; this activity finishes
            // right after it has been started.
            startActivity(Intent.createChooser(i, getString(R.string.partager_sim2g_mobile_commerce)));

            finish();
        }
        else if(id == R.id.apropos){
            fragment = new AproposFragment();
            toolbar.setTitle(R.string.a_propos);
        }

        // Items that opened no screen leave the drawer open and the content unchanged.
        if(fragment != null)
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,fragment ,fragment.getTag()).commit();
            drawer.closeDrawer(GravityCompat.START);
        }


        return true;
    }

    /**
     * Sets fragment to a HomeFragment, which is what onBackPressed checks for before offering the
     * quit dialog.
     */
    private void showHome()
    {
        fragment = new HomeFragment();

        if (fragment != null)
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,fragment, fragment.getTag()).commit();

            // The action bar is the toolbar installed in onCreate, so this sets the toolbar title.
            getSupportActionBar().setTitle(R.string.sim2g_coll_prod_agr);
        }
    }

        /**
         * Changes the language in three places: the JVM default locale, the base context's
         * resource configuration and the "My_Lang" entry of the "Settings" preferences. Text
         * already on screen keeps its language until the activity is recreated, which the language
         * dialog requests.
         */
        public void setAppLocal(String s) {
            Locale locale = new Locale(s);
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().
                    getDisplayMetrics());

            // apply writes asynchronously; loadlocal reads the same key back.
            SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
            editor.putString("My_Lang", s);
            editor.apply();

        }
            /**
             * Restores the saved language, falling back to the current default language when none
             * was saved, then refreshes the toolbar title from the reloaded strings. It uses
             * toolbar, so it only works after onCreate has set that field.
             */
            public void loadlocal() {
            SharedPreferences preferences = getSharedPreferences("Settings", MODE_PRIVATE);
            String language = preferences.getString("My_Lang", Locale.getDefault().getLanguage());
            setAppLocal(language);
                toolbar.setTitle(getResources().getString(R.string.app_name));
            }
            public void showchangeLanguageDialog() {
            // The positions of these three labels map to "fr", "en" and "pt" in the click handler,
            // so their order must stay in step with it.
            final String[] listItem = {getString(R.string.fran_ais), getString(R.string.anglais), getString(R.string.portugais)};
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(AcceuilActivity.this);
            mBuilder.setTitle(R.string.choix_langue);
            // -1 shows the list with no item preselected.
            mBuilder.setSingleChoiceItems(listItem, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        setAppLocal("fr");
                        recreate();
                    } else if (which == 1) {
                        setAppLocal("en");
                        recreate();
                    }
                    if(which == 2) {
                        setAppLocal("pt");
                        recreate();
                    }
                    // The dialog is dismissed after any choice; recreate has already been
                    // requested for the three known positions.
                    dialog.dismiss();
                }
            });
            AlertDialog mDialog = mBuilder.create();
            mDialog.show();
        }


    /**
     * Returns true only when an active network exists and is connected or connecting, and in
     * addition the mobile or the Wi-Fi network is connected or connecting. Any other transport on
     * its own, such as Ethernet, gives false.
     */
    public boolean isConnected(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.isConnectedOrConnecting()) {
                android.net.NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                android.net.NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if ((null != mobileNetwork && mobileNetwork.isConnectedOrConnecting()) || (null != wifi && wifi.isConnectedOrConnecting())) {
                    return true;
                }
                else
                    return false;
            }else
                return false;

        } else
            return false;
    }

    /**
     * Builds the no-connection dialog but does not show it; the caller must call show. Its OK
     * button finishes this activity.
     */
    public AlertDialog.Builder buildDialog(Context context){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.no_internet_connection);
        builder.setMessage(R.string.you_have_need_wifi);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                AcceuilActivity.this.finish();
            }
        });

        return builder;
    }

    /**
     * Called once by the engine after the constructor in onCreate. On success it picks French when
     * the device language is "fr" and English otherwise; the welcome is spoken only when that
     * voice is usable and MODE3 is set, and on any failure nothing happens.
     */
    @Override
    public void onInit(int status) {

        int result;
        if (status == TextToSpeech.SUCCESS) {
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")){

                result = tts.setLanguage(Locale.FRENCH);
            }else {

                result = tts.setLanguage(Locale.ENGLISH);
            }

            // Either result means the chosen voice cannot be used, so nothing is spoken and MODE3
            // stays set.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {


            } else {

                if (maConfig.MODE3) {
                    speakOut();
                    // Cleared after speaking so later creations of this activity, such as after a
                    // language change, stay silent.
                    maConfig.MODE3 = false;
                }
            }
        } else {


        }
    }
    /**
     * Speaks the welcome string followed by the user's name in lower case; QUEUE_FLUSH drops
     * anything still queued.
     */
    private void speakOut() {

        String text = getString(R.string.bienvenue)+" "+maConfig.NOMENQUE;
        tts.speak(text.toLowerCase(), TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * The engine is stopped and shut down so it releases its resources; the null test covers a
     * destroy before onCreate created it.
     */
    @Override
    public void onDestroy() {

        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();

    }

    /**
     * Posts the joined "BF"-layout buffers to URL_FOR_OFFLINE. On a "SUCCESS" status it deletes
     * each local row whose id the response lists and schedules the daily notification; any other
     * status, an unparsable body or a network error leaves every row in the table.
     */
    private void registerCollecteA(){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_OFFLINE, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try {
                    // The response must be a JSON array whose first object carries "ch1" and
                    // "ch2"; an empty array or a missing key raises JSONException, which skips
                    // both the deletion and the alarm.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    result = jsonObject.getString("ch1");

                    if(result.equalsIgnoreCase("SUCCESS")) {

                        // result is reset right away so it does not keep "SUCCESS" past this
                        // response.
                        result = "";
                        // ch2 lists the ids accepted by the server, each surrounded by ':'
                        String ch2 = jsonObject.getString("ch2");
                        Cursor c = Main2Activity.databaseManager.getDataSelect("SELECT * FROM COLLECTEA");
                        while (c.moveToNext()) {

                            // Ids are wrapped in colons before the search so one id cannot match
                            // inside another. With ch2 ":3:12:", row 12 matches ":12:", while row
                            // 1 does not, because ":1:" never occurs.
                            if (ch2.contains(String.valueOf(":"+c.getInt(0)+":"))) {
                                Main2Activity.databaseManager.deletecollecteA(c.getInt(0));
                            }
                        }
                        c.close();

                        // Today's date at 00:02:00 local time. Unless the upload happens between
                        // midnight and 00:02, that moment has passed, and AlarmManager then
                        // delivers the first broadcast at once before repeating every
                        // INTERVAL_DAY.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY,0);
                        calendar.set(Calendar.MINUTE,2);
                        calendar.set(Calendar.SECOND,0);

                        Intent intent = new Intent(getApplicationContext(), Notification_receiver.class);
                        // All five upload methods use request code 100 and the same receiver
                        // intent, so with FLAG_UPDATE_CURRENT they share one PendingIntent and
                        // each new setRepeating replaces the earlier alarm instead of adding
                        // another.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        manager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent);
                    }

                   } catch (JSONException e) {

                    e.printStackTrace();
                    if (result.equalsIgnoreCase("SUCCESS")){

                    }
                }
            }
        }, new Response.ErrorListener() {
            // Network and server errors change nothing: the rows stay stored and are sent again by
            // the next offline upload.
            @Override
            public void onErrorResponse(VolleyError error) {

                if (result.equalsIgnoreCase("SUCCESS")){

                }

            }
        }) {
            // Volley calls this when it builds the body, so it reads the buffers as they are at
            // send time.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                // Each value is a whole ':::'-joined buffer, so segment N of every parameter
                // describes the same stored row.
                params.put("id_produit", etProduit1);
                params.put("id_umls", etUnit);
                params.put("id_market", etMarche);
                params.put("id_releves", etReleve);
                params.put("variete", etVariete);
                params.put("prix", etPrixSac);
                params.put("poid1", etPoid1);
                params.put("poid2", etPoid2);
                params.put("poid3", etPoid3);
                params.put("contsac", etContsac);
                params.put("varprix", etVariation);
                params.put("prov", etProvenance);
                params.put("anim", animation);
                params.put("appro", appro);
                // These parameters carry one fixed value for the whole request rather than one per
                // row; photo is always sent empty.
                params.put("estimstock", "0");
                params.put("causvar", "???");
                params.put("coordx", longitude);
                params.put("coordy", latitude);
                params.put("oper_dc", maConfig.CODEENQUE);
                params.put("photo","");
                params.put("commentaire", etcommentaire);
                params.put("datecoll", date);
                params.put("collecte_id",idcoll);

                return params;
            }
        };
        // Timeout 2,000,000 ms, about 33 minutes, with 0 retries, so a slow upload is waited for
        // and a failed one is not resent by Volley.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                2000000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued under the tag "register", the same tag used by the other four upload methods.
        AppSingleton.getInstance(AcceuilActivity.this).addToRequestQueue(stringRequest, "register");
    }

    /**
     * Same exchange as registerCollecteA but with URL_FOR_OFFLINE_ML, table COLLECTEAML and
     * deletecollecteAml; the parameters differ because this table lacks unit, survey and comment
     * columns.
     */
    private void registerCollecteAML(){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_OFFLINE_ML, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    result = jsonObject.getString("ch1");

                    if(result.equalsIgnoreCase("SUCCESS")) {

                        result = "";
                        String ch2 = jsonObject.getString("ch2");
                        Cursor c = Main2Activity.databaseManager.getDataSelect("SELECT * FROM COLLECTEAML");
                        while (c.moveToNext()) {

                            if (ch2.contains(String.valueOf(":"+c.getInt(0)+":"))) {
                                Main2Activity.databaseManager.deletecollecteAml(c.getInt(0));
                            }
                        }
                        c.close();

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY,0);
                        calendar.set(Calendar.MINUTE,2);
                        calendar.set(Calendar.SECOND,0);

                        Intent intent = new Intent(getApplicationContext(), Notification_receiver.class);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        manager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent);
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    if (result.equalsIgnoreCase("SUCCESS")){

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (result.equalsIgnoreCase("SUCCESS")){

                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("id_produit", etProduit1);
                params.put("id_market", etMarche);
                params.put("variete", etVariete);
                params.put("prix", etPrixSac);
                params.put("poid1", etPoid1);
                params.put("poid2", etPoid2);
                params.put("poid3", etPoid3);
                params.put("contsac", etContsac);
                // Here the variation buffer goes out as estimstock, and the equivalent-weight
                // buffer is sent as poidsequiv.
                params.put("estimstock", etVariation);
                params.put("prov", etProvenance);
                params.put("anim", animation);
                params.put("appro", appro);
                params.put("poidsequiv",etPoidsEqui);
                // Unit, survey and price variation are single fixed values, "KG", "1" and "0",
                // applied to the request as a whole rather than per row.
                params.put("id_umls", "KG");
                params.put("id_releves", "1");
                params.put("varprix", "0");
                params.put("causvar", "???");
                params.put("coordx", longitude);
                params.put("coordy", latitude);
                params.put("oper_dc", maConfig.CODEENQUE);
                params.put("photo","");
                params.put("datecoll", date);
                params.put("collecte_id",idcoll);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                2000000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppSingleton.getInstance(AcceuilActivity.this).addToRequestQueue(stringRequest, "register");
    }

    /**
     * Same exchange against URL_FOR_OFFLINE_SN and COLLECTEASN, deleting confirmed rows with
     * deletecollecteAsn; this layout sends both the comment and the equivalent-weight buffers.
     */
    private void registerCollecteASN(){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_OFFLINE_SN, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    result = jsonObject.getString("ch1");

                    if(result.equalsIgnoreCase("SUCCESS")) {

                        result = "";
                        String ch2 = jsonObject.getString("ch2");
                        Cursor c = Main2Activity.databaseManager.getDataSelect("SELECT * FROM COLLECTEASN");
                        while (c.moveToNext()) {

                            if (ch2.contains(String.valueOf(":"+c.getInt(0)+":"))) {
                                Main2Activity.databaseManager.deletecollecteAsn(c.getInt(0));
                            }
                        }
                        c.close();

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY,0);
                        calendar.set(Calendar.MINUTE,2);
                        calendar.set(Calendar.SECOND,0);

                        Intent intent = new Intent(getApplicationContext(), Notification_receiver.class);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        manager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent);
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    if (result.equalsIgnoreCase("SUCCESS")){

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (result.equalsIgnoreCase("SUCCESS")){

                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("id_produit", etProduit1);
                params.put("id_umls", etUnit);
                params.put("id_market", etMarche);
                params.put("id_releves", etReleve);
                params.put("variete", etVariete);
                params.put("prix", etPrixSac);
                params.put("poid1", etPoid1);
                params.put("poid2", etPoid2);
                params.put("poid3", etPoid3);
                params.put("contsac", etContsac);
                // As in the "ML" upload, the variation buffer goes out as estimstock while varprix
                // is fixed to "0".
                params.put("estimstock", etVariation);
                params.put("prov", etProvenance);
                params.put("anim", animation);
                params.put("appro", appro);
                params.put("commentaire", etcommentaire);
                params.put("poidsequiv", etPoidsEqui);
                params.put("varprix", "0");
                params.put("causvar", "???");
                params.put("coordx", longitude);
                params.put("coordy", latitude);
                params.put("oper_dc", maConfig.CODEENQUE);
                params.put("photo","");
                params.put("datecoll", date);
                params.put("collecte_id",idcoll);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                2000000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppSingleton.getInstance(AcceuilActivity.this).addToRequestQueue(stringRequest, "register");
    }

    /**
     * Same exchange against URL_FOR_OFFLINE_NE and COLLECTEANE, deleting confirmed rows with
     * deletecollecteANE; the parameters match registerCollecteA except that no comment is sent.
     */
    private void registerCollecteANE(){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_OFFLINE_NE, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    result = jsonObject.getString("ch1");

                    if(result.equalsIgnoreCase("SUCCESS")) {

                        result = "";
                        String ch2 = jsonObject.getString("ch2");
                        Cursor c = Main2Activity.databaseManager.getDataSelect("SELECT * FROM COLLECTEANE");
                        while (c.moveToNext()) {

                            if (ch2.contains(String.valueOf(":"+c.getInt(0)+":"))) {
                                Main2Activity.databaseManager.deletecollecteANE(c.getInt(0));
                            }
                        }
                        c.close();

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY,0);
                        calendar.set(Calendar.MINUTE,2);
                        calendar.set(Calendar.SECOND,0);

                        Intent intent = new Intent(getApplicationContext(), Notification_receiver.class);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        manager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent);
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    if (result.equalsIgnoreCase("SUCCESS")){

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (result.equalsIgnoreCase("SUCCESS")){

                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("id_produit", etProduit1);
                params.put("id_umls", etUnit);
                params.put("id_market", etMarche);
                params.put("id_releves", etReleve);
                params.put("variete", etVariete);
                params.put("prix", etPrixSac);
                params.put("poid1", etPoid1);
                params.put("poid2", etPoid2);
                params.put("poid3", etPoid3);
                params.put("contsac", etContsac);
                params.put("varprix", etVariation);
                params.put("prov", etProvenance);
                params.put("anim", animation);
                params.put("appro", appro);
                params.put("estimstock", "0");
                params.put("causvar", "???");
                params.put("coordx", longitude);
                params.put("coordy", latitude);
                params.put("oper_dc", maConfig.CODEENQUE);
                params.put("photo","");
                params.put("datecoll", date);
                params.put("collecte_id",idcoll);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                2000000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppSingleton.getInstance(AcceuilActivity.this).addToRequestQueue(stringRequest, "register");
    }

    /**
     * Same exchange against URL_FOR_OFFLINE_MR and COLLECTEAMR, deleting confirmed rows with
     * deletecollecteAMR; the parameter set is the same as for the "NE" upload.
     */
    private void registerCollecteAMR(){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_OFFLINE_MR, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    result = jsonObject.getString("ch1");

                    if(result.equalsIgnoreCase("SUCCESS")) {

                        result = "";
                        String ch2 = jsonObject.getString("ch2");
                        Cursor c = Main2Activity.databaseManager.getDataSelect("SELECT * FROM COLLECTEAMR");
                        while (c.moveToNext()) {

                            if (ch2.contains(String.valueOf(":"+c.getInt(0)+":"))) {
                                Main2Activity.databaseManager.deletecollecteAMR(c.getInt(0));
                            }
                        }
                        c.close();

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY,0);
                        calendar.set(Calendar.MINUTE,2);
                        calendar.set(Calendar.SECOND,0);

                        Intent intent = new Intent(getApplicationContext(), Notification_receiver.class);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        manager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent);
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    if (result.equalsIgnoreCase("SUCCESS")){

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (result.equalsIgnoreCase("SUCCESS")){

                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("id_produit", etProduit1);
                params.put("id_umls", etUnit);
                params.put("id_market", etMarche);
                params.put("id_releves", etReleve);
                params.put("variete", etVariete);
                params.put("prix", etPrixSac);
                params.put("poid1", etPoid1);
                params.put("poid2", etPoid2);
                params.put("poid3", etPoid3);
                params.put("contsac", etContsac);
                params.put("varprix", etVariation);
                params.put("prov", etProvenance);
                params.put("anim", animation);
                params.put("appro", appro);
                params.put("estimstock", "0");
                params.put("causvar","???");
                params.put("coordx", longitude);
                params.put("coordy", latitude);
                params.put("oper_dc", maConfig.CODEENQUE);
                params.put("photo","");
                params.put("datecoll", date);
                params.put("collecte_id",idcoll);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                2000000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppSingleton.getInstance(AcceuilActivity.this).addToRequestQueue(stringRequest, "register");
    }

    /**
     * Posts a session event with the operator code, IMEI and phone model to URL_FOR_SESSION; in
     * this activity the only caller passes "deconnexion". The response is parsed but no branch
     * acts on it, and errors are ignored, so the caller never learns the outcome.
     */
    private void EnvoiSession(final String codeoper, final String imeil, final String modelPhone, final String type){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_SESSION, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try {

                    // An empty array and both status branches lead to no action; only a body that
                    // is not a JSON array is logged.
                    JSONArray jsonArray = new JSONArray(response);

                    if (jsonArray.length() == 0)
                    {

                    }
                    else
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String ch1 = jsonObject.getString("ch1");

                        if(ch1.equalsIgnoreCase("SUCESS"))
                        {


                        }
                        else {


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

                // The parameters are captured from the final arguments, so the values are fixed
                // when the request is built, not read later from maConfig.
                params.put("codeoper", codeoper);
                params.put("imei",imeil);
                params.put("modelPhone",modelPhone);
                params.put("type",type);

                return params;
            }
        };
        // Uses the shared MY_SOCKET_TIMEOUT_MS with no retry, so a single attempt is made.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                maConfig.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppSingleton.getInstance(AcceuilActivity.this).addToRequestQueue(stringRequest, "modifier");
    }

    /**
     * Downloads the day's collections from the URL given to execute and appends one map per JSON
     * object to maConfig.LISTITEMSMAPCOLLJR; onStart clears that list beforehand because this task
     * only adds.
     */
    @SuppressWarnings("deprecation")
    private class BackTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... path) {

            StringBuilder builder = new StringBuilder();
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(path[0]);

                // The request is a POST with no body; only a 2000 ms connect timeout is set, and
                // reading uses the default.
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
                urlConnection.setConnectTimeout(2000);
                urlConnection.connect();

                // getInputStream throws for an error status, and the catch below swallows that,
                // leaving the builder empty or partly filled.
                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                reader = new BufferedReader(new InputStreamReader(in));
                String line;

                while ((line = reader.readLine()) != null)
                {
                    builder.append(line);
                }
            }
            catch(Exception ex){ex.printStackTrace();}
            finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            // Any failure returns an empty or partial string; onPostExecute then fails to parse it
            // and only logs the error.
            return builder.toString();
        }

        @Override
        protected void onPostExecute(String jsonString) {

            try {

                // Runs on the main thread. Every key ch1 to ch25, val1 and val2 must be present:
                // the first object missing one raises JSONException, which ends the loop and keeps
                // the objects already added.
                JSONArray arr = new JSONArray(jsonString);

                for(int i=0; i<arr.length();i++)
                {
                   HashMap<String, String> map = new HashMap<>();
                   JSONObject obj = arr.getJSONObject(i);

                   String ch1 = obj.getString("ch1");
                   String ch2 = obj.getString("ch2");
                   String ch3 = obj.getString("ch3");
                   String ch4 = obj.getString("ch4");
                   String ch5 = obj.getString("ch5");
                   String ch6 = obj.getString("ch6");
                   String ch7 = obj.getString("ch7");
                   String ch8 = obj.getString("ch8");
                   String ch9 = obj.getString("ch9");
                   String ch10 = obj.getString("ch10");
                   String ch11 = obj.getString("ch11");
                   String ch12 = obj.getString("ch12");
                   String ch13 = obj.getString("ch13");
                   String ch14 = obj.getString("ch14");
                   String ch15 = obj.getString("ch15");
                   String ch16 = obj.getString("ch16");
                   String ch17 = obj.getString("ch17");
                   String ch18 = obj.getString("ch18");
                   String ch19 = obj.getString("ch19");
                   String ch20 = obj.getString("ch20");
                   String ch21 = obj.getString("ch21");
                   String ch22 = obj.getString("ch22");
                   String ch23 = obj.getString("ch23");
                   String ch24 = obj.getString("ch24");
                   String ch25 = obj.getString("ch25");
                   String val1 = obj.getString("val1");
                   String val2 = obj.getString("val2");

                   // The server's numbered keys are renamed to readable keys, not in key order:
                   // "marche" comes from ch7, "produit" from ch2 and "estima" from ch5.
                   map.put("code", ch1);
                   map.put("marche", ch7);
                   map.put("produit", ch2);
                   map.put("prix", ch3);
                   map.put("poid", ch4);
                   map.put("collecteur", ch6);
                   map.put("pays", ch8);
                   map.put("date", ch9);
                   map.put("estima", ch5);
                   map.put("CodeOper", ch10);
                   map.put("collecteID", ch11);
                    map.put("commidyID", ch12);
                    map.put("appro", ch13);
                    map.put("unit", ch14);
                    map.put("contenance", ch15);
                    map.put("prixsac", ch16);
                    map.put("prixConsommateur", ch17);
                    map.put("prixGros", ch18);
                    map.put("prixGrosvente", ch19);
                    map.put("prixProducteur", ch20);
                    map.put("prixRegroupement", ch21);
                    map.put("prixDemisgros", ch22);
                    map.put("prixGrosachat", ch23);
                    map.put("paysid", ch24);
                    map.put("valide", ch25);
                    map.put("latLnx", val1);
                    map.put("latLny", val2);

                   // The list is a static in maConfig, so the maps stay available to any screen
                   // after this task ends.
                   maConfig.LISTITEMSMAPCOLLJR.add(map);

                }
            }
            catch(JSONException e){
                Log.e("JSON Parser", "Erreur parsing data"+ e.toString());
            }

            if (maConfig.LISTITEMSMAPCOLLJR.isEmpty()){

            }else {

            }
        }
    }

    /**
     * Fetches groups from URL_GROUPE and inserts each (ch1, ch2) pair into the GROUPE table. The
     * reference tasks below share its request, status handling and end-of-task rule and differ
     * only in URL, filter and insert.
     */
    private class BackTaskGroupeoffline extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            InputStream isr = null;
            String result = "";

            // DefaultHttpClient sends a POST with an empty body; the response body is read only
            // when the status is 200.
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(maConfig.URL_GROUPE);
            try {
                HttpResponse response = httpClient.execute(httpPost);
                // The status goes into the shared maConfig.STATUT, which every reference task
                // overwrites, so it reflects the latest response of whichever task ran last.
                maConfig.STATUT = response.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {

                    HttpEntity entity = response.getEntity();
                    isr = entity.getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(isr, "UTF-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }

                    // Close Stream.
                    isr.close();

                } else if (maConfig.STATUT == 500 || maConfig.STATUT == 503) {

                } else {
                    int resp = maConfig.STATUT;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // With a non-200 status or an IOException the body stays empty, so this parse
                // throws and nothing is inserted.
                JSONArray arr = new JSONArray(result);
                if (arr.length() == 0) {

                } else if(maConfig.STATUT == 200){
                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject obj = arr.getJSONObject(i);

                        String ch1 = obj.getString("ch1");
                        String ch2 = obj.getString("ch2");

                        Main2Activity.databaseManager.insertGroupe(ch1, ch2);
                    }

                } else{

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The connection manager is shut down even when the request failed, since the
            // IOException was caught above.
            httpClient.getConnectionManager().shutdown();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Any status other than 500, 503 or 504 is replaced by 200 when the task ends; a 404,
            // for instance, reads as 200 afterwards, while those three server errors stay visible
            // in maConfig.STATUT.
            if (maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503) {

            } else {
                maConfig.STATUT = 200;

            }
        }
    }

    /**
     * Same pattern as BackTaskGroupeoffline, posting to URL_FOR_SPECIA and filling the SPECIALITE
     * table with (ch1, ch2) pairs.
     */
    private class BackTaskSpecialite extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            InputStream isr = null;
            String result = "";

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(maConfig.URL_FOR_SPECIA);
            try {
                HttpResponse response = httpClient.execute(httpPost);
                // As in every reference task, the body is read only for status 200; other statuses
                // leave result empty.
                maConfig.STATUT = response.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {

                    HttpEntity entity = response.getEntity();
                    isr = entity.getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(isr, "UTF-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }

                    // Close Stream.
                    isr.close();

                } else if (maConfig.STATUT == 500 || maConfig.STATUT == 503) {

                } else {
                    int resp = maConfig.STATUT;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // An empty array inserts nothing, and rows are inserted only while the shared
                // status still reads 200.
                JSONArray arr = new JSONArray(result);
                if (arr.length() == 0) {

                } else if(maConfig.STATUT == 200){
                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject obj = arr.getJSONObject(i);

                        String ch1 = obj.getString("ch1");
                        String ch2 = obj.getString("ch2");

                        Main2Activity.databaseManager.insertSpecia(ch1, ch2);
                    }

                } else{

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            httpClient.getConnectionManager().shutdown();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Same end-of-task rule: only 500, 503 and 504 are kept, anything else becomes 200.
            if (maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503) {

            } else {
                maConfig.STATUT = 200;

            }
        }
    }

    /**
     * Same pattern against URL_FOR_ASSO, storing each (ch1, ch2) pair in the ASSOCIATION table.
     */
    private class BackTaskAssociation extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            InputStream isr = null;
            String result = "";

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(maConfig.URL_FOR_ASSO);
            try {
                HttpResponse response = httpClient.execute(httpPost);
                // The status is written before the body is read, so a task running later sees this
                // value even if reading fails.
                maConfig.STATUT = response.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {

                    HttpEntity entity = response.getEntity();
                    isr = entity.getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(isr, "UTF-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }

                    // Close Stream.
                    isr.close();

                } else if (maConfig.STATUT == 500 || maConfig.STATUT == 503) {

                } else {
                    int resp = maConfig.STATUT;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // A body that is not a JSON array lands in the catch below and leaves the table
                // empty, so the next onStart starts this task again.
                JSONArray arr = new JSONArray(result);
                if (arr.length() == 0) {

                } else if(maConfig.STATUT == 200){
                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject obj = arr.getJSONObject(i);

                        String ch1 = obj.getString("ch1");
                        String ch2 = obj.getString("ch2");

                        Main2Activity.databaseManager.insertAsso(ch1, ch2);
                    }

                } else{

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            httpClient.getConnectionManager().shutdown();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // The status rule here matches the other reference tasks.
            if (maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503) {

            } else {
                maConfig.STATUT = 200;

            }
        }
    }

    /**
     * Same pattern against URL_FOR_PERIODICITYOF, storing (ch1, ch2) pairs through
     * insertPeriodiciteEnqueteur.
     */
    private class BackTaskPeriodiciteEnquetteur extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            InputStream isr = null;
            String result = "";

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(maConfig.URL_FOR_PERIODICITYOF);
            try {
                HttpResponse response = httpClient.execute(httpPost);
                // Status stored in maConfig.STATUT as for the other tasks.
                maConfig.STATUT = response.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {

                    HttpEntity entity = response.getEntity();
                    isr = entity.getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(isr, "UTF-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }

                    // Close Stream.
                    isr.close();

                } else if (maConfig.STATUT == 500 || maConfig.STATUT == 503) {

                } else {
                    int resp = maConfig.STATUT;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // Nothing is inserted for an empty array or a non-200 status; the table stays
                // empty and is requested again at the next start.
                JSONArray arr = new JSONArray(result);
                if (arr.length() == 0) {

                } else if(maConfig.STATUT == 200){
                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject obj = arr.getJSONObject(i);

                        String ch1 = obj.getString("ch1");
                        String ch2 = obj.getString("ch2");

                        // Rows are inserted one call at a time as the loop runs, so a
                        // JSONException part way keeps the rows already inserted.
                        Main2Activity.databaseManager.insertPeriodiciteEnqueteur(ch1, ch2);
                    }

                } else{

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            httpClient.getConnectionManager().shutdown();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Same end-of-task status rule as the other reference tasks.
            if (maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503) {

            } else {
                maConfig.STATUT = 200;

            }
        }
    }

    /**
     * Same pattern against URL_FOR_PERIODICITY, storing (ch1, ch2) pairs through
     * insertPeriodicite.
     */
    private class BackTaskPeriodicite extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            InputStream isr = null;
            String result = "";

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(maConfig.URL_FOR_PERIODICITY);
            try {
                HttpResponse response = httpClient.execute(httpPost);
                // Status stored in maConfig.STATUT; only 200 leads to reading the body.
                maConfig.STATUT = response.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {

                    HttpEntity entity = response.getEntity();
                    isr = entity.getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(isr, "UTF-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }

                    // Close Stream.
                    isr.close();

                } else if (maConfig.STATUT == 500 || maConfig.STATUT == 503) {

                } else {
                    int resp = maConfig.STATUT;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // An empty or unparsable body inserts nothing.
                JSONArray arr = new JSONArray(result);
                if (arr.length() == 0) {

                } else if(maConfig.STATUT == 200){
                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject obj = arr.getJSONObject(i);

                        String ch1 = obj.getString("ch1");
                        String ch2 = obj.getString("ch2");

                        Main2Activity.databaseManager.insertPeriodicite(ch1, ch2);
                    }

                } else{

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            httpClient.getConnectionManager().shutdown();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Same end-of-task status rule.
            if (maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503) {

            } else {
                maConfig.STATUT = 200;

            }
        }
    }

    /**
     * Same pattern against URL_FOR_MARCHETYPE, storing (ch1, ch2) pairs through insertMarcheType.
     */
    private class BackTaskMarcheType extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            InputStream isr = null;
            String result = "";

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(maConfig.URL_FOR_MARCHETYPE);
            try {
                HttpResponse response = httpClient.execute(httpPost);
                // Status stored in maConfig.STATUT; only 200 leads to reading the body.
                maConfig.STATUT = response.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {

                    HttpEntity entity = response.getEntity();
                    isr = entity.getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(isr, "UTF-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }

                    // Close Stream.
                    isr.close();

                } else if (maConfig.STATUT == 500 || maConfig.STATUT == 503) {

                } else {
                    int resp = maConfig.STATUT;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // An empty or unparsable body inserts nothing, so MARCHETYPE stays empty and is
                // requested again at the next start.
                JSONArray arr = new JSONArray(result);
                if (arr.length() == 0) {

                } else if(maConfig.STATUT == 200){
                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject obj = arr.getJSONObject(i);

                        String ch1 = obj.getString("ch1");
                        String ch2 = obj.getString("ch2");

                        Main2Activity.databaseManager.insertMarcheType(ch1, ch2);
                    }

                } else{

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            httpClient.getConnectionManager().shutdown();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Same end-of-task status rule.
            if (maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503) {

            } else {
                maConfig.STATUT = 200;

            }
        }
    }

    /**
     * Downloads calibrations from URL_ETALONNAGE and stores only those whose ch4 matches the
     * user's country code.
     */
    private class BackTaskEtalonnage extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            InputStream isr = null;
            String result = "";

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(maConfig.URL_ETALONNAGE);
            try {
                HttpResponse response = httpClient.execute(httpPost);
                // Status stored in maConfig.STATUT; only 200 leads to reading the body.
                maConfig.STATUT = response.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {

                    HttpEntity entity = response.getEntity();
                    isr = entity.getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(isr, "UTF-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }

                    // Close Stream.
                    isr.close();

                } else if (maConfig.STATUT == 500 || maConfig.STATUT == 503) {

                } else {
                    int resp = maConfig.STATUT;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                JSONArray arr = new JSONArray(result);
                if (arr.length() == 0) {

                } else if(maConfig.STATUT == 200){
                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject obj = arr.getJSONObject(i);

                        // ch4 is read for every object, so an object without it raises
                        // JSONException and ends the loop.
                        String ch4 = obj.getString("ch4");

                        // Keep only the calibrations of the user's country
                        if (ch4.equalsIgnoreCase(maConfig.NAT)) {

                            String ch1 = obj.getString("ch1");
                            String ch5 = obj.getString("ch5");
                            String ch6 = obj.getString("ch6");
                            String ch7 = obj.getString("ch7");
                            String ch2 = obj.getString("ch2");
                            String ch3 = obj.getString("ch3");

                            // insertEtalonnage receives ch1, ch5, ch6, ch7, ch2 and ch3 in that
                            // order, so the stored order differs from the key order.
                            Main2Activity.databaseManager.insertEtalonnage(ch1, ch5, ch6, ch7, ch2, ch3);
                        }
                    }

                } else{

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            httpClient.getConnectionManager().shutdown();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Same end-of-task status rule.
            if (maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503) {

            } else {
                maConfig.STATUT = 200;

            }
        }
    }

    /**
     * Fetches product types from URL_PRODUITPINNER. The stored name depends on the device language
     * at download time, and since onStart only fetches into an empty table, a later language
     * change keeps the old names until the next sync.
     */
    private class BackTaskProduitT extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            InputStream isr = null;
            String result = "";

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(maConfig.URL_PRODUITPINNER);
            try {
                HttpResponse response = httpClient.execute(httpPost);
                // Status stored in maConfig.STATUT; only 200 leads to reading the body.
                maConfig.STATUT = response.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {

                    HttpEntity entity = response.getEntity();
                    isr = entity.getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(isr, "UTF-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }

                    // Close Stream.
                    isr.close();

                } else if (maConfig.STATUT == 500 || maConfig.STATUT == 503) {

                } else {
                    int resp = maConfig.STATUT;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                JSONArray arr = new JSONArray(result);
                if (arr.length() == 0) {

                } else if(maConfig.STATUT == 200){
                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject obj = arr.getJSONObject(i);

                        String ch1 = obj.getString("ch1");


                        // French devices store ch2 next to the ch1 id; every other language stores
                        // ch3.
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")){

                            String ch2 = obj.getString("ch2");
                            Main2Activity.databaseManager.insertProduitType(ch1,ch2);
                        }else {

                            String ch3 = obj.getString("ch3");
                            Main2Activity.databaseManager.insertProduitType(ch1,ch3);
                        }
                    }

                } else{

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            httpClient.getConnectionManager().shutdown();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Same end-of-task status rule.
            if (maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503) {

            } else {
                maConfig.STATUT = 200;

            }
        }
    }

    /**
     * Fetches markets from URL_MARCHESPINNER and stores only the objects whose ch11 contains "A".
     */
    private class BackTaskMarche extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            InputStream isr = null;
            String result = "";

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(maConfig.URL_MARCHESPINNER);
            try {
                HttpResponse response = httpClient.execute(httpPost);
                // Status stored in maConfig.STATUT; only 200 leads to reading the body.
                maConfig.STATUT = response.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {

                    HttpEntity entity = response.getEntity();
                    isr = entity.getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(isr, "UTF-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }

                    // Close Stream.
                    isr.close();

                } else if (maConfig.STATUT == 500 || maConfig.STATUT == 503) {

                } else {
                    int resp = maConfig.STATUT;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                JSONArray arr = new JSONArray(result);
                if (arr.length() == 0) {

                } else if(maConfig.STATUT == 200){
                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject obj = arr.getJSONObject(i);

                        // ch11 is read before the filter, so every object must carry it; the other
                        // keys are read only for kept objects.
                        String ch11 = obj.getString("ch11");

                        if (ch11.contains("A")) {

                            String ch1 = obj.getString("ch1");
                            String ch2 = obj.getString("ch2");
                            String ch8 = obj.getString("ch8");
                            String ch9 = obj.getString("ch9");
                            String ch10 = obj.getString("ch10");
                            String ch15 = obj.getString("ch15");
                            String ch13 = obj.getString("ch13");
                            String ch4 = obj.getString("ch4");

                            // The insert receives ch1, ch2, ch8, ch9, ch10, ch15, ch13 and ch4, in
                            // that order.
                            Main2Activity.databaseManager.insertMarche(ch1, ch2, ch8, ch9, ch10, ch15, ch13, ch4);
                        }
                    }

                } else{

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            httpClient.getConnectionManager().shutdown();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Same end-of-task status rule.
            if (maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503) {

            } else {
                maConfig.STATUT = 200;

            }
        }
    }

    /**
     * Fetches products from URL_PRODUITPINNER1OFFLINE; as for product types, the name comes from
     * ch2 on French devices and ch4 otherwise, while ch3 is stored in both cases.
     */
    private class BackTaskProduit extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            InputStream isr = null;
            String result = "";

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(maConfig.URL_PRODUITPINNER1OFFLINE);
            try {
                HttpResponse response = httpClient.execute(httpPost);
                // Status stored in maConfig.STATUT; only 200 leads to reading the body.
                maConfig.STATUT = response.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {

                    HttpEntity entity = response.getEntity();
                    isr = entity.getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(isr, "UTF-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }

                    // Close Stream.
                    isr.close();

                } else if (maConfig.STATUT == 500 || maConfig.STATUT == 503) {

                } else {
                    int resp = maConfig.STATUT;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                JSONArray arr = new JSONArray(result);
                if (arr.length() == 0) {

                } else if(maConfig.STATUT == 200){
                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject obj = arr.getJSONObject(i);

                        // The language is read for each object, so all rows of one download follow
                        // the language in effect while the task runs.
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")){
                            Main2Activity.databaseManager.insertProduit(obj.getString("ch1"), obj.getString("ch2"), obj.getString("ch3"));
                        }else {
                            Main2Activity.databaseManager.insertProduit(obj.getString("ch1"), obj.getString("ch4"), obj.getString("ch3"));
                        }
                    }

                } else{

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            httpClient.getConnectionManager().shutdown();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Same end-of-task status rule.
            if (maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503) {

            } else {
                maConfig.STATUT = 200;

            }
        }
    }

    /**
     * Used by onStart only when the UNITE table is empty: builds the two unit lists in maConfig
     * straight from the URL_UNITESPINNER response with the same filter as onStart's table loop,
     * without writing the table.
     */
    private class BackTaskUnite2 extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            InputStream isr = null;
            String result = "";

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(maConfig.URL_UNITESPINNER);
            try {
                HttpResponse response = httpClient.execute(httpPost);
                // Status stored in maConfig.STATUT; only 200 leads to reading the body.
                maConfig.STATUT = response.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {

                    HttpEntity entity = response.getEntity();
                    isr = entity.getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(isr, "UTF-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }

                    // Close Stream.
                    isr.close();

                } else if (maConfig.STATUT == 500 || maConfig.STATUT == 503) {

                } else {
                    int resp = maConfig.STATUT;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                JSONArray arr = new JSONArray(result);
                // Both a non-empty array and a 200 status are needed to fill the lists; an array
                // that parses but fails either test leads to the connection-error toast.
                if (arr.length() != 0 && maConfig.STATUT == 200){
                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject obj = arr.getJSONObject(i);

                        // Keep the country's units other than kilo, litre and unit measures
                        if (obj.getString("ch4").contains(maConfig.NAT)
                                && !obj.getString("ch1").contains("KG")
                                && !obj.getString("ch1").contains("KIL")
                                && !obj.getString("ch1").contains("LIT")
                                && !obj.getString("ch1").contains("1")) {

                            // Added as a pair so the name list and the id list keep matching
                            // indexes.
                            maConfig.listItemsUniteEtalonAuto.add(obj.getString("ch2"));
                            maConfig.listItemsUniteEtalon.add(obj.getString("ch1"));
                        }
                    }

                } else{
                    // doInBackground runs off the main thread, so the toast is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AcceuilActivity.this, R.string.errorofconnection, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            httpClient.getConnectionManager().shutdown();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Same end-of-task status rule.
            if (maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503) {

            } else {
                maConfig.STATUT = 200;

            }
        }
    }

    /**
     * Refills the UNITE table from URL_UNITESPINNER when onStart finds it empty.
     */
    private class BackTaskUnite extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            InputStream isr = null;
            String result = "";

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(maConfig.URL_UNITESPINNER);
            try {
                HttpResponse response = httpClient.execute(httpPost);
                // Status stored in maConfig.STATUT; only 200 leads to reading the body.
                maConfig.STATUT = response.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {

                    HttpEntity entity = response.getEntity();
                    isr = entity.getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(isr, "UTF-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }

                    // Close Stream.
                    isr.close();

                } else if (maConfig.STATUT == 500 || maConfig.STATUT == 503) {

                } else {
                    int resp = maConfig.STATUT;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                JSONArray arr = new JSONArray(result);
                if (arr.length() == 0) {

                } else if(maConfig.STATUT == 200){

                    // The unit lists are emptied on a good response so that the next onStart,
                    // finding them empty, rebuilds them from the new table rows.
                    maConfig.listItemsUniteEtalonAuto.clear();
                    maConfig.listItemsUniteEtalon.clear();

                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject obj = arr.getJSONObject(i);

                        String ch1 = obj.getString("ch1");
                        String ch2 = obj.getString("ch2");
                        String ch4 = obj.getString("ch4");
                        String ch3 = obj.getString("ch3");

                        // insertUnite receives ch1, ch2, ch4 and ch3 in that order, so ch4 is
                        // passed before ch3.
                        Main2Activity.databaseManager.insertUnite(ch1, ch2, ch4, ch3);
                    }

                } else{

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            httpClient.getConnectionManager().shutdown();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Same end-of-task status rule.
            if (maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503) {

            } else {
                maConfig.STATUT = 200;

            }
        }
    }

    /**
     * Fetches groups from URL_GROUPE into maConfig.listItemsGoupe1, after the fixed entry onStart
     * puts first; each entry is ch1, a space, then ch2.
     */
    private class BackTaskGroupe1 extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            InputStream isr = null;
            String result = "";

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(maConfig.URL_GROUPE);
            try {
                HttpResponse response = httpClient.execute(httpPost);
                // Status stored in maConfig.STATUT; only 200 leads to reading the body.
                maConfig.STATUT = response.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {

                    HttpEntity entity = response.getEntity();
                    isr = entity.getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(isr, "UTF-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }

                    // Close Stream.
                    isr.close();

                } else if (maConfig.STATUT == 500 || maConfig.STATUT == 503) {

                } else {
                    int resp = maConfig.STATUT;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // An empty or unparsable body leaves only the fixed first entry in the list.
                JSONArray arr = new JSONArray(result);
                if (arr.length() == 0) {

                } else if(maConfig.STATUT == 200){
                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject obj = arr.getJSONObject(i);

                        String ch1 = obj.getString("ch1");

                        // get accepts any JSON value for ch2, and string concatenation turns it
                        // into text.
                        maConfig.listItemsGoupe1.add(ch1+" "+obj.get("ch2"));
                    }

                } else{

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            httpClient.getConnectionManager().shutdown();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Same end-of-task status rule.
            if (maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503) {

            } else {
                maConfig.STATUT = 200;

            }
        }
    }

    /**
     * Same request as BackTaskGroupe1 but fills maConfig.listItemsGoupe, with no fixed first
     * entry; onStart runs it only while that list is empty.
     */
    private class BackTaskGroupe extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            InputStream isr = null;
            String result = "";

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(maConfig.URL_GROUPE);
            try {
                HttpResponse response = httpClient.execute(httpPost);
                // Status stored in maConfig.STATUT; only 200 leads to reading the body.
                maConfig.STATUT = response.getStatusLine().getStatusCode();
                if (maConfig.STATUT == 200) {

                    HttpEntity entity = response.getEntity();
                    isr = entity.getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(isr, "UTF-8"));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }

                    // Close Stream.
                    isr.close();

                } else if (maConfig.STATUT == 500 || maConfig.STATUT == 503) {

                } else {
                    int resp = maConfig.STATUT;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // An empty or unparsable body leaves the list empty, so the next onStart starts
                // this task again.
                JSONArray arr = new JSONArray(result);
                if (arr.length() == 0) {

                } else if(maConfig.STATUT == 200){
                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject obj = arr.getJSONObject(i);

                        String ch1 = obj.getString("ch1");

                        // An object with ch1 "G1" and ch2 "North" gives the entry "G1 North".
                        maConfig.listItemsGoupe.add(ch1+" "+obj.get("ch2"));
                    }

                } else{

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            httpClient.getConnectionManager().shutdown();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Same end-of-task rule: only 500, 503 and 504 stay in maConfig.STATUT, and any other
            // status becomes 200.
            if (maConfig.STATUT == 500 || maConfig.STATUT == 504 || maConfig.STATUT == 503) {

            } else {
                maConfig.STATUT = 200;

            }
        }
    }
}
