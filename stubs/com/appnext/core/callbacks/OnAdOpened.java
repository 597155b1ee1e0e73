// Stand-in for the Appnext SDK, not served at a version that fits; the callback the listener implements.
package com.appnext.core.callbacks;

public interface OnAdOpened {
    void adOpened();
}
