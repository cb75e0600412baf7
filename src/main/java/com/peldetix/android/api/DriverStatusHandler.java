/*
 * Relays the result of DriverApi.getDriverStatus to DriverApi.listener, read when the answer
 * arrives. Success sends code 1002007 with the trimmed body; failure sends 1002007 with the HTTP
 * status number as a string.
 */
package com.peldetix.android.api;

import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;

class DriverStatusHandler extends TextHttpResponseHandler {
    final DriverApi driverApi;

    DriverStatusHandler(DriverApi driverApi) {
        this.driverApi = driverApi;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        this.driverApi.listener.onStatusUpdate(1002007, response.trim());
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
        this.driverApi.listener.onStatusReset(1002007, String.valueOf(statusCode));
    }
}
