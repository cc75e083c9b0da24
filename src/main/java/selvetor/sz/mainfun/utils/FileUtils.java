/*
 * Two helpers: one reads a text asset into a string, the other builds a Uri for a file that other
 * apps can use.
 */
package selvetor.sz.mainfun.utils;

import com.selvetor.sz.common.utils.Logger;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {

    public static String ReadFile(Context context, String Path) {
        StringBuilder Result = new StringBuilder();
        BufferedReader BufReader = null;
        try {

            // The path is resolved inside the app's assets, not on the filesystem.
            InputStreamReader inputreader = new InputStreamReader(context.getResources().getAssets().open(Path), "UTF-8");
            BufReader = new BufferedReader(inputreader);
            String line = "";
            while ((line = BufReader.readLine()) != null) {
                // readLine strips line endings, so the lines are joined with no separator: "a\nb"
                // becomes "ab".
                Result.append(line);
            }
            BufReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the reader on the error path as well; closing an already closed
            // BufferedReader has no effect.
            if (BufReader != null) {
                try {
                    BufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return Result.toString();
    }


    /**
     * Use {@link FileProvider#getUriForFile(Context, String, File)}
     * from support library to get Uri.<br>
     * {@link android.content.ContentResolver#SCHEME_FILE}
     */
    public static Uri getUriForFile(Context context, File file) {
        // Both arguments are checked before use, and null for either one throws.
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context.getApplicationContext()
                    , "selvetor.sz.mainfun.fileprovider"
                    , file);
        } else {
            uri = Uri.fromFile(file);
        }
        Logger.i("", "getUriForFile() " + uri);
        return uri;
    }
}
