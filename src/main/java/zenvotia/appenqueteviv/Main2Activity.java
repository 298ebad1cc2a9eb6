/*
 * Home screen of the app, built and reset each time it is created: it shows captions with counts
 * taken from the static maConfig, a four-image slider, three bundled videos, and a pie chart and a
 * bar chart drawn from arrays in maConfig. On creation it also clears the session fields in
 * maConfig and makes sure every local SQLite table exists through the static databaseManager. Each
 * onStart launches two background downloads that refill the map lists in maConfig. One
 * TextToSpeech engine, created in onCreate and given its language in onInit, reads either a fixed
 * description or text fetched from the IVR endpoint for the chosen language. Picking a language
 * writes it through LocaleManager, relaunches this screen in a cleared task and ends the process.
 */
package zenvotia.appenqueteviv;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.smarteist.autoimageslider.DefaultSliderView;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.SliderLayout;

import zenvotia.appenqueteviv.langueoutils.LocaleManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main2Activity extends BaseActivity implements TextToSpeech.OnInitListener {
    /**
     * Static, so other screens share the one database helper; it is replaced with a new helper
     * each time this activity is created.
     */
    public static DatabaseManager2G databaseManager;
    /**
     * Static handle to the live instance of this screen; onDestroy clears it only if it still
     * points to the instance being destroyed.
     */
    public static Activity fa;
    VideoView videoView, videoView2, videoView3;
    Button btnlogin, btnlangue;
    TextView textView1, textView2, textView3, textView4, textView5, textView6;
    ImageView imageView;
    Animation animation1;
    /**
     * Caption texts built from string resources plus the maConfig counts; setSliderViews reuses
     * them as slide descriptions.
     */
    String n1, n2, n3, n4;
    /**
     * lang is the language code posted by envoiDemande, and ivr is the text that speakOut2 reads
     * aloud.
     */
    String lang, ivr;
    SliderLayout sliderLayout;
    private BarChart barChart;
    private PieChart pieChart;
    TextToSpeech tts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        // Keeps the display from sleeping while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        fa = this;

        btnlangue = (Button) findViewById(R.id.btnlangue);
        btnlogin = (Button) findViewById(R.id.connexion);
        textView1 = (TextView) findViewById(R.id.text);
        textView2 = (TextView) findViewById(R.id.text11);
        textView3 = (TextView) findViewById(R.id.text1);
        textView4 = (TextView) findViewById(R.id.text2);
        textView5 = (TextView) findViewById(R.id.pas_inscrit);
        textView6 = (TextView) findViewById(R.id.inscrit_now);

        imageView = (ImageView) findViewById(R.id.rot);
        animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rot);

        btnlangue.setText(R.string.choix_langue);
        btnlangue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showchangeLanguageDialog();
            }
        });
        btnlogin.setText(R.string.text6main2);
        // Each caption is a localized label followed by a count in brackets, for example a count
        // of 12 gives "label (12)".
        n1 = getString(R.string.text1main2)+" ("+maConfig.NOBRE1+")";
        textView1.setText(n1);
        n2 = getString(R.string.text2main2)+" ("+maConfig.NOBRE2+")";
        textView2.setText(n2);
        n3 = getString(R.string.text3main2)+" ("+maConfig.NOBRE3+")";
        textView3.setText(n3);
        n4 = getString(R.string.text4main2)+" ("+maConfig.NOBRE4+")";
        textView4.setText(n4);
        textView5.setText(R.string.text5main2);
        textView6.setText(R.string.text7main2);

        sliderLayout = (SliderLayout) findViewById(R.id.imageSlider);
        sliderLayout.setIndicatorAnimation(IndicatorAnimations.FILL); //set indicator animation
        sliderLayout.setScrollTimeInSec(2); //set scroll delay in seconds

        // This activity is its own init listener, so the engine's language is only set later, when
        // onInit reports success.
        tts = new TextToSpeech(this,this);

        // Must come after n1 to n4 are built above, because the slides take their descriptions
        // from those fields.
        setSliderViews();

        videoView = (VideoView) findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        // Builds an android.resource URI from the package name and the raw resource id; playback
        // only starts when the view is tapped.
        String uriPath = "android.resource://" + getPackageName() + "/" + R.raw.video_b;
        Uri uri = Uri.parse(uriPath);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(uri);
        videoView.requestFocus();
        videoView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                videoView.start();
            }
        });

        videoView2 = (VideoView) findViewById(R.id.videoView2);
        MediaController mediaController2 = new MediaController(this);
        mediaController2.setAnchorView(videoView2);
        String uriPath2  = "android.resource://" + getPackageName() + "/" + R.raw.video_a;

        Uri uri2 = Uri.parse(uriPath2);
        videoView2.setMediaController(mediaController2);
        videoView2.setVideoURI(uri2);
        videoView2.requestFocus();
        videoView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                videoView2.start();
            }
        });


        videoView3 = (VideoView) findViewById(R.id.videoView3);
        MediaController mediaController3 = new MediaController(this);
        mediaController3.setAnchorView(videoView3);
        String uriPath3  = "android.resource://" + getPackageName() + "/" + R.raw.video_a;

        Uri uri3 = Uri.parse(uriPath3);
        videoView3.setMediaController(mediaController3);
        videoView3.setVideoURI(uri3);
        videoView3.requestFocus();
        videoView3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                videoView3.start();
            }
        });

        // Wipes the session values and cached lists held in maConfig every time this screen is
        // created, so data from an earlier login is not carried into the next one.
        maConfig.USERNAME = "";
        maConfig.USERPASS = "";
        maConfig.FONCTION = "";
        maConfig.NAT = "";
        maConfig.GROUPE = "";
        maConfig.CODEENQUE = "";
        maConfig.MARCHE = "";
        maConfig.NOMENQUE = "";
        maConfig.NUMERO = "";
        maConfig.NAISSANCE = "";
        maConfig.MARCHES = "";
        maConfig.COLLECTEURS = "";
        maConfig.PROFIL = "";
        maConfig.listItemsMarche.clear();
        maConfig.listItemsProduit.clear();
        maConfig.listItemsAnimal.clear();
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        // Opens or creates the local file sim2gDB.sqlite, passing 38 as the schema version.
        databaseManager = new DatabaseManager2G(this, "sim2gDB.sqlite", null,38);

        // Every statement uses IF NOT EXISTS, so running them on each onCreate leaves existing
        // tables and their rows untouched.
        databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS OPERATEUR(Id INTEGER PRIMARY KEY AUTOINCREMENT, login VARCHAR, password VARCHAR, code VARCHAR, fonction VARCHAR, nom VARCHAR, groupe VARCHAR, nationnalite VARCHAR, numero VARCHAR, naissance VARCHAR, " +
                "marche VARCHAR, collecteur VARCHAR, nbre VARCHAR, colmarche VARCHAR)");
        databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS MARCHE(Id INTEGER PRIMARY KEY AUTOINCREMENT, idMarche VARCHAR, nommarche VARCHAR, paysMarche VARCHAR, lati VARCHAR, " +
                "longi VARCHAR , listunit VARCHAR, listproduit VARCHAR, type VARCHAR)");
        databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS UNITE(Id INTEGER PRIMARY KEY AUTOINCREMENT, idUnite VARCHAR, nomUnite VARCHAR, paysUnite VARCHAR, typeUnite VARCHAR)");
        databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS PRODUIT(Id INTEGER PRIMARY KEY AUTOINCREMENT, idProduit VARCHAR, nomProduit VARCHAR, produitType VARCHAR)");
        databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS PRODUITTYPE(Id INTEGER PRIMARY KEY AUTOINCREMENT, idProduitType VARCHAR, nomProduitType VARCHAR)");
        databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS COLLECTEA(Id INTEGER PRIMARY KEY AUTOINCREMENT, id_produit VARCHAR, id_umls VARCHAR, id_market VARCHAR, id_releves VARCHAR, " +
                "variete VARCHAR, prix VARCHAR, poid1 VARCHAR, poid2 VARCHAR, poid3 VARCHAR,contsac VARCHAR, varprix VARCHAR, prov VARCHAR, anim VARCHAR, " +
                "appro VARCHAR, coordx VARCHAR, coordy VARCHAR, commentaire VARCHAR, date VARCHAR)");
        databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS COLLECTEANE(Id INTEGER PRIMARY KEY AUTOINCREMENT, id_produit VARCHAR, id_umls VARCHAR, id_market VARCHAR, id_releves VARCHAR, " +
                "variete VARCHAR, prix VARCHAR, poid1 VARCHAR, poid2 VARCHAR, poid3 VARCHAR,contsac VARCHAR, varprix VARCHAR, prov VARCHAR, anim VARCHAR, " +
                "appro VARCHAR, coordx VARCHAR, coordy VARCHAR, date VARCHAR)");
        databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS COLLECTEAMR(Id INTEGER PRIMARY KEY AUTOINCREMENT, id_produit VARCHAR, id_umls VARCHAR, id_market VARCHAR, id_releves VARCHAR, " +
                "variete VARCHAR, prix VARCHAR, poid1 VARCHAR, poid2 VARCHAR, poid3 VARCHAR,contsac VARCHAR, varprix VARCHAR, prov VARCHAR, anim VARCHAR, " +
                "appro VARCHAR, coordx VARCHAR, coordy VARCHAR, date VARCHAR)");
        databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS COLLECTEASN(Id INTEGER PRIMARY KEY AUTOINCREMENT, id_produit VARCHAR, id_umls VARCHAR, id_market VARCHAR, id_releves VARCHAR, " +
                "variete VARCHAR, prix VARCHAR, poid1 VARCHAR, poid2 VARCHAR, poid3 VARCHAR, contsac VARCHAR, estimstock VARCHAR, prov VARCHAR, anim VARCHAR, " +
                "appro VARCHAR, commentaire VARCHAR, poidsEquivalent VARCHAR, coordx VARCHAR, coordy VARCHAR, date VARCHAR)");
        databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS COLLECTEAML(Id INTEGER PRIMARY KEY AUTOINCREMENT, id_produit VARCHAR, id_market VARCHAR, " +
                "variete VARCHAR, prix VARCHAR, poid1 VARCHAR, poid2 VARCHAR, poid3 VARCHAR, contsac VARCHAR, estimstock VARCHAR, prov VARCHAR, anim VARCHAR, " +
                "appro VARCHAR, poidsEquivalent VARCHAR, coordx VARCHAR, coordy VARCHAR, date VARCHAR)");

        databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS ETALONNAGE(Id INTEGER PRIMARY KEY AUTOINCREMENT, idperiode VARCHAR, idmarche VARCHAR, " +
                "idproduit VARCHAR, idproduiths VARCHAR, unite VARCHAR, equivalencekg VARCHAR)");

        databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS MARCHETYPE(Id INTEGER PRIMARY KEY AUTOINCREMENT, idmarchetype VARCHAR, nommarcheType VARCHAR)");
        databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS PERIODICITE(Id INTEGER PRIMARY KEY AUTOINCREMENT, idperiodicite VARCHAR, nomperiodicite VARCHAR)");
        databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS PERIODICITEENQUETEUR(Id INTEGER PRIMARY KEY AUTOINCREMENT, idperioenqueteur VARCHAR, nomperioenqueteur VARCHAR)");
        databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS ASSOCIATION(Id INTEGER PRIMARY KEY AUTOINCREMENT, idasso VARCHAR, nomasso VARCHAR)");
        databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS SPECIALITE(Id INTEGER PRIMARY KEY AUTOINCREMENT, idspecia VARCHAR, nomspecia VARCHAR)");

        databaseManager.queryCreationTable("CREATE TABLE IF NOT EXISTS GROUPE(Id INTEGER PRIMARY KEY AUTOINCREMENT, idgroupe VARCHAR, nomgroupe VARCHAR)");

        barChart = (BarChart) findViewById(R.id.barChart);
        pieChart = (PieChart) findViewById(R.id.pieChart);

        // The charts show whatever the static arrays in maConfig hold at this moment; each value
        // is paired with the label at the same index.
        drawpieChart(maConfig.yValuespie, maConfig.xValuespie);
        drawBarChart(maConfig.yValues, maConfig.xValues);


    }

    public void inscrip(View view) {
        Intent intent = new Intent(Main2Activity.this, login.class);
        startActivity(intent);
        finish();
    }

    public void connecter(View view) {
        Intent intent = new Intent(Main2Activity.this, RegisterActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh task is needed each time because an AsyncTask instance can run only once. Both
        // tasks use the same download code and parse the reply into different lists, and they run
        // on every onStart, so the lists are refreshed whenever the screen becomes visible again.
        new BackTaskMap().execute(maConfig.URL_FOR_MAPD);
        new BackTaskMapMarche().execute(maConfig.URL_FOR_MAP);
    }


    /**
     * Sets the JVM default locale, pushes it into the base context's resources, and saves the code
     * under My_Lang in the Settings preferences. apply() writes the value in the background.
     */
    public void setAppLocal(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putString("My_Lang", lang);
        editor.apply();
    }

    /**
     * Reads the saved language, or the current default locale's language if none is saved, and
     * applies it through setAppLocal.
     */
    public void loadlocal() {
        SharedPreferences pref = getSharedPreferences("Settings", MODE_PRIVATE);
        String language = pref.getString("My_Lang", Locale.getDefault().getLanguage());
        setAppLocal(language);
    }

    /**
     * The order of the list fixes the codes used below: position 0 gives fr, 1 en, 2 pt and 3 ar.
     */
    public void showchangeLanguageDialog() {
        //array of languages to display in alert dialog
        final String[] listitem = {getString(R.string.fran_ais),
                getString(R.string.anglais),
                getString(R.string.portugais),
                getString(R.string.arabe)};
        AlertDialog.Builder mbuilder = new AlertDialog.Builder(Main2Activity.this);
        mbuilder.setTitle(R.string.choix_langue);
        mbuilder.setSingleChoiceItems(listitem, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // Any of the four choices relaunches the app through setNewLocale, so the dismiss
                // below only matters if the process is still alive.
                if (i == 0) {
                    setNewLocale("fr", true);

                } else if (i == 1) {
                    setNewLocale("en", true);

                }
                if (i == 2) {
                    setNewLocale("pt", true);
                }
                if (i == 3) {
                    setNewLocale("ar", true);
                }
                dialog.dismiss();
            }
        });

        AlertDialog mdialog = mbuilder.create();
        mdialog.show();
    }

    /**
     * Hands the language to LocaleManager, then starts a new instance of this screen. The new
     * activity flags clear every other activity in the task. The return value is always true.
     */
    private boolean setNewLocale(String language, boolean restartProcess) {
        LocaleManager.setNewLocale(this, language);
        Intent i = new Intent(this, Main2Activity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        // With restartProcess true, which is what every caller passes, the process is ended right
        // after the launch, so the new screen starts in a fresh process.
        if (restartProcess) {
            System.exit(0);
        }
        return true;
    }

    public void changeLangue(View view) {
        setNewLocale("en", true);
    }

    public void changeLangueFr(View view) {
        setNewLocale("fr", true);
    }

    public void changeLanguePt(View view) {
        setNewLocale("pt", true);
    }

    public void changeLangueAr(View view) {
        setNewLocale("ar", true);
    }

    public void decrireApp(View view) {
        speakOut();
    }

    public void demandePrix(View view) {
        Intent intent = new Intent(Main2Activity.this, DemandeprixActivity.class);
        startActivity(intent);
    }


    public void mapOpen(View view) {
        Intent intent = new Intent(Main2Activity.this, MapsActivity2.class);
        startActivity(intent);
    }

    /**
     * Plays the rotation animation and rebuilds the four captions, so any change to the maConfig
     * counts since onCreate is shown.
     */
    public void decrireApp2(View view) {

        imageView.startAnimation(animation1);
        n1 = getString(R.string.text1main2)+" ("+maConfig.NOBRE1+")";
        textView1.setText(n1);
        n2 = getString(R.string.text2main2)+" ("+maConfig.NOBRE2+")";
        textView2.setText(n2);
        n3 = getString(R.string.text3main2)+" ("+maConfig.NOBRE3+")";
        textView3.setText(n3);
        n4 = getString(R.string.text4main2)+" ("+maConfig.NOBRE4+")";
        textView4.setText(n4);
        textView5.setText(R.string.text5main2);
        textView6.setText(R.string.text7main2);
    }


    /**
     * Adds exactly four slides, numbered 0 to 3, each pairing a drawable with the matching caption
     * n1 to n4, cropped to fill the view.
     */
    private void setSliderViews() {

        for (int i = 0; i <= 3; i++) {

            DefaultSliderView sliderView = new DefaultSliderView(this);
            switch (i) {
                case 0:
                    sliderView.setImageDrawable(R.drawable.offre_imgjpg);
                    sliderView.setDescription(n1);
                    break;
                case 1:
                    sliderView.setImageDrawable(R.drawable.imamais);
                    sliderView.setDescription(n2);
                    break;
                case 2:
                    sliderView.setImageDrawable(R.drawable.vivrierlogo);
                    sliderView.setDescription(n3);
                    break;
                case 3:
                    sliderView.setImageDrawable(R.drawable.vivrier_img);
                    sliderView.setDescription(n4);
                    break;
            }

            sliderView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            sliderView.setDescriptionTextSize(13);
            sliderLayout.addSliderView(sliderView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Sets the voice to French only when the default locale's language is fr; every other
     * language, including pt and ar, falls back to English. If init fails, no language is set.
     */
    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {

            if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr"))
                tts.setLanguage(Locale.FRENCH);
            else
                tts.setLanguage(Locale.ENGLISH);
        }
    }

    /**
     * Reads the description string in lower case. QUEUE_FLUSH cuts off any speech already in
     * progress.
     */
    private void speakOut() {
        String text = getString(R.string.aproposdev);
        tts.speak(text.toLowerCase(), TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Clears fa only when it is still this instance, because a relaunch from setNewLocale may
     * already have stored the newer instance. The speech engine is stopped and released before the
     * activity goes away.
     */
    @Override
    public void onDestroy() { // Don't forget to shutdown!
        if (fa == this) {
            fa = null;
        }
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Shows the slices as percentages of their total, for example values 1 and 3 show as 25% and
     * 75%, with a small hole of radius 7 drawn in the accent colour.
     */
    private void drawpieChart(float[] yValues, String[] xValues) {


        pieChart.setDrawHoleEnabled(true);
        pieChart.setUsePercentValues(true);
        pieChart.setHoleColor(ContextCompat.getColor(this, R.color.colorAccent));
        pieChart.setHoleRadius(7f);
        pieChart.setTransparentCircleRadius(40);
        pieChart.setRotationAngle(0);
        pieChart.setDescription("Taux sur 2 mois");


        ArrayList<Entry> yVals = new ArrayList<>();

        // Each Entry keeps value i with x index i, which ties it to the label at the same position
        // in xValues.
        for (int i = 0; i < yValues.length; i++) {
            yVals.add(new Entry(yValues[i], i));
        }

        ArrayList<String> xVals = new ArrayList<>();

        for (int i = 0; i < xValues.length; i++) {
            xVals.add(xValues[i]);
        }

        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setColors(ColorTemplate.COLORFUL_COLORS);

        PieData data = new PieData(xVals, dataSet);
        data.setValueTextSize(10f);
        data.setValueTextColor(ContextCompat.getColor(this, R.color.Black));

        pieChart.setData(data);
        pieChart.invalidate();
    }

    /**
     * Builds one bar data set in which bar i has height yValues[i] and label xValues[i]; values
     * are drawn above the bars in black at size 10.
     */
    private void drawBarChart(float[] yValues, String[] xValues) {

        barChart.setDescription("");
        barChart.setDrawBarShadow(true);
        barChart.setDrawValueAboveBar(true);
        barChart.setDrawHighlightArrow(true);
        barChart.setDescriptionTextSize(3);


        ArrayList<BarEntry> yVals = new ArrayList<>();

        for (int i = 0; i < yValues.length; i++) {
            yVals.add(new BarEntry(yValues[i], i));
        }

        ArrayList<String> xValss = new ArrayList<>();

        for (int i = 0; i < xValues.length; i++) {
            xValss.add(xValues[i]);
        }

        BarDataSet dataSet = new BarDataSet(yVals, "Evolution prix mil");
        dataSet.setColors(ColorTemplate.COLORFUL_COLORS);
        dataSet.setValueTextSize(3);

        BarData data = new BarData(xValss, dataSet);
        data.setValueTextSize(10f);
        data.setValueTextColor(ContextCompat.getColor(this, R.color.Black));

        barChart.setData(data);
        barChart.invalidate();

    }

    /**
     * Each radio handler stores its language code in lang and then sends the IVR request;
     * getParams reads lang when the request is built, so the last choice is the one sent.
     */
    public void radiofr(View view) {
        lang = "fr";
        envoiDemande();
    }

    public void radioen(View view) {
        lang = "en";
        envoiDemande();
    }

    public void radiodi(View view) {
        lang = "di";
        envoiDemande();
    }

    public void radiowo(View view) {
        lang = "wo";
        envoiDemande();
    }

    public void radiomo(View view) {
        lang = "mo";
        envoiDemande();
    }


    /**
     * Posts the chosen language to URL_FOR_IVR and speaks the result. An empty array, a first ch1
     * equal to erreur (in any case), or a network error all speak the localized error message; any
     * other ch1 is spoken as it is.
     */
    private void envoiDemande() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, maConfig.URL_FOR_IVR,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONArray json = new JSONArray(s);

                            // Only the first object of the array is read; any further objects are
                            // ignored.
                            if (json.length() == 0) {
                                ivr = getString(R.string.uneerreursurvenue);
                                speakOut2();
                            } else {
                                try {
                                    String fch = json.getJSONObject(0).getString("ch1");

                                    if (fch.equalsIgnoreCase("erreur")) {
                                        ivr = getString(R.string.uneerreursurvenue);
                                        speakOut2();
                                    } else {
                                        // A text longer than 4000 characters is cut to its first
                                        // 3999 characters, for example a 4500-character reply is
                                        // spoken as 3999 characters.
                                        if (fch.length() > 4000) {
                                            fch = fch.substring(0, 3999);
                                        }
                                        ivr = fch;
                                        speakOut2();
                                    }
                                } catch (JSONException e) {

                                    // A first object without ch1 only prints a stack trace, so
                                    // nothing is spoken.
                                    e.printStackTrace();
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
                        // Covers timeouts and HTTP errors from Volley. The message is read through
                        // the same speakOut2 path as a normal reply.
                        ivr = getString(R.string.uneerreursurvenue);
                        speakOut2();
                    }
                }) {
            // Volley calls this when it builds the POST body, so the only form field is lang.
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();
                //Adding parameters
                params.put("lang", lang);
                //returning parameters
                return params;
            }
        };
        // The timeout comes from maConfig and the retry count is 0, so a request that times out is
        // not sent again. The request is queued on the shared singleton queue under the tag
        // register.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(maConfig.MY_SOCKET_TIMEOUT_MS2, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding request to the queue
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, "register");
    }

    public void pregec(View view) {

    }

    public void prevision(View view) {

    }

    /**
     * Reads the current ivr in lower case and interrupts any speech already playing.
     */
    private void speakOut2() {
        String text = ivr;
        tts.speak(text.toLowerCase(), TextToSpeech.QUEUE_FLUSH, null);
    }

    // Contenue de la tache en Background
    private class BackTaskMap extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Downloads the URL in params[0] with a POST and a 1000 ms connect timeout. Any exception
         * is only printed, and the method returns whatever was read so far, which may be an empty
         * string.
         */
        @Override
        protected String doInBackground(String... params) {
            StringBuilder responseBuilder = new StringBuilder();
            HttpURLConnection httpURLConnection = null;
            BufferedReader bufferedReader = null;

            try {
                URL url = new URL(params[0]);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoInput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Accept-Charset", "UTF-8");
                httpURLConnection.setConnectTimeout(1000);
                httpURLConnection.connect();

                InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // readLine drops the line breaks, so a reply split over several lines is joined
                // into one string.
                while ((line = bufferedReader.readLine()) != null) {
                    responseBuilder.append(line);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The reader and the connection are each closed only if they were opened, whether
                // or not the download failed.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return responseBuilder.toString();
        }

        /**
         * Turns each array element into a map of libelle, nomOper, latLnx, latLny, tel and email,
         * read from ch1, ch2, val1, val2, ch3 and ch4.
         */
        @Override
        protected void onPostExecute(String s) {

            try {
                // Initialisation de l'objet JSON
                JSONArray jsonArray = new JSONArray(s);
                // The clear runs only after the reply has parsed as an array, so an empty or
                // invalid reply keeps the previous list. A missing key in the middle of the array
                // leaves the list partly filled up to that element.
                maConfig.LISTITEMSMAPD.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String libelle = jsonObject.getString("ch1");
                    String nomOper = jsonObject.getString("ch2");
                    String latLnx = jsonObject.getString("val1");
                    String latLny = jsonObject.getString("val2");
                    String tel = jsonObject.getString("ch3");
                    String email = jsonObject.getString("ch4");

                    HashMap<String, String> eve = new HashMap<>();
                    eve.put("libelle", libelle);
                    eve.put("nomOper", nomOper);
                    eve.put("latLnx", latLnx);
                    eve.put("latLny", latLny);
                    eve.put("tel", tel);
                    eve.put("email", email);


                    maConfig.LISTITEMSMAPD.add(eve);


                }

            } catch (JSONException e) {
                Log.e("JSON Parser", "Erreur parsing data" + e.toString());
            }
        }
    }

    // Fills LISTITEMSMAP (markets map) from mapServlet; the download is the one of BackTaskMap.
    private class BackTaskMapMarche extends BackTaskMap {

        @Override
        protected void onPostExecute(String s) {

            try {
                JSONArray jsonArray = new JSONArray(s);
                // Same order as in BackTaskMap: the old list is cleared only once the reply
                // parses. Each entry also carries a type field taken from ch5.
                maConfig.LISTITEMSMAP.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    HashMap<String, String> eve = new HashMap<>();
                    eve.put("libelle", jsonObject.getString("ch1"));
                    eve.put("nomOper", jsonObject.getString("ch2"));
                    eve.put("tel", jsonObject.getString("ch3"));
                    eve.put("email", jsonObject.getString("ch4"));
                    eve.put("type", jsonObject.getString("ch5"));
                    eve.put("latLnx", jsonObject.getString("val1"));
                    eve.put("latLny", jsonObject.getString("val2"));

                    maConfig.LISTITEMSMAP.add(eve);
                }

            } catch (JSONException e) {
                Log.e("JSON Parser", "Erreur parsing data" + e.toString());
            }
        }
    }


}
