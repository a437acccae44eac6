// Stand-in for the AMap 3D map SDK (com.amap.api.maps, not served by any registry; the real map needs
// AMap's native libraries):
// one city of downloaded offline map data.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
    private final String city;

    public OfflineMapCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
