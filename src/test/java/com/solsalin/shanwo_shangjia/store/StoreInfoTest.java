/*
 * Covers the store profile and nearby screens. In StoreInfoActivity the test edits name, notice,
 * logo, album pictures and address, then checks them on the Me tab and after reopening. Further
 * tests cover the save checks, the certification screen in its approved (read-only) and refused
 * (resubmit) states, and the environment photos screen. Each test signs in as merchant 1, drives
 * the views, then reads the server's tables to prove what was stored.
 */
package com.solsalin.shanwo_shangjia.store;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreAuthActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreManageActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreSurroundingsActivity;
import com.solsalin.shanwo_shangjia.activity.me.MeActivity;
import com.solsalin.shanwo_shangjia.activity.me.store.ChooseAddressActivity;
import com.solsalin.shanwo_shangjia.activity.me.store.StoreInfoActivity;
import com.solsalin.shanwo_shangjia.bean.me.StoreInfoBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoreInfoTest extends StoreTestBase {

    @Test
    public void profileIsSavedShownOnTheMeTabAndReopened() throws Exception {
        signIn("1");
        StoreManageActivity hub = start(StoreManageActivity.class);
        click(hub, R.id.ll_store_info);
        StoreInfoActivity info = start(StoreInfoActivity.class, shadowOf(hub).getNextStartedActivity());
        assertEquals("示例便利店", text(info, R.id.et_store_name));
        // Both fields hold the seeded shop's values before any edit, so the screen must read the
        // server when it opens.
        assertEquals("零食饮料、日用百货", text(info, R.id.tv_category));
        // The cover click picks the logo and the upload click adds an album picture; the later
        // count of two album rows includes it.
        click(info, R.id.iv_cover);
        pickPicture(info);
        click(info, R.id.tv_upload);
        pickPicture(info);

        // the map screen (its SDK calls an outside service) hands back the bean with the address typed
        click(info, R.id.tv_address);
        // The request carries the current profile as a serializable bean. Its region text is
        // checked before the street is set on it.
        Intent request = shadowOf(info).getNextStartedActivity();
        assertEquals(ChooseAddressActivity.class.getName(), request.getComponent().getClassName());
        StoreInfoBean bean = (StoreInfoBean) request.getSerializableExtra("bean");
        assertEquals("广东省 广州市 天河区", bean.addressData);
        bean.address = "体育西路2号";
        // A RESULT_OK reply with the bean extra is what brings the street into tv_address and,
        // after saving, into the shop record.
        shadowOf(info).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("bean", bean));

        type(info, R.id.et_store_name, "新名字便利店");
        type(info, R.id.et_store_notice, "二十四小时营业");
        click(info, R.id.tv_save);
        assertTrue(info.isFinishing());
        JSONObject shop = shop();
        assertEquals("新名字便利店", shop.getString("name"));
        assertEquals("体育西路2号", shop.getString("address"));
        // The logo is stored as a full URL under the server's uploads path, not as the picked
        // file.
        assertTrue(shop.getString("logo").startsWith(server.url() + "uploads/"));
        assertEquals(2, server.db.where("shop_albums", "shop_id", "1").size());

        // On the Me tab, name and notice must sit on adjacent lines of the text dump. Passing me
        // as the message prints the whole dump on failure.
        String me = texts(start(MeActivity.class));
        assertTrue(me, me.contains("新名字便利店\n二十四小时营业"));
        info = start(StoreInfoActivity.class);
        assertEquals("新名字便利店", text(info, R.id.et_store_name));
        assertEquals("体育西路2号", text(info, R.id.tv_address));
        // Reopening must rebuild the picture grid from the server. Three children are expected,
        // and index 1 is treated below as an album picture.
        assertEquals(3, ((ViewGroup) info.findViewById(R.id.fl_images)).getChildCount());
        // an album picture's × removes it from the album alone
        click(((ViewGroup) info.findViewById(R.id.fl_images)).getChildAt(1).findViewById(R.id.tv));
        // The album table drops from two rows to one.
        assertEquals(1, server.db.where("shop_albums", "shop_id", "1").size());
        // Case 1 must keep its single image.
        assertEquals(1, server.db.find("cases", "1").getJSONArray("images").length());
    }

    @Test
    public void savingAsksForTheLogoAndTheEmptyFields() throws Exception {
        signIn("1");
        StoreInfoActivity info = start(StoreInfoActivity.class);
        click(info, R.id.tv_save);
        // The seeded shop has no logo, so saving stops on this toast.
        assertEquals("请上传店铺头像", toast());
        // Giving the shop a logo straight in the database, then reopening, lets the save reach the
        // name check.
        shop().put("logo", "uploads/logo.jpg");
        info = start(StoreInfoActivity.class);
        type(info, R.id.et_store_name, "");
        click(info, R.id.tv_save);
        assertEquals("请填写店铺名称", toast());
        // The refused save leaves the stored name as it was.
        assertEquals("示例便利店", shop().getString("name"));
    }

    @Test
    public void approvedStoreSeesItsCertificationReadOnly() throws Exception {
        signIn("1");
        StoreManageActivity hub = start(StoreManageActivity.class);
        click(hub, R.id.rl_store_auth);
        StoreAuthActivity auth = start(StoreAuthActivity.class, shadowOf(hub).getNextStartedActivity());
        assertEquals("李四", text(auth, R.id.et_person_name));
        // In the approved state the inputs are disabled and the commit button is gone, so nothing
        // can be resubmitted.
        assertFalse(auth.findViewById(R.id.et_person_name).isEnabled());
        assertEquals(View.GONE, auth.findViewById(R.id.btn_commit).getVisibility());
    }

    @Test
    public void refusedStoreResubmitsItsCertification() throws Exception {
        signIn("1");
        // The refused state is set both in the shop record and through the status extra the screen
        // is started with.
        shop().put("status", 4);
        StoreAuthActivity auth = start(StoreAuthActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreAuthActivity.class).putExtra("status", 4));
        type(auth, R.id.et_idnum, "1234");
        click(auth, R.id.btn_commit);
        // A four-character number is refused with this toast.
        assertEquals("请填写正确的身份证号码", toast());
        // This is the same number RegxUtilsTest accepts, so the next refusal must come from the
        // pictures.
        type(auth, R.id.et_idnum, "11010519491231002X");
        click(auth, R.id.iv_front);
        chooseFromAlbum(auth);
        click(auth, R.id.iv_back);
        chooseFromAlbum(auth);
        ViewGroup pics = (ViewGroup) auth.findViewById(R.id.fl_pics);
        // Deleting the first qualification picture removes its shop_qualifications row at once,
        // leaving none. Commit then asks for the company papers.
        click(pics.getChildAt(0).findViewById(R.id.iv_del));
        assertEquals(0, server.db.list("shop_qualifications").length());
        click(auth, R.id.btn_commit);
        assertEquals("请上传公司资质", toast());

        // Switching to individual mode lifts the company-papers requirement, and the person fields
        // are filled next.
        click(auth, R.id.sw_is_individual);
        type(auth, R.id.et_person_name, "赵六");
        type(auth, R.id.et_phone, "13900000006");
        type(auth, R.id.et_detail_addr, "天河路1号2楼");
        click(auth, R.id.btn_commit);
        assertTrue(auth.isFinishing());
        // A good resubmission moves the shop from status 4 to 3. The auth record keeps the typed
        // contact, phone, address and the back-of-id image URL.
        assertEquals(3, shop().getInt("status"));
        JSONObject saved = server.db.find("shop_auths", "1");
        assertEquals("赵六", saved.getString("linkman"));
        assertEquals("13900000006", saved.getString("mobile"));
        assertEquals("天河路1号2楼", saved.getString("address_detail"));
        assertTrue(saved.getString("identity_imageb").startsWith(server.url() + "uploads/"));
    }

    @Test
    public void environmentPhotosAreAddedAndDeleted() throws Exception {
        signIn("1");
        StoreSurroundingsActivity photos = start(StoreSurroundingsActivity.class);
        click(photos, R.id.tv_upload);
        chooseFromAlbum(photos);
        click(photos, R.id.btn_save);
        assertTrue(photos.isFinishing());
        // Two rows after a single upload means one photo was there before.
        assertEquals(2, server.db.list("surroundings").length());
        photos = start(StoreSurroundingsActivity.class);
        ViewGroup pics = (ViewGroup) photos.findViewById(R.id.fl_pics);
        // Three children are expected for the two stored photos.
        assertEquals(3, pics.getChildCount());
        click(pics.getChildAt(0).findViewById(R.id.iv_del));
        assertEquals(1, server.db.list("surroundings").length());
        // Deleting child 0 removes the new photo and keeps id 1, so the first child is not the
        // older photo.
        assertEquals("1", server.db.list("surroundings").getJSONObject(0).getString("id"));
    }
}
