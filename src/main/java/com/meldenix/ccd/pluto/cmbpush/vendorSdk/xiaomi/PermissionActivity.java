/*
 * Asks the user for the permissions passed in the "permissions" string-array extra. It closes
 * itself once the system reports a result, or at once if every permission is already held.
 */
package com.meldenix.ccd.pluto.cmbpush.vendorSdk.xiaomi;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

public class PermissionActivity extends Activity {

    /**
     * Checked in onRequestPermissionsResult so that results of other requests are ignored.
     */
    private static final int PERMISSION_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runtime permission calls exist only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            String[] permissions = getIntent().getStringArrayExtra("permissions");
            // One ungranted permission is enough to request the whole array; the return keeps the
            // request to a single dialog.
            for (int i=0;i<permissions.length;i++) {
                if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) { // 表示未授权时
                    requestPermissions(permissions, PERMISSION_REQUEST);
                    return;
                }
            }
            // Reached only when every listed permission is granted, so no dialog is shown.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) { // 表示有未授权
                }
            }
            // Closes whether or not the permissions were granted.
            finish();
        }
    }
}
