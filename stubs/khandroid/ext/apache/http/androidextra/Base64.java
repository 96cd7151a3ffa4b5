// Stands in for khandroid.ext.apache.http.androidextra.Base64 (khandroid HTTP client, not served by
// any registry): Base64 encoding, handed on to android.util.Base64.
package khandroid.ext.apache.http.androidextra;

public class Base64 {

    /** Leaves out all line breaks from the output. */
    public static final int NO_WRAP = android.util.Base64.NO_WRAP;

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
