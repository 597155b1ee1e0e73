/*
 * Downloads a theme zip over HTTP into a cache temp file, then extracts it into the "theme" temp
 * directory, with a spinner dialog for each stage. The caller first calls readyDownload, which
 * creates DownloadThemeTask and shows the download dialog, then executes mDownloadTask with the
 * theme URL as its first parameter. When the download succeeds, its onPostExecute starts
 * UnzipTask. Both tasks share the outer zipPath field: the download writes it and the extraction
 * reads it. ResultListener gets only the extraction result; a failed download shows an alert
 * instead.
 */
package net.tellezo.beentogether.theme;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.zip.ZipEntry;

import net.tellezo.beentogether.R;
import net.tellezo.beentogether.CacheFiles;
import net.tellezo.beentogether.ZipExtractor;

public class ThemeDownloader {

    /**
     * Null until readyDownload runs. It is replaced on every call, so each download needs its own
     * readyDownload.
     */
    public DownloadThemeTask mDownloadTask;
    private ProgressDialog downloadDialog;
    private ProgressDialog unzipDialog;
    private ResultListener resultListener = null;
    private String zipPath;

    /**
     * Only the download dialog is built here. The unzip dialog is built later from the context the
     * download task was given.
     */
    public ThemeDownloader(Context context) {
        downloadDialog = new ProgressDialog(context);
        downloadDialog.setMessage("Downloading theme..");
        downloadDialog.setCancelable(false);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    public void setHandler(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void readyDownload(Context context) {

        mDownloadTask = new DownloadThemeTask();
        mDownloadTask.setContext(context);

        downloadDialog.setMessage("Downloading theme..");
        downloadDialog.show();
    }

    public class DownloadThemeTask extends AsyncTask<String, Double, Boolean> {

        Context context;

        private void setContext(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            boolean isSuccess = false;

            URL url = null;
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // the server is the one the "keyThemeServer" setting names, when set
                url = new URL(params[0].replace(SERVER_URL, PreferenceManager.getDefaultSharedPreferences(context).getString("keyThemeServer", SERVER_URL)));
                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(25 * 1000);
                connection.setConnectTimeout(15 * 1000);
                connection.setRequestMethod("GET");
                connection.connect();
                int response = connection.getResponseCode();
                Log.d("APPNETWORK", "The response is: " + response);
                if (response == 1001) {
                    int contentLen = connection.getContentLength();
                    char[] contentBuf = new char[contentLen];
                    new InputStreamReader(connection.getInputStream(), "UTF-8").read(contentBuf);
                } else {
                    // The body is copied in chunks of at most 1024 bytes. The running total is
                    // published in kilobytes, so after three full reads progress is 3072 / 1024 =
                    // 3.0.
                    input = new BufferedInputStream(connection.getInputStream());

                    File zipFile = CacheFiles.Companion.getOldTempFile(context, "_theme.zip", true);
                    // Without a temp file the task ends as a failure, and the finally block still
                    // closes the open input.
                    if (zipFile == null) return false;

                    zipPath = zipFile.getAbsolutePath();

                    output = new FileOutputStream(zipPath);

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        publishProgress(((double) total / 1024));
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    // Nulling the streams after closing them stops the finally block from closing
                    // them a second time.
                    output = null;
                    input.close();
                    input = null;
                    isSuccess = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (Exception ioe) {
                    ioe.printStackTrace();
                }

                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception ioe) {
                    ioe.printStackTrace();
                }
            }
            // Any exception in the try block leaves this false, which onPostExecute reports as a
            // failed download.
            return isSuccess;
        }

        @Override
        protected void onProgressUpdate(Double... progress) {
            super.onProgressUpdate(progress);
            // For example, 3.0 becomes "Downloading theme..3.0kb"; the English locale keeps the
            // decimal point a dot.
            ThemeDownloader.this.downloadDialog.setMessage(String.format(Locale.ENGLISH, "Downloading theme..%.1fkb", progress[0]));

        }

        @Override
        protected void onPostExecute(Boolean result) {
            downloadDialog.dismiss();
            if (!result) {
                new AlertDialog.Builder(this.context)
                        .setMessage("Download failed")
                        .setPositiveButton(R.string.ok, null)
                        .create()
                        .show();
            } else {
                unzipDialog = new ProgressDialog(this.context);
                unzipDialog.setIndeterminate(true);
                unzipDialog.setCancelable(false);
                unzipDialog.setMessage("Unzipping..");
                unzipDialog.show();

                // Runs on the UI thread once the download ends. The zipPath argument is ignored,
                // because UnzipTask reads the shared field.
                new UnzipTask(this.context).execute(zipPath);
            }
            // Drops the task's reference to the context after the last use that needs it.
            this.context = null;
        }
    }

    private class UnzipTask extends AsyncTask<String, Integer, Boolean> {
        Context context;
        int fileCount = 0;

        UnzipTask(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Reads the zipPath field that the finished download task set.
                String filePath = zipPath;
                String destinationPath = CacheFiles.Companion.getTempDir(context, "theme").getAbsolutePath() + "/";

                ZipExtractor zipExtractor = new ZipExtractor(filePath, destinationPath);
                zipExtractor.setProgressHandler(new ZipExtractor.ProgressListener() {
                    @Override
                    public void onProgress(ZipEntry zipEntry) {
                        // each extracted theme folder is marked as installed in the preferences
                        if (zipEntry.isDirectory()) {
                            SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
                            // Entry names of directories end in a slash, so a folder "Foo/" stores
                            // the key "Foo" as true. ThemeListFragment.scanThemes lists only
                            // folders whose key is true.
                            prefs.putBoolean(zipEntry.getName().substring(0, zipEntry.getName().length() - 1), true);
                            prefs.apply();
                        }
                        // Counts every entry, files and folders alike, and the count drives the
                        // unzip message.
                        publishProgress(++fileCount);
                    }
                });
                zipExtractor.unzip();
                // The zip is deleted only after unzip returns without throwing. After an exception
                // it stays in the cache and the task reports false.
                new File(filePath).delete();
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Reads the fileCount field rather than the published value; both hold the same count.
            unzipDialog.setMessage("Unzipping " + fileCount + " files..");
        }

        @Override
        protected void onPostExecute(Boolean success) {
            unzipDialog.dismiss();
            if (resultListener != null) {
                // The listener is told the extraction result once the dialog is gone.
                resultListener.onResult(success);
            }
            this.context = null;
        }
    }

    public interface ResultListener {
        void onResult(boolean isSuccess);
    }

    /**
     * This prefix in a requested URL is swapped for the "keyThemeServer" preference. When the
     * preference is unset, the prefix replaces itself.
     */
    public static final String SERVER_URL = "http://203.0.113.10:3000";
}
