/*
 * Drives store certification against seeded shop 1, whose status each test sets before signing in.
 * An uncertified shop's home dialog leads through choosing personal certification and a form that
 * checks its fields, takes a logo and two ID pictures, and on sending leaves a cert row and status
 * 3. The status screen and the reopened form then show the review state. Other tests log out from
 * that dialog, reopen certification from a refused status, and send the company form once, after
 * which a second send is refused.
 */
package com.solsalin.shanwo_shangjia.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.main.HomeActivity;
import com.solsalin.shanwo_shangjia.activity.me.LoginActivity;
import com.solsalin.shanwo_shangjia.activity.me.auth.ChooseAuthWayActivity;
import com.solsalin.shanwo_shangjia.activity.me.auth.PersonalAuthActivity;
import com.solsalin.shanwo_shangjia.activity.me.auth.ServiceAuthActivity;
import com.solsalin.shanwo_shangjia.activity.me.auth.ShopStatusActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CertificationTest extends AccountTestBase {

    @Test
    public void uncertifiedStoreAppliesAsAPersonalStoreAndWaitsForReview() throws Exception {
        // The status is written to the row before sign-in, so the home screen reads an uncertified
        // shop on its first request.
        server.db.find("shops", "1").put("status", 5);
        signIn("1");
        HomeActivity home = start(HomeActivity.class);
        assertTrue(texts(home).contains("完成店铺认证后才能开始经营"));
        tap(dialog(), "去认证");
        ChooseAuthWayActivity choose = start(ChooseAuthWayActivity.class, shadowOf(home).getNextStartedActivity());
        click(choose, R.id.tv_person);
        // Kept so its OK result can later be handed back to the choose screen by hand.
        Intent apply = shadowOf(choose).getNextStartedActivity();
        PersonalAuthActivity auth = start(PersonalAuthActivity.class, apply);
        assertEquals("个人店铺认证", ((TextView) auth.findViewById(R.id.tv_title)).getText().toString());

        type(auth, R.id.et_store_name, "小王家政");
        type(auth, R.id.et_person_name, "王小明");
        type(auth, R.id.et_person_id, "110101199003070011");
        click(auth, R.id.tv_store_area);
        tap(dialog(), "广东省");
        tap(dialog(), "广州市");
        // Back on the province tab (rb_01), Beijing is picked instead of Guangdong.
        click(dialog().findViewById(R.id.rb_01));
        tap(dialog(), "北京市");
        click(dialog().findViewById(R.id.rb_03));
        // The district tab (rb_03) must not still offer Tianhe, so changing the province drops the
        // districts loaded for the old city.
        assertNull(withText(dialog(), "天河区", true));
        click(dialog().findViewById(R.id.rb_01));
        tap(dialog(), "广东省");
        tap(dialog(), "广州市");
        tap(dialog(), "天河区");
        type(auth, R.id.et_store_address, "天河路2号");
        click(auth, R.id.tv_sale_type);
        tap(dialog(), "日常保洁");
        // The category dialog stays open after a pick; its back button closes it.
        click(dialog().findViewById(R.id.imb_back));
        type(auth, R.id.et_store_introduction, "上门保洁");
        click(auth, R.id.tv_save);
        // Every text field is filled, so the first refusal is the missing store logo.
        assertEquals("请上传店铺logo", toast());

        // The logo opens the gallery with no source dialog, unlike the two ID photos in the loop
        // below.
        click(auth, R.id.iv_store_avatar);
        pickPicture(auth);
        for (int id : new int[]{R.id.iv_front, R.id.iv_back}) {
            click(auth, id);
            tap(dialog(), "从相册中选择");
            pickPicture(auth);
        }
        click(auth, R.id.tv_save);
        assertEquals("提交成功，请耐心等待审核", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        // Robolectric does not pass one activity's result to another, so the personal form's OK is
        // fed to the choose screen, which must pass it on and close.
        shadowOf(choose).receiveResult(apply, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertTrue(choose.isFinishing());

        JSONObject cert = server.db.list("certs").getJSONObject(0);
        // Type "2" marks the personal form, while the company form sends "1"; the ids are those of
        // the chosen district and the cleaning category.
        assertEquals("2 440106 11 天河路2号", cert.getString("type") + " " + cert.getString("address_id") + " "
                + cert.getString("category_ids") + " " + cert.getString("address"));
        // The ID picture field holds a server upload path, so the pictures were uploaded before
        // the form was sent.
        assertTrue(cert.getString("identity_imageb").contains("/uploads/"));
        assertEquals(3, server.db.find("shops", "1").getInt("status"));
        assertTrue(texts(start(ShopStatusActivity.class)).contains("认证审核中，请您耐心等待！"));

        // Opening the form again loads the data already sent and relabels the save button to show
        // the review state.
        PersonalAuthActivity browse = start(PersonalAuthActivity.class);
        assertEquals("小王家政", ((TextView) browse.findViewById(R.id.et_store_name)).getText().toString());
        assertEquals("认证审核中", ((TextView) browse.findViewById(R.id.tv_save)).getText().toString());
    }

    @Test
    public void uncertifiedStoreLogsOutFromTheStatusDialog() throws Exception {
        server.db.find("shops", "1").put("status", 5);
        signIn("1");
        HomeActivity home = start(HomeActivity.class);
        tap(dialog(), "退出登录");
        assertEquals(LoginActivity.class.getName(), started(home));
        // Logging out resets the stored user id to "0".
        assertEquals("0", sp().getUserid());
    }

    @Test
    public void refusedStoreReopensCertificationAndClosesWhenItIsSent() throws Exception {
        // Status 4 is a refused certification, which the status screen reports with a button to
        // apply again.
        server.db.find("shops", "1").put("status", 4);
        signIn("1");
        ShopStatusActivity status = start(ShopStatusActivity.class);
        assertTrue(texts(status).contains("认证未通过"));
        click(status, R.id.tv_button);
        Intent choose = shadowOf(status).getNextStartedActivity();
        assertEquals(ChooseAuthWayActivity.class.getName(), choose.getComponent().getClassName());
        // The status screen closes only once certification comes back with OK.
        shadowOf(status).receiveResult(choose, Activity.RESULT_OK, null);
        assertTrue(status.isFinishing());
    }

    @Test
    public void storeFormSendsCompanyDataOnceUntilReviewed() throws Exception {
        signIn("1");
        ServiceAuthActivity auth = start(ServiceAuthActivity.class);
        // The form opens with the seed shop's name already filled in.
        assertEquals("示例便利店", ((TextView) auth.findViewById(R.id.et_store_name)).getText().toString());
        type(auth, R.id.et_company_name, "示例商贸有限公司");
        type(auth, R.id.et_company_code, "91440101000000000X");
        type(auth, R.id.et_person_name, "李四");
        for (int id : new int[]{R.id.iv_store_avatar, R.id.iv_license}) {
            click(auth, id);
            tap(dialog(), "从相册中选择");
            pickPicture(auth);
        }
        click(auth, R.id.tv_save);
        assertEquals("提交成功，请耐心等待审核", toast());
        assertEquals("1", server.db.list("certs").getJSONObject(0).getString("type"));

        // A second form loads the company data already sent; saving it is refused with the
        // under-review toast.
        ServiceAuthActivity again = start(ServiceAuthActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceAuthActivity.class));
        assertEquals("示例商贸有限公司", ((TextView) again.findViewById(R.id.et_company_name)).getText().toString());
        click(again, R.id.tv_save);
        assertEquals("认证审核中，请耐心等待", toast());
    }
}
