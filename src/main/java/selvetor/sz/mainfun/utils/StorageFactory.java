/*
 * Hands out thin wrappers around one private preferences file, storage_dao. Each wrapper turns
 * objects into JSON with Gson on save and parses them back into a given class on read.
 */
package selvetor.sz.mainfun.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 本地存储：对象以 JSON 存入 SharedPreferences，按键读写
 */
public class StorageFactory {

    private static final String SP_NAME = "storage_dao";
    private static StorageFactory mInstance;

    private StorageFactory() {
    }

    public static synchronized StorageFactory getInstance() {
        if (mInstance == null) {
            mInstance = new StorageFactory();
        }
        return mInstance;
    }

    public SharedPreferenceStorage getSharedPreference(Context context) {
        // The application context avoids holding on to an activity; every call returns a new
        // wrapper over the same file.
        return new SharedPreferenceStorage(context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE));
    }

    public static class SharedPreferenceStorage {
        private final SharedPreferences sp;
        private final Gson gson = new Gson();

        SharedPreferenceStorage(SharedPreferences sp) {
            this.sp = sp;
        }

        /**
         * 保存对象；对象为 null 时删除该键
         */
        public void saveDao(String key, Object dao) {
            if (dao == null) {
                sp.edit().remove(key).apply();
            } else {
                // apply updates memory at once and writes to disk in the background, so a getDao
                // that follows already sees the value.
                sp.edit().putString(key, gson.toJson(dao)).apply();
            }
        }

        /**
         * 读取对象；未保存过时为 null
         */
        public <T> T getDao(String key, Class<T> clazz) {
            String json = sp.getString(key, null);
            if (json == null) {
                return null;
            }
            // Only the raw class is known, so generic contents come back as Gson's default types,
            // for example a List's items as maps; JSON that does not match throws
            // JsonSyntaxException.
            return gson.fromJson(json, clazz);
        }
    }
}
