/*
 * File-backed object cache using Java serialization: getCacheFile resolves the folder lazily on
 * first use, writeObject and readObject stream one object per key file, and failures are logged
 * and reported as false or null.
 */
package com.selvetor.sz.common.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.selvetor.sz.common.base.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serializable objects in files under a cache folder, one file per key. The folder is the
 * app's folder on external storage while that is mounted and writable, else the app's internal
 * folder; setSysCachePath chooses it anew.
 */
public class CacheManager {
    private static final String TAG = "CacheManager";
    private static final String CACHE_DIR_NAME = "cache_objects";

    /**
     * Shared by every call; after setSysCachePath picks another folder, objects in the old one are
     * no longer found.
     */
    private static File sCacheDir;

    /**
     * Chooses the cache folder from the storage state now: e.g. after a failed write, or once
     * storage permission was granted.
     */
    public static synchronized void setSysCachePath() {
        // Needs the application to be created first, because the context comes from MyApplication.
        Context context = MyApplication.getAppContext();
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File external = context.getExternalFilesDir(CACHE_DIR_NAME);
            // The directory must exist or be creatable, and be writable; otherwise the internal
            // folder is used.
            if (external != null && (external.isDirectory() || external.mkdirs()) && external.canWrite()) {
                dir = external;
            }
        }
        if (dir == null) {
            dir = new File(context.getFilesDir(), CACHE_DIR_NAME);
            // Result ignored: if this fails, later writes fail and return false.
            dir.mkdirs();
        }
        sCacheDir = dir;
    }

    private static synchronized File getCacheFile(String key) {
        if (sCacheDir == null) {
            setSysCachePath();
        }
        // A key containing a path separator points into a subfolder that is not created here.
        return new File(sCacheDir, key);
    }

    /**
     * Writes the object under the key, replacing what was there. Returns false when it could not
     * be written.
     */
    public static boolean writeObject(Serializable object, String key) {
        File file = getCacheFile(key);
        ObjectOutputStream out = null;
        try {
            // Opening truncates any existing file, so a write that fails midway leaves a damaged
            // file that readObject then reports as null.
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
            out.flush();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "writeObject " + key, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The object written under the key, or null when there is none or it cannot be read.
     */
    public static Object readObject(String key) {
        File file = getCacheFile(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // Returns the stored object as Object for the caller to cast; a class changed
            // incompatibly since writing fails here and yields null.
            return in.readObject();
        } catch (Exception e) {
            Log.e(TAG, "readObject " + key, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
