/* Stand-in for the Baidu location SDK's client options. The stand-in client always uses the
   device's GPS; of these settings it reads the scan span (the least gap between fixes, in
   milliseconds) and the address type ("all" asks for street addresses). */
package com.baidu.location;

public class LocationClientOption {

    /** How the location is found; this stand-in always asks the GPS. */
    public enum LocationMode {
        Hight_Accuracy
    }

    private String coorType;
    private String addrType;
    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private boolean needDeviceDirect;
    private boolean openGps;
    private int priority;
    private int scanSpan;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    int getScanSpan() {
        return scanSpan;
    }

    boolean isNeedAddress() {
        return "all".equals(addrType);
    }
}
