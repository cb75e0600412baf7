/* Stand-in for the Baidu search SDK's PoiCitySearchOption: a keyword to look for in a city,
   and which page of the answers (from 0) is wanted. */
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {

    private String city;
    private String keyword;
    private int pageNum;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    /** The text given to the geocoder: the city (if any) before the keyword. */
    String getQuery() {
        if (keyword == null) {
            return null;
        }
        return city == null || city.isEmpty() ? keyword : city + " " + keyword;
    }

    int getPageNum() {
        return pageNum;
    }
}
