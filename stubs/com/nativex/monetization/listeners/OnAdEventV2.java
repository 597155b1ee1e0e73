// Stand-in for the NativeX SDK, not served at a version that fits; nothing of it is called: the listener only names it.
package com.nativex.monetization.listeners;

public interface OnAdEventV2 {
}
