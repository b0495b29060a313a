/*
 * Main merchant screen, where a RadioGroup switches among three fragments (home, messages, me)
 * whose layouts send their clicks back here to open order lists, settings, logout and other
 * screens. On create it asks the server for the latest version; if that is newer, a dialog lets
 * the user download the APK through DownloadManager. The shared MyReceiver installs it once that
 * download completes and its signature matches the installed app, and also handles a local
 * "get_client_id" broadcast by posting the id to the server. Each resume requests unread message
 * counts and rebroadcasts them as JSON. Request codes tie postData calls to branches of
 * onResponse, and activity results are passed on to every fragment.
 */
package com.solsalin.shanwo_shangjia.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.aftersale.AfterSaleOrderListActivity;
import com.solsalin.shanwo_shangjia.activity.aftersale.GoodsOrderListActivity;
import com.solsalin.shanwo_shangjia.activity.hire.HireOrderListActivity;
import com.solsalin.shanwo_shangjia.activity.main.HomeFragment;
import com.solsalin.shanwo_shangjia.activity.me.LoginActivity;
import com.solsalin.shanwo_shangjia.activity.me.ModifyPwdActivity;
import com.solsalin.shanwo_shangjia.activity.me.PayGuaranteeActivity;
import com.solsalin.shanwo_shangjia.activity.me.auth.ShopStatusActivity;
import com.solsalin.shanwo_shangjia.activity.me.store.StoreInfoActivity;
import com.solsalin.shanwo_shangjia.activity.product.order.ServiceOrderListActivity;
import com.solsalin.shanwo_shangjia.activity.requirement.order.RequirementOrderListActivity;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.fragment.me.MeFragment;
import com.solsalin.shanwo_shangjia.fragment.message.MessageFragment;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup rg;
    /**
     * Tab fragments in tag order: each RadioButton's tag, parsed as an int, is an index into this
     * list, so the tags and this order must agree.
     */
    private List<BaseFragment> fragments;
    /**
     * Request codes for postData; onResponse switches on them.
     */
    private static final int CHECK_UPDATE = 0;
    private static final int GET_SERVICE_PHONE = 1;
    private static final int GET_MESSAGE_COUNT = 2;
    private static final int GET_MESSAGE_ID = 3;
    /**
     * Time of the last back press on the home tab, used for the two-press exit; it starts at 0, so
     * the first press always shows the hint.
     */
    private long exitTime;
    private MyAlertDialog alertDialog;
    /**
     * DownloadManager id of the APK download queued by showUpdate; completion broadcasts for other
     * ids are ignored.
     */
    private long myDownloadReference;
    /**
     * Registered with both the system and the local broadcast manager, and unregistered from both
     * in onDestroy.
     */
    private MyReceiver receiver;
    private MyAlertDialog logoutDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAuthNeeded(true);
        setContentView(R.layout.activity_main);
        initViews();
        // Sent with no params; the reply is handled in the CHECK_UPDATE branch of onResponse.
        postData(R.string.check_update, null, CHECK_UPDATE);
        //初始化广播
        receiver = new MyReceiver();
        // The system broadcast reports finished downloads, while the local one carries a client id
        // sent from elsewhere in the app.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("get_client_id"));
    }

    @Override
    public void initViews() {
        super.initViews();
        rg = (RadioGroup) findViewById(R.id.rg);
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new MessageFragment());
        fragments.add(new MeFragment());
        rg.setOnCheckedChangeListener(this);
        // The listener is set before this check, so the check calls onCheckedChanged and shows the
        // starting fragment; the "index" extra (default 0) must be a valid child position in the
        // RadioGroup.
        rg.check(rg.getChildAt(getIntent().getIntExtra("index", 0)).getId());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each RadioButton's tag is a numeric string, e.g. tag "2" selects fragments.get(2), the
        // MeFragment.
        int index = Integer.parseInt((String) group.findViewById(checkedId).getTag());
        showFragmentAt(index);
    }

    private void showFragmentAt(int index) {
        // replace reuses the fragment instances held in the list, so switching tabs re-adds an
        // existing fragment instead of creating a new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragments.get(index)).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getAddress with "0" is called only while the inherited areaBeans is still null; the
        // message count below is requested on every resume.
        if (areaBeans == null) {
            getAddress("0", null);
        }
        //请求消息数量
        postData(R.string.message_index, null, GET_MESSAGE_COUNT);
    }

    @Override
    public void onBackPressed() {
        // Off the home tab, back returns to tab 0. On it, two presses within 2000 ms exit: a press
        // at t=10000 sets exitTime, a second at 11500 differs by 1500 and exits, while one at
        // 12500 differs by 2500 and only shows the hint again.
        int index = Integer.parseInt((String) rg.findViewById(rg.getCheckedRadioButtonId()).getTag());
        if (index == 0) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Utils.showToast("再按一次退出", Toast.LENGTH_SHORT);
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                Utils.exitApp();
            }
        } else {
            rg.check(rg.getChildAt(0).getId());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imb_setting:
                startActivity(new Intent(this, StoreInfoActivity.class));
                break;
            case R.id.rl_to_aftersale:
                startActivity(new Intent(this, AfterSaleOrderListActivity.class));
                break;
            case R.id.tv_auth:
                startActivity(new Intent(this, ShopStatusActivity.class)
                        .putExtra("is_success", true));
                break;
            case R.id.tv_logout:
                // The logout dialog is built once and reused. On confirm, the logout request is
                // sent before the stored preferences are cleared, then login opens and this screen
                // finishes.
                if (logoutDialog == null) {
                    logoutDialog = new MyAlertDialog(this);
                    logoutDialog.setMessage("确定要退出登录吗？");
                    logoutDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logoutDialog.dismiss();
                            postData(R.string.logout, null, 0);
                            getSpUtils().clear();
                            startActivity(new Intent(getContext(), LoginActivity.class));
                            finish();
                        }
                    });
                    logoutDialog.setNegativeButton("取消");
                }
                logoutDialog.show();
                break;
            case R.id.tv_pwd:
                //获取tag的值去设置密码的标题
                int type = (int) v.getTag();
                if (type != -1) {
                    startActivity(new Intent(this, ModifyPwdActivity.class).putExtra("type", type));
                }
                break;
            case R.id.tv_guarantee:
                startActivity(new Intent(this, PayGuaranteeActivity.class));
                break;
        }
    }

    /**
     * Layout click handler for the "show all" rows; type "1" and "2" open the same goods order
     * list for shop goods and score goods.
     */
    public void showAll(View view) {
        switch (view.getId()) {
            case R.id.rl_requirement_order:
                startActivity(new Intent(this, RequirementOrderListActivity.class));
                break;
            case R.id.rl_service_order:
                startActivity(new Intent(this, ServiceOrderListActivity.class));
                break;
            case R.id.rl_goods_order:
                startActivity(new Intent(this, GoodsOrderListActivity.class)
                        .putExtra("type", "1"));
                break;
            case R.id.rl_score_goods_order:
                startActivity(new Intent(this, GoodsOrderListActivity.class)
                        .putExtra("type", "2"));
                break;
            case R.id.rl_hire_order:
                startActivity(new Intent(this, HireOrderListActivity.class));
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
        // Unlike service and shop orders, requirement and hire order lists get the tag plus one,
        // e.g. tag "0" opens index 1.
        intent.putExtra("index", index + 1);
        startActivity(intent);
    }

    public void onShopOrderClick(View view) {
        int index = Integer.parseInt((String) view.getTag());
        Intent intent = new Intent(this, GoodsOrderListActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    public void onScoreOrderClick(View view) {
        int index = Integer.parseInt((String) view.getTag());
        startActivity(new Intent(this, GoodsOrderListActivity.class).putExtra("index", index).putExtra("type", "2"));
    }

    public void onHireOrderClick(View view) {
        int index = Integer.parseInt((String) view.getTag());
        Intent intent = new Intent(this, HireOrderListActivity.class);
        // Same plus-one shift as for requirement orders.
        intent.putExtra("index", index + 1);
        startActivity(intent);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case CHECK_UPDATE:
                if (httpResult.status) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(httpResult.content);
                        int version = Utils.getAppVersion();
                        int newVersion = object.optInt("version");
                        // Compares integer version codes: installed 5 and server 6 shows the
                        // prompt, while an equal or lower number does nothing; a missing "version"
                        // reads as 0.
                        if (newVersion > version) {
                            String url = object.optString("url");
                            showUpdate(url);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case GET_SERVICE_PHONE:
                if (httpResult.status) {
                    // Stores the raw response text as the service phone.
                    getSpUtils().putString("service_phone", httpResult.content);
                }
                break;
            case GET_MESSAGE_COUNT://获取未读消息
                if (httpResult.status) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(httpResult.content);
                        // Forwards the unread-count JSON as a global broadcast with action
                        // "message_receiver_action" and extra "json", for any receiver listening
                        // for it.
                        Intent intent = new Intent("message_receiver_action");
                        intent.putExtra("json", jsonObject.toString());
                        sendBroadcast(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case GET_MESSAGE_ID:
                if (httpResult.status) {
                    // The reply to the client id registration is only logged.
                    Log.i("TAG", "onReceiveClientId:" + httpResult.content);
                }

        }
    }

    private void showUpdate(final String url) {
        // A fresh dialog is built on each call. Confirming queues the download to the public
        // Downloads folder under a fixed file name, with a notification that stays after
        // completion, and keeps the returned id for MyReceiver.
        alertDialog = null;
        alertDialog = new MyAlertDialog(this);
        alertDialog.setTitle("提示");
        alertDialog.setMessage("检测到有新的版本，是否去下载更新呢？");
        alertDialog.setPositiveButton("好的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // 下载最新的app
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                String apkUrl = url;
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        "wst_shangjia.apk");
                request.setTitle("万事通商家版");
                request.setDescription("正在更新版本");
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                myDownloadReference = downloadManager.enqueue(request);
                Utils.showToast("开始下载最新版本", Toast.LENGTH_SHORT);
            }
        });
        alertDialog.setNegativeButton("不要");
        alertDialog.show();
    }

    //jump to install apk
    private void installApk(long downloadApkId) {
            // Opens the package installer for the finished download only when DownloadManager
            // still has a file for that id and hasMatchingSignature accepts it; otherwise only an
            // error is logged.
            DownloadManager dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri downloadFileUri = dManager.getUriForDownloadedFile(downloadApkId);if (downloadFileUri != null && hasMatchingSignature(dManager, downloadApkId)) {
                Intent intent= new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
                startActivity(intent);
        } else {            Log.e("DownloadManager", "download error");
        }    }

    /**
     * Returns true only if the download's local path is found, parses as an APK, declares this
     * app's package name and carries signatures equal to the installed app's; any missing step
     * returns false.
     */
    private boolean hasMatchingSignature(DownloadManager dManager, long downloadApkId) {
        Cursor cursor = dManager.query(new DownloadManager.Query().setFilterById(downloadApkId));
        if (cursor == null) {
            return false;
        }
        String localUri = null;
        try {
            // The cursor is closed in finally whether or not a row exists.
            if (cursor.moveToFirst()) {
                localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            }
        } finally {
            cursor.close();
        }
        if (localUri == null) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(Uri.parse(localUri).getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the Signature entries pairwise, so both count and order must
            // match.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are told apart by name, since both filters deliver to this one receiver.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Only a completion whose id equals the one stored by showUpdate starts
                // installation; a missing id extra reads as -1.
                if (myDownloadReference == completeDownloadId) {
                    installApk(myDownloadReference);
                }
            } else if (intent.getAction().equals("get_client_id")) {
                String clientId = intent.getStringExtra("client_id");
                // Sends the received client id under "getui_id" with scene_id "1"; the reply
                // arrives in the GET_MESSAGE_ID branch.
                HashMap<String, String> hashMap = getHashMap("getui_id", clientId);
                hashMap.put("scene_id", "1");
                postData("Api/MsgApp/getId", hashMap, GET_MESSAGE_ID);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from both managers and nulls the field, so a repeated call does nothing
        // more.
        if (receiver != null) {
            unregisterReceiver(receiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment in the list gets each result, visible or not, so each one must check
        // requestCode itself.
        for (BaseFragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
