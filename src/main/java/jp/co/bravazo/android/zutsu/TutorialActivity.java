/*
 * Runs a swipeable tutorial whose page set is chosen from an intent extra, and shows a row of dot
 * indicators that follows the current page. Its public methods can lay an overlay over the pager:
 * the overlay shows a web page and has an OK button that opens LocationActivity for a result. That
 * result writes preference flags according to the stored pattern, then opens MainActivity or
 * IntroductionActivity. Play Store builds on Android Q or later first request background location
 * permission, and the permission callback opens MainActivity. The pattern field, set in onCreate,
 * is the state the later result handling depends on.
 */
package jp.co.bravazo.android.zutsu;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import jp.co.bravazo.android.zutsu.gps.activity.LocationActivity;
import jp.co.bravazo.android.zutsu.gps.utility.GpsUtility;
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility;
import jp.co.bravazo.android.zutsu.store.StoreKt;
import jp.co.bravazo.android.zutsu.util.CustomPagerAdapter;
import jp.co.bravazo.android.zutsu.util.PreferenceUtility;
import jp.co.bravazo.android.zutsu.util.SystemConfig;
import jp.co.bravazo.android.zutsu.util.Utility;

public class TutorialActivity extends jp.co.bravazo.android.zutsu.ExtensionActivity {
  public static final String ARGS_KEY_PATTERN = "args_key_pattern";
  private static final String TAG = "TutorialActivity";
  private static final int REQUEST_CODE_TO_LOCATION_ACTIVITY = 1002;

  public static final int NEW_USER = 1;

  public static final int UPDATE_USER = 2;

