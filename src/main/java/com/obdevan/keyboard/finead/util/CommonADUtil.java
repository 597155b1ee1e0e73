/*
 * Static helpers for an ad module: weighted random picks, randomized trigger times, opening
 * landing URLs in a browser, and reading the device's network identity. Landing links go through
 * buildLandingIntent, which pins a known browser and adds browser extras only when
 * hasNonSystemDefaultBrowser is false; goLandingURLForSBA always does so. The public IP is fetched
 * asynchronously through the shared Volley queue and handed to an IpLoadListener. getUserIP falls
 * back to local Wi-Fi or interface addresses. Failures are caught and logged rather than thrown.
 */
package com.obdevan.keyboard.finead.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.finead.FineAdManager;
import com.obdevan.keyboard.keyboard.RequestManager2;
import com.obdevan.keyboard.util.LogUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class CommonADUtil
{
    public interface IpLoadListener {
        public void onLoad(String externalIp);
    }

    private final static String REQUEST_URL = "https://api.ipify.org/?format=json";

    /**
     * Picks an index at random, with chance in proportion to its weight. Weights become running
     * totals, so {2, 3, 5} becomes {2, 5, 10}; a position of 0 or 1 returns 0, 2 to 4 returns 1,
     * and 5 to 9 returns 2. Fewer than two weights returns 0, and a total below 1 returns -1,
     * which callers must handle.
     */
    public static int getValueByRatio(Context context, int... ratio)
    {
        int size = ratio.length;
        if (size < 2)
            return 0;

        int[] results = new int[size];

        results[0] = ratio[0];
        for (int i = 1; i < size; i++)
        {
            results[i] = results[i - 1] + ratio[i];
        }

        int total = results[size - 1];
        if(total < 1)
            return -1;

        int position = FineAdManager.getInstance(context).getNextRandomInt(results[size - 1]);

        if (position < results[0])
        {
            LogUtil.e(null, "postion :" + position + "/" +total + ", return 0");

            return 0;
        }

        // Each interval is half-open, [results[i-1], results[i]), so a zero weight gives an empty
        // interval that this loop never matches.
        for (int i = 1; i < size; i++)
        {
            if (position < results[i] && position >= results[i - 1])
            {
                LogUtil.e(null, "postion :" + position + "/" +total + ", return " + i);

                return i;
            }
        }

        LogUtil.e(null, "postion :" + position + "/" +total + ", return " + (size-1));

        return (size-1);
    }

    /**
     * Returns an absolute epoch-millisecond time a random offset from now. For hour <= 1 the hour
     * part is 0, so the offset stays under an hour. Otherwise nextInt(hour - 1) gives 0 to hour -
     * 2, so hour = 3 allows at most 1h 59m 59s. The Random is reseeded from the clock on every
     * call.
     */
    public static long getTriggerMsecInHour(int hour)
    {
        Random mRandom = new Random(System.currentTimeMillis());
        int h = hour <= 1 ? 0 : mRandom.nextInt(hour - 1);
        int m = mRandom.nextInt(60);
        int s = mRandom.nextInt(60);
        LogUtil.e("getTriggerMsecInHour", "after  : " + h + "h " + m + "m " + s + "s");
        return (System.currentTimeMillis() + (1000L * (((3600 * h) + (60 * m) + s))));
    }

    /**
     * Same path as the String overload; a null uri throws inside the try and is only logged.
     */
    public static void goLandingURL(Context context, Uri uri)
    {
        try{
            String url = uri.toString();
            openLanding(context, url);
        }catch (Exception e)
        {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Unlike goLandingURL, this always pins a known browser and adds browser extras, without
     * checking for a default browser.
     */
    public static void goLandingURLForSBA(Context context, Uri uri)
    {
        try{
            String url = uri.toString();
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
            // Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(addBrowserExtras(context, i, url));
        }catch (Exception e)
        {
            LogUtil.printStackTrace(e);
        }

    }

    public static Intent getLandingURLIntent(Context context, String url)
    {
        return buildLandingIntent(context, url);
    }

    public static void goLandingURL(Context context, String url){
        try {
            openLanding(context, url);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }


    /**
     * Reports the parsed ip to listener, or null when the JSON cannot be parsed, the ip is empty,
     * the request fails or queueing throws. A null listener is tolerated.
     */
    public static void getExternalIP(Context context, IpLoadListener listener)
    {
        LogUtil.e("CommonADUtil", "REQUEST_URL : " + REQUEST_URL);

        try {
            // Method 0 is Volley's GET. The fixed URL is passed through CoreManager.getServerUrl,
            // and its result is what gets requested.
            StringRequest request = new StringRequest(0, CoreManager.getInstance(context).getServerUrl(REQUEST_URL), new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response) {
                    LogUtil.e("CommonADUtil", "getExternalIP RES Org : " + response);

                    try {
                        JSONObject json = new JSONObject(response);
                        String ip = json.getString("ip");
                        if(!TextUtils.isEmpty(ip) && listener != null) {
                            listener.onLoad(ip);
                            // Returning here skips the null callback below, which runs only when
                            // parsing fails or ip is empty.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (listener != null) {
                        listener.onLoad(null);
                    }
                }

            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (listener != null) {
                        listener.onLoad(null);
                    }
                    LogUtil.e("CommonADUtil", "getExternalIP onErrorResponse : " + error.getMessage());
                }
            });

            RequestManager2.getInstace(context).addRequest(request, false);
        } catch (Exception e) {
            if (listener != null)
                listener.onLoad(null);

            e.printStackTrace();
        }
    }

    /**
     * When hasNonSystemDefaultBrowser returns false, including when it throws, the intent is
     * pinned to a known browser. Otherwise the user's default browser handles it.
     */
    private static Intent buildLandingIntent(Context context, String url)
    {
        Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 기본 브라우저가 지정되지 않은 경우에만 브라우저를 직접 지정
        if (hasNonSystemDefaultBrowser(context) == false)
        {
            i = addBrowserExtras(context, i, url);
        }
        return i;
    }

    /**
     * Builds and starts the intent. Any failure, such as no matching activity, is only logged, so
     * callers get no error back.
     */
    private static void openLanding(Context context, String url) {
        try {
            Intent intent = buildLandingIntent(context, url);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Without ACCESS_NETWORK_STATE this returns false. With no active network,
     * getActiveNetworkInfo returns null, the dereference throws, and the catch also yields false.
     */
    public static boolean isWiFi(Context context) {
        boolean is_wifi = false;

        try {
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_DENIED)
            {
                ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                is_wifi = (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI);
            }
        } catch (Exception e) {
            e.printStackTrace();
            is_wifi = false;
        }

        return is_wifi;
    }


    /**
     * Pins the intent to the first package in list order that has an ACTION_MAIN activity. A URL
     * not starting with "http", or no installed match, leaves the intent unchanged.
     */
    private static Intent setBrowserComponent(Context context, Intent i, String url)
    {
        PackageManager pm          = context.getPackageManager();
        String[]       browserList = {"com.android.browser", "com.sec.android.app.sbrowser", "com.android.chrome"};

        if (pm != null && url.startsWith("http"))
        {
            for (int j = 0; j < browserList.length; j++)
            {
                String packageName  = browserList[j];

                String activityName = getBrowserActivity(context, packageName);
                if (!TextUtils.isEmpty(activityName))
                {
                    i.setClassName(packageName, activityName);
                    LogUtil.e("goLandingURL",packageName + " : " + activityName);
                    break;
                }
            }
        }

        return i;
    }

    /**
     * If pinning throws, the BROWSABLE category and application id extra are still added to the
     * unpinned intent.
     */
    private static Intent addBrowserExtras(Context context, Intent intent, String url)
    {
        try
        {
            intent = setBrowserComponent(context, intent, url);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.putExtra("com.android.browser.application_id", context.getApplicationContext().getPackageName());
        }
        catch (Throwable th)
        {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.putExtra("com.android.browser.application_id", context.getApplicationContext().getPackageName());
        }

        return intent;
    }

    /**
     * Returns the Wi-Fi MAC string. It never returns null: an empty value, or any exception, gives
     * "".
     */
    public static String getMacAddress(Context context){
        String mac_addr = null;

        try {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            mac_addr = manager.getConnectionInfo().getMacAddress();

        } catch (Exception e) {
            e.printStackTrace();
            mac_addr = null;
        }

        if (TextUtils.isEmpty(mac_addr))
            mac_addr = "";

        return mac_addr;
    }


    /**
     * Returns the class of the first ACTION_MAIN activity in packageName, or "" when there is
     * none; the loop returns on its first element.
     */
    private static String getBrowserActivity(Context context, String packageName)
    {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setPackage(packageName);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> ril = pm.queryIntentActivities(i, PackageManager.GET_META_DATA);
        for (ResolveInfo ri : ril)
        {
            return ri.activityInfo.name;
        }

        return "";
    }

    public static String getUserIP(Context context, String ip)
    {
        try
        {
            if(!TextUtils.isEmpty(ip)) {
                return ip;
            }

            // WIFI 사용시 IP. (공인IP 아님)
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_DENIED)
            {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                ip = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
                if (!TextUtils.isEmpty(ip) && ("0.0.0.0".equalsIgnoreCase(ip) == false))
                {
                    LogUtil.e(null, "WifiManager ip : " + ip);
                    return ip;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); )
            {
                NetworkInterface intf = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); )
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress())
                    {
                        ip = inetAddress.getHostAddress();
                        if (!TextUtils.isEmpty(ip) && ("0.0.0.0".equalsIgnoreCase(ip) == false))
                        {
                            LogUtil.e(null, "NetworkInterface ip : " + ip);
                            return ip;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return ip;
    }

    /**
     * Resolves a generic https VIEW intent. When no default browser is chosen, the system resolver
     * matches and reports package "android", so this returns false. Any other package means a user
     * default exists. Exceptions, such as a null resolveInfo, also return false.
     */
    private static boolean hasNonSystemDefaultBrowser(Context context) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"));
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
            String currentDefaultBrowserPackageName = resolveInfo.activityInfo.packageName;
            LogUtil.e("goLandingURL","getDefaultBrowserPackage : " + currentDefaultBrowserPackageName);
            boolean isSystem = "android".equalsIgnoreCase(currentDefaultBrowserPackageName);
            return isSystem == false;
        }
        catch (Exception e) {
            LogUtil.printStackTrace(e);
            return false;
        }
    }


}
