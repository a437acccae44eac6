// Stand-in for the AMap search SDK (com.amap.api.services, not served by any registry; geocoding needs
// AMap's servers):
// the answer to an address-to-point search, which nothing here runs (the listener must still
// accept it).
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class GeocodeResult {
    private final List<RegeocodeAddress> addresses = new ArrayList<>();

    GeocodeResult() {
    }

    public List<RegeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}
