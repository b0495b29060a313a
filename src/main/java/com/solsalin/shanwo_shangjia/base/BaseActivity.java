/*
 * Gives the app's screens a shared base. It wires the title-bar action views, paging state,
 * pull-to-refresh and load-more, image choosing and upload, the date, text and rich-text editors,
 * and the network calls. postData, getData and the what-based uploadImage add session values read
 * through SPUtils and report back through onResponse(what, result). Subclasses override that
 * callback along with requestData, initData and the onImageChosen hooks. The page field is shared:
 * onRefresh and the swipe layout's first layout reset it to 1, onLoadMoreRequested increments it,
 * and postData and getOffset read it. On resume, while isAuthNeeded is true, a shop status request
 * may raise a blocking status dialog.
 */
package com.solsalin.shanwo_shangjia.base;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.igexin.sdk.PushManager;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.kbeanie.imagechooser.exceptions.ChooserException;
import com.solsalin.shanwo_shangjia.Constant;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.demo.EdittextActivity;
import com.solsalin.shanwo_shangjia.activity.demo.RichDescriptionActivity;
import com.solsalin.shanwo_shangjia.activity.me.LoginActivity;
import com.solsalin.shanwo_shangjia.activity.me.auth.ChooseAuthWayActivity;
import com.solsalin.shanwo_shangjia.activity.me.auth.ShopStatusActivity;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.adapter.wheel.SelectBeanWheelAdapter;
import com.solsalin.shanwo_shangjia.bean.AreaBean;
import com.solsalin.shanwo_shangjia.bean.CategoryBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.job.SelectBean;
import com.solsalin.shanwo_shangjia.service.DemoIntentService;
import com.solsalin.shanwo_shangjia.service.DemoPushService;
import com.solsalin.shanwo_shangjia.ui.SimpleDividerDecoration;
import com.solsalin.shanwo_shangjia.ui.dialog.CategoryDialog;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.ui.dialog.MyProgressDialog;
import com.solsalin.shanwo_shangjia.ui.dialog.SingleChoiceDialog;
import com.solsalin.shanwo_shangjia.ui.dialog.WheelDialog;
import com.solsalin.shanwo_shangjia.ui.view.FlowLayout;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.IpGetUtil;
import com.solsalin.shanwo_shangjia.utils.SPUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements several listener interfaces with empty bodies, so subclasses override only the
 * callbacks they need; onClick handles only the back button.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, ImageChooserListener, SingleChoiceDialog.OnCancelClickListener, DialogInterface.OnCancelListener {
    private static final int STORE_MANAGE = 1;
    /**
     * Passed as what when addImage asks the server to delete an image, so that reply reaches
     * onResponse under this code.
     */
    private static final int DEL_IMAGE = 202;
    private static final int GET_ADDRESS = 303;
    private static final int REQUEST_CHOOSE_LOCATION = 20011;
    /**
     * Request codes for EdittextActivity and RichDescriptionActivity; onActivityResult matches
     * them to route the returned content.
     */
    private static final int REQUEST_MODIFY_TEXT = 20010;
    private static final int REQUEST_RICHTEXT_EDITOR = 20012;
    /**
     * Created lazily by either showProgressDialog overload and reused afterwards; onDestroy
     * dismisses and drops it.
     */
    private MyProgressDialog progressDialog;
    /**
     * One-based page index shared by all paging: set to 1 on refresh, incremented on load-more,
     * sent by postData and turned into an offset by getOffset.
     */
    private int page = 1;
    /**
     * Built on the first chooseImage call and only shown again on later calls, so its items and
     * listeners are set once.
     */
    private SingleChoiceDialog imageChooseDialog;
    /**
     * Filled by getAddress with the top-level areas when it is called without a parent. Because it
     * is static, every instance sees the same list; it stays null until that reply arrives.
     */
    public static List<AreaBean> areaBeans = null;
    /**
     * Static list handed to CategoryDialog by getCategoryDialog; this class never assigns it.
     */
    public static List<CategoryBean> categoryBeans = null;
    private DatePickerDialog datePicker;
    /**
     * Created on the first chooseDate call; it supplies today's date when the text view is empty
     * or cannot be parsed.
     */
    private Calendar calendar;
    /**
     * The TextView waiting for EdittextActivity's result; startToModifyText sets it and
     * onModifyTextOK clears it after writing.
     */
    private TextView tvModify;
    /**
     * When true, onResume asks the server for the shop status and may show statusDialog;
     * setAuthNeeded changes it, and the change takes effect from the next resume.
     */
    private boolean isAuthNeeded = true;
    /**
     * Non-cancelable dialog built for the first status that needs it and then reused, with its
     * text and buttons set again on each use.
     */
    private MyAlertDialog statusDialog;
    /**
     * Right and left title-bar action views looked up by initViews. Any of them is null when the
     * layout lacks it, which the initAction methods check before use.
     */
    private TextView tvAction;
    private ImageButton imbAction;
    private TextView tvActionLeft;
    private ImageButton imbActionLeft;

    /**
     * Creates the SPUtils wrapper on first use; every request path reads client_id, user_id and
     * access_token through it.
     */
    public SPUtils getSpUtils() {
        if (spUtils == null) {
            spUtils = new SPUtils(this);
        }
        return spUtils;
    }

    private SPUtils spUtils;
    /**
     * Manager for the chooser in progress. onActivityResult submits the result to it, and falls
     * back to the fragments when it is null.
     */
    private ImageChooserManager imageChooserManager;
    /**
     * Stored by chooseImage and read back only through getRequestCode, so a handler of the image
     * hooks can tell which request the picture answers.
     */
    private int requestCode;

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Must run after setContentView, or findViewById returns null and the initAction methods then
     * do nothing.
     */
    public void initViews() {
        imbAction = (ImageButton) findViewById(R.id.imb_action);
        tvAction = (TextView) findViewById(R.id.tv_action);
        imbActionLeft = (ImageButton) findViewById(R.id.imb_action_left);
        tvActionLeft = (TextView) findViewById(R.id.tv_action_left);
    }

    public void initData() {

    }

    /**
     * Does nothing when the layout has no tv_title.
     */
    public void setMyTitle(String value) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (tvTitle != null)
            tvTitle.setText(value);
    }

    /**
     * Loading hook, called after page is set by the swipe layout's first layout, by onRefresh and
     * by onLoadMoreRequested; subclasses fetch the current page here.
     */
    public void requestData() {

    }

    /**
     * Shows a text action and hides the icon action, so only one right-side action is visible; the
     * int overload does the reverse with an image resource.
     */
    public void initAction(String action) {
        if (tvAction != null) {
            tvAction.setVisibility(View.VISIBLE);
            tvAction.setText(action);
        }
        if (imbAction != null) {
            imbAction.setVisibility(View.GONE);
        }
    }

    public void initAction(int id) {
        if (tvAction != null) {
            tvAction.setVisibility(View.GONE);
        }
        if (imbAction != null) {
            imbAction.setVisibility(View.VISIBLE);
            imbAction.setImageResource(id);
        }
    }

    /**
     * Left-side counterparts of initAction, with the same rule that only one of text or icon is
     * visible.
     */
    public void initActionLeft(String action) {
        if (tvActionLeft != null) {
            tvActionLeft.setVisibility(View.VISIBLE);
            tvActionLeft.setText(action);
        }
        if (imbActionLeft != null) {
            imbActionLeft.setVisibility(View.GONE);
        }
    }

    public void initActionLeft(int id) {
        if (tvActionLeft != null) {
            tvActionLeft.setVisibility(View.GONE);
        }
        if (imbActionLeft != null) {
            imbActionLeft.setVisibility(View.VISIBLE);
            imbActionLeft.setImageResource(id);
        }
    }

    /**
     * Inflates with no parent, so layout params from the root tag are not applied; addImage sets
     * explicit params afterwards.
     */
    public View inflate(int id) {
        return View.inflate(this, id, null);
    }


    /**
     * Posts a form to Constant.HOST_URL plus url and reports the result through onResponse with
     * the given what. A null map is replaced by a new one. Otherwise the caller's map is changed
     * in place: it gains client_id (only when non-empty), user_id, ip (when found), agent and the
     * page as p. These keys override caller values of the same name.
     */
    public void postData(final String url, HashMap<String, String> hashMap, final int what) {
        PostFormBuilder builder = OkHttpUtils.post();
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        String client_id = getSpUtils().getClientId();
        if (!TextUtils.isEmpty(client_id)) {
            hashMap.put("client_id", client_id);
        }
        hashMap.put("user_id", getSpUtils().getUserid());
        // The IP lookup runs twice, once for the null check and once for the value.
        if (IpGetUtil.getIPAddress(getContext()) != null) hashMap.put("ip", IpGetUtil.getIPAddress(getContext()));
        hashMap.put("agent", "android");
        hashMap.put("p", getPageString());
        Iterator<String> iterator = hashMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = hashMap.get(key);
            builder.addParams(key, value);
        }
        String api = url;
        // The get_clientid and get_token endpoints are called without access_token. Any other URL
        // gets the stored token appended as a query parameter, with an empty value when none is
        // stored.
        if (url.equals(getString(R.string.get_clientid)) || url.equals(getString(R.string.get_token))) {
            api = Constant.HOST_URL + api;
        } else {
            api = Constant.HOST_URL + api + "?access_token=" + getSpUtils().getString("access_token", "");
        }
        // execute is asynchronous. Both callbacks forward to this activity's onResponse; errors
        // arrive as status false, with the exception message and empty content.
        builder.url(api).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                BaseActivity.this.onResponse(what, new HttpResult(e.getMessage(), false, ""));
            }

            @Override
            public void onResponse(String response, int id) {
                // A body that isn't valid JSON is passed on with status false and the parse
                // message as msg.
                try {
                    BaseActivity.this.onResponse(what, HttpResult.getBean(response));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Uploads file as file_single to upload_img on a new thread. On success it stores the returned
     * url as the imageView's tag under R.id.iv and shows the bitmap; isImageValid later reads that
     * tag. The common parameters match postData, except that no page is sent and client_id is read
     * straight from the stored client_id key.
     */
    public void uploadImage(final ImageView imageView, final File file, final Bitmap bitmap) {
        // Called before the thread starts, and dismissed again in either callback.
        showProgressDialog();
        try {
            new Thread() {
                @Override
                public void run() {
                    PostFormBuilder builder = OkHttpUtils.post();
                    HashMap<String, String> hashMap = new HashMap<>();
                    String client_id = getSpUtils().getString("client_id", "");
                    if (!TextUtils.isEmpty(client_id)) {
                        hashMap.put("client_id", client_id);
                    }
                    hashMap.put("user_id", getSpUtils().getUserid());
                    hashMap.put("ip", IpGetUtil.getIPAddress(getContext()));
                    hashMap.put("agent", "android");
                    Iterator<String> iterator = hashMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = hashMap.get(key);
                        builder.addParams(key, value);
                    }
                    builder.addFile("file_single", file.getName(), file);
                    String url = getString(R.string.upload_img);
                    String api = url;
                    // Same URL rule as postData: upload_img matches neither token endpoint, so the
                    // access token is appended.
                    if (url.equals(getString(R.string.get_clientid)) || url.equals(getString(R.string.get_token))) {
                        api = Constant.HOST_URL + api;
                    } else {
                        api = Constant.HOST_URL + api + "?access_token=" + getSpUtils().getString("access_token", "");
                    }
                    builder.url(api).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A failed upload closes the progress dialog and tells the user. The
                            // picture stays in the layout without a URL tag.
                            dismissDialog();
                            Utils.showToast("图片上传失败，请重新上传", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            try {
                                // The body is parsed as JSON here. A non-JSON reply ends in the
                                // JSONException catch and shows nothing to the user. On status
                                // true, content is expected to be a JSON object holding url.
                                HttpResult result = HttpResult.getBean(new JSONObject(response));
                                if (result.status) {
                                    JSONObject jsonObject = new JSONObject(result.content);
                                    imageView.setTag(R.id.iv, jsonObject.optString("url"));
                                    imageView.setImageBitmap(bitmap);
                                } else {
                                    // On status false the server's msg is shown, and the view gets
                                    // no url tag.
                                    Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does the same upload as the ImageView overload, but hands the parsed result to onResponse
     * under what instead of tagging a view. A body that is not JSON is only printed.
     */
    public void uploadImage(final int what, final File file) {
        showProgressDialog();
        try {
            new Thread() {
                @Override
                public void run() {
                    PostFormBuilder builder = OkHttpUtils.post();
                    HashMap<String, String> hashMap = new HashMap<>();
                    String client_id = getSpUtils().getString("client_id", "");
                    if (!TextUtils.isEmpty(client_id)) {
                        hashMap.put("client_id", client_id);
                    }
                    hashMap.put("user_id", getSpUtils().getUserid());
                    hashMap.put("ip", IpGetUtil.getIPAddress(getContext()));
                    hashMap.put("agent", "android");
                    Iterator<String> iterator = hashMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = hashMap.get(key);
                        builder.addParams(key, value);
                    }
                    builder.addFile("file_single", file.getName(), file);
                    String url = getString(R.string.upload_img);
                    String api = url;
                    if (url.equals(getString(R.string.get_clientid)) || url.equals(getString(R.string.get_token))) {
                        api = Constant.HOST_URL + api;
                    } else {
                        api = Constant.HOST_URL + api + "?access_token=" + getSpUtils().getString("access_token", "");
                    }
                    builder.url(api).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissDialog();
                            Utils.showToast("图片上传失败，请重新上传", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissDialog();
                            try {
                                BaseActivity.this.onResponse(what, HttpResult.getBean(new JSONObject(response)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends a GET to a fixed external columns base instead of Constant.HOST_URL, with no session
     * parameters; a null map sends no query parameters. Any body that arrives is wrapped as status
     * true with the raw text as content, so callers parse it themselves.
     */
    public void getData(String url, HashMap<String, String> hashMap, final int what) {
        GetBuilder builder = OkHttpUtils.get();
        if (hashMap != null) {
            // When offset is given without limit, a page size of 10 is added. getOffset uses the
            // same size, e.g. page 3 gives offset 20.
            if (hashMap.containsKey("offset") && !hashMap.containsKey("limit")) {
                hashMap.put("limit", String.valueOf(10));
            }
            Iterator<String> iterator = hashMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = hashMap.get(key);
                builder.addParams(key, value);
            }
        }
        builder.url("https://zhuanlan.zhihu.com/api/columns/" + url)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                BaseActivity.this.onResponse(what, new HttpResult(e.getMessage(), false, ""));
            }

            @Override
            public void onResponse(String response, int id) {
                BaseActivity.this.onResponse(what, new HttpResult("请求成功", true, response));
            }
        });
    }

    /**
     * These overloads look up the endpoint path from a string resource and then delegate to the
     * String versions.
     */
    public void postData(int id, HashMap<String, String> hashMap, int what) {
        postData(getString(id), hashMap, what);
    }

    public void getData(int id, HashMap<String, String> hashMap, int what) {
        getData(getString(id), hashMap, what);
    }

    /**
     * Single callback for postData, getData and the what-based upload; what is the caller's own
     * tag for telling requests apart. It is empty here.
     */
    public void onResponse(int what, HttpResult result) {

    }


    /**
     * Loads the area tree. A null parentBean stores the reply as the static areaBeans; otherwise
     * the areas are appended to that parent's children. Each area below level 3 triggers another
     * request for its own children, so the tree fills in asynchronously and is partial while
     * requests are pending. Errors and replies with status false are ignored.
     */
    public void getAddress(final String id, final AreaBean parentBean) {
        try {
            new Thread() {
                @Override
                public void run() {
                    PostFormBuilder builder = OkHttpUtils.post();
                    // Sends only client_id, user_id and id, with no ip, agent or page.
                    builder.addParams("client_id", getSpUtils().getString("client_id", ""));
                    builder.addParams("user_id", getSpUtils().getUserid());
                    builder.addParams("id", id);

                    String api = Constant.HOST_URL + getString(R.string.get_address) + "?access_token=" + getSpUtils().getString("access_token", "");
                    builder.url(api).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                HttpResult result = HttpResult.getBean(new JSONObject(response));
                                if (result.status) {
                                    List<AreaBean> areaBeens = AreaBean.getBeans(new JSONArray(result.content));
                                    if (parentBean == null) {
                                        areaBeans = areaBeens;
                                    } else {
                                        parentBean.children.addAll(areaBeens);
                                    }
                                    // Load the sub-areas recursively down to level 3
                                    for (AreaBean areaBean : areaBeens) {
                                        // An area at level 3 or higher sends no further request,
                                        // which ends the recursion.
                                        if (areaBean.level < 3) {
                                            getAddress(areaBean.id, areaBean);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Routes item clicks and load-more to this activity's onItemClick and onLoadMoreRequested. The
     * empty view is posted to the RecyclerView, so it is set on a later pass of the main looper
     * rather than during setup.
     */
    public void configQuickAdapter(final RecyclerBaseAdapter adapter, RecyclerView recyclerview) {
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this, recyclerview);
        recyclerview.post(new Runnable() {
            @Override
            public void run() {
                adapter.setEmptyView(R.layout.layout_empty);
            }
        });
    }


    /**
     * Moves its work to the UI thread, so the upload threads can call it. It creates the dialog
     * once and skips show when the dialog is already visible; any exception is only printed.
     */
    public void showProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog == null) {
                        progressDialog = new MyProgressDialog(BaseActivity.this);
                    }
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * onDestroy runs on the UI thread, so the runOnUiThread in dismissDialog runs at once and the
     * dialog is dismissed before the field is cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            dismissDialog();
            progressDialog = null;
        }
    }

    /**
     * Unlike the no-argument form, this runs on the calling thread, so it belongs on the UI
     * thread, and it calls show even when the dialog is already visible. The cancelable flag and
     * message stay on the shared dialog for later no-argument calls.
     */
    public void showProgressDialog(String msg, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new MyProgressDialog(this);
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * Posts to the UI thread so upload callbacks can call it; a null or hidden dialog is left
     * alone.
     */
    public void dismissDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Triggers the first load once layout happens. The listener removes itself so it fires only
     * once, then shows the spinner, resets page to 1 and calls requestData. Later pulls go to
     * onRefresh. Nothing here calls setRefreshing(false).
     */
    public void initSwipeRefreshLayout(final SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeColors(Utils.getColor(R.color.primary));
        swipeRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                swipeRefreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                swipeRefreshLayout.setRefreshing(true);
                page = 1;
                requestData();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Each call adds another decoration, so calling it twice on one RecyclerView stacks dividers.
     */
    public void initRecyclerView(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, int height) {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SimpleDividerDecoration(BaseActivity.this, height));
    }

    /**
     * Stores requestCode, then shows a two-item chooser for gallery or camera. Picking an item
     * creates a new ImageChooserManager, whose result returns through onActivityResult and then
     * onImageChosen(ChosenImage). Cancelling goes to onCancelClick and onCancel, both empty here.
     */
    public void chooseImage(int requestCode) {
        this.requestCode = requestCode;
        if (imageChooseDialog == null) {
            imageChooseDialog = new SingleChoiceDialog(this);
            imageChooseDialog.setItems(new String[]{"从相册中选择", "打开相机"});
            imageChooseDialog.setOnItemClickListener(new SingleChoiceDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String value) {
                    imageChooserManager = null;
                    // 291: pick from gallery, 294: capture with camera
                    int request = position == 0 ? 291 : 294;
                    imageChooserManager = new ImageChooserManager(BaseActivity.this, request);
                    imageChooserManager.setImageChooserListener(BaseActivity.this);
                    // A ChooserException is only printed; the new manager stays set even though
                    // nothing was launched.
                    try {
                        imageChooserManager.choose();
                    } catch (ChooserException e) {
                        e.printStackTrace();
                    }
                }
            });
            imageChooseDialog.setOnCancelClickListener(this);
            imageChooseDialog.setOnCancelListener(this);
        }
        imageChooseDialog.show();
    }


    @Override
    public void onCancelClick() {

    }

    public boolean isFirstPage() {
        return page == 1;
    }

    public int getPage() {
        return page;
    }

    /**
     * The page as text, the form in which postData sends it under p.
     */
    public String getPageString() {
        return String.valueOf(getPage());
    }

    /**
     * Has no bounds check; page 0, for example, makes getOffset return -10.
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * The page size is fixed at 10. Note that page 1 gives offset 0.
     */
    public int getOffset() {
        return (page - 1) * 10;
    }

    /**
     * Only imb_back is handled, by finishing; a subclass that overrides this must call super to
     * keep that.
     */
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

    public Context getContext() {
        return this;
    }

    /**
     * Pull-to-refresh starts again at page 1 before reloading.
     */
    @Override
    public void onRefresh() {
        page = 1;
        requestData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View v, int position) {

    }

    /**
     * Advances page before requestData, so a load-more from page 1 requests page 2, which is
     * offset 10.
     */
    @Override
    public void onLoadMoreRequested() {
        page = page + 1;
        requestData();
    }

    public void disableSwipeBack() {

    }

    /**
     * Empty hooks that receive the chosen picture as a bitmap with its file or with the text from
     * ImageUtils.stringImage.
     */
    public void onImageChosen(Bitmap bitmap, File file) {

    }

    public void onImageChosen(Bitmap bitmap, String base64) {

    }

    /**
     * Moves to the UI thread and takes the upload file ImageUtils builds from the chosen image. It
     * then feeds that one path to all three hooks: bitmap with stringImage text, bitmap with File,
     * and a file Uri. The file is decoded once for each of the first two hooks, so they receive
     * separate Bitmap objects.
     */
    @Override
    public void onImageChosen(final ChosenImage image) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String path = ImageUtils.getUploadFile(image).getAbsolutePath();
                onImageChosen(BitmapFactory.decodeFile(path), ImageUtils.stringImage(path));
                onImageChosen(BitmapFactory.decodeFile(path), new File(path));
                onImageChosen(Uri.fromFile(new File(path)));
            }
        });
    }

    public void onImageChosen(Uri uri) {

    }

    @Override
    public void onError(String s) {

    }

    @Override
    public void onImagesChosen(ChosenImages chosenImages) {

    }


    /**
     * Routes RESULT_OK results only. Codes 291 and 294 go to the active chooser, or to every
     * fragment when this activity started none. REQUEST_MODIFY_TEXT and REQUEST_RICHTEXT_EDITOR
     * deliver the content extra to onModifyTextOK and onRichTextOk. Other codes and cancellations
     * reach only super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == 294 || requestCode == 291)) {
            if (imageChooserManager != null) {
                imageChooserManager.submit(requestCode, data);
            } else {
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_MODIFY_TEXT) {
            onModifyTextOK(data.getStringExtra("content"));
        } else if (requestCode == REQUEST_RICHTEXT_EDITOR && resultCode == RESULT_OK) {
            onRichTextOk(data.getStringExtra("content"));
        }
    }

    /**
     * Opens the picker at the date already in tvDate when that reads as year-month-day, for
     * example parts Y, 03 and 07 open on month index 2, day 7. Otherwise it opens at calendar's
     * date. A parse failure is printed, but fields parsed before the failure keep their new
     * values: text with only two parts sets year and month and keeps the default day.
     */
    public void chooseDate(final TextView tvDate) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String date = tvDate.getText().toString();
        try {
            if (!TextUtils.isEmpty(date)) {
                String[] dates = date.split("-");
                year = Integer.parseInt(dates[0]);
                month = Integer.parseInt(dates[1]) - 1;
                day = Integer.parseInt(dates[2]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        datePicker = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Writes the date back with a two-digit month and day, adding 1 because DatePicker
                // months count from 0; month index 0 and day 5 give Y-01-05.
                tvDate.setText(String.format("%d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, year, month, day);
        datePicker.show();
    }

    public void setAuthNeeded(boolean authNeeded) {
        isAuthNeeded = authNeeded;
    }

    /**
     * Each resume initializes the push SDK and its intent service again. Then, while isAuthNeeded
     * is true, it posts client_id and user_id to shop_index.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);
        if (isAuthNeeded) {
            try {
                String url = getString(R.string.shop_index);
                PostFormBuilder builder = OkHttpUtils.post();
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("client_id", getSpUtils().getString("client_id", ""));
                hashMap.put("user_id", getSpUtils().getUserid());
                Iterator<String> iterator = hashMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = hashMap.get(key);
                    builder.addParams(key, value);
                }
                String api = Constant.HOST_URL + url + "?access_token=" + getSpUtils().getString("access_token", "");
                builder.url(api).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only errcode 0 is handled, and a reply without errcode also reads as
                            // 0 here. Any other code, or a failed request, leaves the status
                            // dialog as it is.
                            int errorCode = jsonObject.optInt("errcode");
                            if (errorCode == 0) {
                                jsonObject = jsonObject.optJSONObject("data");
                                int again = jsonObject.optInt("isagain");
                                // With isagain 1, againData is shown with status forced to 1, so
                                // the positive button opens ChooseAuthWayActivity. Otherwise
                                // status comes from shopData, or from data itself when shopData is
                                // absent.
                                if (again == 1) {
                                    JSONObject againObject = jsonObject.optJSONObject("againData");
                                    setStatusDialog(againObject, 1, again);
                                } else {
                                    JSONObject dataObject = jsonObject.optJSONObject("shopData");
                                    if (dataObject == null) {
                                        dataObject = jsonObject;
                                    }
                                    int status = dataObject.optInt("status");
                                    setStatusDialog(dataObject, status, again);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Shows the dialog for any status other than 1, and for status 1 only when again is 1; a plain
     * status 1 dismisses a dialog that is showing. The title, content and up to three button
     * labels come from the JSON, and content is rendered as HTML.
     */
    private void setStatusDialog(final JSONObject object, final int status, final int again) {
        if (status != 1 || again == 1) {
            if (statusDialog == null) {
                statusDialog = new MyAlertDialog(getContext());
                statusDialog.setCancelable(false);
                statusDialog.setNegativeButton("退出登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statusDialog.dismiss();
                        postData(R.string.logout, null, 0);
                        getSpUtils().clear();
                        startActivity(new Intent(getContext(), LoginActivity.class));
                    }
                });
            }
            String title = object.optString("title");
            String content = object.optString("content");
            // Status 3 with no content falls back to a fixed in-review message.
            if (status == 3 && TextUtils.isEmpty(content)) {
                content = "认证审核中，请耐心等待";
            }
            String nButton = object.optString("buttona");
            String pButton = object.optString("buttonb");
            String mButton = object.optString("buttonc");
            // The middle button appears only when buttonc is non-empty. Only status 4 gives it an
            // action, calling the phone value from the JSON; for other statuses its click does
            // nothing.
            if (!TextUtils.isEmpty(mButton)) {
                statusDialog.setMiddleButton(mButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (status) {
                            case 4:
                                Utils.callPhone(object.optString("phone"));
                                break;
                            default:
                                break;
                        }
                    }
                });
            } else {
                statusDialog.hideMiddleButton();
            }
            statusDialog.setTitle(title);
            statusDialog.setMessage(Html.fromHtml(content));
            statusDialog.setPositiveButton(pButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Statuses 1 and 5 open ChooseAuthWayActivity, 2 calls the phone value from
                    // the JSON, and 3 and 4 open ShopStatusActivity; other values do nothing.
                    switch (status) {
                        case 1:
                            startActivity(new Intent(getContext(), ChooseAuthWayActivity.class));
                            break;
                        case 2:
                            Utils.callPhone(object.optString("phone"));
                            break;
                        case 3:
                            startActivity(new Intent(getContext(), ShopStatusActivity.class));
                            break;
                        case 4:
                            startActivity(new Intent(getContext(), ShopStatusActivity.class));
                            break;
                        case 5:
                            startActivity(new Intent(getContext(), ChooseAuthWayActivity.class));
                            break;
                        default:
                            break;
                    }
                }
            });
            // This replaces the logout listener set when the dialog was created. The negative
            // button logs out, clears stored data and opens login.
            statusDialog.setNegativeButton(nButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusDialog.dismiss();
                    // The logout request reads the user and token at call time, before the stored
                    // data is cleared, so it still carries the current session.
                    postData(R.string.logout, null, 0);
                    getSpUtils().clear();
                    startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                }
            });
            statusDialog.show();
        } else {
            if (statusDialog != null && statusDialog.isShowing()) {
                statusDialog.dismiss();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }


    public void hideTitleLine() {
        View lineView = findViewById(R.id.v_line);
        if (lineView != null)
            lineView.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the rest of the title bar does not
     * move.
     */
    public void hideBackButton() {
        View view = findViewById(R.id.imb_back);
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passes the current HTML as the html extra; the edited text comes back through
     * onActivityResult to onRichTextOk.
     */
    public void showRichTextEditor(String content) {
        Intent intent = new Intent(getContext(), RichDescriptionActivity.class);
        intent.putExtra("html", content);
        startActivityForResult(intent, REQUEST_RICHTEXT_EDITOR);
    }


    public void onRichTextOk(String content) {

    }

    /**
     * Only one pending edit is tracked: a second call before the result arrives replaces the
     * target view.
     */
    public void startToModifyText(TextView textView, String hint, String content) {

        Intent intent = new Intent(getContext(), EdittextActivity.class);
        intent.putExtra("hint", hint);
        intent.putExtra("content", content);
        startActivityForResult(intent, REQUEST_MODIFY_TEXT);
        tvModify = textView;
    }

    /**
     * A null target, for example when no edit was started, ignores the text. Otherwise the target
     * is cleared, so a later result cannot overwrite it.
     */
    public void onModifyTextOK(String s) {
        if (tvModify != null) {
            tvModify.setText(s);
            tvModify = null;
        }
    }


    /**
     * Uses the view's hint as the error message, so the view needs a hint; a null hint makes
     * toString throw.
     */
    public boolean isNotNullValid(TextView tv) {
        boolean isValid = true;
        String content = tv.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Utils.showToast(tv.getHint().toString(), Toast.LENGTH_SHORT);
            isValid = false;
        }
        return isValid;
    }

    /**
     * Returns the texts in view order, or null at the first empty view after showing that view's
     * hint; later views are not checked. For three views where the second is empty, the result is
     * null and one toast is shown.
     */
    public String[] isTextViewArrayNotNullValid(TextView[] tvs) {
        String[] result = new String[tvs.length];
        for (int i = 0; i < tvs.length; i++) {
            TextView tv = tvs[i];
            String content = tv.getText().toString();
            if (TextUtils.isEmpty(content)) {
                result = null;
                Utils.showToast(tv.getHint().toString(), Toast.LENGTH_SHORT);
                break;
            } else {
                result[i] = content;
            }
        }
        return result;
    }

    public HashMap<String, String> getHashMap(String key, String value) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(key, value);
        return hashMap;
    }

    /**
     * Adds a 70dp thumbnail of an image already on the server. The path is stored as the url tag,
     * so isImageValid reports it unchanged. The delete label removes the thumbnail and, when id is
     * non-empty, asks the server to delete the image, replying under DEL_IMAGE.
     */
    public void addImage(final FlowLayout flImages, String path, final String id) {
        final View itemView = inflate(R.layout.item_picture);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utils.dip2px(70), Utils.dip2px(70));
        ImageView imageView = ((ImageView) itemView.findViewById(R.id.iv));
        TextView tv = ((TextView) itemView.findViewById(R.id.tv));
        ImageUtils.loadImage(path,imageView);
        imageView.setTag(R.id.iv, path);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flImages.removeView(itemView);
                if (!TextUtils.isEmpty(id)) {
                    postData(R.string.case_del_image, getHashMap("id", id), DEL_IMAGE);
                }
            }
        });
        itemView.setLayoutParams(params);
        flImages.addView(itemView);
    }

    /**
     * Adds a 70dp thumbnail of a new local image and starts its upload; the url tag is set only
     * when the upload succeeds. The delete label only removes the view.
     */
    public void addImage(final FlowLayout flImages, final Bitmap bitmap, File file) {
        final View itemView = inflate(R.layout.item_picture);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utils.dip2px(70), Utils.dip2px(70));
        ImageView imageView = ((ImageView) itemView.findViewById(R.id.iv));
        TextView tv = ((TextView) itemView.findViewById(R.id.tv));
        imageView.setImageBitmap(bitmap);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flImages.removeView(itemView);
            }
        });
        itemView.setLayoutParams(params);
        flImages.addView(itemView);
        uploadImage(imageView, file, bitmap);
    }


    /**
     * Counting starts at child 1, so child 0 is never read as an image and a layout with one child
     * counts as empty. The first url becomes image, and all urls joined by || become images: urls
     * a, b and c give image a and images a||b||c.
     */
    public HashMap<String, String> isImageValid(FlowLayout flImages) {
        HashMap<String, String> hashMap = null;
        if (flImages.getChildCount() <= 1) {
            Utils.showToast("请至少上传一张案例图片", Toast.LENGTH_SHORT);
        } else {
            String image = "";
            StringBuilder images = new StringBuilder();

            for (int i = 1; i < flImages.getChildCount(); i++) {
                String url = (String) flImages.getChildAt(i).findViewById(R.id.iv).getTag(R.id.iv);
                if (i == 1) {
                    image = url;
                } else {
                    images.append("||");
                }
                images.append(url);
            }
            hashMap = new HashMap<>();
            hashMap.put("image", image);
            hashMap.put("images", images.toString());
        }
        return hashMap;
    }

    /**
     * Reads the untagged tag, not the R.id.iv one; a missing tag returns null and a non-String tag
     * throws ClassCastException.
     */
    public String getViewTag(View view) {
        return (String) view.getTag();
    }

    /**
     * Builds a wheel over list and pre-fills textView from the first bean marked isselected,
     * storing its n as text and its id as tag. When no bean is marked, the view is left unchanged.
     * Picking a row later writes the same two values. The dialog is returned without being shown.
     */
    public WheelDialog setDialogAndTextView(final TextView textView, final List<SelectBean> list) {
        WheelDialog dialog = new WheelDialog(this, new SelectBeanWheelAdapter(list));
        dialog.setSelectedListener(new WheelDialog.OnSelectedListener() {
            @Override
            public void onSelected(int position) {
                textView.setText(list.get(position).n);
                textView.setTag(list.get(position).id);
            }
        });
        for (SelectBean bean : list) {
            if (bean.isselected) {
                textView.setText(bean.n);
                textView.setTag(bean.id);
                break;
            }
        }
        return dialog;

    }

    /**
     * Passes categoryBeans as it stands at call time; a pick writes the name as text and the id as
     * tag.
     */
    public CategoryDialog getCategoryDialog(final TextView tvCategory) {
        CategoryDialog categoryDialog = new CategoryDialog(this, categoryBeans);
        categoryDialog.setOnItemClickListener(new CategoryDialog.OnItemClickListener() {
            @Override
            public void onItemClick(String id, String n) {
                tvCategory.setText(n);
                tvCategory.setTag(id);
            }
        });
        return categoryDialog;
    }
}
