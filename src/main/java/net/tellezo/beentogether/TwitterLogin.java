package net.tellezo.beentogether;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TwitterLogin extends Activity {
	Intent loginIntent;
	String serviceName = "Twitter";
                    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
          setContentView(R.layout.twitter_login);
          WebView webView = (WebView) findViewById(R.id.webView);
          
          // Retrieve the url or the authentication url from the
          // calling activity
          loginIntent = getIntent();
          
          // In "url" mode no WebViewClient is installed and no result is ever set.
          if ( loginIntent.hasExtra("url")) {
        	  String url = loginIntent.getStringExtra("url");
        	  webView.loadUrl(url);
          }
          else {
        	  // Let the user know which service this is
              setTitle(serviceName+" Login");
        	  // The webViewClient notices the callback url
              // and returns it to the caller as the result data
              webView.setWebViewClient(new WebViewClient() {
                  @Override
                  public boolean shouldOverrideUrlLoading(WebView view, String url) {
                      // The callback URL is caught before the web view tries to load it, and the
                      // full URL goes back to the caller as the result data.
                      if (url.startsWith("callback://")) {
                          Intent data = new Intent();
                          data.setData(Uri.parse(url));
                          setResult(RESULT_OK, data);
                          finish();
                          return true;
                      } else {
                          return super.shouldOverrideUrlLoading(view, url);
                      }
                  }
              });
        	  // Load the authentication url passed by the caller
              String url = loginIntent.getStringExtra("auth_url");
              webView.loadUrl(url);
          }
      }
}
