/*
 * Shows a Google map inside a fragment and fills it with markers built from the shared maConfig
 * lists once the map is ready. onCreateView inflates the layout and keeps its Context.
 * onViewCreated finds the nested SupportMapFragment and asks for the map asynchronously.
 * onMapReady then picks one of four display modes from maConfig.MAP_AFF. Each mode walks a list of
 * string maps, builds multi-line text from localized labels and entry values, parses the
 * coordinates and adds one coloured marker per entry, shown through an info window with a bold
 * title above gray text.
 */
package zenvotia.appenqueteviv;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Registers itself as the OnMapReadyCallback, so the GoogleMap arrives in onMapReady instead of
 * being returned by a call.
 */
public class mapFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Assigned in onMapReady and used only there; it stays null until the asynchronous map request
     * has completed.
     */
    GoogleMap map;
    /**
     * Saved from the inflated view so the info window adapters can build their views later; this
     * works because onCreateView runs before the map request is even made.
     */
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        context = view.getContext();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child fragment manager is used because the map fragment is nested in this fragment's
        // own layout. The layout must contain a SupportMapFragment with id map; otherwise
        // findFragmentById returns null and the next line throws.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // Passing this makes onMapReady the callback, which runs on the main thread once the map
        // is available.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // MAP_AFF selects the mode: marche, colljr and prixjr are compared ignoring case, and any
        // other value falls through to the last branch. A null MAP_AFF throws here.
        if(maConfig.MAP_AFF.equalsIgnoreCase("marche")){
            //verification de la liste des items
            if ( !maConfig.LISTITEMSMAP.isEmpty()) {
                // Each entry is a map from field names to strings; the loop adds exactly one
                // marker per entry.
                for (int i = 0; i < maConfig.LISTITEMSMAP.size(); i++) {
                    String nomOper = maConfig.LISTITEMSMAP.get(i).get("nomOper");
                    String libelle = maConfig.LISTITEMSMAP.get(i).get("libelle");
                    String tel = maConfig.LISTITEMSMAP.get(i).get("tel");
                    String email = maConfig.LISTITEMSMAP.get(i).get("email");
                    String type = maConfig.LISTITEMSMAP.get(i).get("type");
                    String type_c = "";
                    // A missing type key makes this call throw. Matching ignores case, so "b"
                    // picks the same label as "B", and any code other than A, B or P gets the
                    // n_betail_viv label.
                    if (type.equalsIgnoreCase("A")) {
                        type_c = getString(R.string.n_vivrier);
                    }else if (type.equalsIgnoreCase("B")) {
                        type_c =getString(R.string.n_betail);
                    }else if (type.equalsIgnoreCase("P")) {
                        type_c =getString(R.string.poisson);
                    }else {
                        type_c =getString(R.string.n_betail_viv);
                    }

                    // Five lines, each a string resource followed directly by an entry value, with
                    // the resolved type_c last; no separator is added, so any colon or space must
                    // come from the resources.
                    String pop_item = getString(R.string.march)+ libelle + "\n" + getString(R.string.p_riodicit_) + nomOper + "\n" + getString(R.string.type_) + tel + "\n" + getString(R.string.pays_) + email+"\n"+getString(R.string.nature_march_)+type_c;
                    // latLnx holds the latitude and latLny the longitude as text. A malformed
                    // value throws NumberFormatException and a missing key throws, which stops the
                    // remaining markers. For example "12.65" and "-8.0" give LatLng(12.65, -8.0).
                    // LatLng clamps latitude to -90..90 and wraps longitude.
                    Double lati = Double.parseDouble(maConfig.LISTITEMSMAP.get(i).get("latLnx"));
                    Double longi = Double.parseDouble(maConfig.LISTITEMSMAP.get(i).get("latLny"));
                    LatLng position =new LatLng(lati, longi);
                    MarkerOptions markerOptions = new MarkerOptions();
                    // The title is a fixed resource and the snippet carries the per-entry text;
                    // the adapter reads both back through getTitle and getSnippet.
                    markerOptions.position(position).title(getString(R.string.detail));
                    markerOptions.position(position).snippet(pop_item);

                    // The colour follows the same type test as the label: A blue, B orange, P
                    // green, anything else violet. The icon is set on the Marker that addMarker
                    // returns.
                    if (type.equalsIgnoreCase("A")) {
                        map.addMarker(markerOptions).setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
                    }else if (type.equalsIgnoreCase("B")) {
                        map.addMarker(markerOptions).setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));
                    }else if (type.equalsIgnoreCase("P")) {
                        map.addMarker(markerOptions).setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                    }else {
                        map.addMarker(markerOptions).setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET));
                    }

                    // Each pass replaces the adapter set before it, and every copy is identical,
                    // so the one set on the last entry serves all markers. An empty list leaves
                    // the default info window.
                    map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker marker) {
                            // Returning null keeps the default window frame and makes the map call
                            // getInfoContents for the inner content.
                            return null;
                        }

                        @Override
                        public View getInfoContents(Marker marker) {

                            // A new view is built each time an info window opens, using the
                            // Context saved in onCreateView.
                            LinearLayout info = new LinearLayout(context);
                            info.setOrientation(LinearLayout.VERTICAL);

                            TextView title = new TextView(context);
                            title.setTextColor(Color.BLACK);
                            title.setGravity(Gravity.CENTER);
                            title.setTypeface(null, Typeface.BOLD);
                            title.setText(marker.getTitle());

                            TextView snippet = new TextView(context);
                            snippet.setTextColor(Color.GRAY);
                            // A TextView renders the newlines in the snippet, so each label and
                            // value appears on its own line under the centered bold title.
                            snippet.setText(marker.getSnippet());

                            info.addView(title);
                            info.addView(snippet);

                            return info;
                        }
                    });
                }
            }
        }else if(maConfig.MAP_AFF.equalsIgnoreCase("colljr")){
            // No emptiness check is needed here: an empty LISTITEMSMAPCOLLJR simply adds no
            // markers.
            for (int i = 0; i < maConfig.LISTITEMSMAPCOLLJR.size(); i++) {

                String art = maConfig.LISTITEMSMAPCOLLJR.get(i).get("produit");
                String march = maConfig.LISTITEMSMAPCOLLJR.get(i).get("marche");
                String coll = maConfig.LISTITEMSMAPCOLLJR.get(i).get("collecteur");
                String pays = maConfig.LISTITEMSMAPCOLLJR.get(i).get("pays");
                String appro = maConfig.LISTITEMSMAPCOLLJR.get(i).get("appro");

                // Five lines. Only the approvi_ label gets an extra " : " before its value; the
                // other values follow their labels directly.
                String pop_item = getString(R.string.march)+march + "\n"+getString(R.string.produit_)+art+"\n"+getString(R.string.enquetteur_)+ coll + "\n"+getString(R.string.pays_)+ pays +"\n"+getString(R.string.approvi_)+" : "+ appro;

                Math.random();

                // Same coordinate rule as above: latLnx is the latitude and latLny the longitude,
                // and bad or missing text throws and stops the loop.
                String latitudeStr = maConfig.LISTITEMSMAPCOLLJR.get(i).get("latLnx");
                String longitudeStr = maConfig.LISTITEMSMAPCOLLJR.get(i).get("latLny");
                Double latitude = Double.parseDouble(latitudeStr);
                Double longitude = Double.parseDouble(longitudeStr);

                LatLng position = new LatLng(latitude, longitude);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(position).title(getString(R.string.detail_));
                markerOptions.position(position).snippet(pop_item);

                Marker marker = map.addMarker(markerOptions);
                // In this mode every marker is orange, whatever the entry holds.
                float hue = BitmapDescriptorFactory.HUE_ORANGE;
                marker.setIcon(BitmapDescriptorFactory.defaultMarker(hue));

                // As in the first mode, the adapter set on the last entry is the one in effect for
                // all markers.
                map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker marker) {
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {

                        LinearLayout info = new LinearLayout(context);
                        info.setOrientation(LinearLayout.VERTICAL);

                        TextView title = new TextView(context);
                        title.setTextColor(Color.BLACK);
                        title.setGravity(Gravity.CENTER);
                        title.setTypeface(null, Typeface.BOLD);
                        title.setText(marker.getTitle());

                        TextView snippet = new TextView(context);
                        snippet.setTextColor(Color.GRAY);
                        snippet.setText(marker.getSnippet());

                        info.addView(title);
                        info.addView(snippet);

                        return info;
                    }
                });
            }
        }else if(maConfig.MAP_AFF.equalsIgnoreCase("prixjr")){
            // Reads the same LISTITEMSMAPCOLLJR list as colljr, but adds price lines to the
            // snippet and uses azure markers.
            for (int i = 0; i < maConfig.LISTITEMSMAPCOLLJR.size(); i++) {

                String art = maConfig.LISTITEMSMAPCOLLJR.get(i).get("produit");
                String march = maConfig.LISTITEMSMAPCOLLJR.get(i).get("marche");
                String coll = maConfig.LISTITEMSMAPCOLLJR.get(i).get("collecteur");
                String pays = maConfig.LISTITEMSMAPCOLLJR.get(i).get("pays");
                String appro = maConfig.LISTITEMSMAPCOLLJR.get(i).get("appro");

                // Ends with a newline so that the price lines in body start on a line of their
                // own.
                String pop_item = getString(R.string.march)+march + "\n"+getString(R.string.produit_)+art+"\n"+getString(R.string.enquetteur_)+ coll + "\n"+getString(R.string.pays_)+ pays +"\n";
                String body ="";
                // paysid chooses the price layout: ML lists five prices, SN lists four, and any
                // other value lists only the prix field. A missing paysid makes equalsIgnoreCase
                // throw.
                String pays_id = maConfig.LISTITEMSMAPCOLLJR.get(i).get("paysid");
                if(pays_id.equalsIgnoreCase("ML")){
                    // Each price is followed by ",00XF" and a newline. With prixProducteur "250"
                    // the line reads the label, " : ", then "250,00XF". A missing key is
                    // concatenated as the text null.
                    body =  getString(R.string.prix_au_producteur)+" : "+maConfig.LISTITEMSMAPCOLLJR.get(i).get("prixProducteur")+",00XF\n"+
                            getString(R.string.prix_au_consommateur)+" : "+maConfig.LISTITEMSMAPCOLLJR.get(i).get("prixConsommateur")+",00XF\n"+
                            getString(R.string.prix_de_gros_achat)+" : "+maConfig.LISTITEMSMAPCOLLJR.get(i).get("prixGrosachat")+",00XF\n"+
                            getString(R.string.prix_de_gros_vente)+" : "+maConfig.LISTITEMSMAPCOLLJR.get(i).get("prixGrosvente")+",00XF\n"+
                            getString(R.string.prix_au_regroupement)+" : "+maConfig.LISTITEMSMAPCOLLJR.get(i).get("prixRegroupement")+",00XF\n" ;
                }else if(pays_id.equalsIgnoreCase("SN")){
                    body = getString(R.string.prix_au_producteur)+" : "+maConfig.LISTITEMSMAPCOLLJR.get(i).get("prixProducteur")+",00XF\n"+
                    getString(R.string.prix_au_consommateur)+" : "+maConfig.LISTITEMSMAPCOLLJR.get(i).get("prixConsommateur")+",00XF\n"+
                    getString(R.string.prix_de_gros)+" : "+maConfig.LISTITEMSMAPCOLLJR.get(i).get("prixGros")+",00XF\n"+
                    getString(R.string.prix_de_demi_gros)+" : "+maConfig.LISTITEMSMAPCOLLJR.get(i).get("prixDemisgros")+",00XF\n";
                }else{
                    // Unlike the ML and SN layouts, no " : " is inserted after the prix_ label.
                    body =  getString(R.string.prix_)+maConfig.LISTITEMSMAPCOLLJR.get(i).get("prix")+",00XF\n";
                }
                // The finished snippet is the four header lines followed by the price lines chosen
                // above.
                pop_item += body;

                Math.random();

                // Coordinates are read and parsed exactly as in the other modes.
                String latitudeStr = maConfig.LISTITEMSMAPCOLLJR.get(i).get("latLnx");
                String longitudeStr = maConfig.LISTITEMSMAPCOLLJR.get(i).get("latLny");
                Double latitude = Double.parseDouble(latitudeStr);
                Double longitude = Double.parseDouble(longitudeStr);

                LatLng position = new LatLng(latitude, longitude);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(position).title(getString(R.string.detail_));
                markerOptions.position(position).snippet(pop_item);

                Marker marker = map.addMarker(markerOptions);
                // Azure distinguishes price markers from the orange markers of the colljr mode.
                float hue = BitmapDescriptorFactory.HUE_AZURE;
                marker.setIcon(BitmapDescriptorFactory.defaultMarker(hue));

                // The adapter is identical to the others, so replacing it on each pass changes
                // nothing visible.
                map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker marker) {
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {

                        LinearLayout info = new LinearLayout(context);
                        info.setOrientation(LinearLayout.VERTICAL);

                        TextView title = new TextView(context);
                        title.setTextColor(Color.BLACK);
                        title.setGravity(Gravity.CENTER);
                        title.setTypeface(null, Typeface.BOLD);
                        title.setText(marker.getTitle());

                        TextView snippet = new TextView(context);
                        snippet.setTextColor(Color.GRAY);
                        snippet.setText(marker.getSnippet());

                        info.addView(title);
                        info.addView(snippet);

                        return info;
                    }
                });
            }
        }else{
            //verification de la liste des items
            if (!maConfig.LISTITEMSMAP.isEmpty() && !maConfig.LISTITEMSMAPD.isEmpty()) {
                // Markers are drawn only when both LISTITEMSMAP and LISTITEMSMAPD are non-empty,
                // yet only LISTITEMSMAPD is iterated. If LISTITEMSMAP is empty, nothing is drawn
                // even when LISTITEMSMAPD has entries.
                for (int i = 0; i < maConfig.LISTITEMSMAPD.size(); i++) {
                    String nomOper = maConfig.LISTITEMSMAPD.get(i).get("nomOper");
                    String libelle = maConfig.LISTITEMSMAPD.get(i).get("libelle");
                    String tel = maConfig.LISTITEMSMAPD.get(i).get("tel");
                    String email = maConfig.LISTITEMSMAPD.get(i).get("email");

                    // Four lines. Only the tel label gets " : " before its value; the others rely
                    // on their resources for a separator.
                    String pop_item = getString(R.string.march)+ libelle + "\n" + getString(R.string.enquetteur_) + nomOper + "\n" + getString(R.string.tel)+" : " + tel + "\n" + getString(R.string.pays_) + email;
                    // latLnx and latLny are parsed as latitude and longitude; a malformed or
                    // missing value throws and ends the loop.
                    Double latitude = Double.parseDouble(maConfig.LISTITEMSMAPD.get(i).get("latLnx"));
                    Double longitude = Double.parseDouble(maConfig.LISTITEMSMAPD.get(i).get("latLny"));
                    LatLng position = new LatLng(latitude, longitude);
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(position).title(getString(R.string.detail_));
                    markerOptions.position(position).snippet(pop_item);
                    Marker marker = map.addMarker(markerOptions);
                    // Every marker in this mode is green.
                    float hue = BitmapDescriptorFactory.HUE_GREEN;
                    marker.setIcon(BitmapDescriptorFactory.defaultMarker(hue));
                    // Same adapter as in the other modes; the one installed on the last entry
                    // renders every info window.
                    map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker marker) {
                            return null;
                        }
                        @Override
                        public View getInfoContents(Marker marker) {
                            LinearLayout info = new LinearLayout(context);
                            info.setOrientation(LinearLayout.VERTICAL);
                            TextView title = new TextView(context);
                            title.setTextColor(Color.BLACK);
                            title.setGravity(Gravity.CENTER);
                            title.setTypeface(null, Typeface.BOLD);
                            title.setText(marker.getTitle());
                            TextView snippet = new TextView(context);
                            snippet.setTextColor(Color.GRAY);
                            snippet.setText(marker.getSnippet());
                            info.addView(title);
                            info.addView(snippet);
                            return info;
                        }
                    });
                }
            }
        }
    }

}
