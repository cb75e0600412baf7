package com.peldetix.android.api;

import com.a.a.a.ac;
import org.apache.http.Header;

class PushIdHandler extends ac {
    final DriverApi driverApi;
    
    PushIdHandler(DriverApi driverApi) {
        this.driverApi = driverApi;
    }
    
    @Override
    public void a(int statusCode, Header[] headers, String response) {
        this.driverApi.pushResult = "true";

    }
    
    @Override
    public void a(int statusCode, Header[] headers, String errorResponse, Throwable e) {
        this.driverApi.pushResult = "false";
    }

}
