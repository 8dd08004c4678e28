// Stand-in for the AMap location SDK (a device): startLocation() hands the listener a fix on the main
// thread, as the real client does: one fix if the option asks for a single fix, else one per interval
// until stopLocation()/onDestroy(). The fix comes from the system property "tenement.location" =
// "latitude,longitude,province,city,district,street,address" (read at each fix); DEFAULT_FIX when unset.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    public static final String LOCATION_PROPERTY = "tenement.location";
    public static final String DEFAULT_FIX = "30.2741,120.1551,浙江省,杭州市,西湖区,文三路,浙江省杭州市西湖区文三路";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocationClientOption current = option;
            if (current.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, current.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(readFix(current));
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(deliver);
        started = true;
        handler.post(deliver);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation readFix(AMapLocationClientOption option) {
        String[] f = System.getProperty(LOCATION_PROPERTY, DEFAULT_FIX).split(",", 7);
        AMapLocation loc = new AMapLocation("gps");
        loc.setLatitude(Double.parseDouble(f[0].trim()));
        loc.setLongitude(Double.parseDouble(f[1].trim()));
        loc.setTime(System.currentTimeMillis());
        if (option.isNeedAddress()) {
            loc.setProvince(f[2]);
            loc.setCity(f[3]);
            loc.setDistrict(f[4]);
            loc.setStreet(f[5]);
            loc.setAddress(f[6]);
        }
        loc.setErrorCode(0);
        return loc;
    }
}
