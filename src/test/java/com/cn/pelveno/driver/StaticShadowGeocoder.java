package com.cn.pelveno.driver;

import android.location.Address;
import android.location.Geocoder;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Replaces Robolectric's ShadowGeocoder (use with @Config(shadows = StaticShadowGeocoder.class)).
 * Results are static, so they also apply to Geocoder instances the app creates itself, and
 * forward geocoding works through the synchronous getFromLocationName(String, int) too
 * (it funnels into the 7-argument listener method shadowed here).
 */
@Implements(Geocoder.class)
public class StaticShadowGeocoder {
  public static List<Address> fromLocation = new ArrayList<>();
  public static List<Address> fromName = new ArrayList<>();
  public static boolean present = true;
  public static final List<String> calls = new ArrayList<>();

  @Implementation
  protected static boolean isPresent() {
    return present;
  }

  @Implementation
  protected void getFromLocation(double lat, double lng, int max, Geocoder.GeocodeListener l) {
    calls.add("reverse " + lat + "," + lng);
    l.onGeocode(new ArrayList<>(fromLocation.subList(0, Math.min(max, fromLocation.size()))));
  }

  @Implementation
  protected void getFromLocationName(String name, int max, double llLat, double llLng,
      double urLat, double urLng, Geocoder.GeocodeListener l) {
    calls.add("forward " + name);
    l.onGeocode(new ArrayList<>(fromName.subList(0, Math.min(max, fromName.size()))));
  }

  @Resetter
  public static void reset() {
    fromLocation = new ArrayList<>();
    fromName = new ArrayList<>();
    present = true;
    calls.clear();
  }
}
