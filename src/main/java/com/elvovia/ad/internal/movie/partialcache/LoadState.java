/*
 * Holds the mutable state of one load. The status runs 1, 2, 3 (initializing, initialized,
 * failed), alongside the track parser, the byte buffer and the current loader. It also holds
 * separate video and audio chunk queues, each guarded by its own lock because the player thread
 * polls them.
 */
package com.elvovia.ad.internal.movie.partialcache;

import com.elvovia.ad.internal.util.SeekableBuffer;

import java.util.ArrayDeque;

public final class LoadState {
    public int status;
    public MediaFormatTrack track;
    public SeekableBuffer buffer;
    public PartialCacheLoader loader;
    public boolean hasAudio;
    public Object videoLock;
    public ArrayDeque<MediaChunk> videoQueue;
    public Object audioLock;
    public ArrayDeque<MediaChunk> audioQueue;

    public LoadState() {
        this.status = 1; // initializing state
        this.audioLock = new Object();
        this.audioQueue = new ArrayDeque<>();
        this.videoLock = new Object();
        this.videoQueue = new ArrayDeque<>();
    }
}
