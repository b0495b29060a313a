/*
 * Loads an order's shipping details, shows the recipient and order fields, and builds a wheel
 * picker of express companies from the same response. The seller then picks a shipping mode in a
 * radio group and submits. Both calls go to the order_ship endpoint: the load sends scene_id "1"
 * and the submit sends "2". onResponse tells the two replies apart by the request codes GET and
 * COMMIT. The chosen company's id travels from the picker to the submit click as the tag on
 * tvChooseDelivery. A successful submit returns RESULT_OK to the caller and closes the screen.
 */
package com.solsalin.shanwo_shangjia.activity.aftersale;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.adapter.wheel.CommonStringWheelAdapter;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.OrderBean;
import com.solsalin.shanwo_shangjia.ui.dialog.MyAlertDialog;
import com.solsalin.shanwo_shangjia.ui.dialog.WheelDialog;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单发货页面
 */
public class OrderDeliveryActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup rgDelivery;
    private View vNoDelivery, vDelivery;
    private TextView tvPersonName, tvAddress, tvMobile, tvOrderNo, tvPaytime, tvBuytime, tvChooseDelivery, tvGoodsNum;
    private LinearLayout llGoods;
    private EditText etDeliveryNo;
    /**
     * Request codes passed to postData and handed back as the what argument of onResponse, so one
     * endpoint can serve both the load and the submit.
     */
    private static final int COMMIT = 0, GET = 1;
    /**
     * A new dialog is built on every submit attempt, so its positive-button listener captures that
     * attempt's shiptype, expressId and shipcode.
     */
    private MyAlertDialog sendDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_delivery);
        // initViews must run first, because the GET response writes into the views it looks up.
        initViews();
        requestData();
    }

    @Override
    public void requestData() {
        super.requestData();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", getId());
        map.put("scene_id", "1");
        postData(R.string.order_ship, map, GET);
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("订单发货");
        rgDelivery = (RadioGroup) findViewById(R.id.rg_delivery);
        vDelivery = findViewById(R.id.ll_delivery);
        vNoDelivery = findViewById(R.id.tv_no_delivery);
        tvPersonName = (TextView) findViewById(R.id.tv_person_name);
        tvAddress = (TextView) findViewById(R.id.tv_addr);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvChooseDelivery = (TextView) findViewById(R.id.tv_choose_delivery);
        tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        tvPaytime = (TextView) findViewById(R.id.tv_paytime);
        tvBuytime = (TextView) findViewById(R.id.tv_buytime);
        tvGoodsNum = (TextView) findViewById(R.id.tv_goods_num);
        llGoods = (LinearLayout) findViewById(R.id.ll_goods);
        etDeliveryNo = (EditText) findViewById(R.id.et_delivery_no);
        rgDelivery.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        // rb_01 shows the express-number form and rb_02 shows the no-delivery panel; any other
        // checked id hides both.
        vDelivery.setVisibility(i == R.id.rb_01 ? View.VISIBLE : View.GONE);
        vNoDelivery.setVisibility(i == R.id.rb_02 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_send:
                // Values are read at click time. The type is the string tag of the checked radio
                // button. The express id is whatever tag the picker last set, and is null until a
                // company is chosen. The number is the raw text of the field.
                String shiptype = (String) rgDelivery.findViewById(rgDelivery.getCheckedRadioButtonId()).getTag();
                String expressId = (String) tvChooseDelivery.getTag();
                String shipcode = etDeliveryNo.getText().toString();
                commitData(shiptype, expressId, shipcode);
                break;
        }
    }

    private void commitData(final String shiptype, final String expressId, final String shipcode) {
        // A company and a number are required only when the type is "1". Any other type goes
        // straight to confirmation, with express_id and number sent empty.
        if ("1".equals(shiptype)) {
            if (TextUtils.isEmpty(expressId)) {
                Utils.showToast("请选择快递公司", Toast.LENGTH_SHORT);
                return;
            }
            if (TextUtils.isEmpty(shipcode)) {
                Utils.showToast("请填写快递单号", Toast.LENGTH_SHORT);
                return;
            }
        }
        sendDialog = null;
        sendDialog = new MyAlertDialog(getContext());
        sendDialog.setMessage("确定要发货吗？");
        sendDialog.setNegativeButton("再想想");
        sendDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDialog.dismiss();
                // This progress dialog is closed in the COMMIT branch of onResponse.
                showProgressDialog();
                HashMap<String, String> map = new HashMap<>();
                map.put("id", getId());
                map.put("scene_id", "2");
                map.put("type", shiptype);
                map.put("express_id", expressId == null ? "" : expressId);
                map.put("number", shipcode);
                postData(R.string.order_ship, map, COMMIT);
            }
        });
        sendDialog.show();
    }

    @Override
    public void onResponse(int what, HttpResult result) {
        super.onResponse(what, result);
        switch (what) {
            case COMMIT:
                dismissDialog();
                // The server message is shown whether or not shipping succeeded; the screen closes
                // with RESULT_OK only when status is true.
                Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                if (result.status) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case GET:
                if (result.status) {
                    try {
                        JSONObject data = new JSONObject(result.content);
                        OrderBean bean = OrderBean.getBean(data);
                        fillData(bean);
                        List<String> companys;
                        companys = new ArrayList<>();
                        // The wheel's string list is built in the same order as expressList, so a
                        // wheel position indexes straight back to its company; for example,
                        // position 2 maps to expressList.get(2).
                        final List<OrderBean.Express> expressList = OrderBean.Express.getBeans(data.optJSONArray("express"));
                        for (OrderBean.Express e : expressList) {
                            companys.add(e.name);
                        }
                        // Each successful GET builds a new picker and replaces the click listener
                        // on tvChooseDelivery.
                        final WheelDialog wheelDialog = new WheelDialog(OrderDeliveryActivity.this, new CommonStringWheelAdapter(companys));
                        wheelDialog.setSelectedListener(new WheelDialog.OnSelectedListener() {
                            @Override
                            public void onSelected(int position) {
                                String name = expressList.get(position).name;
                                String id = expressList.get(position).id;
                                tvChooseDelivery.setText(name);
                                // The id is kept as the view's tag so the submit click can read it
                                // back without a separate field.
                                tvChooseDelivery.setTag(id);
                            }
                        });
                        tvChooseDelivery.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                wheelDialog.show();
                            }
                        });
                    } catch (Exception e) {
                        // Parse failures are only logged. The views stay empty, and
                        // tvChooseDelivery gets no listener, so no company can be picked.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Writes the recipient, order number, times and goods count into the header views, and clears
     * llGoods.
     */
    private void fillData(OrderBean bean) {
        tvPersonName.setText("收货人：" + bean.oaData.realname);
        tvAddress.setText("收货地址：" + bean.oaData.alladdress);
        tvMobile.setText(bean.oaData.mobile);
        tvOrderNo.setText(bean.sn);
        tvBuytime.setText(bean.addtime);
        tvPaytime.setText(bean.paytime);
        tvGoodsNum.setText("共" + bean.goods_number + "件");
        llGoods.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = Utils.dip2px(10);
    }

    private String getId() {
        // The order id is read from the "id" extra set by the launching screen and is sent with
        // both requests.
        return getIntent().getStringExtra("id");
    }
}
