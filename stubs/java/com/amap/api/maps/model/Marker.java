// Stand-in for the AMap 3D map SDK (com.amap.api.maps, not served by any registry; the real map needs
// AMap's native libraries):
// a marker placed on an AMap.
package com.amap.api.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }
}
