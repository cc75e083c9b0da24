/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * the external one. getFolderSize and deleteDir recurse through each tree, and getFormatSize turns
 * the byte total into a string with a unit.
 */
package selvetor.sz.mainfun.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache: its size as text ("0.0KB", "12.5MB", ...) and clearing it (the internal cache
 * folder and, where the storage is mounted, the external one).
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can return null; getFolderSize and deleteDir both treat null as
            // empty.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /** Deletes what the folder holds (the folder itself stays). */
    private static void deleteDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // A directory is emptied first because File.delete fails on a non-empty one; failures
            // are not reported, so files that cannot be deleted simply stay.
            if (child.isDirectory()) deleteDir(child);
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += getFolderSize(child);
        }
        return size;
    }

    /** The size in KB, MB, GB or TB with up to two decimals, at least "0.0KB". */
    private static String getFormatSize(double size) {
        // Example: 1536 bytes gives kiloByte 1.5, which is not below 1, and megaByte about 0.0015,
        // so the result is 1.50KB; anything under 1024 bytes gives 0.0KB.
        double kiloByte = size / 1024;
        if (kiloByte < 1) return "0.0KB";
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) return scale(kiloByte) + "KB";
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) return scale(megaByte) + "MB";
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) return scale(gigaByte) + "GB";
        return scale(teraBytes) + "TB";
    }

    private static String scale(double value) {
        // Going through Double.toString makes HALF_UP round the printed decimal, and setScale(2)
        // always gives two places, so 1.5 becomes 1.50.
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
