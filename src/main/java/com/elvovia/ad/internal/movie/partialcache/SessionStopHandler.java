/*
 * Takes a load state and tells its loader the cache is ready.
 */
package com.elvovia.ad.internal.movie.partialcache;

import com.elvovia.ad.internal.handler.Callback;

public final class SessionStopHandler implements Callback {
	@Override
	public final void call(Object arg) {
		LoadState state = (LoadState) arg;
		state.loader.onCacheReady();
	}
}
