/* Stand-in for the Baidu search SDK's PoiInfo: one place found, by name and address. */
package com.baidu.mapapi.search.core;

public class PoiInfo {

    public String name;
    public String address;
}
