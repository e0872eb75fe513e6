package com.meltara.cmbsteward;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meltara.cmbsteward.global.Common;
import com.meltara.cmbsteward.global.EnvManager;
import com.meltara.cmbsteward.utils.SpUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.server.MerchantServer;

/**
 * For Robolectric tests: starts the merchant server stand-in on a free loopback port and points the
 * app at it as the start does (the changeEnv preference, applied by EnvManager.initEnvModel).
 */
public class MerchantServerRule extends ExternalResource {
    private MerchantServer server;

    @Override
    protected void before() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        Common.application = app;
        server = MerchantServer.start(0);
        SpUtils.putString(app, EnvManager.CHANGE_ENV, server.baseUrl());
        EnvManager.initEnvModel(app);
    }

    @Override
    protected void after() {
        server.stop();
    }

    public MerchantServer server() {
        return server;
    }

    /** Runs the main looper until done holds (answers of OkHttpUtils come there), at most millis. */
    public static boolean await(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }
}
