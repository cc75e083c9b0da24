/*
 * Shows one store's name, address with distance, opening hours and phone number, and places a
 * scaled marker on a Baidu map at its location. The store comes either from a serialized
 * StoreInfoBean extra or is fetched by a storeId extra through StoreInfoPresenter, which calls
 * back GetStoreInfoSuccess. Both paths fill the same views and then call initMap. The navigation
 * item opens a bottom list that launches external navigation to the store. The phone item asks for
 * confirmation, then requests CALL_PHONE and dials. MapView lifecycle calls are forwarded from the
 * activity's own.
 */
package com.selvetor.shop.rental.activty;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.StoreInfoBean;
import com.selvetor.shop.listener.OnMapItemClickListener;
import com.selvetor.shop.rental.mvp.StoreInfoContract;
import com.selvetor.shop.rental.mvp.StoreInfoPresenter;
import com.selvetor.shop.utils.MapUtil;
import com.selvetor.shop.utils.Utils;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.utils.DialogUtils;
import com.selvetor.sz.common.view.CancelConfirmDialog;

import java.util.List;

/**
 * @Describe 门店位置
 */

public class ShopAddressMapActivity extends BaseActivity implements StoreInfoContract.View {
    private TextView tvShopName;
    private TextView tvAddress;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Built once by getMakerIconBitmap and reused for every marker.
     */
    private BitmapDescriptor mMakerIcon;
    private TextView mShopBusinessTime;
    private TextView mShopPhoneNumber;
    /**
     * Kept so a later initMap removes the previous marker before adding a new one, leaving at most
     * one on the map.
     */
    private Marker marker;
    /**
     * Null until a store is known in the storeId path; both click branches check for null before
     * using it.
     */
    private StoreInfoBean mStoreInfoBean;
    private StoreInfoPresenter mStoreInfoPresenter;
    private CancelConfirmDialog mCancelConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_address_map);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        findViewById(R.id.phoneNumberItem).setOnClickListener(this);
        mMapView = findViewById(R.id.shop_mapView);
        tvShopName = findViewById(R.id.tvShopName);
        tvAddress = findViewById(R.id.tvAddress);
        mShopBusinessTime = findViewById(R.id.shopBusinessTime);
        mShopPhoneNumber = findViewById(R.id.shopPhoneNumber);
        findViewById(R.id.navigationItem).setOnClickListener(this);
    }


    @Override
    public void initData() {
        mStoreInfoPresenter = new StoreInfoPresenter();
        mStoreInfoPresenter.attachView(this);
        String storeId = getIntent().getStringExtra("storeId");
        // A non-empty storeId wins and fills the views asynchronously; otherwise the serialized
        // bean must be present, or getName throws NullPointerException.
        if (storeId != null && !storeId.equals("")) {
            mStoreInfoPresenter.GetStoreInfo(storeId);
        } else {
            mStoreInfoBean = (StoreInfoBean) getIntent().getSerializableExtra("store_info_bean");
            tvShopName.setText(mStoreInfoBean.getName());
            // The address and the distance text are separated by two spaces.
            tvAddress.setText(mStoreInfoBean.getAddress() + "  " + mStoreInfoBean.getsDistance());
            mShopBusinessTime.setText(mStoreInfoBean.getServiceTime());
            mShopPhoneNumber.setText(mStoreInfoBean.getTel());
            initMap();
        }

    }

    private void initMap() {
        mBaiduMap = mMapView.getMap();
        mMapView.showScaleControl(true);
        mMapView.showZoomControls(false);

        // Centres the map on the store at zoom level 17 before the marker is placed.
        LatLng latLng = new LatLng(mStoreInfoBean.getLat(), mStoreInfoBean.getLng());
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder()
                        .target(latLng)
                        .zoom(17)
                        .build());
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        BitmapDescriptor bitmap = getMakerIconBitmap();
        MarkerOptions option = new MarkerOptions()
                .position(new LatLng(mStoreInfoBean.getLat(), mStoreInfoBean.getLng()))
                .icon(bitmap);
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        marker = (Marker) mBaiduMap.addOverlay(option);
    }


    private BitmapDescriptor getMakerIconBitmap() {
        // Lazily scaled once to 35 by 50 pixels and cached.
        if (mMakerIcon == null) {
            mMakerIcon = BitmapDescriptorFactory.fromBitmap(ZoomBitmap(
                    ContextCompat.getDrawable(this, R.drawable.shop_location_icon),
                    new Point(35, 50)));
        }
        return mMakerIcon;
    }

    /**
     * The drawable must be a BitmapDrawable or the cast throws; each axis is scaled independently,
     * for example a 70 by 100 source gives factors 0.5 and 0.5 and a 35 by 50 result, ignoring the
     * aspect ratio.
     */
    public static Bitmap ZoomBitmap(Drawable d, Point p) {
        Bitmap originBitmap = ((BitmapDrawable) d).getBitmap();
        float width = originBitmap.getWidth();
        float height = originBitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = p.x / width;
        float scaleHeight = p.y / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(originBitmap, 0, 0, (int) width, (int) height, matrix, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view is paused, resumed and destroyed together with the activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navigationItem) {
            // List items are numbered 1 to 3; any other value only closes the dialog.
            DialogUtils.showBottomDialog(this, Utils.getMapListView(this, R.layout.map_list, new OnMapItemClickListener() {
                @Override
                public void onMapItemClickListener(int item) {
                    // If the store has not loaded yet, the dialog is closed and no app is
                    // launched.
                    if (mStoreInfoBean == null) {
                        DialogUtils.dismiss();
                        return;
                    }
                    switch (item) {
                        case 1://百度地图
                            if (MapUtil.isBaiduMapInstalled()) {
                                // Case 1 passes the store coordinates unchanged, while cases 2 and
                                // 3 first convert them with BD09ToGCJ02.
                                MapUtil.openBaiDuNavi(ShopAddressMapActivity.this, 0, 0, null,
                                        mStoreInfoBean.getLat(), mStoreInfoBean.getLng(), mStoreInfoBean.getName());
                            } else {
                                Toast.makeText(ShopAddressMapActivity.this, "尚未安装百度地图", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 2://高德地图
                            if (MapUtil.isGdMapInstalled()) {
                                LatLng endPoint = MapUtil.BD09ToGCJ02(new LatLng(mStoreInfoBean.getLat(), mStoreInfoBean.getLng()));
                                MapUtil.openGaoDeNavi(ShopAddressMapActivity.this, 0, 0, null, endPoint.latitude, endPoint.longitude, mStoreInfoBean.getName());
                            } else {
                                Toast.makeText(ShopAddressMapActivity.this, "尚未安装高德地图", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 3://腾讯地图
                            if (MapUtil.isTencentMapInstalled()) {
                                LatLng endPoint = MapUtil.BD09ToGCJ02(new LatLng(mStoreInfoBean.getLat(), mStoreInfoBean.getLng()));
                                MapUtil.openTencentMap(ShopAddressMapActivity.this, 0, 0, null, endPoint.latitude, endPoint.longitude, mStoreInfoBean.getName());
                            } else {
                                Toast.makeText(ShopAddressMapActivity.this, "尚未安装腾讯地图", Toast.LENGTH_SHORT).show();
                            }
                            break;

                    }
                    // Reached after every item, including when the target app is missing and only
                    // a toast was shown.
                    DialogUtils.dismiss();
                }
            }));
        } else if (v.getId() == R.id.phoneNumberItem && mStoreInfoBean != null) {
            // The dialog and its listener are created once; the listener reads mStoreInfoBean when
            // OK is pressed, so it always dials the current store.
            if (mCancelConfirmDialog == null) {
                mCancelConfirmDialog = new CancelConfirmDialog();
                mCancelConfirmDialog.setOnOKClickListener(new CancelConfirmDialog.OnOKClickListener() {
                    // OK closes the dialog and calls the store.
                    @Override
                    public void onOkClick() {
                        mCancelConfirmDialog.dismiss();
                        callPhoneHander(mStoreInfoBean.getTel(), ShopAddressMapActivity.this);
                    }
                });
            }
            mCancelConfirmDialog.setcontent(mStoreInfoBean.getTel());
            mCancelConfirmDialog.setConfirmText(getString(R.string.call));
            mCancelConfirmDialog.setConfirmColor(getResources().getColor(R.color.main_color));
            // Guards against showing the same fragment twice when the item is tapped again while
            // the dialog is open.
            if (!mCancelConfirmDialog.isAdded()) {
                mCancelConfirmDialog.show(getFragmentManager(), null);
            }
        }
    }


    /**
     * Dialing starts only after CALL_PHONE is granted; a denial only shows a toast.
     */
    private static void callPhoneHander(final String phoneNumber, final Context context) {
        requestRuntimePermission(new String[]{Manifest.permission.CALL_PHONE}, new PermissionListener() {
            @Override
            public void onGranted() {
                context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                Toast.makeText(context, R.string.str_no_permision, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Bean mode: the store is shown immediately, with no network request.
     */
    public static void startAct(Context context, StoreInfoBean bean) {
        Intent intent = new Intent(context, ShopAddressMapActivity.class);
        intent.putExtra("store_info_bean", bean);
        context.startActivity(intent);
    }

    /**
     * Id mode: the views stay empty until the presenter delivers the store.
     */
    public static void startAct(Context context, String storeId) {
        Intent intent = new Intent(context, ShopAddressMapActivity.class);
        intent.putExtra("storeId", storeId);
        context.startActivity(intent);
    }

    @Override
    public void GetStoreInfoSuccess(StoreInfoBean bean) {
        // Fills the same views as the bean path, then draws the marker; initMap drops any earlier
        // marker first.
        mStoreInfoBean = bean;
        tvShopName.setText(mStoreInfoBean.getName());
        tvAddress.setText(mStoreInfoBean.getAddress() + "  " + mStoreInfoBean.getsDistance());
        mShopBusinessTime.setText(mStoreInfoBean.getServiceTime());
        mShopPhoneNumber.setText(mStoreInfoBean.getTel());
        initMap();
    }

    @Override
    public void processMessage(Message message) {

    }

}
