package com.solsalin.shanwo_shangjia;

import android.app.Activity;
import android.content.Intent;

import com.solsalin.shanwo_shangjia.activity.LaunchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): creates LaunchActivity, or the activity named by -Dactivity
 * with the -Dextras "name=value,name:int=1,name:bool=true", against the stand-in server, lets
 * the replies arrive and prints what the screen shows. Other screens than LaunchActivity start
 * signed in as the seed's user -Duser (default 1; empty for none).
 */
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "activity.LaunchActivity");
        Class<? extends Activity> type = Class.forName(name.startsWith("com.") ? name
                : "com.solsalin.shanwo_shangjia." + name).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (String extra : System.getProperty("extras", "").split(",")) {
            int eq = extra.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = extra.substring(0, eq);
            String value = extra.substring(eq + 1);
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        String user = System.getProperty("user", "1");
        if (type != LaunchActivity.class && !user.isEmpty()) {
            signIn(user);
        }
        Activity activity = start(type, intent);
        System.out.println("== " + type.getSimpleName() + " (stand-in server at " + server.url() + ")");
        if (activity instanceof android.support.v4.app.FragmentActivity) {
            for (android.support.v4.app.Fragment fragment
                    : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                System.out.println("fragment: " + fragment.getClass().getSimpleName());
            }
        }
        System.out.print(texts(activity));
        if (toast() != null) {
            System.out.println("toast: " + toast());
        }
    }
}
