/*
 * Handles one batch of bytes from a DataLoader on the cache's handler thread. The bytes are
 * appended to the load's SeekableBuffer. While the status is 1, the MP4 movie box is parsed step
 * by step into track formats and sample tables. Once the status is 2, every fully buffered sample
 * is cut into a MediaChunk and queued on the PartialCache. Parse progress lives on the track
 * object (boxReader, parsed) and sample progress in its videoSampleIndex and audioSampleIndex, so
 * each batch resumes where the last one stopped. When the queues fill, the loader's storage
 * session is released.
 */
package com.elvovia.ad.internal.movie.partialcache;

import android.media.MediaFormat;

import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.ErrorInfo;
import com.elvovia.ad.internal.handler.StateHandler;
import com.elvovia.ad.internal.movie.FormatsReadyTask;
import com.elvovia.ad.internal.movie.PartialCacheMoviePlayer;
import com.elvovia.ad.internal.storage.StorageSession;
import com.elvovia.ad.internal.storage.StorageSessionReleaseTask;
import com.elvovia.ad.internal.util.Result;
import com.elvovia.ad.internal.util.SeekableBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class NewDataHandler implements StateHandler {
    public final PartialCache cache;
    public final DataLoader source;
    public final int size;
    /**
     * startOffset, size and fileOffset are handed unchanged to SeekableBuffer.append and echoed in
     * the invalid-size error text.
     */
    public final int startOffset;
    public final int fileOffset;
    public final byte[] data;

    public NewDataHandler(
            PartialCache cache,
            DataLoader source,
            int size,
            int startOffset,
            int fileOffset,
            byte[] data) {
        this.cache = cache;
        this.source = source;
        this.size = size;
        this.startOffset = startOffset;
        this.fileOffset = fileOffset;
        this.data = data;
    }

    @Override
    public void handle(Object arg) {
        LoadState loadState = (LoadState) arg;
        if (loadState.status == 3) {
            // failed state; nothing to do.
            return;
        }
        // Only the loader the state currently holds may feed this buffer; a batch tagged with any
        // other source is dropped without touching the status.
        if (loadState.loader != this.source) {
            // data from another loader
            return;
        }
        // A size of zero or less fails the load; fail moves the status to 3, so every later batch
        // returns at the first check.
        if (this.size <= 0) {
            this.cache.fail(
                    loadState,
                    new ErrorInfo(
                            ErrorCode.PARTIAL_CACHE_INVALID_DATA_SIZE,
                            String.format(
                                    "onLoadNewData: offsetFromStartByteInclusive: %d, size: %d, "
                                            + "offsetFromResourceFileHead: %d",
                                    this.startOffset, this.size, this.fileOffset)));
            return;
        }
        // append new data to the buffer.
        Result appendResult = loadState.buffer.append(this.data, this.startOffset, this.size, this.fileOffset);
        // An append failure ends the load with the buffer's own error, and neither parsing nor
        // decoding runs for this batch.
        if (!appendResult.isSuccess) {
            this.cache.fail(loadState, appendResult.error);
            return;
        }
        if (loadState.status == 1) {
            parseMoov(this.cache, loadState);
        }
        // This is a separate check rather than an else: if parseMoov has just moved the status
        // from 1 to 2, the samples already buffered are decoded in this same call.
        if (loadState.status == 2) {
            decodeData(this.cache, loadState);
        }
    }

    /**
     * Tries to finish the movie box with the bytes buffered so far. On a false return nothing
     * changes, and the next batch tries again. On success it switches to status 2 and posts a
     * FormatsReadyTask with the video and audio MediaFormat to the player.
     */
    private static void parseMoov(PartialCache cache, LoadState loadState) {
        MediaFormatTrack mediaFormatTrack = loadState.track;
        // The track object is passed as the Mp4Parser, so parse progress is kept on
        // loadState.track itself.
        if (!readMovieBox(mediaFormatTrack, loadState.buffer)) {
            // not ready yet
            return;
        }
        loadState.status = 2; // now in initialized state.
        int duration = mediaFormatTrack.durationMs;
        MediaFormat videoTrack = mediaFormatTrack.createVideoFormat();
        MediaFormat audioTrack = loadState.track.createAudioFormat();
        // hasAudio later decides whether audio enqueueing takes part in the queue-full check in
        // decodeData.
        loadState.hasAudio = audioTrack != null;
        PartialCacheMoviePlayer movieSink = (PartialCacheMoviePlayer) cache.movieSink;
        movieSink.post(new FormatsReadyTask(movieSink, videoTrack, audioTrack));
    }

    // Returns true once the movie box has been read and its tracks set up; false while more data
    // is needed. Throws when a required box is missing.
    private static boolean readMovieBox(Mp4Parser parser, SeekableBuffer buffer) {
        // parsed stays true after the first success, so later calls return at once without reading
        // the buffer.
        if (parser.parsed) {
            return true;
        }
        // The reader is created once and kept on the parser between calls, so a box header split
        // across two batches is resumed, not restarted.
        if (parser.boxReader == null) {
            parser.boxReader = new Mp4Boxes.TopLevelBoxReader(buffer, parser.logger);
        }
        Mp4Boxes.TopLevelBoxReader reader = parser.boxReader;
        if (reader.movieBox == null) {
            readTopLevelBoxes(reader);
        }
        Mp4Boxes.MovieBox movieBox = parser.boxReader.movieBox;
        // No movie box yet means the buffer ends before the whole box has arrived, so the caller
        // waits for more data.
        if (movieBox == null) {
            return false;
        }
        parser.movieBox = movieBox;
        Mp4Boxes.MovieHeaderBox movieHeader =
                (Mp4Boxes.MovieHeaderBox) Mp4Parser.findChild(movieBox, Mp4Boxes.MovieHeaderBox.class);
        // A movie box without a movie header is treated as malformed and throws instead of
        // returning false, so it is never retried.
        if (movieHeader == null) {
            throw new RuntimeException();
        }
        // Worked example: duration 270000 with timescale 90000 gives 270000 * 1000 / 90000 = 3000
        // ms; the multiply is done in long before the int cast.
        parser.durationMs = (int) (movieHeader.duration * 1000L / movieHeader.timescale);
        Mp4Boxes.Box movie = parser.movieBox;
        // Only direct TrackBox children of the movie box are collected, in file order; other
        // children are ignored.
        List<Mp4Boxes.Box> tracks = new ArrayList<>();
        Iterator iterator = movie.children.iterator();
        while (iterator.hasNext()) {
            Mp4Boxes.Box child = (Mp4Boxes.Box) iterator.next();
            if (Mp4Boxes.TrackBox.class.isInstance(child)) {
                tracks.add(child);
            }
        }
        for (Mp4Boxes.Box track : tracks) {
            // Every track must pass readTrack, e.g. a track lacking its media or handler box makes
            // the whole parse throw.
            if (!readTrack(parser, (Mp4Boxes.TrackBox) track)) {
                throw new RuntimeException();
            }
        }
        // The reader is dropped once tracks are set up, since parsed now short-circuits every
        // later call.
        parser.boxReader = null;
        parser.parsed = true;
        return true;
    }

    // Reads box headers and skips box bodies until the movie box is parsed or more data is needed.
    private static void readTopLevelBoxes(Mp4Boxes.TopLevelBoxReader reader) {
        while (true) {
            // States 1 to 5 read size, type, optional 64-bit size, optional extended type and then
            // the body. Each state returns without changing reader.state when the buffer lacks
            // bytes, so the next call retries that same step.
            switch (reader.state) {
                case 1: {
                    // headerSize is rebuilt per box as 4 + 4, plus 8 for a 64-bit size, plus 16
                    // for an extended type, and is later subtracted from boxSize to locate the box
                    // end.
                    reader.headerSize = 0L;
                    SeekableBuffer buffer = reader.buffer;
                    if (buffer.limit < buffer.position + 4) {
                        return;
                    }
                    int size = buffer.readInt();
                    long boxSize = size;
                    // the size field is an unsigned 32-bit value
                    if (size < 0) {
                        // Example: a stored size of 0x80000000 reads as -2147483648 and becomes
                        // 2147483648 after adding 2^32.
                        boxSize += 4294967296L;
                    }
                    reader.boxSize = boxSize;
                    reader.state = 2;
                    reader.headerSize += 4L;
                    break;
                }
                case 2: {
                    SeekableBuffer buffer = reader.buffer;
                    if (buffer.limit < buffer.position + 4) {
                        return;
                    }
                    buffer.read(reader.type);
                    reader.state = 3;
                    reader.headerSize += 4L;
                    break;
                }
                case 3: {
                    long boxSize = reader.boxSize;
                    // A size of 0 jumps to state 4 and returns; on the next call case 5 finds
                    // boxSize 0 below headerSize and returns again, so reading goes no further.
                    if (boxSize == 0L) {
                        reader.state = 4;
                        return;
                    }
                    if (boxSize == 1L) {
                        // a 64-bit size follows the type
                        SeekableBuffer buffer = reader.buffer;
                        if (buffer.limit < buffer.position + 8) {
                            return;
                        }
                        // For size 1 the real size comes from the next 8 bytes and replaces the
                        // placeholder value 1.
                        reader.boxSize = buffer.readLong();
                        reader.state = 4;
                        reader.headerSize += 8L;
                    } else {
                        reader.state = 4;
                    }
                    break;
                }
                case 4: {
                    // Only when the type equals Box.EXTENDED_TYPE are extendedType.length further
                    // bytes read into the reusable extendedType array.
                    if (Arrays.equals(reader.type, Mp4Boxes.Box.EXTENDED_TYPE)) {
                        SeekableBuffer buffer = reader.buffer;
                        int limit = buffer.limit;
                        int position = buffer.position;
                        byte[] extendedType = reader.extendedType;
                        if (limit < position + extendedType.length) {
                            return;
                        }
                        buffer.read(extendedType);
                        reader.state = 5;
                        reader.headerSize += 16L;
                    } else {
                        reader.state = 5;
                    }
                    break;
                }
                case 5: {
                    // This returns without changing state, so every later call stops here again
                    // and no further box is read.
                    if (reader.boxSize < reader.headerSize) {
                        // the box is smaller than its own header
                        return;
                    }
                    // The buffer position is just past the header here, so the end is start +
                    // boxSize. Example: a box starting at 0 with size 1000 and an 8-byte header
                    // gives 8 + 1000 - 8 = 1000.
                    long boxEndPosition = reader.buffer.position + reader.boxSize - reader.headerSize;
                    // An end past the int range cannot be sought in the SeekableBuffer, so reading
                    // stops at this box.
                    if (boxEndPosition > Integer.MAX_VALUE) {
                        return;
                    }
                    int boxEnd = (int) boxEndPosition;
                    SeekableBuffer buffer = reader.buffer;
                    if (Arrays.equals(reader.type, (byte[]) Mp4Boxes.BOX_TYPES.get(Mp4Boxes.MovieBox.class))) {
                        // The movie box is parsed only once it is entirely buffered, and the
                        // method returns after the attempt. On a BoxParseException movieBox stays
                        // null and readMovieBox reports that more data is needed.
                        if (buffer.limit < boxEnd) {
                            return;
                        }
                        try {
                            reader.movieBox = (Mp4Boxes.MovieBox) Mp4Boxes.parseBox(buffer, reader.boxSize,
                                    reader.type, reader.extendedType, (int) reader.headerSize, reader.logger);
                        } catch (Mp4Boxes.BoxParseException e) {
                            // the movie box stays unset
                        }
                        return;
                    }
                    // Other boxes are skipped only once their whole body is buffered, so a large
                    // box placed before the movie box must be fully loaded before parsing can
                    // reach the movie box.
                    if (buffer.limit < boxEnd) {
                        return;
                    }
                    buffer.seek(boxEnd);
                    // Back to state 1 so the next box header is read in the same loop pass.
                    reader.state = 1;
                    break;
                }
            }
        }
    }

    // Sets up the video or audio track; returns false when a required box is missing.
    private static boolean readTrack(Mp4Parser parser, Mp4Boxes.TrackBox track) {
        // The media header may be absent here; only the video and audio branches reject a null
        // mediaHeader.
        Mp4Boxes.MediaBox media = (Mp4Boxes.MediaBox) Mp4Parser.findChild(track, Mp4Boxes.MediaBox.class);
        if (media == null) {
            return false;
        }
        Mp4Boxes.MediaHeaderBox mediaHeader =
                (Mp4Boxes.MediaHeaderBox) Mp4Parser.findChild(media, Mp4Boxes.MediaHeaderBox.class);
        Mp4Boxes.HandlerBox handlerBox = (Mp4Boxes.HandlerBox) Mp4Parser.findChild(media, Mp4Boxes.HandlerBox.class);
        if (handlerBox == null) {
            return false;
        }
        // Byte comparison against the ASCII handler type marks the video track; its sample table
        // is timed with the media header's timescale.
        if (Arrays.equals(handlerBox.handlerType, "vide".getBytes())) {
            Mp4Boxes.MediaInformationBox mediaInfo =
                    (Mp4Boxes.MediaInformationBox) Mp4Parser.findChild(media, Mp4Boxes.MediaInformationBox.class);
            if (mediaInfo == null) {
                return false;
            }
            Mp4Boxes.SampleTableBox sampleTable =
                    (Mp4Boxes.SampleTableBox) Mp4Parser.findChild(mediaInfo, Mp4Boxes.SampleTableBox.class);
            if (mediaHeader == null) {
                return false;
            }
            // The sample table is stored before the description checks below, so a later false
            // return can leave videoSampleTable set.
            parser.videoSampleTable = new Mp4Parser.SampleTable(mediaHeader.timescale, sampleTable, parser.logger);
            Mp4Boxes.SampleDescriptionBox sampleDescription =
                    (Mp4Boxes.SampleDescriptionBox) Mp4Parser.findChild(sampleTable, Mp4Boxes.SampleDescriptionBox.class);
            if (sampleDescription == null) {
                return false;
            }
            Mp4Boxes.VisualSampleEntry sampleEntry =
                    (Mp4Boxes.AvcSampleEntry) Mp4Parser.findChild(sampleDescription, Mp4Boxes.AvcSampleEntry.class);
            if (sampleEntry == null) {
                return false;
            }
            Mp4Boxes.AvcConfigurationBox avcConfig =
                    (Mp4Boxes.AvcConfigurationBox) Mp4Parser.findChild(sampleEntry, Mp4Boxes.AvcConfigurationBox.class);
            if (avcConfig == null) {
                return false;
            }
            // parameter sets with an Annex B start code
            ByteBuffer sps = ByteBuffer.allocate(avcConfig.sequenceParameterSets[0].length + 4);
            sps.put(new byte[]{0, 0, 0, 1});
            sps.put(avcConfig.sequenceParameterSets[0]);
            ((Buffer) sps).rewind();
            ByteBuffer pps = ByteBuffer.allocate(avcConfig.pictureParameterSets[0].length + 4);
            pps.put(new byte[]{0, 0, 0, 1});
            pps.put(avcConfig.pictureParameterSets[0]);
            ((Buffer) pps).rewind();
            parser.videoFormat = new VideoFormatInfo(sampleEntry.width, sampleEntry.height, sps, pps,
                    avcConfig.profileIndication, avcConfig.levelIndication);
        }
        // The audio branch mirrors the video one but builds an AudioFormatInfo from the mp4a entry
        // and its esds decoder data.
        if (Arrays.equals(handlerBox.handlerType, "soun".getBytes())) {
            Mp4Boxes.MediaInformationBox mediaInfo =
                    (Mp4Boxes.MediaInformationBox) Mp4Parser.findChild(media, Mp4Boxes.MediaInformationBox.class);
            if (mediaInfo == null) {
                return false;
            }
            Mp4Boxes.SampleTableBox sampleTable =
                    (Mp4Boxes.SampleTableBox) Mp4Parser.findChild(mediaInfo, Mp4Boxes.SampleTableBox.class);
            if (mediaHeader == null) {
                return false;
            }
            parser.audioSampleTable = new Mp4Parser.SampleTable(mediaHeader.timescale, sampleTable, parser.logger);
            Mp4Boxes.SampleDescriptionBox sampleDescription =
                    (Mp4Boxes.SampleDescriptionBox) Mp4Parser.findChild(sampleTable, Mp4Boxes.SampleDescriptionBox.class);
            if (sampleDescription == null) {
                return false;
            }
            Mp4Boxes.AudioSampleEntry sampleEntry =
                    (Mp4Boxes.Mp4aSampleEntry) Mp4Parser.findChild(sampleDescription, Mp4Boxes.Mp4aSampleEntry.class);
            if (sampleEntry == null) {
                return false;
            }
            Mp4Boxes.EsdsBox esds = (Mp4Boxes.EsdsBox) Mp4Parser.findChild(sampleEntry, Mp4Boxes.EsdsBox.class);
            if (esds == null) {
                return false;
            }
            // Only the first DecoderConfigDescriptor among the ES descriptor's children is used,
            // and inside it only the first DecoderSpecificInfo.
            Mp4Boxes.EsdsBox.Descriptor decoderConfig = null;
            Iterator descriptors = esds.esDescriptor.children.iterator();
            while (descriptors.hasNext()) {
                Mp4Boxes.EsdsBox.Descriptor descriptor = (Mp4Boxes.EsdsBox.Descriptor) descriptors.next();
                if (Mp4Boxes.EsdsBox.DecoderConfigDescriptor.class.isInstance(descriptor)) {
                    decoderConfig = (Mp4Boxes.EsdsBox.DecoderConfigDescriptor) descriptor;
                    break;
                }
            }
            if (decoderConfig == null) {
                return false;
            }
            Mp4Boxes.EsdsBox.Descriptor found = null;
            Iterator configDescriptors = decoderConfig.children.iterator();
            while (configDescriptors.hasNext()) {
                Mp4Boxes.EsdsBox.Descriptor descriptor = (Mp4Boxes.EsdsBox.Descriptor) configDescriptors.next();
                if (Mp4Boxes.EsdsBox.DecoderSpecificInfo.class.isInstance(descriptor)) {
                    found = descriptor;
                    break;
                }
            }
            Mp4Boxes.EsdsBox.DecoderSpecificInfo specificInfo = (Mp4Boxes.EsdsBox.DecoderSpecificInfo) found;
            if (specificInfo == null) {
                return false;
            }
            // ByteBuffer.wrap shares specificInfo.data rather than copying it.
            parser.audioFormat = new AudioFormatInfo(sampleEntry.sampleRate, sampleEntry.channelCount,
                    ByteBuffer.wrap(specificInfo.data));
        }
        // Tracks whose handler type is neither video nor sound fall through here and count as
        // success without being set up.
        return true;
    }

    /**
     * Cuts every fully buffered sample into MediaChunks, interleaving the two tracks by file
     * offset. It returns early after failing the load if a seek or read fails. Otherwise it
     * enqueues both lists and releases the storage session when the queues report full.
     */
    private static void decodeData(PartialCache cache, LoadState loadState) {
        Mp4Parser movTrack = loadState.track;
        SeekableBuffer buffer = loadState.buffer;
        List<MediaChunk> newVideoChunkList = new ArrayList<>();
        List<MediaChunk> newAudioChunkList = new ArrayList<>();
        Result newChunksResult;
        // Takes the loaded samples of both tracks in file order until one is not fully loaded.
        while (true) {
            int videoIndex = movTrack.videoSampleIndex;
            Mp4Parser.SampleTable videoTable = movTrack.videoSampleTable;
            int nextVideoOffset;
            if (videoIndex < videoTable.sampleCount) {
                nextVideoOffset = videoTable.getSampleOffset(videoIndex);
            } else {
                // Integer.MAX_VALUE stands for no further video sample, so any remaining audio
                // sample wins the offset comparison below.
                nextVideoOffset = Integer.MAX_VALUE;
            }
            int nextAudioOffset;
            if (movTrack.audioFormat != null) {
                int audioIndex = movTrack.audioSampleIndex;
                Mp4Parser.SampleTable audioTable = movTrack.audioSampleTable;
                if (audioIndex < audioTable.sampleCount) {
                    nextAudioOffset = audioTable.getSampleOffset(audioIndex);
                } else {
                    nextAudioOffset = Integer.MAX_VALUE;
                }
            } else {
                // Without an audio format the audio side is treated as exhausted, so only video
                // samples are taken.
                nextAudioOffset = Integer.MAX_VALUE;
            }
            long timestamp = -1L;
            Result readResult;
            // The lower file offset goes first. Example: video at 1000 and audio at 800 takes
            // audio first, then compares video 1000 with the next audio offset.
            if (nextVideoOffset < nextAudioOffset) {
                int offset = movTrack.videoSampleTable.getSampleOffset(movTrack.videoSampleIndex);
                int sampleSize = movTrack.videoSampleTable.getSampleSize(movTrack.videoSampleIndex);
                Mp4Parser.SampleTable table = movTrack.videoSampleTable;
                int index = movTrack.videoSampleIndex;
                long[] sampleTimes = table.sampleTimes;
                // A sample with no entry in sampleTimes keeps the timestamp -1.
                if (sampleTimes.length > index) {
                    timestamp = sampleTimes[index];
                }
                int flags = table.getSampleFlags(index);
                boolean isLast = movTrack.videoSampleIndex + 1 >= movTrack.videoSampleTable.sampleCount;
                // The loop stops at the first sample not entirely within the buffer. Its index is
                // not advanced, so the next batch retries it, and chunks gathered so far are still
                // returned.
                if (offset + sampleSize > buffer.limit) {
                    newChunksResult = Result.success(new ChunkLists(newVideoChunkList, newAudioChunkList));
                    break;
                }
                readResult = buffer.seek(offset);
                if (readResult.isSuccess) {
                    readResult = buffer.readBytes(sampleSize);
                    if (readResult.isSuccess) {
                        SeekableBuffer.Slice slice = (SeekableBuffer.Slice) readResult.value;
                        // The index moves only after a successful read, so a failed seek or read
                        // leaves this sample as the next one.
                        movTrack.videoSampleIndex++;
                        newVideoChunkList.add(new MediaChunk(slice.array, slice.offset, sampleSize, timestamp, flags, isLast));
                        continue;
                    }
                }
            } else {
                // This branch is reached when audio is not below video. Equal offsets stop the
                // loop, which covers both tracks being exhausted at Integer.MAX_VALUE.
                if (nextAudioOffset >= nextVideoOffset) {
                    newChunksResult = Result.success(new ChunkLists(newVideoChunkList, newAudioChunkList));
                    break;
                }
                int offset = movTrack.audioSampleTable.getSampleOffset(movTrack.audioSampleIndex);
                int sampleSize = movTrack.audioSampleTable.getSampleSize(movTrack.audioSampleIndex);
                Mp4Parser.SampleTable table = movTrack.audioSampleTable;
                int index = movTrack.audioSampleIndex;
                long[] sampleTimes = table.sampleTimes;
                if (sampleTimes.length > index) {
                    timestamp = sampleTimes[index];
                }
                int flags = table.getSampleFlags(index);
                boolean isLast = movTrack.audioSampleIndex + 1 >= movTrack.audioSampleTable.sampleCount;
                if (offset + sampleSize > buffer.limit) {
                    newChunksResult = Result.success(new ChunkLists(newVideoChunkList, newAudioChunkList));
                    break;
                }
                readResult = buffer.seek(offset);
                if (readResult.isSuccess) {
                    readResult = buffer.readBytes(sampleSize);
                    if (readResult.isSuccess) {
                        SeekableBuffer.Slice slice = (SeekableBuffer.Slice) readResult.value;
                        movTrack.audioSampleIndex++;
                        newAudioChunkList.add(new MediaChunk(slice.array, slice.offset, sampleSize, timestamp, flags, isLast));
                        continue;
                    }
                }
            }
            // Reached only when a seek or read failed. Chunks collected earlier in this call are
            // then not enqueued, although their indexes were already advanced.
            newChunksResult = Result.failure(readResult.error);
            break;
        }
        if (!newChunksResult.isSuccess) {
            cache.fail(loadState, newChunksResult.error);
            return;
        }
        ChunkLists newChunks = (ChunkLists) newChunksResult.value;
        boolean videoQueueFull = cache.enqueueVideoChunks(newChunks.videoChunks);
        // The single & always runs enqueueAudioChunks, so audio chunks are queued even when the
        // video queue is not full. The session is released only when both queues report full, or
        // just video when there is no audio.
        if (loadState.hasAudio ? videoQueueFull & cache.enqueueAudioChunks(newChunks.audioChunks) : videoQueueFull) {
            // the queue is full: clear the loading flag and release the storage session.
            PartialCacheLoader loader = loadState.loader;
            // Same release as CacheReleaseHandler: under the loader's lock, clearing
            // storageSession keeps the session from being released twice. Loading resumes when a
            // poll finds fewer than 3 chunks left and calls requestLoad.
            synchronized (loader.lock) {
                loader.loading = false;
                StorageSession storage = loader.storageSession;
                if (storage != null) {
                    storage.handler.post(new StorageSessionReleaseTask(storage));
                    loader.storageSession = null;
                }
            }
        }
    }
}
