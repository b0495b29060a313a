/*
 * Lets the user pick a province, city and district in three steps, loading each level from the
 * server only when it is first needed. getAddress posts a parent id. Its reply either stores the
 * top-level list and wires the tabs through initData, or fills the parent bean's children. Each of
 * the three tab buttons carries a tag, which is either that list or a parent AreaBean, and
 * checking a tab rebuilds the content rows through fillArea. Checking a row moves the tabs on one
 * level, and a level-3 row closes the dialog and hands the joined names and ids to the Callback.
 */
package com.solsalin.shanwo_shangjia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solsalin.shanwo_shangjia.Constant;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.bean.AreaBean;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.utils.SPUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddressDialog extends Dialog implements View.OnClickListener {

    private ProgressBar progressBar;
    private RadioGroup rgContent;
    private View v01;
    private View v02;
    private View v03;
    private RadioButton rb01;
    private RadioButton rb02;
    private RadioButton rb03;
    /**
     * Names and ids of the chosen province and city are kept here until a level-3 row completes
     * the selection.
     */
    private String province;
    private String city;
    private String area;
    private String provinceId;
    private String cityId;
    private String areaId;

    /**
     * Top-level list from the first reply; the rb01 tab points at it through its tag.
     */
    private List<AreaBean> areaBeans;
    private SPUtils spUtils;
    private LinearLayout llContent;
    /**
     * Tab strip holding rb01 to rb03; rgContent below it lists the rows of whichever level is
     * shown.
     */
    private RadioGroup radioGroup;
    private Callback callback;

    public ChooseAddressDialog(@NonNull Context context, Callback callback) {
        super(context, R.style.MyAlertDialog);
        View view = View.inflate(context, R.layout.dialog_choose_address, null);
        this.callback = callback;
        spUtils = new SPUtils(context);
        radioGroup = (RadioGroup) view.findViewById(R.id.rg);
        llContent = (LinearLayout) view.findViewById(R.id.ll_content);
        rgContent = (RadioGroup) view.findViewById(R.id.rg_content);
        rb01 = (RadioButton) view.findViewById(R.id.rb_01);
        rb02 = (RadioButton) view.findViewById(R.id.rb_02);
        rb03 = (RadioButton) view.findViewById(R.id.rb_03);
        progressBar = (ProgressBar) view.findViewById(R.id.pb);

        v01 = view.findViewById(R.id.v_01);
        v02 = view.findViewById(R.id.v_02);
        v03 = view.findViewById(R.id.v_03);

        view.findViewById(R.id.imb_close).setOnClickListener(this);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.DialogAnimation);

        // Full screen width, fixed height of 300dp.
        setContentView(view, new LinearLayoutCompat.LayoutParams(Utils.getDisplay().getWidth(),
                Utils.dip2px(300)));
        // An empty id with a null bean requests the top level, and its reply runs initData, so the
        // tabs have no listener until that reply arrives.
        getAddress("",null);
    }

    private void initData() {
        // rb01's tag is the list itself, while rb02 and rb03 are tagged with parent beans; the
        // listener below tells them apart with instanceof.
        rb01.setTag(areaBeans);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton rb = (RadioButton) radioGroup.findViewById(i);
                // List tag: shows the top level again and checks the row whose name matches the
                // tab text, which is the chosen province.
                if (rb.getTag() instanceof List) {
                    List<AreaBean> l = (List<AreaBean>) rb.getTag();
                    fillArea(rb.getText().toString(), l);
                } else {
                    AreaBean b = (AreaBean) rb.getTag();
                    // Only beans below level 3 have children to show; a null tag (rb03 before a
                    // city is chosen) leaves the rows as they are.
                    if (b != null && b.level < 3) {
                        // Children are not loaded yet, so they are fetched; the reply fills the
                        // rows only if this tab is still checked by then.
                        if (b.children.size() == 0) {
                            getAddress(b.id, b);
                        } else {
                            fillArea(rb.getText().toString(), b.children);
                        }
                    }
                }
                // Shows the underline view under the checked tab and hides the other two.
                switch (i) {
                    case R.id.rb_01:
                        v01.setVisibility(View.VISIBLE);
                        v02.setVisibility(View.GONE);
                        v03.setVisibility(View.GONE);
                        break;
                    case R.id.rb_02:
                        v02.setVisibility(View.VISIBLE);
                        v01.setVisibility(View.GONE);
                        v03.setVisibility(View.GONE);
                        break;
                    case R.id.rb_03:
                        v03.setVisibility(View.VISIBLE);
                        v02.setVisibility(View.GONE);
                        v01.setVisibility(View.GONE);
                        break;
                }
            }
        });
        String n = "";
        // A row starts checked only when its name equals the given name, so with an empty name no
        // row with a non-empty name is pre-checked.
        fillArea(n, areaBeans);
    }

    private void fillArea(String name, List<AreaBean> areaBeans) {
        RadioGroup.LayoutParams params =
                new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clears the previous level's rows before adding the new ones; the row whose name equals
        // name is created already checked.
        rgContent.removeAllViews();
        for (AreaBean a : areaBeans){
            RadioButton rb = getRadioButton(a, a.name.equals(name));
            rgContent.addView(rb, params);
        }
    }

    private RadioButton getRadioButton(AreaBean a, boolean checked) {
        RadioButton rb = new RadioButton(getContext());
        final int padding = Utils.dip2px(12);
        final int leftP = Utils.dip2px(30);
        rb.setPadding(leftP, padding, padding, padding);
        rb.setBackgroundColor(Color.WHITE);
        rb.setText(a.name);
        rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rb.setTextColor(Utils.getColorState(R.color.textcolor2_2_primary_check));
        // An empty ColorDrawable hides the radio circle, so the row looks like a plain list item
        // and the background selector marks the checked state.
        rb.setButtonDrawable(new ColorDrawable());
        rb.setBackgroundResource(R.drawable.sel_white2gray_check);
        rb.setTag(a);
        // setChecked runs before the listener is attached, so pre-checking a row during a redraw
        // does not move the tabs on or fire the callback.
        rb.setChecked(checked);
        rb.setOnCheckedChangeListener(onCheckedChangeListener);
        return rb;
    }

    /**
     * Only the newly checked row (b true) acts, and its level decides which tab comes next.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b){
                AreaBean a = (AreaBean) compoundButton.getTag();
                switch (a.level){
                    case 1:
                        // Choosing a province resets the later steps: rb02 takes the province as
                        // its tag so its tab loads that province's cities, rb03 loses its tag, and
                        // checking rb_02 runs the tab listener.
                        province = a.name;
                        provinceId = a.id;
                        rb01.setText(province);
                        rb02.setText("请选择");
                        rb02.setTag(a);
                        rb03.setText("请选择");
                        rb03.setTag(null);
                        radioGroup.check(R.id.rb_02);
                        break;
                    case 2:
                        // Choosing a city tags rb03 with it, and checking rb_03 shows that city's
                        // districts.
                        city = a.name;
                        cityId = a.id;
                        rb02.setText(city);
                        rb03.setText("请选择");
                        rb03.setTag(a);
                        radioGroup.check(R.id.rb_03);
                        break;
                    case 3:
                        // For names A, B, C with ids 1, 2, 3, the callback gets "A B C" and
                        // "1,2,3".
                        dismiss();
                        area = a.name;
                        areaId = a.id;
                        String add = province + " "+ city + " " + area;
                        String id = provinceId +"," + cityId + "," + areaId;
                        callback.onChosen(add, id);
                        break;
                }
            }
        }
    };
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imb_close:
                dismiss();
                break;
        }

    }

    /**
     * Runs the request on a new thread; the reply callback then uses views and fields. Errors only
     * hide the progress bar.
     */
    public void getAddress(final String id, final AreaBean bean) {
        // The progress bar stays visible until a reply or an error arrives.
        progressBar.setVisibility(View.VISIBLE);
        try {
            new Thread(){
                @Override
                public void run() {
                    PostFormBuilder postFormBuilder = OkHttpUtils.post();
                    // Form fields are the client id and user id from SPUtils plus the parent id,
                    // which is empty for the top level; the access token goes in the query string.
                    postFormBuilder.addParams("client_id", spUtils.getString("client_id", ""));
                    postFormBuilder.addParams("user_id", spUtils.getUserid());
                    postFormBuilder.addParams("id", id);
                    String url = Constant.HOST_URL + getContext().getString(R.string.get_address) +
                            "?access_token="+spUtils.getString("access_token","");
                    postFormBuilder
                            .url(url)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        HttpResult httpResult = HttpResult.getBean(new JSONObject(response));
                                        progressBar.setVisibility(View.GONE);
                                        // A false status leaves the rows unchanged.
                                        if (httpResult.status) {
                                            List<AreaBean> l = AreaBean.getBeans(new JSONArray(httpResult.content));
                                            // No bean means this is the top-level request made by
                                            // the constructor.
                                            if (bean == null) {
                                                areaBeans = l;
                                                initData();
                                            } else {
                                                // Replaced, not appended, so a second answer for the
                                                // same bean adds no duplicates.
                                                bean.children.clear();
                                                bean.children.addAll(l);
                                                // The rows are redrawn only if the tab checked now
                                                // still holds this bean, so a late reply does not
                                                // overwrite another level's rows.
                                                View cur = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                                                if (cur != null && cur.getTag() == bean) {
                                                    fillArea(bean.name, bean.children);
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
     * Receives the names joined by spaces and the ids joined by commas.
     */
    public interface Callback{
        void onChosen(String add, String id);
    }

}
