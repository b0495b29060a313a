/*
 * Covers the requirement hall opened from the home grid: its three list tabs, search, the filter
 * drawer, bidding and then chatting with the requester, and a bid refused on a requirement that no
 * longer takes bids. Tab 0 lists every requirement and tab 1 the store's own bids, whose count is
 * shown in the 我的参与 label; tab 2 holds a single seeded row. One search narrows tabs 0 and 1
 * together.
 */
package com.solsalin.shanwo_shangjia.need;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.solsalin.shanwo_shangjia.Constant;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.demo.HtmlActivity;
import com.solsalin.shanwo_shangjia.activity.requirement.RequirementDetailActivity;
import com.solsalin.shanwo_shangjia.activity.requirement.RequirementListActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RequirementTest extends NeedTestBase {

    /** The hall as the home grid opens it (the home screen loads the categories of its filter). */
    private RequirementListActivity openHall() {
        return fromHome("需求大厅", RequirementListActivity.class);
    }

    /**
     * The RecyclerView of the hall page at this index.
     */
    private static RecyclerView tab(RequirementListActivity hall, int index) {
        return list(page(hall, index));
    }

    @Test
    public void hallSearchesFiltersAndListsTheStoresBidsAndTheWinners() throws Exception {
        RequirementListActivity hall = openHall();
        assertEquals(Arrays.asList("卫生间水管漏水", "新房开荒保洁", "空调不制冷维修", "家里厨房深度保洁"),
                column(tab(hall, 0), R.id.tv_title));
        // The label's count equals the single row on tab 1 before any new bid.
        assertTrue(texts(hall).contains("我的参与(1)\n"));
        assertEquals(Arrays.asList("卫生间水管漏水"), column(tab(hall, 1), R.id.tv_title));
        assertEquals(Arrays.asList("新房开荒保洁"), column(tab(hall, 2), R.id.tv_title));

        EditText search = (EditText) hall.findViewById(R.id.et_search);
        search.setText("保洁");
        // The search runs from the editor's search action, not from a button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(Arrays.asList("新房开荒保洁", "家里厨房深度保洁"), column(tab(hall, 0), R.id.tv_title));
        // The search empties tab 1 as well, since its only row does not contain the word.
        assertEquals(Arrays.asList(), column(tab(hall, 1), R.id.tv_title));

        click(hall, R.id.tv_filter);
        View drawer = page(hall, 0).getView();
        // Reset also clears the earlier search: all four rows come back.
        click(drawer.findViewById(R.id.tv_reset));
        assertEquals(4, column(tab(hall, 0), R.id.tv_title).size());
        ((EditText) drawer.findViewById(R.id.et_min)).setText("130");
        click(find(drawer, "维修服务"));
        assertEquals("维修服务", ((android.widget.TextView) drawer.findViewById(R.id.tv_selected)).getText().toString());
        // A minimum of 130 together with the category leaves one row.
        click(drawer.findViewById(R.id.tv_ok));
        assertEquals(Arrays.asList("空调不制冷维修"), column(tab(hall, 0), R.id.tv_title));
    }

    @Test
    public void storeBidsOnARequirementAndChatsWithTheRequester() throws Exception {
        RequirementListActivity hall = openHall();
        click(row(tab(hall, 0), "空调不制冷维修"));
        RequirementDetailActivity detail = start(RequirementDetailActivity.class, shadowOf(hall).getNextStartedActivity());
        click(detail, R.id.tv_operation);
        // Confirming with an empty message is refused before any bid is sent.
        click(inDialog(R.id.tv_ok));
        assertEquals("请填写投标留言", toast());
        ((EditText) inDialog(R.id.et)).setText("今天下午可上门检修");
        click(inDialog(R.id.tv_ok));
        assertEquals("投标成功", toast());
        assertEquals("已投标待选标", ((android.widget.TextView) detail.findViewById(R.id.tv_operation)).getText().toString());
        assertFalse(detail.findViewById(R.id.tv_operation).isEnabled());
        // The bid is stored under bids id 5 with the typed message, and the button then shows the
        // waiting label and is disabled.
        assertEquals("今天下午可上门检修", server.db.find("bids", "5").getString("message"));

        click(detail, R.id.tv_call_service);
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), chat.getComponent().getClassName());
        // The chat session is the chats entry for user 202, and its id must appear in the URL path
        // before the query string.
        String session = server.db.where("chats", "user_id_b", "202").get(0).getString("id");
        assertTrue(chat.getStringExtra("url").startsWith(Constant.WEB_DOMAIN + "Shop/MessageIm/" + session + "?"));
        start(HtmlActivity.class, chat);

        hall = openHall();
        // After the bid the count rises to 2, and tab 1 lists both requirements.
        assertTrue(texts(hall).contains("我的参与(2)\n"));
        assertEquals(Arrays.asList("卫生间水管漏水", "空调不制冷维修"), column(tab(hall, 1), R.id.tv_title));
    }

    @Test
    public void biddingOnAChosenRequirementIsRefused() throws Exception {
        // Requirement 3 is opened directly through its id extra; tv_bid is shown, yet the bid is
        // refused and the button keeps its original label.
        RequirementDetailActivity detail = start(RequirementDetailActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RequirementDetailActivity.class).putExtra("id", "3"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_bid).getVisibility());
        click(detail, R.id.tv_operation);
        ((EditText) inDialog(R.id.et)).setText("也想试试");
        click(inDialog(R.id.tv_ok));
        assertEquals("该需求已停止投标", toast());
        assertEquals("投标", ((android.widget.TextView) detail.findViewById(R.id.tv_operation)).getText().toString());
    }
}
