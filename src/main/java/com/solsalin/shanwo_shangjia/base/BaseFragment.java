/*
 * Base for fragments that need a root view, server requests, paged lists, a progress dialog, text
 * editing in another activity and image picking. Subclasses override the empty hooks: requestData
 * issues requests, onResponse receives results tagged with the caller's what code, and the
 * onImageChosen overloads receive picked images. One page counter drives paging: the swipe
 * layout's first layout pass and each pull reset it to 1, each load-more raises it, and postData
 * sends it as parameter p. Edit and image requests leave through startActivityForResult or the
 * chooser and return through onActivityResult.
 */
package com.solsalin.shanwo_shangjia.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.kbeanie.imagechooser.exceptions.ChooserException;
import com.solsalin.shanwo_shangjia.Constant;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.demo.EdittextActivity;
import com.solsalin.shanwo_shangjia.adapter.recycler.RecyclerBaseAdapter;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.ui.SimpleDividerDecoration;
import com.solsalin.shanwo_shangjia.ui.dialog.MyProgressDialog;
import com.solsalin.shanwo_shangjia.ui.dialog.SingleChoiceDialog;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.IpGetUtil;
import com.solsalin.shanwo_shangjia.utils.SPUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, ImageChooserListener {
    /**
     * Marks the edit-text activity's result in onActivityResult; it must differ from the chooser's
     * pick and capture request codes, or the branches there would mix up.
     */
    private static final int REQUEST_MODIFY_TEXT = 20010;
    private View rootView;
    private MyProgressDialog progressDialog;
    private SPUtils spUtils;
    /**
     * One-based page number read by isFirstPage, getOffset, getPageString and the p request
     * parameter.
     */
    private int page = 1;
    /**
     * The single TextView waiting for edited text; a second startToModifyText call before the
     * result arrives replaces it.
     */
    private TextView tvModify;

    public BaseFragment() {

    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    ;

    /**
     * Inflates with no parent view; findViewById and setMyTitle find nothing until one of these
     * two setters has run.
     */
    public void setRootView(int resId) {
        rootView = inflate(resId);
    }

    ;

    public View getRootView() {
        return rootView;
    }

    public void initViews() {

    }

    ;

    public void initData() {

    }

    ;

    public void requestData() {

    }

    ;

    /**
     * With no root view set this returns null, so callers such as setMyTitle must null-check.
     */
    public View findViewById(int res) {
        return rootView == null ? null : rootView.findViewById(res);
    }

    ;

    public void setMyTitle(String title) {
        TextView textView = (TextView) findViewById(R.id.tv_title);
        if (textView != null) {
            textView.setText(title);
        }
    }

    ;

    /**
     * Created on first use; getContext() is null while the fragment is detached, so call this only
     * while it is attached.
     */
    public SPUtils getSpUtils() {
        if (spUtils == null) {
            spUtils = new SPUtils(getContext());
        }
        return spUtils;
    }

    ;

    /**
     * Starts the first load once, after the layout's first pass: the spinner is turned on, page is
     * reset to 1 and requestData runs. Later pulls go to onRefresh.
     */
    public void initSwipeRefreshLayout(final SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeColors(Utils.getColor(R.color.primary));
        swipeRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before anything else so that later layout passes do not reload the data.
                swipeRefreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                swipeRefreshLayout.setRefreshing(true);
                page = 1;
                requestData();

            }

        });
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    public void initRecyclerView(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, int dp2px) {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SimpleDividerDecoration(getContext(), dp2px));
    }

    /**
     * True after a refresh or the initial load; false once any load-more has raised page.
     */
    public boolean isFirstPage() {
        return page == 1;
    }

    public void postData(int urlId, final HashMap<String, String> map, final int what) {
        postData(getString(urlId), map, what);
    }

    ;

    public void getData(int urlId, final HashMap<String, String> map, final int what) {
        getData(getString(urlId), map, what);
    }

    ;

    public View inflate(int resId) {
        return View.inflate(getContext(), resId, null);
    }

    ;

    ;

    /**
     * Runs on the UI thread. It merges common parameters into the form, adds the access token to
     * the URL except on the two credential endpoints, and reports to onResponse with the same what
     * code. Example: on page 3 the form carries p=3 together with user_id, ip and agent.
     */
    public void postData(final String reqUrl, final HashMap<String, String> map, final int what) {
        Utils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PostFormBuilder postFormBuilder = OkHttpUtils.post();
                    // When a map is passed, the common keys are written into the caller's own map
                    // and replace any entries of the same name.
                    HashMap<String, String> hashMap = map == null ? new HashMap<String, String>() : map;
                    //添加公共参数hasMap：
                    //client_id
                    String clientid = getSpUtils().getString("client_id", "");
                    // client_id is sent only when one is stored; user_id, ip, agent and p are
                    // always put.
                    if (!TextUtils.isEmpty(clientid)) {
                        hashMap.put("client_id", clientid);
                    }
                    //user_id
                    hashMap.put("user_id", getSpUtils().getUserid());
                    //ip
                    hashMap.put("ip", IpGetUtil.getIPAddress(getContext()));
                    //agent
                    hashMap.put("agent", "android");
                    hashMap.put("p", getPageString());
                    Iterator<String> iterator = hashMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = hashMap.get(key);
                        postFormBuilder.addParams(key, value);
                    }

                    // reqUrl is compared as text with the two credential resource strings, so it
                    // must be exactly the resource path. Every other path gets access_token as a
                    // query parameter, empty when none is stored.
                    String url = reqUrl;

                    //获取clientid和token时不需要添加access_token 其余接口需要添加token到get参数中
                    if (url.equals(getString(R.string.get_clientid)) || url.equals(getString(R.string.get_token))) {
                        url = Constant.HOST_URL + url;
                    } else {
                        url = Constant.HOST_URL + url + "?access_token=" + getSpUtils().getString("access_token", "");
                    }
                    postFormBuilder.url(url).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Transport errors become a failed HttpResult with the exception
                            // message and empty content, so onResponse handles success and failure
                            // the same way.
                            BaseFragment.this.onResponse(what, new HttpResult(e.getMessage(), false, ""));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Bodies that are not valid JSON are delivered as a failed HttpResult.
                            try {
                                // An exception from getBean or from the subclass's onResponse is
                                // only printed.
                                BaseFragment.this.onResponse(what, HttpResult.getBean(response));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    // An exception while building the request is only printed, and onResponse is
                    // then not called for this what code.
                    e.printStackTrace();
                }
            }
        });


    }

    ;

    /**
     * Sends a GET to a fixed external base URL, not Constant.HOST_URL, with none of the common
     * parameters and no token. Every reply is wrapped as a successful HttpResult with the raw body
     * as content.
     */
    public void getData(String url, HashMap<String, String> hashMap, final int what) {
        GetBuilder getBuilder = OkHttpUtils.get();
        if (hashMap != null) {
            // An offset with no limit gets limit 10, the same page size getOffset uses; for
            // example, page 2 gives offset 10 and limit 10.
            if (hashMap.containsKey("offset") && !hashMap.containsKey("limit")) {
                hashMap.put("limit", String.valueOf(10));
            }
            Iterator<String> iterator = hashMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = hashMap.get(key);
                getBuilder.addParams(key, value);
            }
        }
        getBuilder.url("https://zhuanlan.zhihu.com/api/columns/" + url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                BaseFragment.this.onResponse(what, new HttpResult(e.getMessage(), false, ""));
            }

            @Override
            public void onResponse(String response, int id) {
                BaseFragment.this.onResponse(what, new HttpResult("请求成功", true, response));
            }
        });
    }

    ;

    /**
     * Item clicks go to onItemClick and load-more to onLoadMoreRequested. The empty view is posted
     * to the RecyclerView's queue, so it is set after the current setup code returns.
     */
    public void configQuickAdapter(final RecyclerBaseAdapter adapter, RecyclerView recyclerView) {
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.setEmptyView(R.layout.layout_empty);
            }
        });
    }

    /**
     * Same wiring as the RecyclerBaseAdapter overload, for a plain BaseQuickAdapter.
     */
    public void configQuickAdapter(final BaseQuickAdapter adapter, RecyclerView recyclerView) {
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.setEmptyView(R.layout.layout_empty);
            }
        });
    }

    /**
     * Hook for every postData and getData result; subclasses tell requests apart by the what code
     * they passed.
     */
    public void onResponse(int what, HttpResult httpResult) {

    }

    ;

    /**
     * Posted to the UI thread so that background code such as uploadImage's thread can call it.
     * One dialog is created and then reused, and an exception while showing it is only printed.
     */
    public void showProgressDialog() {
        Utils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog == null) {
                        progressDialog = new MyProgressDialog(getActivity());
                    }
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Unlike the other overload, this runs on the calling thread directly and builds with
     * getContext(). Whichever overload runs first creates the dialog that both reuse.
     */
    public void showProgressDialog(String message, boolean cancel) {
        if (progressDialog == null) {
            progressDialog = new MyProgressDialog(getContext());
        }
        progressDialog.setCancelable(cancel);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Posted to the UI thread, and dismisses only a dialog that is showing, so network callbacks
     * can call it more than once.
     */
    public void dismissDialog() {
        Utils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

    }

    public int getPage() {
        return page;
    }

    ;

    public String getPageString() {
        return String.valueOf(getPage());
    }

    ;

    /**
     * getOffset and the p parameter follow any value set here.
     */
    public void setPage(int page) {
        this.page = page;
    }

    ;

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRefresh() {
        // Paging starts over from the first page on each pull to refresh.
        page = 1;
        requestData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * Offset is (page - 1) times 10; page 1 gives 0.
     */
    public int getOffset() {
        return (page - 1) * 10;
    }

    ;

    @Override
    public void onLoadMoreRequested() {
        // page is raised before requestData runs, so the request sees the next page: page 1
        // becomes 2 and getOffset gives 10.
        page++;
        requestData();
    }

    /**
     * 启动Activity以修改文字
     *
     * @param v       修改后显示文字的TextView
     * @param hint    修改文字的hint
     * @param content 修改文字的内容
     */
    public void startToModifyText(TextView v, String hint, String content) {
        Intent intent = new Intent(getContext(), EdittextActivity.class);
        intent.putExtra("hint", hint);
        intent.putExtra("content", content);
        startActivityForResult(intent, REQUEST_MODIFY_TEXT);
        // Assigned after launching; the result comes back later through onActivityResult, so this
        // order still works.
        tvModify = v;
    }

    /**
     * 修改完毕后
     */
    public void onModifyTextOK(String content) {
        if (tvModify != null) {
            tvModify.setText(content);
            tvModify = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled edit leaves tvModify set until the next
        // startToModifyText call, and data must carry the content extra.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_MODIFY_TEXT) {
            onModifyTextOK(data.getStringExtra("content"));
        } else if (resultCode == Activity.RESULT_OK && (requestCode == ChooserType.REQUEST_PICK_PICTURE || requestCode == ChooserType.REQUEST_CAPTURE_PICTURE)) {
            // The result goes to the manager that started the pick or capture; if none exists, the
            // result is dropped.
            if (imageChooserManager != null) {
                imageChooserManager.submit(requestCode, data);
            }

        }
    }

    /**
     * Shows the field's hint as a toast when the text is empty, so every checked TextView needs a
     * non-null hint or getHint().toString() throws.
     */
    public boolean isNotNullValid(final TextView et) {
        boolean result = false;
        String str = et.getText().toString();
        if (TextUtils.isEmpty(str)) {
            Utils.showToast(et.getHint().toString(), Toast.LENGTH_SHORT);
        } else {
            result = true;
        }
        return result;
    }

    ;

    /**
     * Returns the texts in argument order, or null at the first empty field, so only one toast
     * appears. Example: if the second of three fields is empty, its hint is shown, the third is
     * not checked and null is returned.
     */
    public String[] isTextViewArrayNotNullValid(TextView... texts) {
        String[] result = new String[texts.length];
        for (int i = 0; i < texts.length; i++) {
            final TextView et = texts[i];
            if (isNotNullValid(et)) {
                result[i] = et.getText().toString();
            } else {
                result = null;
                break;
            }
        }
        return result;
    }

    public HashMap<String, String> getHashMap(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * Set by chooseImage and left for subclasses to read through getRequestCode when an image
     * comes back.
     */
    private int requestCode;

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    private ImageChooserManager imageChooserManager;
    private SingleChoiceDialog imageChooseDialog;

    /**
     * The two-item dialog is built once and reused. Picking position 0 opens the gallery, and any
     * other position opens the camera. The choice returns through onActivityResult, submit and
     * onImageChosen.
     */
    public void chooseImage(int requestCode) {
        this.requestCode = requestCode;
        if (imageChooseDialog == null) {
            imageChooseDialog = new SingleChoiceDialog(getActivity());
            imageChooseDialog.setItems(new String[]{"从相册中选择", "打开相机"});
            imageChooseDialog.setOnItemClickListener(new SingleChoiceDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String value) {
                    // A fresh manager is created for each pick, so onActivityResult forwards to
                    // the one just started.
                    imageChooserManager = null;
                    int code = ChooserType.REQUEST_CAPTURE_PICTURE;
                    if (position == 0) {
                        code = ChooserType.REQUEST_PICK_PICTURE;
                    }

                    imageChooserManager = new ImageChooserManager(
                            getActivity(), code);
                    imageChooserManager.setImageChooserListener(BaseFragment.this);
                    try {
                        imageChooserManager.choose();
                    } catch (ChooserException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        imageChooseDialog.show();
    }

    /**
     * ImageChooserListener error callback; it does nothing here.
     */
    public void onError(String s) {

    }

    /**
     * Multi-image results are ignored; only single images reach the overloads below.
     */
    public void onImagesChosen(ChosenImages chosenImages) {

    }

    /**
     * Switches to the UI thread through getActivity(), so the fragment must still be attached.
     * Both overloads then run, and each decodes the file again, so each gets its own Bitmap.
     */
    public void onImageChosen(final ChosenImage chosenImage) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The path comes from ImageUtils.getUploadFile; both the encoded string and the
                // File refer to that file.
                String imageFilePath = ImageUtils.getUploadFile(chosenImage).getAbsolutePath();
                onImageChosen(BitmapFactory.decodeFile(imageFilePath), ImageUtils.stringImage(imageFilePath));
                onImageChosen(BitmapFactory.decodeFile(imageFilePath), new File(imageFilePath));
            }
        });

    }

    public void onImageChosen(Bitmap bitmap, String imageEncoded) {

    }

    public void onImageChosen(Bitmap bitmap, File file) {

    }

    /**
     * Reads the unkeyed tag and casts it to String, so a tag of another type throws
     * ClassCastException. The URL that uploadImage stores sits under the R.id.iv key instead.
     */
    public String getViewTag(View v) {
        return (String) v.getTag();
    }

    /**
     * Shows the dialog, then posts a multipart form from a new thread to the upload_img endpoint
     * with the token. On success the returned URL becomes the image view's R.id.iv tag and the
     * bitmap is shown; on failure the server message is toasted.
     */
    public void uploadImage(final ImageView imageView, final File file, final Bitmap bitmap) {
        showProgressDialog();
        try {
            new Thread() {
                @Override
                public void run() {
                    PostFormBuilder postFormBuilder = OkHttpUtils.post();
                    HashMap<String, String> hashMap = new HashMap<>();
                    //添加公共参数hasMap：
                    //client_id
                    String clientid = getSpUtils().getString("client_id", "");
                    if (!TextUtils.isEmpty(clientid)) {
                        hashMap.put("client_id", clientid);
                    }
                    //user_id
                    hashMap.put("user_id", getSpUtils().getUserid());
                    //ip
                    hashMap.put("ip", IpGetUtil.getIPAddress(getContext()));
                    //agent
                    hashMap.put("agent", "android");
                    // Same common parameters as postData, except that no page parameter is sent.
                    Iterator<String> iterator = hashMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = hashMap.get(key);
                        postFormBuilder.addParams(key, value);
                    }
                    // The form field is file_single, and the file's own name is used as the
                    // filename.
                    postFormBuilder.addFile("file_single", file.getName(), file);

                    String url = getString(R.string.upload_img);

                    //获取clientid和token时不需要添加access_token 其余接口需要添加token到get参数中
                    if (url.equals(getString(R.string.get_clientid)) || url.equals(getString(R.string.get_token))) {
                        url = Constant.HOST_URL + url;
                    } else {
                        url = Constant.HOST_URL + url + "?access_token=" + getSpUtils().getString("access_token", "");
                    }
                    postFormBuilder.url(url).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Failures close the dialog and show the error message.
                            dismissDialog();
                            Utils.showToast(e.getMessage(), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Dismissed before parsing, so the dialog closes even when the body is
                            // not valid JSON.
                            dismissDialog();
                            try {
                                // The body is parsed as a JSONObject here; a malformed body throws
                                // JSONException, which is printed, and the view is left unchanged.
                                HttpResult httpResult = HttpResult.getBean(new JSONObject(response));
                                if (httpResult.status) {
                                    JSONObject jsonObject = new JSONObject(httpResult.content);

                                    // optString gives an empty string when content has no url key,
                                    // so the tag is never null here.
                                    imageView.setTag(R.id.iv, jsonObject.optString("url"));
                                    imageView.setImageBitmap(bitmap);
                                } else {
                                    Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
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
}
