// Stand-in for the Payswiff SDK's per-class logger.
package unnamed;

import android.util.Log;

/** Writes to logcat under the class's simple name. */
public class ClassLogger implements Logger2 {

    private final String tag;

    public ClassLogger(Class<?> type) {
        tag = type.getSimpleName();
    }

    @Override
    public void log(StackTraceElement where, Throwable error, String message, String detail) {
        Log.d(tag, where + " " + message + " " + detail, error);
    }
}
