/*
 * Manages keyboard fonts as a lazily created, process-wide singleton. It fetches the font
 * catalogue from a remote JSON API, downloads a chosen font as a zip, unpacks it into the app's
 * private font folder, and turns the applied font into a Typeface. Both the catalogue request and
 * the download-info request go through Retrofit with a JSON body built by createRequestParams, and
 * results reach callers only through FontListCallback or FontDownloadCallback. A download is a
 * chain: the download request returns a URL and headers, downloadToFile fetches the zip on a new
 * thread, and unzipFile writes the font file before the zip is removed. The setting-usage
 * catalogue is kept in memory for ten minutes and is the list that hasNewFont and setFontClickAll
 * scan.
 */
package com.obdevan.keyboard.keyboard.config.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.data.KBDFont;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 키보드 폰트 매니저 클래스 (Singleton 패턴)
 * 폰트 목록 로드, 다운로드, 적용, 삭제 등 폰트 관련 전체 기능을 관리합니다.
 */
public class KBDFontManager
{
    /** 싱글톤 인스턴스 */
    private static KBDFontManager _instance;

    /** 폰트 목록 */
    private ArrayList<KBDFont> fontList;

    /** 현재 적용된 폰트 */
    private KBDFont currentFont = null;
    /** 현재 적용된 폰트 타입페이스 */
    private Typeface typeface = null;
    /** 폰트 목록 로드 시각 */
    private long fontListLoadedAt = 0;
    /** 폰트 목록 캐시 유효 시간 (10분) */
    private final long cacheDurationMillis = 1000 * 60 * 10;

    /** 폰트 API 서비스 인터페이스 */
    public interface FontService {
        /**
         * 폰트 목록 요청
         * @param params 요청 파라미터
         * @return 폰트 목록 응답
         */
        @POST("get")
        Call<JsonObject> doLoadList(@Body JsonObject params);

        /**
         * 폰트 다운로드 정보 요청
         * @param params 요청 파라미터
         * @return 다운로드 정보 응답
         */
        @POST("download")
        Call<JsonObject> doDownloadFile(@Body JsonObject params);
    }

    /** 폰트 타입: 테마용 */
    public static final String FONT_TITLE_TYPE_THEME = "theme";
    /** 폰트 타입: 설정용 */
    public static final String FONT_TITLE_TYPE_SETTING = "setting";

    /** 결과 코드: 성공 */
    public static final int RESULT_OK = 0;
    /** 결과 코드: 알 수 없는 에러 */
    public static final int RESULT_ERROR_UNKNOWN = 1;
    /** 결과 코드: 파라미터 에러 */
    public static final int RESULT_ERROR_PARAM = 2;
    /** 결과 코드: 서버 에러 */
    public static final int RESULT_ERROR_SERVER = 3;

    /** 키보드 설정 */
    private KeyboardConfig fontConfig;
    /** 컨텍스트 */
    private Context context;
    /** 앱 키 */
    private String appKey;

    /**
     * 폰트 다운로드 콜백 인터페이스
     */
    public interface FontDownloadCallback
    {
        /**
         * 다운로드 완료 콜백
         * @param result 결과 코드
         */
        void onReceive(int result);
    }

    /**
     * 폰트 목록 요청 콜백 인터페이스
     */
    public interface FontListCallback
    {
        /**
         * 폰트 목록 응답 콜백
         * @param success 성공 여부
         * @param fontTitles 폰트 목록
         */
        void onReceive(boolean success, ArrayList<KBDFont> fontTitles);
    }

    /**
     * 폰트 매니저 생성자 (private)
     * @param context 컨텍스트
     */
    private KBDFontManager(Context context) {
        // The config and app key are kept for the life of the singleton, and appKey is read only
        // once here, so every later request sends this same value.
        this.context = context;
        fontConfig = KeyboardConfig.getInstance(context);
        appKey = CoreManager.getInstance(context).getAppKey();

    }

    /**
     * 폰트 파일 저장 디렉토리 반환
     * @return 폰트 디렉토리 경로
     */
    private String getFontDirectory() {
        // Fonts live in a 'font' subfolder of the app's private files directory, and every font
        // path in this class is built from it.
        return context.getFilesDir() +  File.separator + "font";
    }

