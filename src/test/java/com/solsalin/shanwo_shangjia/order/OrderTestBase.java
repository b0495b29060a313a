package com.solsalin.shanwo_shangjia.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.solsalin.shanwo_shangjia.AppTestBase;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.aftersale.GoodsOrderListActivity;
import com.solsalin.shanwo_shangjia.adapter.recycler.OrderListAdapter;
import com.solsalin.shanwo_shangjia.bean.order.GoodsOrderBean;
import com.solsalin.shanwo_shangjia.fragment.goods.OrderListFragment;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the order and after-sale tests: signed in as the seed's merchant. */
abstract class OrderTestBase extends AppTestBase {

    @org.junit.Before
    public void signInMerchant() throws Exception {
        signIn("1");
    }

    static Intent intent(Class<?> type, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (int) (Integer) extras[i + 1]);
            } else if (extras[i + 1] instanceof Boolean) {
                intent.putExtra((String) extras[i], (boolean) (Boolean) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        return intent;
    }

    /** The shown view under root showing exactly this text, or null. */
    protected static View withText(View root, String text) {
        return withText(root, text, true);
    }

    static View withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    /** Presses the positive button of the confirm dialog on top. */
    void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.tv_ok));
    }

    /** Starts the screen that the activity opened last, which must be of this type. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The order list page on show in the order list screen. */
    static OrderListFragment page(GoodsOrderListActivity activity) {
        return (OrderListFragment) page(activity, ((ViewPager) activity.findViewById(R.id.vp)).getCurrentItem());
    }

    /** The order numbers listed on the page on show. */
    static List<String> sns(GoodsOrderListActivity activity) {
        RecyclerView list = page(activity).getView().findViewById(R.id.recyclerview);
        List<String> sns = new ArrayList<>();
        for (GoodsOrderBean bean : ((OrderListAdapter) list.getAdapter()).getData()) {
            sns.add(bean.sn);
        }
        return sns;
    }

    GoodsOrderListActivity orderList(String type, int index) {
        return start(GoodsOrderListActivity.class, intent(GoodsOrderListActivity.class, "type", type, "index", index));
    }

    JSONObject order(String id) {
        return server.db.find("orders", id);
    }
}
