package com.solsalin.shanwo_shangjia;

import com.solsalin.shanwo_shangjia.activity.LaunchActivity;
import com.solsalin.shanwo_shangjia.fragment.LaunchFragment02;
import com.solsalin.shanwo_shangjia.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class LaunchActivityTest extends AppTestBase {

    @Test
    public void firstLaunchGetsClientIdAndTokenAndShowsGuide() throws Exception {
        LaunchActivity activity = start(LaunchActivity.class);
        JSONObject client = server.db.list("clients").getJSONObject(0);
        assertEquals(client.getString("client_id"), sp().getClientId());
        assertEquals(client.getString("access_token"), sp().getString(SPUtils.TOKEN, ""));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LaunchFragment02);
    }

    @Test
    public void secondLaunchAsksForTokenOnly() throws Exception {
        start(LaunchActivity.class);
        String firstToken = sp().getString(SPUtils.TOKEN, "");
        start(LaunchActivity.class);
        assertEquals(1, server.db.list("clients").length());
        assertNotEquals(firstToken, sp().getString(SPUtils.TOKEN, ""));
        assertEquals(server.db.list("clients").getJSONObject(0).getString("access_token"), sp().getString(SPUtils.TOKEN, ""));
    }
}
