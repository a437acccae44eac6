// Stand-in for the AMap 3D map SDK (com.amap.api.maps, not served by any registry; the real map needs
// AMap's native libraries):
// wraps a Bitmap as a marker image.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }
}
