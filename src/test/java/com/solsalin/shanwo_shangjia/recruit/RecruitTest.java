/*
 * Covers the recruitment screens of merchant 1: the company home, the company profile form,
 * publishing and editing positions, the position list's actions and opening a resume. Pickers are
 * wheel dialogs, driven by setting the wheel index and pressing commit. List rows are read from
 * the recycler view's laid-out children. When a screen returns to its caller, the result is handed
 * back with receiveResult and the caller is settled before it is checked.
 */
package com.solsalin.shanwo_shangjia.recruit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.AppTestBase;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.recruit.CompanyInfoActivity;
import com.solsalin.shanwo_shangjia.activity.recruit.RecruitActivity;
import com.solsalin.shanwo_shangjia.activity.recruit.job.AddPositionActivity;
import com.solsalin.shanwo_shangjia.activity.recruit.job.PositionListActivity;
import com.solsalin.shanwo_shangjia.activity.recruit.resume.BrowseResumeActivity;
import com.solsalin.shanwo_shangjia.activity.recruit.resume.ResumeListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import kankan.wheel.widget.WheelView;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecruitTest extends AppTestBase {

    @Before
    public void signInMerchant() throws Exception {
        signIn("1");
    }


    /** Opens the picker of the view and commits the wheel's item at index. */
    private void pick(Activity activity, int id, int index) {
        // The dialog read is the latest one shown; commit takes the item the wheel holds at that
        // moment.
        click(activity, id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wv)).setCurrentItem(index);
        click(dialog.findViewById(R.id.tv_commit));
    }

    private View row(Activity activity, int index, int id) {
        // getChildAt counts laid-out children, not adapter positions; an index past them returns
        // null, and the findViewById call then throws a NullPointerException.
        return ((RecyclerView) activity.findViewById(R.id.recyclerview)).getChildAt(index).findViewById(id);
    }

    @Test
    public void homeShowsTheCompanyAndOpensItsScreens() {
        RecruitActivity activity = start(RecruitActivity.class);
        assertTrue(texts(activity).contains("示例便利店有限公司\n民营 | 1-20人 | 零售"));
        click(activity, R.id.ll_manage_position);
        // Only the started intents are checked; the position and resume screens are not started
        // here.
        assertEquals(PositionListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.id.ll_all_resume);
        assertEquals(ResumeListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editedCompanyProfileShowsOnTheHome() throws Exception {
        RecruitActivity home = start(RecruitActivity.class);
        click(home, R.id.tv_edit);
        Intent edit = shadowOf(home).getNextStartedActivity();
        CompanyInfoActivity activity = start(CompanyInfoActivity.class, edit);
        // An empty company name is refused on save.
        type(activity, R.id.et_company_name, "");
        click(activity, R.id.tv_save);
        assertEquals("请填写公司名称", toast());
        type(activity, R.id.et_company_name, "鲜果便利");
        // Index 0 of this picker is what later changes the home's industry from 零售 to 餐饮.
        pick(activity, R.id.tv_professional, 0);
        // the profile picture's × removes it from the profile alone
        click(((ViewGroup) activity.findViewById(R.id.fl_images)).getChildAt(1).findViewById(R.id.tv));
        // Both stores are read: the company row's images drop to 0, while cases row 1 keeps its
        // single image.
        assertEquals(0, server.db.find("job_companies", "1").getJSONArray("images").length());
        assertEquals(1, server.db.find("cases", "1").getJSONArray("images").length());
        // After the camera upload and the save, the company again has one image, and its URL lies
        // under the server's uploads/ path.
        uploadPicture(activity, "打开相机");
        click(activity, R.id.tv_save);
        assertEquals("修改成功", toast());
        JSONArray images = server.db.find("job_companies", "1").getJSONArray("images");
        assertEquals(1, images.length());
        assertTrue(images.getJSONObject(0).getString("image").startsWith(server.url() + "uploads/"));
        // Once RESULT_OK reaches the home, it shows the new name and industry and one cover image.
        shadowOf(home).receiveResult(edit, Activity.RESULT_OK, null);
        settle();
        assertTrue(texts(home).contains("鲜果便利\n民营 | 1-20人 | 餐饮"));
        assertEquals(1, ((LinearLayout) home.findViewById(R.id.ll_cover)).getChildCount());
    }

    @Test
    public void publishedPositionIsSaved() throws Exception {
        RecruitActivity home = start(RecruitActivity.class);
        click(home, R.id.ll_add_position);
        AddPositionActivity activity = start(AddPositionActivity.class, shadowOf(home).getNextStartedActivity());
        // Publishing with nothing chosen is refused at the job type first.
        click(activity, R.id.tv_ok);
        assertEquals("请选择职位类型", toast());
        pick(activity, R.id.tv_type, 1);
        type(activity, R.id.et_position_name, "理货员");
        click(activity, R.id.tv_salary_range);
        Dialog salary = ShadowDialog.getLatestDialog();
        ((WheelView) salary.findViewById(R.id.wv_min)).setCurrentItem(2);
        ((WheelView) salary.findViewById(R.id.wv_max)).setCurrentItem(3);
        click(salary.findViewById(R.id.tv_commit));
        type(activity, R.id.et_requirement, "夜班理货");
        pick(activity, R.id.tv_education, 2);
        pick(activity, R.id.tv_experience, 1);
        pick(activity, R.id.tv_gender, 0);
        click(activity, R.id.tv_bonus);
        Dialog bonus = ShadowDialog.getLatestDialog();
        ((CheckBox) ((ViewGroup) bonus.findViewById(R.id.fl)).getChildAt(2)).setChecked(true);
        click(bonus.findViewById(R.id.btn_ok));
        click(activity, R.id.tv_ok);
        assertTrue(activity.isFinishing());
        // Stored values run one above the wheel index for type (1 → 2), minimum salary (2 → 3) and
        // education (2 → 3). The maximum wheel at 3 is stored as 5, and the third welfare box is
        // stored as id 3.
        JSONObject job = server.db.find("jobs", "3");
        assertEquals("理货员", job.getString("name"));
        assertEquals("2", job.getString("type"));
        assertEquals("3", job.getString("min_salary"));
        assertEquals("5", job.getString("max_salary"));
        assertEquals("3", job.getString("xltop"));
        assertEquals("[\"3\"]", job.getJSONArray("welfare_ids").toString());
    }

    @Test
    public void editedPositionKeepsItsChoicesAndListsOnce() throws Exception {
        PositionListActivity list = start(PositionListActivity.class);
        click(row(list, 0, R.id.tv_edit));
        Intent edit = shadowOf(list).getNextStartedActivity();
        AddPositionActivity activity = start(AddPositionActivity.class, edit);
        // Edit mode fills the form from job 1: its type, its name and the 3k - 5k salary range.
        assertTrue(texts(activity).contains("修改职位\n职位类型\n全职\n职位名称\n店员\n薪资范围\n3k - 5k"));
        type(activity, R.id.et_position_name, "收银员");
        click(activity, R.id.tv_ok);
        assertTrue(activity.isFinishing());
        JSONObject job = server.db.find("jobs", "1");
        assertEquals("收银员", job.getString("name"));
        // Changing only the name keeps the other choices, minimum salary 3 and welfare ids 1 and
        // 2.
        assertEquals("3", job.getString("min_salary"));
        assertEquals("[\"1\",\"2\"]", job.getJSONArray("welfare_ids").toString());
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, null);
        settle();
        // The list still has two rows after the result, so the edited job replaced its row instead
        // of being added again.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertTrue(texts(list).contains("收银员"));
    }

    @Test
    public void positionsAreRefreshedPutOnSaleAndDeleted() {
        PositionListActivity activity = start(PositionListActivity.class);
        // Each row reads as name, review state, education | experience | salary, views and resume
        // count, as consecutive texts.
        assertTrue(texts(activity).contains("店员\n审核通过\n高中 | 不限 | 3k-5k\n浏览（25）\n投递简历：\n2"));
        // Refreshing row 1 moves that job, 配送员, above 店员, so it is row 0 from here on.
        click(row(activity, 1, R.id.tv_update));
        assertEquals("操作成功", toast());
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertTrue(texts(activity).indexOf("配送员") < texts(activity).indexOf("店员"));
        // Putting the job on sale stores issale "1" and turns the button's label into 下架.
        click(row(activity, 0, R.id.tv_up));
        assertEquals("1", server.db.find("jobs", "2").optString("issale"));
        assertEquals("下架", ((TextView) row(activity, 0, R.id.tv_up)).getText().toString());
        click(row(activity, 0, R.id.tv_delete));
        // After the confirm dialog, jobs row 2 is gone and the same adapter drops to one item.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        assertEquals(null, server.db.find("jobs", "2"));
        assertEquals(1, adapter.getItemCount());
        assertFalse(texts(activity).contains("配送员"));
    }

    @Test
    public void resumeOpensFromTheLibrary() {
        ResumeListActivity list = start(ResumeListActivity.class);
        // Library rows read as name, time and area | experience | education.
        assertTrue(texts(list).contains("陈大力\n2024-05-05 14:00:00\n深圳南山 | 5年以上 | 本科"));
        click(((RecyclerView) list.findViewById(R.id.recyclerview)).getChildAt(0));
        BrowseResumeActivity activity = start(BrowseResumeActivity.class, shadowOf(list).getNextStartedActivity());
        String texts = texts(activity);
        assertTrue(texts, texts.contains("陈大力") && texts.contains("深圳南山  |  本科  |  6年") && texts.contains("配送主管")
                && texts.contains("深圳大学 物流管理"));
        // Opening the resume is expected to leave resume 3's view count at "2".
        assertEquals("2", server.db.find("resumes", "3").optString("views"));
    }
}
