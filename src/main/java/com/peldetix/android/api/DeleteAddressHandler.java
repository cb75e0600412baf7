package com.peldetix.android.api;

import com.a.a.a.ac;
import org.apache.http.Header;

class DeleteAddressHandler extends ac {
    final DriverApi driverApi;

    DeleteAddressHandler(DriverApi driverApi) {
        this.driverApi = driverApi;
    }

    @Override
    public void a(int statusCode, Header[] headers, String response) {
        this.driverApi.listener.onStatusUpdate(1002006, response.trim());
    }

    @Override
    public void a(int statusCode, Header[] headers, String errorResponse, Throwable e) {
        this.driverApi.listener.onStatusReset(1002006, new StringBuilder(String.valueOf(statusCode)).toString());
    }
}
