/* Stand-in for the Baidu location SDK's BDLocation: one fix (type, latitude, longitude) and,
   when the client was asked for addresses, its street address. */
package com.baidu.location;

import android.location.Address;

public class BDLocation {

    public static final int TypeGpsLocation = 61;

    private int locType;
    private double latitude;
    private double longitude;
    private String addrStr;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;

    public BDLocation() {
    }

    BDLocation(BDLocation other) {
        locType = other.locType;
        latitude = other.latitude;
        longitude = other.longitude;
        addrStr = other.addrStr;
        province = other.province;
        city = other.city;
        district = other.district;
        street = other.street;
        streetNumber = other.streetNumber;
    }

    public int getLocType() {
        return locType;
    }

    void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** The whole address, or null when the fix carries none. */
    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    /** Fills the address parts from a Geocoder answer; a missing part becomes "". */
    void setAddress(Address address) {
        province = orEmpty(address.getAdminArea());
        city = orEmpty(address.getLocality() != null
                ? address.getLocality() : address.getSubAdminArea());
        district = orEmpty(address.getSubLocality());
        street = orEmpty(address.getThoroughfare());
        streetNumber = orEmpty(address.getSubThoroughfare());
        // The address comes from Android's Geocoder: its first address line if it has one,
        // otherwise the parts joined with no separator. The Baidu SDK fills it from its own
        // location service instead.
        String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        addrStr = line != null ? line : province + city + district + street + streetNumber;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
