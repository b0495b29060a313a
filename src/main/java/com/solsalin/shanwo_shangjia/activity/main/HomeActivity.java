/*
 * Drives the merchant home screen, with every server call going through postData and every reply
 * coming back through onResponse, where a request code picks the branch. Each resume reloads the
 * shop summary and the message count, and fetches the category tree only while categoryBeans is
 * still null. The shop summary sets the profit, avatar, function grid, after-sale tiles and
 * per-status order badges, and stores isGoods/isService for the statistics screen. Creation also
 * checks for an update: the dialog queues a DownloadManager download whose id MyReceiver matches
 * on completion to launch the installer. The same receiver posts the push client id to the server.
 */
package com.solsalin.shanwo_shangjia.activity.main;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.aftersale.AfterSaleOrderListActivity;
import com.solsalin.shanwo_shangjia.activity.aftersale.GoodsOrderListActivity;
import com.solsalin.shanwo_shangjia.activity.hire.HireOrderListActivity;
import com.solsalin.shanwo_shangjia.activity.me.store.StoreInfoActivity;
import com.solsalin.shanwo_shangjia.activity.product.order.ServiceOrderListActivity;
import com.solsalin.shanwo_shangjia.activity.requirement.order.RequirementOrderListActivity;
import com.solsalin.shanwo_shangjia.activity.statistic.StatisticActivity;
import com.solsalin.shanwo_shangjia.adapter.list.HomeFunctionAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.CategoryBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.me.ShopData;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.ui.view.MyGridView;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {
    /**
     * Request codes passed to postData and switched on in onResponse; they must stay distinct or
     * replies would land in the wrong branch.
     */
    private static final int INDEX = 0;
    private static final int CHECK_UPDATE = 1;
    private static final int GET_MESSAGE_COUNT = 2;
    private static final int GET_MESSAGE_ID = 3;
    private static final int GET_CATEGORY_LIST = 4;


    private ImageView ivAvatar;
    private TextView tvProfit, tvHandleCount;

    /**
     * Order rows by index: 0 goods, 1 to 3 service types fed from typeCount keys "1" to "3"
     * (ll_order_type_02, 03, 01 in that order), 4 score goods; fillOrderNumber callers depend on
     * this order.
     */
    private List<LinearLayout> linearLayouts = new ArrayList<>();

    private MyGridView gvFunctions;
    private HomeFunctionAdapter adapter;
    private View refundView, afterSaleView;
    private MyReceiver receiver;
    private TextView tvRefund, tvAfterSale;
    /**
     * Both stay false until the first INDEX reply; they are forwarded to the statistics screen
     * from the grid click listener.
     */
    private boolean isGoods, isService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home);
        initViews();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestData();

        // categoryBeans stays null until a GET_CATEGORY_LIST reply parses, so the tree is fetched
        // once per successful load; a failed or unparsable reply leaves it null and the next
        // resume asks again.
        if (categoryBeans == null)
            postData("Api/Category/getTree", null, GET_CATEGORY_LIST);
    }

    @Override
    public void initViews() {
        super.initViews();
        gvFunctions = (MyGridView) findViewById(R.id.gv);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvProfit = (TextView) findViewById(R.id.tv_profit);
        // tvHandleCount and tvAfterSale (below) are bound to the same R.id.tv_aftersale view, so
        // the raw refundCount text written first is replaced by the badge logic further down in
        // the INDEX branch.
        tvHandleCount = (TextView) findViewById(R.id.tv_aftersale);
        afterSaleView = findViewById(R.id.rl_to_aftersale);
        refundView = findViewById(R.id.rl_refund);
        tvRefund = (TextView) findViewById(R.id.tv_refund);
        tvAfterSale = (TextView) findViewById(R.id.tv_aftersale);
    }

    @Override
    public void initData() {
        super.initData();

        receiver = new MyReceiver();
        // The download-complete broadcast comes from the system and needs a context-registered
        // receiver; the client id broadcast is app-local, so it is registered with
        // LocalBroadcastManager.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("get_client_id"));

        linearLayouts.add((LinearLayout) findViewById(R.id.ll_goods_order));
        linearLayouts.add((LinearLayout) findViewById(R.id.ll_order_type_02));
        linearLayouts.add((LinearLayout) findViewById(R.id.ll_order_type_03));
        linearLayouts.add((LinearLayout) findViewById(R.id.ll_order_type_01));
        linearLayouts.add((LinearLayout) findViewById(R.id.ll_score_goods_order));

        adapter = new HomeFunctionAdapter(this);
        gvFunctions.setAdapter(adapter);

        gvFunctions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's intent list directly; only the statistics
                // screen gets the goods/service flags attached.
                Intent intent = adapter.intents.get(position);
                if (intent.getComponent().getClassName().equals(StatisticActivity.class.getName())) {
                    intent.putExtra("is_goods", isGoods);
                    intent.putExtra("is_service", isService);
                }
                startActivity(intent);
            }
        });


        findViewById(R.id.rl_to_aftersale).setOnClickListener(this);
        findViewById(R.id.rl_refund).setOnClickListener(this);

        // The update check runs once per activity creation, unlike the requests in requestData,
        // which repeat on every resume.
        postData(R.string.check_update, null, CHECK_UPDATE);
    }

    @Override
    public void requestData() {
        super.requestData();
        // Runs on every onResume, so the badges and profit refresh whenever the user returns to
        // this screen.
        postData(R.string.shop_index, null, INDEX);
        postData(R.string.message_index, null, GET_MESSAGE_COUNT);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case INDEX:
                // A false status is ignored silently, and malformed JSON is only logged, so the
                // screen keeps its previous values.
                if (httpResult.status)
                    try {
                        JSONObject object = new JSONObject(httpResult.content);
                        ShopData shopData = ShopData.getBean(object.optJSONObject("shopData"));
                        tvProfit.setText(shopData.allmoney);
                        ImageUtils.loadImage(shopData.logo, ivAvatar);

                        tvHandleCount.setText(object.optString("refundCount"));
                        // A feature counts as enabled only when its value is exactly 1; a missing
                        // key reads as 0 through optInt, so it is treated as off.
                        isGoods = object.optInt("isGoods") == 1;
                        isService = object.optInt("isService") == 1;
                        boolean isJob = object.optInt("isJob") == 1;
                        boolean isRefund = object.optInt("isRefund") == 1;
                        boolean isRefundNeeds = object.optInt("isRefundNeeds") == 1;
                        boolean isScoreGoods = object.optInt("isScoreGoods") == 1;
                        adapter.refresh(isJob, isGoods, isService, isScoreGoods);
                        afterSaleView.setVisibility(isRefund ? View.VISIBLE : View.GONE);
                        refundView.setVisibility(isRefundNeeds ? View.VISIBLE : View.GONE);

                        // Rows are shown per feature: ll_order_01 for goods, 02 to 04 for service,
                        // 00 for score goods; hidden rows are not refilled below.
                        findViewById(R.id.ll_order_01).setVisibility(isGoods ? View.VISIBLE : View.GONE);
                        findViewById(R.id.ll_order_02).setVisibility(isService ? View.VISIBLE : View.GONE);
                        findViewById(R.id.ll_order_03).setVisibility(isService ? View.VISIBLE : View.GONE);
                        findViewById(R.id.ll_order_04).setVisibility(isService ? View.VISIBLE : View.GONE);
                        findViewById(R.id.ll_order_00).setVisibility(isScoreGoods ? View.VISIBLE : View.GONE);


                        int refundNeedsCount = object.optInt("refundNeedsCount");
                        // Zero or a missing count blanks the text, so the tile shows no number,
                        // for example 0 gives "" and 5 gives "5".
                        if (refundNeedsCount > 0) {
                            tvRefund.setText(String.valueOf(refundNeedsCount));
                        } else {
                            tvRefund.setText("");
                        }

                        int refundCount = object.optInt("refundCount");
                        if (refundCount > 0) {
                            tvAfterSale.setText(String.valueOf(refundCount));
                        } else {
                            tvAfterSale.setText("");
                        }

                        // Each row is filled only when its feature is enabled, which matches the
                        // visibility set above.
                        if (isGoods)
                            fillOrderNumber(object.optJSONObject("orderCount"), linearLayouts.get(0));

                        if (isService) {
                            for (int i = 1; i < 4; i++)
                                fillOrderNumber(object.optJSONObject("typeCount").optJSONObject(String.valueOf(i)), linearLayouts.get(i));
                        }
                        if (isScoreGoods)
                            fillOrderNumber(object.optJSONObject("scoreOrderCount"), linearLayouts.get(4));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                break;
            case CHECK_UPDATE:
                if (httpResult.status) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult.content);
                        // Integer version codes are compared: a server value of 12 against an
                        // installed 11 opens the dialog, while an equal or lower value, or a
                        // missing key read as 0, does nothing.
                        int currentVersion = Utils.getAppVersion();
                        int latestVersion = jsonObject.optInt("version");
                        if (latestVersion > currentVersion)
                            showUpdate(jsonObject.optString("url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case GET_MESSAGE_COUNT:
                if (httpResult.status) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult.content);
                        // The total unread count goes out as an app-wide "message_count" broadcast
                        // with the total in the "all" extra.
                        Intent intent = new Intent("message_count");
                        intent.putExtra("all", jsonObject.optInt("all"));
                        sendBroadcast(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case GET_MESSAGE_ID:
                if (httpResult.status) {
                    // The reply to the client id upload is only logged.
                    Log.i("TAG", "onReceiveClientId:" + httpResult.content);
                }
                break;
            case GET_CATEGORY_LIST:
                if (httpResult.status) {
                    try {
                        categoryBeans = CategoryBean.getBeans(new JSONArray(httpResult.content));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Kept as a field so the positive-button listener can dismiss the dialog it belongs to.
     */
    private MyAlertDialog alertDialog;
    /**
     * Holds the id returned by enqueue; MyReceiver compares completion broadcasts against it, and
     * it is 0 until a download is started.
     */
    private long myDownloadReference;

    /**
     * Asks whether to download the update at url; confirming saves it as a fixed APK name in the
     * public Downloads folder and shows a notification until it completes. The negative button
     * gets no listener here.
     */
    private void showUpdate(final String url) {
        alertDialog = null;
        alertDialog = new MyAlertDialog(this);
        alertDialog.setTitle("提示");
        alertDialog.setMessage("检测到有新的版本，是否去下载更新呢？");
        alertDialog.setPositiveButton("好的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "wst_shangjia.apk");
                request.setTitle("万事通商家版");
                request.setDescription("正在更新版本");
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The id is saved so that only this download's completion triggers installation.
                myDownloadReference = downloadManager.enqueue(request);
                Utils.showToast("开始下载最新版本", Toast.LENGTH_SHORT);
            }
        });
        alertDialog.setNegativeButton("不要");
        alertDialog.show();
    }

    // Installs the finished update download and reports the push client id to the server
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // The -1 default applies when the extra is absent and cannot equal an id returned
                // by enqueue.
                long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (myDownloadReference == reference) {
                    installApk(myDownloadReference);
                }
            } else if (action.equals("get_client_id")) {
                String clientId = intent.getStringExtra("client_id");
                // Sends the push client id as getui_id together with scene_id "1".
                HashMap<String, String> params = getHashMap("getui_id", clientId);
                params.put("scene_id", "1");
                postData("Api/MsgApp/getId", params, GET_MESSAGE_ID);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only the local registration is undone here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void installApk(long downloadApkId) {
        //获取下载管理器
        DownloadManager dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        //获取下载内容的uri
        Uri downloadFileUri = dManager.getUriForDownloadedFile(downloadApkId);
        // getUriForDownloadedFile gives null when the download did not finish successfully; that
        // case is only logged.
        if (downloadFileUri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the installer start from this context, since the call can arrive from
            // the broadcast receiver path.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            Log.e("DownloadManager", "download error");
        }
    }


    /**
     * Reads count keys "1" to "4" into the first four RelativeLayout children of the row, showing
     * each badge only when its count is positive. For example, {"1":3} shows "3" on the first
     * child and hides the other three, because missing keys read as 0. The row must have at least
     * four such children, each with a TextView at position 1.
     */
    private void fillOrderNumber(JSONObject jsonObject, LinearLayout linearLayout) {
        // Each child is a RelativeLayout whose second child is the count badge
        for (int i = 0; i < 4; i++) {
            int count = jsonObject.optInt(String.valueOf(i + 1));
            TextView view = (TextView) ((RelativeLayout) linearLayout.getChildAt(i)).getChildAt(1);
            view.setText(String.valueOf(count));
            view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_avatar:
                // Asks whatever listens for "action_switch" to move to index 2.
                sendBroadcast(new Intent("action_switch").putExtra("index", 2));
                break;
            case R.id.imb_setting:
                startActivity(new Intent(this, StoreInfoActivity.class));
                break;
            case R.id.rl_to_aftersale: {
                {
                    // Opens the after-sale list on its index 1; the refund tile below opens the
                    // same list with is_need set.
                    Intent intent = new Intent(getContext(), AfterSaleOrderListActivity.class);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                    break;
                }
            }
            case R.id.rl_refund:
                Intent intent = new Intent(getContext(), AfterSaleOrderListActivity.class);
                intent.putExtra("is_need", true);
                intent.putExtra("index", 1);
                startActivity(intent);
                break;
        }
    }

    public void onShopOrderClick(View view) {
        // The view's tag must be a numeric string; parseInt throws on anything else. Goods and
        // score orders share one list screen, told apart by type "1" or "2".
        int index = Integer.parseInt((String) view.getTag());
        Intent intent = new Intent(this, GoodsOrderListActivity.class);
        intent.putExtra("type", "1");
        intent.putExtra("index", index);
        startActivity(intent);
    }

    public void onScoreOrderClick(View view) {
        int index = Integer.parseInt((String) view.getTag());
        Intent intent = new Intent(this, GoodsOrderListActivity.class);
        intent.putExtra("type", "2");
        intent.putExtra("index", index);
        startActivity(intent);
    }

    public void onHireOrderClick(View view) {
        int index = Integer.parseInt((String) view.getTag());
        Intent intent = new Intent(this, HireOrderListActivity.class);
        // Hire and requirement lists take the tag plus one, so tag "0" opens index 1, while goods
        // and service pass the tag unchanged.
        intent.putExtra("index", index + 1);
        startActivity(intent);
    }

    /**
     * Opens the full list for the tapped section with no index extra; goods and score goods again
     * differ only by type.
     */
    public void showAll(View v) {
        switch (v.getId()) {
            case R.id.rl_goods_order:
                startActivity(new Intent(this, GoodsOrderListActivity.class).putExtra("type", "1"));
                break;
            case R.id.rl_score_goods_order:
                startActivity(new Intent(this, GoodsOrderListActivity.class).putExtra("type", "2"));
                break;
            case R.id.rl_service_order:
                startActivity(new Intent(this, ServiceOrderListActivity.class));
                break;
            case R.id.rl_hire_order:
                startActivity(new Intent(this, HireOrderListActivity.class));
                break;
            case R.id.rl_requirement_order:
                startActivity(new Intent(this, RequirementOrderListActivity.class));

                break;
        }
    }

    public void onServiceOrderClick(View view) {
        int index = Integer.parseInt((String) view.getTag());
        Intent intent = new Intent(this, ServiceOrderListActivity.class);
        intent.putExtra("index", index);
        startActivity(intent);
    }

    public void onRequirementOrderClick(View view) {
        int index = Integer.parseInt((String) view.getTag());
        Intent intent = new Intent(this, RequirementOrderListActivity.class);
        intent.putExtra("index", index + 1);
        startActivity(intent);
    }

    /**
     * Starts at 0, so the first back press always lands in the toast branch.
     */
    private long exitTime;

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the previous one exits: presses at t and t+1500 exit,
        // while t+2500 shows the toast again and restarts the window.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Utils.showToast("再按一次退出", Toast.LENGTH_SHORT);
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            Utils.exitApp();
        }
    }
}
