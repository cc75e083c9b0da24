/*
 * Stores and reads app settings in one private SharedPreferences file named "SpUtil", which is
 * cached in a static field on first use. Primitive and string values map straight to the
 * preferences API. Bitmaps and Serializable objects, lists and maps are turned into Base64 text
 * and stored as strings, so they share the same key space. Overloads without a Context route
 * through MyApplication.getAppContext(). Writes of strings, bitmaps and objects use apply(), which
 * returns before the disk write ends; booleans, longs and ints use commit(), which blocks until
 * written.
 */
package com.selvetor.sz.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.selvetor.sz.common.base.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class SharedPreferencesUtils {
    public final static String KEY_ADD_DEVICE_NAME="key_add_device_name";
    public final static String HAND_STEP_NUM_NAME = "hand_step_num_name";
    public final static String HAND_RATE_NAME = "hand_rate_name";
    /**
     * Set once by getSp and then reused, so every call after the first reads the same file
     * whatever Context it is given.
     */
    private static SharedPreferences sp;

    /**
     * Lazily opens the "SpUtil" file; the context argument only matters on the very first call.
     */
    private static SharedPreferences getSp(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("SpUtil", Context.MODE_PRIVATE);
        }
        return sp;
    }


    //    =================================string==================================================================
    public static void putString(String name, String value) {
        putString(MyApplication.getAppContext(), name, value);
    }

    public static void putString(Context context, String name, String value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putString(name, value);
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // following getString already sees the new value.
        editor.apply();
    }

    public static String getString(String key) {
        // Missing keys read back as an empty string rather than null.
        return getString(MyApplication.getAppContext(), key, "");
    }

    public static String getString(String key, String defValue) {
        return getString(MyApplication.getAppContext(), key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    //    =================================bitmap==================================================================

    public static void putBitmap(String key, Bitmap value) {
        SharedPreferences.Editor editor = getSp(MyApplication.getAppContext()).edit();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparent pixels do not survive, and lossy encoding
        // means a bitmap read back is not identical to the one stored.
        value.compress(Bitmap.CompressFormat.JPEG, 80, bos);//JPEG 质量为 80
        byte[] bytes = bos.toByteArray();
        String imageBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        editor.putString(key, imageBase64);
        editor.apply();
    }

    public static Bitmap getBitmap(String key) {
        SharedPreferences sharedPreferences = getSp(MyApplication.getAppContext());
        // A missing key gives "", which decodes to an empty byte array; decodeStream then returns
        // null, so callers get null rather than an exception.
        String imageBase64 = sharedPreferences.getString(key, "");
        byte[] key_bytes = Base64.decode(imageBase64.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream stream = new ByteArrayInputStream(key_bytes);
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        return bitmap;
    }

    //    =================================boolean==================================================================
    public static void putBoolean(String name, boolean value) {
        putBoolean(MyApplication.getAppContext(), name, value);
    }

    public static void putBoolean(Context context, String name, boolean value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putBoolean(name, value);
        // commit() writes synchronously; its success flag is discarded here.
        editor.commit();
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        return getBoolean(MyApplication.getAppContext(), name, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    //    =================================其他==================================================================
    public static void putLong(Context context, String name, long value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putLong(name, value);
        editor.commit();
    }

    public static long getLong(Context context, String key, long value) {
        return getSp(context).getLong(key, value);
    }

    public static void putInt(String name, int value) {
        putInt(MyApplication.getAppContext(), name, value);
    }

    public static void putInt(Context context, String name, int value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putInt(name, value);
        editor.commit();
    }

    public static int getInt(String key) {
        // Absent keys read as 0.
        return getSp(MyApplication.getAppContext()).getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return getSp(MyApplication.getAppContext()).getInt(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    //    =================================object==================================================================

    public static <T extends Serializable> void putObject(Context context, String name, T object) {
        try {
            // Serialization errors, such as a non-serializable field inside the object, are only
            // printed; nothing is stored and the caller is not told.
            put(context, name, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <T extends Serializable> T getObject(Context context, String key) {
        try {
            // The cast is unchecked and erased, so a stored value of another type is not caught
            // here; the ClassCastException surfaces where the caller uses the result.
            // Deserialization failures return null, the same as a missing key.
            return (T) get(context, key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static void putList(Context context, String name, List<? extends Serializable> list) {
        try {
            put(context, name, list);
        } catch (Exception e) {
            Log.e("报异常：","e="+e.toString());
            e.printStackTrace();
        }
    }

    public static <E extends Serializable> List<E> getList(Context context, String key) {
        try {
            return (List<E>) get(context, key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <K extends Serializable, V extends Serializable> void putMap(Context context, String name, Map<K, V> map) {
        try {
            put(context, name, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <K extends Serializable, V extends Serializable> Map<K, V> getMap(Context context, String key) {
        try {
            return (Map<K, V>) get(context, key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void put(Context context, String name, Object object) throws IOException {
        // A null value returns without writing, so any earlier value under the key stays in place.
        if (object == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        // Base64.DEFAULT breaks long output into lines; get decodes with the same flag, so the
        // pair round-trips.
        String productBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        baos.close();
        oos.close();
        // Goes through the string path, so it is written with apply() and could be read back with
        // getString as raw Base64.
        putString(context, name, productBase64);
    }

    /**
     * 清空指定的 sp
     * @param spName
     */
    public static void clear(Context context, String spName) {
        // Opens the file named by spName directly rather than the cached one; passing "SpUtil"
        // clears the store the other methods read.
        SharedPreferences settings = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    private static Object get(Context context, String key) throws IOException, ClassNotFoundException {
        // Reads through the application-context overload rather than the given context; both
        // resolve to the same "SpUtil" file.
        String productBase64 = getString(key);
        // A missing key or empty value yields null without attempting to deserialize.
        if (TextUtils.isEmpty(productBase64)) {
            return null;
        }
        byte[] base64 = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        ObjectInputStream ois = new ObjectInputStream(bais);
        // readObject rebuilds whatever class the bytes name, so a class changed since the value
        // was written can fail with InvalidClassException, which the public getters turn into
        // null.
        Object obj = ois.readObject();
        bais.close();
        ois.close();
        return obj;
    }

}
