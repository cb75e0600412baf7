/*
 * After every edit of the search box, runs a city POI search when the text has two or more
 * characters, and restarts the locator when it is shorter.
 */
package com.cn.pelveno.driver;

import android.text.Editable;
import android.text.TextWatcher;

import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.peldetix.android.navi.PrefsManager;

class SearchTextWatcher implements TextWatcher {
    final PublicLocation_Activity activity;

    SearchTextWatcher(PublicLocation_Activity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
        if (!activity.searchEdit.getText().toString().equals("")
                && activity.searchEdit.getText().toString().length() >= 2) {
            // The city comes from driverInfo's cityName, which defaults to an empty string, and
            // results start at page 0. For example, typing "ab" searches, and deleting back to "a"
            // restarts the locator.
            activity.poiSearch.searchInCity((new PoiCitySearchOption())
                    .city(PrefsManager.getInstance().getString(
							activity, "driverInfo",
                            "cityName", ""))
                    .keyword(activity.searchEdit.getText().toString())
                    .pageNum(0));
            return;
        } else {
            activity.locator.start();
            return;
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
