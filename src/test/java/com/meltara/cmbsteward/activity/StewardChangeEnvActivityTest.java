/*
 * Checks the environment switch screen under Robolectric. Tapping a row stores that row's base URL
 * in shared preferences, rebuilds HostConst's derived URLs from it, and marks the row. A later
 * start applies the stored value again through EnvManager. HostConst's URLs are static, so
 * tearDown restores the default base after each test.
 */
package com.meltara.cmbsteward.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.view.View;

import com.meltara.cmbsteward.global.Common;
import com.meltara.cmbsteward.global.EnvManager;
import com.meltara.cmbsteward.global.HostConst;
import com.meltara.cmbsteward.utils.SpUtils;
import com.meltara.steward.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StewardChangeEnvActivityTest {

    @After
    public void tearDown() {
        // Without this reset, a base URL chosen by one test would carry over through HostConst's
        // static fields into tests that run later in the same process.
        HostConst.changeEnv(HostConst.DEFAULT_BASE_URL);
    }

    @Test
    public void chosenEnvironmentIsStoredAndAppliedAtTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // opened from outside the app (adb shell am start -n, README)
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, StewardChangeEnvActivity.class), 0).exported);
        // Set before the activity is built, so any code that reaches the application through
        // Common gets Robolectric's instance.
        Common.application = app;
        StewardChangeEnvActivity activity = Robolectric.buildActivity(StewardChangeEnvActivity.class).setup().get();
        // The assertions below expect row 5's URL, row 5's check mark and the SIT toast after this
        // tap.
        activity.findViewById(R.id.rly_change_env_5).performClick();

        String sit = "http://203.0.113.27/MerchantKeeper";
        assertEquals(sit, SpUtils.getString(app, StewardChangeEnvActivity.CHANGE_ENV));
        // LOGOUT is derived as base plus "/logout.json", so it only matches if changeEnv ran with
        // the stored URL.
        assertEquals(sit + "/logout.json", HostConst.LOGOUT);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_env_checked_5).getVisibility());
        // Row 3's mark stays hidden, so the tap did not leave a second row marked.
        assertEquals(View.GONE, activity.findViewById(R.id.img_env_checked_3).getVisibility());
        assertEquals("已经切换至SIT环境", ShadowToast.getTextOfLatestToast());

        // the next start: the app applies the stored choice, the screen marks it
        HostConst.changeEnv(HostConst.DEFAULT_BASE_URL);
        // Resetting to the default first stands for a fresh process. initEnvModel must read the
        // stored choice to put the SIT base back into HOME_URLS.
        EnvManager.initEnvModel(app);
        assertEquals(sit + "/views/coupon.html", HostConst.HOME_URLS[0]);
        // A screen built from scratch marks row 5 from the stored value alone.
        StewardChangeEnvActivity again = Robolectric.buildActivity(StewardChangeEnvActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.img_env_checked_5).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.img_env_checked_3).getVisibility());
    }

    @Test
    public void anotherStoredServerStaysAppliedAndNoRowIsMarked() {
        Application app = RuntimeEnvironment.getApplication();
        Common.application = app;
        // This base URL matches none of the rows. It is stored before the screen opens.
        String local = "http://127.0.0.1:8080/MerchantKeeper";
        SpUtils.putString(app, StewardChangeEnvActivity.CHANGE_ENV, local);
        StewardChangeEnvActivity activity = Robolectric.buildActivity(StewardChangeEnvActivity.class).setup().get();

        // After the screen starts, the derived URLs use the stored base unchanged.
        assertEquals(local + "/logout.json", HostConst.LOGOUT);
        // Opening the screen does not overwrite the stored value.
        assertEquals(local, SpUtils.getString(app, StewardChangeEnvActivity.CHANGE_ENV));
        // With no matching row, rows 1 and 3 show no mark.
        assertEquals(View.GONE, activity.findViewById(R.id.img_env_checked_1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_env_checked_3).getVisibility());
    }
}
