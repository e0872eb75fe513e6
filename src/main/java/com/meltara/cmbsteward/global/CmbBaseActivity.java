package com.meltara.cmbsteward.global;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.meltara.cmbsteward.utils.PermissionCheckUtils;

/**
 * Root of the app's activities. Permission results go to PermissionCheckUtils, which calls back
 * the listener its checkPermission call registered.
 */
public abstract class CmbBaseActivity extends FragmentActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCheckUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
