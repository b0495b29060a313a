/*
 * Checks that the tab host picks its first page from the "index" extra, follows radio clicks, and
 * reacts to two app broadcasts. One broadcast switches the tab, and the other sets the unread
 * badge.
 */
package com.solsalin.shanwo_shangjia.account;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.AppTestBase;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.MainTabActivity;
import com.solsalin.shanwo_shangjia.activity.main.HomeActivity;
import com.solsalin.shanwo_shangjia.activity.me.MeActivity;
import com.solsalin.shanwo_shangjia.activity.message.MessageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainTabActivityTest extends AppTestBase {

    @Test
    public void radiosIndexExtraAndBroadcastsSwitchTabsAndSetTheBadge() throws Exception {
        signIn("1");
        // An index extra of 2 opens the third tab, the merchant page, at once.
        MainTabActivity tabs = start(MainTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class).putExtra("index", 2));
        assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof MeActivity);
        assertTrue(texts(tabs).contains("示例便利店"));

        click(tabs, R.id.rb_home);
        assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);

        tabs.sendBroadcast(new Intent(MainTabActivity.ACTION_SWITCH).putExtra("index", 1));
        // The broadcast is only delivered to the registered receiver once queued work runs, hence
        // settle before the assertion.
        settle();
        assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof MessageActivity);

        // The "all" extra carries the unread total; a value of 3 makes the badge visible with the
        // text "3".
        tabs.sendBroadcast(new Intent(MainTabActivity.ACTION_MESSAGE_COUNT).putExtra("all", 3));
        settle();
        TextView badge = tabs.findViewById(R.id.tv_msg);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
    }
}
