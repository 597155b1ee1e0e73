// Stand-in for the Daum Ad@m SDK's answer handler (net.daum.adam.common.http.HttpResponseHandler), which no
// registry serves.
package net.daum.adam.common.http;

import android.util.Log;

public abstract class HttpResponseHandler {
    public void onResponse(HttpResponse response) throws Exception {
        Log.d("AdamHttp", "HTTP " + response.getStatusCode());
    }
}
