// Stand-in for the AMap location SDK (com.amap.api.location, not served by any registry):
// receives each fix or failure, on the main thread.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
