/*
 * Resolves a picture Uri to a file path by its kind. Document Uris are split by provider
 * authority: external storage ids become a path on the primary volume, download ids are either
 * read directly or looked up as a download row, and media ids are looked up in the images, video
 * or audio table. Plain content Uris are queried for their data column, and file Uris give their
 * own path. getDataColumn does every content query and turns any failure into null.
 */
package com.selvetor.sz.common.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Finds the file path behind a picture Uri where the plain MediaStore query gives none: Uris of
 * the document picker (external storage, downloads, media), plain content Uris and file Uris.
 */
public class MiPictureHelper {

    /**
     * The file path of the Uri, or null when it has none that can be found.
     */
    public static String getPath(final Context context, final Uri uri) {
        if (uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Only ids on the "primary" volume give a path; ids on any other volume fall through
            // to the null at the end of the document branch.
            if (isExternalStorageDocument(uri)) {
                // "primary:DCIM/a.jpg" lies on the phone's own storage.
                String[] split = docId.split(":");
                // The length check keeps an id with no colon, such as "primary", from reading past
                // the split array.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                // "raw:/storage/emulated/0/Download/a.jpg" holds the path itself, so dropping the
                // four-character prefix gives "/storage/emulated/0/Download/a.jpg".
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                // Any other downloads id is taken as a row number; an id that is not a number
                // gives null rather than an exception.
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if (isMediaDocument(uri)) {
                // "image:42" is row 42 of the images table.
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // Kinds other than image, video or audio, or an id without a row number after the
                // colon, give null.
                if (contentUri == null || split.length < 2) {
                    return null;
                }
                // The row number goes in as a selection argument bound to "?", not pasted into the
                // query text.
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
                        new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Google Photos hands out its own Uri with the real one as its last segment.
            if (isGooglePhotosUri(uri)) {
                return uri.getLastPathSegment();
            }
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * The _data column of the first row the query finds, or null.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // getPath relies on this to return null, never throw: a query that fails, finds no row,
        // lacks the column or holds an empty path all give null.
        final String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // getColumnIndex gives -1 when the provider does not return the data column.
                if (index >= 0) {
                    String path = cursor.getString(index);
                    return TextUtils.isEmpty(path) ? null : path;
                }
            }
        } catch (Exception e) {
            // A denied or unsupported query is treated like a missing path. The finally block
            // still closes the cursor on this path.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }
}
