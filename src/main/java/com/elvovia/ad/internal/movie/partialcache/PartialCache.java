/*
 * Turns DataLoader callbacks into StateHandlers posted at the front of its own Handler, so buffer
 * parsing and failure handling for the LoadState run on that handler's thread. The player drains
 * the video and audio queues through the poll methods. The handler and state must be set before
 * callbacks arrive. CacheReleaseHandler clears both, after which every posting method does
 * nothing. Enqueueing reports fullness above 50 chunks so loading can pause, and polling below 3
 * chunks asks the loader for more.
 */
package com.elvovia.ad.internal.movie.partialcache;

import android.os.Handler;
import android.os.Looper;

import com.elvovia.ad.internal.ErrorInfo;
import com.elvovia.ad.internal.cache.FileCache;
import com.elvovia.ad.internal.context.SdkContext;
import com.elvovia.ad.internal.handler.StateHandler;
import com.elvovia.ad.internal.http.movcache.MovieCacheHttpClient;
import com.elvovia.ad.internal.logger.Logger;
import com.elvovia.ad.internal.movie.AudioChunksReadyTask;
import com.elvovia.ad.internal.movie.PartialCacheMoviePlayer;
import com.elvovia.ad.internal.movie.VideoChunksReadyTask;

import java.util.ArrayDeque;
import java.util.List;

/*
Parses partially loaded movie data and queues its samples for the player.
 */
public final class PartialCache implements DataLoader.Listener {
    public final Looper looper;
    public final Logger logger;
    public final FileCache fileCache;
    public final SdkContext context;
    public final MovieCacheHttpClient httpClient;
    public final MovieSink movieSink;

    /**
     * The state of the current load, handed to each posted StateHandler as its argument and read
     * directly by the enqueue and poll methods.
     */
    public LoadState state;
    public Handler handler;

    public PartialCache(
            Logger logger,
            FileCache fileCache,
            SdkContext context,
            MovieCacheHttpClient openHttpClient,
            MovieSink movieSink,
            Looper looper) {
        this.logger = logger;
        this.fileCache = fileCache;
        this.context = context;
        this.httpClient = openHttpClient;
        this.movieSink = movieSink;
        this.looper = looper;
    }

    @Override
    public void onLoadNewData(DataLoader source, int size, int startOffset, int offsetFromResourceFileHead,
                                byte[] data) {
        // Reading the field once means the null check and the post use the same Handler even if
        // CacheReleaseHandler clears the field meanwhile.
        Handler handler = this.handler;
        if (handler != null) {
            try {
                // Posting at the front makes a new batch run before messages already waiting in
                // the queue.
                handler.postAtFrontOfQueue(
                        new PartialCacheTask(
                                this,
                                new NewDataHandler(
                                        this, source, size, startOffset, offsetFromResourceFileHead,
                                        data)));
            } catch (IllegalStateException e) {
                // Not posted; the message is dropped.
            }
        }
    }

    @Override
    public void onLoadStopped(DataLoader source) {
        // Posts a message that releases the resources held by this instance.
        Handler handler = this.handler;
        if (handler != null) {
            try {
                // The release also goes to the front, so it runs before pending batches; its
                // removeCallbacksAndMessages then discards those batches.
                handler.postAtFrontOfQueue(new PartialCacheTask(this, new CacheReleaseHandler(this)));
            } catch (IllegalStateException e) {
                // Not posted; the message is dropped.
            }
        }
    }

    // Appends the video chunks to the queue. Returns true once more than 50 chunks are queued.
    public boolean enqueueVideoChunks(List<MediaChunk> videoChunks) {
        // Example: 48 chunks queued plus 5 new gives 53, above 50, so true is returned; the chunks
        // are added regardless.
        LoadState sharedState = this.state;
        boolean startedFilling = false;
        boolean sizeLimitReached = false;
        synchronized (sharedState.videoLock) {
            int originalSize = sharedState.videoQueue.size();
            int currentSize = originalSize + videoChunks.size();
            // The ready task is posted only on the empty-to-non-empty transition, so the player is
            // notified once per refill, not per batch; an empty list added to an empty queue posts
            // nothing.
            if (originalSize < 1 && currentSize >= 1) {
                startedFilling = true;
            }
            if (currentSize > 50) {
                sizeLimitReached = true;
            }
            for (MediaChunk videoChunk : videoChunks) {
                sharedState.videoQueue.addLast(videoChunk);
            }
            if (!sharedState.videoQueue.isEmpty()) {
                boolean eos = sharedState.videoQueue.peekLast().isLast;
            }
        }
        if (startedFilling) {
            // Queue went from empty to non-empty; notify the player.
            PartialCacheMoviePlayer sink = (PartialCacheMoviePlayer) this.movieSink;
            sink.post(new VideoChunksReadyTask(sink));
        }
        return sizeLimitReached;
    }

