/*
 * getLogger builds a fresh Logger on every call, with no caching; orDefault passes a non-null
 * factory through unchanged and makes a new one for null.
 */
package logging;

/**
 * Hands out loggers that write to the Android log under the given tag.
 */
public class LoggerFactory {

    public Logger getLogger(String tag) {
        return new Logger(tag);
    }

    /**
     * The given factory, or a plain one where none was set.
     */
    public static LoggerFactory orDefault(LoggerFactory factory) {
        return factory != null ? factory : new LoggerFactory();
    }
}
