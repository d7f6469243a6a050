/*
 * Holds per-track data parsed from MP4 boxes and maps each sample to its place in the source data.
 * SampleTable is built once from a sample table box. Its constructor fills per-sample arrays: the
 * chunk index, the start time in microseconds and the sync sample list. The getters then read
 * those arrays to give each sample's byte offset, size and buffer flags.
 */
package com.elvovia.ad.internal.movie.partialcache;

import com.elvovia.ad.internal.logger.Logger;

public class PartialTrack {
	/**
	 * Zero marks the start and end indexes as not yet set.
	 */
	public static final int UNSET = 0;
	public int startIndex = UNSET;
	public int endIndex = UNSET;
	public Mp4Boxes.PrimaryBox primaryBox;
	public Mp4Boxes.SecondaryBox secondaryBox;
	public int frameCount;
	public VideoSpec videoSpec;
	public AudioSpec audioSpec;
	public SampleTable primarySampleTable;
	public SampleTable secondarySampleTable;

	public final Logger logger;

	public boolean initialized = false;

	public PartialTrack(Logger logger) {
		this.logger = logger;
	}

	public static Mp4Boxes.Box findChild(Mp4Boxes.Box parent, Class targetClass) {
		return findChildOfType(parent, targetClass);
	}

	/**
	 * Returns the first direct child that is an instance of the class, or null. Only one level is
	 * searched.
	 */
	public static Mp4Boxes.Box findChildOfType(Mp4Boxes.Box container, Class type) {
		for (Mp4Boxes.Box child : container.children) {
			if (type.isInstance(child)) {
				return child;
			}
		}
		return null;
	}

	public static final class SampleTable {
		public final Logger logger;
		public final long timescale;
		public final Mp4Boxes.SampleToChunkBox chunkTable;
		public final Mp4Boxes.SampleSizeBox sizeBox;
		public final Mp4Boxes.CompactSampleSizeBox chunkOffsetBox;
		public final int sampleCount;
		public final int[] sampleChunkIndex;
		public final Mp4Boxes.ChunkLargeOffsetBox syncSampleBox;
		public final long[] syncSampleNumbers;
		public final Mp4Boxes.ChunkOffsetBox sampleToChunkBox;
		public final long[] sampleTimesUs;

		public SampleTable(
				long timescale, Mp4Boxes.SampleTableBox stblBox, Logger logger) {
			this.logger = logger;
			this.timescale = timescale;
			chunkTable =
					(Mp4Boxes.SampleToChunkBox) findChild(stblBox, Mp4Boxes.SampleToChunkBox.class);
			sizeBox = (Mp4Boxes.SampleSizeBox) findChild(stblBox, Mp4Boxes.SampleSizeBox.class);
			chunkOffsetBox = (Mp4Boxes.CompactSampleSizeBox) findChild(stblBox, Mp4Boxes.CompactSampleSizeBox.class);
			Mp4Boxes.SyncSampleBox syncSampleTable =
					(Mp4Boxes.SyncSampleBox) findChild(stblBox, Mp4Boxes.SyncSampleBox.class);
			sampleToChunkBox = (Mp4Boxes.ChunkOffsetBox) findChild(stblBox, Mp4Boxes.ChunkOffsetBox.class);
			syncSampleBox = (Mp4Boxes.ChunkLargeOffsetBox) findChild(stblBox, Mp4Boxes.ChunkLargeOffsetBox.class);

			// The sample count comes from the SampleSizeBox, else from the CompactSampleSizeBox
			// held in chunkOffsetBox, else zero, which leaves every array empty.
			if (sizeBox != null) {
				sampleCount = sizeBox.sampleCount;
			} else if (chunkOffsetBox != null) {
				sampleCount = chunkOffsetBox.sampleSizes.length;
			} else {
				sampleCount = 0;
			}
			sampleChunkIndex = new int[sampleCount];
			// 0-based
			int sampleChunkNumber = 0;
			// how many more samples need to be read from the current chunk
			int remainingSamplesFromPrevChunk = 0;
			int entryIndex = 0;
			int samplesPerChunk = 0;
			// Example: entries {firstChunk 1, 2 per chunk} and {firstChunk 3, 1 per chunk} with 5
			// samples. This gives chunks [0,0,1,1,2]. Sample 2 skips entry two (3 > 0+2) and
			// reuses 2 per chunk, and sample 4 takes it (3 <= 1+2).
			for (int sampleIndex = 0; sampleIndex < sampleCount; sampleIndex++) {
				// An entry applies once its 1-based first chunk is at or before the next chunk,
				// sampleChunkNumber + 2. With no chunk table, every sample stays in chunk 0.
				if (remainingSamplesFromPrevChunk <= 0 && chunkTable != null) {
					// there's an entry to be read && an entry is worth reading
					if (chunkTable.entries.size() > entryIndex
							&& chunkTable.entries.get(entryIndex).firstChunk <= sampleChunkNumber + 2) {
						Mp4Boxes.SampleToChunkBox.Entry entry = chunkTable.entries.get(entryIndex);
						sampleChunkNumber = entry.firstChunk - 1;
						remainingSamplesFromPrevChunk = entry.samplesPerChunk;
						++entryIndex;
						samplesPerChunk = remainingSamplesFromPrevChunk;
					} else {
						// the next chunk keeps the samples per chunk of the last entry
						++sampleChunkNumber;
						remainingSamplesFromPrevChunk = samplesPerChunk;
					}
				}
				sampleChunkIndex[sampleIndex] = sampleChunkNumber;
				--remainingSamplesFromPrevChunk;
			} // for sampleIndex

			// duration table
			Mp4Boxes.TimeToSampleBox timeToSampleTable =
					(Mp4Boxes.TimeToSampleBox) findChild(stblBox, Mp4Boxes.TimeToSampleBox.class);
			// Each time is the sum of the earlier deltas scaled by 1000000 / timescale. With
			// timescale 1000 and delta 40, samples start at 0, 40000 and 80000 us. Deltas past
			// sampleCount are ignored, and a missing table leaves every time 0.
			sampleTimesUs = new long[sampleCount];
			if (timeToSampleTable != null) {
				int sampleIndex = 0;
				long durationSumUs = 0;
				for (Mp4Boxes.TimeToSampleBox.Entry e : timeToSampleTable.entries) {
					for (int i = 0; i < e.sampleCount && sampleIndex < sampleCount; ++i) {
						// make sure to use long version of durationSum!
						sampleTimesUs[sampleIndex] = 1000000L * durationSumUs / timescale;
						durationSumUs += e.sampleDelta;
						++sampleIndex;
					}
				}
			}

			if (syncSampleTable != null) {
				syncSampleNumbers = new long[syncSampleTable.sampleNumbers.size()];
				for (int i = 0; i < syncSampleNumbers.length; ++i) {
					syncSampleNumbers[i] = syncSampleTable.sampleNumbers.get(i);
				}
			} else {
				syncSampleNumbers = null;
			}
		}

