/*
 * Marks one property on an AMap 2D map and offers driving directions in the Baidu Maps app. The
 * "lat"/"lng" extras place a red marker whose open info window shows the address. The
 * Baidu-coordinate pair is used only to build the navigation link. The MapView gets the activity's
 * lifecycle calls through the overrides at the end, each right after the matching super call.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.selrotra.tenement.R;

/**
 * 房源位置地图：高德 2D 地图上在房源处标一个点，写上地址。百度坐标（bd_*_mdd，目的地）交给百度地图导航。
 */
public class Transaction_DiTu extends Activity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title, text_diz;
    private LinearLayout linear_navigation;
    private MapView mapView;
    private AMap aMap;
    private String lat, lng, diz, bd_latitude_mdd, bd_longitude_mdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        diz = getIntent().getStringExtra("diz");
        bd_latitude_mdd = getIntent().getStringExtra("bd_latitude_mdd");
        bd_longitude_mdd = getIntent().getStringExtra("bd_longitude_mdd");
        setContentView(R.layout.transaction_ditu);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("房源位置");
        text_diz = (TextView) findViewById(R.id.text_diz);
        text_diz.setText(diz);
        linear_navigation = (LinearLayout) findViewById(R.id.linear_navigation);
        linear_navigation.setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.map);
        // Must run before init() calls getMap. It gets the saved bundle so the map can restore its
        // own state.
        mapView.onCreate(savedInstanceState);// 必须调用
        init();
    }

    /**
     * 地图：房源处一个红点，点上显示地址
     */
    private void init() {
        // The null check lets the map setup run only once for each activity instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            // A house without numeric coordinates gets the map without its point.
            try {
                // A non-numeric lat or lng makes parseDouble throw before any marker is added, so
                // the map keeps its default view with no point.
                LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                Marker marker = aMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title(diz)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                marker.showInfoWindow();
                // Centres on the marker at zoom level 15 with no animation.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.linear_navigation:
                // 百度地图的导航用百度坐标
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=latlng:"
                        + bd_latitude_mdd + "," + bd_longitude_mdd + "|name:" + Uri.encode(diz)
                        + "&mode=driving&src=" + getPackageName()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast toast = Toast.makeText(this, "请先安装百度地图", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * The map writes its state into the same bundle that onCreate later passes back to
     * mapView.onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
