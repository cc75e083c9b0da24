/*
 * Computes the great-circle distance on a sphere of equatorial radius, so results are approximate.
 */
package selvetor.sz.mainfun.utils;

/**
 * 经纬度计算
 */
public class GeoHasher {

    /** Equatorial radius of the earth, in metres. */
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * Distance in metres between two points given in degrees, along the earth's surface (haversine).
     */
    public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        // Example: from (0,0) to (1,0), a = 0.0174533 rad and b = 0, so s = a and the distance is
        // about 111319 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }
}
