/*
 * Tests the advertisement screens against the test server, for a merchant signed in before each
 * test. Positions open their ad lists, ads can be deleted after a confirm, and the add or edit
 * form validates and saves. The form takes its link from a separate link screen whose result is
 * handed back by chooseLink. Each screen is started from the intent the previous one launched, and
 * results are passed back by hand through Robolectric shadows.
 */
package com.solsalin.shanwo_shangjia.advertisement;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.AppTestBase;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.advertisement.AddAdvertisementActivity;
import com.solsalin.shanwo_shangjia.activity.advertisement.AdvPositionActivity;
import com.solsalin.shanwo_shangjia.activity.advertisement.AdvertisementDetailActivity;
import com.solsalin.shanwo_shangjia.activity.advertisement.AdvertisementListActivity;
import com.solsalin.shanwo_shangjia.activity.advertisement.LinkActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdvTest extends AppTestBase {

    @Before
    public void signInMerchant() throws Exception {
        signIn("1");
    }


    /**
     * Gives the row at the index among the recycler view's current children, or, for a nonzero id,
     * the view with that id inside it; an id of 0 means the whole row.
     */
    private View row(Activity activity, int index, int id) {
        View row = ((RecyclerView) activity.findViewById(R.id.recyclerview)).getChildAt(index);
        return id == 0 ? row : row.findViewById(id);
    }

    /** Starts the link screen from the ad form, lets the pick happen and hands its result back. */
    private void chooseLink(AddAdvertisementActivity form, LinkPick pick) {
        click(form, R.id.tv_link);
        Intent open = shadowOf(form).getNextStartedActivity();
        LinkActivity links = start(LinkActivity.class, open);
        pick.on(links);
        // A pick is expected to close the link screen; a pick that leaves it open fails here,
        // before any result is delivered.
        assertTrue(links.isFinishing());
        // Hands the link screen's result code and intent to the form as the system would. The
        // settle afterwards lets the form apply the chosen link before the caller reads it.
        shadowOf(form).receiveResult(open, shadowOf(links).getResultCode(), shadowOf(links).getResultIntent());
        settle();
    }

    /**
     * The step run on the open link screen: each test selects its link here and may assert on that
     * screen too.
     */
    private interface LinkPick {
        void on(LinkActivity links);
    }

    @Test
    public void positionsOpenTheirAds() {
        AdvPositionActivity activity = start(AdvPositionActivity.class);
        // texts joins view texts with newlines, so the two position names must appear as adjacent
        // lines.
        assertTrue(texts(activity).contains("店铺首页轮播\n招聘页横幅"));
        // The second position row opens the ad list with that position's id, "2".
        click(row(activity, 1, 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdvertisementListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
    }

    @Test
    public void adIsDeletedAfterTheConfirm() {
        AdvertisementListActivity activity = start(AdvertisementListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdvertisementListActivity.class).putExtra("id", "1"));
        assertTrue(texts(activity).contains("新店开业") && texts(activity).contains("会员日"));
        click(row(activity, 0, R.id.iv_del));
        assertTrue(texts(activity).contains("确定要删除这个广告吗？"));
        // Deletion waits for the dialog's OK button; the ad then disappears from both the server
        // and the list.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        assertEquals("广告已删除", toast());
        assertNull(server.db.find("ads", "1"));
        assertFalse(texts(activity).contains("新店开业"));
    }

    @Test
    public void addedAdWithAModuleLinkShowsAndReopensWithIt() throws Exception {
        AdvertisementListActivity list = start(AdvertisementListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdvertisementListActivity.class).putExtra("id", "1"));
        click(list, R.id.tv_add);
        Intent add = shadowOf(list).getNextStartedActivity();
        AddAdvertisementActivity form = start(AddAdvertisementActivity.class, add);
        assertTrue(texts(form).contains("建议尺寸750×300，支持页面链接"));
        // Submitting an empty form reports the missing picture first. After a picture, title and
        // content are added, it reports the missing sort value next.
        click(form, R.id.tv_ok);
        assertEquals("请上传广告图片", toast());
        uploadPicture(form, "打开相机");
        ((EditText) form.findViewById(R.id.et_title)).setText("招聘店员");
        ((EditText) form.findViewById(R.id.et_content)).setText("诚聘店员两名");
        click(form, R.id.tv_ok);
        assertEquals("请填写排序", toast());
        ((EditText) form.findViewById(R.id.et_sort)).setText("0");
        chooseLink(form, links -> {
            // For this form the link screen offers no custom page link; the job list sits on the
            // pager's second page.
            assertFalse(texts(links).contains("自定义页面链接"));
            RecyclerView jobs = (RecyclerView) page(links, 1).getView().findViewById(R.id.recyclerview);
            assertEquals("店员", ((TextView) jobs.getChildAt(0)).getText().toString());
            click(jobs.getChildAt(0));
        });
        // Picking the first job fills the link field with "job".
        assertEquals("job", ((TextView) form.findViewById(R.id.tv_link)).getText().toString());
        click(form, R.id.tv_ok);
        assertEquals("添加广告成功", toast());
        JSONObject ad = server.db.find("ads", "3");
        // A job link is saved as type "2" with the job's id in params, "id=1". The picture is
        // stored under the server's uploads path.
        assertEquals("2", ad.getString("type"));
        assertEquals("id=1", ad.getString("params"));
        assertTrue(ad.getString("image").startsWith(server.url() + "uploads/"));
        // The list only reloads once the form's OK result reaches it, which is why the new ad then
        // sits in the first row.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        settle();
        assertEquals("招聘店员", ((TextView) row(list, 0, R.id.tv_title)).getText().toString());
        click(row(list, 0, R.id.iv_edit));
        AddAdvertisementActivity edit = start(AddAdvertisementActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("job", ((TextView) edit.findViewById(R.id.tv_link)).getText().toString());
        // The reopened form shows two children in the picture row after one picture, the same
        // count the detail screen shows after one upload below.
        assertEquals(2, ((ViewGroup) edit.findViewById(R.id.fl_images)).getChildCount());
        assertEquals("诚聘店员两名", ((TextView) edit.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void aFailedPositionLoadLeavesTheAddFormUsable() {
        // Position "99" has no record, so its load fails. The form's loading dialog must still be
        // closed afterwards.
        start(AddAdvertisementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddAdvertisementActivity.class).putExtra("pos_id", "99"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void urlLinkOfAnAdIsChangedInItsTab() throws Exception {
        AddAdvertisementActivity form = start(AddAdvertisementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddAdvertisementActivity.class).putExtra("id", "2").putExtra("pos_id", "1"));
        // Ad 2 already carries a URL link, which the form shows as it opens.
        assertEquals("https://example.com/vip", ((TextView) form.findViewById(R.id.tv_link)).getText().toString());
        chooseLink(form, links -> {
            ViewPager pager = (ViewPager) links.findViewById(R.id.vp);
            // The URL tab is the pager's third page, and it is prefilled with the ad's current
            // link.
            pager.setCurrentItem(2);
            settle();
            View page = page(links, 2).getView();
            EditText url = (EditText) page.findViewById(R.id.et_url);
            assertEquals("https://example.com/vip", url.getText().toString());
            url.setText("");
            click(page.findViewById(R.id.tv_ok));
            // An emptied URL is refused, and the link screen stays open.
            assertEquals("链接不能为空哦", toast());
            url.setText("https://example.com/sale");
            click(page.findViewById(R.id.tv_ok));
        });
        click(form, R.id.tv_ok);
        assertEquals("修改广告成功", toast());
        assertEquals("https://example.com/sale", server.db.find("ads", "2").getString("url"));
        // A URL link is saved as type "1", replacing the old URL.
        assertEquals("1", server.db.find("ads", "2").getString("type"));
    }

    @Test
    public void adPictureRowShowsEachPickedPicture() throws Exception {
        AdvertisementDetailActivity activity = start(AdvertisementDetailActivity.class);
        uploadPicture(activity, "打开相机");
        ViewGroup images = (ViewGroup) activity.findViewById(R.id.fl_images);
        assertEquals(2, images.getChildCount());
        // Clicking the first picture's remove control takes the row from two children down to one.
        click(images.getChildAt(0).findViewById(R.id.tv));
        assertEquals(1, images.getChildCount());
    }
}
