package com.solsalin.shanwo_shangjia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.activity.main.HomeActivity;
import com.solsalin.shanwo_shangjia.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app's screens against the stand-in server, reset to its seed before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(RuntimeEnvironment.getApplication());
        server.db.reset();
    }

    protected SPUtils sp() {
        return new SPUtils(RuntimeEnvironment.getApplication());
    }

    /** Stores what a sign-in leaves behind: a client id, its token and the user's data. */
    protected void signIn(String userId) throws Exception {
        JSONObject client = server.db.add("clients", new JSONObject()
                .put("client_id", "client-" + userId).put("access_token", "token-" + userId));
        sp().putString(SPUtils.CLIEND_ID, client.getString("client_id"));
        sp().putString(SPUtils.TOKEN, client.getString("access_token"));
        JSONObject user = new JSONObject(server.db.find("users", userId).toString());
        user.remove("password");
        sp().putUserData(user.toString());
    }

    /** Creates the activity as the host does, then lets its first requests arrive. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Lets the requests in flight reach the server, and their replies reach the main thread. */
    protected void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 20000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            main.idle();
            long now = System.currentTimeMillis();
            if (server.busy() || !main.isIdle() || OkHttpUtils.getClient().dispatcher().runningCallsCount() > 0) {
                quietSince = now;
            } else if (now - quietSince > 50) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The intent of the screen that the last tap in from opened, which must be of this type. */
    protected static Intent opened(Activity from, Class<? extends Activity> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts the screen that the last tap in from opened, which must be of this type. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        return start(type, opened(from, type));
    }

    /** The page of the activity's pager R.id.vp at this position. */
    protected static Fragment page(FragmentActivity activity, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** Taps the home grid's entry with this title, as a merchant does on the home tab, and starts its screen. */
    protected <T extends Activity> T fromHome(String title, Class<T> type) {
        HomeActivity home = start(HomeActivity.class);
        GridView grid = home.findViewById(R.id.gv);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (withText(grid.getChildAt(i), title) != null) {
                grid.performItemClick(grid.getChildAt(i), i, 0);
            }
        }
        return follow(home, type);
    }

    protected void click(View view) {
        view.performClick();
        settle();
    }

    protected void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view under root that shows exactly this text, or null. */
    protected static View withText(View root, String text) {
        return withText(root, text, false);
    }

    /** As withText, passing over the hidden views when only the shown ones count. */
    protected static View withText(View root, String text, boolean shown) {
        if (shown && root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text, shown);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Answers the gallery or camera that the activity (or its fragment) just opened with a small
     * picture, as the host hands one back.
     */
    protected void pickPicture(Activity activity) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)).putExtra("data", bitmap));
        settle();
    }

    /** Taps the screen's upload button, chooses the gallery or the camera, and picks a picture. */
    protected void uploadPicture(Activity activity, String way) throws IOException {
        click(activity, R.id.tv_upload);
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), way));
        pickPicture(activity);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a user sees: the screen's, then the dialog's on top of it. */
    protected static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
