/* Stand-in for the Baidu search SDK's PoiSearch, an online service: looks the keyword up in
   the city through Android's own Geocoder and delivers the page of places to the listener on
   the main looper. An empty page is a RESULT_NOT_FOUND result. */
package com.baidu.mapapi.search.poi;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.AddressLookup;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private static final int PAGE_SIZE = 10;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchInCity(PoiCitySearchOption option) {
        int first = Math.max(0, option.getPageNum()) * PAGE_SIZE;
        List<Address> found = AddressLookup.byName(option.getQuery(), first + PAGE_SIZE);
        List<PoiInfo> page = new ArrayList<>();
        for (int i = first; i < found.size(); i++) {
            page.add(AddressLookup.toPoiInfo(found.get(i)));
        }
        PoiResult result = new PoiResult(page);
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
    }

    /** Answers not yet delivered are dropped. */
    public void destroy() {
        listener = null;
    }
}
