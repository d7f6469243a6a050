/*
 * Plays a VAST video ad full screen on a black background, with close, sound, and detail buttons
 * and a dimmed replay/click-through overlay. onCreate reads the AdConfiguration and a broadcast
 * identifier from the launching Intent and builds the whole view tree in code. It then hands the
 * configuration's VastAd to a VastPlayer and loads the button images from assets. Player events
 * arrive through two listeners: this activity swaps the sound buttons and shows the overlay, while
 * the manager listener relays load, tracking, seek and volume changes through
 * AdManagerBroadcastReceiver under the identifier. The close button, screen-off and errors all end
 * in finish(), which broadcasts a close action; onDestroy then unregisters the screen receiver,
 * tells the VastAd it left fullscreen and releases the shared video view.
 */
package com.socdm.d.adgeneration.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.socdm.d.adgeneration.Measurement.MeasurementConsts;
import com.socdm.d.adgeneration.utils.LogUtils;
import com.socdm.d.adgeneration.video.broadcast.AdManagerBroadcastReceiver;
import com.socdm.d.adgeneration.video.broadcast.ScreenStateBroadcastReceiver;
import com.socdm.d.adgeneration.video.config.AdConfiguration;
import com.socdm.d.adgeneration.video.utils.DeviceUtils;
import com.socdm.d.adgeneration.video.utils.Dips;
import com.socdm.d.adgeneration.video.utils.Views;
import com.socdm.d.adgeneration.video.view.VastPlayer;
import com.socdm.d.adgeneration.video.view.VideoView;

import java.io.IOException;

