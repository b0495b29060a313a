/*
 * Hosts a web page in a WebView with a progress bar and a title bar, and lets the page and the app
 * call each other. The "url" extra gives the first page to load and also fixes the host that later
 * pushes into the page are checked against. Links keep loading inside the same view. File-upload
 * requests from the page go through the base activity's image chooser; the page gets back either
 * the chosen file or an empty answer on cancel. Through the AppHost bridge the page can close the
 * screen or ask for a new token, which is posted to the server and pushed back into the page.
 */
package com.solsalin.shanwo_shangjia.activity.demo;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.http.HttpRequest;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.StringUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * webview加载url
 */
public class HtmlActivity extends BaseActivity {
    /**
     * Request id for the token call, routed in onResponse.
     */
    private static final int GET_TOKEN = 0;
    private static final int FILECHOOSER_RESULTCODE = 10010;

    private ProgressBar progressBar;
    private WebView wv;
    //onShowFileChooser 的图片回调
    private ValueCallback<Uri[]> uploadMessages;
    //openFileChooser 的图片回调
    private ValueCallback<Uri> uploadMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        wv = (WebView) findViewById(R.id.wv);
        initData();
    }

    @Override
    public void initData() {
        // The "title" extra defaults to true, so the title bar is hidden only when a caller passes
        // false.
        boolean hasTitle = getIntent().getBooleanExtra("title", true);
        findViewById(R.id.layout_title).setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        // The methods of AndroidtoJs marked with JavascriptInterface become callable from page
        // script as AppHost methods.
        wv.addJavascriptInterface(new AndroidtoJs(), "AppHost");
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url here and returning true keeps navigation inside this WebView.
                view.loadUrl(url);// 载入网页
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                // Data is pushed only when the caller set "is_goods" and the finished page is on
                // the same host as the starting url. A page on any other host receives nothing.
                if (getIntent().getBooleanExtra("is_goods", false) && isTrustedUrl(url)) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // Missing stored values become empty strings, and the id comes from the
                        // "id" extra.
                        jsonObject.put("token", getSpUtils().getString("access_token", ""));
                        jsonObject.put("clientId", getSpUtils().getString("client_id", ""));
                        jsonObject.put("id", getIntent().getStringExtra("id"));
                        // 以转义后的字符串字面量传给js
                        wv.loadUrl("javascript:PreviewDataNotifyFromApp(" + JSONObject.quote(jsonObject.toString()) + ")");
                    } catch (Exception e) {
                    }
                }
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset at the start of each page so that progress from the previous page does not
                // show.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {
            // 设置网页加载的进度条
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }

            // 设置应用程序的标题title
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's title replaces the activity title.
                setMyTitle(title);
            }

            // These three openFileChooser overloads are not overrides of the declared API. Each
            // one stores the single-Uri callback and opens the image chooser with request 0.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                chooseImage(0);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback,
                                        String acceptType) {
                uploadMessage = valueCallback;
                chooseImage(0);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback,
                                        String acceptType,
                                        String capture) {
                uploadMessage = valueCallback;
                chooseImage(0);
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells WebView that the app will answer through filePathCallback,
                // which uploadImage does later.
                uploadMessages = filePathCallback;
                chooseImage(0);
                return true;
            }

        });
        wv.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Only a non-OK result is handled here, by answering the pending callback with null; a
            // chosen image arrives through onImageChosen.
            case 291:
            case 294:
                // 未选择图片时也要回调，否则网页无法再次选择
                if (resultCode != RESULT_OK) {
                    uploadImage(null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onImageChosen(ChosenImage chosenImage) {
        // The file is handed to the page from inside runOnUiThread, so the WebView callback is
        // invoked on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ImageUtils turns the chosen image into a file, and its absolute path becomes a
                // file Uri for the page.
                String uri = ImageUtils.getUploadFile(chosenImage).getAbsolutePath();
                uploadImage(Uri.fromFile(new File(uri)));
            }
        });
    }

    /**
     * Answers whichever file-chooser callback is pending, then clears it so that each request is
     * answered once. A null result means nothing was picked, and the array callback receives a
     * null array rather than an empty one.
     */
    private void uploadImage(Uri result) {
        if (uploadMessages != null) {
            uploadMessages.onReceiveValue(result == null ? null : new Uri[]{result});
            uploadMessages = null;
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and leaves the activity only when there is no
        // earlier page.
        if (wv.canGoBack()) {
            wv.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The params combine stored client and user ids with the current time in seconds and a random
     * nonce. The sign is computed over every param added before it, so it must stay the last one
     * added.
     */
    private void requestToken() {
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("appsecret", "YOUR_APP_SECRET");
        params.put("client_id", getSpUtils().getClientId());
        params.put("user_id", String.valueOf(getSpUtils().getUserInt("id", 0)));
        params.put("timestamp", StringUtils.getCurrentSecs());
        params.put("nonce_str", StringUtils.getRandom());
        params.put("sign", HttpRequest.getSign(params));
        postData(R.string.get_token, params, GET_TOKEN);
    }


    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET_TOKEN:
                dismissDialog();
                if (httpResult.status) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult.content);
                        // optString yields an empty string when the field is absent, and that
                        // value is still stored and sent on.
                        String token = jsonObject.optString("access_token");
                        getSpUtils().putString("access_token", token);
                        // JSONObject.quote turns the token into an escaped, quoted JavaScript
                        // string literal.
                        String js = "javascript:setAPPRefreshAccessToken(" + JSONObject.quote(token) + ")";
                        // The token is pushed only if the page currently shown is on the starting
                        // url's host.
                        if (isTrustedUrl(wv.getUrl())) {
                            wv.loadUrl(js);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Compares the host of the given url with the host of the "url" extra, ignoring case. A null
     * url, a missing extra or a starting url without a host gives false. Paths and schemes are not
     * compared.
     */
    private boolean isTrustedUrl(String url) {
        String start = getIntent().getStringExtra("url");
        if (url == null || start == null) {
            return false;
        }
        String host = Uri.parse(start).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    @Override
    public void onCancelClick() {
        super.onCancelClick();
        uploadImage(null);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        uploadImage(null);
    }

    /**
     * 供js调用的方法
     */
    public class AndroidtoJs {
        /**
         * Both refreshToken forms start the same token request, so a page can call it with or
         * without an argument.
         */
        @JavascriptInterface
        public void refreshToken(String json) {
            requestToken();
        }

        @JavascriptInterface
        public void goback() {
            finish();
        }

        @JavascriptInterface
        public void refreshToken() {
            requestToken();
        }

    }

}
