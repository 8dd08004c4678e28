// Stand-in for the AMap location SDK (a device): the listener the location client hands each fix to.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
