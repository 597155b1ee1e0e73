// Stand-in for the AppLovin SDK, not served at a version that fits; nothing of it is called: the listener only names it.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
}
