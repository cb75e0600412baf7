/* Stand-in for the Baidu search SDK's GeoCoder, an online service: answers through Android's
   own Geocoder, delivering each answer to the listener on the main looper. An empty answer is a
   RESULT_NOT_FOUND result. */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.AddressLookup;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

    private static final int MAX_PLACES = 10;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void geocode(GeoCodeOption option) {
        LatLng location = null;
        // The lookup blocks the calling thread through Android's Geocoder, whereas the SDK
        // searches in the background.
        List<Address> found = AddressLookup.byName(option.getQuery(), 1);
        if (!found.isEmpty() && found.get(0).hasLatitude() && found.get(0).hasLongitude()) {
            location = new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude());
        }
        GeoCodeResult result = new GeoCodeResult(location);
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onGetGeoCodeResult(result);
            }
        });
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        List<PoiInfo> places = new ArrayList<>();
        // Also blocking; nearby addresses stand in for the SDK's surrounding places.
        for (Address address : AddressLookup.byLocation(option.getLocation(), MAX_PLACES)) {
            places.add(AddressLookup.toPoiInfo(address));
        }
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(places);
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
    }

    /** Answers not yet delivered are dropped. */
    public void destroy() {
        listener = null;
    }
}
