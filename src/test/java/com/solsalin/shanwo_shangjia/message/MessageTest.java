/*
 * Covers two message screens. MessageActivity shows notice rows with unread counts above a chat
 * list that a timer reloads. NotifyActivity pages one notice type into all, read and unread lists.
 * Reading a notice from the unread list marks it read on the server, and once a result comes back,
 * every list shows the change. The helpers cast a list's adapter and find a tab's RecyclerView.
 */
package com.solsalin.shanwo_shangjia.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.AppTestBase;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.demo.HtmlActivity;
import com.solsalin.shanwo_shangjia.activity.message.MessageActivity;
import com.solsalin.shanwo_shangjia.activity.message.MessageDetailActivity;
import com.solsalin.shanwo_shangjia.activity.message.NotifyActivity;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.bean.MessageBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends AppTestBase {

    @Test
    public void messagesTabShowsUnreadCountsAndChatsRefreshedByTheTimer() throws Exception {
        signIn("1");
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        settle();
        MessageActivity messages = controller.get();
        LinearLayout rows = messages.findViewById(R.id.ll_msg);
        // The first notice row carries one unread notice.
        assertEquals("1", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_unread)).getText().toString());
        assertTrue(texts(messages).contains("张三\n2026-12-10 09:35\n请问今天能送货吗？\n2\n李四"));

        server.db.add("chats", new JSONObject().put("shop_id", "1").put("name", "王五").put("record", "在吗").put("number", 1));
        // Waits 5.2 seconds of real time so the timer's reload runs. settle() then lets its
        // request answer and the new chat appears.
        Thread.sleep(5200);
        settle();
        assertTrue(texts(messages).contains("王五\n"));

        click(((RecyclerView) messages.findViewById(R.id.recyclerview)).getChildAt(0));
        Intent chat = shadowOf(messages).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens HtmlActivity at a URL carrying the signed-in user's client id, token and
        // user id.
        assertTrue(chat.getStringExtra("url").contains("/MessageIm/1?clientId=client-1&token=token-1&userId=1"));
        click(rows.getChildAt(1));
        // The second notice row opens its list with type "2".
        assertEquals("2", shadowOf(messages).getNextStartedActivity().getStringExtra("type"));
        controller.pause().stop();
    }

    @Test
    public void readingANoticeMarksItReadInTheListsAndCounts() throws Exception {
        signIn("1");
        NotifyActivity notify = start(NotifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotifyActivity.class).putExtra("type", "1"));
        RecyclerView all = list(notify, 0);
        assertEquals(2, adapter(all).getData().size());
        assertEquals("新订单提醒", adapter(all).getItem(0).title);
        // The all tab holds two notices, and the second is already read.
        assertTrue(adapter(all).getItem(1).isread);

        // read from the 未读 tab: the 已读 tab beside it shows it too
        ((ViewPager) notify.findViewById(R.id.vp)).setCurrentItem(2);
        settle();
        RecyclerView unread = list(notify, 2);
        assertEquals(1, adapter(unread).getData().size());
        click(unread.getChildAt(0));
        Intent open = shadowOf(notify).getNextStartedActivity();
        MessageDetailActivity detail = start(MessageDetailActivity.class, open);
        assertTrue(texts(detail).contains("新订单提醒\n2026-12-10 09:30:00"));
        assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data
                .contains("买家张三下了一笔订单"));
        // Opening the detail marks notice 1 read on the server.
        assertEquals("1", server.db.find("messages", "1").getString("isread"));

        // Even RESULT_CANCELED makes the lists reload. The unread list empties, the read list
        // grows to two, and the read row's title loses its left drawable.
        shadowOf(notify).receiveResult(open, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(0, adapter(unread).getData().size());
        RecyclerView read = list(notify, 1);
        assertEquals(2, adapter(read).getData().size());
        assertNull(((TextView) read.getChildAt(0).findViewById(R.id.tv_title)).getCompoundDrawables()[0]);
    }

    @SuppressWarnings("unchecked")
    private static RecyclerBaseAdapter<MessageBean> adapter(RecyclerView list) {
        return (RecyclerBaseAdapter<MessageBean>) list.getAdapter();
    }

    /**
     * page() gives the tab's fragment, and its view holds the list.
     */
    private static RecyclerView list(NotifyActivity notify, int tab) {
        return page(notify, tab).getView().findViewById(R.id.recyclerview);
    }
}
