// Stand-in for the AMap search SDK (com.amap.api.services, not served by any registry; geocoding needs
// AMap's servers):
// reverse geocoding answered locally. Android's Geocoder is asked when one is present; without
// an answer the address is the point itself written out ("39.904200°N, 116.407400°E"). The
// answer arrives once, on the main thread, with AMapException.CODE_AMAP_SUCCESS.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;
import java.util.Locale;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final String address = describe(query.getPoint());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnGeocodeSearchListener l = listener;
                if (l != null) {
                    l.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(address)), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private String describe(LatLonPoint p) {
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(p.getLatitude(), p.getLongitude(), 1);
                if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                    return found.get(0).getAddressLine(0);
                }
            } catch (Exception ignored) {
                // no geocoder answer: fall back to the point itself
            }
        }
        return String.format(Locale.US, "%.6f°%s, %.6f°%s",
                Math.abs(p.getLatitude()), p.getLatitude() >= 0 ? "N" : "S",
                Math.abs(p.getLongitude()), p.getLongitude() >= 0 ? "E" : "W");
    }
}
