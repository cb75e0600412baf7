/* Stand-in for the Baidu search SDK's GeoCodeOption: an address to find, within a city. */
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

    private String city;
    private String address;

    public GeoCodeOption city(String city) {
        this.city = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }

    /** The text given to the geocoder: the city (if any) before the address. */
    String getQuery() {
        if (address == null) {
            return null;
        }
        return city == null || city.isEmpty() ? address : city + " " + address;
    }
}
