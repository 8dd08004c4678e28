/*
 * Reuses the parent Release_Address screen with a map layout swapped in, and adds a house position
 * that addLocation puts into the parent's request parameters. The position is held as two strings,
 * and setPoint is the only place that writes them. It is fed by a one-shot location fix at start,
 * the first geocode hit for the typed address, and taps on the map. The map, its marker and the
 * geocoder are built on the first tap of linear_map. For that reason the lifecycle overrides check
 * mapView for null, and geocode must run after showMap, which creates the geocoder.
 */
package com.selrotra.tenement.android;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.loopj.android.http.RequestParams;
import com.selrotra.tenement.R;

/**
 * 发布房源：房源地址（地图）。Release_Type 带 houses_type、houses_class、houses_class_id 打开。
 * 省市区滚轮、两行地址、PART_FIRST 建房源、再进 Release_Information 都是 Release_Address 的；
 * 这里多一个房源的位置点：先取定位，点"在地图上标注房源位置"时打开地图并按填写的地址查找，
 * 在地图上点一下也可改点。位置点随 PART_FIRST 以 longitude、latitude 发出。
 * 地图只在点那一行时才建，不打开地图也能发布（只是没有位置点时不带经纬度）。
 */
public class Release_Address_DiTu extends Release_Address implements AMapLocationListener,
        AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener {

    private TextView tv_title, text_point;
    private FrameLayout map_container;
    private AMapLocationClient locationClient;
    private MapView mapView;
    private AMap aMap;
    private Marker marker;
    private GeocodeSearch geocoderSearch;
    /**
     * Kept from onCreate so that a MapView created later can receive the saved state in showMap.
     */
    private Bundle savedState;
    /** 房源位置点，未取到时为 null */
    private String longitude, latitude;

    /**
     * Any other layout id passes through unchanged.
     */
    @Override
    public void setContentView(int layoutResID) {
        // Release_Address 的 onCreate 设自己的布局；这里用带地图的同 id 布局
        super.setContentView(layoutResID == R.layout.release_address ? R.layout.release_address_ditu : layoutResID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("房源地址");
        text_point = (TextView) findViewById(R.id.text_point);
        map_container = (FrameLayout) findViewById(R.id.map_container);
        // Registered with this activity so the onClick override below receives it; other ids are
        // passed to the parent's onClick.
        findViewById(R.id.linear_map).setOnClickListener(this);
        // 定位：一次定位，作为位置点的起点
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // In once-only mode a single fix is expected, and onLocationChanged ignores it anyway if a
        // point is already set.
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.linear_map) {
            showMap();
            // Order matters: showMap creates geocoderSearch on the first tap, so geocoding first
            // would find it null.
            geocode();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void addLocation(RequestParams params) {
        // Before any point is set, both values are null and are passed on as null.
        params.add("longitude", longitude);
        params.add("latitude", latitude);
    }

    /**
     * Only longitude is tested, because setPoint always sets both values together. A failed fix
     * (non-zero error code) leaves the point unset.
     */
    @Override
    public void onLocationChanged(AMapLocation loc) {
        // 用户已在地图上点过或地址已查到时，不再用定位覆盖
        if (loc != null && loc.getErrorCode() == 0 && longitude == null) {
            setPoint(loc.getLatitude(), loc.getLongitude());
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        setPoint(latLng.latitude, latLng.longitude);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Only this result code with a non-empty list counts as a hit, and only the first address
        // is used.
        if (rCode == 1000 && result != null && result.getGeocodeAddressList() != null
                && result.getGeocodeAddressList().size() > 0) {
            LatLonPoint point = result.getGeocodeAddressList().get(0).getLatLonPoint();
            setPoint(point.getLatitude(), point.getLongitude());
        } else {
            Toast.makeText(this, "没有找到该地址，请在地图上点选房源位置", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This activity's geocoder is only asked for forward searches, so there is nothing to do here.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    }

    /**
     * 第一次点时建地图（之后只显示），有位置点就移过去
     */
    private void showMap() {
        if (mapView == null) {
            mapView = new MapView(this);
            map_container.addView(mapView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The MapView is created while the activity is already resumed, so its onCreate and
            // onResume are called here by hand; later pauses and resumes are forwarded by the
            // lifecycle overrides.
            mapView.onCreate(savedState);
            mapView.onResume();
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setOnMapClickListener(this);
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            // A point set before the map existed, such as the location fix, is parsed back from
            // its strings to place the marker.
            if (longitude != null) {
                setPoint(Double.parseDouble(latitude), Double.parseDouble(longitude));
            }
        }
        map_container.setVisibility(View.VISIBLE);
    }

    /**
     * 按已选的省市区和填写的两行地址查找位置；什么都没填时不查
     */
    private void geocode() {
        String province = ((TextView) findViewById(R.id.text_province)).getText().toString();
        String city = ((TextView) findViewById(R.id.text_city)).getText().toString();
        String area = ((TextView) findViewById(R.id.text_area)).getText().toString();
        String street = ((EditText) findViewById(R.id.et_address_xx)).getText().toString().trim();
        String address = ((EditText) findViewById(R.id.et_address_xxx)).getText().toString().trim();
        // The province label still reads 请选择 when no region was picked. All three labels are then
        // dropped so that the placeholder is not searched.
        if ("请选择".equals(province)) {
            province = "";
            city = "";
            area = "";
        }
        // Example: province A, city B, area C, street S and address D give the query "ABCSD" with
        // B as the search city. If everything is empty, no search runs and the point stays as it
        // was.
        String name = province + city + area + street + address;
        if (name.length() > 0) {
            geocoderSearch.getFromLocationNameAsyn(new GeocodeQuery(name, city));
        }
    }

    private void setPoint(double lat, double lng) {
        // Stored as strings built from the doubles, because they are sent as request parameters
        // and shown as text.
        latitude = "" + lat;
        longitude = "" + lng;
        text_point.setText("房源位置：经度 " + longitude + "，纬度 " + latitude);
        if (aMap != null) {
            LatLng latLng = new LatLng(lat, lng);
            // A single marker is kept and moved, so repeated taps do not stack markers.
            if (marker == null) {
                marker = aMap.addMarker(new MarkerOptions().position(latLng));
            } else {
                marker.setPosition(latLng);
            }
            // The camera recentres at zoom 15 every time a point is set.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationClient is always created in onCreate, unlike the map, so it is released without
        // a null check.
        locationClient.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }
}
