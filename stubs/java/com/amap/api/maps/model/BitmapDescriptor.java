// Stand-in for the AMap 3D map SDK (com.amap.api.maps, not served by any registry; the real map needs
// AMap's native libraries):
// the image of a marker.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
