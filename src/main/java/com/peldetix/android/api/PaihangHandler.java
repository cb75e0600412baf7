package com.peldetix.android.api;

import com.a.a.a.ac;
import org.apache.http.Header;

class PaihangHandler extends ac {
    final DriverApi driverApi;

    PaihangHandler(DriverApi driverApi) {
        this.driverApi = driverApi;
    }

    @Override
    public void a(int statusCode, Header[] headers, String response) {
        this.driverApi.listener.onStatusUpdate(1002002, response.trim());
    }

    @Override
    public void a(int statusCode, Header[] headers, String errorResponse, Throwable e) {
        this.driverApi.listener.onStatusReset(1002002, new StringBuilder(String.valueOf(statusCode)).toString());
    }
}
