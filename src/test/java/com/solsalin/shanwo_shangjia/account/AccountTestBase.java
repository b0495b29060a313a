package com.solsalin.shanwo_shangjia.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.AppTestBase;
import com.solsalin.shanwo_shangjia.utils.SPUtils;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;


import static org.robolectric.Shadows.shadowOf;

/** What the account screens' tests share: typing, tapping a text, the SMS a phone receives, a picked picture. */
abstract class AccountTestBase extends AppTestBase {

    /** What the app holds before anyone signs in: a client id and its token. */
    void client() throws Exception {
        JSONObject client = server.db.add("clients", new JSONObject()
                .put("client_id", "client-new").put("access_token", "token-new"));
        sp().putString(SPUtils.CLIEND_ID, client.getString("client_id"));
        sp().putString(SPUtils.TOKEN, client.getString("access_token"));
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }


    /** The root view of the fragment of this type in the activity. */
    static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the visible view showing this text under the root. */
    void tap(View root, String text) {
        View view = withText(root, text, true);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on screen");
        }
        click(view);
    }


    /** The last code the stand-in "sent" to the phone, as its owner reads it. */
    String sms(String mobile) {
        String code = null;
        for (JSONObject sms : server.db.where("sms_codes", "mobile", mobile)) {
            code = sms.optString("code");
        }
        return code;
    }

    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

}
