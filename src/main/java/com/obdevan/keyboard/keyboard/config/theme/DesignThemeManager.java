/*
 * Manages downloadable keyboard design themes. It builds file paths under one shared skin
 * directory on external storage, and it calls a theme server for category lists, paged theme
 * lists, single theme details, theme downloads and apply statistics. The single instance from
 * getInstance holds the application context and the app key, and getDefaultRequestParam starts
 * most request bodies from that key. A download runs in a fixed order: a POST returns download
 * info, downloadThemeZip then fetches the zip on its own thread, and only after that succeeds does
 * downloadThumbnail save the thumbnail. Results come back through listener interfaces as a success
 * flag plus data, which is null on failure.
 */
package com.obdevan.keyboard.keyboard.config.theme;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.toolbox.StringRequest;
import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.finead.keyword.KeywordADManager;
import com.obdevan.keyboard.keyboard.KeyboardPlaceholder;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.RequestManager2;
import com.obdevan.keyboard.keyboard.data.DesignTheme;
import com.obdevan.keyboard.keyboard.data.DesignThemeCategorySet;
import com.obdevan.keyboard.keyboard.data.DesignThemeSet;
import com.obdevan.keyboard.keyboard.network.HttpImageDownloader;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Iterator;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class DesignThemeManager {
    static String TAG = DesignThemeManager.class.getSimpleName();
    /** System property naming the theme server (with a trailing "/"), read at each request. */
    public static final String SERVER_PROPERTY = "keyboard.theme.server";

    private static String server() {
        return System.getProperty(SERVER_PROPERTY, "https://api.theme-server.example/themes/");
    }

    /**
     * Always the application context, because getInstance passes getApplicationContext() to the
     * constructor.
     */
    private Context context;
    private FineADKeyboardManager fineADKeyboardManager;
    private static DesignThemeManager instance;

    /**
     * Shared by every static path helper. It stays null until the first call to
     * getThemeSkinDirAbsolutePath, and after that it never changes for the life of the process.
     */
    private static String themeSkinDirPath = null;
    /**
     * Copied once in the constructor. If it is null or empty, getDefaultRequestParam returns null,
     * and every request built from it fails at once without contacting the server.
     */
    private String appKey;

    /**
     * The ad manager and app key are fetched once here. Because the key is stored as a String
     * field, later changes inside CoreManager do not reach this instance.
     */
    private DesignThemeManager(Context context) {
        this.context = context;
        fineADKeyboardManager = FineADKeyboardManager.getInstance(context);
        appKey = CoreManager.getInstance(context).getAppKey();
    }

    /**
     * Only the context from the first call is used. Later callers get the same instance whatever
     * context they pass in.
     */
    public static DesignThemeManager getInstance(Context context) {
        synchronized (DesignThemeManager.class) {
            if (instance == null) {
                instance = new DesignThemeManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * 스킨 파일이 저장되는 root directory를 구한다.
     */
    public static String getThemeSkinDirAbsolutePath() {
        // Locks on KeyboardPlaceholder's class object, so concurrent first calls compute the path
        // and run mkdirs only once.
        synchronized (KeyboardPlaceholder.class) {
            if (themeSkinDirPath == null) {

                // For example, external storage root /sdcard gives
                // /sdcard/PhoneDecor_files/keyboard.
                themeSkinDirPath = Environment.getExternalStorageDirectory().toString() + File.separator + "PhoneDecor_files" + File.separator + "keyboard";
                File file = new File(themeSkinDirPath);
                // The result of mkdirs is ignored. The path is cached and returned even if the
                // directory could not be created.
                if (file.exists() == false) {
                    file.mkdirs();
                }
            }
            return themeSkinDirPath;
        }
    }


    /**
     * Suffixes added after the base file names. For example, getPhotoThemeThumbFilePath(7) gives
     * <skin dir>/P_7.thumbpng.
     */
    static public final String THUMB_GIF_PATH_EXT = ".thumbgif";
    static public final String THUMB_PATH_EXT = ".thumbpng";

    /**
     * 스킨 썸네일 파일명 구하기
     */
    static public final String getPhotoThemeThumbFilePath(int id) {
        return getThemeSkinDirAbsolutePath() + File.separator + "P_" + id + THUMB_PATH_EXT;
    }

    /**
     * 스킨 썸네일 gif 파일명 구하기
     */
    static public final String getPhotoThemeThumbGifFilePath(int id) {
        return getThemeSkinDirAbsolutePath() + File.separator + "P_" + id + THUMB_GIF_PATH_EXT;
    }

    /**
     * 스킨 썸네일 파일명 구하기 (Color)
     */
    static public final String getColorThemeThumbFilePath(int id) {
        return getThemeSkinDirAbsolutePath() + File.separator + "C_" + id + THUMB_PATH_EXT;
    }

    /**
     * 스킨 zip 파일명 구하기.
     * 구해진 파일명의 파일은 아직 존재하지 않을 수 있다.
     */
    static public final String getDesignThemeZipFilePath(int id) {
        // Design theme files share the plain id as their base name. Id 42 maps to 42.zip here and
        // to 42.zip.thumbpng in getDesignThemeThumbFilePath.
        return getThemeSkinDirAbsolutePath() + File.separator + id + ".zip";
    }


    /**
     * 스킨 썸네일 파일명 구하기
     */
    static public final String getDesignThemeThumbFilePath(int id) {
        return getThemeSkinDirAbsolutePath() + File.separator + id + ".zip" + THUMB_PATH_EXT;
    }


    /**
     * Same path as the int overload, taken from theme.id, so theme must not be null.
     */
    static public final String getDesignThemeZipFilePath(DesignTheme theme) {
        return getThemeSkinDirAbsolutePath() + File.separator + theme.id + ".zip";
    }


    /**
     * 원본 이미지파일명 구하기
     */
    static public final String getPhotoThemeOrgImageFilePath(int id) {
        return getThemeSkinDirAbsolutePath() + File.separator + "PIMG_" + id + ".jpegT";
    }

    /**
     * 해당 스킨이 다운로드 되었는지 체크
     */
    static public final boolean isDownloadedTheme(DesignTheme theme) {
        File zipFile = new File(getDesignThemeZipFilePath(theme));
        File thumbFile = new File(getDesignThemeThumbFilePath(theme.id));

        // Both files must exist, and their sizes are not checked. A zip saved without its
        // thumbnail therefore counts as not downloaded.
        return zipFile.exists() && thumbFile.exists();
    }

    /**
     * 테마 디자인이 다운로드된 파일들을 모두 삭제
     */
    static public final void deleteDownloadedThemeFiles(DesignTheme theme) {
        File zipFile = new File(getDesignThemeZipFilePath(theme));
        File thumbFile = new File(getDesignThemeThumbFilePath(theme.id));

        // Removes the same two paths that isDownloadedTheme checks, so afterwards that check
        // returns false.
        LocaleUtil.deleteFile(zipFile);
        LocaleUtil.deleteFile(thumbFile);
    }

    /**
     * zip 파일 삭제
     */
    static public final void deleteZipFile(String zipFilePath) {
        // Both failures are swallowed. Any exception is only printed, and the boolean from delete
        // is ignored, so the caller cannot tell whether the file was removed.
        try {
            File zipFile = new File(zipFilePath);
            zipFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //===================================================================
    // 디자인테마 다운로드
    //===================================================================

    public void doDownloadTheme(final DesignTheme theme, final DownloadResultListener listener) {
        // Chains three asynchronous steps: a POST to theme/download, the zip fetch, then the
        // thumbnail save. The listener gets true only when the thumbnail step reports success
        // after the zip succeeded; any earlier failure reports false.
        try {
            final int id = theme.id;
            // The target path is fixed before the request is queued, so the response callback
            // writes the zip to this same file.
            final File downFile = new File(getDesignThemeZipFilePath(theme));

            LogUtil.e(TAG, "doDownloadTheme call");
            JSONObject JsonSend = getDefaultRequestParam();
            // A null result means there is no app key. The method fails at once and sends no
            // request.
            if (JsonSend == null) {
                if (listener != null) listener.onReceive(false);
                LogUtil.e(TAG, "default param error ::: return");
                return;
            }

            JsonSend.put("id", id);

            // The ad id is optional. Any error while fetching it is printed, and the request goes
            // ahead without the adid field.
            try {
                String adid = KeywordADManager.getInstance(context).getGoogleAdId();
                if (!TextUtils.isEmpty(adid)) {
                    JsonSend.put("adid", adid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String request_url = server() + "theme/download";
            LogUtil.e(TAG, "request_url : " + request_url);
            LogUtil.e(TAG, "SEND : " + JsonSend.toString());
            // The Volley method code 1 is POST. The getBody override below supplies the JSON text
            // as the request body.
            RequestManager2.getInstace(context).addRequest(new StringRequest(1 /* POST */, request_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e(TAG, "RES Org : " + response);

                            try {
                                // Expects resultCode 200 with data.downloadInfo. Any other code, a
                                // missing key or a parse error falls through to the false call
                                // below.
                                JSONObject obj = new JSONObject(response);
                                int resultCode = obj.getInt("resultCode");
                                if (resultCode == 200) {
                                    JSONObject dataObj = obj.getJSONObject("data");
                                    JSONObject downloadInfo = dataObj.getJSONObject("downloadInfo");

                                    // This inner listener runs on the worker thread that
                                    // downloadThemeZip starts. The thumbnail download, and the
                                    // final listener call when the zip step fails, therefore start
                                    // from that thread.
                                    downloadThemeZip(downFile, downloadInfo, new DownloadResultListener() {
                                        @Override
                                        public void onReceive(boolean success) {
                                            if (success) {
                                                // zip file download 성공
                                                downloadThumbnail(theme, listener);
                                            } else {
                                                if (listener != null) listener.onReceive(false);
                                            }
                                        }
                                    });
                                    // Returning here stops the fall-through, so the listener is
                                    // not called with false while the zip download is still
                                    // running.
                                    return;
                                }

                            } catch (Exception e) {
                                LogUtil.printStackTrace(e);
                            }
                            if (listener != null) listener.onReceive(false);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (listener != null) listener.onReceive(false);
                    LogUtil.e(TAG, "onErrorResponse : " + error.getMessage());
                }
            }

            ) {
                @Override
                public byte[] getBody() {
                    try {
                        // The body is built when Volley sends the request, from the JsonSend
                        // object captured by this override.
                        return JsonSend.toString().getBytes("UTF-8");
                    } catch (UnsupportedEncodingException ex) {
                        LogUtil.printStackTrace(ex);
                    }
                    return null;
                }
            }, false);

        } catch (Exception e) {
            // Catches errors from putting the id into the JSON and from building or queueing the
            // request.
            if (listener != null) listener.onReceive(false);
            LogUtil.printStackTrace(e);
        }

    }

    public interface DownloadResultListener {
        void onReceive(boolean success);
    }

    /**
     * Saves the thumbnail under the id-based name that isDownloadedTheme checks. Only the success
     * flag from the downloader's callback is passed on; the resolution, URIs and extension are
     * ignored.
     */
    final void downloadThumbnail(DesignTheme theme, final DownloadResultListener listener) {
        File thumbnailFile = new File(getDesignThemeThumbFilePath(theme.id));

        HttpImageDownloader httpImageDownloader = new HttpImageDownloader(Uri.parse(theme.thumbnail), thumbnailFile, new HttpImageDownloader.OnImageSavedListener() {
            @Override
            public void onImageSaved(boolean success, int resolution, Uri internalUri, Uri externalUri, String extension) {
                if (listener != null) listener.onReceive(success);
            }
        });
        httpImageDownloader.execute();

    }

    /**
     * Performs a blocking OkHttp call on a new plain thread, so the listener is called from that
     * thread rather than from the caller's thread.
     */
    final void downloadThemeZip(final File downFile, final JSONObject downloadInfo, final DownloadResultListener listener) {
        new Thread() {
            @Override
            public void run() {

                okhttp3.Response response = null;
                InputStream in = null;
                ByteArrayOutputStream baos = null;
                FileOutputStream fileOutputStream = null;

                try {

                    // downloadInfo must contain both url and headerInfo. If either is missing, a
                    // JSONException is thrown, which the catch below turns into a false result.
                    String downLoadUrl = downloadInfo.getString("url");
                    URL url = new URL(downLoadUrl);
                    OkHttpClient client = new OkHttpClient();
                    Request.Builder builder = new Request.Builder();
                    builder.url(url);

                    JSONObject headerInfo = downloadInfo.getJSONObject("headerInfo");
                    Iterator<String> keys = headerInfo.keys();

                    // Copies every header name and value from the server as given.
                    // Builder.addHeader adds a new entry and does not replace an existing header
                    // of the same name.
                    while (keys.hasNext()) {
                        String strKey = keys.next();
                        builder.addHeader(strKey, headerInfo.getString(strKey));
                    }

                    Request request = builder.build();
                    response = client.newCall(request).execute();
                    // For a non-2xx status the method reports false and returns. The finally block
                    // still closes the response.
                    if (!response.isSuccessful()) {
                        LogUtil.e(TAG, "downloadThemeZip http code : " + response.code());
                        if (listener != null) listener.onReceive(false);
                        return;
                    }

                    in = new BufferedInputStream(response.body().byteStream());

                    // The whole body is read into memory before the file is opened. A read failure
                    // part-way through therefore happens before downFile is opened, so an existing
                    // file is not truncated by it.
                    baos = new ByteArrayOutputStream();
                    int nRead = 0;
                    byte[] data = new byte[4096];

                    while ((nRead = in.read(data)) != -1) {
                        baos.write(data, 0, nRead);
                    }

                    byte[] byteArray = baos.toByteArray();

                    fileOutputStream = new FileOutputStream(downFile);
                    fileOutputStream.write(byteArray);

                    // An empty body leaves a zero-byte file. That case falls through to the false
                    // call at the end, and the file stays on disk.
                    if (downFile.length() > 0) {
                        if (listener != null) listener.onReceive(true);
                        return;
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                } finally {
                    try {
                        if (fileOutputStream != null) fileOutputStream.close();
                        if (baos != null) baos.close();
                        if (in != null) in.close();
                        if (response != null) response.close();
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }

                }
                // Reached after an exception or when the written file is empty.
                if (listener != null) listener.onReceive(false);

            }
        }.start();
    }


    //===================================================================
    // 카테고리 리스트
    //===================================================================

    public interface CategoryListListener {
        void onReceive(boolean success, DesignThemeCategorySet categorySet);
    }

    /**
     * Posts the app key, the language code and, for a dev theme keyboard, an isTestVer flag. Gson
     * then parses the data object of a resultCode 200 reply into a DesignThemeCategorySet.
     */
    public void doLoadCategoryList(final CategoryListListener listener) {
        try {
            LogUtil.e(TAG, "doLoadCategoryList call");
            JSONObject JsonSend = getDefaultRequestParam();
            if (JsonSend == null) {
                if (listener != null) listener.onReceive(false, null);
                LogUtil.e(TAG, "default param error ::: return");
                return;
            }

            try {

                JsonSend.put("langCode", LocaleUtil.getLanguageCode());

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The isTestVer field is added only when the check is true; otherwise it is left out
            // of the body entirely.
            if (KeyboardPackage.getInstance(context).isDevThemeKeyboard()) {
                JsonSend.put("isTestVer", true);
            }


            String request_url = server() + "theme/category/list";
            LogUtil.e(TAG, "request_url : " + request_url);
            LogUtil.e(TAG, "SEND : " + JsonSend.toString());
            RequestManager2.getInstace(context).addRequest(new StringRequest(1 /* POST */, request_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e(TAG, "RES Org : " + response);

                            try {
                                JSONObject obj = new JSONObject(response);
                                int resultCode = obj.getInt("resultCode");
                                if (resultCode == 200) {
                                    Gson gson = new Gson();
                                    // For a nested object, getString returns that object's JSON
                                    // text, and Gson parses this text again into the target class.
                                    DesignThemeCategorySet categorySet = gson.fromJson(obj.getString("data"), DesignThemeCategorySet.class);

                                    // A null result from Gson is treated as failure, just like a
                                    // non-200 resultCode.
                                    if (categorySet != null) {
                                        if (listener != null) listener.onReceive(true, categorySet);
                                        return;
                                    }
                                }

                            } catch (Exception e) {
                                LogUtil.printStackTrace(e);
                            }
                            if (listener != null) listener.onReceive(false, null);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (listener != null) listener.onReceive(false, null);
                    LogUtil.e(TAG, "onErrorResponse : " + error.getMessage());
                }
            }

            ) {
                @Override
                public byte[] getBody() {
                    try {
                        return JsonSend.toString().getBytes("UTF-8");
                    } catch (UnsupportedEncodingException ex) {
                        LogUtil.printStackTrace(ex);
                    }
                    return null;
                }
            }, false);

        } catch (Exception e) {
            if (listener != null) listener.onReceive(false, null);
            LogUtil.printStackTrace(e);
        }

    }

    /**
     * Retrofit interface used only by doLoadList. The path theme/list is resolved against the base
     * URL returned by server().
     */
    public interface DesignThemeService {

        @POST("theme/list")
        Call<JsonObject> doLoadList(@Body JsonObject jsonObject);
    }


    //===================================================================
    // 디자인테마 리스트
    //===================================================================

    public interface ThemeListListener {
        void onReceive(boolean success, DesignThemeSet designThemeSet);
    }

    /**
     * Sends its request through Retrofit rather than the Volley queue, with start and count for
     * paging. The app key is added directly, without the empty check that getDefaultRequestParam
     * applies. Success here depends on the HTTP status and a non-null data object, not on
     * resultCode.
     */
    public void doLoadList(int start, int count, int categoryCode, String keyword, final ThemeListListener listener) {
        try {
            LogUtil.e(TAG, "doLoadList call");

            JsonObject JsonSend = new JsonObject();

            // If the language code lookup throws, langCode is left out and the request still goes
            // ahead.
            try {
                JsonSend.addProperty("appKey", appKey);
                JsonSend.addProperty("langCode", LocaleUtil.getLanguageCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
            JsonSend.addProperty("start", start);
            JsonSend.addProperty("count", count);
            JsonSend.addProperty("categoryCode", categoryCode);
            // A null or empty keyword leaves the keyword field out, so the request is not filtered
            // by keyword.
            if (!TextUtils.isEmpty(keyword)) {
                JsonSend.addProperty("keyword", keyword);
            }

            String request_url = server() + "theme/list";
            LogUtil.e(TAG, "request_url : " + request_url);
            LogUtil.e(TAG, "SEND : " + JsonSend.toString());

            // A lenient Gson is used to convert the response. A new OkHttp client and Retrofit
            // instance are built on every call.
            Gson gson = new GsonBuilder().setLenient().create();
            OkHttpClient client = new OkHttpClient();
            // Retrofit rejects a base URL that does not end in "/", so a server property without
            // the trailing slash makes build throw. That exception is caught below and reported as
            // false.
            Retrofit mRetrofit = new Retrofit.Builder().
                    baseUrl(server())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            DesignThemeService service = mRetrofit.create(DesignThemeService.class);

            Call<JsonObject> infoCall = service.doLoadList(JsonSend);

            infoCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                    try {
                        // Retrofit leaves body null for non-2xx responses, which leads to the
                        // false call below.
                        JsonObject result = response.body();
                        if (result != null) {
                            LogUtil.e(TAG, "RES Org : " + result.toString());

                            // Only the HTTP status is checked; the resultCode field inside the
                            // body is not examined.
                            if (response.isSuccessful()) {
                                Gson gson = new Gson();
                                // If data is missing, getAsJsonObject returns null and Gson
                                // returns null for it, which is reported as failure.
                                DesignThemeSet themeSet = gson.fromJson(result.getAsJsonObject("data"), DesignThemeSet.class);

                                if (themeSet != null) {
                                    if (listener != null) listener.onReceive(true, themeSet);
                                    return;
                                }
                            }

                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                    if (listener != null) listener.onReceive(false, null);
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                    if (listener != null) listener.onReceive(false, null);
                    LogUtil.e(TAG, "onErrorResponse : " + t.getMessage());
                }
            });

        } catch (Exception e) {
            if (listener != null) listener.onReceive(false, null);
            LogUtil.printStackTrace(e);
        }

    }


    //===================================================================
    // 모바일 테마 정보
    //===================================================================

    public interface ThemeInfoListener {
        void onReceive(boolean success, DesignTheme theme);
    }

    /**
     * The server wraps the theme inside a DesignThemeSet, and its item field holds the result. A
     * set whose item is null counts as failure.
     */
    public void getThemeInfo(int id, final ThemeInfoListener listener) {
        try {
            LogUtil.e(TAG, "getThemeInfo call");
            JSONObject JsonSend = getDefaultRequestParam();
            if (JsonSend == null) {
                if (listener != null) listener.onReceive(false, null);
                LogUtil.e(TAG, "default param error ::: return");
                return;
            }

            // An error here is only printed. The request is then sent with whatever fields were
            // added before the error.
            try {
                JsonSend.put("langCode", LocaleUtil.getLanguageCode());
                JsonSend.put("id", id);

            } catch (Exception e) {
                e.printStackTrace();
            }


            String request_url = server() + "theme/get";
            LogUtil.e(TAG, "request_url : " + request_url);
            LogUtil.e(TAG, "SEND : " + JsonSend.toString());
            RequestManager2.getInstace(context).addRequest(new StringRequest(1 /* POST */, request_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e(TAG, "RES Org : " + response);

                            try {
                                JSONObject obj = new JSONObject(response);
                                int resultCode = obj.getInt("resultCode");
                                if (resultCode == 200) {
                                    Gson gson = new Gson();
                                    // As in the category list, the data object is passed to Gson
                                    // as JSON text.
                                    DesignThemeSet themeSet = gson.fromJson(obj.getString("data"), DesignThemeSet.class);
                                    DesignTheme theme;
                                    if (themeSet != null && (theme = themeSet.item) != null) {
                                        if (listener != null) listener.onReceive(true, theme);
                                        return;
                                    }
                                }

                            } catch (Exception e) {
                                LogUtil.printStackTrace(e);
                            }
                            if (listener != null) listener.onReceive(false, null);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (listener != null) listener.onReceive(false, null);
                    LogUtil.e(TAG, "onErrorResponse : " + error.getMessage());
                }
            }

            ) {
                @Override
                public byte[] getBody() {
                    try {
                        return JsonSend.toString().getBytes("UTF-8");
                    } catch (UnsupportedEncodingException ex) {
                        LogUtil.printStackTrace(ex);
                    }
                    return null;
                }
            }, false);

        } catch (Exception e) {
            if (listener != null) listener.onReceive(false, null);
            LogUtil.printStackTrace(e);
        }

    }

    //===================================================================
    //  모바일 디자인테마 적용 통계
    //===================================================================

    public void doNotifyApplyTheme(final int id) {
        // Fire-and-forget report. The request is built on a new thread, the server reply is only
        // logged, and a missing app key silently skips the report.
        new Thread() {
            public void run() {
                try {
                    LogUtil.e(TAG, "doNotifyApplyTheme call");
                    final JSONObject JsonSend = getDefaultRequestParam();
                    if (JsonSend == null) {
                        LogUtil.e(TAG, "default param error ::: return");
                        return;
                    }

                    try {
                        JsonSend.put("langCode", LocaleUtil.getLanguageCode());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // This line sits outside the inner try blocks, so a failure here skips the
                    // request through the outer catch.
                    JsonSend.put("id", id);

                    try {

                        String adid = KeywordADManager.getInstance(context).getGoogleAdId();
                        if (!TextUtils.isEmpty(adid)) {
                            JsonSend.put("adid", adid);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String request_url = server() + "theme/statistics/apply";
                    LogUtil.e(TAG, "request_url : " + request_url);
                    LogUtil.e(TAG, "SEND : " + JsonSend.toString());
                    // The listeners only log the reply, so a failed report is neither retried nor
                    // reported back.
                    RequestManager2.getInstace(context).addRequest(new StringRequest(1 /* POST */, request_url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    LogUtil.e(TAG, "RES Org : " + response);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            LogUtil.e(TAG, "onErrorResponse : " + error.getMessage());
                        }
                    }

                    ) {
                        @Override
                        public byte[] getBody() {
                            try {
                                return JsonSend.toString().getBytes("UTF-8");
                            } catch (UnsupportedEncodingException ex) {
                                LogUtil.printStackTrace(ex);
                            }
                            return null;
                        }
                    }, false);

                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }
        }.start();
    }

    /**
     * Returns a new object on each call, so callers can add their own fields without affecting one
     * another. It returns null when the app key is null or empty, or when adding it fails.
     */
    private JSONObject getDefaultRequestParam() {

        try {
            if (TextUtils.isEmpty(appKey)) {
                return null;
            }

            LogUtil.e(TAG, "getDefaultRequestParam : " + appKey);
            JSONObject json = new JSONObject();
            json.put("appKey", appKey);
            return json;
        } catch (Exception e) {
            LogUtil.e(TAG, "getDefaultRequestParam Exception : " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }
}
