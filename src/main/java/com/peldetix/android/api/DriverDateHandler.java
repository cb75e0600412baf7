/*
 * Relays the result of DriverApi.addDriverDate to DriverApi.listener as read when the answer
 * arrives. Success sends code 2001002 with the trimmed body; failure sends 2001002 with the HTTP
 * status as text.
 */
package com.peldetix.android.api;

import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;

class DriverDateHandler extends TextHttpResponseHandler {
    final DriverApi driverApi;

    DriverDateHandler(DriverApi driverApi) {
        this.driverApi = driverApi;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        this.driverApi.listener.onStatusUpdate(2001002, response.trim());
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
        this.driverApi.listener.onStatusReset(2001002, String.valueOf(statusCode));
    }
}
