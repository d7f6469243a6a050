/*
 * Runnable that hands the owner's current state to its callback. Any Throwable from the callback
 * is caught and passed to the owner's fail as a partial-cache callback error.
 */
package com.elvovia.ad.internal.movie.partialcache;

import com.elvovia.ad.internal.AdErrorEvent;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.handler.Callback;

public final class PrepareCallbackTask implements Runnable {
	public final PartialCache owner;
	public final Callback callback;

	public PrepareCallbackTask(
			PartialCache owner,
			Callback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void run() {
		try {
			callback.call(owner.state);
		} catch (Throwable e) {
			PartialCache cache = owner;
			cache.fail(
					cache.state,
					new AdErrorEvent(ErrorCode.PARTIAL_CACHE_CALLBACK_EXCEPTION, null, e, null));
		}
	}
}
