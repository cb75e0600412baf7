/* Stand-in for the Baidu location SDK's LocationClient: the device's GPS. While started it
   receives fixes from Android's LocationManager (GPS provider, the option's scan span as the
   least time between fixes, on the main looper) and hands each one to its listeners as a
   BDLocation, with the street address from Android's Geocoder when the option asks for it. */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String TAG = "LocationClient";

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final LocationListener gpsListener = this::deliver;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
        if (started) {
            requestUpdates();
        }
    }

    public void start() {
        if (!started) {
            started = true;
            requestUpdates();
        }
    }

    public void stop() {
        if (started) {
            started = false;
            locationManager.removeUpdates(gpsListener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Hands the last known GPS fix, if there is one, to the listeners. It is posted to the main
     * looper and dropped if the client is not started by then.
     */
    public void requestLocation() {
        mainHandler.post(() -> {
            if (!started) {
                return;
            }
            Location last = null;
            try {
                last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } catch (SecurityException | IllegalArgumentException e) {
                Log.w(TAG, "no GPS fix available", e);
            }
            if (last != null) {
                deliver(last);
            }
        });
    }

    /**
     * Converts between coordinate systems. Only "bd09ll2gcj" (BD-09 to GCJ-02) changes the
     * coordinates; any other type gives an unchanged copy.
     */
    public static BDLocation getBDLocationInCoorType(BDLocation location, String coorType) {
        BDLocation converted = new BDLocation(location);
        if ("bd09ll2gcj".equals(coorType)) {
            double x = location.getLongitude() - 0.0065;
            double y = location.getLatitude() - 0.006;
            double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
            double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
            converted.setLongitude(z * Math.cos(theta));
            converted.setLatitude(z * Math.sin(theta));
        }
        return converted;
    }

    private void requestUpdates() {
        try {
            locationManager.removeUpdates(gpsListener);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    Math.max(0, option.getScanSpan()), 0f, gpsListener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w(TAG, "GPS updates unavailable", e);
        }
    }

    private void deliver(Location fix) {
        BDLocation location = new BDLocation();
        location.setLocType(BDLocation.TypeGpsLocation);
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        if (option.isNeedAddress()) {
            Address address = lookUpAddress(fix);
            if (address != null) {
                location.setAddress(address);
            }
        }
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    @SuppressWarnings("deprecation")
    private Address lookUpAddress(Location fix) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(context)
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "address lookup failed", e);
            return null;
        }
    }
}
