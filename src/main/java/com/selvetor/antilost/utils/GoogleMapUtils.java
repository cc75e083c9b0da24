/*
 * Wraps a GoogleMap to follow the phone's network location and to show one marker with a custom
 * info window. PhoneGoogleGps registers the listener with LocationManager, and removeLocation
 * unregisters it. Each fix moves the camera to zoom 17 and is forwarded to the callback from
 * setGoogleMapCallBack, so that callback must be set before updates start. setGoogleMarker clears
 * the map and adds a marker whose title and snippet are rendered by Google_InfoWinAdapter. The
 * Context is held in a static field shared by every instance.
 */
package com.selvetor.antilost.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selvetor.antilost.R;

public class GoogleMapUtils {

    private GoogleMap mGoogleMap;
    private LocationManager locationManager;
    private MarkerOptions markerOptions;
    private GoogleMapCLick callBack;
    /**
     * Static, so each constructor call replaces the context used by all instances, including the
     * info window adapter.
     */
    private static Context mContext;
    private CameraPosition cameraPosition;
    private Google_InfoWinAdapter google_map_dapter;

    public GoogleMapUtils(Context mContext, GoogleMap mGoogleMap) {
        GoogleMapUtils.mContext = mContext;
        this.mGoogleMap = mGoogleMap;
    }

    /**
     * time is the minimum interval in milliseconds between updates; a minimum distance of 0 means
     * movement is not required for a fix. If location permission is missing, SecurityException is
     * caught and a toast is shown.
     */
    public void PhoneGoogleGps(int time) {
        try {
            // Kept in a field so removeLocation can unregister the same listener later.
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // 获取当前位置，这里只用到了网络定位
            // 一般常用的方法有 GPS定位 和 网络定位,此处用的是网络定位,GPS定位可以将LocationManager.NETWORK_PROVIDER改为
            // LocationManager.GPS_PROVIDER
            // 绑定LocationListener监听器
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, time, 0, listener);
        } catch (SecurityException e) {
            e.printStackTrace();
            Toast.makeText(mContext, mContext.getString(R.string.str_no_permissions_tip), Toast.LENGTH_SHORT).show();
        }

    }

    /** Stops the updates PhoneGoogleGps started. */
    public void removeLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
    }

    public interface GoogleMapCLick {
        void getGoogleLocationListener(Location location);
    }

    /**
     * A single field-held instance is passed to both requestLocationUpdates and removeUpdates,
     * which lets removal match the registration.
     */
    private LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // 更新当前经纬度
            if (location != null && mGoogleMap != null) {
                // 更新当前位置mapView
                cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(location.getLatitude(), location.getLongitude()))
                        .zoom(17).build();

                mGoogleMap.animateCamera(CameraUpdateFactory
                        .newCameraPosition(cameraPosition));
                callBack.getGoogleLocationListener(location);
            }


        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    public void setGoogleMapCallBack(GoogleMapCLick callBack) {
        this.callBack = callBack;
    }

    /**
     * Clears every existing marker and overlay so only this marker remains. The title shows
     * initDateTime and the snippet shows address. placeId must be a drawable resource id.
     */
    public MarkerOptions setGoogleMarker(double lat, double lon, String initDateTime, String address, final int placeId) {
        mGoogleMap.clear();
        markerOptions = new MarkerOptions();
        LatLng latLng = new LatLng(lat, lon);
        markerOptions.position(latLng);
        markerOptions.visible(true);
        BitmapDescriptor home_marker = getPhoneMakerIconBitmap(placeId);
        markerOptions.icon(home_marker);
        markerOptions.title(initDateTime);
        markerOptions.snippet(address);
        google_map_dapter = new Google_InfoWinAdapter();
        mGoogleMap.setInfoWindowAdapter(google_map_dapter);
        // Opens the info window right away instead of waiting for a tap.
        mGoogleMap.addMarker(markerOptions).showInfoWindow();
        return markerOptions;
    }


    protected BitmapDescriptor getPhoneMakerIconBitmap(int id) {

        return BitmapDescriptorFactory.fromResource(id);
    }

    /**
     * 缩放drawable
     */
    protected static Bitmap ZoomBitmap(Drawable dm, Point newSize) {
        Bitmap bitmap = ((BitmapDrawable) dm).getBitmap();

        float width = bitmap.getWidth();
        float height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        float scaleW = newSize.x / width;
        float scaleH = newSize.y / height;
        matrix.postScale(scaleW, scaleH);
        // Passing true filters the bitmap while scaling, giving a smoother result than
        // nearest-pixel sampling.
        return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height,
                matrix, true);
    }

    class Google_InfoWinAdapter implements GoogleMap.InfoWindowAdapter {
        @Override
        public View getInfoWindow(Marker marker) {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.map_infowindow, null);

            TextView tv1 = (TextView) view.findViewById(R.id.time_history);
            TextView tv2 = (TextView) view.findViewById(R.id.address_history);
            if (!TextUtils.isEmpty(marker.getTitle())) {
                tv1.setText(marker.getTitle());
            }
            if (!TextUtils.isEmpty(marker.getSnippet())) {
                tv2.setText(marker.getSnippet());
            }
            return view;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Consulted only when getInfoWindow returns null, which it never does here.
            return null;
        }
    }

}
