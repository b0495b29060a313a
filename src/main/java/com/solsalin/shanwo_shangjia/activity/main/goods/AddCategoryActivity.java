/*
 * Adds, edits or views a single goods category made of a name and a sort value. When an "id" extra
 * is present, initViews fetches the category and onResponse fills the form. Without one, the form
 * starts empty and commit posts an add. In browse mode the form is read-only, and its action
 * button reopens this activity in edit mode for the same id. A successful save returns RESULT_OK
 * and finishes, and a browsing instance that receives that result reloads the category.
 */
package com.solsalin.shanwo_shangjia.activity.main.goods;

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

    /**
     * Request tags that onResponse uses to tell the save reply from the fetch reply.
     */
    private static final int ADD_OR_EDIT = 1;
    private static final int GET = 0;
    private static final int REQUEST_EDIT = 10010;

    /**
     * etDesc holds the category's "sort" value, not a description; both fillData and commitData
     * map it to "sort".
     */
    private EditText
            etDesc,
            etName;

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
        boolean is_browse_mode = getIntent().getBooleanExtra("is_browse_mode", false);
        // The fetch is sent before the browse-mode check, so the fields are filled in both browse
        // and edit modes.
        if (!TextUtils.isEmpty(getId()))
            getCategoryInfo();
        // Browse mode hides commit and disables both fields, leaving the "修改" action as the only
        // way to change the category.
        if (is_browse_mode) {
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
        postData(R.string.goods_classify_get, map, GET);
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
                // The server message is toasted whether or not the save succeeded; the screen
                // closes only on success.
                Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                if (httpResult.status) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    private void fillData(JSONObject object) {
        etName.setText(object.optString("name"));
        etDesc.setText(object.optString("sort"));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_commit:
                String name = etName.getText().toString();
                String desc = etDesc.getText().toString();
                // Both fields are required; an empty one shows a toast and breaks out before any
                // request is sent.
                if (TextUtils.isEmpty(name)) {
                    Utils.showToast("请输入类别名称", Toast.LENGTH_SHORT);
                    break;
                }
                if (TextUtils.isEmpty(desc)) {
                    Utils.showToast("请输入类别排序", Toast.LENGTH_SHORT);
                    break;
                }
                commitData(name,desc);
                break;
            case R.id.tv_action:
                // Opens a fresh edit-mode instance with the same id instead of unlocking this
                // screen, so the browse view refreshes only after a confirmed save.
                Intent intent = new Intent(this,AddCategoryActivity.class);
                intent.putExtra("id",getId());
                intent.putExtra("is_browse_mode",false);
                startActivityForResult(intent,REQUEST_EDIT);
                break;
        }
    }

    private void commitData(String name, String desc) {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("sort", desc);
        // The presence of an id is the only thing that decides between the edit and add endpoints;
        // only edit sends the id.
        if (!TextUtils.isEmpty(getId())) {
            map.put("id", getId());
            postData(R.string.goods_classify_edit, map, ADD_OR_EDIT);
        } else
            postData(R.string.goods_classify_add, map, ADD_OR_EDIT);
    }
    private String getId() {
        return getIntent().getStringExtra("id");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the edit instance re-fetches the category so the read-only fields show
        // the saved values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT:
                    getCategoryInfo();
                    break;
            }
        }
    }
}
