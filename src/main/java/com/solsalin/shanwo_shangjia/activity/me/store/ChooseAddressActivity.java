/*
 * Lets the user place a store on an AMap map and edit its address, then returns the edited
 * StoreInfoBean. The bean arrives in the "bean" extra. The camera starts at its saved coordinates,
 * and every finished camera move writes the map center back into the bean's latitude and
 * longitude. The region dialog sets addressData and address_id, and the done action copies the
 * street text into the bean before returning it with RESULT_OK.
 */
package com.solsalin.shanwo_shangjia.activity.me.store;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.base.BaseActivity;
import com.solsalin.shanwo_shangjia.bean.me.StoreInfoBean;
import com.solsalin.shanwo_shangjia.ui.dialog.ChooseAddressDialog;

public class ChooseAddressActivity extends BaseActivity {

    private MapView mapView;
    private TextView tvAddress;
    private EditText etAddress;
    private ImageView ivLoc;
    private AMap aMap;
    /**
     * One zoom value is shared by the initial zoom and moveTo, so both show the map at the same
     * scale.
     */
    private int zoomLevel = 17;
    /**
     * Holds the map centre from the most recent finished camera move.
     */
    private LatLng latLng;
    private ChooseAddressDialog chooseAddressDialog;
    private ObjectAnimator animator;
    private StoreInfoBean bean;
    public static final String EXTRA_NAME = "name", EXTRA_LAT = "lat", EXTRA_LNG = "lng",
            EXTRA_ADDRESS = "address", EXTRA_AREA_ID = "area_id", EXTRA_CITY_ID = "city_id",
            EXTRA_PROVINCE_ID = "province_id";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address);
        mapView = (MapView) findViewById(R.id.mapview);
        // The MapView must receive the lifecycle calls, starting with this one, before getMap is
        // used; onDestroy forwards the matching call.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        initViews();
        initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        tvAddress = (TextView) findViewById(R.id.tv_address);
        etAddress = (EditText) findViewById(R.id.et_address);
        ivLoc = (ImageView) findViewById(R.id.iv_loc);
    }

    @Override
    public void initData() {
        super.initData();
        // The "bean" extra is required, and its latitude and longitude must be numeric strings or
        // parseDouble throws.
        this.bean = (StoreInfoBean) getIntent().getExtras().get("bean");
        setMyTitle("选择店铺地址");
        // The camera listener is registered before moveTo, so the initial move also writes the
        // centre back into the bean.
        initCamera();
        showMyLocation();
        initAction("完成");
        etAddress.setText(bean.address);
        tvAddress.setText(bean.addressData);
        tvAddress.setTag(bean.address_id);
        moveTo(Double.parseDouble(bean.latitude), Double.parseDouble(bean.longitude));
    }

    private void initCamera() {
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(zoomLevel);
        aMap.animateCamera(cameraUpdate);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Once a pan ends, the pin bounces and the new centre becomes the store
                // coordinates, so the returned bean always reflects where the map stopped.
                startAnimation();
                latLng = cameraPosition.target;
                bean.latitude = String.valueOf(latLng.latitude);
                bean.longitude = String.valueOf(latLng.longitude);
                Log.i("APPLOG", latLng.latitude + "," + latLng.longitude);
            }
        });

    }

    private void showMyLocation() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.showMyLocation(false);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        myLocationStyle.myLocationType(0);
    }

    private void startAnimation() {
        // The animator is created lazily and reused: it moves the pin 30 pixels down and back over
        // 500 ms, and a move ending during a bounce does not restart it.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(ivLoc, "translationY", 0, 30, 0);
            animator.setDuration(500);
        }
        if (!animator.isRunning())
            animator.start();
    }

    private void moveTo(double lat, double lng) {
        // This jumps without animation, placing the map centre on the store at zoomLevel with no
        // tilt or bearing.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lng), zoomLevel, 0, 0));
        aMap.moveCamera(cameraUpdate);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_address:
                // The dialog is created once and reused, so reopening it keeps its earlier state.
                if (chooseAddressDialog == null) {
                    chooseAddressDialog = new ChooseAddressDialog(this, new ChooseAddressDialog.Callback() {
                        @Override
                        public void onChosen(String address, String id) {
                            tvAddress.setText(address);
                            // The view tag keeps the full id string, while the bean keeps only its
                            // third comma-separated part; for example, "a,b,c" stores "c", and an
                            // id with fewer than three parts throws.
                            tvAddress.setTag(id);
                            ChooseAddressActivity.this.bean.addressData = address;
                            ChooseAddressActivity.this.bean.address_id = id.split(",")[2];
                        }
                    });
                }
                chooseAddressDialog.show();
                break;
            case R.id.tv_action:
                // Both the region label and the street field must pass the check before returning;
                // the coordinates in the bean are already current from the camera listener.
                String[] content = isTextViewArrayNotNullValid(new TextView[]{tvAddress, etAddress});
                if (content != null) {
                    Intent intent = new Intent();
                    bean.address = etAddress.getText().toString();
                    intent.putExtra("bean", bean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
