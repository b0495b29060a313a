/*
 * Drives a merchant certification form that either submits a new application or shows an earlier
 * one read-only. The start intent picks the mode. In apply mode, the auth type chooses which form
 * section is shown and which fields are checked on save, and the map tracks the chosen position.
 * In browse mode, the activity fetches the saved application, switches the layout to its type and
 * fills the fields. Each POST reply comes back to onResponse tagged with the COMMIT or GET index,
 * and the map view needs its lifecycle calls forwarded by hand.
 */
package com.solsalin.shanwo_shangjia.activity.me.auth;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.me.AuthInfoBean;
import com.solsalin.shanwo_shangjia.ui.dialog.CategoryDialog;
import com.solsalin.shanwo_shangjia.ui.dialog.ChooseAddressDialog;
import com.solsalin.shanwo_shangjia.ui.view.MapContainer;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.UIUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout holds both a personal section and a company section; setAuthType toggles them, and
 * the save handler reads only the fields of the active type.
 */
public class PersonalAuthActivity extends BaseActivity {
    /**
     * Request indexes passed as the last argument of postData and handed back to onResponse, so
     * each reply can be matched to its request; they share numbers with the CHOOSE_ codes but
     * travel on a separate channel.
     */
    private static final int COMMIT = 0, GET = 1;// 获取之前填写的信息
    /**
     * Values of the upload buttons' view tags and of getRequestCode in onImageChosen, used to pick
     * the image view that receives an upload.
     */
    private static final int CHOOSE_LOGO = 0, CHOOSE_FRONT = 1, CHOOSE_BACK = 2, CHOOSE_LICENSE = 3;
    public static final int CHECK_TYPE_BROWSE = 0;// 查看信息
    public static final int CHEKC_TYPE_AUTH = 1;// 认证流程
    /**
     * These values are also sent to the server as the "type" parameter and read back as bean.type,
     * so they must match the server's numbering.
     */
    public static final int AUTH_TYPE_SERVICE = 1;// 认证的是服务商
    public static final int AUTH_TYPE_PERSONAL = 2;// 认证的是个人商家
    public static final int AUTH_TYPE_SUPPLIER= 3;// 认证的是供货商
    /**
     * Intent extra keys; a missing check_type falls back to browse mode.
     */
    public static final String EXTRA_CHECK_TYPE = "check_type";
    public static final String EXTRA_AUTH_TYPE = "auth_type";
    private ImageView ivFront, ivBack;// 身份证正反面
    private ImageView ivLogo, ivLicense;// 店铺logo 营业执照
    private EditText etStoreName, etPersonName, etPersonId;
    private EditText etCompanyName, etCompanyCode, etLinkman;// 企业名称 信用代码 联系人
    private EditText etStoreIntroduction, etStoreAddress;// 店铺介绍 详细地址
    private TextView tvSaleType, tvSave, tvStoreArea;
    private LinearLayout llPersonal, llStore;// 根据商家认证类型控制显示布局界面
    private View llCate;// 经营类目
    /**
     * Null until the GET reply is parsed; the category dialog uses it to preselect categories only
     * if it is already set when the dialog is first built.
     */
    private AuthInfoBean bean;// 已经提交的认证信息
    private CategoryDialog categoryDialog;
    private ChooseAddressDialog chooseAddressDialog;
    private AMap aMap;// 高德地图实例
    private MapView mapView;
    private ImageView ivLoc;// 定位图标
    private ObjectAnimator animator;// 动画
    /**
     * authType stays -1 in browse mode until fillData copies the server's type.
     */
    private int checkType, authType=-1;// 查看类型和认证类型
    private ScrollView scrollView;
    private MapContainer mapContainer;
    private MyLocationStyle myLocationStyle;
    /**
     * Zoom level used both for the initial zoom in showMyLocation and for moveTo.
     */
    private int zoomLevel=17;
    /**
     * Null until the first camera move finishes or a saved position is loaded; it holds the map
     * centre, and it is only sent on submit when non-null.
     */
    private LatLng latLng;// 定位的经纬度

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAuthNeeded(false);
        setContentView(R.layout.activity_personal_auth);
        mapView = (MapView) findViewById(R.id.mapview);
        // The MapView must receive onCreate before getMap is called; onDestroy is forwarded
        // further down.
        mapView.onCreate(savedInstanceState);// 必须显示调用生命周期
        aMap = mapView.getMap();
        // initViews must run before initData, because initData reads and changes the views looked
        // up there.
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        scrollView = (ScrollView) findViewById(R.id.sv);
        ivFront = (ImageView) findViewById(R.id.iv_front);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivLogo = (ImageView) findViewById(R.id.iv_store_avatar);
        etStoreName = (EditText) findViewById(R.id.et_store_name);
        etPersonName = (EditText) findViewById(R.id.et_person_name);
        etPersonId = (EditText) findViewById(R.id.et_person_id);
        llCate = findViewById(R.id.ll_cate);
        etCompanyName = (EditText) findViewById(R.id.et_company_name);
        etCompanyCode = (EditText) findViewById(R.id.et_company_code);
        etLinkman = (EditText) findViewById(R.id.et_linkman);
        ivLicense = (ImageView) findViewById(R.id.iv_license);
        llPersonal = (LinearLayout) findViewById(R.id.ll_personal);
        llStore = (LinearLayout) findViewById(R.id.ll_store);
        tvSave = (TextView) findViewById(R.id.tv_save);
        tvStoreArea = (TextView) findViewById(R.id.tv_store_area);
        etStoreAddress = (EditText) findViewById(R.id.et_store_address);
        ivLoc = (ImageView) findViewById(R.id.iv_loc);
        mapContainer = (MapContainer) findViewById(R.id.map_container);
        etStoreIntroduction = (EditText) findViewById(R.id.et_store_introduction);
        tvSaleType = (TextView) findViewById(R.id.tv_sale_type);
    }

    @Override
    public void initData() {
        super.initData();
        setMyTitle("认证申请");
        checkType = getIntent().getIntExtra(EXTRA_CHECK_TYPE, CHECK_TYPE_BROWSE);
        // The fetch is asynchronous, so the fields are disabled at once and filled later by
        // fillData when the reply arrives.
        if (checkType == CHECK_TYPE_BROWSE) {// 只是浏览，并且不可以再次申请认证
            requestData();
            View[] viewsNeedDisable = new View[]{
                    etStoreName,
                    etPersonName,
                    etPersonId,
                    etCompanyName,
                    etCompanyCode,
                    etLinkman,
                    etStoreAddress
            };
            for (View view : viewsNeedDisable) {
                UIUtils.disableView(view);
            }
            tvSave.setBackgroundColor(Color.GRAY);
            tvSave.setText("认证审核中");
            // The mask view covers the map in browse mode, so the saved position is shown without
            // the map being usable for picking.
            findViewById(R.id.v_map_mask).setVisibility(View.VISIBLE);
        } else {// 去认证
            findViewById(R.id.v_map_mask).setVisibility(View.GONE);
            // Default 0 matches no AUTH_TYPE value, so setAuthType leaves the layout as inflated
            // if the extra is absent.
            authType = getIntent().getIntExtra(EXTRA_AUTH_TYPE, 0);
            setAuthType();
            // Only the apply mode attaches the camera listener that records the chosen position.
            showMyLocation();
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        showProgressDialog();
        // No params; the GET index routes the reply to the fill branch of onResponse.
        postData(R.string.get_cert, null, GET);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Browse mode ignores every click here, which together with the disabled fields keeps the
        // form read-only.
        if (checkType != CHECK_TYPE_BROWSE) {// 认证流程才可以提交数据
            switch (v.getId()) {
                case R.id.tv_address:
                case R.id.tv_store_area:// 区域
                    // The dialog is created once and reused, so its callback keeps writing into
                    // tvStoreArea for later picks.
                    if (chooseAddressDialog == null) {
                        chooseAddressDialog = new ChooseAddressDialog(this, new ChooseAddressDialog.Callback() {

                            @Override
                            public void onChosen(String showText, String code) {
                                tvStoreArea.setText(showText);
                                // A multi-level code such as "a,b,c" keeps only the last segment
                                // "c" as the tag; the tag, not the shown text, is what the submit
                                // reads as the area id.
                                if (code.contains(",")){
                                    tvStoreArea.setTag(code.substring(code.lastIndexOf(",")+1));
                                }else{
                                    tvStoreArea.setTag(code);
                                }
                            }
                        });
                    }
                    chooseAddressDialog.show();
                    break;
                case R.id.tv_sale_type:// 经营类型
                    if (categoryDialog == null) {
                        // Created lazily; when the bean has already loaded, the saved categories
                        // are marked as selected, and only on this first creation.
                        categoryDialog = getCategoryDialog(tvSaleType);
                        if (bean != null) {
                            categoryDialog.addSelectedData(bean.categoryDataList);
                        }
                    }
                    categoryDialog.show();
                    break;
                case R.id.tv_save:// 保存提交
                    // Each type has its own field list, and the contents array follows that list's
                    // order, so indexes into contents must change whenever a list is reordered.
                    if (authType == AUTH_TYPE_PERSONAL) {// 个人店铺
                        TextView[] textViewsNeedValid = new TextView[]{
                                etStoreName,
                                etPersonName,
                                etPersonId,
                                tvStoreArea,
                                etStoreAddress,
                                tvSaleType,
                                etStoreIntroduction
                        };
                        // A null result means a field failed the check and submission stops;
                        // otherwise contents[i] holds the text of textViewsNeedValid[i].
                        String[] contents = isTextViewArrayNotNullValid(textViewsNeedValid);
                        if (contents != null) {
                            // Image presence is judged only by the string stored under the R.id.iv
                            // tag, which setImage sets from server URLs, so a picture without that
                            // tag still counts as missing.
                            String storeLogo = (String) ivLogo.getTag(R.id.iv);
                            String front = (String) ivFront.getTag(R.id.iv);
                            String back = (String) ivBack.getTag(R.id.iv);
                            if (TextUtils.isEmpty(storeLogo)) {
                                Utils.showToast("请上传店铺logo", Toast.LENGTH_SHORT);
                            } else if (TextUtils.isEmpty(front)) {
                                Utils.showToast("请上传身份证正面图片", Toast.LENGTH_SHORT);
                            } else if (TextUtils.isEmpty(back)) {
                                Utils.showToast("请上传身份证背面图片", Toast.LENGTH_SHORT);
                            } else {
                                // Index mapping for this list: 0 store name, 1 person name sent as
                                // linkman, 2 ID number, 4 street address, 6 introduction; area and
                                // sale type are sent from the views' tags rather than their text.
                                commitPerson(contents[0], storeLogo, contents[1], contents[2], front, back,
                                        getViewTag(tvStoreArea), contents[4],
                                        getViewTag(tvSaleType),contents[6]);
                            }
                        }
                    } else if(authType==AUTH_TYPE_SERVICE) {// 企业服务商
                        TextView[] textViewsNeedValid = new TextView[]{
                                etStoreName,
                                etCompanyName,
                                etCompanyCode,
                                etLinkman,
                                etStoreAddress,
                                tvStoreArea,
                                tvSaleType,
                                etStoreIntroduction
                        };
                        // Here contents[4] is the street address and contents[7] the introduction,
                        // because this list has eight entries, with area and sale type at 5 and 6.
                        String[] contents = isTextViewArrayNotNullValid(textViewsNeedValid);
                        if (contents != null) {
                            String storeLogo = (String) ivLogo.getTag(R.id.iv);
                            String license = (String) ivLicense.getTag(R.id.iv);
                            if (TextUtils.isEmpty(storeLogo)) {
                                Utils.showToast("请上传店铺logo", Toast.LENGTH_SHORT);
                            } else if (TextUtils.isEmpty(license)) {
                                Utils.showToast("请上传营业执照", Toast.LENGTH_SHORT);
                            } else {
                                commitService(contents[0], storeLogo, contents[1], contents[2], contents[3],
                                        license, getViewTag(tvStoreArea), contents[4], getViewTag(tvSaleType),contents[7]);
                            }
                        }
                    }else{// 企业供货商
                        // Every authType other than personal or service reaches this branch; its
                        // list has no sale type, so the introduction sits at index 6.
                        TextView[] textViewsNeedValid = new TextView[]{
                                etStoreName,
                                etCompanyName,
                                etCompanyCode,
                                etLinkman,
                                etStoreAddress,
                                tvStoreArea,
                                etStoreIntroduction
                        };
                        String[] contents = isTextViewArrayNotNullValid(textViewsNeedValid);
                        if (contents != null) {
                            String storeLogo = (String) ivLogo.getTag(R.id.iv);
                            String license = (String) ivLicense.getTag(R.id.iv);
                            if (TextUtils.isEmpty(storeLogo)) {
                                Utils.showToast("请上传店铺logo", Toast.LENGTH_SHORT);
                            } else if (TextUtils.isEmpty(license)) {
                                Utils.showToast("请上传营业执照", Toast.LENGTH_SHORT);
                            } else {
                                commitSupplier(contents[0], storeLogo, contents[1], contents[2], contents[3],
                                        license, getViewTag(tvStoreArea), contents[4],contents[6]);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Builds the supplier request; unlike the other two types it sends no category_ids.
     */
    private void commitSupplier(String name, String logo, String companyName, String companyCode, String linkman,
         String license, String addressId, String address, String description) {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(AUTH_TYPE_SUPPLIER));
        params.put("name", name);
        params.put("logo", logo);
        params.put("linkman", linkman);
        params.put("company_name", companyName);
        params.put("company_number", companyCode);
        params.put("company_image", license);
        params.put("description", description);
        params.put("address_id", addressId);
        params.put("address", address);
        // Coordinates are optional; without a recorded camera position the request goes out
        // without them.
        if (latLng != null) {
            params.put("longitude", String.valueOf(latLng.longitude));
            params.put("latitude", String.valueOf(latLng.latitude));
        }
        // All three commit methods post to the same endpoint and differ only in the type value and
        // the field set.
        postData(R.string.store_auth, params, COMMIT);
    }

    // 企业服务商
    private void commitService(String name, String logo, String companyName, String companyCode, String linkman,
                               String license, String addressCode, String address, String salesType, String desc) {
        // Same shape as commitSupplier, plus the chosen category ids taken from tvSaleType's tag.
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(AUTH_TYPE_SERVICE));
        params.put("name", name);
        params.put("logo", logo);
        params.put("linkman", linkman);
        params.put("company_name", companyName);
        params.put("company_number", companyCode);
        params.put("company_image", license);
        params.put("description", desc);
        params.put("category_ids", salesType);
        params.put("address_id", addressCode);
        params.put("address", address);
        if (latLng!=null){
            params.put("longitude",String.valueOf(latLng.longitude));
            params.put("latitude",String.valueOf(latLng.latitude));
        }
        postData(R.string.store_auth, params, COMMIT);
    }

    // 个人店铺
    private void commitPerson(String name, String logo, String linkman, String idCard, String front,
                              String back, String addressCode, String address, String salesType, String description) {
        // The personal request sends ID card data and both card photos instead of company name,
        // number and license.
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(AUTH_TYPE_PERSONAL));
        params.put("name", name);
        params.put("logo", logo);
        params.put("linkman", linkman);// 联系人
        params.put("identity", idCard);// 身份证
        params.put("identity_image", front);
        params.put("identity_imageb", back);
        params.put("description", description);// 店铺简介
        params.put("category_ids", salesType);
        params.put("address_id", addressCode);// 地区编号
        params.put("address", address);// 详细地址
        if (latLng!=null){
            params.put("longitude",String.valueOf(latLng.longitude));
            params.put("latitude",String.valueOf(latLng.latitude));
        }
        postData(R.string.store_auth, params, COMMIT);
    }

    @Override
    public void onResponse(int index, HttpResult httpResult) {
        super.onResponse(index, httpResult);
        switch (index) {
            case COMMIT:
                dismissDialog();
                // On success the screen closes with RESULT_OK for the caller; on failure the form
                // stays open and shows the server message.
                if (httpResult.status) {
                    Utils.showToast("提交成功，请耐心等待审核", Toast.LENGTH_SHORT);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Utils.showToast(httpResult.msg, Toast.LENGTH_SHORT);
                }
                break;
            case GET:
                dismissDialog();
                if (httpResult.status) {// 处理返回数据
                    try {
                        // A malformed body is only logged, leaving the form empty; a failed status
                        // is ignored without a message.
                        JSONObject jsonObject = new JSONObject(httpResult.content);
                        bean = AuthInfoBean.getBean(jsonObject);
                        fillData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void fillData() {
        // The saved type drives the section layout before the fields are filled, mirroring
        // setAuthType in the apply flow.
        authType = bean.type;
        setAuthType();
        etStoreName.setText(bean.name);
        // The personal form submits the person name as linkman, so both etPersonName and etLinkman
        // read back from that one field.
        etPersonName.setText(bean.linkman);
        etStoreAddress.setText(bean.address);
        // Restores the area id tag that a later submit would read; the area text itself is not set
        // here.
        tvStoreArea.setTag(bean.address_id);
        if (!TextUtils.isEmpty(bean.latitude)){
            // A saved position moves the camera straight there and is kept in latLng; without one,
            // showMyLocation runs instead, which also attaches the camera listener.
            latLng=new LatLng(Double.valueOf(bean.latitude),Double.valueOf(bean.longitude));
            moveTo(latLng.latitude,latLng.longitude);
        }else{
            showMyLocation();
        }
        setImage(bean.logo, ivLogo);
        setImage(bean.identity_image, ivFront);
        setImage(bean.identity_imageb, ivBack);
        etPersonId.setText(bean.identity);
        etLinkman.setText(bean.linkman);
        etCompanyCode.setText(bean.company_number);
        etCompanyName.setText(bean.company_name);
        setImage(bean.company_image, ivLicense);
    }

    /**
     * Empty URLs are skipped, so the view gets no tag and the submit check reports that image as
     * missing.
     */
    private void setImage(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            ImageUtils.loadImage(url, imageView);
            imageView.setTag(R.id.iv, url);
        }
    }

    public void uploadClick(View view) {
        if (checkType != CHECK_TYPE_BROWSE) {// 流程才能提交数据
            // Each upload button carries its CHOOSE_ index as a string tag; a tag that is not an
            // integer string throws here.
            int index = Integer.parseInt((String) view.getTag());
            if (index == 0) {// 选择店铺logo
                // The logo goes through the gallery picker with cropping and compression, and its
                // result returns in onActivityResult rather than onImageChosen.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(true)// 是否显示拍照按钮
                        .enableCrop(true)// 是否裁剪 true or false
                        .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                        .rotateEnabled(false)// 裁剪是否可旋转图片 true or false
                        .freeStyleCropEnabled(true)
                        .compress(true)// 是否压缩 true or false
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

            } else {
                // Other images use the base class chooser; the index becomes the request code read
                // back in onImageChosen.
                chooseImage(index);
            }
        }
    }

    @Override
    public void onImageChosen(Bitmap bitmap, File file) {
        super.onImageChosen(bitmap, file);
        ImageView iv = null;
        // The request code selects which image view the upload fills; an unknown code leaves iv
        // null and nothing is uploaded.
        switch (getRequestCode()) {
            case CHOOSE_LOGO:
                iv = ivLogo;
                break;
            case CHOOSE_FRONT:
                iv = ivFront;
                break;
            case CHOOSE_BACK:
                iv = ivBack;
                break;
            case CHOOSE_LICENSE:
                iv = ivLicense;
                break;
        }
        if (iv != null) {
            uploadImage(iv, file, bitmap);
        }
    }

    /**
     * Personal shows the person section, the two company types show the company section, and the
     * supplier hides the category row; any other value changes nothing.
     */
    private void setAuthType() {
        if (authType == AUTH_TYPE_PERSONAL) {
            setMyTitle("个人店铺认证");
            llPersonal.setVisibility(View.VISIBLE);
            llStore.setVisibility(View.GONE);
            llCate.setVisibility(View.VISIBLE);
        } else if(authType==AUTH_TYPE_SERVICE){
            setMyTitle("企业服务商认证");
            llPersonal.setVisibility(View.GONE);
            llStore.setVisibility(View.VISIBLE);
            llCate.setVisibility(View.VISIBLE);
        }else if (authType==AUTH_TYPE_SUPPLIER){// 供货商  没有经营类目
            setMyTitle("企业供货商认证");
            llPersonal.setVisibility(View.GONE);
            llStore.setVisibility(View.VISIBLE);
            llCate.setVisibility(View.GONE);
        }
    }

    private void showMyLocation(){// 定位
        mapContainer.setScrollView(scrollView);
        // 1.定位风格
        myLocationStyle=new MyLocationStyle();
        // The style object is set on the map before its location type is changed a few lines
        // below.
        aMap.setMyLocationStyle(myLocationStyle);
        // 显示定位层并可触发定位，默认是flase
        aMap.setMyLocationEnabled(true);
        myLocationStyle.myLocationType(0);
        // Animates the camera to zoom 17 without changing its target.
        CameraUpdate cameraUpdate= CameraUpdateFactory.zoomTo(zoomLevel);
        aMap.animateCamera(cameraUpdate);
        // 2.监听地图移动
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {// 移动完成
                // The first finished move only records the centre; every later one also plays the
                // pin animation, so the initial positioning does not move the pin.
                if (latLng!=null){// 说明不是初始渲染
                    startAnimation();
                    latLng=cameraPosition.target;
                }else{
                    latLng=cameraPosition.target;
                }
            }
        });
    }

    /**
     * Drops the pin 30 pixels over 500 ms; the animator is built once and is not restarted while
     * it is still running.
     */
    private void startAnimation(){// 定位图标下移动画
        if (animator==null){
            animator=ObjectAnimator.ofFloat(ivLoc,"translationY",0,30);
            animator.setDuration(500);
        }
        if (!animator.isRunning()){
            animator.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards destruction to the MapView, matching the onCreate forwarded in onCreate.
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Jumps without animation to the given point at zoom 17, with tilt and bearing 0.
     */
    private void moveTo(double latitude, double longitude) {
        CameraPosition cameraPosition = new CameraPosition(
                new com.amap.api.maps2d.model.LatLng(latitude, longitude),
                zoomLevel,
                0,
                0
        );
        CameraUpdate cameraUpdate = com.amap.api.maps2d.CameraUpdateFactory.newCameraPosition(cameraPosition);
        aMap.moveCamera(cameraUpdate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                // Only the first picked item is used, matching the single selection mode.
                if (localMedias.size()>0){
                    LocalMedia localMedia=localMedias.get(0);
                    String path = localMedia.getPath();
                    // The compressed file is preferred when the picker compressed the image.
                    if (localMedia.isCompressed()) {// 是否压缩过
                        path = localMedia.getCompressPath();// 取压缩路径
                    }
                    // The decoded bitmap and the file are passed to the base upload for the logo
                    // view.
                    uploadImage(ivLogo,new File(path),BitmapFactory.decodeFile(path));
                }
                break;
        }
    }
}
