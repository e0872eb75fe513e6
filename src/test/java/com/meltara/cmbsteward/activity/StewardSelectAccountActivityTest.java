/*
 * Exercises the select-account screen with real touch input. After a code login on a mobile with
 * twelve accounts, the list shows a first page of ten. A pull up at the end loads the rest, a
 * second pull adds nothing, and a pull down at the top refreshes back to one page. Tapping a row
 * starts home and sets RESULT_OK, after which the stub server's session and LoginStateManager both
 * hold that user.
 */
package com.meltara.cmbsteward.activity;

import static com.meltara.cmbsteward.MerchantServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.meltara.cmbsteward.LoginScreens;
import com.meltara.cmbsteward.MerchantServerRule;
import com.meltara.cmbsteward.StewardHomeActiviy;
import com.meltara.cmbsteward.StewardLoginActivity;
import com.meltara.cmbsteward.global.LoginStateManager;
import com.meltara.cmbsteward.global.StewardConstants;
import com.meltara.steward.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Select account: the mobile's accounts page by page, refreshed, one picked and home. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StewardSelectAccountActivityTest {
    /**
     * Provides the stub server whose account table is extended before the login.
     */
    @Rule
    public MerchantServerRule serverRule = new MerchantServerRule();

    /** Drags on the view from its middle, up (-1: load more) or down (1: refresh), and lets go. */
    private static void pull(View view, int direction) {
        // Starting from the middle keeps the whole drag inside the view in either direction.
        float from = view.getHeight() / 2f;
        // Moves 400 px against the pull: direction -1 ends 400 px above the start, 1 ends 400 px
        // below it. For a height of 800, from is 400 and to is 0 or 800.
        float to = from + direction * 400;
        // All four events share one down time t and are 10 ms apart, so they form one continuous
        // gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        // The midpoint move gives the view a move step before the final one.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, (from + to) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, to, 0));
    }

    @Test
    public void pagesOfAccountsLoadAndRefreshAndTheTappedOneGoesHome() throws Exception {
        // twelve accounts on the mobile: two pages of ten
        for (int i = 1; i <= 10; i++) {
            // Each new account is a copy of shop001's record with only userId changed.
            JSONObject account = (JSONObject) serverRule.server().data().accounts.get("shop001").clone();
            account.put("userId", "shop001staff" + i);
            serverRule.server().data().accounts.put("shop001staff" + i, account);
        }
        // The fresh start comes after seeding and before the login screen is built.
        LoginScreens.freshStart(true);
        StewardLoginActivity login = Robolectric.setupActivity(StewardLoginActivity.class);
        // The Intent the login screen starts is the one select account is built from.
        LoginScreens.loginByCode(login, serverRule.server(), "13800000001");
        assertTrue(await(() -> shadowOf(login).peekNextStartedActivity() != null, 10000));

        StewardSelectAccountActivity select = Robolectric.buildActivity(StewardSelectAccountActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        RecyclerView list = select.findViewById(R.id.rv_list);
        View spring = select.findViewById(R.id.select_account_springview);
        // The first page holds ten of the twelve accounts.
        assertEquals(10, list.getAdapter().getItemCount());

        // Scrolling to the last row and idling lays it out, so the pull up happens at the end of
        // the list.
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        pull(spring, -1);
        // The second page adds the remaining two: 10 + 2 = 12.
        assertTrue(await(() -> list.getAdapter().getItemCount() == 12, 10000));
        // past the last page nothing is added
        pull(spring, -1);
        // An always-false condition makes await simply wait 500 ms. That gives time for an
        // unwanted extra load to show up.
        await(() -> false, 500);
        assertEquals(12, list.getAdapter().getItemCount());

        // Scrolled back to the top and laid out, so the downward pull acts as a refresh.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(spring, 1);
        // The refresh replaces the twelve rows with the first page of ten.
        assertTrue(await(() -> list.getAdapter().getItemCount() == 10, 10000));

        // Lays out the refreshed rows before child 0 is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        assertTrue(await(() -> shadowOf(select).peekNextStartedActivity() != null, 10000));
        Intent home = shadowOf(select).getNextStartedActivity();
        assertEquals(StewardHomeActiviy.class.getName(), home.getComponent().getClassName());
        // The screen sets RESULT_OK as it starts home.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The stub server's session under the stored session id is bound to shop001, the first row
        // after the refresh.
        assertEquals("shop001", serverRule.server().data().sessions.get(StewardConstants.sessionId).getString("userId"));
        // The app's login state holds the same user as the server's session.
        assertEquals("shop001", LoginStateManager.getUserId());
    }
}
