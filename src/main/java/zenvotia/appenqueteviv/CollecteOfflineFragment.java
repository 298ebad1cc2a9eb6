/*
 * Lists the survey collections stored on the device and lets the user view, upload or delete each
 * one. onStart picks one SQLite table by the country code maConfig.NAT, turns its market, product
 * and unit ids into names through Main2Activity.databaseManager, and fills listItems with one
 * HashMap per row for a SimpleAdapter. A row click stores its index in pos and opens a dialog. The
 * dialog's send button copies that row into the et* fields and calls the country's
 * registerCollecte* method, whose Volley POST reads those fields in getParams. If the reply's ch1
 * is SUCCESS, the local row named by idcoll is deleted; on any outcome the user goes to
 * AcceuilActivity and the host activity finishes.
 */
package zenvotia.appenqueteviv;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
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
 * The fragment relies on the standard lifecycle order: onCreateView sets context and listView
 * before onStart, which needs both to build the adapter.
 */
public class CollecteOfflineFragment extends Fragment
{
    /**
     * Filled in onCreateView and given a new adapter on each onStart, so the list reflects the
     * table as it stands when the fragment becomes visible.
     */
    ListView listView;
    /**
     * Shared by every registerCollecte* method and shown or hidden through showDialog and
     * hideDialog.
     */
    ProgressDialog progressDialog;
    /**
     * One map per stored collection row. Display keys (market, produit, unite) hold resolved
     * names, id_* keys hold raw ids, and idcollecte holds the local primary key as text.
     */
    ArrayList<HashMap<String, String>> listItems = new ArrayList<>();
    ListAdapter adapter;
    /**
     * Index into listItems of the last clicked row. The dialog buttons read it when they are
     * pressed, not when the dialog opens.
     */
    int pos=0;
    /**
     * Taken from the inflated view in onCreateView and used for adapters, dialogs, toasts, intents
     * and the request queue.
     */
    Context context;
    /**
     * Last ch1 value parsed from a server reply. It starts as "" and lives as long as the
     * fragment, so the JSON catch blocks and the error listeners test whatever an earlier reply
     * left in it.
     */
    String result="";
    /**
     * Local id of the row being sent or deleted, parsed from the row's idcollecte value. The
     * response handlers delete by this value once the server accepts the record.
     */
    int idcoll=0;



    /**
     * Staging fields filled by the send button from the selected row and read later in getParams
     * when Volley builds the POST body. Values left over from an earlier click stay in fields that
     * the current branch does not set.
     */
    String etProduit1, etMarche, etVariete, etPrixSac, etPoid1, etPoid2, etPoid3, etContsac, etVariation, etProvenance, animation, appro, etPoidsEqui, etReleve, etUnit, etcommentaire, longitude, latitude, date;


