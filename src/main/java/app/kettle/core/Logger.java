/*
 * Declares twelve logging methods, each taking a tag, a message and varargs arguments. Six of them
 * (exception, fatal, error, info, verbose and warning) also take a Throwable as the first
 * parameter; the other six take none.
 */
package app.kettle.core;

public interface Logger {
    void logDebug(String tag, String message, Object... args);

    void logTrace(String tag, String message, Object... args);

    void logException(Throwable e, String tag, String message, Object... args);

    void logFatal(Throwable e, String tag, String message, Object... args);

    void logError(Throwable e, String tag, String message, Object... args);

    void logInfo(Throwable e, String tag, String message, Object... args);

    void logVerbose(Throwable e, String tag, String message, Object... args);

    void logWarning(Throwable e, String tag, String message, Object... args);

    void logNotice(String tag, String message, Object... args);

    void logSevere(String tag, String message, Object... args);

    void logConfig(String tag, String message, Object... args);

    void logFine(String tag, String message, Object... args);
}
