// Stand-in for Smaato's SOMA SDK, not served at a version that fits; nothing of it is called: the listener only names it.
package com.smaato.soma;

public interface AlertBannerStateListener {
}
