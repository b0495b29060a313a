package com.solsalin.shanwo_shangjia.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.solsalin.shanwo_shangjia.AppTestBase;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import static org.robolectric.Shadows.shadowOf;

/** The store's screens, signed in as the seed's merchant, with pictures picked as the gallery hands them back. */
abstract class StoreTestBase extends AppTestBase {

    protected JSONObject shop() {
        return server.db.find("shops", "1");
    }

    /** The next screen the activity opened, or null. */
    protected static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }



    /** Chooses "from the album" in the picture dialog, then picks. */
    protected void chooseFromAlbum(Activity activity) throws Exception {
        click(withText(ShadowDialog.getLatestDialog(), "从相册中选择"));
        pickPicture(activity);
    }

    protected void clickInDialog(String text) {
        click(withText(ShadowDialog.getLatestDialog(), text));
    }

    protected static View withText(Dialog dialog, String text) {
        return withText(dialog.getWindow().getDecorView(), text);
    }


    /** The row of the list that shows the text. */
    protected static View row(Activity activity, int listId, String text) {
        ViewGroup list = (ViewGroup) activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    protected static Intent dialed() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
