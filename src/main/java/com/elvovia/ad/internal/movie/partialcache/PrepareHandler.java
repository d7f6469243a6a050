/*
 * Prepares a load by giving the state a fresh track, buffer and request config, then choosing
 * between the cached file and a download. For a complete file with a usable length, it marks the
 * config cached from offset 0. It then posts a task on the owner's handler that calls the loader's
 * onCacheReady. An incomplete file instead queues a DownloadTask on the client's handler. Only a
 * failed length read or a negative length reaches the owner's fail.
 */
package com.elvovia.ad.internal.movie.partialcache;

import android.os.Handler;
import com.elvovia.ad.internal.AdErrorEvent;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.cache.MovieCacheFile;
import com.elvovia.ad.internal.context.CreativeContext;
import com.elvovia.ad.internal.handler.Callback;
import com.elvovia.ad.internal.http.movcache.DownloadTask;
import com.elvovia.ad.internal.http.movcache.MovieCacheClient;
import com.elvovia.ad.internal.util.DataBuffer;
import com.elvovia.ad.internal.util.Result;
import com.elvovia.ad.internal.util.Results;

public final class PrepareHandler implements Callback {
	public final PartialCache owner;

	public PrepareHandler(PartialCache owner) {
		this.owner = owner;
	}

	@Override
	public final void call(Object arg) {
		LoadState state = (LoadState) arg;
		PartialCache cache = owner;
		state.track = new MediaFormatTrack(cache.logger);
		state.buffer = new DataBuffer();
		MovieCacheFile fileCache = cache.fileCache;
		CreativeContext context = cache.context;
		MovieCacheClient httpClient = cache.httpClient;
		RequestConfig loader = new RequestConfig(fileCache, context, cache, httpClient);
		state.loader = loader;
		Result result;
		if (fileCache.isComplete()) {
			Result lengthResult = fileCache.getDownloadedLength();
			if (!lengthResult.success) {
				result = Results.failure(lengthResult.error);
			} else {
				int downloadedLength = (Integer) lengthResult.value;
				if (downloadedLength < 0) {
					AdErrorEvent error =
							new AdErrorEvent(
									ErrorCode.MOVIE_FILE_IO_MEDIATOR_PREPARE_REQUESTED_OFFSET_EXCEED_DOWNLOADED_LENGTH_FULL_CACHED,
									String.format(
											"CcId: %s, Requested offset: %d, Downloaded file size: %d",
											context.creative.creativeId.getValue(), 0, downloadedLength),
											null,
											null);
					result = Results.failure(error);
				} else {
					// All three fields are written under the config's lock, the same lock the
					// download branch holds to set its offset.
					synchronized (loader.lock) {
						loader.cached = true;
						loader.requestedOffset = 0;
						loader.cachedLength = downloadedLength;
					}

					SessionStopHandler stopHandler = new SessionStopHandler();
					Handler handler = cache.handler;
					if (handler != null) {
						try {
							// If the handler is null or rejects the post with
							// IllegalStateException, no ready notice is sent, yet the result still
							// counts as success.
							handler.post(new PrepareCallbackTask(cache, stopHandler));
						} catch (IllegalStateException ignored) {
						}

					}
					result = Results.success();
				}
			}
		} else {
			synchronized (loader.lock) {
				loader.requestedOffset = 0;
			}
			httpClient.handler.post(
					new DownloadTask(httpClient, context, loader));
			result = Results.success();
		}

		// Success here only means work was started. Errors thrown by the posted callback are
		// reported by PrepareCallbackTask.
		if (!result.success) {
			cache.fail(state, result.error);
		}
	}
}
