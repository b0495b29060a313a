/*
 * Loads a store's profile from the server, fills an edit form with it and posts the merchant's
 * changes back. initViews triggers requestData. The GET reply replaces bean and fillData copies it
 * into the views. Both image pickers return through onActivityResult with the same PictureConfig
 * code. The mode saved by setRequestCode before launch decides, in onImageChosen, whether the
 * image becomes the logo or an album tile. Saving checks the form and joins the album URLs with
 * "||". Stores of type "3" edit a shipping fee instead of a category. A successful commit returns
 * RESULT_OK to the host activity and finishes it.
 */
package com.solsalin.shanwo_shangjia.fragment.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.activity.me.store.ChooseAddressActivity;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.base.BaseFragment;
import com.solsalin.shanwo_shangjia.bean.HttpResult;
import com.solsalin.shanwo_shangjia.bean.ImageBean;
import com.solsalin.shanwo_shangjia.bean.me.StoreInfoBean;
import com.solsalin.shanwo_shangjia.ui.dialog.CategoryDialog;
import com.solsalin.shanwo_shangjia.ui.view.FlowLayout;
import com.solsalin.shanwo_shangjia.utils.ImageUtils;
import com.solsalin.shanwo_shangjia.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreInfoFragment extends BaseFragment implements ImageChooserListener {

    /**
     * Request codes for loading and for saving, matched in onResponse.
     */
    private static final int GET = 0;
    private static final int COMMIT = 1;
    /**
     * Both pickers share PictureConfig.CHOOSE_REQUEST. These values are stored with setRequestCode
     * before launch so onImageChosen can tell avatar and album apart.
     */
    private static final int CHOOSE_ALBUM = 100;
    private static final int CHOOSE_AVATAR = 101;
    /**
     * Request code for ChooseAddressActivity, checked in onActivityResult.
     */
    private static final int REQUEST_ADDRESS = 10010;
    private CircleImageView ivCover;
    private EditText etStoreName;

    private EditText etStoreNotice;
    private TextView tvCategory;
    private TextView tvAddress;
    private FlowLayout flImages;

    private TextView tvAuthStatus,tvGuarantee;

    private CategoryDialog categoryDialog;

    /**
     * Holds the current store data. It is replaced by the GET reply and by the address picker's
     * result. commitData reads type, latitude, longitude and address_id from it.
     */
    private StoreInfoBean bean = StoreInfoBean.getBean(null);
    private LinearLayout llCategory;
    private LinearLayout llShipFee;
    private EditText etShipFee;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getRootView() == null) {
            setRootView(R.layout.fragment_store_info);
            initViews();
            initData();
        }
        return getRootView();
    }

    @Override
    public void initViews() {
        super.initViews();
        ivCover = (CircleImageView) findViewById(R.id.iv_cover);
        etStoreName = (EditText) findViewById(R.id.et_store_name);
        etStoreNotice = (EditText) findViewById(R.id.et_store_notice);
        tvCategory = (TextView) findViewById(R.id.tv_category);
        tvAddress = (TextView) findViewById(R.id.tv_address);

        tvAuthStatus = (TextView) findViewById(R.id.tv_auth_status);
        tvGuarantee = (TextView) findViewById(R.id.tv_guarantee);
        llCategory = (LinearLayout) findViewById(R.id.ll_category);
        llShipFee = (LinearLayout) findViewById(R.id.ll_shipfee);
        etShipFee = (EditText) findViewById(R.id.et_shipfee);

        flImages = (FlowLayout) findViewById(R.id.fl_images);
        // Called after all views are looked up, so fillData can write to them when the reply
        // arrives.
        requestData();
        ivCover.setOnClickListener(this);
        tvCategory.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_upload).setOnClickListener(this);
    }

    @Override
    public void requestData() {
        super.requestData();
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        // Reading sends scene_id 1, while commitData sends scene_id 2 for the edit.
        map.put("user_id", getSpUtils().getUserid());
        map.put("scene_id", String.valueOf(1));
        postData(getString(R.string.store_info), map, GET);
    }

    @Override
    public void onResponse(int requestCode, HttpResult result) {
        super.onResponse(requestCode, result);
        JSONObject json;
        switch (requestCode) {
            case GET:
                dismissDialog();
                if (result.status) {
                    try {
                        json = new JSONObject(result.content);
                        // On a JSON error the previous bean and form stay as they were. A failed
                        // status only dismisses the dialog, with no toast.
                        bean = StoreInfoBean.getBean(json);
                        fillData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case COMMIT:
                dismissDialog();
                // The server message is shown whether the save succeeded or not.
                Utils.showToast(result.msg, Toast.LENGTH_SHORT);
                if (result.status) {
                    // It tells the caller the edit was saved.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
                break;
        }
    }

    private void fillData() {
        etStoreName.setText(bean.name);
        String cover = bean.logo;
        if (!TextUtils.isEmpty(cover)) {
            ImageUtils.loadImage(cover, ivCover);
            // The save handler reads the logo URL from this tag. If the store has no logo and none
            // is picked, the tag stays unset and the save is refused.
            ivCover.setTag(R.id.iv, cover);
        }
        tvAddress.setText(bean.address);
        tvAddress.setTag(bean.address_id);
        etStoreNotice.setText(bean.description);
        tvGuarantee.setText(bean.cash+"元");
        tvAuthStatus.setText(bean.statusName);

        // The category text and tag are set only when the list is non-empty. The tag is what the
        // save sends as category_ids, via getViewTag.
        if (bean.categoryDataList.size() > 0) {
            tvCategory.setText(bean.names);
            tvCategory.setTag(bean.ids);
        }
        // Type "3" hides the category row and shows the shipping-fee row. Every other type does
        // the opposite.
        llCategory.setVisibility(bean.type.equals("3")?View.GONE:View.VISIBLE);
        llShipFee.setVisibility(bean.type.equals("3")?View.VISIBLE:View.GONE);
        etShipFee.setText(String.valueOf(bean.shipfee));

        // Existing images are added through the host activity's addImage with their ids, so the
        // host must be a BaseActivity.
        for (ImageBean imageBean : bean.images) {
            ((BaseActivity) getActivity()).addImage(flImages, imageBean.image, imageBean.id);
        }

    }

    private void commitData(String avatar, String name, String desc, String cateId, String address, String addressId, String images) {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("scene_id", String.valueOf(2));
        map.put("category_ids", cateId);
        map.put("logo", avatar);
        map.put("name", name);
        map.put("address_id", addressId);
        map.put("address", address);
        map.put("description", desc);
        map.put("latitude", bean.latitude);
        map.put("longitude", bean.longitude);
        map.put("images", images);
        // Only type "3" sends shipfee, and an empty field is sent as "0".
        if (bean.type.equals("3")){
            String shipFee=etShipFee.getText().toString();
            if (TextUtils.isEmpty(shipFee)){
                shipFee="0";
            }
            map.put("shipfee", shipFee);
        }
        postData("Shop/Shop/edit", map, COMMIT);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_cover:
                // Must be set before opening the picker, because the result code alone cannot tell
                // avatar from album.
                setRequestCode(CHOOSE_AVATAR);
                // Avatar picker: one image, camera allowed, cropping with free-style and scaling,
                // output compressed.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(true)
                        .enableCrop(true)
                        .scaleEnabled(true)
                        .rotateEnabled(false)
                        .freeStyleCropEnabled(true)
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.tv_save:
            case R.id.tv_action:
                String logo = (String) ivCover.getTag(R.id.iv);
                if (TextUtils.isEmpty(logo)) {
                    Utils.showToast("请上传店铺头像", Toast.LENGTH_SHORT);
                    return;
                }
                // The URL loop starts at index 1, so the first child is not an image. At least two
                // children are therefore needed for one image.
                int count = flImages.getChildCount();
                if (count <= 1) {
                    Utils.showToast("请至少上传一张店铺相册图片", Toast.LENGTH_SHORT);
                    return;
                }
                StringBuilder images = new StringBuilder();
                // Builds "url1||url2" from the children. For example, children [first, a, b] give
                // "a's URL||b's URL", and the separator is skipped before the first image.
                for (int i = 1; i < flImages.getChildCount(); i++) {
                    View view1 = flImages.getChildAt(i);
                    // Each tile's URL is read from the R.id.iv tag on its ImageView.
                    String url = (String) view1.findViewById(R.id.iv).getTag(R.id.iv);
                    if (i != 1) {
                        images.append("||");
                    }
                    images.append(url);
                }
                // The texts come back in argument order, so the address is temp[2] for type "3"
                // and temp[3] otherwise. Type "3" sends an empty category, while other types send
                // the category tag.
                if (bean.type.equals("3")){
                    String[] temp = isTextViewArrayNotNullValid(etStoreName, etStoreNotice, tvAddress);
                    if (temp != null) {
                        commitData(logo, temp[0], temp[1],"", temp[2], bean.address_id, images.toString());
                    }
                }else {
                    String[] temp = isTextViewArrayNotNullValid(etStoreName, etStoreNotice, tvCategory, tvAddress);
                    if (temp != null) {
                        commitData(logo, temp[0], temp[1], getViewTag(tvCategory), temp[3], bean.address_id, images.toString());
                    }
                }
                break;
            case R.id.tv_category:
                // The dialog is created once and preloaded with the bean's categories. Later taps
                // show the same dialog and keep its selections.
                if (categoryDialog == null) {
                    categoryDialog = getCategoryDialog(tvCategory);
                    if (bean != null) {
                        categoryDialog.addSelectedData(bean.categoryDataList);
                    }
                }
                categoryDialog.show();
                break;
            case R.id.tv_address:
                // The whole bean is passed, and the activity's result returns a bean that replaces
                // it.
                Intent intent = new Intent(getContext(), ChooseAddressActivity.class);
                intent.putExtra("bean", bean);
                startActivityForResult(intent, REQUEST_ADDRESS);
                break;
            case R.id.tv_upload:
                // Album picker: one image, camera allowed, no cropping or scaling, output
                // compressed.
                setRequestCode(CHOOSE_ALBUM);

                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(true)
                        .enableCrop(false)
                        .scaleEnabled(false)
                        .rotateEnabled(false)
                        .freeStyleCropEnabled(true)
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);

                break;
        }
    }

    @Override
    public void onImageChosen(Bitmap bitmap, File file) {
        super.onImageChosen(bitmap, file);
        // Any mode other than CHOOSE_ALBUM, including an unset one, sends the image to the logo.
        if (getRequestCode() == CHOOSE_ALBUM) {
            addImage(flImages, bitmap, file);
        } else {
            uploadImage(ivCover, file, bitmap);
        }
    }

    /**
     * Inflates a 70dp by 70dp tile showing the bitmap and appends it to the layout, then uploads
     * the file. Tapping the tile's label removes only the view.
     */
    public void addImage(final FlowLayout flowLayout, final Bitmap bitmap, final File file) {
        final View item = inflate(R.layout.item_picture);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utils.dip2px(70), Utils.dip2px(70));
        ImageView imageView = (ImageView) item.findViewById(R.id.iv);
        TextView textView = (TextView) item.findViewById(R.id.tv);
        imageView.setImageBitmap(bitmap);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flowLayout.removeView(item);
            }
        });
        item.setLayoutParams(params);
        flowLayout.addView(item);
        uploadImage(imageView, file, bitmap);
    }

    public CategoryDialog getCategoryDialog(final TextView tvCategory) {
        // Built from the shared BaseActivity.categoryBeans. A pick writes the name as the view's
        // text and the value as its tag, which the save sends as category_ids.
        CategoryDialog categoryDialog = new CategoryDialog(this.getContext(), BaseActivity.categoryBeans);
        categoryDialog.setOnItemClickListener(new CategoryDialog.OnItemClickListener() {
            @Override
            public void onItemClick(String value, String name) {
                tvCategory.setText(name);
                tvCategory.setTag(value);
            }
        });
        return categoryDialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==REQUEST_ADDRESS&&resultCode==Activity.RESULT_OK){
            // The returned bean replaces the whole current bean, and only the address text is
            // refreshed. The save sends address_id from this bean, not from the view's tag.
            bean= (StoreInfoBean) data.getExtras().get("bean");
            tvAddress.setText(bean.address);
        }else if (requestCode==PictureConfig.CHOOSE_REQUEST){
            // 图片选择结果回调
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            // Only the first selected item is used. The compressed path is preferred when it
            // exists, and the decoded bitmap and file go to onImageChosen.
            if (images.size() > 0) {
                LocalMedia media = images.get(0);
                String picPath = media.getPath();
                if (media.isCompressed()) {
                    picPath = media.getCompressPath();
                }
                onImageChosen(BitmapFactory.decodeFile(picPath),new File(picPath));
            }
        }
    }
}
