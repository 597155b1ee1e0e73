// Stand-in for the RevMob SDK, not served at a version that fits; nothing of it is called: the listener only names it.
package com.revmob;

public class RevMobAdsListener {
}
