/*
 * Checks that a merchant reply to a comment on order 5 is saved and shown. The reply screen
 * refuses empty text and finishes on success. The list shows the reply only after it receives the
 * reply screen's OK result.
 */
package com.solsalin.shanwo_shangjia.order;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.goods.order.CommentActivity;
import com.solsalin.shanwo_shangjia.activity.goods.order.CommentListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderCommentTest extends OrderTestBase {

    @Test
    public void theReplyShowsUnderTheComment() {
        CommentListActivity comments = start(CommentListActivity.class, intent(CommentListActivity.class, "id", "5"));
        assertNotNull(withText(comments, "感谢您的支持！"));
        assertNotNull(withText(comments, "包装有点破损"));
        click(withText(comments, "回复"));
        // The started intent is kept because receiveResult must be given that same intent to route
        // the result back to the list.
        Intent opened = shadowOf(comments).peekNextStartedActivity();
        CommentActivity reply = next(comments, CommentActivity.class);
        click(reply, R.id.btn_commit);
        assertEquals("请填写回复内容", toast());
        ((EditText) reply.findViewById(R.id.et)).setText("抱歉，已为您补发");
        click(reply, R.id.btn_commit);
        assertTrue(reply.isFinishing());
        // Handing RESULT_OK back to the list and settling brings the reply text on screen and
        // removes the reply button.
        shadowOf(comments).receiveResult(opened, Activity.RESULT_OK, null);
        settle();
        assertNotNull(withText(comments, "抱歉，已为您补发"));
        assertNull(withText(comments, "回复"));
    }
}
