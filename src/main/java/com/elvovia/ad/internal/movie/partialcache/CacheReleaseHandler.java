/*
 * Ends a load on the cache's handler thread. It clears the loader's loading flag under the
 * loader's lock and hands any open storage session to its own handler for release. It then drops
 * every pending message and unsets the cache's handler and state, so later posts from PartialCache
 * do nothing.
 */
package com.elvovia.ad.internal.movie.partialcache;

import com.elvovia.ad.internal.handler.StateHandler;
import com.elvovia.ad.internal.storage.StorageSession;
import com.elvovia.ad.internal.storage.StorageSessionReleaseTask;

public final class CacheReleaseHandler implements StateHandler {
    public final PartialCache cache;

    public CacheReleaseHandler(PartialCache cache) {
        this.cache = cache;
    }

    @Override
    public void handle(Object arg) {
        LoadState loadState = (LoadState) arg;

        PartialCacheLoader loader = loadState.loader;
        if (loader != null) {
            // clear the loading flag and release the storage session.
            synchronized (loader.lock) {
                loader.loading = false;
                StorageSession storage = loader.storageSession;
                // Nulling storageSession while holding the lock means only one
                // StorageSessionReleaseTask is posted per session, even though the queue-full path
                // in NewDataHandler runs the same release.
                if (storage != null) {
                    storage.handler.post(new StorageSessionReleaseTask(storage));
                    loader.storageSession = null;
                }
            }
        }

        // Passing null removes all pending callbacks and messages, including queued data batches,
        // before the handler reference is dropped.
        this.cache.handler.removeCallbacksAndMessages(null);
        this.cache.handler = null;
        this.cache.state = null;
    }
}
