/*
 * Relays the result of DriverApi.addOutWorkDate to the listener DriverApi holds when the answer
 * arrives. Success sends code 1002005 with the trimmed body; failure sends 1002005 with the HTTP
 * status as text.
 */
package com.peldetix.android.api;

import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;

class OutWorkDateHandler extends TextHttpResponseHandler {
    final DriverApi driverApi;

    OutWorkDateHandler(DriverApi driverApi) {
        this.driverApi = driverApi;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        this.driverApi.listener.onStatusUpdate(1002005, response.trim());
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
        this.driverApi.listener.onStatusReset(1002005, String.valueOf(statusCode));
    }
}
