/*
 * Holds the app's custom permission names as string constants in a nested permission class.
 */
package selvetor.sz.mainfun;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "selvetor.sz.mainfun.permission.JPUSH_MESSAGE";
        public static final String MAPS_RECEIVE = "selvetor.sz.mainfun.permission.MAPS_RECEIVE";
    }
}
