/*
 * Turns URIs from file pickers into file paths and builds paths for files the app saves. getPath
 * tries the file scheme first, then document URIs, then other content URIs, and asks the content
 * resolver for the data column through getDataColumn. getFileName stands apart and only builds a
 * path under the app's external files folder.
 */
package com.hb.econnectlite.filechooser;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * File paths for picked documents and for files the app writes.
 */
public class FileUtils {

    /**
     * Maps a file URI, a media document picked through ACTION_OPEN_DOCUMENT or a content URI with
     * a data column to a file path. Returns null when the URI names no file on the device.
     */
    public static String getPath(Context context, Uri uri) {
        // A file URI already carries the path, so no query is needed.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Media documents have ids like "image:42", the type and the row id in MediaStore.
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // The part after the colon becomes the _ID selection argument against the images
                // table.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
            // Documents from any other provider give null.
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Only the data column is requested, so index 0 below is that column.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty result gives null, and the finally block closes the cursor even if reading
            // throws.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The path of fileName in the folder dir under the app's external files folder, which is
     * created if missing: ".mp4" is added for a video, ".jpg" for an image. The same name gives the
     * same path, so a new file replaces the last one.
     */
    public static String getFileName(Context context, boolean isVideo, String dir, String fileName) {
        // For example, dir "clips", fileName "cam1" and isVideo true give <external
        // files>/clips/cam1.mp4. mkdirs just returns false when the folder already exists, so
        // repeated calls change nothing.
        File folder = new File(context.getExternalFilesDir(null), dir);
        folder.mkdirs();
        return new File(folder, fileName + (isVideo ? ".mp4" : ".jpg")).getAbsolutePath();
    }
}
