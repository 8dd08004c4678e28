package com.selrotra.tenement.Tool;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity base that asks, once, for the runtime permissions the location-based home needs
 * (location, storage, phone state). A refusal is left as it is: the screen works on without them.
 */
public class CheckPermissionsActivity extends Activity {

    private static final int PERMISSION_REQUEST_CODE = 0;

    private static final String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Cleared after the first request, so that the resume which follows the system dialog does
     * not ask again.
     */
    private boolean isNeedCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedCheck) {
            isNeedCheck = false;
            checkPermissions(needPermissions);
        }
    }

    private void checkPermissions(String... permissions) {
        List<String> needRequest = new ArrayList<String>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(perm);
            }
        }
        if (needRequest.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequest.toArray(new String[needRequest.size()]), PERMISSION_REQUEST_CODE);
        }
    }
}
