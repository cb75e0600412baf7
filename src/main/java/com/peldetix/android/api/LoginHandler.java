package com.peldetix.android.api;

import com.a.a.a.ac;
import org.apache.http.Header;

class LoginHandler extends ac {
    final DriverApi driverApi;

    LoginHandler(DriverApi driverApi) {
        this.driverApi = driverApi;
    }

    @Override
    public void a(int statusCode, Header[] headers, String response) {
        this.driverApi.listener.onStatusUpdate(1001001, response.trim());
    }

    @Override
    public void a(int statusCode, Header[] headers, String errorResponse, Throwable e) {
        this.driverApi.listener.onStatusReset(1001001, new StringBuilder(String.valueOf(statusCode)).toString());
    }
}
