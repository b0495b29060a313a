/*
 * Shows the merchant's store management page. Each time the fragment resumes it loads a store
 * summary from the server. From that summary it fills the name, logo, certification and guarantee
 * status and two switches. Tapping a row opens a matching screen or the logout dialog. All network
 * replies come back through onResponse, keyed by the request codes CLOSE, STORE_MANAGE and COD,
 * while the two switches post their requests from onCheckedChanged. Because setChecked called from
 * code also fires onCheckedChanged, the cash-on-delivery switch uses the daofuFromInternet flag so
 * that changes driven by a server reply are swallowed instead of posted back.
 */
package com.solsalin.shanwo_shangjia.fragment.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.goods.order.OrderPrintActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.ApplyGuaranteeActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.DeliveryActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.GuaranteeActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.GuranteeSuccessActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.ManagerListActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreAddrActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreAuthActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreDeliveryConditionActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreDeliveryFeeActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreLocateActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreNoticeActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreOpenLineActivity;
import com.solsalin.shanwo_shangjia.activity.main.store_manage.StoreSurroundingsActivity;
import com.solsalin.shanwo_shangjia.activity.me.LoginActivity;
import com.solsalin.shanwo_shangjia.activity.me.store.StoreInfoActivity;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreManageFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Request codes passed to postData and handed back as what in onResponse. CLOSE is shared by
     * the open/close switch and the logout request.
     */
    private static final int CLOSE = 0;
    private static final int STORE_MANAGE = 1;
    private static final int COD = 2;

    private Switch aSwitch;
    private TextView tvStoreStatus;
    private TextView tvStoreDesc;
    private TextView tvStoreName;
    private ImageView ivStoreAvatar;
    private TextView tvGuaranteeStatus;
    private Switch daofuSwitch;
    private MyAlertDialog logoutDialog;
    /**
     * True while the next onCheckedChanged of daofuSwitch comes from code reacting to the server,
     * so that change must not post a COD request. The listener resets it to false after consuming
     * one such change.
     */
    private boolean daofuFromInternet=true;
    /**
     * Set from iscodb in each summary reply. While it is false the COD switch is held off and user
     * toggles are refused.
     */
    private boolean isDaofuSupported=false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When getRootView already returns a view it is returned as is, so initViews and the
        // listener setup run only when a new root is inflated.
        if (getRootView() == null) {
            setRootView(inflate(R.layout.fragment_store_manage));
            initViews();
        }
        return getRootView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the summary on every resume, so changes made in the activities opened from
        // onClick show when the user comes back.
        postData(R.string.store_manage, null, STORE_MANAGE);
    }

    @Override
    public void initViews() {
        super.initViews();
        aSwitch = (Switch) findViewById(R.id.switch_close);
        tvStoreStatus = (TextView) findViewById(R.id.tv_store_status);
        tvStoreDesc = (TextView) findViewById(R.id.tv_store_desc);
        tvStoreName = (TextView) findViewById(R.id.tv_store_name);
        ivStoreAvatar = (ImageView) findViewById(R.id.iv_store_cover);
        tvGuaranteeStatus = (TextView) findViewById(R.id.tv_guarantee_status);
        daofuSwitch = (Switch)findViewById(R.id.switch_daofu);

        aSwitch.setOnCheckedChangeListener(this);
        daofuSwitch.setOnCheckedChangeListener(this);
        // The -1 tag marks that no summary has arrived yet. onClick ignores the certification row
        // until a reply replaces the tag with the server status.
        tvStoreStatus.setTag(-1);//默认认证状态-1
        findViewById(R.id.ll_store_info).setOnClickListener(this);
        findViewById(R.id.rl_store_auth).setOnClickListener(this);
        findViewById(R.id.tv_delivery).setOnClickListener(this);
        findViewById(R.id.tv_notice).setOnClickListener(this);
        findViewById(R.id.tv_manager).setOnClickListener(this);
        findViewById(R.id.tv_addr).setOnClickListener(this);
        findViewById(R.id.tv_locate).setOnClickListener(this);
        findViewById(R.id.tv_environment).setOnClickListener(this);
        findViewById(R.id.tv_condition).setOnClickListener(this);
        findViewById(R.id.tv_openline).setOnClickListener(this);
        findViewById(R.id.rl_guarantee).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        findViewById(R.id.tv_range).setOnClickListener(this);
        findViewById(R.id.tv_environment).setOnClickListener(this);
        findViewById(R.id.tv_print_settings).setOnClickListener(this);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            // Replies for both the open/close switch and logout arrive here, since both are posted
            // with CLOSE.
            case CLOSE:
                Utils.showToast(httpResult.msg,Toast.LENGTH_SHORT);
                if (!httpResult.status) {
                    // Reloads the summary so that the switch shows the server's state again.
                    postData(R.string.store_manage, null, STORE_MANAGE);
                }
                break;
            case STORE_MANAGE:
                if (httpResult.status) {
                    try {
                        // A body that is not a JSON object throws here and leaves every view as it
                        // was. For absent keys, optString gives an empty string and optInt gives
                        // 0.
                        JSONObject object = new JSONObject(httpResult.content);
                        tvStoreStatus.setText(object.optString("statusName"));
                        // The numeric status is kept in the tag and read back in onClick to decide
                        // whether the certification row opens and with which extra.
                        tvStoreStatus.setTag(object.optInt("status"));
                        tvGuaranteeStatus.setText(object.optString("cashName"));
                        // cashType is kept as a String tag. onClick maps 1, 2 and 3 to the apply,
                        // success and guarantee screens.
                        tvGuaranteeStatus.setTag(object.optString("cashType"));
                        tvStoreName.setText(object.optString("name"));
                        tvStoreDesc.setText(object.optString("desc"));
                        ImageUtils.loadImage(object.optString("logo"), ivStoreAvatar);
                        // Checked means open, and an isclose of 1 unchecks the switch. When this
                        // changes the switch state it fires onCheckedChanged, which posts a
                        // store_close request carrying the new state.
                        aSwitch.setChecked(!"1".equals(object.optString("isclose")));
                        boolean isDaofu="1".equals(object.optString("iscod"));
                        isDaofuSupported="1".equals(object.optString("iscodb"));
                        if(isDaofuSupported){
                            // If the switch already matches iscod, setChecked would fire nothing,
                            // so the flag is cleared here. Otherwise the flag is set so the
                            // listener swallows the change that setChecked(isDaofu) triggers.
                            // Example: switch on and iscod 0 gives flag true, then
                            // setChecked(false) fires the listener, which resets the flag to false
                            // and posts nothing.
                            if(daofuSwitch.isChecked()==isDaofu){
                                daofuFromInternet=false;
                            }else{
                                daofuFromInternet=true;
                                daofuSwitch.setChecked(isDaofu);
                            }
                        }else{
                            // If the switch was on, this fires the listener, which takes the
                            // unsupported branch and shows its toast.
                            daofuSwitch.setChecked(false);
                        }
                        // A status other than 1 replaces the statusName text with the server's
                        // title field.
                        int status= object.optInt("status");
                        if(status!=1){//未认证
                            String title=object.optString("title");
                            tvStoreStatus.setText(title);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case COD:
                Utils.showToast(httpResult.msg,Toast.LENGTH_SHORT);
                // On failure the switch is flipped back with the flag set, so the restoring change
                // is swallowed and not posted again.
                if (!httpResult.status){
                    daofuFromInternet=true;
                    daofuSwitch.setChecked(!daofuSwitch.isChecked());
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_store_info:
                startActivity(new Intent(getActivity(), StoreInfoActivity.class));
                break;
            case R.id.rl_store_auth:
                // The tag always holds an Integer, either -1 from initViews or the status from a
                // summary reply, so the unboxing cast holds.
                int status= (int) tvStoreStatus.getTag();
                if(status!=-1){
                    startActivity(new Intent(getActivity(),StoreAuthActivity.class).putExtra("status",status));
                }
                break;
            case R.id.tv_delivery:
                startActivity(new Intent(getActivity(), StoreDeliveryFeeActivity.class));
                break;
            case R.id.tv_notice:
                startActivity(new Intent(getActivity(), StoreNoticeActivity.class));
                break;
            case R.id.tv_manager:
                startActivity(new Intent(getActivity(), ManagerListActivity.class));
                break;
            case R.id.tv_addr:
                startActivity(new Intent(getActivity(), StoreAddrActivity.class));
                break;
            case R.id.tv_locate:
                startActivity(new Intent(getActivity(), StoreLocateActivity.class));
                break;
            case R.id.tv_environment:
                //门店环境
                startActivity(new Intent(getActivity(), StoreSurroundingsActivity.class));
                break;
            case R.id.tv_condition:
                //门店配送条件
                startActivity(new Intent(getActivity(), StoreDeliveryConditionActivity.class));
                break;
            case R.id.tv_openline:
                //开通渠道
                startActivity(new Intent(getActivity(), StoreOpenLineActivity.class));
                break;
            case R.id.rl_guarantee:
                // The tag is null until a summary arrives, so no branch matches and the tap does
                // nothing. Any cashType other than 1, 2 or 3 also does nothing.
                String cashStatus= (String) tvGuaranteeStatus.getTag();
                if("1".equals(cashStatus)){
                    startActivity(new Intent(getActivity(),ApplyGuaranteeActivity.class));
                }else if("2".equals(cashStatus)){
                    startActivity(new Intent(getActivity(),GuranteeSuccessActivity.class));
                }else if("3".equals(cashStatus)){
                    startActivity(new Intent(getActivity(),GuaranteeActivity.class));
                }
                break;
            case R.id.tv_logout:
                // The dialog is built on the first tap and reused after that.
                if (logoutDialog == null) {
                    logoutDialog = new MyAlertDialog(getActivity());
                    logoutDialog.setMessage("确定要退出登录吗？");
                    logoutDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logoutDialog.dismiss();
                            // Posts logout under the CLOSE code, then clears the stored
                            // preferences and opens the login screen without waiting for the
                            // reply.
                            postData(R.string.logout, null, CLOSE);
                            getSpUtils().clear();
                            startActivity(new Intent(getContext(), LoginActivity.class));
                        }
                    });
                    logoutDialog.setNegativeButton("取消");
                }
                logoutDialog.show();
                break;
            case R.id.tv_range:
                //配送范围管理
                startActivity(new Intent(getActivity(), DeliveryActivity.class));
                break;
            case R.id.tv_print_settings:
                //门店打印设置
                startActivity(new Intent(getActivity(),OrderPrintActivity.class));
                break;


        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        HashMap<String, String> hashMap;
        switch (buttonView.getId()) {
            case R.id.switch_close:
                hashMap = new HashMap<>();
                // Sends scene_id 2 when the switch is checked (open) and 1 when it is unchecked.
                // For example, turning the switch off sends 1.
                hashMap.put("scene_id", String.valueOf(isChecked ? 2 : 1));
                postData(R.string.store_close, hashMap, CLOSE);
                break;
            case R.id.switch_daofu:
                if(isDaofuSupported){
                    // Only a change made while the flag is false posts a request. scene_id is 2
                    // whether the switch went on or off.
                    if(!daofuFromInternet){
                        hashMap = new HashMap<>();
                        hashMap.put("scene_id", String.valueOf(2));
                        postData("Api/Shop/cod", hashMap, COD);
                    }else {
                        // Handles a change made from onResponse by consuming the flag, so that the
                        // next user toggle posts.
                        daofuFromInternet=false;
                    }
                }else {
                    // Forces the switch back off and tells the user that cash on delivery is not
                    // available.
                    daofuSwitch.setChecked(false);
                    Utils.showToast("暂不支持货到付款",Toast.LENGTH_SHORT);
                }
                break;
        }
    }


}
