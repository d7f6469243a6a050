/*
 * Extends the partial track with lazily built decoder formats: an AAC audio format from the audio
 * spec and an AVC video format from the video spec. Each is created on the first getter call and
 * then kept in its public field. A getter returns null while its spec is unset, and a format
 * already in the field is returned unchanged.
 */
package com.elvovia.ad.internal.movie.partialcache;

import android.media.MediaFormat;
import com.elvovia.ad.internal.logger.Logger;

public final class MediaFormatTrack extends PartialTrack {
	public MediaFormat videoFormat;
	public MediaFormat audioFormat;

	public MediaFormatTrack(Logger logger) {
		super(logger);
	}

	public final MediaFormat getAudioFormat() {
		if (audioFormat == null) {
			if (audioSpec == null) {
				return null;
			}
			audioFormat =
					MediaFormat.createAudioFormat(
							MediaFormat.MIMETYPE_AUDIO_AAC,
							audioSpec.sampleRate,
							audioSpec.channelCount);
			audioFormat.setByteBuffer("csd-0", audioSpec.codecSpecificData);
		}
		return audioFormat;
	}

	public final MediaFormat getVideoFormat() {
		if (videoFormat == null) {
			if (videoSpec == null) {
				return null;
			}
			videoFormat =
					MediaFormat.createVideoFormat(
							MediaFormat.MIMETYPE_VIDEO_AVC, videoSpec.width, videoSpec.height);
			// For AVC, MediaCodec reads the SPS from csd-0 and the PPS from csd-1.
			videoFormat.setByteBuffer("csd-0", videoSpec.sps);
			videoFormat.setByteBuffer("csd-1", videoSpec.pps);
			videoFormat.setInteger(
					MediaFormat.KEY_PROFILE,
					videoSpec.profile);
			videoFormat.setInteger(
					MediaFormat.KEY_LEVEL,
					videoSpec.level);
		}
		return videoFormat;
	}
}
