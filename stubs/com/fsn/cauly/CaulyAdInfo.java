// Stand-in for the Cauly ad SDK (com.fsn.cauly), which no registry serves: the settings of a banner
// (the stand-in requests no ads, so it keeps none).
package com.fsn.cauly;

public class CaulyAdInfo {
}
