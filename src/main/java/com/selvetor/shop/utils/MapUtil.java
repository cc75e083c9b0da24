/*
 * Checks whether three map apps are installed, converts coordinates between the BD09 and GCJ02
 * systems, and launches each app's route planner through an ACTION_VIEW intent built from that
 * app's URI scheme. The install checks ask the package manager of MyApplication.getAppContext(),
 * so that context must be set before they run. The Amap and Tencent launchers put the caller's
 * coordinates into the URI unchanged, while the Baidu launcher first passes both points through
 * gaoDeToBaidu, so all three launchers take coordinates in the same GCJ02 system. Each launcher
 * leaves out the start point when the given start latitude is exactly 0.
 */
package com.selvetor.shop.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.selvetor.sz.common.base.MyApplication;

public class MapUtil {
    /**
     * 百度地图包名
     */
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    /**
     * 高德地图包名
     */
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";
    /**
     * 腾讯地图包名
     */
    public static final String PN_TENCENT_MAP = "com.tencent.map";


    /**
     * 是否安装高德地图App
     */
    public static boolean isGdMapInstalled() {
        // Same package name as PN_GAODE_MAP; keep the two in step so that the install check
        // matches the package the Amap launch intent targets.
        return isInstallPackage("com.autonavi.minimap");
    }


    /**
     * 是否安装百度地图App
     */
    public static boolean isBaiduMapInstalled() {
        return isInstallPackage("com.baidu.BaiduMap");
    }

    /**
     * 是否安装腾讯地图App
     */
    public static boolean isTencentMapInstalled() {
        return isInstallPackage("com.tencent.map");
    }

