package com.peldetix.android.api;

import com.a.a.a.ac;
import org.apache.http.Header;

class QueryOrdersHandler extends ac {
    final DriverApi driverApi;

    QueryOrdersHandler(DriverApi driverApi) {
        this.driverApi = driverApi;
    }

    @Override
    public void a(int statusCode, Header[] headers, String response) {
        this.driverApi.listener.onStatusUpdate(1004001, response.trim());
    }

    @Override
    public void a(int statusCode, Header[] headers, String errorResponse, Throwable e) {
        this.driverApi.listener.onStatusReset(1004001, new StringBuilder(String.valueOf(statusCode)).toString());
    }
}
