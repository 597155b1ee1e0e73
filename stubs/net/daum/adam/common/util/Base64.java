// Stand-in for the Daum Ad@m SDK's Base64 (net.daum.adam.common.util.Base64), which no registry serves:
// Android's own.
package net.daum.adam.common.util;

public final class Base64 {
    public static byte[] decode(byte[] input, int flags) {
        return android.util.Base64.decode(input, flags);
    }
}
