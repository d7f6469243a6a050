/*
 * Provides one lazily created data source that enables every log level; SCSLog uses it for its
 * shared instance, so INFO, WARNING and ERROR messages always reach Logcat.
 */
package com.smartadserver.android.library.coresdkdisplay.util.logging;

/**
 * Default implementation for a SCSLogDataSource: always allows logs.
 */
public class SCSLogDefaultDataSource implements SCSLogDataSource {

    private static SCSLogDefaultDataSource sharedInstance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    static synchronized SCSLogDefaultDataSource getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SCSLogDefaultDataSource();
        }
        return sharedInstance;
    }

    private SCSLogDefaultDataSource() {
        // private constructor for singleton
    }

    @Override
    public boolean isLogEnabled(SCSLog.Level level) {

        // The level is ignored, so every level is enabled.
        return true;
    }
}
