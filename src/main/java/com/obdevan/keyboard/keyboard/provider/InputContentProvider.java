package com.obdevan.keyboard.keyboard.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import com.obdevan.keyboard.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class InputContentProvider extends ContentProvider {

    private static final String TAG = "InputContentProvider";
    private static final String MIME_TYPE = "mime";
    private static final String ORIGIN_URL = "url";
    private static final String[] COLUMNS = {
            OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};

    private static final String ROOT_DIR = "external_files";

    public static Uri createContentUri(Context context, Uri originUrl, String mimeType) {
        final String authority = context.getPackageName() + ".provider.keyboard";
        final Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(ContentResolver.SCHEME_CONTENT)
                .authority(authority)
                .appendPath(ROOT_DIR)
                .appendPath(String.valueOf(System.currentTimeMillis()))
                .appendQueryParameter(ORIGIN_URL, originUrl.toString())
                .appendQueryParameter(MIME_TYPE, mimeType);
        return uriBuilder.build();
    }

    private static String[] copyOf(String[] original, int newLength) {
        final String[] result = new String[newLength];
        System.arraycopy(original, 0, result, 0, newLength);
        return result;
    }

    private static Object[] copyOf(Object[] original, int newLength) {
        final Object[] result = new Object[newLength];
        System.arraycopy(original, 0, result, 0, newLength);
        return result;
    }

    private File getFileFromUri(final Uri uri) {
        try {
            String url = regurateUri(uri).getQueryParameter(ORIGIN_URL);
            if (TextUtils.isEmpty(url)) {
                return null;
            }

            final Uri origin = Uri.parse(url);
            if (ContentResolver.SCHEME_FILE.equals(origin.getScheme())) {
                return new File(origin.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private ParcelFileDescriptor openFileEx(Uri uri, String mode) throws FileNotFoundException {
        Log.e(TAG, "openFile :" + uri.toString());
        // Only mode "r" is accepted, in any letter case; "w" or "rw" throw SecurityException
        // before the file is looked up.
        if (!"r".equalsIgnoreCase(mode)) {
            throw new SecurityException("Read only Content provider");
        }
        File file = getFileFromUri(uri);
        if (file == null || !file.exists()) {
            throw new FileNotFoundException("File not Found");
        }
        Log.e(TAG, "File Path :" + file.getAbsolutePath());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private static Uri regurateUri(Uri originUri) throws Exception {
        Uri uri = originUri;
        while (true) {
            String originUrl = uri.getQueryParameter(ORIGIN_URL);
            if (originUrl != null && originUrl.startsWith("content")) {
                uri = Uri.parse(originUrl);
            } else {
                return uri;
            }
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return openFileEx(uri, mode);
    }

    @Override
    public Cursor query(Uri uri, String[] projectionArg, String selection,
                        String[] selectionArgs, String sortOrder) {
        return queryEx(uri, projectionArg, selection, selectionArgs, sortOrder);
    }

    public Cursor queryEx(Uri uri, String[] projectionArg, String selection,
                          String[] selectionArgs, String sortOrder){
        try {
            final File file = getFileFromUri(uri);
            if (file == null || !file.exists()) {
                return null;
            }

            // A null projection falls back to COLUMNS, so callers that ask for nothing get the
            // display name and size.
            String[] projection = (projectionArg != null) ? projectionArg : COLUMNS;
            Object[] values = new Object[projection.length];
            String[] columns = copyOf(projection, projection.length);
            for (int i = 0; i < projection.length; i++) {
                columns[i] = projection[i];
                // Column names are matched exactly; any name not listed here still appears in the
                // cursor, with a null value.
                if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) {
                    values[i] = file.getName();
                } else if (OpenableColumns.SIZE.equals(columns[i])) {
                    values[i] = file.length();
                } else if (MediaStore.MediaColumns.DATA.equals(columns[i])) {
                    values[i] = file.getAbsolutePath();
                } else if (MediaStore.MediaColumns.MIME_TYPE.equals(columns[i])) {
                    // The MIME type comes from the URI's own mime parameter, not from the file's
                    // contents.
                    values[i] = getType(uri);
                } else {
                    // No column name is available.  Simply put null.
                    values[i] = null;
                }
            }

            // The cursor always has exactly one row, describing the single file.
            final MatrixCursor cursor = new MatrixCursor(columns, 1);
            cursor.addRow(values);
            return cursor;
        }catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(
            Uri uri, String mode, CancellationSignal signal) throws FileNotFoundException {
        return openFileEx(uri, mode);
    }

    @Override
    public Cursor query(Uri uri, String[] projectionArg, String selection,
                        String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
        Cursor cursor = queryEx(uri, projectionArg, selection, selectionArgs, sortOrder);
        // When the URI does not resolve to an existing file, the base class behaviour decides what
        // is returned.
        if (cursor == null) {
            return super.query(uri, projectionArg, selection, selectionArgs, sortOrder, cancellationSignal);
        } else {
            return cursor;
        }
    }

    @Override
    public Cursor query(
            Uri uri, String[] projectionArg, Bundle queryArgs, CancellationSignal cancellationSignal) {
        // queryArgs are not passed to queryEx, so any selection or sort inside the bundle has no
        // effect on the result.
        Cursor cursor = queryEx(uri, projectionArg, null, null, null);
        if (cursor == null) {
            return super.query(uri, projectionArg, queryArgs, cancellationSignal);
        } else {
            return cursor;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        String mimeType = null;
        try {
            mimeType = regurateUri(uri).getQueryParameter(MIME_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Falls back to application/octet-stream when the mime parameter is absent, including when
        // it sits only on an outer URI that regurateUri has unwrapped past.
        return StringUtil.isNull(mimeType) ? "application/octet-stream" : mimeType;
    }
}
