package com.peldetix.android.api;

import com.a.a.a.ac;
import org.apache.http.Header;

class DriverFindHandler extends ac {
    final DriverApi driverApi;

    DriverFindHandler(DriverApi driverApi) {
        this.driverApi = driverApi;
    }

    @Override
    public void a(int statusCode, Header[] headers, String response) {
        this.driverApi.listener.onStatusUpdate(1003001, response.trim());
    }

    @Override
    public void a(int statusCode, Header[] headers, String errorResponse, Throwable e) {
        this.driverApi.listener.onStatusReset(1003001, new StringBuilder(String.valueOf(statusCode)).toString());
    }
}
