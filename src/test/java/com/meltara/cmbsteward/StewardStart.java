package com.meltara.cmbsteward;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltara.cmbsteward.global.EnvManager;
import com.meltara.cmbsteward.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.MerchantServer;

/**
 * The start command (README): the merchant server stand-in on a free loopback port, its address in
 * the changeEnv preference, then the app in Robolectric: StewardApplication (made by Robolectric
 * before this runs, so the preference is applied here as its onCreate does), the launcher activity
 * as Android starts it, and the screens it opens. Prints which screen shows and its visible texts.
 * Run by `mvn -B -q test-compile exec:exec@start`; surefire does not pick it up (not a *Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StewardStart {

    @Test
    public void start() throws Exception {
        MerchantServer server = MerchantServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            SpUtils.putString(app, EnvManager.CHANGE_ENV, server.baseUrl());
            EnvManager.initEnvModel(app);
            System.out.println("[start] merchant server at " + server.baseUrl());

            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
            launcher.setClassName(app, info.activityInfo.name);
            Activity top = start(launcher);
            // Follow the screens each one starts, in order; the last started is the one on top.
            List<Intent> started = new ArrayList<>();
            collectStarted(top, started);
            while (!started.isEmpty()) {
                Intent next = started.remove(0);
                if (next.getComponent() == null) {
                    System.out.println("[start] left to the system: " + next);
                    continue;
                }
                top = start(next);
                collectStarted(top, started);
            }
            // Let the answers of the server (the update check) arrive.
            MerchantServerRule.await(() -> false, 2000);
            System.out.println("[start] screen shown: " + top.getClass().getName());
            printTexts(top.getWindow().getDecorView(), "  ");
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("[start] dialog over it:");
                    printTexts(dialog.getWindow().getDecorView(), "  ");
                }
            }
        } finally {
            server.stop();
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("[start] starting " + screen.getName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void collectStarted(Activity activity, List<Intent> started) {
        int end = started.size();
        Intent next;
        // Robolectric hands back the most recent first
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            started.add(end, next);
        }
    }

    private static void printTexts(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
