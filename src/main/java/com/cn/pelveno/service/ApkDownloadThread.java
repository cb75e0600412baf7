/*
 * Downloads an update package through the service on a background thread, then asks the service to
 * install it.
 */
package com.cn.pelveno.service;

import java.io.File;

class ApkDownloadThread extends Thread {

    final UpdataService service;
    ApkDownloadThread(UpdataService service) {
        this.service = service;
    }

    @Override
    public void run() {
        String apkUrl = "http://www.driverapp.example/Public/download/DriverPart.apk";
        File apkFile = service.downloadApk(apkUrl);
        // The install runs only when a nonzero total was fully received; a total of zero skips it.
        if(service.totalBytes != 0 && service.downloadedBytes == service.totalBytes) {
            service.installApk(apkFile);
        }
    }
}
