/*
 * Hosts three screens (home, messages, me) as tabs and keeps a row of radio buttons in step with
 * them. Each radio button's position matches a tab index, and its String tag holds that index.
 * Switching can come from a tap, from an "index" extra on the launching or a new intent, or from a
 * broadcast. A single receiver also shows the unread message count on a badge. Any "index" given
 * must be a valid radio child position, otherwise getChildAt returns null.
 */
package com.solsalin.shanwo_shangjia.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.main.HomeActivity;
import com.solsalin.shanwo_shangjia.activity.me.MeActivity;
import com.solsalin.shanwo_shangjia.activity.message.MessageActivity;

import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends TabActivity implements
        RadioGroup.OnCheckedChangeListener {

    /**
     * Tabs are added in the order 0, 1, 2, so a tab's index is also its tag.
     */
    private TabHost tabHost;
    private RadioGroup rg;
    private TextView tvMsg;
    private Receiver receiver;

    /**
     * 广播：tab切换
     */
    public static final String ACTION_SWITCH = "action_switch";

    public static final String ACTION_MESSAGE_COUNT = "message_count";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);

        initTabs();
    }

    private void initTabs() {
        tabHost = getTabHost();
        rg = (RadioGroup) findViewById(R.id.rg);
        tvMsg = (TextView) findViewById(R.id.tv_msg);

        List<Intent> intents = new ArrayList<>();
        intents.add(new Intent(this, HomeActivity.class));
        intents.add(new Intent(this, MessageActivity.class));
        intents.add(new Intent(this, MeActivity.class));

        // The loop bound of 3 must match the number of intents added above.
        for (int i = 0; i < 3; i++) {
            TabHost.TabSpec spec = tabHost.newTabSpec(String.valueOf(i))
                    .setIndicator(String.valueOf(i)).setContent(intents.get(i));

            tabHost.addTab(spec);
        }

        rg.setOnCheckedChangeListener(this);

        // One receiver object is registered for both actions, and the single unregister in
        // onDestroy removes both filters.
        receiver = new Receiver();
        registerReceiver(receiver, new IntentFilter(ACTION_SWITCH));
        registerReceiver(receiver, new IntentFilter(ACTION_MESSAGE_COUNT));

        // Checking the radio button triggers onCheckedChanged, which selects the tab. An intent
        // without "index" opens tab 0.
        int index = getIntent().getIntExtra("index", 0);
        rg.check(rg.getChildAt(index).getId());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int index = intent.getIntExtra("index", 0);
        rg.check(rg.getChildAt(index).getId());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton rb = (RadioButton) group.findViewById(checkedId);
        // The tag must be a numeric String such as "1", or the cast or the parse fails.
        int index = Integer.parseInt((String) rb.getTag());
        tabHost.setCurrentTab(index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * For ACTION_SWITCH, "index" picks the tab. For ACTION_MESSAGE_COUNT, "all" drives the badge:
     * all=3 shows "3", while all=0 hides it with INVISIBLE, which keeps its layout space.
     */
    class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_SWITCH)) {
                int index = intent.getIntExtra("index", 0);
                rg.check(rg.getChildAt(index).getId());
            } else if (intent.getAction().equals(ACTION_MESSAGE_COUNT)) {
                int all = intent.getIntExtra("all", 0);
                tvMsg.setVisibility(all > 0 ? View.VISIBLE : View.INVISIBLE);
                tvMsg.setText(String.valueOf(all));
            }
        }
    }

}
