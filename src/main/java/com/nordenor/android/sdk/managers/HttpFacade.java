/*
 * Executes Apache HttpClient requests and returns each response body as a string. One static
 * cookie store is shared by all threads and persisted to a private file. Each thread gets its own
 * DefaultHttpClient, built with the current timeout and the ad view's user agent and pointing at
 * the shared store. The first execute loads any saved cookies. Every execute, including a failing
 * one, then queues a save on a single background thread; the save drops expired cookies and
 * rewrites the file.
 */
package com.nordenor.android.sdk.managers;

import android.content.Context;

import com.nordenor.android.sdk.util.AdLog;
import com.nordenor.android.sdk.util.Util;
import com.nordenor.android.sdk.view.AbstractAdClientView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpFacade {
    /**
     * Having a single thread means saves run in submission order and never write the file
     * concurrently.
     */
    private static final ExecutorService cookieSaveExecutor = Executors.newSingleThreadExecutor();
    private static final CookieStore cookieStore = new BasicCookieStore();
    /**
     * Each thread builds its client on its first get. The timeout and user agent are read at that
     * moment, so later setDefaultHttpTimeout calls do not reach threads that already have a
     * client.
     */
    private static final ThreadLocal<DefaultHttpClient> clientHolder = new ThreadLocal<DefaultHttpClient>() {
        @Override
        protected DefaultHttpClient initialValue() {
            return createClient();
        }

        protected DefaultHttpClient createClient() {
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, defaultTimeout);
            HttpConnectionParams.setSoTimeout(httpParameters, defaultTimeout);
            DefaultHttpClient client = new DefaultHttpClient(httpParameters);
            client.setCookieStore(cookieStore);
            client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, AbstractAdClientView.getUserAgent());
            return client;
        }
    };

    private static boolean cookiesLoaded;

    /**
     * In milliseconds; used for both the connection timeout and the socket read timeout.
     */
    private static int defaultTimeout = 2500;

    public static int getDefaultHttpTimeout() {
        return defaultTimeout;
    }

    public static void setDefaultHttpTimeout(int defaultHttpTimeout) {
        // Affects only clients created after this call; existing per-thread clients keep their old
        // value.
        defaultTimeout = defaultHttpTimeout;
    }

    public static String execute(final Context context, HttpUriRequest request) throws IOException {
        // Runs before the request so that restored cookies are sent with it.
        loadCookiesOnce(context);
        try {
            return clientHolder.get().execute(request, new ResponseHandler<String>() {
                @Override
                public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                    return readContent(response);
                }

                public String readContent(HttpResponse httpResponse) throws IOException {
                    InputStream content = httpResponse.getEntity().getContent();
                    // The stream is closed whether or not the read succeeds.
                    try {
                        return Util.inputStreamToString(content);
                    } finally {
                        content.close();
                    }
                }
            });
        } finally {
            // Because this is in finally, cookies received before an exception are still saved.
            // The Runnable keeps the context for the file write.
            cookieSaveExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    cookieStore.clearExpired(new Date());
                    HttpFacade.saveCookies(context);
                }
            });
        }
    }

    /**
     * synchronized, so concurrent first calls read the file once. The flag is set even when
     * loading fails, so a missing or unreadable file is not retried.
     */
    private static synchronized void loadCookiesOnce(Context context) {
        if (!cookiesLoaded) {
            loadCookies(context);
            cookiesLoaded = true;
        }
    }

    private static void loadCookies(Context context) {
        try {
            FileInputStream fileInput = context.openFileInput("cookies.storage");
            try {
                ObjectInput input = new ObjectInputStream(fileInput);
                // The file holds one serialized SerializableCookieStore; its cookies are added to
                // the in-memory store rather than replacing it.
                restoreCookies((SerializableCookieStore) input.readObject());
            } finally {
                fileInput.close();
            }
        } catch (FileNotFoundException e) {
            // On first use no file exists yet; this is logged only at debug level.
            AdLog.debug("AdClientSDK", "No cookies storage", e);
        } catch (Exception e) {
            AdLog.error("AdClientSDK", "Error loading cookies", e);
        }
    }

    private static void saveCookies(Context context) {
        try {
            // MODE_PRIVATE rewrites the whole file on each save with the full current cookie set.
            FileOutputStream fileOutput = context.openFileOutput("cookies.storage", Context.MODE_PRIVATE);
            try {
                ObjectOutput output = new ObjectOutputStream(fileOutput);
                try {
                    output.writeObject(toSerializableStore());
                } finally {
                    output.close();
                }
            } finally {
                fileOutput.close();
            }
        } catch (Exception e) {
            AdLog.error("AdClientSDK", "Error saving cookies", e);
        }
    }

    private static SerializableCookieStore toSerializableStore() {
        SerializableCookieStore serializableCookieStore = new SerializableCookieStore();
        // Holds the store's own lock during the copy; BasicCookieStore synchronizes its methods on
        // itself, so adds from request threads wait until the copy finishes.
        synchronized (cookieStore) {
            for (Cookie cookie : cookieStore.getCookies()) {
                serializableCookieStore.addCookie(cookie);
            }
        }
        return serializableCookieStore;
    }

    private static void restoreCookies(SerializableCookieStore serializableStore) {
        // A null store or a null list is tolerated and adds nothing.
        if (serializableStore != null) {
            List<SerializableCookie> cookies = serializableStore.getCookies();
            if (cookies != null) {
                for (SerializableCookie serializableCookie : cookies) {
                    cookieStore.addCookie(serializableCookie.toCookie());
                }
            }
        }
    }
}
