/*
 * Adds, edits or shows one goods category, made of a name and a sort value. With an id extra, it
 * first loads the category through the GET request and fills the fields; without one, it starts
 * empty for adding. In browse mode the fields are disabled and the commit button is hidden. The
 * action view then opens another instance of this screen in edit mode for the same id, and reloads
 * when that instance returns RESULT_OK. The commit posts to the edit or add endpoint depending on
 * whether an id is present, and a successful save returns RESULT_OK and closes.
 */
package com.solsalin.shanwo_shangjia.activity.main.score_goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.utils.UIUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCategoryActivity extends BaseActivity {
    private EditText etDesc;
    private EditText etName;
    private static final int GET = 0;
    private static final int ADD_OR_EDIT = 1;
    /**
     * Request code for the edit screen started from browse mode, matched in onActivityResult.
     */
    private static final int REQUEST_EDIT = 10010;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_category);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setMyTitle("分组管理");
        etDesc = (EditText) findViewById(R.id.et_desc);
        etName = (EditText) findViewById(R.id.et_name);
        boolean isBrowseMode = getIntent().getBooleanExtra("is_browse_mode", false);
        // Loads existing data whenever an id is given, in browse and edit modes alike.
        if (!TextUtils.isEmpty(getId())) {
            getCategoryInfo();
        }
        if (isBrowseMode) {
            initAction("修改");
            findViewById(R.id.btn_commit).setVisibility(View.GONE);
            UIUtils.disableView(etDesc);
            UIUtils.disableView(etName);
        }
    }

    private void getCategoryInfo() {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", getId());
        postData(R.string.goods_category_get, map, GET);
    }

    @Override
    public void onResponse(int what, HttpResult httpResult) {
        super.onResponse(what, httpResult);
        switch (what) {
            case GET:
                dismissDialog();
                if (httpResult.status) {
                    try {
                        JSONObject object = new JSONObject(httpResult.content);
                        fillData(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case ADD_OR_EDIT:
                dismissDialog();
                // The server's message is shown for both success and failure; only success closes
                // the screen.
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                if (httpResult.status) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void fillData(JSONObject object) {
        etName.setText(object.optString("name"));
        // The second field holds the category's sort value; optString yields an empty string when
        // a key is absent.
        etDesc.setText(object.optString("sort"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_commit:
                String name = etName.getText().toString();
                String desc = etDesc.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Utils.showToast("请输入类别名称", Toast.LENGTH_SHORT);
                    // Each break leaves the switch, so commitData runs only when both fields are
                    // non-empty.
                    break;
                }
                if (TextUtils.isEmpty(desc)) {
                    Utils.showToast("请输入类别排序", Toast.LENGTH_SHORT);
                    break;
                }
                commitData(name, desc);
                break;
            case R.id.tv_action:
                Intent intent = new Intent(this, AddCategoryActivity.class);
                intent.putExtra("id", getId());
                // The same id with browse mode off gives the editable form, whose commit goes to
                // the edit endpoint.
                intent.putExtra("is_browse_mode", false);
                startActivityForResult(intent, REQUEST_EDIT);
                break;
        }
    }

    private void commitData(String name, String desc) {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("sort", desc);
        if (!TextUtils.isEmpty(getId())) {
            map.put("id", getId());
            postData(R.string.goods_category_edit, map, ADD_OR_EDIT);
        } else {
            postData(R.string.goods_category_add, map, ADD_OR_EDIT);
        }
    }

    private String getId() {
        return getIntent().getStringExtra("id");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switched on resultCode first, so a cancelled edit (anything but RESULT_OK) leaves the
        // shown data untouched.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_EDIT:
                        getCategoryInfo();
                        break;
                }
                break;
        }
    }
}
