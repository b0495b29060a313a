/*
 * Exercises web-backed and demo screens, all against the test server. The web page screen loads
 * URLs, follows history on back, and refreshes the access token through its JavaScript bridge. The
 * image pager saves a picture to storage, and the rich editor turns button clicks into editor
 * JavaScript and inserts an uploaded image. The one-line editor returns its text to the caller.
 * The test WebView runs no page script, so page events are triggered by hand through the shadow's
 * registered clients.
 */
package com.solsalin.shanwo_shangjia.demo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalin.shanwo_shangjia.AppTestBase;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.ImagesActivity;
import com.solsalin.shanwo_shangjia.activity.WebProductDetailActivity;
import com.solsalin.shanwo_shangjia.activity.demo.DialogActivity;
import com.solsalin.shanwo_shangjia.activity.demo.EdittextActivity;
import com.solsalin.shanwo_shangjia.activity.demo.HtmlActivity;
import com.solsalin.shanwo_shangjia.activity.demo.RichDescriptionActivity;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.fragment.message.MsgFragment;
import com.solsalin.shanwo_shangjia.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import jp.wasabeef.richeditor.RichEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebAndEditorTest extends AppTestBase {

    /**
     * An explicit intent for the given screen class, built against the test application.
     */
    private static Intent intent(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    @Test
    public void webPageShowsItsTitleGoesBackThroughHistoryAndRefreshesTheToken() throws Exception {
        signIn("1");
        // The screen loads the URL passed in its "url" extra.
        HtmlActivity html = start(HtmlActivity.class, intent(HtmlActivity.class).putExtra("url", server.url() + "mobile/a"));
        WebView wv = html.findViewById(R.id.wv);
        ShadowWebView web = shadowOf(wv);
        assertEquals(server.url() + "mobile/a", web.getLastLoadedUrl());
        web.getWebChromeClient().onReceivedTitle(wv, "商品预览");
        assertEquals("商品预览", ((TextView) html.findViewById(R.id.tv_title)).getText().toString());

        // A link followed inside the page is loaded in the same WebView, not in a new screen.
        web.getWebViewClient().shouldOverrideUrlLoading(wv, server.url() + "mobile/b");
        assertEquals(server.url() + "mobile/b", web.getLastLoadedUrl());
        // the engine keeps the pages it loaded
        web.pushEntryToHistory(server.url() + "mobile/a");
        web.pushEntryToHistory(server.url() + "mobile/b");
        // With two history entries the first back press goes back in the page and keeps the screen
        // open. The second press closes it.
        html.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(html.isFinishing());
        html.onBackPressed();
        assertTrue(html.isFinishing());

        ((HtmlActivity.AndroidtoJs) web.getJavascriptInterface("AppHost")).refreshToken();
        // The token refresh asks the server for a new token, so queued work is settled before the
        // result is read.
        settle();
        // Reads client-1's new server-side token: it must differ from "token-1", be saved under
        // SPUtils.TOKEN, and be passed to the page through a javascript: URL.
        String token = server.db.where("clients", "client_id", "client-1").get(0).getString("access_token");
        assertNotEquals("token-1", token);
        assertEquals(token, sp().getString(SPUtils.TOKEN, ""));
        assertEquals("javascript:setAPPRefreshAccessToken(\"" + token + "\")", web.getLastLoadedUrl());
    }

    @Test
    public void picturesPageThroughAndOneIsSaved() throws Exception {
        ArrayList<String> urls = new ArrayList<>();
        for (String name : new String[]{"pic-a.jpg", "pic-b.jpg"}) {
            // The pictures are written into the server's uploads folder so that their URLs can be
            // served.
            picture(new File(server.uploads, name));
            urls.add(server.url() + "uploads/" + name);
        }
        ImagesActivity images = start(ImagesActivity.class, intent(ImagesActivity.class)
                .putStringArrayListExtra("images", urls).putExtra("index", 1));
        TextView indicator = images.findViewById(R.id.tv_indicator);
        assertEquals("2 / 2", indicator.getText().toString());
        ((ViewPager) images.findViewById(R.id.vp)).setCurrentItem(0);
        // Moving the pager back to item 0 updates the indicator to "1 / 2".
        assertEquals("1 / 2", indicator.getText().toString());

        click(images, R.id.tv_action);
        // The download runs off the main thread: up to 250 waits of 20 ms each, idling the main
        // looper, while the start toast is still the latest.
        for (int i = 0; i < 250 && "开始下载...".equals(toast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("成功保存至手机相册", toast());
        // The saved copy keeps its file name, inside a folder named after the app in external
        // storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), images.getString(R.string.app_name) + "/pic-a.jpg").isFile());
    }

    @Test
    public void richEditorFormatsInsertsAnUploadedPictureAndReturnsTheHtml() throws Exception {
        signIn("1");
        RichDescriptionActivity rich = start(RichDescriptionActivity.class,
                intent(RichDescriptionActivity.class).putExtra("html", "<p>原文</p>"));
        RichEditor editor = rich.findViewById(R.id.editor);
        ShadowWebView web = shadowOf(editor);
        // Page load is reported by hand, and 200 ms of main-looper time is then run, so the editor
        // is ready for the toolbar commands.
        web.getWebViewClient().onPageFinished(editor, "file:///android_asset/editor.html");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        click(rich, R.id.tv_bold);
        assertEquals("javascript:RE.setBold();", web.getLastEvaluatedJavascript());
        click(rich, R.id.imb_center);
        assertEquals("javascript:RE.setJustifyCenter();", web.getLastEvaluatedJavascript());

        click(rich, R.id.imb_upload);
        // The first item of the picture chooser opens the gallery, whose result is then faked with
        // a file URI.
        click(((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_items)).getChildAt(0));
        Intent gallery = shadowOf(rich).getNextStartedActivity();
        File chosen = picture(new File(rich.getCacheDir(), "gallery.jpg"));
        shadowOf(rich).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        settle();
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:RE.insertImage('" + server.url() + "uploads/"));
        // Takes the uploaded URL from between the insertImage prefix and the first "', ", the
        // separator of the next argument.
        String url = js.substring("javascript:RE.insertImage('".length(), js.indexOf("', "));

        // the editor's page reports its content after each change
        String html = "<p><b>原文</b></p><img src=\"" + url + "\">";
        // The editor reads its content from a re-callback URL with the HTML encoded after the
        // scheme, so this sets the HTML the done button returns.
        web.getWebViewClient().shouldOverrideUrlLoading(editor, "re-callback://" + Uri.encode(html));
        click(rich, R.id.tv_action);
        assertEquals(Activity.RESULT_OK, shadowOf(rich).getResultCode());
        assertEquals(html, shadowOf(rich).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void oneLineEditorReturnsTheTextAndRefusesItEmpty() throws Exception {
        signIn("1");
        BaseActivity caller = start(BaseActivity.class);
        TextView target = new TextView(caller);
        // The caller launches the editor with a label and the current value, and expects the
        // result to be written into the target view.
        caller.startToModifyText(target, "店铺名称", "旧店名");
        Intent open = shadowOf(caller).getNextStartedActivity();
        EdittextActivity edit = start(EdittextActivity.class, open);
        EditText field = edit.findViewById(R.id.et);
        assertEquals("旧店名", field.getText().toString());
        click(edit, R.id.imb_clear);
        click(edit, R.id.tv_action);
        // Clearing the field makes the submit fail with a message built from the label, and the
        // editor stays open.
        assertEquals("店铺名称不能为空", toast());
        assertFalse(edit.isFinishing());

        field.setText("新店名");
        click(edit, R.id.tv_action);
        assertTrue(edit.isFinishing());
        // Handing the editor's result back to the caller is what writes the new text into the
        // target view.
        shadowOf(caller).receiveResult(open, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("新店名", target.getText().toString());
    }

    @Test
    public void demoScreensOpen() throws Exception {
        signIn("1");
        DialogActivity dialogs = start(DialogActivity.class);
        click(dialogs, R.id.btn_alert);
        assertTrue(texts(dialogs).contains("我是提示对话框"));
        click(dialogs, R.id.btn_singlechoice);
        assertTrue(texts(dialogs).contains("从相册选择\n打开相机"));
        click(dialogs, R.id.btn_wheel);
        assertTrue(texts(dialogs).contains("哈哈"));
        assertFalse(start(WebProductDetailActivity.class).isFinishing());

        BaseActivity host = start(BaseActivity.class);
        // The message fragment is added to a bare host with commitNow so that it is attached at
        // once, and settle then lets its unread count load.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MsgFragment()).commitNow();
        settle();
        assertEquals("1", ((TextView) host.findViewById(R.id.tv_unread_02)).getText().toString());
    }

    /**
     * Writes an 8x8 bitmap filled with one colour to the file as a JPEG at quality 90, and returns
     * the same File.
     */
    private static File picture(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }
}
