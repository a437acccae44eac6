// Stand-in for the AMap 3D map SDK (com.amap.api.maps, not served by any registry; the real map needs
// AMap's native libraries):
// offline map data. None is downloaded here: the check of the local data completes at once (on the
// main thread, after the caller's current work) with an empty city list.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class OfflineMapManager {
    /** Download progress; nothing is downloaded here, so it is never called. */
    public interface OfflineMapDownloadListener {
    }

    public interface OfflineLoadedListener {
        void onVerifyComplete();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
    }

    public void setOnOfflineLoadedListener(final OfflineLoadedListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVerifyComplete();
            }
        });
    }

    public List<OfflineMapCity> getDownloadOfflineMapCityList() {
        return new ArrayList<>();
    }

    /** Drops a check that has not completed yet, so its listener is not called. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