    /**
     * True when the package manager knows the package.
     */
    private static boolean isInstallPackage(String packageName) {
        try {
            // Only the exception matters here: the returned PackageInfo is discarded, and
            // NameNotFoundException is the sole signal for an absent package.
            MyApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 百度地图 - > 高德地图
     * <p>
     * lat   纬度
     * lng   经度
     */
    public static double[] bdToGaoDe(double lat, double lng) {
        double[] gd_lat_lon = new double[2];
        // This is not pi but pi * 3000 / 180, about 52.35987755982988, the same factor written as
        // a literal in BD09ToGCJ02 and GCJ02ToBD09.
        double PI = 3.14159265358979324 * 3000.0 / 180.0;

        // The fixed BD09 offsets (0.0065 on longitude, 0.006 on latitude) are removed first, and
        // then the small radius and angle corrections are undone.
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
        // Index 0 gets the cosine component, which comes from the longitude input x, and index 1
        // gets the sine component, which comes from the latitude input y.
        gd_lat_lon[0] = z * Math.cos(theta);
        gd_lat_lon[1] = z * Math.sin(theta);
        return gd_lat_lon;
    }

    /**
     * 高德地图 - > 百度地图
     * <p>
     * lat  纬度
     * lng  经度
     */
    private static double[] gaoDeToBaidu(double lat, double lng) {
        double[] bd_lat_lon = new double[2];
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        // atan2(lng, lat) puts lat on the x axis, so index 0 follows the lat argument and index 1
        // the lng argument; openBaiDuNavi reads them in that order. Example: (0, 0) gives z = 0
        // and theta = 0.000003, so the result is {0.0065, 0.006}.
        double z = Math.sqrt(lat * lat + lng * lng) + 0.00002 * Math.sin(lng * PI);
        double theta = Math.atan2(lng, lat) + 0.000003 * Math.cos(lat * PI);
        bd_lat_lon[0] = z * Math.cos(theta) + 0.0065;
        bd_lat_lon[1] = z * Math.sin(theta) + 0.006;
        return bd_lat_lon;
    }

    /**
     * 百度坐标(BD09)转高德坐标(GCJ02)
     *
     * @param lat 百度坐标
     * @return 高德坐标
     */
    public static LatLng BD09ToGCJ02(LatLng lat) {


        // Same computation as bdToGaoDe, but it reads and returns a LatLng, so latitude and
        // longitude are named rather than carried by array position.
        double x = lat.longitude - 0.0065;
        double y = lat.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002
                * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) - 0.000003
                * Math.cos(x * 52.35987755982988);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new LatLng(gg_lat, gg_lng);
    }

    /**
     * Inverse of BD09ToGCJ02: it applies the radius and angle corrections, then adds 0.0065 to
     * longitude and 0.006 to latitude. Example: (0, 0) gives z = 0 and theta = 0.000003, so the
     * result is latitude 0.006, longitude 0.0065.
     */
    public static LatLng GCJ02ToBD09(LatLng lat) {

        double z = Math.sqrt(lat.longitude * lat.longitude + lat.latitude
                * lat.latitude) + 0.00002 * Math.sin(lat.latitude
                * 52.35987755982988);
        double theta = Math.atan2(lat.latitude, lat.longitude) + 0.000003
                * Math.cos(lat.longitude
                * 52.35987755982988);
        double bd_lng = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new LatLng(bd_lat, bd_lng);

    }


    /**
     * 打开高德地图
     *
     * @param lat        当前定位点latitude
     * @param lng        当前定位点longitude
     * @param startName  当前定位点 名称
     * @param endLat     结束点
     * @param endLng     结束点
     * @param endPosName name
     */
    public static void openGaoDeNavi(Context mContext,
                                     double lat, double lng, String startName,
                                     double endLat, double endLng, String endPosName) {


        StringBuilder builder = new StringBuilder("amapuri://route/plan?sourceApplication=YOUR_APP_NAME");
        // A start latitude of exactly 0 means no start point, and the sname, slat and slon
        // parameters are then left out of the URI.
        if (lat != 0) {
            builder.append("&sname=").append(startName)
                    .append("&slat=").append(lat)
                    .append("&slon=").append(lng);
        }

        // Names are appended as given, so they reach Uri.parse unencoded.
        String URI = builder.append("&dlat=").append(endLat)
                .append("&dlon=").append(endLng)
                .append("&dname=").append(endPosName)
                .append("&dev=0")
                .append("&t=0").toString();

        Intent it = new Intent(Intent.ACTION_VIEW);
        // setPackage limits the intent to this app, so startActivity throws
        // ActivityNotFoundException when the app is missing; callers should check isGdMapInstalled
        // first, as getMapListView does for its entries.
        it.setPackage(PN_GAODE_MAP);
        it.setData(Uri.parse(URI));
        mContext.startActivity(it);
    }

    /**
     * 打开腾讯地图
     *
     * @param lat        当前定位点latitude
     * @param lng        当前定位点longitude
     * @param startName  当前定位点 名称
     * @param endLat     结束点
     * @param endLng     结束点
     * @param endPosName name
     */
    public static void openTencentMap(Context mContext,
                                      double lat, double lng, String startName,
                                      double endLat, double endLng, String endPosName) {

        StringBuilder builder = new StringBuilder("qqmap://map/routeplan?type=drive&policy=0&referer=YOUR_REFERER_KEY");
        // Same start-point rule as the Amap launcher; fromcoord and tocoord are written as
        // "lat,lng".
        if (lat != 0) {
            builder.append("&from=").append(startName)
                    .append("&fromcoord=").append(lat).append(",").append(lng);
        }

        String URI = builder.append("&to=").append(endPosName)
                .append("&tocoord=").append(endLat).append(",").append(endLng).toString();

        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setPackage(PN_TENCENT_MAP);
        it.setData(Uri.parse(URI));
        mContext.startActivity(it);
    }

    /**
     * 打开百度地图
     *
     * @param lat        当前定位点latitude
     * @param lng        当前定位点longitude
     * @param startName  当前定位点 名称
     * @param endLat     结束点
     * @param endLng     结束点
     * @param endPosName name
     */
    public static void openBaiDuNavi(Context mContext,
                                     double lat, double lng, String startName,
                                     double endLat, double endLng, String endPosName) {

        // The destination is always converted to BD09 through gaoDeToBaidu, so callers pass GCJ02
        // coordinates here just as they do for the other two apps.
        double[] bd_end = gaoDeToBaidu(endLat, endLng);
        double bd_end_lat = bd_end[0];
        double bd_end_lng = bd_end[1];

        // The base ends with "&", so the origin parameter follows it directly; without a start
        // point, "&destination" comes right after that trailing "&".
        StringBuilder builder = new StringBuilder("baidumap://map/direction?mode=driving&");
        // 0L is widened to double, so this is the same exact-zero check the other launchers use.
        if (lat != 0L) {
            double[] bd_start = gaoDeToBaidu(lat, lng);
            double bd_start_lat = bd_start[0];
            double bd_start_lng = bd_start[1];

            builder.append("origin=latlng:").append(bd_start_lat).append(",").append(bd_start_lng)
                    .append("|name:").append(startName);
        }

        String URI = builder.append("&destination=latlng:").append(bd_end_lat).append(",").append(bd_end_lng)
                .append("|name:").append(endPosName).toString();

        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setPackage(PN_BAIDU_MAP);
        it.setData(Uri.parse(URI));
        mContext.startActivity(it);
    }

}
