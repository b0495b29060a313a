/*
 * Checks the help center's expandable list. Groups start collapsed, and tapping a group title
 * expands or collapses its articles. An article opens HelpDetailActivity, whose WebView loads the
 * article body. The second group's tap starts a detail page with id "4", and an unknown id gives
 * an error toast.
 */
package com.solsalin.shanwo_shangjia.help;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.solsalin.shanwo_shangjia.AppTestBase;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.help.HelpCenterActivity;
import com.solsalin.shanwo_shangjia.activity.help.HelpDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpCenterTest extends AppTestBase {

    @Test
    public void groupsExpandAndArticlesOpen() throws Exception {
        signIn("1");
        HelpCenterActivity help = start(HelpCenterActivity.class);
        String shown = texts(help);
        assertTrue(shown.contains("新手入门") && shown.contains("平台规则"));
        assertFalse(shown.contains("买家帮助") || shown.contains("如何发布商品"));

        RecyclerView list = help.findViewById(R.id.recyclerview);
        // Row 0 is the first group; its article views are children of its ll container.
        View group = list.getChildAt(0);
        click(group.findViewById(R.id.tv_title));
        assertTrue(texts(help).contains("如何发布商品\n如何处理订单"));
        // The view at child index 2 of ll is tapped. The detail page it starts must load data
        // containing that article's text.
        click(((LinearLayout) group.findViewById(R.id.ll)).getChildAt(2));
        Intent article = shadowOf(help).getNextStartedActivity();
        HelpDetailActivity detail = start(HelpDetailActivity.class, article);
        // The article body is read from the WebView's last loadDataWithBaseURL call.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data.contains("进入订单列表处理"));
        // Tapping the same title again collapses the group, and its article titles are no longer
        // shown.
        click(group.findViewById(R.id.tv_title));
        assertFalse(texts(help).contains("如何发布商品"));

        // a group without articles opens its own page
        click(list.getChildAt(1).findViewById(R.id.tv_title));
        // The second row's tap starts a detail page, and that group's id "4" travels in the
        // intent.
        assertEquals("4", shadowOf(help).getNextStartedActivity().getStringExtra("id"));

        // Id 99 must produce the not-found toast on the detail screen.
        start(HelpDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), HelpDetailActivity.class)
                .putExtra("id", "99"));
        assertEquals("帮助内容不存在", toast());
    }
}
