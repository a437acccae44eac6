// Stand-in for the AMap 3D map SDK (com.amap.api.maps, not served by any registry; the real map needs
// AMap's native libraries):
// a plain view that shows the camera centre, zoom and markers of its AMap as text, with the
// lifecycle methods its activity forwards.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.Locale;

public class MapView extends FrameLayout {
    private final TextView label;
    private AMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE0));
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onCreate(Bundle savedInstanceState) {
        getMap();
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
            showMap(map);
        }
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    void showMap(AMap m) {
        StringBuilder text = new StringBuilder();
        LatLng target = m.getTarget();
        if (target != null) {
            text.append(String.format(Locale.US, "%.6f, %.6f  (zoom %.0f)", target.latitude, target.longitude, m.getZoom()));
        }
        for (Marker marker : m.getMarkers()) {
            LatLng p = marker.getPosition();
            if (p != null) {
                text.append(String.format(Locale.US, "\n\u25BC %.6f, %.6f", p.latitude, p.longitude));
            }
        }
        label.setText(text);
    }
}
