// Stand-in for the Vungle publisher SDK, not served at a version that fits; nothing of it is called: the listener only names it.
package com.vungle.publisher;

public class VunglePub {
}
