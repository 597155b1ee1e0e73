// Stand-in for the StartApp SDK, not served at a version that fits; nothing of it is called: the listener only names it.
package com.startapp.android.publish;

public interface AdDisplayListener {
}
