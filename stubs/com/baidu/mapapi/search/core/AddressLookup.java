/* Stand-in for the Baidu search SDK's online look-ups, shared by GeoCoder and PoiSearch (the SDK
   has no such class): asks Android's own Geocoder, through the context given to SDKInitializer,
   and answers an empty list whenever there is no answer (no context, no geocoder, an error). */
package com.baidu.mapapi.search.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class AddressLookup {

    private static final String TAG = "AddressLookup";

    private AddressLookup() {
    }

    @SuppressWarnings("deprecation")
    public static List<Address> byName(String name, int maxResults) {
        Context context = SDKInitializer.getContext();
        if (context == null || name == null || name.trim().isEmpty() || !Geocoder.isPresent()) {
            return Collections.emptyList();
        }
        try {
            return orEmpty(new Geocoder(context).getFromLocationName(name, maxResults));
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "lookup of " + name + " failed", e);
            return Collections.emptyList();
        }
    }

    @SuppressWarnings("deprecation")
    public static List<Address> byLocation(LatLng location, int maxResults) {
        Context context = SDKInitializer.getContext();
        if (context == null || location == null || !Geocoder.isPresent()) {
            return Collections.emptyList();
        }
        try {
            return orEmpty(new Geocoder(context)
                    .getFromLocation(location.latitude, location.longitude, maxResults));
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "lookup of " + location + " failed", e);
            return Collections.emptyList();
        }
    }

    /** The place's feature name (else its first address line) and its address lines. */
    public static PoiInfo toPoiInfo(Address address) {
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            String line = address.getAddressLine(i);
            if (line != null) {
                if (lines.length() > 0) {
                    lines.append(' ');
                }
                lines.append(line);
            }
        }
        PoiInfo info = new PoiInfo();
        info.address = lines.toString();
        info.name = address.getFeatureName() != null ? address.getFeatureName() : info.address;
        return info;
    }

    private static List<Address> orEmpty(List<Address> found) {
        return found == null ? Collections.<Address>emptyList() : found;
    }
}
