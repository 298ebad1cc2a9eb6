// Stand-in for Google Maps (com.google.android.gms.maps): the served play-services-maps is built on androidx
// (its SupportMapFragment is no support-library Fragment) and needs Google services; no registry here serves a
// fitting one. Plain: no tiles, no Google services.
// A support-library Fragment whose view is a scrolling list with one row per marker: a swatch of the marker's
// colour, the marker's contents (from the info window adapter when one is set, else its title and snippet)
// and its position. getMapAsync hands the map over on the main thread once the view exists.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the Maps SDK fragment, which draws a map with tiles, this stub draws no map: each marker
 * becomes one row of a vertical list, and every marker shows its contents at once rather than in
 * an info window opened by a tap.
 */
public class SupportMapFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private LinearLayout rows;
    private boolean refreshPosted;

    // Markers and adapter change many times in a row, so the list is rebuilt once after them.
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            refreshPosted = false;
            showMarkers();
        }
    };

    private final GoogleMap map = new GoogleMap(new Runnable() {
        @Override
        public void run() {
            if (!refreshPosted && rows != null) {
                refreshPosted = true;
                handler.post(refresh);
            }
        }
    });

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (rows == null) {
                return;
            }
            List<OnMapReadyCallback> callbacks = new ArrayList<>(waiting);
            waiting.clear();
            for (OnMapReadyCallback callback : callbacks) {
                callback.onMapReady(map);
            }
        }
    };

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        rows = new LinearLayout(inflater.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scroll;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showMarkers();
        if (!waiting.isEmpty()) {
            handler.post(deliver);
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(refresh);
        handler.removeCallbacks(deliver);
        refreshPosted = false;
        rows = null;
        super.onDestroyView();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        if (rows != null) {
            handler.post(deliver);
        }
    }

    private void showMarkers() {
        if (rows == null) {
            return;
        }
        rows.removeAllViews();
        Context context = rows.getContext();
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        for (Marker marker : map.getMarkers()) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(pad, pad, pad, pad);

            View swatch = new View(context);
            swatch.setBackgroundColor(marker.getIcon().getColor());
            LinearLayout.LayoutParams swatchParams = new LinearLayout.LayoutParams(2 * pad, 2 * pad);
            swatchParams.setMargins(0, 0, pad, 0);
            swatchParams.gravity = Gravity.CENTER_VERTICAL;
            row.addView(swatch, swatchParams);

            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            // The Maps SDK calls getInfoWindow first and calls getInfoContents only when that
            // returns null; this stub calls getInfoContents first, so an adapter that returns
            // views from both methods shows its contents view here, not its window view.
            View contents = adapter == null ? null : adapter.getInfoContents(marker);
            if (contents == null && adapter != null) {
                contents = adapter.getInfoWindow(marker);
            }
            if (contents == null) {
                contents = plainContents(context, marker);
            }
            column.addView(contents);
            TextView position = new TextView(context);
            position.setTextColor(Color.GRAY);
            position.setText(String.format(Locale.US, "%.5f, %.5f",
                    marker.getPosition().latitude, marker.getPosition().longitude));
            column.addView(position);
            row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            rows.addView(row);
        }
    }

    private static View plainContents(Context context, Marker marker) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setText(marker.getTitle());
        box.addView(title);
        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(context);
            snippet.setTextColor(Color.DKGRAY);
            snippet.setText(marker.getSnippet());
            box.addView(snippet);
        }
        return box;
    }
}
