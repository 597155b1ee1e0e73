// Stand-in for the Chartboost SDK, not served at a version that fits; nothing of it is called: the listener only names it.
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
}
