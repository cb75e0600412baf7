/*
 * Records the outcome of DriverApi.registerPush in DriverApi.pushResult, "true" on success and
 * "false" on failure, without calling any listener. The response body and the error details are
 * ignored.
 */
package com.peldetix.android.api;

import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;

class PushIdHandler extends TextHttpResponseHandler {
    final DriverApi driverApi;
    
    PushIdHandler(DriverApi driverApi) {
        this.driverApi = driverApi;
    }
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        this.driverApi.pushResult = "true";

    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
        this.driverApi.pushResult = "false";
    }

}
