/*
 * Two file helpers: one reads a text asset from the APK into a single string, the other turns a
 * File into a Uri, using a FileProvider content Uri on Android 7.0 and later and a plain file Uri
 * before that.
 */
package com.selvetor.sz.common.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    public static String ReadFile(Context context, String fileName) {
        String result = "";
        BufferedReader bf = null;
        try {
            InputStream in = context.getResources().getAssets().open(fileName);
            // Lines are joined without their line breaks, so "a\nb" comes back as "ab"; on an
            // IOException the text read so far is returned, or an empty string if the asset could
            // not be opened.
            bf = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = bf.readLine()) != null) {
                result += line;
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return result;
    }



    /**
     * 获取文件在内容提供者里的uri
     */
    public static Uri getUriForFile(Context context, File file) {
        // Null arguments throw NullPointerException before any Uri is built.
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri = null;
        // From API 24 on, the authority string must equal the one declared for the FileProvider in
        // the app manifest, and the file must lie in a path that provider exposes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "selvetor.sz.mainfun.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Log.i("", "getUriForFile() " + uri);
        return uri;
    }

}
