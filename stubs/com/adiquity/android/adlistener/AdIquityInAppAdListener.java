// Stand-in for the AdIquity SDK, not served at a version that fits; nothing of it is called: the listener only names it.
package com.adiquity.android.adlistener;

public interface AdIquityInAppAdListener {
}
