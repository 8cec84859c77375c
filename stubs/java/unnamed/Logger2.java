// Stand-in for the logger interface of the Payswiff SDK's internals.
package unnamed;

public interface Logger2 {

    void log(StackTraceElement where, Throwable error, String message, String detail);
}
