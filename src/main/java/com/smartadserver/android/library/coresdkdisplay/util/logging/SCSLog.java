package com.smartadserver.android.library.coresdkdisplay.util.logging;

import android.util.Log;

import com.smartadserver.android.library.coresdkdisplay.util.SCSLibraryInfo;

/**
 * A log class to help debugging.
 */
public class SCSLog {

    /**
     * Defines several level of log verbosity.
     */
    public enum Level {
        /**
         * "Debug" log level. Very verbose.
         */
        DEBUG,

        /**
         * "Info" log level. Standard information logs.
         */
        INFO,

        /**
         * "Warning" log level. Warning when something appears unexpected.
         */
        WARNING,

        /**
         * Error log level. Only log errors.
         */
        ERROR
    }

    /**
     * static instance of this singleton
     */
    private static SCSLog sharedInstance;

    /**
     * 	Static getter for the shared instance of this singleton.
     */
    public static synchronized SCSLog getSharedInstance() {

        // Created lazily under the class lock, using the library name as the tag and the library's
        // built-in debug flag.
        if (sharedInstance == null) {
            sharedInstance = new SCSLog(SCSLibraryInfo.getSharedInstance().getName(),
                    SCSLogDefaultDataSource.getSharedInstance(),
                    SCSLibraryInfo.getSharedInstance().isBuiltInDebug());
        }
        return sharedInstance;
    }

    /**
     * The tag used on each log.
     */
    private String tag;


    /**
     * The data source object.
     */
    private SCSLogDataSource dataSource;

    /*
     * Enable or disable the debug logs of the SDK.
     */
    private boolean debugLogEnabled;

    /**
     * Instantiates a SCSLog instance.
     *
     * @param tag the tag to display on each log.
     * @param dataSource the data source instance.
     * @param debugLogEnabled enables/disables debug logs in the SDK.
     */
    protected SCSLog(String tag, SCSLogDataSource dataSource, boolean debugLogEnabled) {
        // This tag is passed to every Android Log call made by this instance.
        this.tag = tag;
        this.dataSource = dataSource;
        this.debugLogEnabled = debugLogEnabled;
    }

    /**
     * Logs a debug message.
     *
     * @param tag An optional tag used to identify a particular log location/action/object.
     * @param message The message to log.
     */
    public void logDebug(String tag, String message) {
        // The caller's tag is prefixed in brackets; for example, logDebug("Ad", "loaded") logs
        // "[Ad] loaded" under the instance tag.
        log("[" + tag + "] " + message, Level.DEBUG);
    }

    /**
     * Logs an informational message.
     *
     * @param message The message to log.
     */
    public void logInfo(String message) {
        log(message, Level.INFO);
    }

    /**
     * Logs a warning message.
     *
     * @param message The message to log.
     */
    public void logWarning(String message) {
        log(message, Level.WARNING);
    }

    /**
     * Logs an error message.
     *
     * @param message The message to log.
     */
    public void logError(String message) {
        log(message, Level.ERROR);
    }

    /**
     * Main log method used by all other log methods.
     *
     * @param message The message to log.
     * @param level The level of the log message.
     */
    private void log(String message, Level level) {

        // Debug logs only depend on the debug flag, other levels on the data source.
        if (level == Level.DEBUG && debugLogEnabled) {
            Log.d(tag, message);
        } else if (dataSource.isLogEnabled(level)) {
            // A DEBUG message with the flag off still reaches here if the data source allows it.
            // Since there is no DEBUG case, it is dropped, so debug output depends only on the
            // flag.
            switch (level) {
                case INFO:
                    Log.i(tag, message);
                    break;
                case WARNING:
                    Log.w(tag, message);
                    break;
                case ERROR:
                    Log.e(tag, message);
                    break;
                default:
                    break;
            }
        }
    }

}
