/*
 * Checks that the goods detail screen, started with a url extra holding the server's
 * shop_goods_get path and goods id "1", shows that goods' name and price and loads its HTML
 * description into the RichEditor.
 */
package com.solsalin.shanwo_shangjia.goods;

import android.content.Intent;

import com.solsalin.shanwo_shangjia.AppTestBase;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.goods.GoodsDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import jp.wasabeef.richeditor.RichEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GoodsDetailTest extends AppTestBase {

    @Test
    public void showsTheGoodsNamePriceAndDetail() throws Exception {
        signIn("1");
        GoodsDetailActivity activity = start(GoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                        .putExtra("url", server.path(R.string.shop_goods_get)).putExtra("id", "1"));
        // The name must be followed directly by the price on the next line, and the price must be
        // shown with two decimals, as 2.00.
        String texts = texts(activity);
        assertTrue(texts, texts.contains("矿泉水\n2.00"));
        assertEquals("<p>天然矿泉水 550ml</p>", ((RichEditor) activity.findViewById(R.id.editor)).getHtml());
    }
}
