/*
 * Covers two account screens. The avatar screen shows a picked picture as its preview, uploads it,
 * reports success and closes. The store-address chooser hands the store bean back with the chosen
 * province, city and district and the typed street.
 */
package com.solsalin.shanwo_shangjia.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.me.ModifyAvatarActivity;
import com.solsalin.shanwo_shangjia.activity.me.store.ChooseAddressActivity;
import com.solsalin.shanwo_shangjia.bean.me.StoreInfoBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AvatarAndStoreAddressTest extends AccountTestBase {

    @Test
    public void pickedAvatarIsPreviewedThenUploaded() throws Exception {
        signIn("1");
        ModifyAvatarActivity avatar = start(ModifyAvatarActivity.class);
        // Tapping the image opens the picture-source dialog; after the gallery entry is tapped,
        // pickPicture answers the gallery intent with an 8×8 bitmap.
        click(avatar, R.id.iv);
        tap(dialog(), "从相册中选择");
        pickPicture(avatar);
        // A width of 8 shows the preview holds the picked bitmap itself.
        assertEquals(8, ((BitmapDrawable) ((ImageView) avatar.findViewById(R.id.iv)).getDrawable()).getBitmap().getWidth());
        click(avatar, R.id.tv_upload);
        // The upload's toast and finish come after a delay on the main looper, so one second of
        // clock is run before checking them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("修改成功", toast());
        assertTrue(avatar.isFinishing());
    }

    @Test
    public void storeAddressGoesBackInTheBeanWithTheChosenDistrict() throws Exception {
        signIn("1");
        // Built from a copy of shop 1's row, so the screen's edits never reach the stored row.
        StoreInfoBean bean = StoreInfoBean.getBean(new JSONObject(server.db.find("shops", "1").toString()));
        ChooseAddressActivity choose = start(ChooseAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseAddressActivity.class).putExtra("bean", bean));
        click(choose, R.id.tv_address);
        tap(dialog(), "广东省");
        tap(dialog(), "深圳市");
        tap(dialog(), "南山区");
        type(choose, R.id.et_address, "科技园1号");
        click(choose, R.id.tv_action);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        StoreInfoBean chosen = (StoreInfoBean) shadowOf(choose).getResultIntent().getSerializableExtra("bean");
        // The result joins the space-separated names of province, city and district, the
        // district's address_id and the typed street.
        assertEquals("广东省 深圳市 南山区|440305|科技园1号", chosen.addressData + "|" + chosen.address_id + "|" + chosen.address);
    }
}
