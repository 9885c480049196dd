/*
 * Static settings read by the network code: getBaseUrl prefixes every API path, getFileBaseUrl
 * returns the same base, and apiClient is one shared encoder instance.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import android.util.Base64;

/**
 * Server address and build switches.
 */
public class AppConfig {

    /** true: push through ActivityTracker; false: GcmRegistrationClient after the Play Services check. */
    public static boolean isChina = false;

    public static final ApiClient apiClient = new ApiClient();

    /** API base, ending with "/". Set the system property "bridge.baseUrl" to point elsewhere. */
    public static String getBaseUrl() {
        // The property is read on every call, so setting it later affects the next URL built;
        // without it, the built-in default is returned.
        return System.getProperty("bridge.baseUrl", "http://127.0.0.1:8089/");
    }

    /** Board files are served from the API base. */
    public static String getFileBaseUrl() {
        return getBaseUrl();
    }

    public static class ApiClient {
        /** Base64 (standard alphabet, no line wraps) of the UTF-8 bytes; the server decodes it. */
        public String encode(String text) {
            try {
                return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not expected to run;
                // the exception is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }
}
