// Stand-in for the Airpush SDK (its package is named per publisher), not served at a version that fits; nothing of it is called: the listener only names it.
package com.znhf.vxpn203683;

public interface AdListener {
}