public class ADGPlayerFullscreenActivity extends Activity implements
    ScreenStateBroadcastReceiver.ScreenStateBroadcastReceiverListener,
    VastPlayer.VastVideoEventListener {

  public static final String AD_CONFIGURATION_KEY = "FULLSCREEN_CONFIGURATION";
  /**
   * Created in onCreate; finish() and the listeners call it without a null check, so they depend
   * on onCreate having run.
   */
  private VastPlayer vastPlayer;
  /**
   * Dim overlay holding the replay and click-through buttons; it stays hidden until onCompletion,
   * and a successful replay hides it again.
   */
  private FrameLayout controlsLayout;
  private ImageView replayButton;
  private ImageView clickThroughButton;
  private ImageView detailButton;
  private ImageView closeButton;
  /**
   * Shows the volume-off image and unmutes when tapped; it shares a corner with soundOffButton,
   * and visibility decides which of the two is seen.
   */
  private ImageView soundOnButton;
  /**
   * Shows the volume-on image and mutes when tapped, so it is the one left visible while sound
   * plays.
   */
  private ImageView soundOffButton;
  private ScreenStateBroadcastReceiver screenStateReceiver;

  private Context context;
  private AdConfiguration adConfiguration;
  /**
   * Falls back to -1 when the Intent lacks the extra; it is sent with every broadcast so the
   * receiving manager can match its own events.
   */
  private long adManagerIdentifier;

  /**
   * Leaves the mute button showing, then unmutes; it runs on prepare, on playing and on a sound-on
   * tap, so playback here starts audible.
   */
  private void unmuteAd() {
    if (soundOnButton != null) {
      soundOnButton.setVisibility(View.INVISIBLE);
    }
    if (soundOffButton != null) {
      soundOffButton.setVisibility(View.VISIBLE);
    }
    vastPlayer.unmute();
  }

  /**
   * The null check lets onCreate call this before any receiver has been created.
   */
  private void unregisterScreenReceiver() {
    LogUtils.d("unregister");
    if (screenStateReceiver != null) {
      screenStateReceiver.unregister();
    }
  }

  @Override
  public void finish() {
    // The close action is broadcast before muting and handing off to Activity.finish, so every
    // exit path through finish() reports it.
    AdManagerBroadcastReceiver
        .broadcastAction(context, adManagerIdentifier,
            "com.socdm.d.adgeneration.video.action.close", adConfiguration);

    vastPlayer.mute();
    super.finish();
  }

  @Override
  public void onChangeAudioVolume(boolean isMuted, VideoView view) {
    // true shows soundOffButton and hides soundOnButton; false does the reverse. The null checks
    // cover callbacks arriving before the buttons exist.
    if (isMuted) {

      if (soundOnButton != null) {
        soundOnButton.setVisibility(View.INVISIBLE);
      }

      if (soundOffButton != null) {
        soundOffButton.setVisibility(View.VISIBLE);
      }
    } else {
      if (soundOnButton != null) {
        soundOnButton.setVisibility(View.VISIBLE);
      }

      if (soundOffButton != null) {
        soundOffButton.setVisibility(View.INVISIBLE);
      }

    }
  }

  @Override
  public void onStartVideo() {
  }

  @Override
  public void onCompletion(VideoView view) {
    // Reveals the replay and click-through overlay once playback ends.
    controlsLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onError(ADGPlayerError error) {
    // Errors close the activity, which also sends the close broadcast; failed asset loading in
    // onCreate lands here too.
    LogUtils.w(error.toString());
    finish();
  }

  @Override
  public void onPlaying(VideoView view) {
    unmuteAd();
  }

  @Override
  public void onPrepared(VideoView view) {
    unmuteAd();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;

    Intent intent = getIntent();
    // The configuration must be present: the log call just below dereferences it at once.
    adConfiguration = ((AdConfiguration) intent
        .getSerializableExtra("AD_MANAGER_CONFIGURATION"));
    LogUtils.d("ADGPlayerFullscreenActivity on create. current time = "
        + adConfiguration.getVastAd().getCurrentTime());
    adManagerIdentifier = intent.getLongExtra(
        "com.socdm.d.adgeneration.video.ads.AdManagerBroadcastIdentifier",
        -1L);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    // requestWindowFeature has to come before setContentView, which Android enforces by throwing
    // otherwise.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    LogUtils.d("register");
    // On a fresh activity the field is still null, so this call does nothing then.
    unregisterScreenReceiver();
    // The receiver reports screen changes back here; onScreenOff finishes the activity.
    screenStateReceiver = new ScreenStateBroadcastReceiver(this);
    screenStateReceiver.register(context);

    /**
     * Root layout; sizes the center control buttons from the measured width.
     */
    FrameLayout fullscreenLayout = new FrameLayout(this) {
      @Override
      protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Recomputes the centre buttons on every measure, before super, so children are measured
        // with the new sizes. Example: width 1080 gives 1080 × 0.285 = 307.8 → 307; height 307 /
        // 1.3125 = 233.9 → 233. Only the replay button gets a 20dip right margin. The buttons are
        // assigned later in onCreate, but measuring happens after onCreate returns.
        double scale = 0.285;
        int width = (int) (MeasureSpec.getSize(widthMeasureSpec) * scale);
        double aspect = 84 / 64d;
        int height = (int) (width / aspect);

        ViewGroup.LayoutParams replayLayoutParams = new LinearLayout.LayoutParams(width,
            height);
        ((LinearLayout.LayoutParams) replayLayoutParams).rightMargin = (int) Dips
            .dipsToFloatPixels(20, context);
        replayButton.setLayoutParams(replayLayoutParams);

        ViewGroup.LayoutParams detailLayoutParams = new LinearLayout.LayoutParams(width,
            height);
        clickThroughButton.setLayoutParams(detailLayoutParams);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
    };

    fullscreenLayout.setLayoutParams(new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    fullscreenLayout.setBackgroundColor(Color.BLACK);

    setContentView(fullscreenLayout);
    FrameLayout externalLayout = new FrameLayout(this);
    externalLayout.setLayoutParams(
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    // Blocks focus from reaching the player and overlay inside this container.
    externalLayout.setDescendantFocusability(FrameLayout.FOCUS_BLOCK_DESCENDANTS);
    fullscreenLayout.addView(externalLayout);

    vastPlayer = new VastPlayer(this);
    // This listener only relays player events to the ad manager as broadcasts; it does not touch
    // the UI.
    vastPlayer.setVastVideoEventListenerForManger(
        new VastPlayer.VastVideoEventListenerForManager() {
          @Override
          public void onBuffering(int percent, VideoView view) {
          }

          @Override
          public void onChangeAudioVolume(boolean isMuted, VideoView view) {
            // The action follows isMuted as written: true sends the unmute action, false sends the
            // mute action.
            if (isMuted) {
              AdManagerBroadcastReceiver.broadcastAction(context,
                  adManagerIdentifier, "com.socdm.d.adgeneration.video.action.unmute",
                  adConfiguration);
            } else {
              AdManagerBroadcastReceiver.broadcastAction(context,
                  adManagerIdentifier, "com.socdm.d.adgeneration.video.action.mute",
                  adConfiguration);
            }
          }

          @Override
          public void onError(ADGPlayerError error) {
          }

          @Override
          public void onSeekTo(VideoView view) {
            if (view != null) {
              int position = view.getCurrentPosition();
              // Only positions above zero are reported, so a seek landing exactly at the start
              // sends no broadcast.
              if (position > 0) {
                AdManagerBroadcastReceiver
                    .broadcastAction(context, adManagerIdentifier,
                        "com.socdm.d.adgeneration.video.action.seek", adConfiguration);
              }
            }
          }

          @Override
          public void onVideoLoadEvent(VideoView view) {
            AdManagerBroadcastReceiver
                .broadcastAction(context, adManagerIdentifier,
                    "com.socdm.d.adgeneration.video.action.load", adConfiguration, view);
          }

          @Override
          public void onVideoTrackingEvent(MeasurementConsts.videoEvent event, VideoView view) {
            // Null events are dropped rather than broadcast.
            if (event == null) {
              return;
            }
            AdManagerBroadcastReceiver.broadcastAction(context, adManagerIdentifier,
                adConfiguration, event);
          }
        }
    );
    FrameLayout.LayoutParams videoViewLayoutParams = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    videoViewLayoutParams.gravity = Gravity.CENTER;
    // Replaces the params set above with centered, wrap-height ones, so the video sits in the
    // vertical middle of the black root.
    externalLayout.setLayoutParams(videoViewLayoutParams);
    externalLayout.setDescendantFocusability(FrameLayout.FOCUS_BLOCK_DESCENDANTS);
    vastPlayer.setVastVideoEventListener(this);
    // Tapping the video itself sends the same click-through broadcast as the detail buttons.
    vastPlayer.setOnClickListener(new OnClickThroughAdListener());
    externalLayout.addView(vastPlayer);
    // Starts loading from the VastAd carried in the configuration, so the player plays that same
    // ad object.
    vastPlayer.setVastAdThenLoadVideo(adConfiguration.getVastAd());

    // Shared 5dip padding for the three corner containers.
    int padding = Dips.asIntPixels(5, this);

    /**
     * Show close button.
     */
    FrameLayout closeLayout = new FrameLayout(this);
    closeLayout.setBackgroundColor(Color.TRANSPARENT);
    closeLayout.setPadding(padding, padding, padding, padding);
    FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    // Close button sits in the top-end corner.
    closeLayoutParams.gravity = Gravity.TOP | Gravity.END;
    closeLayout.setLayoutParams(closeLayoutParams);


    fullscreenLayout.addView(closeLayout);

    closeButton = new ImageView(context);
    closeButton.setOnClickListener(new OnCloseListener());
    closeButton.setBackgroundColor(Color.TRANSPARENT);
    FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    closeButton.setLayoutParams(closeButtonLayoutParams);
    closeLayout.addView(closeButton);

    controlsLayout = new FrameLayout(this);
    ViewGroup.LayoutParams controlsLayoutParams = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    controlsLayout.setLayoutParams(controlsLayoutParams);
    controlsLayout.setVisibility(View.INVISIBLE);
    // Alpha 80 of 255 gives a translucent black that dims the video behind the buttons.
    controlsLayout.setBackgroundColor(Color.argb(80, 0, 0, 0));

    externalLayout.addView(controlsLayout);

    LinearLayout buttonLayout = new LinearLayout(context);
    FrameLayout.LayoutParams buttonLinearLayoutParams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    buttonLinearLayoutParams.gravity = Gravity.CENTER;
    buttonLayout.setLayoutParams(buttonLinearLayoutParams);
    buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
    controlsLayout.addView(buttonLayout);

    /**
     * Replay Button.
     */
    replayButton = new ImageView(this);
    // These RelativeLayout params are placeholders; onMeasure replaces them with LinearLayout
    // params sized from the screen width.
    ViewGroup.LayoutParams replayLayoutParams = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    ((RelativeLayout.LayoutParams) replayLayoutParams).rightMargin = Dips.asIntPixels(20,
        context);
    replayButton.setLayoutParams(replayLayoutParams);
    replayButton.setBackgroundColor(Color.TRANSPARENT);
    replayButton.setOnClickListener(new OnReplayListener());

    buttonLayout.addView(replayButton);

    /**
     * Detail Button in the center of control layout.
     */
    clickThroughButton = new ImageView(this);
    ViewGroup.LayoutParams detailLayoutParams = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    ((RelativeLayout.LayoutParams) detailLayoutParams).rightMargin = Dips.asIntPixels(20,
        context);

    clickThroughButton.setLayoutParams(detailLayoutParams);
    clickThroughButton.setBackgroundColor(Color.TRANSPARENT);
    clickThroughButton.setOnClickListener(new OnClickThroughAdListener());
    buttonLayout.addView(clickThroughButton);

    /**
     * Show Sound ON/OFF Button.
     */
    FrameLayout muteLayout = new FrameLayout(this);
    muteLayout.setBackgroundColor(Color.TRANSPARENT);
    muteLayout.setPadding(padding, padding, padding, padding);

    FrameLayout.LayoutParams muteLayoutParams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    // Sound buttons sit in the bottom-start corner.
    muteLayoutParams.gravity = Gravity.BOTTOM | Gravity.START;
    muteLayout.setLayoutParams(muteLayoutParams);

    fullscreenLayout.addView(muteLayout);

    /**
     * Mute button.
     */
    soundOffButton = new ImageView(this);
    soundOffButton.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    soundOffButton.setBackgroundColor(Color.TRANSPARENT);
    soundOffButton.setOnClickListener(new OnSoundOffListener());
    muteLayout.addView(soundOffButton);

    /**
     * Unmute button.
     */
    soundOnButton = new ImageView(this);
    soundOnButton.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    soundOnButton.setBackgroundColor(Color.TRANSPARENT);
    soundOnButton.setOnClickListener(new OnSoundOnListener());
    muteLayout.addView(soundOnButton);

    /**
     * Show Detail Button.
     */
    FrameLayout detailLayout = new FrameLayout(this);
    detailLayout.setBackgroundColor(Color.TRANSPARENT);
    detailLayout.setPadding(padding, padding, padding, padding);

    FrameLayout.LayoutParams detailFrameLayoutParams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    // Detail button sits in the bottom-end corner.
    detailFrameLayoutParams.gravity = Gravity.BOTTOM | Gravity.END;
    detailLayout.setLayoutParams(detailFrameLayoutParams);

    fullscreenLayout.addView(detailLayout);

    detailButton = new ImageView(this);
    detailButton.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    detailButton.setBackgroundColor(Color.TRANSPARENT);
    detailButton.setOnClickListener(new OnClickThroughAdListener());
    detailLayout.addView(detailButton);

    // Sizes are based on the shorter screen side. Example: on a 1080 × 1920 screen the circle
    // buttons are 0.09375 × 1080 = 101.25 → 101 px square. The detail button is 0.3125 × 1080 =
    // 337.5 → 337 px wide and 101 px high.
    Point point = DeviceUtils.getDeviceDimensions(context);
    double screenSmallerMetrics = (Math.min(point.x, point.y));

    // Button sizes are proportional to the shorter screen side.
    int circleButtonSize = (int) (0.09375 * screenSmallerMetrics);

    soundOffButton
        .setLayoutParams(new FrameLayout.LayoutParams(circleButtonSize, circleButtonSize));
    soundOnButton
        .setLayoutParams(new FrameLayout.LayoutParams(circleButtonSize, circleButtonSize));
    detailButton.setLayoutParams(
        new FrameLayout.LayoutParams(
            (int) (screenSmallerMetrics * 0.3125),
            circleButtonSize));
    closeButton.setLayoutParams(new FrameLayout.LayoutParams(circleButtonSize,
        circleButtonSize));

    try {
      Views.setImageFromAssets(context, closeButton, "adg_video_button_close.png");
      // The images are crossed over the names: the mute button shows volume-on and the unmute
      // button shows volume-off.
      Views.setImageFromAssets(context, soundOffButton, "adg_video_button_volume_on.png");
      Views.setImageFromAssets(context, soundOnButton, "adg_video_button_volume_off.png");
      Views.setImageFromAssets(context, detailButton, "adg_video_button_detail2.png");
      Views.setImageFromAssets(context, replayButton, "adg_video_button_replay.png");
      Views.setImageFromAssets(context, clickThroughButton, "adg_video_button_detail.png");
    } catch (IOException e) {
      // If any image fails to load, the rest are skipped and the activity closes through onError.
      onError(ADGPlayerError.UNSPECIFIED);
    }
  }

  @Override
  protected void onDestroy() {
    LogUtils.d("ADGPlayerFullscreenActivity on destroy.");
    // Tears down in this order: screen receiver, then VastAd fullscreen state, then the shared
    // video view held by AdManagerBroadcastReceiver.
    super.onDestroy();
    unregisterScreenReceiver();
    adConfiguration.getVastAd().exitFullscreen();
    AdManagerBroadcastReceiver.releaseVideoView();
  }

  @Override
  public void onScreenOn() {
  }

  @Override
  public void onScreenOff() {
    // Turning the screen off ends the fullscreen ad, sending the close broadcast.
    finish();
  }

  @Override
  public void onInView() {
  }

  @Override
  public void onOutView() {
  }

  /**
   * Each listener keeps the outer activity so it can reach its private fields and methods.
   */
  private class OnSoundOnListener implements View.OnClickListener {

    private ADGPlayerFullscreenActivity activity = ADGPlayerFullscreenActivity.this;

    @Override
    public void onClick(View v) {
      activity.unmuteAd();
    }
  }

  private class OnSoundOffListener implements View.OnClickListener {

    private ADGPlayerFullscreenActivity activity = ADGPlayerFullscreenActivity.this;

    @Override
    public void onClick(View v) {
      // The mirror of unmuteAd: shows the unmute button, hides the mute button, then mutes.
      if (activity.soundOnButton != null) {
        activity.soundOnButton.setVisibility(View.VISIBLE);
      }

      if (activity.soundOffButton != null) {
        activity.soundOffButton.setVisibility(View.INVISIBLE);
      }
      activity.vastPlayer.mute();
    }
  }

  private class OnReplayListener implements View.OnClickListener {

    private ADGPlayerFullscreenActivity activity = ADGPlayerFullscreenActivity.this;

    @Override
    public void onClick(View v) {
      // A tap is ignored, and the overlay stays up, unless the player reports it is in a playback
      // state.
      if (activity.vastPlayer != null && activity.vastPlayer.isInPlaybackState()) {
        activity.vastPlayer.replay();
        activity.controlsLayout.setVisibility(View.INVISIBLE);
      }
    }
  }

  private class OnCloseListener implements View.OnClickListener {

    private ADGPlayerFullscreenActivity activity = ADGPlayerFullscreenActivity.this;

    @Override
    public void onClick(View v) {
      activity.finish();
    }
  }

  private class OnClickThroughAdListener implements View.OnClickListener {

    private ADGPlayerFullscreenActivity activity = ADGPlayerFullscreenActivity.this;

    @Override
    public void onClick(View v) {
      // Unlike the other broadcasts, this one carries only the identifier and no configuration.
      AdManagerBroadcastReceiver
          .broadcastAction(activity.context, activity.adManagerIdentifier,
              "com.socdm.d.adgeneration.video.action.clickthrough");
    }
  }
}
