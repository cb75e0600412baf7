/*
 * Relays the answer of DriverApi.getNorm to the listener DriverApi holds on arrival. Success
 * reports code 1004004 with the trimmed body; failure reports 1004004 with the HTTP status number
 * as text.
 */
package com.peldetix.android.api;

import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;

class NormHandler extends TextHttpResponseHandler {
    final DriverApi driverApi;

    NormHandler(DriverApi driverApi) {
        this.driverApi = driverApi;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        this.driverApi.listener.onStatusUpdate(1004004, response.trim());
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
        this.driverApi.listener.onStatusReset(1004004, String.valueOf(statusCode));
    }
}