    /**
     * Rebuilds the list from one collection table chosen by maConfig.NAT. BF and unknown codes use
     * COLLECTEA, ML uses COLLECTEAML, SN uses COLLECTEASN, NE uses COLLECTEANE and MR uses
     * COLLECTEAMR. Column positions differ per table, so each branch has its own mapping from
     * columns to keys.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        // Without this clear, each return to the fragment would append the table's rows again
        // after the ones already in the list.
        listItems.clear();
        // All five table cursors are opened up front whatever the country code is. Only one is
        // iterated, and all five are closed together at the end of the method.
        final Cursor datarecupAml = Main2Activity.databaseManager.getDataSelect("SELECT * FROM COLLECTEAML");
        final Cursor datarecupAsn = Main2Activity.databaseManager.getDataSelect("SELECT * FROM COLLECTEASN");
        final Cursor datarecupA = Main2Activity.databaseManager.getDataSelect("SELECT * FROM COLLECTEA");
        final Cursor datarecupANE = Main2Activity.databaseManager.getDataSelect("SELECT * FROM COLLECTEANE");
        final Cursor datarecupAMR = Main2Activity.databaseManager.getDataSelect("SELECT * FROM COLLECTEAMR");


            // The string comparison ignores case, so "bf" and "BF" both select this branch.
            if(maConfig.NAT.equalsIgnoreCase("BF")){
                while (datarecupA.moveToNext())
                {
                    // Column 3 is the market id, column 1 the product id and column 2 the unit id
                    // in COLLECTEA. Each is looked up to get a readable name for the list.
                    final Cursor datarecupMarket = Main2Activity.databaseManager.getMarche(datarecupA.getString(3));
                    final Cursor datarecupProduit = Main2Activity.databaseManager.getProduitcoll(datarecupA.getString(1));
                    final Cursor datarecupUnite = Main2Activity.databaseManager.getUnite(datarecupA.getString(2));

                    String market7 = "";
                    // The loop keeps column 2 of the last matching row. If the lookup returns two
                    // rows, the second row's name is shown. If it returns none, market7 stays "".
                    while (datarecupMarket.moveToNext())
                    {
                        market7 = datarecupMarket.getString(2);
                    }

                    String produit7 = "";
                    while (datarecupProduit.moveToNext())
                    {
                        produit7 = datarecupProduit.getString(2);
                    }

                    String unite7 = "";
                    while (datarecupUnite.moveToNext())
                    {
                        unite7 = datarecupUnite.getString(2);
                    }

                    // When no name was found, the raw id is shown instead. For example, a product
                    // id "12" with no product row appears in the list as "12".
                    if(market7.isEmpty()){
                        market7=datarecupA.getString(3);
                    }
                    if(produit7.isEmpty()){
                        produit7=datarecupA.getString(1);
                    }
                    if(unite7.isEmpty()){
                        unite7=datarecupA.getString(2);
                    }

                    // The map keeps both the display names and the raw ids. The send button later
                    // reads the raw id_* values, and the adapter reads the display keys.
                    HashMap<String, String> item = new HashMap<>();
                    item.put("produit", produit7);
                    item.put("unite", unite7);
                    item.put("market", market7);
                    item.put("id_produit", datarecupA.getString(1));
                    item.put("id_umls", datarecupA.getString(2));
                    item.put("id_market", datarecupA.getString(3));
                    item.put("id_releves", datarecupA.getString(4));
                    item.put("variete", datarecupA.getString(5));
                    item.put("prix", datarecupA.getString(6));
                    item.put("poid1", datarecupA.getString(7));
                    item.put("poid2", datarecupA.getString(8));
                    item.put("poid3", datarecupA.getString(9));
                    item.put("contsac", datarecupA.getString(10));
                    item.put("varprix", datarecupA.getString(11));
                    item.put("prov", datarecupA.getString(12));
                    item.put("anim", datarecupA.getString(13));
                    item.put("appro", datarecupA.getString(14));
                    item.put("longitude", datarecupA.getString(15));
                    item.put("latitude", datarecupA.getString(16));
                    item.put("commentaire", datarecupA.getString(17));
                    item.put("date", datarecupA.getString(18));
                    // The integer primary key in column 0 is stored as text. The delete and send
                    // paths parse it back with Integer.parseInt.
                    item.put("idcollecte", String.valueOf(datarecupA.getInt(0)));
                    listItems.add(item);
                    // The three lookup cursors are opened once per collection row and closed at
                    // the end of each pass.
                    datarecupMarket.close();
                    datarecupProduit.close();
                    datarecupUnite.close();
                }
                // SimpleAdapter binds the values under market, produit, prix and unite, in that
                // order, to the four row views refD, meanTransD, typeD and loading_ptD.
                adapter = new SimpleAdapter(context, listItems, R.layout.item_collecte_day,
                        new String[]{"market", "produit", "prix", "unite"},
                        new int[]{R.id.refD, R.id.meanTransD, R.id.typeD, R.id.loading_ptD});
                listView.setAdapter(adapter);

            }
            else if(maConfig.NAT.equalsIgnoreCase("ML")){
                // COLLECTEAML has no unit or survey id columns. The market id sits in column 2 and
                // the product id in column 1, so there is one fewer lookup than in the other
                // tables.
                while (datarecupAml.moveToNext()) {

                        // Only market and product are resolved here. The unit shown for these rows
                        // is fixed further down.
                        final Cursor datarecupMarket = Main2Activity.databaseManager.getMarche(datarecupAml.getString(2));
                        final Cursor datarecupProduit = Main2Activity.databaseManager.getProduitcoll(datarecupAml.getString(1));

                        String market7 = "";
                        while (datarecupMarket.moveToNext()) {
                            market7 = datarecupMarket.getString(2);
                        }

                        String produit7 = "";
                        while (datarecupProduit.moveToNext()) {
                            produit7 = datarecupProduit.getString(2);
                        }

                        // A missing name falls back to the raw id, as in the BF branch.
                        if (market7.isEmpty()) {
                            market7 = datarecupAml.getString(2);
                        }
                        if (produit7.isEmpty()) {
                            produit7 = datarecupAml.getString(1);
                        }

                        HashMap<String, String> item = new HashMap<>();
                        item.put("produit", produit7);
                        item.put("market", market7);
                        // The unit is the fixed text "KG" for these rows, and registerCollecteAML
                        // sends the same fixed value as id_umls.
                        item.put("unite", "KG");
                        item.put("id_produit", datarecupAml.getString(1));
                        item.put("id_market", datarecupAml.getString(2));
                        item.put("variete", datarecupAml.getString(3));
                        item.put("prix", datarecupAml.getString(4));
                        item.put("poid1", datarecupAml.getString(5));
                        item.put("poid2", datarecupAml.getString(6));
                        item.put("poid3", datarecupAml.getString(7));
                        item.put("contsac", datarecupAml.getString(8));
                        // Column 9 holds estimstock here, where COLLECTEA has varprix at column
                        // 11. The ML send path forwards it under the estimstock parameter.
                        item.put("estimstock", datarecupAml.getString(9));
                        item.put("prov", datarecupAml.getString(10));
                        item.put("anim", datarecupAml.getString(11));
                        item.put("appro", datarecupAml.getString(12));
                        // poidsequiv exists only in the ML and SN tables. The ML and SN send paths
                        // are the ones that read it back.
                        item.put("poidsequiv", datarecupAml.getString(13));
                        item.put("longitude", datarecupAml.getString(14));
                        item.put("latitude", datarecupAml.getString(15));
                        item.put("date", datarecupAml.getString(16));
                        // Column 0 is the local id here too, so delete and send locate the row the
                        // same way in every table.
                        item.put("idcollecte", String.valueOf(datarecupAml.getInt(0)));
                        listItems.add(item);
                        datarecupMarket.close();
                        datarecupProduit.close();

                }
                adapter = new SimpleAdapter(context, listItems, R.layout.item_collecte_day,
                        new String[]{"market", "produit", "prix", "unite"},
                        new int[]{R.id.refD, R.id.meanTransD, R.id.typeD, R.id.loading_ptD});
                listView.setAdapter(adapter);

            }
            else if(maConfig.NAT.equalsIgnoreCase("SN")){

                // COLLECTEASN uses the COLLECTEA id layout (product 1, unit 2, market 3, survey
                // 4), but has estimstock, commentaire and poidsequiv, which pushes coordinates and
                // date to columns 17 to 19.
                while (datarecupAsn.moveToNext())
                {
                    final Cursor datarecupMarket = Main2Activity.databaseManager.getMarche(datarecupAsn.getString(3));
                    final Cursor datarecupProduit = Main2Activity.databaseManager.getProduitcoll(datarecupAsn.getString(1));
                    final Cursor datarecupUnite = Main2Activity.databaseManager.getUnite(datarecupAsn.getString(2));

                    String market7 = "";
                    while (datarecupMarket.moveToNext())
                    {
                        market7 = datarecupMarket.getString(2);
                    }

                    String produit7 = "";
                    while (datarecupProduit.moveToNext())
                    {
                        produit7 = datarecupProduit.getString(2);
                    }

                    String unite7 = "";
                    while (datarecupUnite.moveToNext())
                    {
                        unite7 = datarecupUnite.getString(2);
                    }

                    if(market7.isEmpty()){
                        market7=datarecupAsn.getString(3);
                    }
                    if(produit7.isEmpty()){
                        produit7=datarecupAsn.getString(1);
                    }
                    if(unite7.isEmpty()){
                        unite7=datarecupAsn.getString(2);
                    }

                    HashMap<String, String> item = new HashMap<>();
                    item.put("produit", produit7);
                    item.put("unite", unite7);
                    item.put("market", market7);
                    item.put("id_produit", datarecupAsn.getString(1));
                    item.put("id_umls", datarecupAsn.getString(2));
                    item.put("id_market", datarecupAsn.getString(3));
                    item.put("id_releves", datarecupAsn.getString(4));
                    item.put("variete", datarecupAsn.getString(5));
                    item.put("prix", datarecupAsn.getString(6));
                    item.put("poid1", datarecupAsn.getString(7));
                    item.put("poid2", datarecupAsn.getString(8));
                    item.put("poid3", datarecupAsn.getString(9));
                    item.put("contsac", datarecupAsn.getString(10));
                    // Column 11 is estimstock in this table. In COLLECTEA, COLLECTEANE and
                    // COLLECTEAMR the same position holds varprix.
                    item.put("estimstock", datarecupAsn.getString(11));
                    item.put("prov", datarecupAsn.getString(12));
                    item.put("anim", datarecupAsn.getString(13));
                    item.put("appro", datarecupAsn.getString(14));
                    // Only the SN and COLLECTEA mappings set commentaire. Rows from the other
                    // tables have no such key, so a get on it returns null.
                    item.put("commentaire", datarecupAsn.getString(15));
                    item.put("poidsequiv", datarecupAsn.getString(16));
                    item.put("longitude", datarecupAsn.getString(17));
                    item.put("latitude", datarecupAsn.getString(18));
                    // Date is the last mapped column here (19), two positions after its place in
                    // COLLECTEANE and COLLECTEAMR.
                    item.put("date", datarecupAsn.getString(19));
                    item.put("idcollecte", String.valueOf(datarecupAsn.getInt(0)));
                    listItems.add(item);
                    datarecupMarket.close();
                    datarecupProduit.close();
                    datarecupUnite.close();
                }
                adapter = new SimpleAdapter(context, listItems, R.layout.item_collecte_day,
                        new String[]{"market", "produit", "prix", "unite"},
                        new int[]{R.id.refD, R.id.meanTransD, R.id.typeD, R.id.loading_ptD});
                listView.setAdapter(adapter);

            }
            else if(maConfig.NAT.equalsIgnoreCase("NE")){
                // COLLECTEANE matches COLLECTEA up to column 16 but has no commentaire column, so
                // the date sits in column 17 instead of 18.
                while (datarecupANE.moveToNext())
                {
                    // The lookups and empty-name fallbacks work the same way as in the BF branch.
                    final Cursor datarecupMarket = Main2Activity.databaseManager.getMarche(datarecupANE.getString(3));
                    final Cursor datarecupProduit = Main2Activity.databaseManager.getProduitcoll(datarecupANE.getString(1));
                    final Cursor datarecupUnite = Main2Activity.databaseManager.getUnite(datarecupANE.getString(2));

                    String market7 = "";
                    while (datarecupMarket.moveToNext())
                    {
                        market7 = datarecupMarket.getString(2);
                    }

                    String produit7 = "";
                    while (datarecupProduit.moveToNext())
                    {
                        produit7 = datarecupProduit.getString(2);
                    }

                    String unite7 = "";
                    while (datarecupUnite.moveToNext())
                    {
                        unite7 = datarecupUnite.getString(2);
                    }

                    if(market7.isEmpty()){
                        market7=datarecupANE.getString(3);
                    }
                    if(produit7.isEmpty()){
                        produit7=datarecupANE.getString(1);
                    }
                    if(unite7.isEmpty()){
                        unite7=datarecupANE.getString(2);
                    }

                    HashMap<String, String> item = new HashMap<>();
                    item.put("produit", produit7);
                    item.put("unite", unite7);
                    item.put("market", market7);
                    item.put("id_produit", datarecupANE.getString(1));
                    item.put("id_umls", datarecupANE.getString(2));
                    item.put("id_market", datarecupANE.getString(3));
                    item.put("id_releves", datarecupANE.getString(4));
                    item.put("variete", datarecupANE.getString(5));
                    item.put("prix", datarecupANE.getString(6));
                    item.put("poid1", datarecupANE.getString(7));
                    item.put("poid2", datarecupANE.getString(8));
                    item.put("poid3", datarecupANE.getString(9));
                    item.put("contsac", datarecupANE.getString(10));
                    item.put("varprix", datarecupANE.getString(11));
                    item.put("prov", datarecupANE.getString(12));
                    item.put("anim", datarecupANE.getString(13));
                    item.put("appro", datarecupANE.getString(14));
                    item.put("longitude", datarecupANE.getString(15));
                    item.put("latitude", datarecupANE.getString(16));
                    // Column 17 holds the date in this table. COLLECTEA keeps its comment there.
                    item.put("date", datarecupANE.getString(17));
                    item.put("idcollecte", String.valueOf(datarecupANE.getInt(0)));
                    listItems.add(item);
                    datarecupMarket.close();
                    datarecupProduit.close();
                    datarecupUnite.close();
                }
                adapter = new SimpleAdapter(context, listItems, R.layout.item_collecte_day,
                        new String[]{"market", "produit", "prix", "unite"},
                        new int[]{R.id.refD, R.id.meanTransD, R.id.typeD, R.id.loading_ptD});
                listView.setAdapter(adapter);
            }
            else if(maConfig.NAT.equalsIgnoreCase("MR")) {
            // COLLECTEAMR uses the same column layout as COLLECTEANE: no commentaire, with the
            // date in column 17.
            while (datarecupAMR.moveToNext())
            {
                // Market, product and unit ids are resolved to names the same way as in the other
                // branches.
                final Cursor datarecupMarket = Main2Activity.databaseManager.getMarche(datarecupAMR.getString(3));
                final Cursor datarecupProduit = Main2Activity.databaseManager.getProduitcoll(datarecupAMR.getString(1));
                final Cursor datarecupUnite = Main2Activity.databaseManager.getUnite(datarecupAMR.getString(2));

                String market7 = "";
                while (datarecupMarket.moveToNext())
                {
                    market7 = datarecupMarket.getString(2);
                }

                String produit7 = "";
                while (datarecupProduit.moveToNext())
                {
                    produit7 = datarecupProduit.getString(2);
                }

                String unite7 = "";
                while (datarecupUnite.moveToNext())
                {
                    unite7 = datarecupUnite.getString(2);
                }

                if(market7.isEmpty()){
                    market7=datarecupAMR.getString(3);
                }
                if(produit7.isEmpty()){
                    produit7=datarecupAMR.getString(1);
                }
                if(unite7.isEmpty()){
                    unite7=datarecupAMR.getString(2);
                }

                HashMap<String, String> item = new HashMap<>();
                item.put("produit", produit7);
                item.put("unite", unite7);
                item.put("market", market7);
                item.put("id_produit", datarecupAMR.getString(1));
                item.put("id_umls", datarecupAMR.getString(2));
                item.put("id_market", datarecupAMR.getString(3));
                item.put("id_releves", datarecupAMR.getString(4));
                item.put("variete", datarecupAMR.getString(5));
                item.put("prix", datarecupAMR.getString(6));
                item.put("poid1", datarecupAMR.getString(7));
                item.put("poid2", datarecupAMR.getString(8));
                item.put("poid3", datarecupAMR.getString(9));
                item.put("contsac", datarecupAMR.getString(10));
                item.put("varprix", datarecupAMR.getString(11));
                item.put("prov", datarecupAMR.getString(12));
                item.put("anim", datarecupAMR.getString(13));
                item.put("appro", datarecupAMR.getString(14));
                item.put("longitude", datarecupAMR.getString(15));
                item.put("latitude", datarecupAMR.getString(16));
                // The date is read from column 17, matching the NE table layout.
                item.put("date", datarecupAMR.getString(17));
                item.put("idcollecte", String.valueOf(datarecupAMR.getInt(0)));
                listItems.add(item);
                datarecupMarket.close();
                datarecupProduit.close();
                datarecupUnite.close();
            }
            adapter = new SimpleAdapter(context, listItems, R.layout.item_collecte_day,
                    new String[]{"market", "produit", "prix", "unite"},
                    new int[]{R.id.refD, R.id.meanTransD, R.id.typeD, R.id.loading_ptD});
            listView.setAdapter(adapter);
        }else {

                // Any other country code reads COLLECTEA, with the comment in column 17 and the
                // date in column 18, as for BF.
                while (datarecupA.moveToNext())
                {
                    // This fallback reuses the BF lookups, so a country code with no branch of its
                    // own still lists COLLECTEA rows.
                    final Cursor datarecupMarket = Main2Activity.databaseManager.getMarche(datarecupA.getString(3));
                    final Cursor datarecupProduit = Main2Activity.databaseManager.getProduitcoll(datarecupA.getString(1));
                    final Cursor datarecupUnite = Main2Activity.databaseManager.getUnite(datarecupA.getString(2));

                    String market7 = "";
                    while (datarecupMarket.moveToNext())
                    {
                        market7 = datarecupMarket.getString(2);
                    }

                    String produit7 = "";
                    while (datarecupProduit.moveToNext())
                    {
                        produit7 = datarecupProduit.getString(2);
                    }

                    String unite7 = "";
                    while (datarecupUnite.moveToNext())
                    {
                        unite7 = datarecupUnite.getString(2);
                    }

                    if(market7.isEmpty()){
                        market7=datarecupA.getString(3);
                    }
                    if(produit7.isEmpty()){
                        produit7=datarecupA.getString(1);
                    }
                    if(unite7.isEmpty()){
                        unite7=datarecupA.getString(2);
                    }

                    HashMap<String, String> item = new HashMap<>();
                    item.put("produit", produit7);
                    item.put("unite", unite7);
                    item.put("market", market7);
                    item.put("id_produit", datarecupA.getString(1));
                    item.put("id_umls", datarecupA.getString(2));
                    item.put("id_market", datarecupA.getString(3));
                    item.put("id_releves", datarecupA.getString(4));
                    item.put("variete", datarecupA.getString(5));
                    item.put("prix", datarecupA.getString(6));
                    item.put("poid1", datarecupA.getString(7));
                    item.put("poid2", datarecupA.getString(8));
                    item.put("poid3", datarecupA.getString(9));
                    item.put("contsac", datarecupA.getString(10));
                    item.put("varprix", datarecupA.getString(11));
                    item.put("prov", datarecupA.getString(12));
                    item.put("anim", datarecupA.getString(13));
                    item.put("appro", datarecupA.getString(14));
                    item.put("longitude", datarecupA.getString(15));
                    item.put("latitude", datarecupA.getString(16));
                    item.put("commentaire", datarecupA.getString(17));
                    item.put("date", datarecupA.getString(18));
                    item.put("idcollecte", String.valueOf(datarecupA.getInt(0)));
                    listItems.add(item);
                    datarecupMarket.close();
                    datarecupProduit.close();
                    datarecupUnite.close();
                }
                // The same four display keys and row views are used for every table, so the list
                // looks the same whatever the country.
                adapter = new SimpleAdapter(context, listItems, R.layout.item_collecte_day,
                        new String[]{"market", "produit", "prix", "unite"},
                        new int[]{R.id.refD, R.id.meanTransD, R.id.typeD, R.id.loading_ptD});
                listView.setAdapter(adapter);

            }

            // The five table cursors are closed together only after the branch has finished
            // iterating one of them.
            datarecupAml.close();
            datarecupAsn.close();
            datarecupA.close();
            datarecupANE.close();
            datarecupAMR.close();
    }


    /**
     * Inflates the list layout, captures the context and list view that onStart needs, prepares
     * the shared progress dialog, and wires the row click handler. The handler builds a detail
     * dialog per country code and attaches send and delete actions to the buttons inside it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_collecte_offline, container, false);
        // The view's context is stored in a field because the adapters, dialogs and Volley
        // callbacks all use it after this method returns.
        context = view.getContext();

        listView = (ListView) view.findViewById(R.id.listviewCollecteoffline);
        progressDialog=new ProgressDialog(context);
        // With cancelable set to false, the user cannot dismiss the progress dialog during an
        // upload; only hideDialog in the response handlers closes it.
        progressDialog.setCancelable(false);


        // The listener reads listItems by position, so it depends on the list having been rebuilt
        // in onStart with the same order as the adapter.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id)
            {
                // The position is stored in a field because the button listeners created below run
                // later and read pos when they are clicked.
                pos = position;




                // The country check here must match the one in onStart, because each branch reads
                // the keys that its own table mapping put into the row map.
                if(maConfig.NAT.equalsIgnoreCase("BF")){
                    String detailmarche = getString(R.string.march)+listItems.get(pos).get("market");
                    String produitdetail = getString(R.string.produit_)+listItems.get(pos).get("produit");
                    String uniteDetail = getString(R.string.unit_)+listItems.get(pos).get("unite");
                    // Price lines append ",00 XOF " to the stored text. For example, prix "1500"
                    // is shown as the label followed by " : 1500,00 XOF ".
                    String prixDetail = getString(R.string.prix) +" : "+ listItems.get(pos).get("prix") +",00 XOF ";
                    String approDetail = getString(R.string.appro_)+ listItems.get(pos).get("appro");
                    String affluence = getString(R.string.animation_) + " " + listItems.get(pos).get("anim");
                    // The three empty strings clear the last three text views of the shared dialog
                    // layout, which this branch does not use.
                    String heuretrafic2 = "";
                    String heuretrafic3 = "";
                    String heuretrafic4 = "";


                    // A new builder and view are created per click, so each dialog has its own
                    // buttons bound to the row found through pos.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The layout is inflated with a null parent because
                    // AlertDialog.Builder.setView attaches it to the dialog.
                    @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.alert_dialog_layout_offline, null);
                    final Button btnValider = (Button) dialogView.findViewById(R.id.btnValideroff1);
                    ((TextView)dialogView.findViewById(R.id.itemmoff1)).setText(detailmarche);
                    ((TextView)dialogView.findViewById(R.id.itemmoff2)).setText(produitdetail);
                    ((TextView)dialogView.findViewById(R.id.itemmoff3)).setText(uniteDetail);
                    ((TextView)dialogView.findViewById(R.id.itemmoff4)).setText(prixDetail);
                    ((TextView)dialogView.findViewById(R.id.itemmoff5)).setText(approDetail);
                    ((TextView)dialogView.findViewById(R.id.itemmoff6)).setText(affluence);
                    ((TextView)dialogView.findViewById(R.id.itemmoff7)).setText(heuretrafic2);
                    ((TextView)dialogView.findViewById(R.id.itemmoff8)).setText(heuretrafic3);
                    ((TextView)dialogView.findViewById(R.id.itemmoff9)).setText(heuretrafic4);
                    alertDialog.setView(dialogView);
                    alertDialog.setTitle(getString(R.string.detail_sur_coll));
                    // The OK listener does nothing. Pressing it only closes the dialog with the
                    // default button behaviour.
                    alertDialog.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    // The dialog is shown before the button listeners are attached. This works
                    // because listeners are looked up when a click happens, not when the dialog is
                    // shown.
                    alertDialog.create().show();

                    // Send copies the selected row into the staging fields and starts the upload.
                    // The fields must be set before registerCollecteA queues the request, because
                    // getParams reads them later.
                    btnValider.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Raw ids are sent rather than the resolved names in produit, unite
                            // and market.
                            etProduit1 = listItems.get(pos).get("id_produit");
                            etUnit = listItems.get(pos).get("id_umls");
                            etMarche = listItems.get(pos).get("id_market");
                            etReleve = listItems.get(pos).get("id_releves");
                            etVariete = listItems.get(pos).get("variete");
                            etPrixSac = listItems.get(pos).get("prix");
                            etPoid1 = listItems.get(pos).get("poid1");
                            etPoid2 = listItems.get(pos).get("poid2");
                            etPoid3 = listItems.get(pos).get("poid3");
                            etContsac = listItems.get(pos).get("contsac");
                            etVariation = listItems.get(pos).get("varprix");
                            etProvenance = listItems.get(pos).get("prov");
                            animation = listItems.get(pos).get("anim");
                            appro = listItems.get(pos).get("appro");
                            longitude = listItems.get(pos).get("longitude");
                            latitude = listItems.get(pos).get("latitude");
                            etcommentaire = listItems.get(pos).get("commentaire");
                            date = listItems.get(pos).get("date");
                            // idcoll is set here so the response handler can delete this exact
                            // local row once the server accepts it.
                            idcoll = Integer.parseInt(listItems.get(pos).get("idcollecte"));
                            registerCollecteA();

                        }
                    });

                    ((Button) dialogView.findViewById(R.id.btnSupprimeroff)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The local id is parsed from the row's idcollecte text, which onStart
                            // built from an integer column, so it parses back to that integer.
                            idcoll = Integer.parseInt(listItems.get(pos).get("idcollecte"));

                            // The toast is shown before the delete call, so it appears whether or
                            // not the delete itself removes a row.
                            Toast.makeText(context, R.string.supp_ok, Toast.LENGTH_LONG).show();
                            // Deletion uses the table that matches the country branch, here
                            // COLLECTEA through deletecollecteA.
                            Main2Activity.databaseManager.deletecollecteA(idcoll);
                            // After the delete, the user is sent to AcceuilActivity and the host
                            // activity finishes instead of the list being refreshed in place. The
                            // list is rebuilt the next time this fragment starts.
                            Intent intent = new Intent(context, AcceuilActivity.class);
                            startActivity(intent);
                            getActivity().finish();

                        }
                    });
                }else if(maConfig.NAT.equalsIgnoreCase("ML")){
                    // The ML dialog shows five prices taken from reused keys: producer price from
                    // poid1, consumer from contsac, grouping from prix, wholesale purchase from
                    // poid2 and wholesale sale from poid3.
                    String detailmarche = getString(R.string.march)+listItems.get(pos).get("market");
                    String produitdetail = getString(R.string.produit_)+listItems.get(pos).get("produit");
                    String uniteDetail = getString(R.string.unit_)+listItems.get(pos).get("unite");
                    // Each price line gets the same ",00 XOF " suffix. For example, poid1 "300" is
                    // shown as the label followed by " : 300,00 XOF ".
                    String pau_producteur = getString(R.string.prix_au_producteur)+" : "+ listItems.get(pos).get("poid1") +",00 XOF ";
                    String pau_consommateur = getString(R.string.prix_au_consommateur)+"  : "+ listItems.get(pos).get("contsac") +",00 XOF ";
                    String pau_regroupement = getString(R.string.prix_au_regroupement)+"  : "+ listItems.get(pos).get("prix") +",00 XOF ";
                    String pprix_gros_achat = getString(R.string.prix_de_gros_achat)+"  : "+ listItems.get(pos).get("poid2") +",00 XOF ";
                    String prix_gros_vente = getString(R.string.prix_de_gros_vente)+"  : "+  listItems.get(pos).get("poid3") +",00 XOF ";
                    String approDetail = getString(R.string.appro_)+ listItems.get(pos).get("appro");
                    String estimStock=getString(R.string.estimation_de_stock);
                    estimStock = listItems.get(pos).get("estimstock");


                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.alert_dialog_layout_offline, null);
                    final Button btnValider = (Button) dialogView.findViewById(R.id.btnValideroff1);
                    ((TextView)dialogView.findViewById(R.id.itemmoff1)).setText(detailmarche);
                    ((TextView)dialogView.findViewById(R.id.itemmoff2)).setText(produitdetail);
                    ((TextView)dialogView.findViewById(R.id.itemmoff3)).setText(uniteDetail);
                    ((TextView)dialogView.findViewById(R.id.itemmoff4)).setText(pau_producteur);
                    ((TextView)dialogView.findViewById(R.id.itemmoff5)).setText(pau_consommateur);
                    ((TextView)dialogView.findViewById(R.id.itemmoff6)).setText(pau_regroupement);
                    ((TextView)dialogView.findViewById(R.id.itemmoff7)).setText(pprix_gros_achat);
                    ((TextView)dialogView.findViewById(R.id.itemmoff8)).setText(prix_gros_vente);
                    ((TextView)dialogView.findViewById(R.id.itemmoff9)).setText(approDetail);
                    alertDialog.setView(dialogView);
                    alertDialog.setTitle(getString(R.string.detail_sur_coll));
                    alertDialog.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    alertDialog.create().show();

                    // The ML send path copies only the keys that exist in ML rows. Unit and survey
                    // ids are not needed because registerCollecteAML sends fixed values for them.
                    btnValider.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            etProduit1 = listItems.get(pos).get("id_produit");
                            etMarche = listItems.get(pos).get("id_market");
                            etVariete = listItems.get(pos).get("variete");
                            etPrixSac = listItems.get(pos).get("prix");
                            etPoid1 = listItems.get(pos).get("poid1");
                            etPoid2 = listItems.get(pos).get("poid2");
                            etPoid3 = listItems.get(pos).get("poid3");
                            etContsac = listItems.get(pos).get("contsac");
                            // The estimstock value is staged in etVariation, and
                            // registerCollecteAML sends etVariation under the estimstock
                            // parameter.
                            etVariation = listItems.get(pos).get("estimstock");
                            etProvenance = listItems.get(pos).get("prov");
                            animation =listItems.get(pos).get("anim");
                            appro = listItems.get(pos).get("appro");
                            // poidsequiv is staged here for the poidsequiv parameter of the ML
                            // request.
                            etPoidsEqui = listItems.get(pos).get("poidsequiv");
                            longitude = listItems.get(pos).get("longitude");
                            latitude = listItems.get(pos).get("latitude");
                            date = listItems.get(pos).get("date");
                            // The local id must be set before the request is queued, because the
                            // success handler deletes by idcoll.
                            idcoll = Integer.parseInt(listItems.get(pos).get("idcollecte"));
                            registerCollecteAML();

                        }
                    });

                    ((Button) dialogView.findViewById(R.id.btnSupprimeroff)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The ML row is deleted from COLLECTEAML below, matching the table
                            // this branch listed.
                            idcoll = Integer.parseInt(listItems.get(pos).get("idcollecte"));

                            Toast.makeText(context, R.string.supp_ok, Toast.LENGTH_LONG).show();
                            Main2Activity.databaseManager.deletecollecteAml(idcoll);
                            Intent intent = new Intent(context, AcceuilActivity.class);
                            startActivity(intent);
                            getActivity().finish();

                        }
                    });


                }else if(maConfig.NAT.equalsIgnoreCase("SN")){
                    // The SN dialog maps its prices to reused keys: producer price from variete,
                    // consumer from contsac, wholesale from poid1, half-wholesale from prix, plus
                    // the stock estimate.
                    String detailmarche = getString(R.string.march)+listItems.get(pos).get("market");
                    String produitdetail = getString(R.string.produit_)+listItems.get(pos).get("produit");
                    String uniteDetail = getString(R.string.unit_)+listItems.get(pos).get("unite");
                    // The value under variete is shown with the XOF suffix as the producer price.
                    // For example, "200" is shown as the label followed by " : 200,00 XOF ".
                    String pau_producteur = getString(R.string.prix_au_producteur)+"  : "+ listItems.get(pos).get("variete") +",00 XOF ";
                    String pau_consommateur = getString(R.string.prix_au_consommateur)+"  : "+ listItems.get(pos).get("contsac") +",00 XOF ";
                    String prix_gros = getString(R.string.prix_de_gros)+" : "+ listItems.get(pos).get("poid1") +",00 XOF ";
                    String prix_demigros = getString(R.string.prix_de_demi_gros)+" : "+ listItems.get(pos).get("prix") +",00 XOF ";
                    // The stock estimate gets no currency suffix, unlike the price lines above it.
                    String estim_stock = getString(R.string.estimation_de_stock)+" : "+  listItems.get(pos).get("estimstock") ;
                    String approDetail = getString(R.string.appro_)+ listItems.get(pos).get("appro");


                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.alert_dialog_layout_offline, null);
                    final Button btnValider = (Button) dialogView.findViewById(R.id.btnValideroff1);
                    ((TextView)dialogView.findViewById(R.id.itemmoff1)).setText(detailmarche);
                    ((TextView)dialogView.findViewById(R.id.itemmoff2)).setText(produitdetail);
                    ((TextView)dialogView.findViewById(R.id.itemmoff3)).setText(uniteDetail);
                    ((TextView)dialogView.findViewById(R.id.itemmoff4)).setText(pau_producteur);
                    ((TextView)dialogView.findViewById(R.id.itemmoff5)).setText(pau_consommateur);
                    ((TextView)dialogView.findViewById(R.id.itemmoff6)).setText(prix_gros);
                    ((TextView)dialogView.findViewById(R.id.itemmoff7)).setText(prix_demigros);
                    ((TextView)dialogView.findViewById(R.id.itemmoff8)).setText(estim_stock);
                    ((TextView)dialogView.findViewById(R.id.itemmoff9)).setText(approDetail);
                    alertDialog.setView(dialogView);
                    alertDialog.setTitle(getString(R.string.detail_sur_coll));
                    alertDialog.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    alertDialog.create().show();

                    btnValider.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // SN rows carry unit and survey ids, so they are staged here along
                            // with the other values, unlike the ML branch.
                            etProduit1 = listItems.get(pos).get("id_produit");
                            etUnit= listItems.get(pos).get("id_umls");
                            etMarche = listItems.get(pos).get("id_market");
                            etReleve= listItems.get(pos).get("id_releves");
                            etVariete = listItems.get(pos).get("variete");
                            etPrixSac = listItems.get(pos).get("prix");
                            etPoid1 = listItems.get(pos).get("poid1");
                            etPoid2 = listItems.get(pos).get("poid2");
                            etPoid3 = listItems.get(pos).get("poid3");
                            etContsac = listItems.get(pos).get("contsac");
                            etVariation = listItems.get(pos).get("estimstock");
                            etProvenance = listItems.get(pos).get("prov");
                            animation = listItems.get(pos).get("anim");
                            appro = listItems.get(pos).get("appro");
                            // Only SN and COLLECTEA rows hold a commentaire key.
                            // registerCollecteASN sends this value.
                            etcommentaire = listItems.get(pos).get("commentaire");
                            etPoidsEqui = listItems.get(pos).get("poidsequiv");
                            longitude = listItems.get(pos).get("longitude");
                            latitude = listItems.get(pos).get("latitude");
                            date = listItems.get(pos).get("date");
                            // idcoll points the SN success handler at the same local row in
                            // COLLECTEASN.
                            idcoll = Integer.parseInt(listItems.get(pos).get("idcollecte"));
                            registerCollecteASN();

                        }
                    });

                    ((Button) dialogView.findViewById(R.id.btnSupprimeroff)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            idcoll = Integer.parseInt(listItems.get(pos).get("idcollecte"));

                            Toast.makeText(context, R.string.supp_ok, Toast.LENGTH_LONG).show();
                            // The delete goes to COLLECTEASN, the table this branch listed.
                            Main2Activity.databaseManager.deletecollecteAsn(idcoll);
                            Intent intent = new Intent(context, AcceuilActivity.class);
                            startActivity(intent);
                            getActivity().finish();

                        }
                    });
                }else if(maConfig.NAT.equalsIgnoreCase("NE")){
                    // The NE dialog uses the BF layout but labels the single price as the producer
                    // price.
                    String detailmarche = getString(R.string.march)+listItems.get(pos).get("market");
                    String produitdetail = getString(R.string.produit_)+listItems.get(pos).get("produit");
                    String uniteDetail = getString(R.string.unit_)+listItems.get(pos).get("unite");
                    // prix "900", for example, is shown as the producer-price label followed by "
                    // : 900,00 XOF ".
                    String prix = getString(R.string.prix_au_producteur)+" : "+ listItems.get(pos).get("prix") +",00 XOF ";
                    String approDetail = getString(R.string.appro_)+ listItems.get(pos).get("appro");
                    String affluence = getString(R.string.animation_) + " " + listItems.get(pos).get("anim");
                    String heuretrafic2 = "";
                    String heuretrafic3 = "";
                    String heuretrafic4 = "";


                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.alert_dialog_layout_offline, null);
                    final Button btnValider = (Button) dialogView.findViewById(R.id.btnValideroff1);
                    ((TextView)dialogView.findViewById(R.id.itemmoff1)).setText(detailmarche);
                    ((TextView)dialogView.findViewById(R.id.itemmoff2)).setText(produitdetail);
                    ((TextView)dialogView.findViewById(R.id.itemmoff3)).setText(uniteDetail);
                    ((TextView)dialogView.findViewById(R.id.itemmoff4)).setText(prix);
                    ((TextView)dialogView.findViewById(R.id.itemmoff5)).setText(approDetail);
                    ((TextView)dialogView.findViewById(R.id.itemmoff6)).setText(affluence);
                    ((TextView)dialogView.findViewById(R.id.itemmoff7)).setText(heuretrafic2);
                    ((TextView)dialogView.findViewById(R.id.itemmoff8)).setText(heuretrafic3);
                    ((TextView)dialogView.findViewById(R.id.itemmoff9)).setText(heuretrafic4);
                    alertDialog.setView(dialogView);
                    alertDialog.setTitle(getString(R.string.detail_sur_coll));
                    alertDialog.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    alertDialog.create().show();

                    // The NE send path stages the same values as BF except commentaire, which NE
                    // rows do not have.
                    btnValider.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            etProduit1 = listItems.get(pos).get("id_produit");
                            etUnit= listItems.get(pos).get("id_umls");
                            etMarche = listItems.get(pos).get("id_market");
                            etReleve= listItems.get(pos).get("id_releves");
                            etVariete = listItems.get(pos).get("variete");
                            etPrixSac = listItems.get(pos).get("prix");
                            etPoid1 = listItems.get(pos).get("poid1");
                            etPoid2 = listItems.get(pos).get("poid2");
                            etPoid3 = listItems.get(pos).get("poid3");
                            etContsac = listItems.get(pos).get("contsac");
                            // varprix is staged in etVariation, which registerCollecteANE sends
                            // under varprix.
                            etVariation = listItems.get(pos).get("varprix");
                            etProvenance = listItems.get(pos).get("prov");
                            animation = listItems.get(pos).get("anim");
                            appro = listItems.get(pos).get("appro");
                            longitude = listItems.get(pos).get("longitude");
                            latitude = listItems.get(pos).get("latitude");
                            date = listItems.get(pos).get("date");
                            idcoll = Integer.parseInt(listItems.get(pos).get("idcollecte"));
                            // registerCollecteANE posts to the NE endpoint and deletes from
                            // COLLECTEANE on success.
                            registerCollecteANE();

                        }
                    });

                    ((Button) dialogView.findViewById(R.id.btnSupprimeroff)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            idcoll = Integer.parseInt(listItems.get(pos).get("idcollecte"));

                            Toast.makeText(context, R.string.supp_ok, Toast.LENGTH_LONG).show();
                            // The delete goes to COLLECTEANE, the table this branch listed.
                            Main2Activity.databaseManager.deletecollecteANE(idcoll);
                            Intent intent = new Intent(context, AcceuilActivity.class);
                            startActivity(intent);
                            getActivity().finish();

                        }
                    });
                }
                else if(maConfig.NAT.equalsIgnoreCase("MR")) {
                // The MR dialog uses the BF layout but labels the price as the price per bag.
                String detailmarche = getString(R.string.march)+listItems.get(pos).get("market");
                String produitdetail = getString(R.string.produit_)+listItems.get(pos).get("produit");
                String uniteDetail = getString(R.string.unit_)+listItems.get(pos).get("unite");
                // prix "12000", for example, is shown as the bag-price label followed by " :
                // 12000,00 XOF ".
                String prixDetail = getString(R.string.prix_du_sac) +" : "+ listItems.get(pos).get("prix") +",00 XOF ";
                String approDetail = getString(R.string.appro_)+ listItems.get(pos).get("appro");
                String affluence = getString(R.string.animation_) + " " + listItems.get(pos).get("anim");
                String heuretrafic2 = "";
                String heuretrafic3 = "";
                String heuretrafic4 = "";


                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.alert_dialog_layout_offline, null);
                final Button btnValider = (Button) dialogView.findViewById(R.id.btnValideroff1);
                ((TextView)dialogView.findViewById(R.id.itemmoff1)).setText(detailmarche);
                ((TextView)dialogView.findViewById(R.id.itemmoff2)).setText(produitdetail);
                ((TextView)dialogView.findViewById(R.id.itemmoff3)).setText(uniteDetail);
                ((TextView)dialogView.findViewById(R.id.itemmoff4)).setText(prixDetail);
                ((TextView)dialogView.findViewById(R.id.itemmoff5)).setText(approDetail);
                ((TextView)dialogView.findViewById(R.id.itemmoff6)).setText(affluence);
                ((TextView)dialogView.findViewById(R.id.itemmoff7)).setText(heuretrafic2);
                ((TextView)dialogView.findViewById(R.id.itemmoff8)).setText(heuretrafic3);
                ((TextView)dialogView.findViewById(R.id.itemmoff9)).setText(heuretrafic4);
                alertDialog.setView(dialogView);
                alertDialog.setTitle(getString(R.string.detail_sur_coll));
                alertDialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                alertDialog.create().show();

                // The MR send path stages the NE set of values, because both tables share one
                // layout.
                btnValider.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        etProduit1 = listItems.get(pos).get("id_produit");
                        etUnit= listItems.get(pos).get("id_umls");
                        etMarche = listItems.get(pos).get("id_market");
                        etReleve= listItems.get(pos).get("id_releves");
                        etVariete = listItems.get(pos).get("variete");
                        etPrixSac = listItems.get(pos).get("prix");
                        etPoid1 = listItems.get(pos).get("poid1");
                        etPoid2 = listItems.get(pos).get("poid2");
                        etPoid3 = listItems.get(pos).get("poid3");
                        etContsac = listItems.get(pos).get("contsac");
                        etVariation = listItems.get(pos).get("varprix");
                        etProvenance = listItems.get(pos).get("prov");
                        animation = listItems.get(pos).get("anim");
                        appro = listItems.get(pos).get("appro");
                        longitude = listItems.get(pos).get("longitude");
                        latitude = listItems.get(pos).get("latitude");
                        date = listItems.get(pos).get("date");
                        idcoll = Integer.parseInt(listItems.get(pos).get("idcollecte"));
                        // registerCollecteAMR posts to the MR endpoint and deletes from
                        // COLLECTEAMR on success.
                        registerCollecteAMR();

                    }
                });

                ((Button) dialogView.findViewById(R.id.btnSupprimeroff)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        idcoll = Integer.parseInt(listItems.get(pos).get("idcollecte"));

                        Toast.makeText(context, R.string.supp_ok, Toast.LENGTH_LONG).show();
                        // The delete goes to COLLECTEAMR, the table this branch listed.
                        Main2Activity.databaseManager.deletecollecteAMR(idcoll);
                        Intent intent = new Intent(context, AcceuilActivity.class);
                        startActivity(intent);
                        getActivity().finish();

                    }
                });
            }else{

                    // Any other country code gets the same dialog and actions as BF. The record
                    // goes through registerCollecteA and the COLLECTEA table.
                    String detailmarche = getString(R.string.march)+listItems.get(pos).get("market");
                    String produitdetail = getString(R.string.produit_)+listItems.get(pos).get("produit");
                    String uniteDetail = getString(R.string.unit_)+listItems.get(pos).get("unite");
                    String prixDetail = getString(R.string.prix) +" : "+ listItems.get(pos).get("prix") +",00 XOF ";
                    String approDetail = getString(R.string.appro_)+ listItems.get(pos).get("appro");
                    // This fallback uses the R.string.animation label, where the BF branch uses
                    // R.string.animation_.
                    String affluence = getString(R.string.animation) + " " + listItems.get(pos).get("anim");
                    String heuretrafic2 = "";
                    String heuretrafic3 = "";
                    String heuretrafic4 = "";


                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.alert_dialog_layout_offline, null);
                    final Button btnValider = (Button) dialogView.findViewById(R.id.btnValideroff1);
                    ((TextView)dialogView.findViewById(R.id.itemmoff1)).setText(detailmarche);
                    ((TextView)dialogView.findViewById(R.id.itemmoff2)).setText(produitdetail);
                    ((TextView)dialogView.findViewById(R.id.itemmoff3)).setText(uniteDetail);
                    ((TextView)dialogView.findViewById(R.id.itemmoff4)).setText(prixDetail);
                    ((TextView)dialogView.findViewById(R.id.itemmoff5)).setText(approDetail);
                    ((TextView)dialogView.findViewById(R.id.itemmoff6)).setText(affluence);
                    ((TextView)dialogView.findViewById(R.id.itemmoff7)).setText(heuretrafic2);
                    ((TextView)dialogView.findViewById(R.id.itemmoff8)).setText(heuretrafic3);
                    ((TextView)dialogView.findViewById(R.id.itemmoff9)).setText(heuretrafic4);
                    alertDialog.setView(dialogView);
                    alertDialog.setTitle(getString(R.string.detail_sur_coll));
                    alertDialog.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    alertDialog.create().show();

                    // As in BF, the comment and the ids are staged before registerCollecteA reads
                    // them through getParams.
                    btnValider.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            etProduit1 = listItems.get(pos).get("id_produit");
                            etUnit= listItems.get(pos).get("id_umls");
                            etMarche = listItems.get(pos).get("id_market");
                            etReleve= listItems.get(pos).get("id_releves");
                            etVariete = listItems.get(pos).get("variete");
                            etPrixSac = listItems.get(pos).get("prix");
                            etPoid1 = listItems.get(pos).get("poid1");
                            etPoid2 = listItems.get(pos).get("poid2");
                            etPoid3 = listItems.get(pos).get("poid3");
                            etContsac = listItems.get(pos).get("contsac");
                            etVariation = listItems.get(pos).get("varprix");
                            etProvenance = listItems.get(pos).get("prov");
                            animation = listItems.get(pos).get("anim");
                            appro = listItems.get(pos).get("appro");
                            longitude = listItems.get(pos).get("longitude");
                            latitude = listItems.get(pos).get("latitude");
                            etcommentaire = listItems.get(pos).get("commentaire");
                            date = listItems.get(pos).get("date");
                            idcoll = Integer.parseInt(listItems.get(pos).get("idcollecte"));
                            registerCollecteA();

                        }
                    });

                    ((Button) dialogView.findViewById(R.id.btnSupprimeroff)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            idcoll = Integer.parseInt(listItems.get(pos).get("idcollecte"));

                            Toast.makeText(context, R.string.supp_ok, Toast.LENGTH_LONG).show();
                            // The fallback deletes from COLLECTEA, the table onStart listed for
                            // unknown country codes.
                            Main2Activity.databaseManager.deletecollecteA(idcoll);
                            Intent intent = new Intent(context, AcceuilActivity.class);
                            startActivity(intent);
                            getActivity().finish();

                        }
                    });}
            }
        });


        // The click listener holds references to listItems and pos, so it sees the list rebuilt by
        // later onStart calls.
        return view;
    }

    /**
     * The isShowing check keeps show from being called on a dialog that is already visible.
     */
    private void showDialog()
    {
        if(!progressDialog.isShowing()) progressDialog.show();
    }
    /**
     * The isShowing check makes this a no-op when the dialog is already closed, so both response
     * paths can call it.
     */
    private void hideDialog()
    {
        if(progressDialog.isShowing()) progressDialog.dismiss();
    }


