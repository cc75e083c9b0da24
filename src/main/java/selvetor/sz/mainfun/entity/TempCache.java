/*
 * Process-wide key/value store: one lazily created instance wraps a HashMap, and every instance
 * method synchronizes on it, so puts, gets and clearAll from different threads do not interleave.
 */
package selvetor.sz.mainfun.entity;

import java.util.HashMap;

public class TempCache {

    public static final String KEY_REFRESH_MAIN_ACT = "key_refresh_main_act";
    public static final String KEY_IS_FINISHED = "key_is_finished";
    public static final String KEY_CUR_LOCATION = "key_cur_location";
	
    private static TempCache mInstance;
    private HashMap<String, Object> cacheMap;

    private TempCache() {
        cacheMap = new HashMap<>();
    }

    /**
     * Static and synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static TempCache getInstance() {
        if (mInstance == null) {
            mInstance = new TempCache();
        }
        return mInstance;
    }

    public synchronized void putObject(String key, Object object) {
        cacheMap.put(key, object);
    }

    public synchronized Object getObject(String key) {
        return cacheMap.get(key);
    }

    /**
     * The cast is unchecked because of erasure. A stored value of another type raises
     * ClassCastException where the caller uses the result, not inside this method.
     */
    public synchronized <T> T getObject(String key, Class<T> clazz) {
        Object obj = cacheMap.get(key);
        if (obj != null) {
            return (T) obj;
        }
        return null;
    }

    public synchronized void clearAll() {
        cacheMap.clear();
    }

}
