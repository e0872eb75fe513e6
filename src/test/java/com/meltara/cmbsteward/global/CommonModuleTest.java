/*
 * Checks the login route once every mounted module has registered its protocols. A login protocol
 * URL run against a plain activity starts StewardLoginActivity, and an appended query parameter
 * arrives as an Intent extra.
 */
package com.meltara.cmbsteward.global;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonModuleTest {

    /** As StewardApplication mounts the modules: the "login" route then opens the login screen. */
    @Test
    public void loginRouteOfTheMountedModulesOpensTheLoginScreen() {
        // Mounts and registers exactly as the loop in the web screen test does, so the login
        // protocol is known.
        ModuleManager moduleManager = new ModuleManager();
        moduleManager.mountModules();
        for (BaseModule module : moduleManager.moduleList.listModules) {
            module.regProtocol();
        }
        // A bare Activity serves as the starting point, so no app screen is involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // getProtocolAll builds the login URL. The appended from=home must arrive as the "from"
        // extra.
        ProtocolManager.getInstance().executeCmbSteaward(activity,
                ProtocolManager.getProtocolAll("login", null) + "&from=home");

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The class is compared by name only.
        assertEquals("com.meltara.cmbsteward.StewardLoginActivity", started.getComponent().getClassName());
        assertEquals("home", started.getStringExtra("from"));
    }
}