    /**
     * 폰트 매니저 인스턴스 반환
     * @param context 컨텍스트
     * @return KBDFontManager 인스턴스
     */
    public static KBDFontManager getInstance(Context context) {
        // Locking on the class means at most one instance is created even if several threads call
        // this at once. Only the application context is stored, so the singleton never holds an
        // Activity, and the context passed on later calls is ignored.
        synchronized (KBDFontManager.class)
        {
            if(_instance == null)
            {
                _instance = new KBDFontManager(context.getApplicationContext());
            }
            return _instance;
        }
    }
    
    /**
     * 폰트 삭제
     * @param KBDFont 삭제할 폰트
     * @return 삭제 성공 시 true, 실패 시 false
     */
    public boolean deleteFont(KBDFont KBDFont) {
        // getFontFile returns null only when building the path threw, and the null check covers
        // that case.
        try {
            File file = getFontFile(KBDFont);
            if (file != null && file.exists()) {
                // A true result means the file was present and delete was requested; a missing
                // file gives false.
                file.delete();
                return true;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    /**
     * 폰트 목록 로드 (설정용일 경우 캐싱 지원)
     * @param fontTitlekind 폰트 용도 (FONT_TITLE_TYPE_THEME, FONT_TITLE_TYPE_SETTING 등)
     * @param callback 결과 콜백
     */
    public void doLoadFontList( final String fontTitlekind, final FontListCallback callback) {
        try {
            LogUtil.e("KBDFontManager", "doLoadFontList call");
            //설정에서 호출한 경우 캐시 유효 시간 동안은 저장된 목록을 사용
            if( FONT_TITLE_TYPE_SETTING.equalsIgnoreCase(fontTitlekind)){
                // The cache is used only when it is non-empty and under ten minutes old. For
                // example, a list loaded at 1,000,000 ms is served until just before 1,600,000 ms,
                // and after that the server is asked again. Theme-usage calls always go to the
                // server.
                if( fontList != null && fontList.isEmpty() == false &&  System.currentTimeMillis() < fontListLoadedAt +  cacheDurationMillis){
                    notifyFontList(callback, fontList);
                    LogUtil.e("KBDFontManager", "cached doLoadFontList");
                    return;
                }
            }

            // createRequestParams returns null only when building the object threw, and the caller
            // then gets a failure with a null list.
            JsonObject reqParam = createRequestParams();
            if( reqParam == null) {
                if (callback != null) {
                    callback.onReceive(false, null);
                }
                LogUtil.e("KBDFontManager", "default param error ::: return");
                return;
            }
            // The kind is sent as the usage value exactly as given, so an empty kind requests the
            // list without a usage field.
            if( TextUtils.isEmpty(fontTitlekind) == false) {
                reqParam.addProperty("usage", fontTitlekind);
            }
            if( KeyboardPackage.getInstance(context).isDevThemeKeyboard()){
                //개발자 권한 넣기 : request_body ->> isTestVer : true값을 입력으로 넣어주시면 됩니다.
                reqParam.addProperty("isTestVer", true);
            }
            // getServerUrl may return a configured host instead of the default. Retrofit needs
            // this base URL to end in '/', and 'get' is resolved relative to it.
            String url = CoreManager.getInstance(context).getServerUrl("https://api.fontstore.example/sdk/font/");
            LogUtil.e("KBDFontManager", "request_url : " + url + "get");
            LogUtil.e("KBDFontManager", "SEND : " + reqParam.toString());

            // A new Gson, OkHttpClient and Retrofit instance is built on each call; lenient Gson
            // lets the converter accept loosely formed JSON.
            Gson gson = new GsonBuilder().setLenient().create();
            OkHttpClient client = new OkHttpClient();

            Retrofit retrofit = new Retrofit.Builder().baseUrl(url).client(client).addConverterFactory(GsonConverterFactory.create(gson)).build();
            FontService service = retrofit.create(FontService.class);
            Call<JsonObject> apiCall = service.doLoadList(reqParam);


            // The request runs asynchronously, so this method returns before any result exists,
            // and results arrive only through the callback.
            apiCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                    try {
                        JsonObject json = response.body();
                        if (json != null) {

                            LogUtil.e("KBDFontManager", "RES Org : " + json.toString());
                            if( response.isSuccessful()) {

                                Gson gson2 = new Gson();
                                Type listDataType = new TypeToken<List<KBDFont>>() {}.getType();

                                // The expected shape is {data:{fonts:[...]}}. A missing data
                                // object throws, and a missing fonts array parses to null; both
                                // end in the failure callback below.
                                JsonObject obj = json.getAsJsonObject("data");
                                ArrayList<KBDFont> fontList = gson2.fromJson(obj.getAsJsonArray("fonts"), listDataType);
                                if( fontList != null) {
                                    try {
                                        // Only setting-usage lists refresh the cache. The same
                                        // list object is cleared and refilled, and the load time
                                        // is reset so the ten-minute window starts now. An error
                                        // here is logged, and the caller still gets the list.
                                        if (FONT_TITLE_TYPE_SETTING.equalsIgnoreCase(fontTitlekind)) {
                                            if( KBDFontManager.this.fontList == null)
                                                KBDFontManager.this.fontList = new ArrayList<KBDFont>();
                                            KBDFontManager.this.fontList.clear();
                                            KBDFontManager.this.fontList.addAll(fontList);
                                            fontListLoadedAt = System.currentTimeMillis();
                                        }
                                    }
                                    catch(Exception e) { LogUtil.printStackTrace(e);}

                                    // The freshly parsed list is passed on rather than the cache,
                                    // so theme callers also get the default font prepended.
                                    notifyFontList(callback, fontList);
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                    // This is reached for a null body, an unsuccessful response, a missing list or
                    // any exception while parsing.
                    if( callback != null)
                        callback.onReceive(false, null);
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Network errors are reported as a failed load with a null list.
                    if( callback != null)
                        callback.onReceive(false, null);
                    LogUtil.e("KBDFontManager", "onErrorResponse : " + t.getMessage());
                }
            });


        } catch (Exception e) {
            // This catches failures before the call is queued, such as a base URL that
            // Retrofit.Builder rejects.
            if( callback != null)
                callback.onReceive(false, null);
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * 폰트 다운로드
     * @param KBDFont 다운로드할 폰트
     * @param callback 다운로드 결과 콜백
     */
    public void downloadFont(final KBDFont KBDFont, FontDownloadCallback callback) {
        try {
            // A null font throws here and is reported as RESULT_ERROR_UNKNOWN by the outer catch.
            // The zip is saved at the font path with '.zip' appended and is unpacked to the font
            // path itself.
            final int fontId = KBDFont.id;
            final File saveFile = new File(getFontFilePath(KBDFont) + ".zip");
            final File unzipFile = new File(getFontFilePath(KBDFont));

            LogUtil.e("KBDFontManager", "getDownloadInfo call");
            JsonObject reqParam = createRequestParams();
            if( reqParam == null) {
                if (callback != null) {
                    callback.onReceive(RESULT_ERROR_PARAM);
                }
                LogUtil.e("KBDFontManager", "default param error ::: return");
                return;
            }
            // Only the font id is added to the shared appKey and langCode fields; the server
            // replies with where to fetch the file.
            reqParam.addProperty("id", fontId);

            String url = CoreManager.getInstance(context).getServerUrl("https://api.fontstore.example/sdk/font/");
            LogUtil.e("KBDFontManager", "request_url : " + url + "download");
            LogUtil.e("KBDFontManager", "SEND : " + reqParam.toString());

            Gson gson = new GsonBuilder().setLenient().create();
            OkHttpClient client = new OkHttpClient();

            Retrofit retrofit = new Retrofit.Builder().baseUrl(url).client(client).addConverterFactory(GsonConverterFactory.create(gson)).build();
            FontService service = retrofit.create(FontService.class);
            Call<JsonObject> apiCall = service.doDownloadFile(reqParam);

            apiCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                    try {
                        JsonObject json = response.body();
                        if (json != null) {
                            LogUtil.e("KBDFontManager", "RES Org : " + json.toString());

                            // A missing resultCode throws here and ends in RESULT_ERROR_SERVER
                            // through the catch below.
                            LogUtil.e("KBDFontManager", "resultCode : " + json.get("resultCode").getAsInt());

                            // Both the HTTP status and the body's own resultCode of 200 must pass.
                            // The body must also carry data.downloadInfo with a url and headerInfo
                            // for downloadToFile.
                            if( response.isSuccessful() && json.get("resultCode").getAsInt() == 200) {
                                // The nested callbacks chain the steps: the zip is fetched first
                                // and unpacked only on RESULT_OK. The caller hears unzipFile's
                                // result, and the zip is deleted after the caller is notified,
                                // whatever that result was.
                                downloadToFile(saveFile, json.getAsJsonObject("data").getAsJsonObject("downloadInfo"), new FontDownloadCallback() {
                                    @Override
                                    public void onReceive(int resultCode) {

                                        if (resultCode == RESULT_OK) {
                                            try {
                                                unzipFile(unzipFile, saveFile, new FontDownloadCallback() {
                                                    @Override
                                                    public void onReceive(int resultCode) {
                                                        if (callback != null)
                                                            callback.onReceive(resultCode);
                                                        saveFile.delete();
                                                    }
                                                });
                                            } catch (Exception e) {
                                                // unzipFile reports its own stream errors through
                                                // its callback, so this catch covers ensureDirectory
                                                // throwing before the unzip starts.
                                                LogUtil.printStackTrace(e);
                                                if (callback != null)
                                                    callback.onReceive(RESULT_ERROR_SERVER);
                                            }
                                        } else if (callback != null) {
                                            // A failed download passes its code straight through,
                                            // and no unzip is attempted.
                                            callback.onReceive(resultCode);
                                        }
                                    }
                                });
                                // Returning here keeps the generic server-error callback below
                                // from firing; the final result comes later from the download
                                // thread.
                                return;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                    // Any unmet condition or parse exception on this path is reported as a server
                    // error.
                    if( callback != null)
                        callback.onReceive(RESULT_ERROR_SERVER);
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if( callback != null)
                        callback.onReceive(RESULT_ERROR_SERVER);
                    LogUtil.e("KBDFontManager", "onErrorResponse : " + t.getMessage());
                }
            });


        } catch (Exception e) {
            // Only failures before the request is queued map to RESULT_ERROR_UNKNOWN; every later
            // failure uses RESULT_ERROR_SERVER.
            if( callback != null)
                callback.onReceive(RESULT_ERROR_UNKNOWN);
            LogUtil.printStackTrace(e);
        }
    }


    // <editor-fold defaultstate="collapsed" desc="public methods">

    /**
     * 현재 적용된 폰트 반환
     * @return 현재 KBDFont
     */
    public KBDFont getCurrentFont() {
        // The stored font is used only if its file is still on disk. Otherwise the default from
        // config is returned, which also covers a font removed with deleteFont.
        KBDFont cFont = fontConfig.getFont();
        // 파일이 존재하지 않는 폰트는 기본 폰트를 적용하도록 한다
        if(!isExistFontFile(cFont)) {
            return fontConfig.getDefaultFont();
        }
        return cFont;
    }

    /**
     * 현재 적용된 폰트 타입페이스 반환
     * @return Typeface 객체
     */
    public Typeface getCurrentTypface() {
        try {
            KBDFont thisFont = getCurrentFont();
            // The Typeface is rebuilt only when none is cached or the resolved font id has
            // changed, so repeated calls reuse one loaded face. typeface is tested first, so
            // currentFont is not read while it is still null.
            if(typeface == null || currentFont.id != thisFont.id) {
                currentFont = thisFont;
                // An id of -1 selects the system default face instead of loading a file.
                if(thisFont.id == -1)
                    typeface = Typeface.DEFAULT;
                else
                    typeface = Typeface.createFromFile(getFontFilePath(thisFont));
            }
        } catch (Exception e) {
            // If loading fails, the previous Typeface is returned, or null on a first call.
            LogUtil.printStackTrace(e);
        }
        return typeface;
    }

    /**
     * 신규 폰트 존재 여부 반환
     * @return 신규 폰트가 있으면 true
     */
    public boolean hasNewFont() {
        // Only the cached setting-usage list is scanned, so this returns false until a
        // setting-usage load has succeeded. A font counts as new while its isNew flag is set and
        // it is not marked clicked.
        try
        {
            if( fontList != null && fontList.isEmpty() == false)
            {
                for(KBDFont item : this.fontList)
                {
                    if(item.isNew && !isFontClick(item))
                        return true;
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    /**
     * 폰트 파일 존재 여부 반환
     * @param item 검사할 폰트
     * @return 파일 존재 시 true
     */
    public boolean isExistFontFile(KBDFont item)
    {
        // The result is false both for a missing file and for a font whose path could not be
        // built.
        try {
            File file = getFontFile(item);
            if ( file != null && file.exists()) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    /**
     * 폰트 클릭 여부 반환
     * @param item 검사할 폰트
     * @return 클릭되었으면 true
     */
    public boolean isFontClick(KBDFont item)
    {
        // Click state lives in KeyboardConfig, not on the KBDFont objects held in the list.
        return fontConfig.isFontClick(item);
    }

    /**
     * 폰트 적용
     * @param item 적용할 폰트
     */
    public void setCurrentFont(KBDFont item)
    {
        // A null font is ignored. The Typeface is not reloaded here; the next getCurrentTypface
        // call sees the changed id and reloads it, provided the font file exists.
        if(item != null) {
            try {
                fontConfig.setFont(item);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * 폰트 클릭 처리
     * @param item 클릭할 폰트
     */
    public void setFontClick(KBDFont item)
    {
        // Once a font is marked here, hasNewFont stops counting it.
        fontConfig.setFontClick(item);
    }

    /**
     * 모든 신규 폰트 클릭 처리
     */
    public void setFontClickAll()
    {
        // Every new, unclicked font in the cached list is marked, after which hasNewFont returns
        // false until the list again holds an unclicked new font.
        try {
            if( fontList != null && fontList.isEmpty() == false)
            {
                for(KBDFont item : this.fontList)
                {
                    if(item.isNew && !isFontClick(item))
                        setFontClick(item);
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    // </editor-fold>

    //<editor-fold desc="private methods">

    /**
     * 폰트 파일 경로 반환
     * @param item KBDFont
     * @return 파일 경로 문자열
     */
    private String getFontFilePath(KBDFont item)
    {
        // For example, a font whose getFontFileName() gives <name> maps to <filesDir>/font/<name>,
        // and its download zip becomes <name>.zip.
        return getFontDirectory() + File.separator + item.getFontFileName();
    }

    /**
     * 폰트 목록 콜백 처리
     * @param callback 콜백 인터페이스
     * @param fontTitlesList 폰트 목록
     */
    private void notifyFontList(FontListCallback callback, ArrayList<KBDFont> fontTitlesList)
    {
        // The callback gets a copy with the default font at index 0, so a cached list of three
        // fonts arrives as four, and callers can change it without touching the cache.
        try {
            ArrayList<KBDFont> tempList = new ArrayList<>();
            tempList.addAll(fontTitlesList);
            tempList.add(0, fontConfig.getDefaultFont());
            if (callback != null) {
                callback.onReceive(true, tempList);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
    
    /**
     * 압축 파일 해제
     * @param destFile 해제할 파일
     * @param sourceFile 압축 파일
     * @param callback 해제 결과 콜백
     * @throws Exception 예외 발생 시
     */
    private void unzipFile(File destFile, File sourceFile, FontDownloadCallback callback) throws Exception
    {
        // Errors are stored in sError rather than thrown, so the streams are closed first and the
        // outcome goes out through the callback. Only ensureDirectory, which runs outside the try,
        // can throw to the caller.
        Exception sError = null;
        ZipInputStream zin = null;
        FileInputStream fin = null;
        FileOutputStream fos = null;

        ensureDirectory(destFile.getParentFile());

        try {

            fin = new FileInputStream(sourceFile);
            zin = new ZipInputStream(fin);
            ZipEntry zipEntry = null;

            // Every entry is written to the same destFile, and each entry reopens it from the
            // start, so the file ends up with the bytes of the last entry. An archive with no
            // entries creates no file but still reports RESULT_OK.
            while((zipEntry = zin.getNextEntry()) != null)
            {
                byte[] buf = new byte[1024];
                destFile.createNewFile();

                // The stream left open by the previous entry is closed before a new one is opened;
                // on the first pass closeStream receives null.
                LocaleUtil.closeStream(fos);
                fos = new FileOutputStream(destFile);
                int bytesRead = zin.read(buf);
                while (bytesRead != -1) {
                    fos.write(buf, 0, bytesRead);
                    bytesRead = zin.read(buf);
                }
                zin.closeEntry();
            }

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            sError = e;
        } finally {
            LocaleUtil.closeStream(zin);
            LocaleUtil.closeStream(fin);
            LocaleUtil.closeStream(fos);
        }


        // On failure the callback gets RESULT_ERROR_SERVER, and the exception is not rethrown to
        // the caller of unzipFile.
        if( sError != null) {
            if (callback != null)
                callback.onReceive(RESULT_ERROR_SERVER);
        }
        else {
            if (callback != null)
                callback.onReceive(RESULT_OK);
        }

    }

    /**
     * 파일 디렉토리 생성 보장
     * @param directory 생성할 디렉토리
     * @throws Exception 예외 발생 시
     */
    private void ensureDirectory(File directory) throws Exception {

        // Missing folders are created from the top down: the recursion climbs to the first
        // existing ancestor, and each call then makes its own folder on the way back.
        if(directory.exists() == true) {
            return;
        }
        ensureDirectory(directory.getParentFile());
        directory.mkdir();
    }

    /**
     * 파일 다운로드
     * @param file 저장할 파일
     * @param downloadInfo 다운로드 정보
     * @param callback 다운로드 결과 콜백
     */
    private void downloadToFile(File file, JsonObject downloadInfo, FontDownloadCallback callback) {

        // A plain new thread is used because execute below blocks. Every callback from here,
        // including the whole unzip step and the caller's final result, runs on this thread.
        new Thread() {
            @Override
            public void run() {

                LogUtil.e("KBDFontManager", "doFileDownload");


                ByteArrayOutputStream outputStream = null;
                okhttp3.Response response = null;
                InputStream inputStream = null;

                FileOutputStream saveFileO = null;
                try {
                    ensureDirectory(file.getParentFile());
                    // A missing url or headerInfo throws and is reported as RESULT_ERROR_SERVER by
                    // the catch below. Each headerInfo value is read as a string and added as a
                    // request header.
                    String url = downloadInfo.get("url").getAsString();
                    URL url1 = new URL(url);

                    OkHttpClient client = new OkHttpClient();
                    Request.Builder requestbuilder = new Request.Builder();
                    requestbuilder.url(url1);
                    JsonObject requestHeaderinfo = downloadInfo.getAsJsonObject("headerInfo");
                    for(String key : requestHeaderinfo.keySet()){
                        requestbuilder.addHeader(key, requestHeaderinfo.get(key).getAsString());
                    }

                    Request request = requestbuilder.build();
                    response = client.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        LogUtil.e("KBDFontManager", "doFileDownload http code : " + response.code());
                        if( callback != null)
                            callback.onReceive(RESULT_ERROR_SERVER);
                        return;
                    }
                    // The whole body is buffered in memory in 4 KB chunks before anything is
                    // written, so the zip file is created only after the transfer has finished.
                    inputStream = new BufferedInputStream(response.body().byteStream());

                    outputStream = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(chunk)) != -1) {
                        outputStream.write(chunk, 0, bytesRead);
                    }

                    //파일에 쓰기
                    final byte[] bytes = outputStream.toByteArray();
                    saveFileO = new FileOutputStream(file);

                    saveFileO.write(bytes);

                    // FileOutputStream writes straight to the file, so its length is already
                    // current before close. An empty body gives length 0 and a server error.
                    if( file.length() > 0) {
                        if( callback != null)
                            callback.onReceive(RESULT_OK);
                    }
                    else {
                        LogUtil.e("KBDFontManager", "doFileDownload saveFile.length() < 0");
                        if( callback != null)
                            callback.onReceive(RESULT_ERROR_SERVER);
                    }

                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                    if( callback != null)
                        callback.onReceive(RESULT_ERROR_SERVER);
                } finally {

                    // The streams and the response are closed in every case, including the early
                    // return for a bad HTTP code; the callback has already been called by then.
                    try {
                        if (saveFileO != null)
                            saveFileO.close();
                        if (outputStream != null)
                            outputStream.close();
                        if (inputStream != null)
                            inputStream.close();
                        if (response != null)
                            response.close();
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                }

            }
        }.start();
    }
    
    /**
     * 요청 파라미터 생성
     * @return 요청 파라미터 JsonObject
     */
    private JsonObject createRequestParams() {
        // These two fields go into every request, before any call-specific fields are added.
        try {
            JsonObject json = new JsonObject();
            json.addProperty("appKey", appKey);
            json.addProperty("langCode", LocaleUtil.getLanguageCode());
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 폰트 파일 반환
     * @param item KBDFont
     * @return 파일 객체
     */
    private File getFontFile(KBDFont item) {
        // This returns null only if getFontFilePath threw, for example for a null font, and
        // callers treat null the same as a missing file.
        try {
            return new File(getFontFilePath(item));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return null;
    }
    //</editor-fold>
}
