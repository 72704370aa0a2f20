/*
 * Stand-in for Firebase Performance's URL instrumentation, which is not served here: nothing is
 * measured, the connection is handed back unchanged and the download itself is real.
 */
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