    //envoi enregistrement Aml
    private void registerCollecteAML()
    {

        // The progress dialog is shown before the request is queued and hidden by one of the
        // callbacks below, which run on the main thread.
        progressDialog.setMessage("Envoi ....");
        showDialog();

        // The POST goes to maConfig.URL_FOR_COLLAML. The body comes from getParams when Volley
        // builds the request, so it reflects the staging fields at send time.
        StringRequest strReq= new StringRequest(Request.Method.POST, maConfig.URL_FOR_COLLAML, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                // The dialog is hidden first so it is closed on every path out of this handler,
                // including the JSON error path.
                hideDialog();
                try {
                    // The reply is expected to be a JSON array whose first object has a ch1 field.
                    // An empty array or a missing field raises JSONException and goes to the catch
                    // block.
                    JSONArray jArray = new JSONArray(response.toString());
                    JSONObject json_data = jArray.getJSONObject(0);
                    result = json_data.getString("ch1");

                    // The match ignores case, so "success" also counts. Any other value keeps the
                    // local row.
                    if (result.equalsIgnoreCase("SUCCESS")) {

                        Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                        // The local COLLECTEAML row is removed only after the server confirms, so
                        // a failed upload leaves it available to resend.
                        Main2Activity.databaseManager.deletecollecteAml(idcoll);
                        Intent intent = new Intent(context, AcceuilActivity.class);

                        startActivity(intent);
                        getActivity().finish();
                        // maConfig.MODE is set to false only after a confirmed upload, and only
                        // after the navigation calls.
                        maConfig.MODE = false;

                    } else {

                        // On a non-SUCCESS reply, the user is sent home and the row stays stored
                        // for a later attempt.
                        Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                        Intent intent = new Intent(context, AcceuilActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    // If parsing failed before ch1 was read, result still holds its earlier value.
                    // The branch below therefore decides using that value rather than this reply.
                    e.printStackTrace();
                    // This success branch leaves result at SUCCESS for later tests in this
                    // fragment, while the failure branch resets it to "".
                    if (result.equalsIgnoreCase("SUCCESS")) {

                        Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                        Main2Activity.databaseManager.deletecollecteAml(idcoll);
                        Intent intent = new Intent(context, AcceuilActivity.class);

                        startActivity(intent);
                        getActivity().finish();
                        maConfig.MODE = false;

                    } else {

                        Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                        result="";
                        Intent intent = new Intent(context, AcceuilActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                }
            }
        }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A network error or timeout carries no ch1, so the branch depends on result from
                // an earlier reply. In a fresh fragment result is "", so the error path runs and
                // the row is kept.
                if (result.equalsIgnoreCase("SUCCESS")) {

                    Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                    Main2Activity.databaseManager.deletecollecteAml(idcoll);
                    Intent intent = new Intent(context, AcceuilActivity.class);

                    startActivity(intent);
                    getActivity().finish();
                    maConfig.MODE = false;
                    hideDialog();

                } else {

                    Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                    hideDialog();
                    Intent intent = new Intent(context, AcceuilActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        }){
            // Volley calls this when it encodes the form body, so the staging fields must hold the
            // chosen row before the request runs.
            @Override
            protected Map<String,String> getParams()
            {

                // Keys that ML rows lack are filled with fixed values below, so the server
                // receives the same parameter names as the other endpoints.
                final HashMap<String, String> map = new HashMap<String, String>();
                map.put("id_produit", etProduit1);
                map.put("id_market",etMarche);
                map.put("variete", etVariete);
                map.put("prix",etPrixSac );
                map.put("poid1",etPoid1);
                map.put("poid2",etPoid2);
                map.put("poid3",etPoid3);
                map.put("contsac", etContsac);
                // etVariation carries the estimstock value staged by the ML send button.
                map.put("estimstock", etVariation);
                map.put("prov", etProvenance);
                map.put("anim", animation);
                map.put("appro", appro);
                map.put("poidsequiv", etPoidsEqui);
                // The unit is sent as the literal "KG", matching the fixed unit shown in the ML
                // list.
                map.put("id_umls","KG");
                // The survey id is fixed to "1" and the price change to "0", because ML rows store
                // neither.
                map.put("id_releves","1");
                map.put("varprix", "0");
                // causvar and photo are sent as fixed values with no column behind them.
                map.put("causvar", "???");
                map.put("coordx", longitude);
                map.put("coordy", latitude);
                // oper_dc identifies the data collector through maConfig.CODEENQUE, not through a
                // value stored in the row.
                map.put("oper_dc",maConfig.CODEENQUE);
                map.put("photo","");
                // The collection date stored with the row is sent, not the time of upload.
                map.put("datecoll", date);

                return map;
            }

        };

        // The policy has zero retries, so a timed-out POST is not resent by Volley; the timeout
        // length comes from maConfig.MY_SOCKET_TIMEOUT_MS.
        strReq.setRetryPolicy(new DefaultRetryPolicy(maConfig.MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is queued with the tag "register" through AppSingleton, using this
        // fragment's context.
        AppSingleton.getInstance(context).addToRequestQueue(strReq, "register");
    }

    //envoi enregistrement ASn
    private void registerCollecteASN()
    {

        // Same flow as the ML upload, but the target is the SN endpoint and the COLLECTEASN table.
        progressDialog.setMessage("Envoi ....");
        showDialog();

        // The POST goes to maConfig.URL_FOR_COLLASN. getParams builds the body from the SN staging
        // fields.
        StringRequest strReq= new StringRequest(Request.Method.POST, maConfig.URL_FOR_COLLASN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                // The dialog is hidden before parsing, so it is closed even when the JSON is
                // malformed.
                hideDialog();
                try {
                    JSONArray jArray = new JSONArray(response.toString());
                    JSONObject json_data = jArray.getJSONObject(0);
                    // The SN reply uses the same format as the other endpoints: a JSON array whose
                    // first object carries ch1.
                    result = json_data.getString("ch1");

                    if (result.equalsIgnoreCase("SUCCESS")) {

                        Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                        // The COLLECTEASN row is deleted only when the server answers SUCCESS.
                        Main2Activity.databaseManager.deletecollecteAsn(idcoll);
                        Intent intent = new Intent(context, AcceuilActivity.class);

                        startActivity(intent);
                        getActivity().finish();
                        maConfig.MODE = false;

                    } else {

                        Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                        Intent intent = new Intent(context, AcceuilActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // As with ML, the decision falls back to the result field when parsing fails
                    // before ch1 is read.
                    if (result.equalsIgnoreCase("SUCCESS")) {

                        Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                        Main2Activity.databaseManager.deletecollecteAsn(idcoll);
                        Intent intent = new Intent(context, AcceuilActivity.class);

                        startActivity(intent);
                        getActivity().finish();
                        maConfig.MODE = false;

                    } else {

                        Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                        result="";
                        Intent intent = new Intent(context, AcceuilActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                }
            }
        }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A failed request decides using result from an earlier reply. With result at "",
                // the row stays and the user is sent home.
                if (result.equalsIgnoreCase("SUCCESS")) {

                    Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                    Main2Activity.databaseManager.deletecollecteAsn(idcoll);
                    Intent intent = new Intent(context, AcceuilActivity.class);

                    startActivity(intent);
                    getActivity().finish();
                    maConfig.MODE = false;
                    hideDialog();

                } else {

                    Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                    hideDialog();
                    Intent intent = new Intent(context, AcceuilActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        }){
            // The SN body has both unit and survey ids from the row, plus commentaire and
            // poidsequiv, which the A, NE and MR bodies lack.
            @Override
            protected Map<String,String> getParams()
            {

                final HashMap<String, String> map = new HashMap<String, String>();
                map.put("id_produit", etProduit1);
                map.put("id_umls",etUnit);
                map.put("id_market",etMarche);
                map.put("id_releves", etReleve);
                map.put("variete", etVariete);
                map.put("prix",etPrixSac );
                map.put("poid1",etPoid1);
                map.put("poid2",etPoid2);
                map.put("poid3",etPoid3);
                map.put("contsac", etContsac);
                // estimstock is sent from etVariation, which the SN send button filled from the
                // row's estimstock.
                map.put("estimstock", etVariation);
                map.put("prov", etProvenance);
                map.put("anim", animation);
                map.put("appro", appro);
                // etcommentaire comes from the SN row's commentaire column.
                map.put("commentaire",etcommentaire);
                map.put("poidsequiv", etPoidsEqui);
                // varprix is fixed to "0" for SN, because SN rows carry a stock estimate instead
                // of a price change.
                map.put("varprix", "0");
                map.put("causvar", "???");
                map.put("coordx", longitude);
                map.put("coordy", latitude);
                // The collector code comes from maConfig.CODEENQUE, not from the row.
                map.put("oper_dc",maConfig.CODEENQUE);
                map.put("photo","");
                map.put("datecoll", date);

                return map;
            }

        };

        // Zero retries, so a timeout goes straight to the error listener.
        strReq.setRetryPolicy(new DefaultRetryPolicy(maConfig.MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(context).addToRequestQueue(strReq, "register");
    }


    //envoi enregistrement A
    private void registerCollecteA()
    {

        // Used for BF and for any unknown country code. The target is maConfig.URL_FOR_COLLA and
        // the table is COLLECTEA.
        progressDialog.setMessage("Envoi ....");
        showDialog();

        // getParams reads the staging fields filled by the BF or fallback send button when the
        // body is built.
        StringRequest strReq= new StringRequest(Request.Method.POST, maConfig.URL_FOR_COLLA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                // The dialog is hidden before parsing, so it is closed whether or not the JSON can
                // be read.
                hideDialog();
                try {
                    JSONArray jArray = new JSONArray(response.toString());
                    JSONObject json_data = jArray.getJSONObject(0);
                    // ch1 from the first object of the array decides between deleting the local
                    // row and keeping it.
                    result = json_data.getString("ch1");

                    if (result.equalsIgnoreCase("SUCCESS")) {

                        Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                        // The COLLECTEA row named by idcoll is removed only after a SUCCESS reply.
                        Main2Activity.databaseManager.deletecollecteA(idcoll);
                        Intent intent = new Intent(context, AcceuilActivity.class);

                        startActivity(intent);
                        getActivity().finish();
                        maConfig.MODE = false;

                    } else {

                        Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                        Intent intent = new Intent(context, AcceuilActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    // A parse failure before ch1 was read leaves result at its earlier value,
                    // which the branch below tests.
                    e.printStackTrace();
                    if (result.equalsIgnoreCase("SUCCESS")) {

                        Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                        Main2Activity.databaseManager.deletecollecteA(idcoll);
                        Intent intent = new Intent(context, AcceuilActivity.class);

                        startActivity(intent);
                        getActivity().finish();
                        maConfig.MODE = false;
                        // After a success handled in the catch block, result goes back to "", so a
                        // later failure in this fragment does not reuse it.
                        result="";

                    } else {

                        Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                        result="";
                        Intent intent = new Intent(context, AcceuilActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                }
            }
        }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A network failure has no reply to read, so the choice rests on result. From its
                // "" start value, this goes to the error branch.
                if (result.equalsIgnoreCase("SUCCESS")) {

                    Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                    Main2Activity.databaseManager.deletecollecteA(idcoll);
                    Intent intent = new Intent(context, AcceuilActivity.class);

                    startActivity(intent);
                    getActivity().finish();
                    maConfig.MODE = false;
                    // result is reset so later error handlers in this fragment do not see the old
                    // SUCCESS.
                    result="";
                    hideDialog();

                } else {

                    Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                    hideDialog();
                    Intent intent = new Intent(context, AcceuilActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        }){
            // The COLLECTEA body sends the price change under varprix and a fixed estimstock, the
            // reverse of the SN body.
            @Override
            protected Map<String,String> getParams()
            {

                final HashMap<String, String> map = new HashMap<String, String>();
                map.put("id_produit", etProduit1);
                map.put("id_umls", etUnit);
                map.put("id_market",etMarche);
                map.put("id_releves", etReleve);
                map.put("variete", etVariete);
                map.put("prix",etPrixSac );
                map.put("poid1",etPoid1);
                map.put("poid2",etPoid2);
                map.put("poid3",etPoid3);
                map.put("contsac", etContsac);
                // etVariation here holds the row's varprix value, staged by the BF or fallback
                // send button.
                map.put("varprix", etVariation);
                map.put("prov", etProvenance);
                map.put("anim", animation);
                map.put("appro", appro);
                // estimstock is fixed to "0" because COLLECTEA rows do not store a stock estimate.
                map.put("estimstock","0");
                map.put("causvar", "???");
                map.put("coordx", longitude);
                map.put("coordy", latitude);
                // The collector code comes from maConfig.CODEENQUE, as in the other endpoints.
                map.put("oper_dc",maConfig.CODEENQUE);
                map.put("photo","");
                // commentaire sends whatever etcommentaire holds at send time; the click copies
                // it from the row.
                map.put("commentaire", etcommentaire);
                // The stored collection date is sent under datecoll.
                map.put("datecoll", date);

                return map;
            }

        };

        // Zero retries, so a slow server produces one attempt followed by the error listener.
        strReq.setRetryPolicy(new DefaultRetryPolicy(maConfig.MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(context).addToRequestQueue(strReq, "register");
    }


    //envoi enregistrement ANE
    private void registerCollecteANE()
    {

        // Same flow as registerCollecteA, aimed at maConfig.URL_FOR_COLLANE and the COLLECTEANE
        // table.
        progressDialog.setMessage("Envoi ....");
        showDialog();

        // The NE body is built in getParams from the NE staging fields when the request runs.
        StringRequest strReq= new StringRequest(Request.Method.POST, maConfig.URL_FOR_COLLANE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                // The dialog is hidden before parsing, so the JSON error path leaves it closed.
                hideDialog();
                try {
                    JSONArray jArray = new JSONArray(response.toString());
                    JSONObject json_data = jArray.getJSONObject(0);
                    // The first array element's ch1 decides whether the local row is deleted.
                    result = json_data.getString("ch1");

                    if (result.equalsIgnoreCase("SUCCESS")) {

                        Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                        // The row is removed from COLLECTEANE only on a SUCCESS reply.
                        Main2Activity.databaseManager.deletecollecteANE(idcoll);
                        Intent intent = new Intent(context, AcceuilActivity.class);

                        startActivity(intent);
                        getActivity().finish();
                        maConfig.MODE = false;

                    } else {

                        Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                        Intent intent = new Intent(context, AcceuilActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    // If parsing stopped before ch1, result holds an older value, and that value
                    // picks the branch below.
                    e.printStackTrace();
                    if (result.equalsIgnoreCase("SUCCESS")) {

                        Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                        Main2Activity.databaseManager.deletecollecteANE(idcoll);
                        Intent intent = new Intent(context, AcceuilActivity.class);

                        startActivity(intent);
                        getActivity().finish();
                        maConfig.MODE = false;
                        // result is reset after this success so a later failure does not read it
                        // as SUCCESS.
                        result="";

                    } else {

                        Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                        result="";
                        Intent intent = new Intent(context, AcceuilActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                }
            }
        }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A network error carries no ch1, so result from an earlier reply decides the
                // branch. From "", it goes to the error branch.
                if (result.equalsIgnoreCase("SUCCESS")) {

                    Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                    Main2Activity.databaseManager.deletecollecteANE(idcoll);
                    Intent intent = new Intent(context, AcceuilActivity.class);

                    startActivity(intent);
                    getActivity().finish();
                    maConfig.MODE = false;
                    result="";
                    hideDialog();

                } else {

                    Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                    hideDialog();
                    Intent intent = new Intent(context, AcceuilActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        }){
            // The NE body has no commentaire parameter, matching NE rows, which have no comment
            // column.
            @Override
            protected Map<String,String> getParams()
            {

                final HashMap<String, String> map = new HashMap<String, String>();
                map.put("id_produit", etProduit1);
                map.put("id_umls", etUnit);
                map.put("id_market",etMarche);
                map.put("id_releves", etReleve);
                map.put("variete", etVariete);
                map.put("prix",etPrixSac );
                map.put("poid1",etPoid1);
                map.put("poid2",etPoid2);
                map.put("poid3",etPoid3);
                map.put("contsac", etContsac);
                // varprix comes from etVariation, which the NE send button filled from the row's
                // varprix.
                map.put("varprix", etVariation);
                map.put("prov", etProvenance);
                map.put("anim", animation);
                map.put("appro", appro);
                // estimstock is sent as "0" because NE rows have no stock estimate.
                map.put("estimstock","0");
                map.put("causvar", "???");
                map.put("coordx", longitude);
                map.put("coordy", latitude);
                map.put("oper_dc",maConfig.CODEENQUE);
                map.put("photo","");
                // The stored date is sent under datecoll.
                map.put("datecoll", date);

                return map;
            }

        };

        // Zero retries, so each send button press makes one POST.
        strReq.setRetryPolicy(new DefaultRetryPolicy(maConfig.MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(context).addToRequestQueue(strReq, "register");
    }


    //envoi enregistrement Amr
    private void registerCollecteAMR()
    {

        // Same flow as registerCollecteANE, aimed at maConfig.URL_FOR_COLLAMR and the COLLECTEAMR
        // table.
        progressDialog.setMessage("Envoi ....");
        showDialog();

        // The MR body comes from getParams and the MR staging fields at send time.
        StringRequest strReq= new StringRequest(Request.Method.POST, maConfig.URL_FOR_COLLAMR, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                // The dialog is hidden before parsing, so it is closed on every path through this
                // handler.
                hideDialog();
                try {
                    // The response is already a String, so it is parsed directly. The result is
                    // the same as the toString call used in the other methods.
                    JSONArray jArray = new JSONArray(response);
                    JSONObject json_data = jArray.getJSONObject(0);
                    result = json_data.getString("ch1");

                    if (result.equalsIgnoreCase("SUCCESS")) {

                        Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                        // The COLLECTEAMR row is deleted only when ch1 is SUCCESS.
                        Main2Activity.databaseManager.deletecollecteAMR(idcoll);
                        Intent intent = new Intent(context, AcceuilActivity.class);

                        startActivity(intent);
                        getActivity().finish();
                        maConfig.MODE = false;

                    } else {

                        Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                        Intent intent = new Intent(context, AcceuilActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    // A parse failure before ch1 falls back to the stored result value for the
                    // decision.
                    e.printStackTrace();
                    if (result.equalsIgnoreCase("SUCCESS")) {

                        Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                        Main2Activity.databaseManager.deletecollecteAMR(idcoll);
                        Intent intent = new Intent(context, AcceuilActivity.class);

                        startActivity(intent);
                        getActivity().finish();
                        maConfig.MODE = false;
                        // result is reset after the success path so later handlers start from "".
                        result="";

                    } else {

                        Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                        result="";
                        Intent intent = new Intent(context, AcceuilActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                }
            }
        }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // With no reply to parse, result picks the branch. With result at "", the row
                // stays and the user is sent home.
                if (result.equalsIgnoreCase("SUCCESS")) {

                    Toasty.success(context, getString(R.string.requete_sucess), Toast.LENGTH_LONG, true).show();
                    Main2Activity.databaseManager.deletecollecteAMR(idcoll);
                    Intent intent = new Intent(context, AcceuilActivity.class);

                    startActivity(intent);
                    getActivity().finish();
                    maConfig.MODE = false;
                    // result is reset after a success found through the stored value.
                    result="";
                    hideDialog();

                } else {

                    Toasty.error(context, getString(R.string.errorofconnection), Toast.LENGTH_LONG, true).show();
                    hideDialog();
                    Intent intent = new Intent(context, AcceuilActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        }){
            // The MR body has the same parameter set as the NE body, matching the shared table
            // layout.
            @Override
            protected Map<String,String> getParams()
            {

                final HashMap<String, String> map = new HashMap<String, String>();
                map.put("id_produit", etProduit1);
                map.put("id_umls", etUnit);
                map.put("id_market",etMarche);
                map.put("id_releves", etReleve);
                map.put("variete", etVariete);
                map.put("prix",etPrixSac );
                map.put("poid1",etPoid1);
                map.put("poid2",etPoid2);
                map.put("poid3",etPoid3);
                map.put("contsac", etContsac);
                // varprix comes from etVariation, which the MR send button filled from the row's
                // varprix.
                map.put("varprix", etVariation);
                map.put("prov", etProvenance);
                map.put("anim", animation);
                map.put("appro", appro);
                // estimstock is sent as "0" because MR rows do not store one.
                map.put("estimstock","0");
                map.put("causvar", "???");
                map.put("coordx", longitude);
                map.put("coordy", latitude);
                map.put("oper_dc",maConfig.CODEENQUE);
                map.put("photo","");
                // The collection date stored with the row is sent under datecoll.
                map.put("datecoll", date);

                return map;
            }

        };

        // Zero retries, with the timeout from maConfig.MY_SOCKET_TIMEOUT_MS. A timeout goes
        // straight to the error listener.
        strReq.setRetryPolicy(new DefaultRetryPolicy(maConfig.MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(context).addToRequestQueue(strReq, "register");
    }


}
