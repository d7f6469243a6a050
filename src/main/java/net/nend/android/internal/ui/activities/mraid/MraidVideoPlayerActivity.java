/*
 * Plays one video URL full screen and closes on completion or when the close button is tapped. The
 * URL, the error-tracking URL and the playback position survive recreation through the saved
 * state. Preparation and onStart can happen in either order, so the started and prepared flags let
 * whichever comes second seek to the saved position and begin playback. Error reports go to the
 * tracking URL through getDestination.
 */
package net.nend.android.internal.ui.activities.mraid;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import net.nend.android.R;
import net.nend.android.report.ErrorReporter;
import net.nend.android.util.Log2;

public class MraidVideoPlayerActivity extends Activity implements ErrorReporter.DestinationProvider {

    private static final String EXTRA_VIDEO_URL = "extra_video_url";
    private static final String EXTRA_SDK_ERROR_TRACKING_URL = "extra_sdk_error_tracking_url";
    private static final String EXTRA_VIDEO_POSITION = "extra_video_position";

    private VideoView videoView;
    private String videoUrl;
    private String errorTrackingUrl;
    /**
     * True between onStart and onStop; it tells onPrepared whether playback may begin now.
     */
    private boolean started = false;
    boolean prepared = false;
    /**
     * Playback position in milliseconds, updated in onStop and onSaveInstanceState.
     */
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mraid_video_player);
        ((Button) findViewById(R.id.mraid_video_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePlayer();
            }
        });

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL);
            errorTrackingUrl = intent.getStringExtra(EXTRA_SDK_ERROR_TRACKING_URL);
        } else {
            videoUrl = savedInstanceState.getString(EXTRA_VIDEO_URL);
            errorTrackingUrl = savedInstanceState.getString(EXTRA_SDK_ERROR_TRACKING_URL);
            // Restored so playback resumes where it stopped before recreation.
            position = savedInstanceState.getInt(EXTRA_VIDEO_POSITION);
        }

        videoView = (VideoView) findViewById(R.id.mraid_video_player);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                // Seeks to any saved position, and starts only if the activity is started;
                // otherwise onStart does it.
                if (position > 0) {
                    videoView.seekTo(position);
                }
                if (started) {
                    videoView.start();
                }
                prepared = true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                closePlayer();
            }
        });
        // With an empty URL there is nothing to play, so the activity reports the error and
        // finishes.
        if (!TextUtils.isEmpty(videoUrl)) {
            videoView.setVideoURI(Uri.parse(videoUrl));
        } else {
            String errorMessage = "Cannot find MRAID Video URL...";
            Log2.e(errorMessage);
            ErrorReporter reporter = ErrorReporter.getInstance();
            reporter.attach(MraidVideoPlayerActivity.this);
            reporter.report(this, reporter.build(errorMessage));
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_VIDEO_URL, videoUrl);
        outState.putString(EXTRA_SDK_ERROR_TRACKING_URL, errorTrackingUrl);
        // Reads the position only while started; after onStop, the value it saved is kept.
        if (videoView != null && started) {
            position = videoView.getCurrentPosition();
        }
        outState.putInt(EXTRA_VIDEO_POSITION, position);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        // Starts playback here only when the video was prepared first; otherwise onPrepared starts
        // it.
        if (videoView != null && prepared && !videoView.isPlaying()) {
            if (position > 0) {
                videoView.seekTo(position);
            }
            videoView.start();
        }
    }

    @Override
    protected void onStop() {
        // The position is saved before pausing so the next onStart can seek back to it.
        position = videoView.getCurrentPosition();
        if (isVideoPlaying()) {
            videoView.pause();
        }
        started = false;
        super.onStop();
    }

    boolean isVideoPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    void closePlayer() {
        if (videoView != null) {
            // Shared by the close button and the completion listener: stops playback, then
            // finishes.
            videoView.stopPlayback();
        }
        finish();
    }

    @Nullable
    @Override
    public String getDestination() {
        // ErrorReporter sends reports to the URL passed in by the MRAID activity.
        return errorTrackingUrl;
    }
}
