package com.selrotra.tenement.utils;

import com.amap.api.location.AMapLocation;

/**
 * Text forms of AMap location results.
 */
public class Utils_AMap {

    /**
     * A readable, multi-line description of a location fix, or of its error when the fix failed
     * (error code other than 0).
     */
    public static String getLocationStr(AMapLocation location) {
        StringBuffer sb = new StringBuffer();
        if (location.getErrorCode() == 0) {
            sb.append("定位成功" + "\n");
            sb.append("经    度    : " + location.getLongitude() + "\n");
            sb.append("纬    度    : " + location.getLatitude() + "\n");
            sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
            sb.append("省            : " + location.getProvince() + "\n");
            sb.append("市            : " + location.getCity() + "\n");
            sb.append("区            : " + location.getDistrict() + "\n");
            sb.append("街道        : " + location.getStreet() + "\n");
            sb.append("地址        : " + location.getAddress() + "\n");
        } else {
            sb.append("定位失败" + "\n");
            sb.append("错误码: " + location.getErrorCode() + "\n");
            sb.append("错误信息: " + location.getErrorInfo() + "\n");
        }
        return sb.toString();
    }
}
