/*
 * Checks the launch screen's start-up requests against the server's seeded data, reset before each
 * test. A first launch registers a client and stores its id and token, and a later launch only
 * renews the token. A client id the server refuses is replaced by a new one. The guide's enter
 * button opens login and clears the first-run flag, after which a signed-in user is sent on to the
 * main tabs once the splash delay has passed.
 */
package com.solsalin.shanwo_shangjia;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.solsalin.shanwo_shangjia.activity.LaunchActivity;
import com.solsalin.shanwo_shangjia.activity.MainTabActivity;
import com.solsalin.shanwo_shangjia.activity.me.LoginActivity;
import com.solsalin.shanwo_shangjia.fragment.LaunchFragment02;
import com.solsalin.shanwo_shangjia.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchActivityTest extends AppTestBase {

    @Test
    public void firstLaunchGetsClientIdAndTokenAndShowsGuide() throws Exception {
        // start() settles, so the client and token requests have both been answered before the
        // stored values are read.
        LaunchActivity activity = start(LaunchActivity.class);
        JSONObject client = server.db.list("clients").getJSONObject(0);
        assertEquals(client.getString("client_id"), sp().getClientId());
        assertEquals(client.getString("access_token"), sp().getString(SPUtils.TOKEN, ""));
        // With the first-run flag still set, the guide fragment fills the container after the
        // token arrives.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LaunchFragment02);
    }

    @Test
    public void secondLaunchAsksForTokenOnly() throws Exception {
        start(LaunchActivity.class);
        String firstToken = sp().getString(SPUtils.TOKEN, "");
        // The second launch sends the stored client id, so the table keeps one row while the token
        // changes to the one the server now holds.
        start(LaunchActivity.class);
        assertEquals(1, server.db.list("clients").length());
        assertNotEquals(firstToken, sp().getString(SPUtils.TOKEN, ""));
        assertEquals(server.db.list("clients").getJSONObject(0).getString("access_token"), sp().getString(SPUtils.TOKEN, ""));
    }

    @Test
    public void refusedClientIdFallsBackToANewOne() throws Exception {
        // The server has no client with this id, so the launch must register a fresh client and
        // store its id in place of "forgotten".
        sp().putString(SPUtils.CLIEND_ID, "forgotten");
        start(LaunchActivity.class);
        assertEquals(1, server.db.list("clients").length());
        assertEquals(server.db.list("clients").getJSONObject(0).getString("client_id"), sp().getClientId());
    }

    @Test
    public void guideEntersLoginThenSplashOpensStoredUsersTabs() throws Exception {
        LaunchActivity activity = start(LaunchActivity.class);
        ((ViewPager) activity.findViewById(R.id.vp)).setCurrentItem(3);
        click(activity, R.id.tv_enter);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The flag's default is true, so false here proves the tap cleared it and the next launch
        // skips the guide.
        assertFalse(sp().getBooolean(SPUtils.IS_FIRST, true));

        // Stored user data makes the next launch take the signed-in path.
        signIn("1");
        activity = start(LaunchActivity.class);
        // Advances the main looper's clock by 600 ms so the splash's delayed step runs and starts
        // the tabs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(MainTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
