// Stand-in for the AMap location SDK (com.amap.api.location, not served by any registry). Location
// needs a device, so the work is handed on to Android's LocationManager: the freshest last known
// location of the enabled providers is delivered at once, otherwise the first update the providers
// give (requestLocationUpdates). Once mode answers one time; otherwise the latest fix is answered
// again every interval. Without permission, without an enabled provider, or with no fix within
// 30 s, the answer is a failure (error code 12 / 13). City and address come from Android's
// Geocoder when the option asks for an address and a geocoder is present, else they stay empty.
// All answers arrive on the main thread.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Maps the AMap client onto LocationManager: startLocation resets the started and answered flags
 * and the cached fix, deliver and fail reach the listener through answer only while started, and
 * stopLocation clears all pending callbacks on the main handler and the provider updates. Unlike
 * AMap, no AMap positioning service or network lookup is used.
 */
public class AMapLocationClient {
    private static final long FIX_TIMEOUT_MS = 30000;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private boolean answered;
    private Location latest;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latest = location;
            if (!answered) {
                main.removeCallbacks(timeout);
                deliver(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (!answered) {
                fail(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "no location fix within " + FIX_TIMEOUT_MS + " ms");
            }
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (latest != null) {
                deliver(latest);
            } else {
                fail(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "no location fix yet");
            }
            // Repeats the cached fix each interval, so it can be stale, and a failure here does
            // not stop the tick; AMap instead takes a new fix every interval.
            main.postDelayed(this, option.getInterval());
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        answered = false;
        latest = null;
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            postFailure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "location permission not granted");
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = providers(lm);
        if (providers.isEmpty()) {
            postFailure(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "no location provider enabled");
            return;
        }
        try {
            for (String p : providers) {
                Location last = lm.getLastKnownLocation(p);
                if (last != null && (latest == null || last.getTime() > latest.getTime())) {
                    latest = last;
                }
            }
            for (String p : providers) {
                lm.requestLocationUpdates(p, option.isOnceLocation() ? 0 : option.getInterval(), 0f, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            stopLocation();
            started = true;
            postFailure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, e.getMessage());
            return;
        }
        if (latest != null) {
            final Location first = latest;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (!answered) {
                        deliver(first);
                    }
                }
            });
        } else {
            main.postDelayed(timeout, FIX_TIMEOUT_MS);
        }
        if (!option.isOnceLocation()) {
            main.postDelayed(tick, option.getInterval());
        }
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacksAndMessages(null);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            lm.removeUpdates(updates);
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private boolean hasPermission(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private List<String> providers(LocationManager lm) {
        List<String> wanted = new ArrayList<>();
        if (lm == null) {
            return wanted;
        }
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            wanted.add(LocationManager.NETWORK_PROVIDER);
        }
        List<String> enabled = new ArrayList<>();
        for (String p : wanted) {
            try {
                if (lm.isProviderEnabled(p)) {
                    enabled.add(p);
                }
            } catch (IllegalArgumentException ignored) {
                // provider not present on this device
            }
        }
        return enabled;
    }

    private void postFailure(final int code, final String info) {
        main.post(new Runnable() {
            @Override
            public void run() {
                fail(code, info);
            }
        });
    }

    private void fail(int code, String info) {
        if (!started) {
            return;
        }
        answer(AMapLocation.failure(code, info));
    }

    private void deliver(Location location) {
        if (!started) {
            return;
        }
        // Coordinates pass through from Android unchanged, in WGS-84, unlike AMap, which by
        // default reports GCJ-02 coordinates inside China.
        AMapLocation result = new AMapLocation(location);
        if (option.isNeedAddress()) {
            describe(result);
        }
        answer(result);
    }

    private void answer(AMapLocation result) {
        answered = true;
        if (option.isOnceLocation()) {
            stopLocation();
        }
        AMapLocationListener l = listener;
        if (l != null) {
            l.onLocationChanged(result);
        }
    }

    private void describe(AMapLocation result) {
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(result.getLatitude(), result.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                String city = a.getLocality() != null ? a.getLocality()
                        : a.getSubAdminArea() != null ? a.getSubAdminArea() : a.getAdminArea();
                result.setPlace(city, a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : city);
            }
        } catch (Exception ignored) {
            // no geocoder answer: city and address stay empty
        }
    }
}