		/** Returns the buffer flags of a sample: 4 for the last sample, 1 for a key frame. */
		public final int getSampleFlags(int sampleIndex) {
			// sampleIndex : 0-based
			int sampleId = sampleIndex + 1;
			int flags;
			// sampleId is 1-based, so this holds only for the final sample.
			if (sampleId >= sampleCount) {
				flags = 4;
			} else {
				flags = 0;
			}
			if (syncSampleNumbers != null) {
				int length = syncSampleNumbers.length;
				int syncIndex;
				// The search finds the last sync number not above sampleId. With sync [1,30,60]
				// and sampleId 45, it starts at index 1 and stops there because 30 <= 45 < 60.
				if (length == 0 || sampleId < syncSampleNumbers[0]) {
					syncIndex = -1;
				} else {
					syncIndex = length - 1;
					if (sampleId < syncSampleNumbers[syncIndex]) {
						// binary search for the last sync sample not after sampleId
						syncIndex = length / 2;
						int undecidedStart = 0;
						int undecidedEnd = length;
						while (true) {
							long syncSample = syncSampleNumbers[syncIndex];
							if (syncSample <= sampleId && sampleId < syncSampleNumbers[syncIndex + 1]) {
								break;
							}
							if (sampleId < syncSample) {
								undecidedEnd = syncIndex;
							} else {
								undecidedStart = syncIndex;
							}
							syncIndex = (undecidedEnd - undecidedStart) / 2 + undecidedStart;
						} // while
					}
				}
				// Only an exact match gets the key-frame bit. A null sync list skips this check,
				// so every sample is marked.
				if (syncIndex < 0 || syncSampleNumbers[syncIndex] != sampleId) {
					return flags;
				}
			}
			flags |= 1;
			return flags;
		}

		/** sampleOffset - offset in source data */
		public final int getSampleOffset(int sampleIndex) {
			// Example: sizes [100,200], chunks [0,0,1] and chunk offsets [1000,5000]. Sample 1
			// gives 1000 + 100 = 1100. Sample 2 stops at sample 1's chunk, so it gives 5000.
			int chunkIndex = sampleChunkIndex[sampleIndex];

			// 1. add the size of the previous samples in the same chunk
			int offsetInChunk = 0;
			{
				int firstSampleIndex = sampleIndex;
				for (int prevSampleIndex = firstSampleIndex - 1; prevSampleIndex >= 0;
						--prevSampleIndex) {
					if (sampleChunkIndex[prevSampleIndex] == chunkIndex) {
						offsetInChunk += getSampleSize(prevSampleIndex);
					} else {
						break;
					}
				} // for i
			} // block

			// 2. add the chunk offset
			if (chunkIndex == -1) {
				return -1;
			} else {
				// Offsets come from the ChunkOffsetBox in sampleToChunkBox, else from the
				// ChunkLargeOffsetBox in syncSampleBox. A chunk past the list gives -1.
				if (sampleToChunkBox != null) {
					if (sampleToChunkBox.chunkOffsets.size() <= chunkIndex) {
						return -1;
					}
					return sampleToChunkBox.chunkOffsets.get(chunkIndex) + offsetInChunk;
				} else {
					assert syncSampleBox != null;
					if (syncSampleBox.chunkOffsets.size() <= chunkIndex) {
						return -1;
					}
					return syncSampleBox.chunkOffsets.get(chunkIndex).intValue() + offsetInChunk;
				}
			}
		}

		public final int getSampleSize(int sampleIndex) {
			// A nonzero sampleSize is shared by all samples, and zero means per-sample entrySizes.
			// An index past the count gives -1.
			if (sizeBox != null) {
				return sampleIndex < sizeBox.sampleCount
						? (sizeBox.sampleSize == 0
						? sizeBox.entrySizes[sampleIndex]
						: sizeBox.sampleSize)
						: -1;
			}
			assert chunkOffsetBox != null;
			return sampleIndex < chunkOffsetBox.sampleSizes.length
					? chunkOffsetBox.sampleSizes[sampleIndex]
					: -1;
		}
	}
}