    // Appends the audio chunks to the queue. Returns true once more than 50 chunks are queued.
    public boolean enqueueAudioChunks(List<MediaChunk> audioChunks) {
        LoadState sharedState = this.state;
        boolean startedFilling = false;
        boolean sizeLimitReached = false;
        synchronized (sharedState.audioLock) {
            int originalSize = sharedState.audioQueue.size();
            int currentSize = originalSize + audioChunks.size();
            if (originalSize < 1 && currentSize >= 1) {
                startedFilling = true;
            }
            if (currentSize > 50) {
                sizeLimitReached = true;
            }
            for (MediaChunk audioChunk : audioChunks) {
                sharedState.audioQueue.addLast(audioChunk);
            }
            if (!sharedState.audioQueue.isEmpty()) {
                boolean eos = sharedState.audioQueue.peekLast().isLast;
            }
        }
        if (startedFilling) {
            PartialCacheMoviePlayer sink = (PartialCacheMoviePlayer) this.movieSink;
            sink.post(new AudioChunksReadyTask(sink));
        }
        return sizeLimitReached;
    }

    // Takes the next video chunk, or null before the stream is ready or when none is queued.
    // Requests more data once fewer than 3 chunks remain.
    public MediaChunk pollVideoChunk() {
        LoadState sharedState = this.state;
        // Before the movie box is parsed (status 1) or after a failure (status 3), polling returns
        // null and never triggers a load.
        if (sharedState.status != 2) {
            return null;
        }
        MediaChunk chunk;
        boolean shouldTriggerLoad;
        synchronized (sharedState.videoLock) {
            ArrayDeque<MediaChunk> queue = sharedState.videoQueue;
            chunk = queue.isEmpty() ? null : queue.pollFirst();
            // The remaining count is taken after removal. Example: 3 queued, one polled leaves 2,
            // so a load is requested; this also happens when the queue was already empty.
            shouldTriggerLoad = queue.size() < 3;
        }
        if (shouldTriggerLoad) {
            // requestLoad is called outside the queue lock, so the loader is not invoked while the
            // player holds videoLock.
            sharedState.loader.requestLoad();
        }
        return chunk;
    }

    // Takes the next audio chunk, or null before the stream is ready or when none is queued.
    // Requests more data once fewer than 3 chunks remain.
    public MediaChunk pollAudioChunk() {
        LoadState sharedState = this.state;
        if (sharedState.status != 2) {
            return null;
        }
        MediaChunk chunk;
        boolean shouldTriggerLoad;
        synchronized (sharedState.audioLock) {
            ArrayDeque<MediaChunk> queue = sharedState.audioQueue;
            chunk = queue.isEmpty() ? null : queue.pollFirst();
            shouldTriggerLoad = queue.size() < 3;
        }
        if (shouldTriggerLoad) {
            sharedState.loader.requestLoad();
        }
        return chunk;
    }

    public void fail(LoadState arg, ErrorInfo errorInfo) {
        // Only the first error reaches the player; later failures for the same load are ignored
        // because the status stays 3.
        if (arg.status == 3) {
            // failed state; nothing to do.
            return;
        }
        arg.status = 3; // now in failed state.
        // pass an error to the internal media player.
        ((PartialCacheMoviePlayer) this.movieSink).onError(errorInfo);
    }

    // Post an error to the internal message handler.
    public void postError(final ErrorInfo errorInfo) {
        // The anonymous handler defers fail to the handler thread, where NewDataHandler also
        // changes the status.
        StateHandler handler = new StateHandler() {
            @Override
            public void handle(Object arg) {
                fail((LoadState) arg, errorInfo);
            }
        };
        Handler h = this.handler;
        if (h != null) {
            try {
                // Posted at the front, so the error is applied before any pending data batch;
                // those batches then return at their status 3 check.
                h.postAtFrontOfQueue(new PartialCacheTask(this, handler));
            } catch (IllegalStateException e) {
                // Not posted; the message is dropped.
            }
        }
    }
}
