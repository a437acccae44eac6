package com.garleno;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The phone's geocoder for tests that use @Config(shadows = GuangzhouGeocoder.class): every place is on 天河路 in 广州. */
@Implements(Geocoder.class)
public class GuangzhouGeocoder {
    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.CHINA);
        address.setLocality("广州市");
        address.setAddressLine(0, "广东省广州市天河路1号");
        return Collections.singletonList(address);
    }
}
