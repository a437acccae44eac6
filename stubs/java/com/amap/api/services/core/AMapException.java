// Stand-in for the AMap search SDK (com.amap.api.services, not served by any registry; geocoding needs
// AMap's servers):
// the error type whose codes the search callbacks answer with.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