  /**
   * Set in onCreate from the intent extra and read again in onLocationActivityResult to choose
   * flags and the next screen.
   */
  private int pattern = NEW_USER;

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Remove title bar
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.activity_update_launch);

    // If the extra is missing, pattern becomes 0. The adapter below still gets NEW_USER, but
    // onLocationActivityResult then reaches its default branches and returns without navigating.
    this.pattern = getIntent().getIntExtra(TutorialActivity.ARGS_KEY_PATTERN, 0);
    // Pages to show: anything other than UPDATE_USER falls back to NEW_USER
    int adapterPattern = this.pattern;
    // Examples: 1 and 2 pass through unchanged, while 0 or 5 become NEW_USER.
    if (adapterPattern!=NEW_USER){
      if (adapterPattern == UPDATE_USER){
        adapterPattern = UPDATE_USER;
      }else{
        adapterPattern = NEW_USER;
      }
    }
    CustomPagerAdapter adapter = new CustomPagerAdapter(this.getSupportFragmentManager(),adapterPattern);

    ViewPager viewPager = (ViewPager) this.findViewById(R.id.pager);

    viewPager.setAdapter(adapter);
    // Moves the highlighted dot whenever the user settles on a different page.
    viewPager.addOnPageChangeListener(
        new ViewPager.SimpleOnPageChangeListener(){
          @Override
          public void onPageSelected(int position) {
            changeMark(position);
          }
        });
    // Makes one dot per adapter page. The array must exist before changeMark runs, including the
    // first call at the end of this method.
    mPagerImage = new ImageView[adapter.getCount()];
    LinearLayout lin_mark = (LinearLayout) this.findViewById(R.id.pager_mark);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    );
    // A single params object is shared by every dot, so all dots get the same values. The size is
    // 8dp converted to pixels, while the margins are 10 raw pixels.
    for(int i = 0; i < mPagerImage.length; i++) {
      params.height = Utility.getPxFromDp(8);
      params.width = Utility.getPxFromDp(8);
      params.setMargins(10, 10, 10, 10);
      mPagerImage[i] = new ImageView(this.getApplicationContext());
      mPagerImage[i].setAdjustViewBounds(true);
      mPagerImage[i].setLayoutParams(params);
      lin_mark.addView(mPagerImage[i]);
    }
    // Highlights the first dot by hand, because the page listener fires only on a page change, not
    // for the initial page.
    this.changeMark(0);
  }
  //ImageViewの用意
  private ImageView[] mPagerImage;

  /**
   * Sets the active image on the dot at position and the normal image on all others. A position
   * outside the array leaves every dot inactive.
   */
  private void changeMark(int position)
  {
    for(int i = 0; i < mPagerImage.length; i++) {
      if(i == position) {
        mPagerImage[i].setImageResource(R.drawable.pctriconnormal_active);
      } else {
        mPagerImage[i].setImageResource(R.drawable.pctriconnormal);
      }
    }
  }

  public void requestGps(){
    Intent intent = new Intent(this.getApplicationContext(),LocationActivity.class);
    // The request code is how onActivityResult sends the answer to onLocationActivityResult.
    this.startActivityForResult(intent, REQUEST_CODE_TO_LOCATION_ACTIVITY);
    // Passing 0 for both animations opens LocationActivity with no transition.
    this.overridePendingTransition(0, 0);
    return;
  }
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    switch (requestCode) {
      case REQUEST_CODE_TO_LOCATION_ACTIVITY:
        onLocationActivityResult(requestCode, resultCode, intent);
        break;
      default:
        break;
    }

    return;
  }

  private void onLocationActivityResult(int requestCode, int resultCode, Intent intent) {
    // This flag is stored whatever resultCode is, so even a canceled result sets it.
    PreferenceUtility.putBoolean("is_update_gps_free",true);
    if (resultCode == RESULT_OK) {
      switch (this.pattern){
        case NEW_USER:
          SystemConfig.setIsShowRich(true);
          break;
        case UPDATE_USER:
          PreferenceUtility.putBoolean("is_renewal_ver21",true);

          PreferenceUtility.putBoolean("is_renewal_ver2129",true);

          PreferenceUtility.putBoolean("is_renewal_ver220", true);
          break;
        default:
          return;
      }

      // Navigation is deferred here: onRequestPermissionsResult receives request code 10002 and
      // opens MainActivity.
      if(StoreKt.isPlayStore() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
        GpsUtility.requestBackGroundPermissions(this, 10002);
        return;
      }

      Intent intentMain = new Intent(this.getApplicationContext(),MainActivity.class);
      intentMain.putExtra("is_gps",true);
      startActivity(intentMain);
      finish();

    }
    else if (resultCode == RESULT_CANCELED) {
      // Stays null only for the default case, which returns before it would be used.
      Intent intentNext=null;

      switch (this.pattern){
        case NEW_USER:
          intentNext = new Intent(this.getApplicationContext(),IntroductionActivity.class);
          break;
        case UPDATE_USER:
          // UPDATE_USER stores the same three flags whether the location step succeeded or was
          // canceled.
          PreferenceUtility.putBoolean("is_renewal_ver21",true);

          PreferenceUtility.putBoolean("is_renewal_ver2129",true);

          PreferenceUtility.putBoolean("is_renewal_ver220", true);

          intentNext = new Intent(this.getApplicationContext(),MainActivity.class);
          intentNext.putExtra("is_gps",false);

          startActivity(intentNext);
          finish();

          // This return is needed because this case has already started MainActivity and finished.
          // Without it, the shared start and finish below would run a second time.
          return;
        default:
          return;
      }

      startActivity(intentNext);
      finish();
    }
    // A resultCode other than OK or CANCELED falls through here, so only the flag at the top has
    // been written.
    return;
  }

  public void openMain(){
    // Sets only the ver220 flag. It skips the location step and opens MainActivity with is_gps
    // false.
    PreferenceUtility.putBoolean("is_renewal_ver220",true);
    Intent intentNext = new Intent(this.getApplicationContext(),MainActivity.class);
    intentNext.putExtra("is_gps",false);
    startActivity(intentNext);
    finish();
  }
  public void showGpsInfo(){
    final RelativeLayout rl_parent = (RelativeLayout) this.findViewById(R.id.rl_update_pager_parent);
    // Without this parent layout the overlay is not added at all.
    if(rl_parent == null){
      return;
    }
    LayoutInflater inflater = (LayoutInflater) MainApplication.getAppContext().getSystemService(LAYOUT_INFLATER_SERVICE);
    if(inflater == null){
      return;
    }
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

    // Inflated with no root, so the layout params are applied further down before the view is
    // added.
    final LinearLayout gpsInfoView = (LinearLayout) inflater.inflate(R.layout.layout_tutorial_gps_info, null);
    // An empty click handler makes the overlay consume taps, so they do not reach the pager
    // beneath it.
    gpsInfoView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // DO NOTHING
          }
        }
    );

    View btnOk = gpsInfoView.findViewById(R.id.btn_tutorial_gps_info_ok);
    btnOk.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            final RelativeLayout rl_parent = (RelativeLayout) TutorialActivity.this.findViewById(R.id.rl_update_pager_parent);
            if(rl_parent == null){
              return;
            }
            // Records consent, removes the overlay and then starts the location flow. A result
            // comes back later through onActivityResult.
            PreferenceUtility.putBoolean("is_show_individual_consent",true);
            // Finds the overlay by the tag set just before it was added at the end of showGpsInfo.
            View viewRemove = rl_parent.findViewWithTag("welcome_record");
            if(viewRemove!=null){
              rl_parent.removeView(viewRemove);
            }
            TutorialActivity.this.requestGps();
          }
        }
    );

    final WebView webView = (WebView) gpsInfoView.findViewById(R.id.wb_tutorial_gps_info);
    webView.loadUrl("https://www.weather-app.example/app_ichi.htm");
    // Any link the user follows is handed to another app through an implicit intent. Returning
    // true stops the WebView from loading it itself.
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        AndroidUtility.startImplicitIntent(TutorialActivity.this, request.getUrl().toString());
        return true;
      }

      // The String overload is the callback older Android versions use, and it gets the same
      // handling.
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AndroidUtility.startImplicitIntent(TutorialActivity.this, url);
        return true;
      }
    });

    gpsInfoView.setLayoutParams(layoutParams);
    gpsInfoView.setTag("welcome_record");
    rl_parent.addView(gpsInfoView);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The grant results are not checked: code 10002 opens MainActivity with is_gps true whether or
    // not the permission was granted.
    if(requestCode == 10002){
      Intent intentMain = new Intent(this.getApplicationContext(),MainActivity.class);
      intentMain.putExtra("is_gps",true);
      startActivity(intentMain);
      finish();
      return;
    }

  }


}
