package com.peldetix.android.api;

import com.a.a.a.ac;
import org.apache.http.Header;

class NormHandler extends ac {
    final DriverApi driverApi;

    NormHandler(DriverApi driverApi) {
        this.driverApi = driverApi;
    }

    @Override
    public void a(int statusCode, Header[] headers, String response) {
        this.driverApi.listener.onStatusUpdate(1004004, response.trim());
    }

    @Override
    public void a(int statusCode, Header[] headers, String errorResponse, Throwable e) {
        this.driverApi.listener.onStatusReset(1004004, new StringBuilder(String.valueOf(statusCode)).toString());
    }
}
