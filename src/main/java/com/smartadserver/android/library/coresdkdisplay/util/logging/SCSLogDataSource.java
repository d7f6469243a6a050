package com.smartadserver.android.library.coresdkdisplay.util.logging;

/**
 * Interface for the behavior required by a class to be a SCSLog.
 */
public interface SCSLogDataSource {

    /**
     * Determines if the SCSLog class should show logs for provided log level.
     *
     * @param level the log level to test.
     *
     * @return true if the logs of the provided level should be shown, false otherwise.
     */
    boolean isLogEnabled(SCSLog.Level level);
}
