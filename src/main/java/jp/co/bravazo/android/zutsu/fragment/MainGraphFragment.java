package jp.co.bravazo.android.zutsu.fragment;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.bravazo.android.zutsu.CommentActivity;
import jp.co.bravazo.android.zutsu.MainActivity;
import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.WebColumnActivity;
import jp.co.bravazo.android.zutsu.WebViewActivity;
import jp.co.bravazo.android.zutsu.adprovider.AppsflyerManager;
import jp.co.bravazo.android.zutsu.fragment.header.PainInfoFragment;
import jp.co.bravazo.android.zutsu.fragment.header.WeatherInfoFragment;
import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.IIcons;
import jp.co.bravazo.android.zutsu.util.CustomLinearLayoutManager;
import jp.co.bravazo.android.zutsu.util.DebugLogger;
import jp.co.bravazo.android.zutsu.util.Define;
import jp.co.bravazo.android.zutsu.util.DialogItem;
import jp.co.bravazo.android.zutsu.util.JsonUtility;
import jp.co.bravazo.android.zutsu.util.NavigationDrawerItem;
import jp.co.bravazo.android.zutsu.util.NumberUtility;
import jp.co.bravazo.android.zutsu.util.PathMenuItem;
import jp.co.bravazo.android.zutsu.util.PlaceData;
import jp.co.bravazo.android.zutsu.util.PreferenceUtility;
import jp.co.bravazo.android.zutsu.util.RecyclerAdapter;
import jp.co.bravazo.android.zutsu.util.StringUtility;
import jp.co.bravazo.android.zutsu.util.TalkItem;
import jp.co.bravazo.android.zutsu.util.TalkUtility;
import jp.co.bravazo.android.zutsu.util.Utility;
import jp.co.bravazo.android.zutsu.util.WeatherUtility;
import jp.co.bravazo.android.zutsu.util.ZutsuServerException;
import jp.co.bravazo.android.zutsu.util.campaign.LimitedCampaign;
import jp.co.bravazo.android.zutsu.util.connect.Other;
import jp.co.bravazo.android.zutsu.util.connect.Record;
import jp.co.bravazo.android.zutsu.views.FlashEffectView;
import jp.co.bravazo.android.zutsu.views.GraphLineView;
import jp.co.bravazo.android.zutsu.views.GraphPressScaleView;
import jp.co.bravazo.android.zutsu.views.GraphStripeView;
import jp.co.bravazo.android.zutsu.views.HeaderViewPager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives single taps through GestureDetector.OnGestureListener, fed from the recycler's touch
 * listener. Receives overscroll events through CustomLinearLayoutManager.OverLoadListener, which
 * either drags the recommendation overlay or widens the loaded date range.
 */
public class MainGraphFragment extends ExtensionFragment implements GestureDetector.OnGestureListener, CustomLinearLayoutManager.OverLoadListener {
	/**
	 * RADIUS is the fan radius that getTranslate passes through getDpFromPx and multiplies by 1.6
	 * on display type 2. DEGREE is the arc that getDegree splits evenly between path-menu items,
	 * so items spread from 0 to 90 degrees.
	 */
	private final int RADIUS = 70;
	private final int DEGREE = 90;

	/**
	 * These are the two values mNowOpenPathMenuChar can hold besides the empty string, and they
	 * are also the switch labels in pathAnimation and setMargin.
	 */
	private final static String PATH_MENU_HIROSHI = "hiroshi";
	private final static String PATH_MENU_MARO = "maro";

	private View mParentView;
	/**
	 * True while a load started by updateGraph is running. updateGraph returns at once while it is
	 * set, and taps and scroll callbacks skip their reloads, so only one load runs at a time.
	 */
	private boolean isUpdate;

	/**
	 * Set by setBasePressValue on each reload: the first parseable pressure at or after the center
	 * hour, or -1 when the center hour has no entry or no "pressure" key.
	 */
	public static float mBasePressValue;

	/**
	 * These two fades belong to the speech-balloon area. When the fade-in ends it sends the first
	 * TIMEOUT_MESSAGE that starts the typing. When the fade-out ends it writes the cleared
	 * put_text_spanned back into the balloon.
	 */
	private AlphaAnimation mFadein = new AlphaAnimation( 0.0f, 1.0f );
	private AlphaAnimation mFadeout = new AlphaAnimation( 1.0f, 0.0f );
	ScaleAnimation scaleDown;
	ScaleAnimation scaleUp;

	/**
	 * The image views of the currently open path menu. An item's position in this list matches its
	 * view tag and its angle in the fan, so pathAnimation and setMargin index it directly.
	 */
	private List<ImageView> mViewPathList = new ArrayList<ImageView>();

	/**
	 * Set to 1 by showTalk when the talk item's character is "H" and to 2 when it is "M". The talk
	 * handler uses it to pick which character gets the talking frames and later the normal frames.
	 */
	private int mNowTalkChar = 1;

	private GestureDetector gesDetect;
	private Handler mTalkHandler;
	public Handler mShowTalkHandler;
	private Runnable mShowTalkRunnable;
	private Handler mUiHandler;
	private TalkItem mItem;
	private RelativeLayout mFooterLayout;
	private TextView talkTextView;
	ImageView moveToMap;
	private FrameLayout mParentCommentArea;
	ImageView commentDrugImg;
	ImageView commentPainImg;
	LinearLayout mCommentDrugNameParent;
	LinearLayout moveToMapLayout;
	FrameLayout mGraphBannerParent;
	private boolean mHandlerSleep = false;
	private LinearLayout mParentMessageArea;

	private ImageView mHiroshiAnimImg = null;
	private ImageView mMaroAnimImg = null;

	/**
	 * The index of the next frame in each character's frame list. The onStart frame loops advance
	 * it and wrap it to 0, and the list setters reset it whenever a new list is installed.
	 */
	private int mHiroshiCnt = 0;
	private int mMaroCnt = 0;

	private List<String> mHiroshiAnimationList = new ArrayList<>();
	private List<String> mMaroAnimationList = new ArrayList<>();

	/**
	 * Filled from WeatherUtility.getDayList() after each load. updateGraph looks up the center
	 * day's start, as a millisecond value, in this list to find the adapter position to scroll to.
	 */
	private ArrayList<Long> mDisplayDateList = new ArrayList<>();

	private CustomLinearLayoutManager mManager;
	/**
	 * Holds this fragment so that code inside anonymous classes can pass it as the dialog target
	 * and as the layout manager's listener, where plain this would be the inner object.
	 */
	private MainGraphFragment mFragment;

	private LinearLayout mGraphLineParentView;
	private LinearLayout mGraphHorizontalParentView;
	private LinearLayout mGraphPressScaleParentView;

	private GraphLineView mGraphLineView = null;
	private GraphStripeView mGraphHorizontalView = null;
	private GraphPressScaleView mGraphPressScaleView = null;

	/**
	 * Empty when no path menu is open. pathAnimation does nothing while it is empty,
	 * showTalkStopGraph refuses to show a balloon while it is not, and viewReload closes any open
	 * menu by passing it back to activatePathMenu.
	 */
	private String mNowOpenPathMenuChar = "";

	/**
	 * Replaced by Utility.createAnimation whenever a menu opens. Starting with empty instances
	 * lets activatePathMenu call stop() on all three before any menu has ever been opened.
	 */
	private AnimationDrawable mKirokuAnim = new AnimationDrawable();
	private AnimationDrawable mHelpAnim = new AnimationDrawable();
	private AnimationDrawable mShareAnim = new AnimationDrawable();

	private Handler mErrorHandler;
	private TabLayout mTabLayoutHeaderInfo;
	private HeaderViewPager mViewPagerHeader = null;

	/**
	 * The kind code of the frame list currently installed for each character. -1 guarantees the
	 * first set call applies. The setters ignore a call with the same kind, so repeated reloads
	 * and jump animations never restart a running cycle.
	 */
	private int mKindAnimHiroshi = -1;
	private int mKindAnimMaro = -1;

	/**
	 * isTalk is true from the moment a balloon is requested until it is cleared. isTalkActivate
	 * becomes true only after the first talk clears, and until then showTalkStopGraph shows
	 * nothing and scrolling does not cancel messages.
	 */
	boolean isTalk = false;
	boolean isTalkActivate = false;

	private boolean hasComment = false;
	/**
	 * The typing state shared with mTalkHandler. cnt counts the characters already revealed,
	 * put_text_spanned is the last rendered text, and startMessage stops a second START_MESSAGE
	 * from restarting the fade-in of a balloon already on screen.
	 */
	int cnt = 0;
	String put_text = "";
	Spanned put_text_spanned = null;
	boolean startMessage=false;
	String centerDateStr="";

	/**
	 * Keys read from each hourly map in MainApplication.getWeatherData(). isPast holds "1" for
	 * past hours and "0" otherwise, and pressure_level drives which frame set the hiroshi
	 * character uses.
	 */
	private static final String KEY_ISPAST = "isPast";
	private static final String KEY_DELTA_LV = "pressure_level";
	private static final String KEY_COMMENT_DRUG_ICON = "drug";
	private static final String KEY_COMMENT_DRUG_NAME = "drug_names";
	private static final String KEY_COMMENT_PAIN_ICON = "pain";
	private static final String KEY_COMMENT_TEXT = "comment";

	private RelativeLayout mMaskLayout = null;    // 未来レコメンドPremiumすけすけ
	private LinearLayout mSampleBg = null;    // サンプル背景
	private RecyclerView mRecyclerView = null;    // Recyclerview
	private RecyclerAdapter mAdapter = null;    // Recyclerviewadapter
	private boolean isFirstLoading = true; // 最初のロード
	private boolean isFirstLoadingTalk = true; // 最初のロード
	private String nowPlaceCode = ""; // 現在の場所
	public boolean isShowTalk = false; // 吹き出し表示

	/**
	 * 0 means ads are shown and no reward expiry is pending, and only then does onResume check
	 * checkCharged and refresh the drawer. 1 covers premium and active-reward cases.
	 */
	private int mPurchaseStatus = 0;
	private FrameLayout mRewardLayout = null;    // リワード広告
	private FrameLayout mMovieRewardParentLayout = null;    // リワード広告親
	private ImageView mRewardTimeImg = null;    // リワード広告ボタン
	private AlphaAnimation mRewardFadein = new AlphaAnimation(0.0f, 1.0f);
	private AlphaAnimation mRewardFadeout = new AlphaAnimation(1.0f, 0.0f);
	/**
	 * Guards showAdDisableBtn and hideAdDisableBtn, so each fade runs once per change of state
	 * even when balloons start and clear repeatedly.
	 */
	private boolean isShowRewardBtn = false; // リワード表示
	private boolean isBannerStatus = false; // MiniBanner表示フラグ

	/**
	 * isStartResetAnimation blocks overlapping background fades in resetRecommendBg.
	 * isResetPremium lets the next full reveal of the recommendation be tracked once, and it
	 * becomes true again only when a fade reaches zero.
	 */
	boolean isStartResetAnimation = false; // アニメーション中
	boolean isResetPremium = true; // 未来レコメンド状態
	private boolean isShowFuturePremium = false; // 未来レコメンド表示状態

	private boolean isShowPremiumRecommendToTrial = false; // トライアル向けpremiumレコメンド表示

	long timeStart = 0L;
	long timeEnd = 0L;
	long timeActivityStart = 0L;
	long timeActivityEnd = 0L;
	/**
	 * Optional hour, in seconds, for the first load to center on. updateGraph clears it after a
	 * load that reaches the success path, so later reloads use the manager's center instead.
	 */
	Long targetDateInSeconds = null;

	/**
	 * False from the start of every load until the load's main-thread step finds the center hour
	 * in the data. It stays false after a failed or incomplete load.
	 */
	private boolean isFinishDataLoading = false;

	private Handler mUpdatePain = new Handler();
	/**
	 * Refreshes the current hour's pain counts every 60 s. It stops if the activity is gone, and
	 * while another fragment fills main_fragment it only reschedules itself without fetching. The
	 * network call runs on a new thread, and each path that succeeds posts the next run through
	 * mUpdatePain.
	 */
	private Runnable mUpdatePainNowRunnable = new Runnable(){
		@Override
		public void run() {
			if (getActivity() == null || getActivity().isFinishing()){
				mUpdatePain.removeCallbacks(mUpdatePainNowRunnable);
				return;
			} else {
				FragmentManager fm = getActivity().getSupportFragmentManager();
				if (!(fm.findFragmentById(R.id.main_fragment) instanceof MainGraphFragment)) {
					mUpdatePain.postDelayed(mUpdatePainNowRunnable, 60000);
					return;
				}
			}

			Thread mThread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						long todayDate = Utility.getNowSec();
						HashMap<String, String> weatherMapCurrent = MainApplication.getWeatherData().get(todayDate);
						// With no cached entry for the current hour there is nothing to update, so
						// the fetch is skipped and tried again a minute later.
						if (weatherMapCurrent == null){
							mUpdatePain.postDelayed(mUpdatePainNowRunnable, 60000);
							return;
						}

						HashMap<String, String> params = new HashMap<>();
						// Asks the server for one hour of data, [now, now+3600] in seconds,
						// matching the hourly keys of the weather map.
						params.put("from", Long.toString(todayDate));
						params.put("to", Long.toString(todayDate+3600));

						String response = Other.accessRecord(38, params);
						JSONArray jsonArray = JsonUtility.newJSONArray(response);
						for (int i = 0; i < jsonArray.length(); ++i) {
							JSONObject jsonObject = JsonUtility.getObjectFromArray(jsonArray, i);
							if(jsonObject.has("hour")) {
								long serverDate = Long.parseLong(JsonUtility.getString(jsonObject, "hour"));

								// Only the entry whose "hour" equals the current hour key is
								// copied into the cache, and the loop stops at that first match.
								// Entries for other hours are ignored.
								if (serverDate == todayDate) {
									weatherMapCurrent.put("count_pain_level1", JsonUtility.getString(jsonObject, "count_pain_level1", "0"));
									weatherMapCurrent.put("count_pain_level2", JsonUtility.getString(jsonObject, "count_pain_level2", "0"));
									weatherMapCurrent.put("count_pain_level3", JsonUtility.getString(jsonObject, "count_pain_level3", "0"));
									weatherMapCurrent.put("count_pain_level4", JsonUtility.getString(jsonObject, "count_pain_level4", "0"));

									int painSum = 0;
									painSum+=Integer.parseInt(JsonUtility.getString(jsonObject, "count_pain_level1", "0"));
									painSum+=Integer.parseInt(JsonUtility.getString(jsonObject, "count_pain_level2", "0"));
									painSum+=Integer.parseInt(JsonUtility.getString(jsonObject, "count_pain_level3", "0"));
									painSum+=Integer.parseInt(JsonUtility.getString(jsonObject, "count_pain_level4", "0"));

									// The pain index is forced to "0" when all four counts are
									// zero, whatever the server sent. For example, counts 0,0,0,0
									// store "0", while counts 1,0,2,0 sum to 3 and store the
									// server's "pain" value.
									if (painSum==0) {
										weatherMapCurrent.put("pain_index", "0");
									} else {
										weatherMapCurrent.put("pain_index", JsonUtility.getString(jsonObject, "pain", "0"));
									}
									MainApplication.getWeatherData().put(todayDate, weatherMapCurrent);

									break;
								}
							}
						}
						// The next refresh is scheduled whether or not a matching hour came back,
						// so the chain keeps running a minute apart.
						mUpdatePain.postDelayed(mUpdatePainNowRunnable, 60000);
						return;
					} catch (ZutsuServerException e) {
						DebugLogger.ex(e,"痛みNowの当日分更新でサーバーエラー");
						mUpdatePain.removeCallbacks(mUpdatePainNowRunnable);
					} catch (IOException e) {
						DebugLogger.ex(e,"痛みNowの当日分更新でエラー");
						mUpdatePain.removeCallbacks(mUpdatePainNowRunnable);
					}
				}
			});
			mThread.start();
		}
	};

	/**
	 * Drives the once-a-minute reward countdown. "show_next_reward_date" holds an expiry in
	 * milliseconds. For example, 5,430,000 ms ahead gives 5430 s, which is 1 hour and 30 minutes
	 * and shows "01:30". At zero or below the countdown hides, the reward button returns and the
	 * activity is asked to create ad 2. A missing preference reads as -1, which is already past.
	 */
	private final Handler mRewardExpireHandler = new Handler();
	// リワードの残り時間を1分ごとに表示する
	private final Runnable mRewardCountDown = new Runnable() {
		@Override
		public void run() {
			int remainSec = (int) (getPreferences().getLong("show_next_reward_date", -1L) - Calendar.getInstance().getTimeInMillis()) / 1000;
			int hour = remainSec / 3600;
			int minute = remainSec % 3600 / 60;
			String time = Utility.createFormat(hour, "%02d") + ":" + Utility.createFormat(minute, "%02d");
			((TextView) mRewardLayout.findViewById(R.id.tv_ad_off_time)).setText(time);
			if (remainSec <= 0) {
				mRewardExpireHandler.removeCallbacks(this);
				mRewardLayout.setVisibility(View.GONE);
				mRewardTimeImg.setVisibility(View.VISIBLE);
				((MainActivity) getActivity()).createAdgAdd(2);
				return;
			}
			mRewardExpireHandler.postDelayed(this, 60000);
		}
	};

	/**
	 * Switches the reward area from the button to the countdown and starts counting at once rather
	 * than waiting a minute. It then hides the banner through the listener and refreshes the
	 * activity's drawer list.
	 */
	public void hideAd() {
		mRewardLayout.setVisibility(View.VISIBLE);
		mRewardTimeImg.setVisibility(View.GONE);
		mRewardExpireHandler.post(mRewardCountDown);
		getListener().hideBanner();
		((MainActivity)getActivity()).invalidateDrawerList();
	}

	/**
	 * Must be set before onCreateView for the first load to center on this hour. Later loads
	 * ignore it once updateGraph clears it.
	 */
	public void setTargetDateInSeconds(Long targetDateInSeconds) {
		this.targetDateInSeconds = targetDateInSeconds;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // mTalkHandler created here is replaced in onCreateView by the subclass that holds the
        // balloon logic. The stored city code is kept so checkChangedPlace can detect a change of
        // place later.
        super.onCreate(savedInstanceState);
        mFragment = this;
        mTalkHandler = new Handler();
        mShowTalkHandler = new Handler();
        mErrorHandler = new Handler();

        SharedPreferences mSharedPref = getContext().getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE);
        nowPlaceCode = mSharedPref.getString("city_code", "");

        // Runs two seconds after a tap or after scrolling stops, through showTalk(). It shows a
        // random balloon only for the current or future hours, and does nothing when the center
        // hour is uncached or the fragment is not visible.
        mShowTalkRunnable = new Runnable() {
            @Override
            public void run() {
                if (isDetached() || getActivity() == null || !isVisible()) {
                    return;
                }
                HashMap<String, String> weatherMap = MainApplication.getWeatherData().get(mManager.getCenterDay());
                if (weatherMap == null) {
                    return;
                }

                // Each qualifying run flips isShowTalk. A run that finds it false sets it and asks
                // showTalkStopGraph for a balloon, which may still decline. A run that finds it
                // true only resets it. Past hours simply drop the pending run.
                if ("1".equals(weatherMap.get("isToday")) || "0".equals(weatherMap.get("isPast"))) {
                    if (isShowTalk) {
                        isShowTalk = false;
                        mShowTalkHandler.removeCallbacks(this);
                    } else {
                        isShowTalk = true;
                        showTalkStopGraph();
                    }
                } else {
                    mShowTalkHandler.removeCallbacks(mShowTalkRunnable);
                }

            }
        };
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        // Decides mPurchaseStatus. When ads are shown and a reward expiry is still in the future,
        // the countdown starts at once and status 1 keeps onResume from rechecking the purchase.
        super.onActivityCreated(arg0);

        if (isShowAd()) {
            if (hasExpireDate()) {
                mPurchaseStatus = 1;
                mRewardExpireHandler.post(mRewardCountDown);
            } else {
                mPurchaseStatus = 0;
            }
        } else {
            mPurchaseStatus = 1;
        }
    }

    /**
     * The toolbar always gets the fixed graph title. The place subtitle is left blank while the
     * place privacy setting is on.
     */
    public void setHeaderTitle(String title) {
        if (Utility.enablePrivacyMode("privacy_setting_item_place")) {
            getListener().updateToolbar(2, "気圧グラフ", "");
        } else {
            getListener().updateToolbar(2, "気圧グラフ", title);
        }
    }

    /*
     * onCreateView — Fragmentに表示するviewを作成・初期化・追加し、viewを返す。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflates the layout and wires every control, then starts the first load. The load's
        // results reach the views later through the handler post in updateGraph.
        timeStart = System.currentTimeMillis();
        // Inflated without a parent, then kept as mParentView. Later code casts it to
        // RelativeLayout to add and remove the network-error overlay, so the layout root must be a
        // RelativeLayout.
        mFooterLayout = (RelativeLayout) (mParentView = inflater.inflate(R.layout.fragment_main, null)).findViewById(R.id.layout_graph_footer_parent);
        mRecyclerView = (RecyclerView) mParentView.findViewById(R.id.recycler_view);
        gesDetect = new GestureDetector(this.getActivity(), this);
        mHiroshiAnimImg = (ImageView) (mFooterLayout.findViewById(R.id.footer_hiroshi));
        mMaroAnimImg = (ImageView) (mFooterLayout.findViewById(R.id.footer_maro));

        mGraphLineParentView = (LinearLayout) mParentView.findViewById(R.id.graph_line_view);
        RelativeLayout.LayoutParams mLpLine = (RelativeLayout.LayoutParams) mGraphLineParentView.getLayoutParams();
        // Pushes the graph down by three time units. mViewMonitorRunnable subtracts the same three
        // units from the recycler height when sizing the graphs.
        mLpLine.setMargins(0, MainApplication.getTimeLength() * 3, 0, 0);

        mGraphLineParentView.setLayoutParams(mLpLine);

        mGraphHorizontalParentView = (LinearLayout) mParentView.findViewById(R.id.graph_horizontal_view);
        // The horizontal and scale graph containers reuse the line container's LayoutParams, so
        // all three share the same top offset.
        mGraphHorizontalParentView.setLayoutParams(mLpLine);

        mGraphPressScaleParentView = (LinearLayout) mParentView.findViewById(R.id.graph_scale_view);
        mGraphPressScaleParentView.setLayoutParams(mLpLine);

		mTabLayoutHeaderInfo = (TabLayout)mParentView.findViewById(R.id.tabl_header_info);
		mViewPagerHeader = (HeaderViewPager)mParentView.findViewById(R.id.graph_header_area);
		mViewPagerHeader.setAdapter(new HeaderPagerAdapter(getChildFragmentManager()));
		// Tracks the header page for tab-indicator effects. While dragging, the indicator alpha
		// follows the drag share of the screen width, with a floor of 0.1. For example, 540 px on
		// a 1080 px screen gives alpha 127.
		mViewPagerHeader.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private int pageNum = -1;

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (positionOffsetPixels != 0) {
					float offset = (float) positionOffsetPixels / (float) MainApplication.displayData().x;
					if (offset <= 0.1f) {
						offset = 0.1f;
					}
					mTabLayoutHeaderInfo.setSelectedTabIndicatorColor(Color.argb((int) (255 * offset), 0x1e, 0xbf, 0xbb));
				}
				pageNum = position;
			}

			@Override
			public void onPageSelected(int position) {
				pageNum = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// When settled on the weather page, the page is set again and the indicator fades
				// after 500 ms. When settled on the pain page, the indicator is drawn fully
				// opaque.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					if (pageNum == 0) {
						headerSwipeTo(0);
						mHeaderInfoHandler.postDelayed(mHeaderFadeRunnable,500);
					} else if (pageNum == 1) {
						mTabLayoutHeaderInfo.setSelectedTabIndicatorColor(Color.argb(255, 0x1e, 0xbf, 0xbb));
					}
				}
			}
		});
		mTabLayoutHeaderInfo.setupWithViewPager(mViewPagerHeader);
		mTabLayoutHeaderInfo.setSelectedTabIndicatorColor(Color.parseColor("#1ebfbb"));
		headerSwipeTo(0);

		// Users who are neither premium nor inside the "pain_now" campaign get a white tab
		// indicator instead of the teal one.
		boolean isLimitedCampaign = new LimitedCampaign().checkLimitedCampaign("pain_now");
		if (!MainApplication.isPremiumUser() && !isLimitedCampaign) {
			mTabLayoutHeaderInfo.setSelectedTabIndicatorColor(Color.WHITE);
		}

        // The recommendation overlay stays visible but is moved one screen width to the right.
        // onOverScroll drags it in from there, and closing it moves it back to that position.
        mMaskLayout = (RelativeLayout) mParentView.findViewById(R.id.test_mask_layou);
        mMaskLayout.setVisibility(View.VISIBLE);

        mSampleBg = (LinearLayout) mParentView.findViewById(R.id.ll_bg_sample);
        // The black backdrop starts fully transparent. Dragging the overlay raises its alpha
        // toward 0.7, and resetRecommendBg fades it back to 0.
        mSampleBg.setBackgroundColor(Color.rgb(0, 0, 0));
        mSampleBg.setAlpha(0f);

        // Users without premium get the free variant of the overlay, with a landing page loaded
        // into its WebView up front so it is ready when dragged in.
        if (!MainApplication.isPremiumUser()) {
            mMaskLayout.findViewById(R.id.ll_premium_recommend_for_free).setVisibility(View.VISIBLE);
            mMaskLayout.findViewById(R.id.ll_premium_recommend_for_trial).setVisibility(View.GONE);
            mMaskLayout.setTranslationX(MainApplication.displayData().x);

            PreferenceUtility.getString("billing_code", "0");
            PreferenceUtility.hasKey("has_billing_start_date");
            final String lpUrl = Utility.getLpUrl(Define.LpEnum.FUTURE);
            final WebView wv = (WebView) mMaskLayout.findViewById(R.id.wv_future_premium_notice);
            // Until the first page finishes loading (mLoaded), every navigation is left to the
            // WebView. After that, "native" links are handled in the app, and other links load
            // with a loading dialog and a 10-second timeout.
            wv.setWebViewClient(new WebViewClient() {

                /**
                 * ローディングダイアログ表示のタイムアウト時間
                 */
                private static final long LOADING_DIALOG_TIMEOUT = 10000L;

                /**
                 * 初回読込完了後にクリックを許可するためのフラグ
                 */
                private boolean mLoaded = false;

                Handler timeoutHandler = new Handler();
                Runnable timeoutDialog = new Runnable() {
                    @Override
                    public void run() {
                        DialogItem mDialogItem = new DialogItem();
                        mDialogItem.setMode(-98);
                        mDialogItem.setPositiveText("はい");
                        mDialogItem.setNegativeText(DialogItem.NO_TEXT);
                        mDialogItem.setNeutralText(DialogItem.NO_TEXT);
                        mDialogItem.setCustomLayoutId(-1);
                        mDialogItem.setAllowStateLoss(false);
                        DialogFragment.newInstance(mDialogItem, mFragment).show(getFragmentManager(), null);
                    }

                };

                // Handles the URL-string callback for older platform versions. It follows the same
                // steps as the WebResourceRequest overload below.
                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    DebugLogger.d("url = " + url);

                    if (!mLoaded) {
                        return false;
                    }

                    Uri tapUri = Uri.parse(url);
                    if (checkPurchaseLink(tapUri)) {
                        return true;
                    }

                    // If onPageFinished does not arrive within LOADING_DIALOG_TIMEOUT, a mode -98
                    // dialog is shown. onPageFinished removes every pending timeout callback from
                    // this handler.
                    showLoadingDialog(null);
                    view.loadUrl(url);
                    timeoutHandler.postDelayed(timeoutDialog, LOADING_DIALOG_TIMEOUT);

                    return true;
                }

                @TargetApi(Build.VERSION_CODES.N)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {


                    String url = request.getUrl().toString();
                    DebugLogger.d("url = " + url);

                    if (!mLoaded) {
                        return false;
                    }

                    if (checkPurchaseLink(request.getUrl())) {
                        return true;
                    }

                    showLoadingDialog(null);
                    view.loadUrl(url);
                    timeoutHandler.postDelayed(timeoutDialog, LOADING_DIALOG_TIMEOUT);

                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Scrolls to y=80 only on the first page in the history, so pages reached by
                    // links are not shifted.
                    if (!wv.canGoBack()) {
                        wv.setScrollY(80);
                    }
                    closeLoadingDialog();
                    timeoutHandler.removeCallbacksAndMessages(null);
                    mLoaded = true;
                }

                /**
                 * nativeスキームのリンクを処理する
                 */
                private boolean checkPurchaseLink(Uri uri) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        MainActivity mActivity = (MainActivity) getActivity();
                        boolean isOverrideURL = false;
                        String scheme = uri.getScheme();
                        if ("native".equals(scheme)) {
                            String host = uri.getHost();
                            if (host == null) {
                                return isOverrideURL;
                            }
                            String productID;
                            switch (host) {
                                case "open_purchase":
                                    //購入時LPトラッキング送信
                                    trackEvent("premium_service_register_future", "tap", "", 0);

                                    //openPurchase
                                    productID = uri.toString().substring(uri.toString().indexOf("?") + 1);
                                    // The text after the first "?" is parsed as a query map. With
                                    // no "?", indexOf gives -1 and the whole URL string is parsed.
                                    // The purchase runs only when an "id" parameter is present.
                                    Map<String, String> params = WebViewActivity.getQueryMap(productID);
                                    if (params.containsKey("id")) {
                                        productID = params.get("id");
                                        DebugLogger.d("productId[" + productID + "]");
                                        AppsflyerManager.INSTANCE.tapPurchaseButton(mActivity,  "future_overscroll",productID);
                                        mActivity.doPurchase(mActivity, productID, "registration_future");
                                        mActivity.setPremiumIntroFrom(5);
                                        isOverrideURL = true;
                                    }
                                    break;
                                case "open_column_page":
                                    //コラムページ表示
                                    Intent webColumn = new Intent(mActivity, WebColumnActivity.class);
                                    startActivity(webColumn);
                                    isOverrideURL = true;
                                    break;
                                case "open_cancellation":
                                    // ストアページを開く
                                    Intent intent =
                                            new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + "id=" + mActivity.getPackageName()));
                                    startActivity(intent);
                                    isOverrideURL = true;
                                    break;
                            }
                        }
                        return isOverrideURL;
                    }
                    return false;
                }


            });
            // JavaScript is enabled before the first load so the landing page can run its scripts.
            wv.getSettings().setJavaScriptEnabled(true);
            wv.loadUrl(lpUrl);

            // Back steps through the page history first. Only from the first page does it close
            // the overlay: the scroll resets to 80, the overlay moves off screen and the backdrop
            // fades.
            mMaskLayout.findViewById(R.id.iv_back_future_recommend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (wv.canGoBack()) {
                        wv.goBack();
                    } else {
                        trackEvent("premium_future_close", "tap", "", 0);
                        wv.setScrollY(80);
                        mMaskLayout.setTranslationX(MainApplication.displayData().x);
                        resetRecommendBg();
                    }
                }
            });

            mMaskLayout.findViewById(R.id.iv_close_future_recommend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close rewinds the whole history, so the next reveal starts on the first
                    // page.
                    while (wv.canGoBack()) {
                        wv.goBack();
                    }
                    trackEvent("premium_future_close", "tap", "", 0);
                    wv.setScrollY(80);
                    mMaskLayout.setTranslationX(MainApplication.displayData().x);
                    resetRecommendBg();
                }
            });

        } else {
            // Premium users get no free overlay, but setPremiumRecommendTrialLayout may show the
            // trial variant again.
            mMaskLayout.setVisibility(View.GONE);

            setPremiumRecommendTrialLayout();
        }

        ImageView mHeaderBar = (ImageView) (mParentView.findViewById(R.id.header_bar));
        mHeaderBar.setImageBitmap(BitmapFactory.decodeFile(Utility.imgPath("header_bar.png")));

        // Each character button is disabled for one second after a tap, so a quick double tap
        // cannot open and then close the menu. Any balloon is cleared before the menu toggles.
        mFooterLayout.findViewById(R.id.footer_hiroshi_menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                trackEvent("hiroshi", "tap", "", 1);
                mFooterLayout.findViewById(R.id.footer_hiroshi_menu).setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFooterLayout.findViewById(R.id.footer_hiroshi_menu).setEnabled(true);
                    }
                }, 1000);
                cancelMessage();
                activatePathMenu(PATH_MENU_HIROSHI);
            }
        });

        mFooterLayout.findViewById(R.id.footer_maro_menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                trackEvent("maro", "tap", "", 1);
                mFooterLayout.findViewById(R.id.footer_maro_menu).setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFooterLayout.findViewById(R.id.footer_maro_menu).setEnabled(true);
                    }
                }, 1000);
                cancelMessage();
                activatePathMenu(PATH_MENU_MARO);
            }
        });

        // For an hour that is not past ("0"), the user confirms. The graph then recenters on now
        // synchronously through setCenterDay before openComment reads the center, so the record is
        // made for the current hour.
        mParentView.findViewById(R.id.footer_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                HashMap<String, String> weahterMap = MainApplication.getWeatherData().get(mManager.getCenterDay());
                if (weahterMap == null) return;
                if (weahterMap.get(KEY_ISPAST) == null) {
                    return;
                }
                if ("0".equals(weahterMap.get(KEY_ISPAST))) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    new AlertDialog.Builder(getActivity())
                            .setTitle("今の体調を記録しますか？")
                            .setMessage("現在時刻に記録されます。\n※未来に記録をつけることはできません。")
                            .setPositiveButton("記録する", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int i) {
                                    onClickCenterWeatherInfo();
                                    openComment();
                                }
                            })
                            .setNegativeButton("今はしない", null)
                            .create()
                            .show();
                    return;
                }
                // For past hours the comment opens after one second, and only if the center is
                // still a past hour by then. Scrolling to a future hour in that second cancels it.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, String> weahterMap = MainApplication.getWeatherData().get(mManager.getCenterDay());
                        if (weahterMap == null) return;
                        if (weahterMap.get(KEY_ISPAST) == null) {
                            return;
                        }
                        if (!"0".equals(weahterMap.get(KEY_ISPAST))) {
                            trackEvent("input_start", "tap", "", 1);
                            openComment();
                        }
                    }
                }, 1000);

            }
        });

		mParentCommentArea = (FrameLayout) mParentView.findViewById(R.id.comment_area_parent);
		// Sizes the comment area for two lines. The text size is the screen width times 0.8
		// divided by 28, the same size checkCenterPosComment uses. |top|+|descent| is truncated to
		// an int before doubling; for example 41.3 becomes 41, giving 82 px plus 28 dp.
		LinearLayout.LayoutParams commentAreaParams = new LinearLayout.LayoutParams(mParentCommentArea.getLayoutParams());
		Paint paintComment = new Paint();
		paintComment.setTextSize((float) MainApplication.displayData().x * 0.8f / 28.0f);
		Paint.FontMetrics fmComment = paintComment.getFontMetrics();
		commentAreaParams.height = (int) (Math.abs(fmComment.top) + Math.abs(fmComment.descent)) * 2 + Utility.getPxFromDp(28);

		// Display type 2 adds a 50 dp bottom margin under the comment area.
		if (MainApplication.displayType() == 2) {
			commentAreaParams.setMargins(0, 0, 0, Utility.getPxFromDp(50));
		}
		mParentCommentArea.setLayoutParams(commentAreaParams);
		mParentCommentArea.setVisibility(View.INVISIBLE);

		commentDrugImg = (ImageView) mParentView.findViewById(R.id.comment_drug_img);
		commentDrugImg.setVisibility(View.INVISIBLE);

		commentPainImg = (ImageView) mParentView.findViewById(R.id.comment_pain_img);
		commentPainImg.setVisibility(View.INVISIBLE);

		mCommentDrugNameParent = (LinearLayout) mParentView.findViewById(R.id.ll_comment_drug_parent);

        mParentMessageArea = (LinearLayout) mFooterLayout.findViewById(R.id.message_area_parent);
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        mAlphaAnimation.setDuration(0);
        mParentMessageArea.startAnimation(mAlphaAnimation);

        talkTextView = (TextView) mParentView.findViewById(R.id.talk_text);
        // Only "map" talk items respond to a tap. The option code's first character picks the day
        // category (2 gives 11, 3 gives 12, anything else 10). Characters two and three pick the
        // kind, from 01 to 05 giving 1 to 5, with a default of 1. For example, "304" opens page 3
        // with day 12 and kind 4. The code needs at least three characters.
        talkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mItem == null) return;
                if (mItem.getItemCategory().equals("map")) {
                    TalkUtility.talkTaped(mItem);
                    String code = mItem.getItemOption();
                    int day = 10;
                    int graph = 1;
                    switch (code.substring(0, 1)) {
                        case "2":
                            day = 11;
                            break;
                        case "3":
                            day = 12;
                            break;
                    }
                    switch (code.substring(1, 3)) {
                        case "01":
                            graph = 1;
                            break;
                        case "02":
                            graph = 2;
                            break;
                        case "03":
                            graph = 3;
                            break;
                        case "04":
                            graph = 4;
                            break;
                        case "05":
                            graph = 5;
                            break;
                    }

                    Bundle mArgs = new Bundle();
                    mArgs.putInt("page_id", 3);
                    mArgs.putInt("day_category", day);
                    mArgs.putInt("kind_category", graph);
                    getListener().moveTo(mArgs);
                }
            }
        });
        moveToMap = (ImageView) (mParentMessageArea.findViewById(R.id.move_to_map));
        moveToMapLayout = (LinearLayout) mParentMessageArea.findViewById(R.id.move_to_map_layout);
        // The map button does the same mapping as a tap on a map balloon, and also sends the
        // "maro_talk_map" tracking event.
        moveToMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItem == null) return;
                trackEvent("maro_talk_map", "tap", "", 1);
                TalkUtility.talkTaped(mItem);
                String code = mItem.getItemOption();
                int day = 10;
                int graph = 1;
                switch (code.substring(0, 1)) {
                    case "2":
                        day = 11;
                        break;
                    case "3":
                        day = 12;
                        break;
                }
                switch (code.substring(1, 3)) {
                    case "01":
                        graph = 1;
                        break;
                    case "02":
                        graph = 2;
                        break;
                    case "03":
                        graph = 3;
                        break;
                    case "04":
                        graph = 4;
                        break;
                    case "05":
                        graph = 5;
                        break;
                }

                Bundle mArgs = new Bundle();
                mArgs.putInt("page_id", 3);
                mArgs.putInt("day_category", day);
                mArgs.putInt("kind_category", graph);
                getListener().moveTo(mArgs);
            }
        });

        /*--　吹き出しのテキストサイズなど調整 --*/
        // サイズによって調整
        if (MainApplication.displayType() == 2) {
            // Display type 2 gets larger balloon text, a fixed 160 dp height and a lower message
            // area.
            talkTextView.setTextSize(30);
            FrameLayout.LayoutParams mTextParams = (FrameLayout.LayoutParams) talkTextView.getLayoutParams();
            mTextParams.height = Utility.getPxFromDp(160);
            talkTextView.setPadding(Utility.getPxFromDp(35), Utility.getPxFromDp(10), Utility.getPxFromDp(35), Utility.getPxFromDp(20));
            talkTextView.setLayoutParams(mTextParams);

            RelativeLayout.LayoutParams mAreaParams = (RelativeLayout.LayoutParams) mParentMessageArea.getLayoutParams();
            mAreaParams.bottomMargin = Utility.getPxFromDp(-100);
            mParentMessageArea.setLayoutParams(mAreaParams);

            FrameLayout.LayoutParams mToMapParams = (FrameLayout.LayoutParams) moveToMapLayout.getLayoutParams();
            mToMapParams.topMargin = Utility.getPxFromDp(40);
            mToMapParams.rightMargin = Utility.getPxFromDp(35);
            moveToMapLayout.setLayoutParams(mToMapParams);

        } else {
			// Densities up to 240 dpi only adjust padding. Densities from 240 to 640 also fix the
			// balloon height at 80 dp with 20 dp bottom padding. Anything above 640 gets 25 dp
			// bottom padding.
			int mDpi = getResources().getDisplayMetrics().densityDpi;
			if (0 <= mDpi && mDpi <= 120) {
				talkTextView.setPadding(Utility.getPxFromDp(25), Utility.getPxFromDp(5), Utility.getPxFromDp(25), Utility.getPxFromDp(10));
			} else if (120 < mDpi && mDpi <= 160) {
				talkTextView.setPadding(Utility.getPxFromDp(25), Utility.getPxFromDp(5), Utility.getPxFromDp(25), Utility.getPxFromDp(10));
			} else if (160 < mDpi && mDpi <= 240) {
				talkTextView.setPadding(Utility.getPxFromDp(25), Utility.getPxFromDp(5), Utility.getPxFromDp(25), Utility.getPxFromDp(10));
			} else if (240 < mDpi && mDpi <= 320) {
				FrameLayout.LayoutParams mTextParams = (FrameLayout.LayoutParams) talkTextView.getLayoutParams();
				mTextParams.height = Utility.getPxFromDp(80);
				talkTextView.setPadding(Utility.getPxFromDp(25), Utility.getPxFromDp(5), Utility.getPxFromDp(25), Utility.getPxFromDp(20));
				talkTextView.setLayoutParams(mTextParams);
			} else if (320 < mDpi && mDpi <= 480) {
				FrameLayout.LayoutParams mTextParams = (FrameLayout.LayoutParams) talkTextView.getLayoutParams();
				mTextParams.height = Utility.getPxFromDp(80);
				talkTextView.setPadding(Utility.getPxFromDp(25), Utility.getPxFromDp(5), Utility.getPxFromDp(25), Utility.getPxFromDp(20));
				talkTextView.setLayoutParams(mTextParams);
			} else if (480 < mDpi && mDpi <= 640) {
				FrameLayout.LayoutParams mTextParams = (FrameLayout.LayoutParams) talkTextView.getLayoutParams();
				mTextParams.height = Utility.getPxFromDp(80);
				talkTextView.setPadding(Utility.getPxFromDp(25), Utility.getPxFromDp(5), Utility.getPxFromDp(25), Utility.getPxFromDp(20));
				talkTextView.setLayoutParams(mTextParams);
			} else {
				talkTextView.setPadding(Utility.getPxFromDp(25), Utility.getPxFromDp(5), Utility.getPxFromDp(25), Utility.getPxFromDp(25));
			}

            RelativeLayout.LayoutParams mAreaParams = (RelativeLayout.LayoutParams) mParentMessageArea.getLayoutParams();
            mAreaParams.bottomMargin = Utility.getPxFromDp(-40);
            mParentMessageArea.setLayoutParams(mAreaParams);

            FrameLayout.LayoutParams mToMapParams = (FrameLayout.LayoutParams) moveToMapLayout.getLayoutParams();
            mToMapParams.topMargin = Utility.getPxFromDp(18);
            mToMapParams.rightMargin = Utility.getPxFromDp(30);
            moveToMapLayout.setLayoutParams(mToMapParams);
        }


        // scaleDown holds the map button at 90% after it ends. scaleUp grows the button from 10%
        // over 600 ms and then chains into scaleDown, giving a pop followed by a settle.
        scaleDown = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleDown.setDuration(200);
        scaleDown.setFillAfter(true);


        scaleUp = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleUp.setDuration(600);
        scaleUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moveToMap.startAnimation(scaleDown);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        moveToMapLayout.setVisibility(View.INVISIBLE);

        mFadein.setDuration(200);
        mFadein.setFillAfter(true);
        // Typing starts only after the fade-in ends, by sending the first TIMEOUT_MESSAGE, so no
        // characters appear while the balloon is still fading in.
        mFadein.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTalkHandler.sendEmptyMessage(TalkUtility.TIMEOUT_MESSAGE);
            }
        });

        mFadeout.setDuration(200);
        mFadeout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the fade-out ends, the balloon gets put_text_spanned, which the clear paths
                // have already set to empty, so the next balloon does not flash old text.
                talkTextView.setText(put_text_spanned);
            }
        });

        // dispatchMessage is overridden, so every message passes through this state machine. START
        // fades the balloon in, and TIMEOUT reveals one more character each INTERVAL*60 ms. Once
        // cnt passes the text length, the next message arms a 5-second wait and the message after
        // that closes the balloon. CLEAR resets everything at once.
        mTalkHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                if (getActivity() == null) {
                    return;
                }
                if (mItem == null) return;
                String text = mItem.getItemWords();
                // While cnt <= length, messages are handled by type. When cnt reaches length+1,
                // the pending TIMEOUT falls into the sleep branches below.
                if (cnt <= text.length()) {
                    if (msg.what == TalkUtility.START_MESSAGE) {
                        if (startMessage) return;
                        mParentMessageArea.startAnimation(mFadein);
                        if (mNowTalkChar == 1) {
                            setHiroshiAnimationList(Define.hiroshiTalk2, 6);
                        } else if (mNowTalkChar == 2) {
                            setMaroAnimationList(Define.maroTalk2, 15);
                        }

                        startMessage = true;
                        if (mItem.getItemCategory().equals("map")) {
                            if (TalkUtility.checkTalk(mItem)) {
                                moveToMap.setImageResource(getActivity().getResources().getIdentifier("btn_jump_map_2", "drawable", getActivity().getPackageName()));
                                moveToMapLayout.setVisibility(View.VISIBLE);
                            } else {
                                moveToMap.setImageResource(getActivity().getResources().getIdentifier("btn_jump_map_1", "drawable", getActivity().getPackageName()));
                                moveToMap.startAnimation(scaleUp);
                                moveToMapLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            moveToMapLayout.setVisibility(View.INVISIBLE);
                        }
                    } else if (msg.what == TalkUtility.TIMEOUT_MESSAGE) {
                        //テキストを1文字ずつ表示する。
                        String substr2 = text.substring(0, cnt);
                        String substr1 = "<font color=#ffffff>" + text.substring(cnt, text.length()) + "</font>";
                        put_text_spanned = Utility.fromHtml(substr2 + substr1);
                        talkTextView.setText(Utility.fromHtml(substr2 + substr1));
                        mTalkHandler.sendEmptyMessageDelayed(TalkUtility.TIMEOUT_MESSAGE, TalkUtility.INTERVAL * 60); //一文字の表示する早さ
                        cnt++;
                    } else if (msg.what == TalkUtility.CLEAR_MESSAGE) {
                        // Ends the talk at once. The fade-out and hiding the reward button happen
                        // only if a balloon was actually on screen (isTalk). Both characters
                        // return to their normal frames, and talking becomes activated for the
                        // later random talks.
                        mHandlerSleep = false;
                        isShowTalk = false;
                        cnt = 0;
                        mItem = null;
                        put_text = "";
                        put_text_spanned = Utility.fromHtml("");

                        if (isTalk) {
                            isTalk = false;
                            startMessage = false;
                            mParentMessageArea.startAnimation(mFadeout);
                            if (!checkCharged()) {
                                hideAdDisableBtn();
                            }
                        }

                        if (mNowTalkChar == 1) {
                            setHiroshiAnimationList(Define.hiroshiNormal, 1);
                        } else if (mNowTalkChar == 2) {
                            setMaroAnimationList(Define.maroNormal, 12);
                        }

                        if (!isTalkActivate) {
                            isTalkActivate = true;
                        }

                    } else {
                        super.dispatchMessage(msg);
                    }
                } else if (mHandlerSleep == false) {
                    //Talk表示後、５秒後にメッセージの表示を終了する。
                    mHandlerSleep = true;
                    mTalkHandler.sendEmptyMessageDelayed(0, 5000);
                    if (mNowTalkChar == 1) {
                        setHiroshiAnimationList(Define.hiroshiNormal, 1);
                    } else if (mNowTalkChar == 2) {
                        setMaroAnimationList(Define.maroNormal, 12);
                    }
                } else {
                    // Reached by the delayed message: it resets the typing state and fades the
                    // balloon out. It also hides the reward button for users who are not charged.
                    mHandlerSleep = false;
                    cnt = 0;
                    put_text = "";
                    put_text_spanned = Utility.fromHtml("");
                    mItem = null;
                    if (!isTalkActivate) {
                        isTalkActivate = true;
                    }
                    if (isTalk) {
                        isTalk = false;
                    }
                    isShowTalk = false;
                    startMessage = false;
                    mParentMessageArea.startAnimation(mFadeout);
                    if (!checkCharged()) {
                        hideAdDisableBtn();
                    }
                }
            }
        };

		if (MainApplication.displayType() == 2) {
			// Display type 2 moves the two character buttons further in from the screen edges.
			FrameLayout.LayoutParams HiroshiLp = (FrameLayout.LayoutParams) mFooterLayout.findViewById(R.id.footer_hiroshi_menu).getLayoutParams();
			HiroshiLp.leftMargin = Utility.getPxFromDp(55);
			mFooterLayout.findViewById(R.id.footer_hiroshi_menu).setLayoutParams(HiroshiLp);

			FrameLayout.LayoutParams MaroLp = (FrameLayout.LayoutParams) mFooterLayout.findViewById(R.id.footer_maro_menu).getLayoutParams();
			MaroLp.rightMargin = Utility.getPxFromDp(45);
            mFooterLayout.findViewById(R.id.footer_maro_menu).setLayoutParams(MaroLp);
        }


        /*--　グラフの作成 --*/
        //targetDateInSecondsが設定されていればその日付で、なければ現在日時でグラフを描画
		if (targetDateInSeconds == null) {
			if (mManager != null) {
				mManager.setCenterDay(Utility.getNowSec());
			}
			updateGraph(getRequestFromDate(Utility.getNowSec(), false), getRequestToDate(Utility.getNowSec(), false));
		} else {
			if (mManager != null) {
				mManager.setCenterDay(targetDateInSeconds);
			}
			updateGraph(getRequestFromDate(targetDateInSeconds, false), getRequestToDate(targetDateInSeconds, false));
		}

        /*--　Movie Reward調整 --*/

        mMovieRewardParentLayout = (FrameLayout) mParentView.findViewById(R.id.fl_movie_reward_parent);
        // A zero-length fade-out hides the reward parent at start. The reward fade-in keeps its
        // end state, while the fade-out does not.
        AlphaAnimation mRewardParentAnimation = new AlphaAnimation(1.0f, 0.0f);
        mRewardParentAnimation.setDuration(0);
        mMovieRewardParentLayout.startAnimation(mRewardParentAnimation);
        mRewardFadein.setDuration(500);
        mRewardFadein.setFillAfter(true);
        mRewardFadeout.setDuration(200);
        mRewardFadeout.setFillAfter(false);
        mRewardTimeImg = (ImageView) (mParentView.findViewById(R.id.iv_ad_off));
        // The reward button and the running countdown both open the reward dialog with code 3.
        mRewardTimeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showMovieRewardDialog(3);
            }
        });

        mRewardLayout = (FrameLayout) mParentView.findViewById(R.id.fl_ad_reward);
        mRewardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showMovieRewardDialog(3);
            }
        });

        TextView mRewardTimer = ((TextView) (mRewardLayout.findViewById(R.id.tv_ad_off_time)));
        mRewardTimer.setTypeface(MainApplication.getFont("font/mplus-1c-medium.ttf"));
        timeEnd = System.currentTimeMillis();

		mGraphBannerParent = (FrameLayout) mParentView.findViewById(R.id.layout_graph_banner_parent);
		ImageView mMiniBannerImg = (ImageView) mGraphBannerParent.findViewById(R.id.iv_graph_banner);

		/** バナーのタイプが設定されている場合画像をセットする */
		if (NavigationDrawerItem.getMiniBannerType() != null && (NavigationDrawerItem.getMiniBannerType().equals("smapass") || NavigationDrawerItem.getMiniBannerType().equals("inappwebview"))) {
			mMiniBannerImg.setImageBitmap(Utility.getBannerImage(NavigationDrawerItem.getMiniBannerId()));
		}
		mMiniBannerImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** バナータップの処理 */
				if (NavigationDrawerItem.getMiniBannerType() != null) {
					// "smapass" banners open a login notice in MainActivity. "inappwebview"
					// banners open WebViewActivity on the banner link, with page code 21.
					if (NavigationDrawerItem.getMiniBannerType().equals("smapass")) {
						if (getActivity() instanceof MainActivity) {
							((MainActivity) getActivity()).showAuspLoginNotice(true);
						}
					} else if (NavigationDrawerItem.getMiniBannerType().equals("inappwebview")) {
						String url = NavigationDrawerItem.getMiniBannerLinkUrl();
						Intent intent = new Intent(getContext(), WebViewActivity.class);
						// 広告経由ユーザーのLPトラッキング送信
						if (PreferenceUtility.getBoolean("is_ausp_auth_user", false)) {
							AppsflyerManager.INSTANCE.showLP(requireContext(), "af_ausp_close_minibanner_LP");
						}
						intent.putExtra("args_page_code", 21);
						intent.putExtra("load_page_title", "おしらせ");
						intent.putExtra("load_url", url);
						requireActivity().startActivity(intent);
					}
				}
			}
		});

        return mParentView;
    }

	@Override
	public void onStart() {
		// Starts the frame loops for both characters with their normal frame sets, unless a kind
		// is already installed.
		super.onStart();
		trackScreenView("pressure_graph");

		setHiroshiAnimationList(Define.hiroshiNormal, 1);
		setMaroAnimationList(Define.maroNormal, 12);

		// A ScaleAnimation from 1 to 1 changes nothing visible. It works as a 100 ms timer, and
		// each time it ends the next frame is drawn and the animation restarts itself, giving
		// about ten frames a second.
		final ScaleAnimation mBounceHiroshi = new ScaleAnimation(1, 1, 1, 1);
		mBounceHiroshi.setDuration(100);
		mBounceHiroshi.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation ani) {

			}

			@Override
			public void onAnimationRepeat(Animation ani) {

			}

			@Override
			public void onAnimationEnd(Animation ani) {
				// 次のフレームを表示する
				Bitmap HiroshiBitmap = BitmapFactory.decodeFile(Utility.imgPath(getHiroshiAnimationList().get(mHiroshiCnt)));
				// Frames are decoded from files on every tick. When a cycle wraps, kind 9 reverts
				// to the normal frames, so those sets play once per request.
				mHiroshiAnimImg.setImageBitmap(HiroshiBitmap);
				mHiroshiCnt++;
				if (mHiroshiCnt > getHiroshiAnimationList().size() - 1) {
					mHiroshiCnt = 0;
					if (mKindAnimHiroshi == 9) {
						setHiroshiAnimationList(Define.hiroshiNormal, 1);
					}
				}
				mHiroshiAnimImg.startAnimation(mBounceHiroshi);
				System.gc();
			}
		});

		mHiroshiAnimImg.setImageBitmap(BitmapFactory.decodeFile(Utility.imgPath(getHiroshiAnimationList().get(mHiroshiCnt))));
		// The getAnimation() check stops a second self-restarting loop from starting when onStart
		// runs again while the first loop is still going.
		if (mHiroshiAnimImg.getAnimation() == null) {
			mHiroshiAnimImg.startAnimation(mBounceHiroshi);
		}

		final ScaleAnimation mBounceMaro = new ScaleAnimation(1, 1, 1, 1);
		mBounceMaro.setDuration(100);
		mBounceMaro.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation ani) {

			}

			@Override
			public void onAnimationRepeat(Animation ani) {

			}

			@Override
			public void onAnimationEnd(Animation ani) {
				// 次のフレームを表示する
				Bitmap MaroBitmap = BitmapFactory.decodeFile(Utility.imgPath(getMaroAnimationList().get(mMaroCnt)));
				mMaroAnimImg.setImageBitmap(MaroBitmap);
				mMaroCnt++;
				// After wrapping, kind 11 falls back to the normal maro frames, so that set plays
				// once before reverting.
				if (mMaroCnt > getMaroAnimationList().size() - 1) {
					mMaroCnt = 0;
					if (mKindAnimMaro == 11) {
						setMaroAnimationList(Define.maroNormal, 12);
					}
				}
				mMaroAnimImg.startAnimation(mBounceMaro);
				System.gc();
			}
		});

		mMaroAnimImg.setImageBitmap(BitmapFactory.decodeFile(Utility.imgPath(getMaroAnimationList().get(mMaroCnt))));
		if (mMaroAnimImg.getAnimation() == null) {
			mMaroAnimImg.startAnimation(mBounceMaro);
		}

		// Lifts the reward area by half the height of maro's first frame. It then shows either the
		// countdown or the button, depending on whether a reward expiry is still pending.
		if (getMaroAnimationList().size() > 0) {
			Bitmap temp = BitmapFactory.decodeFile(Utility.imgPath(getMaroAnimationList().get(0)));
			if (temp != null) {
				int imageHalf = temp.getHeight() / 2;
				RelativeLayout.LayoutParams mLpAd = (RelativeLayout.LayoutParams) mMovieRewardParentLayout.getLayoutParams();
				mLpAd.setMargins(0, 0, 0, imageHalf);
				mMovieRewardParentLayout.setLayoutParams(mLpAd);
				if (hasExpireDate()) {
					mRewardTimeImg.setVisibility(View.GONE);
					mRewardLayout.setVisibility(View.VISIBLE);
				} else {
					mRewardTimeImg.setVisibility(View.VISIBLE);
					mRewardLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onResume() {
		// For status 0 only, a purchase detected since the last check refreshes the drawer. The
		// mini-banner visibility follows the current banner type, and super.onResume() is called
		// last.
		getActivity().invalidateOptionsMenu();

		if (mPurchaseStatus == 0) {
			if (checkCharged()) {
				((MainActivity) getActivity()).invalidateDrawerList();
			}
		}
		if (NavigationDrawerItem.getMiniBannerType() != null && (NavigationDrawerItem.getMiniBannerType().equals("smapass") || NavigationDrawerItem.getMiniBannerType().equals("inappwebview"))) {
			mGraphBannerParent.setVisibility(View.VISIBLE);
		} else {
			mGraphBannerParent.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {

		cancelMessage();
		if (isUpdate()) return true;
		if (event.getX() < (MainApplication.displayData().x / 2)) {
			if (mManager != null) {
				mManager.movePosition(-MainApplication.getTimeLength());
				mManager.scrollToPositionWithOffset(mManager.getPoint(), mManager.getOffset());
			}
			singleTapHeaderAnimation(R.id.left_mark);
		} else {
			if (mManager != null) {
				mManager.movePosition(MainApplication.getTimeLength());
				mManager.scrollToPositionWithOffset(mManager.getPoint(), mManager.getOffset());
			}
			singleTapHeaderAnimation(R.id.right_mark);
		}
		viewReload();
		showTalk();
		return true;
	}

	@Override
	public void onDialogButtonClick(DialogInterface dialog, int id, int mode) {
		super.onDialogButtonClick(dialog, id, mode);
		if (mode == -90) {
			mErrorHandler.post(new Runnable() {

				@Override
				public void run() {
					ImageView counterView = new ImageView(getActivity());
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					counterView.setLayoutParams(params);
					counterView.setAdjustViewBounds(true);
					counterView.setTag("reload_img");
					counterView.setImageResource(R.drawable.data_error_img);
					counterView.setBackgroundResource(R.drawable.bitmap_network_error_bg);
					counterView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final long centerDate;
							if (mManager == null) {
								centerDate = Utility.getNowSec();
							} else {
								centerDate = (mManager.getCenterDay() == 0) ? Utility.getNowSec() : mManager.getCenterDay();
							}
							if (mManager != null) {
								mManager.setCenterDay(centerDate);
							}
							updateGraph(getRequestFromDate(centerDate, false), getRequestToDate(centerDate, false));
						}
					});
					((RelativeLayout) mParentView).addView(counterView);
				}

			});
		}

	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent event, MotionEvent event2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onScroll(MotionEvent event1,
	                        MotionEvent event2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	/******************************
	 * 気圧値をセットする
	 ******************************/
	private void setBasePressValue() {
		// With no map for the center hour the value is -1. Otherwise, if the map has a "pressure"
		// key, getBasePressValue may scan later hours to find a readable value.
		HashMap<String, String> weatherMap = MainApplication.getWeatherData().get(mManager.getCenterDay());
		if (weatherMap == null) {
			mBasePressValue = -1.0f;
			return;
		}

		if (weatherMap.containsKey("pressure")) {
			mBasePressValue = getBasePressValue();
		} else {
			mBasePressValue = -1.0f;
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	// getBasePressValue()
	//　内容：気圧表示用
	//////////////////////////////////////////////////////////////////////////////
	private float getBasePressValue() {
		// Walks forward an hour at a time from the center until a pressure parses. For example, a
		// missing 10:00 value followed by "1012.5" at 11:00 returns 1012.5. The first hour with no
		// map at all ends the walk and returns 0.
		float mBasePressValue = 0;
		long mBasePressValueDate = mManager.getCenterDay();
		while (true) {
			HashMap<String, String> weatherMap = MainApplication.getWeatherData().get(mBasePressValueDate);
			if (weatherMap == null) return 0;
			try {
				mBasePressValue = Float.parseFloat(weatherMap.get("pressure"));
				break;
			} catch (NumberFormatException | NullPointerException e) {
				DebugLogger.ex(e, "Error");
				mBasePressValueDate += 60 * 60 * 1;
			}
		}
		return mBasePressValue;
	}

	/**
	 * ヒロシのアニメーション配列を返す
	 *
	 * @return List<String> ヒロシのアニメーション配列
	 */
	private List<String> getHiroshiAnimationList() {
		return mHiroshiAnimationList;
	}

	/**
	 * ヒロシのアニメーション配列をセットする
	 *
	 * @param sentence アニメーションのフレーム
	 */
	public void setHiroshiAnimationList(String[] sentence, int kind) {
		// A call with the current kind returns without touching the list, so the running cycle is
		// not restarted. A new kind resets the frame index and installs a modifiable copy of the
		// given array.
		if (mKindAnimHiroshi == kind) {
			return;
		} else {
			mKindAnimHiroshi = kind;
		}
		mHiroshiCnt = 0;

		mHiroshiAnimationList.clear();
		mHiroshiAnimationList = new LinkedList<String>(Arrays.asList(sentence));
	}

	/**
	 * マロのアニメーション配列を返す
	 *
	 * @return List<String> マロのアニメーション配列
	 */
	private List<String> getMaroAnimationList() {
		return mMaroAnimationList;
	}

	/**
	 * マロのアニメーション配列をセットする
	 *
	 * @param sentence アニメーションのフレーム
	 */
	public void setMaroAnimationList(String[] sentence, int kind) {
		// Has the same kind guard and copying as the hiroshi setter, using maro's counter and
		// list.
		if (mKindAnimMaro == kind) {
			return;
		} else {
			mKindAnimMaro = kind;
		}
		mMaroCnt = 0;

		mMaroAnimationList.clear();
		mMaroAnimationList = new LinkedList<String>(Arrays.asList(sentence));
	}

	/**
	 * 吹き出しを開く
	 *
	 * @param tapCharName 選択したキャラクターの名前
	 */
	public void activatePathMenu(final String tapCharName) {

		// A null name, or the name of the menu already open, closes it. pathAnimation(false) must
		// run before mNowOpenPathMenuChar is cleared, because it does nothing when that field is
		// empty.
		if (tapCharName == null || mNowOpenPathMenuChar.equals(tapCharName)) {
			//アニメーションを終了させる
			pathAnimation(false);

			//吹き出しが開いていた場合閉じる。
			mViewPathList.clear();

			mNowOpenPathMenuChar = "";
			if (isHiroshi(tapCharName)) {
				mKirokuAnim.stop();
				mHelpAnim.stop();
				startJumpAnimation(PATH_MENU_HIROSHI);
			} else {
				mShareAnim.stop();
				startJumpAnimation(PATH_MENU_MARO);
			}
		} else {

			//吹き出しが開いていない場合開く。

			pathAnimation(false);
			mKirokuAnim.stop();
			mHelpAnim.stop();
			mShareAnim.stop();
			mViewPathList = new ArrayList<>();

			PathMenuItem[] menuItemArray;
			if (isHiroshi(tapCharName)) {
				menuItemArray = Define.mPathMenuHiroshiItem;
				startJumpAnimation(PATH_MENU_HIROSHI);
			} else {
				menuItemArray = Define.mPathMenuMaroItem;
				startJumpAnimation(PATH_MENU_MARO);
			}
			if (menuItemArray == null) return;
			for (int i = 0; i < menuItemArray.length; ++i) {
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				if (isHiroshi(tapCharName)) {
					lp.gravity = (Gravity.BOTTOM | Gravity.START);
				} else {
					lp.gravity = (Gravity.BOTTOM | Gravity.END);
				}
				ImageView pathMenuImg = new ImageView(getActivity());
				pathMenuImg.setAdjustViewBounds(true);
				pathMenuImg.setLayoutParams(lp);
				// The tag is the item's index. The click listener reads it back and looks up the
				// same PathMenuItem in the array handed over through setPathMenuItemArray, which
				// sets the field and returns the listener itself.
				pathMenuImg.setTag(i);
				pathMenuImg.setOnClickListener(new View.OnClickListener() {
					private PathMenuItem[] allPathMenu;

					@Override
					public void onClick(View view) {
						String tag = view.getTag().toString();
						try {
							final int num = Integer.parseInt(tag);
							final PathMenuItem item = allPathMenu[num];

							// Every branch first closes the menu by calling activatePathMenu with
							// the open character, which is the close case. FRAGMENT then navigates
							// to the page id parsed from the item's class-name field, ACTIVITY
							// only tracks an event, and OTHER starts sharing and flags the line
							// graph for sharing.
							switch (item.getmType()) {
								case "FRAGMENT": {
									//吹き出しを閉じる
									activatePathMenu(mNowOpenPathMenuChar);

									Bundle mBundle = new Bundle();
									mBundle.putInt("page_id", Integer.parseInt(item.getmMoveToClassName()));
									getListener().moveTo(mBundle);
									break;
								}
								case "ACTIVITY": {
									//吹き出しを閉じる
									activatePathMenu(mNowOpenPathMenuChar);

									trackEvent("to_note_from_fukidashi", "tap", "", 1);
									break;
								}
								case "OTHER": {
									//吹き出しを閉じる
									activatePathMenu(mNowOpenPathMenuChar);

									getListener().shareDisplay(1);
									if (mGraphLineView != null) {
										mGraphLineView.setShare(true);
									}
									break;
								}
								default:
									break;
							}

						} catch (Exception e) {
							DebugLogger.ex(e, "Error");
						}

					}

					private View.OnClickListener setPathMenuItemArray(PathMenuItem[] menuItem) {
						allPathMenu = menuItem;
						return this;
					}
				}.setPathMenuItemArray(menuItemArray));

				// The category picks which looping bubble animation the item plays. An unknown
				// category hides the item, and setMargin leaves hidden items alone.
				switch (menuItemArray[i].getmCategory()) {
					case "KIROKU":
						mKirokuAnim = Utility.createAnimation(pathMenuImg, Define.fukidashiKirokuAnimation, 300, false);
						mKirokuAnim.start();
						break;
					case "SETTING":
						mHelpAnim = Utility.createAnimation(pathMenuImg, Define.fukidashiHelpAnimation, 300, false);
						mHelpAnim.start();
						break;
					case "SHARE":
						mShareAnim = Utility.createAnimation(pathMenuImg, Define.fukidashiShareAnimation, 300, false);
						mShareAnim.start();
						break;
					default:
						pathMenuImg.setVisibility(View.GONE);
						break;
				}

				if (isHiroshi(tapCharName)) {
					((FrameLayout) mFooterLayout.findViewById(R.id.path_hiroshi_menu_parent)).addView(pathMenuImg);
				} else {
					((FrameLayout) mFooterLayout.findViewById(R.id.path_maro_menu_parent)).addView(pathMenuImg);
				}


				mViewPathList.add(pathMenuImg);

			}

			//キャラ判別、アニメーションセット
			mNowOpenPathMenuChar = tapCharName;
			pathAnimation(true);
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	public void pathAnimation(boolean isOpen) {
		// Item i sits at an angle of i times getDegree(). On opening, setMargin moves the item to
		// its fan position, and the translate starts from the character's corner (-X,+Y for
		// hiroshi, +X,+Y for maro) and ends at 0, so the item flies out. Staggers are i*100 ms for
		// opening and i*50 ms for closing, and items are clickable only while open.
		if (mNowOpenPathMenuChar.equals("")) return;

		for (int i = 0; i < mViewPathList.size(); ++i) {
			AlphaAnimation alphaAnimation;

			if (isOpen) {
				alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			} else {
				alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			}
			alphaAnimation.setDuration(500);
			alphaAnimation.setStartOffset(100);

			TranslateAnimation translateAnimation = null;

			switch (mNowOpenPathMenuChar) {
				case PATH_MENU_HIROSHI:
					if (isOpen) {
						translateAnimation = new TranslateAnimation(-getTranslate(getDegree() * i, "X"), 0, getTranslate(getDegree() * i, "Y"), 0);
					} else {
						translateAnimation = new TranslateAnimation(getTranslate(getDegree() * i, "X"), 0, 0, getTranslate(getDegree() * i, "Y"));
					}
					break;
				case PATH_MENU_MARO:
					if (isOpen) {
						translateAnimation = new TranslateAnimation(getTranslate(getDegree() * i, "X"), 0, getTranslate(getDegree() * i, "Y"), 0);
					} else {
						translateAnimation = new TranslateAnimation(-getTranslate(getDegree() * i, "X"), 0, 0, getTranslate(getDegree() * i, "Y"));
					}
					break;
				default:
					return;
			}
			translateAnimation.setDuration(200);

			if (isOpen) {
				translateAnimation.setStartOffset(i * 100);
			} else {
				translateAnimation.setStartOffset(i * 50);
			}

			AnimationSet set = new AnimationSet(true);
			set.addAnimation(translateAnimation);
			set.addAnimation(alphaAnimation);
			set.setFillAfter(true);
			mViewPathList.get(i).setClickable(isOpen);
			mViewPathList.get(i).startAnimation(set);

			if (isOpen) setMargin(i, isOpen);
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	public float getDegree() {
		// The 90-degree arc is split into gaps of 90 divided by (count - 1), in integer division.
		// Four items give 30 (angles 0, 30, 60, 90), five give 22, and one or none give 90.
		if (mViewPathList.size() - 1 <= 0) {
			return 90f;
		}
		return (DEGREE / (mViewPathList.size() - 1));
	}

	//////////////////////////////////////////////////////////////////////////////
	private int getTranslate(float degree, String mode) {
		// Scales the radius (112 on display type 2, 70 otherwise) with getDpFromPx and projects it
		// onto the angle. On display type 2, an angle of 0 gives the full radius on X and 0 on Y.
		// Any mode other than "X" or "Y" gives 0.
		switch (mode) {
			case "X":
				if (MainApplication.displayType() == 2) {
					return (int) (getDpFromPx((int) (RADIUS * 1.6f)) * Math.cos(Math.toRadians(degree)));
				} else {
					return (int) (getDpFromPx(RADIUS) * Math.cos(Math.toRadians(degree)));
				}
			case "Y":
				if (MainApplication.displayType() == 2) {
					return (int) (getDpFromPx((int) (RADIUS * 1.6f)) * Math.sin(Math.toRadians(degree)));
				} else {
					return (int) (getDpFromPx(RADIUS) * Math.sin(Math.toRadians(DEGREE)));
				}
		}
		return 0;
	}

	//////////////////////////////////////////////////////////////////////////////
	public void setMargin(int index, boolean isOpen) {
		// Applies the fan offset as a bottom margin plus a left margin for hiroshi, or a right
		// margin for maro. Items marked GONE keep their params and stay hidden, and opening makes
		// the rest visible.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mViewPathList.get(index).getLayoutParams();
		switch (mNowOpenPathMenuChar) {
			case PATH_MENU_HIROSHI:
				if (isOpen) {
					lp.bottomMargin = getTranslate(getDegree() * index, "Y");
					lp.leftMargin = getTranslate(getDegree() * index, "X");
				} else {
					lp.bottomMargin = 0;
					lp.leftMargin = 0;
				}
				break;
			case PATH_MENU_MARO:
				if (isOpen) {
					lp.bottomMargin = getTranslate(getDegree() * index, "Y");
					lp.rightMargin = getTranslate(getDegree() * index, "X");
				} else {
					lp.bottomMargin = 0;
					lp.rightMargin = 0;
				}
				break;
			default:
				if (isOpen) {
					lp.bottomMargin = getTranslate(getDegree() * index, "Y");
					lp.leftMargin = getTranslate(getDegree() * index, "X");
				} else {
					lp.bottomMargin = 0;
					lp.leftMargin = 0;
				}
				break;
		}
		if (mViewPathList.get(index).getVisibility() != View.GONE) {
			mViewPathList.get(index).setLayoutParams(lp);
			if (isOpen) mViewPathList.get(index).setVisibility(View.VISIBLE);
		}
	}

	private void showTalkActivate() {
		// Shows the first balloon from TalkUtility.checkTalkActivate(). Setting isTalk first keeps
		// showTalkStopGraph from stacking another balloon on top.
		isTalk = true;
		showTalk(TalkUtility.checkTalkActivate());
	}

	private void showTalkStopGraph() {
		// Refuses while a comment is shown, before the first talk has been activated, while a
		// balloon is up, or while a path menu is open. Otherwise it shows a random talk item and,
		// for users who are not charged, fades in the reward button.
		if (hasComment) return;  //吹き出しを表示しない
		if (!isTalkActivate) return;
		if (isTalk) return;
		if (!mNowOpenPathMenuChar.equals("")) return;  //メニュー表示中なら吹き出しを表示しない
		isTalk = true;
		showTalk(TalkUtility.getTalkItem());
        if (!checkCharged()) {
			/* リワードボタン表示  */
            showAdDisableBtn();
        }

    }

    private void showAdDisableBtn() {
        // The reward button fades in 500 ms after the balloon starts. The flag makes repeated
        // calls do nothing until hideAdDisableBtn resets it.
        if (isShowRewardBtn) return;
        isShowRewardBtn = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMovieRewardParentLayout.startAnimation(mRewardFadein);
            }
        }, 500);
    }

    private void hideAdDisableBtn() {
        if (!isShowRewardBtn) return;
        isShowRewardBtn = false;
        /* リワードボタン非表示 */
        mMovieRewardParentLayout.startAnimation(mRewardFadeout);
    }

    private void showTalk(TalkItem tmpItem) {
        // A null item leaves mItem null and sends no START_MESSAGE. Otherwise the balloon
        // background is chosen by the character code "H" or "M" before typing starts.
        mItem = tmpItem;
        if (mItem == null) return;

        if (mItem.getItemCharactor().equals("H")) {
            mNowTalkChar = 1;
            talkTextView.setBackgroundResource(R.drawable.balloon_l);
        } else if (mItem.getItemCharactor().equals("M")) {
            mNowTalkChar = 2;
            talkTextView.setBackgroundResource(R.drawable.balloon_r);
        }
        mTalkHandler.sendEmptyMessage(TalkUtility.START_MESSAGE);

    }

    private void showTalk() {
        // Removing before posting makes this a debounce: a burst of taps or scroll stops leads to
        // one run, two seconds after the last of them.
        mShowTalkHandler.removeCallbacks(mShowTalkRunnable);
        mShowTalkHandler.postDelayed(mShowTalkRunnable, 2000);
    }

    private void cancelMessage() {
        mTalkHandler.sendEmptyMessage(TalkUtility.CLEAR_MESSAGE);
    }

    public void updateGraph(long date, boolean past) {
		// Does nothing until the first load has created mManager. With past set, both ends of the
		// window are widened to 14 days. The window is still clamped by getRequestFromDate and
		// getRequestToDate.
		if (mManager == null) return;

		mManager.setCenterDay(date);
		updateGraph(getRequestFromDate(date, past), getRequestToDate(date, past));
	}

	public void loadPremiumFuture() {
		// Hides the overlay and backdrop, then reloads from 14 days back to the usual forward
		// limit. The forward limit depends on checkCharged: 144 hours ahead when charged, 51
		// otherwise.
		if (mMaskLayout != null) {
			mSampleBg.setVisibility(View.GONE);
			mMaskLayout.setVisibility(View.GONE);
			mMaskLayout.setTranslationX(MainApplication.displayData().x);
			resetRecommendBg();
        }

        mManager.setShowRecommendFuture(false);
        updateGraph(getRequestFromDate(mManager.getCenterDay(), true), getRequestToDate(mManager.getCenterDay(), false));
    }

    public void updateGraph(final long fromDate, final long toDate) {
        // Returns while another load runs. Otherwise it marks the load, removes any error overlay,
        // shows the loading animation, and does the fetch on a worker thread. The UI step goes
        // back through getHandler() 500 ms later, so the update flag covers the whole sequence.
        if (isUpdate()) return;
        setUpdate(true);
        centerDateStr = "";

        final View mReloadView = mParentView.findViewWithTag("reload_img");
        if (mReloadView != null) {
            ((RelativeLayout) mParentView).removeView(mReloadView);
        }
        timeActivityStart = System.currentTimeMillis();

        timeStart = System.currentTimeMillis();
        if (mManager != null) {
            mManager.setDataLoading(true);
        }
        isFinishDataLoading = false;
        getListener().loadingAnimation(true);
        Thread mLoadThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // When ads are shown, the worker waits half a second before loading weather.
                    if (isShowAd()) {
                        Thread.sleep(500);
                    }

                    WeatherUtility.loadWeather(fromDate, toDate);

                    if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).updateMenstrualRecords(fromDate, toDate);
                    }

                    mDisplayDateList = WeatherUtility.getDayList();

                    // Past comments and talk conditions are prepared only on the first load,
                    // before any balloon can use them.
                    if (isFirstLoading) {
                        TalkUtility.getPastComment();
                        TalkUtility.createConditions();
                    }
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            timeStart = System.currentTimeMillis();

                            // The layout manager and its listeners are created once, on the first
                            // load that reaches this point. Later loads reuse them and only
                            // replace the dates and the adapter.
                            if (mRecyclerView.getLayoutManager() == null) {
                                mManager = new CustomLinearLayoutManager(getActivity(), mFragment);
                                mManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                mRecyclerView.setLayoutManager(mManager);
                                mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View view, MotionEvent event) {
                                        // The manager is told when the finger is down and when it
                                        // lifts. On lift, users without premium, or with the trial
                                        // recommendation, get the overlay snapped in or out. Every
                                        // event then goes to the gesture detector, which detects
                                        // single taps.
                                        if (event.getAction() == MotionEvent.ACTION_DOWN) mManager.setTouchUp(false);
                                        if (event.getAction() == MotionEvent.ACTION_UP) {
                                            mManager.setTouchUp(true);
                                            if (!MainApplication.isPremiumUser() || isShowPremiumRecommendToTrial) {
                                                showFutureRecommendLayout(isShowPremiumRecommendToTrial);
                                            }
                                        }
                                        return gesDetect.onTouchEvent(event);
                                    }
                                });

                                mRecyclerView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
                                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                        // Scrolling during a load is ignored. Otherwise each
                                        // scroll step clears a balloon (once talking is activated)
                                        // and reloads the center views, and settling schedules a
                                        // new balloon.
                                        if (isUpdate()) return;
										if (isTalkActivate) cancelMessage();
										viewReload();
									}

									@Override
									public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
										if (newState == RecyclerView.SCROLL_STATE_IDLE) showTalk();
									}
								});
							}
							mManager.setDisplayDates(mDisplayDateList);

							// A center of 0 means nothing has centered yet, so the target hour or
							// the current time is used.
							long center = mManager.getCenterDay();
							if (center == 0) {
								if (targetDateInSeconds == null) {
									center = Utility.getNowSec();
								} else {
									center = targetDateInSeconds;
								}
							}

							int index;
							mAdapter = new RecyclerAdapter(getActivity(), mDisplayDateList);
							mRecyclerView.setAdapter(mAdapter);

							// The center is cut to its hour and then taken back to 00:00 of its
							// day to find the day's adapter position. The offset is (15 - hour)
							// time units; for example, 09:00 with a 50 px unit gives an offset of
							// 300 px. If the day is not in the list, indexOf returns -1.
							Calendar centerTime = Calendar.getInstance();
							centerTime.setTimeInMillis(center * 1000);
							Calendar mTime = Utility.getDaysForHour(centerTime);
							int nowHour = mTime.get(Calendar.HOUR_OF_DAY);
							mTime.add(Calendar.HOUR_OF_DAY, (-nowHour));
							index = mDisplayDateList.indexOf(mTime.getTimeInMillis());

							int scrollPoint = (15 - nowHour) * MainApplication.getTimeLength();
							mManager.scrollToPositionWithOffset(index, scrollPoint);

							setBasePressValue();
							// Everything below runs only when the center hour's entry has the
							// isPast key. Otherwise the update flag and the loading animation are
							// cleared and the load ends here.
							HashMap<String, String> centerMap = MainApplication.getWeatherData().get(center);
							// The load stops here without setting isFinishDataLoading or clearing
							// targetDateInSeconds, and without calling viewReload.
							if (centerMap == null || !centerMap.containsKey(KEY_ISPAST)) {
								setUpdate(false);
								getListener().loadingAnimation(false);
								if (mManager != null) mManager.setDataLoading(false);
								return;
							}
							// On success the update flag is cleared before viewReload, because
							// viewReload's scroll and menu paths check isUpdate. isFirstLoading is
							// cleared afterwards so future reloads swap graph views through
							// resetGraphView.
							setUpdate(false);
							isFirstLoading = false;
							viewReload();
							timeEnd = System.currentTimeMillis();

							timeActivityEnd = System.currentTimeMillis();
							isFinishDataLoading = true;
							getListener().loadingAnimation(false);
							timeStart = System.currentTimeMillis();
							timeEnd = System.currentTimeMillis();
							timeStart = System.currentTimeMillis();
							getListener().showReward();
							timeEnd = System.currentTimeMillis();
							// Clearing the target means later loads center on the manager's
							// current day.
							targetDateInSeconds = null;
							if (mManager != null) mManager.setDataLoading(false);

							if (mManager != null) mManager.setShowTrialRecommend(isShowPremiumRecommendToTrial);
						}
					}, 500);

				} catch (Exception e) {
					// Any failure in the worker, network or parsing alike, ends the load on the
					// main thread and shows the mode -90 dialog, which onDialogButtonClick turns
					// into the tap-to-retry overlay.
					DebugLogger.ex(e, "Error");
					mErrorHandler.post(new Runnable() {

						@Override
						public void run() {
							getListener().loadingAnimation(false);
							setUpdate(false);
							DialogItem mDialogItem = new DialogItem();
							mDialogItem.setMode(-90);
							mDialogItem.setPositiveText("はい");
							mDialogItem.setNegativeText(DialogItem.NO_TEXT);
							mDialogItem.setNeutralText(DialogItem.NO_TEXT);
							mDialogItem.setCustomLayoutId(-1);
							mDialogItem.setAllowStateLoss(false);
							DialogFragment.newInstance(mDialogItem, mFragment).show(getFragmentManager(), null);
						}

					});
				}
			}
		});
		mLoadThread.start();

	}

	private boolean isHiroshi(String tapCharName) {
		// Compares against the literal "hiroshi", so a non-null name other than "hiroshi" counts
		// as maro.
		if (tapCharName.equals("hiroshi")) {
			return true;
		}
		return false;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public void setNowPlaceCode(String nowPlaceCode) {
		// Stores the code only when it differs from the current one.
		if (!this.nowPlaceCode.equals(nowPlaceCode)) {
			this.nowPlaceCode = nowPlaceCode;
		}
	}

	public void checkChangedPlace() {
		// Reloads around now when no code was known or the saved city code differs from the stored
		// one.
		SharedPreferences mSharedPref = getContext().getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE);
		String currentCode = nowPlaceCode;
		String newCode = mSharedPref.getString("city_code", "");
		if (currentCode.equals("") || !newCode.equals(currentCode)) {
			updateGraph(getRequestFromDate(Utility.getNowSec(), false), getRequestToDate(Utility.getNowSec(), false));
		}
	}

	public void checkCenterPosComment(final boolean isEdit) {

		// Starts by cancelling the comment animations and hiding the comment views, so every early
		// return leaves them hidden.
		clearCommentAnimation();
		hasComment = false;
		mParentCommentArea.setVisibility(View.INVISIBLE);
		commentDrugImg.setVisibility(View.INVISIBLE);
		commentPainImg.setVisibility(View.INVISIBLE);
		mCommentDrugNameParent.setVisibility(View.INVISIBLE);

		HashMap<String, String> weatherMap = MainApplication.getWeatherData().get(mManager.getCenterDay());
		if (weatherMap == null) {
			hasComment = false;
			mParentCommentArea.setVisibility(View.INVISIBLE);
			commentDrugImg.setVisibility(View.INVISIBLE);
			commentPainImg.setVisibility(View.INVISIBLE);
			mCommentDrugNameParent.setVisibility(View.INVISIBLE);
			return;
		}
		String painIconStr = weatherMap.get(KEY_COMMENT_PAIN_ICON);
		String drugIconStr = weatherMap.get(KEY_COMMENT_DRUG_ICON);
		String commentText = weatherMap.get(KEY_COMMENT_TEXT);

		// The pain icon value is required. A missing value, or a drug value that does not parse
		// (including a missing one), is treated as no record, and only the normal animations run.
		if (StringUtility.isNullOrEmpty(painIconStr)) {
			hasComment = false;
			mParentCommentArea.setVisibility(View.INVISIBLE);
			commentDrugImg.setVisibility(View.INVISIBLE);
			commentPainImg.setVisibility(View.INVISIBLE);
			mCommentDrugNameParent.setVisibility(View.INVISIBLE);
			normalCommentAnimation();
			return;
		}
		int drugIconLevel;
		int painIconLevel;

		try {
			painIconLevel = Integer.parseInt(painIconStr);
			drugIconLevel = Integer.parseInt(drugIconStr);
		} catch (NumberFormatException e) {
			DebugLogger.ex(e, "Error");
			hasComment = false;
			commentPainImg.setVisibility(View.INVISIBLE);
			commentDrugImg.setVisibility(View.INVISIBLE);
			mParentCommentArea.setVisibility(View.INVISIBLE);
			mCommentDrugNameParent.setVisibility(View.INVISIBLE);
			normalCommentAnimation();
			return;
		}

		// Each part of the record follows its own privacy setting. The drug icon and drug names
		// appear only for drug levels above 1, and the names fall back to a fixed label when
		// empty.
		if (!Utility.enablePrivacyMode("privacy_setting_item_record_pain")) {
			commentPainImg.setImageBitmap(BitmapFactory.decodeFile(Utility.imgPath((IIcons.Pain.getMapAtIndex[painIconLevel]).getIconImageName() + ".png")));
			commentPainImg.setVisibility(View.VISIBLE);
		}
		if (!Utility.enablePrivacyMode("privacy_setting_item_record_drug")) {
			if (drugIconLevel > 1) {
				commentDrugImg.setImageBitmap(BitmapFactory.decodeFile(Utility.imgPath((IIcons.Drug.getMapAtIndex[drugIconLevel]).getIconImageName() + ".png")));
				commentDrugImg.setVisibility(View.VISIBLE);
				String mNames = weatherMap.get(KEY_COMMENT_DRUG_NAME);
				if (StringUtility.isNullOrEmpty(mNames)) {
					mNames = "その他のくすり";
				}
				mCommentDrugNameParent.setVisibility(View.VISIBLE);
				((TextView) (mCommentDrugNameParent.findViewById(R.id.tv_drug_name))).setText(mNames);
			}
		}

		if (!Utility.enablePrivacyMode("privacy_setting_item_record_memo")) {
			if (!StringUtility.isNullOrEmpty(commentText)) {
				hasComment = true;
				// Newlines become spaces, then the text is cut into 28-character lines, two at
				// most. For 60 characters, line one has 28 and line two has 27 plus "…", because
				// the trailing newline and the last character are removed. A 40-character text
				// gives 28 and 12 with no ellipsis.
				String summaryText = commentText.replaceAll("\n", " ");
				final int ParagraphLetterLengthMax = 28;
				Pattern p = Pattern.compile("[\\s\\S]{1," + ParagraphLetterLengthMax + "}"); // 1-28文字、改行そのまま含む
				String str = "";
				Matcher m = p.matcher(summaryText);
				int count = 0;
				while (m.find()) {
					str = str + m.group();
					if (summaryText.length() != m.end()) {
						str = str + "\n";
					}
					count++;
					final int LineMax = 2;
					if (count > LineMax - 1) {
						if (summaryText.length() > ParagraphLetterLengthMax * LineMax) {  //2行に収まらない場合は末尾を…にする
							str = str.substring(0, str.length() - 2) + "…";
						}
						break;
					}
				}
				TextView commentTextView = (TextView) mParentView.findViewById(R.id.comment_text);
				commentTextView.setText(str);
				commentTextView.setTextColor(Color.BLACK);
				commentTextView.setTypeface(MainApplication.getFont("font/mplus-1c-medium.ttf"));

				float fontSize = (float) MainApplication.displayData().x * 0.8f / (float) ParagraphLetterLengthMax;
				commentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
				// The area becomes visible at alpha 0, and mNormalCommentAnimationRunnable fades
				// it in. hasComment stays true and suppresses random balloons.
				mParentCommentArea.setVisibility(View.VISIBLE);
				mParentCommentArea.setAlpha(0f);
			} else {
				mParentCommentArea.setVisibility(View.INVISIBLE);
			}
		}
		// After an edit the icons bounce and flash. Otherwise they get the gentle fade and pulse.
		if (isEdit) {
			editCommentAnimation();
		} else {
			normalCommentAnimation();
		}
	}

	public void closeHideBannerTime() {
		// Stops the countdown only when an expiry is still pending and the countdown is on screen.
		if (hasExpireDate()) {
			if (mRewardLayout.getVisibility() == View.VISIBLE) {
				mRewardLayout.setVisibility(View.GONE);
				mRewardExpireHandler.removeCallbacks(mRewardCountDown);
			}
		}
	}

	public boolean hasExpireDate() {
		// True only when the stored expiry exists and is later than the current time in
		// milliseconds.
		return getPreferences().contains("show_next_reward_date")
				&& getPreferences().getLong("show_next_reward_date", -1) > Calendar.getInstance().getTimeInMillis();
	}

	//////////////////////////////////////////////////////////////////////
	//  グラフの描画高さを更新する
	//////////////////////////////////////////////////////////////////////
	public void viewChanged(int height) {

		// Gives each graph view that exists the new height and redraws it. mViewMonitorRunnable
		// calls this when the recycler's usable height changes.
		if (mGraphLineView != null) {
			mGraphLineView.setCanvasHeight(height);
			mGraphLineView.invalidate();
		}

		if (mGraphHorizontalView != null) {
			mGraphHorizontalView.setCanvasHeight(height);
			mGraphHorizontalView.invalidate();
		}

		if (mGraphPressScaleView != null) {
			mGraphPressScaleView.setCanvasHeight(height);
			mGraphPressScaleView.invalidate();
		}

	}

	@Override
	public void onOverScroll(boolean toRight, int baseX) {
		// For users without premium, or with the trial recommendation, a drag beyond the data
		// slides the overlay by baseX. The overlay is clamped between 0 and the screen width, and
		// the backdrop alpha is 0.7 minus the overlay's share of the width; for example, 540 px on
		// 1080 px gives 0.2. After the finger lifts with the overlay shown, nothing else happens.
		if (!MainApplication.isPremiumUser() || isShowPremiumRecommendToTrial) { // 未来レコメンドのオーバースクロール

			if (!mManager.isTouchUp()) {
				if (mMaskLayout.getTranslationX() > MainApplication.displayData().x) {
					mMaskLayout.setTranslationX(MainApplication.displayData().x);
					mManager.setShowRecommendFuture(false);
					return;
				} else if (mMaskLayout.getTranslationX() < 0) {
					mMaskLayout.setTranslationX(0);
					mManager.setShowRecommendFuture(true);
					return;
				}
				// Once the overlay is fully in, further drags in the same direction are ignored.
				if (mMaskLayout.getTranslationX() == 0 && baseX > 0) {
					return;
				}
				mMaskLayout.setTranslationX(mMaskLayout.getTranslationX() - baseX);
				mSampleBg.setAlpha(0.7f - (mMaskLayout.getTranslationX() / (float) MainApplication.displayData().x));
				mManager.setShowRecommendFuture(true);
				return;

			} else if (mManager.isShowRecommendFuture()) {
				return;
			}
		}
		onOverScroll(toRight);
	}

	@Override
	public void onOverScroll(boolean toRight) {

		long fromTimeLong, toTimeLong;
		// Widens the loaded range by 14 days on the side being overscrolled and 7 on the other. It
		// loads nothing when the far boundary hour is already cached, which is also the case once
		// the range has been clamped to its limit.
		if (toRight) {
			fromTimeLong = getRequestFromDate(mManager.getCenterDay(), false);
			toTimeLong = getRequestToDate(mManager.getCenterDay(), true);
			if (MainApplication.getWeatherData().containsKey(toTimeLong)) {
				return;
			}
		} else {
			fromTimeLong = getRequestFromDate(mManager.getCenterDay(), true);
			toTimeLong = getRequestToDate(mManager.getCenterDay(), false);
			if (MainApplication.getWeatherData().containsKey(fromTimeLong)) {
				return;
			}
		}
		mManager.setCenterDay(mManager.getCenterDay());
		updateGraph(fromTimeLong, toTimeLong);
	}

	/***
	 * ヘッダー情報の更新
	 */
	public void createHeaderInfo() {
		// Finds the header pages through the tag FragmentPagerAdapter gives each page,
		// "android:switcher:<pager id>:<position>". Pages not yet created are skipped. The weather
		// page always updates, and the pain page updates only when the center hour has
		// "pain_index".
		HashMap<String, String> weatherMap = MainApplication.getWeatherData().get(mManager.getCenterDay());
		boolean isPastData = false;
		if (weatherMap != null) {
			isPastData = weatherMap.containsKey("pain_index");
		}

		for(int i = 0; i < mViewPagerHeader.getAdapter().getCount(); i++) {
			Fragment obj = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.graph_header_area + ":" + i);
			if(obj != null) {
				if(obj instanceof WeatherInfoFragment) {
					WeatherInfoFragment fragment = (WeatherInfoFragment)obj;
					fragment.updateWeatherInfo(mManager.getCenterDay());

				} else if(obj instanceof  PainInfoFragment && isPastData) {
					PainInfoFragment fragment = (PainInfoFragment)obj;
					fragment.updatePainInfo(mManager.getCenterDay());
				}
			}
		}
	}

	/**
	 * 	グラフビューの再置きかえ
	 */
	private void resetGraphView() {
		// An empty container means the graph view is no longer its child, so the view is detached
		// from any old parent and added back. Otherwise it is only resized to the line container's
		// height, given the banner flag and redrawn.
		if (mGraphLineParentView != null) {
			if (mGraphLineParentView.getChildCount() == 0) {
				ViewGroup v = (ViewGroup) mGraphLineView.getParent();
				if (v != null) v.removeAllViews();
				mGraphLineParentView.addView(mGraphLineView);
			} else {
				mGraphLineView.setCanvasHeight(mGraphLineParentView.getHeight());
				mGraphLineView.setShowAd(isBannerStatus);
				mGraphLineView.invalidate();
			}
		}

		if (mGraphHorizontalParentView != null) {
			if (mGraphHorizontalParentView.getChildCount() == 0) {
				ViewGroup v = (ViewGroup) mGraphHorizontalView.getParent();
				if (v != null) v.removeAllViews();
				mGraphHorizontalParentView.addView(mGraphHorizontalView);
			} else {
				mGraphHorizontalView.setCanvasHeight(mGraphLineParentView.getHeight());
				mGraphHorizontalView.setShowAd(isBannerStatus);
				mGraphHorizontalView.invalidate();
			}
		}

		if (mGraphPressScaleParentView != null) {
			if (mGraphPressScaleParentView.getChildCount() == 0) {
				ViewGroup v = (ViewGroup) mGraphPressScaleView.getParent();
				if (v != null) v.removeAllViews();
				mGraphPressScaleParentView.removeAllViews();
				mGraphPressScaleParentView.addView(mGraphPressScaleView);
			} else {
				mGraphPressScaleView.setCanvasHeight(mGraphLineParentView.getHeight());
				mGraphPressScaleView.setShowAd(isBannerStatus);
				mGraphPressScaleView.invalidate();
			}
		}
	}

	/**
	 * グラフの再描画
	 */
	public void viewReload() {
		// Pending header timers are cancelled first, so a swipe scheduled for the old center
		// cannot fire for the new one. Swiping to the pain page is allowed only when the center
		// hour has pain counts.
		mHeaderInfoHandler.removeCallbacks(mRunnableChangePainInfo);
		mHeaderInfoHandler.removeCallbacks(mRunnableChangeWeatherInfo);
		mHeaderInfoHandler.removeCallbacks(mHeaderFadeRunnable);
		if (hasPainIcon()) {
			mViewPagerHeader.setFlingEnable(true);
		} else {
			mViewPagerHeader.setFlingEnable(false);
		}
		headerSwipeTo(0);
		createHeaderInfo();
		setBasePressValue();

        // Each graph view is created on the first reload with the center date and the current
        // container height. Later reloads only move its date and redraw it.
        if (mGraphLineView == null) {
            mGraphLineView = new GraphLineView(getActivity(), mManager.getCenterDay());
            mGraphLineView.setCanvasHeight(mGraphLineParentView.getHeight());
            mGraphLineView.setShowAd(isBannerStatus);
        } else {
            mGraphLineView.setTmpDateLong(mManager.getCenterDay());
            mGraphLineView.invalidate();
        }

        if (mGraphHorizontalView == null) {
            mGraphHorizontalView = new GraphStripeView(getActivity(), mManager.getCenterDay());
            mGraphHorizontalView.setCanvasHeight(mGraphLineParentView.getHeight());
            mGraphHorizontalView.setShowAd(isBannerStatus);
        } else {
            mGraphHorizontalView.setTmpDateLong(mManager.getCenterDay());
            mGraphHorizontalView.invalidate();
        }

        if (mGraphPressScaleView == null) {
            mGraphPressScaleView = new GraphPressScaleView(getActivity(), mManager.getCenterDay());
            mGraphPressScaleView.setCanvasHeight(mGraphLineParentView.getHeight());
            mGraphPressScaleView.setShowAd(isBannerStatus);
        } else {
            mGraphPressScaleView.setTmpDateLong(mManager.getCenterDay());
            mGraphPressScaleView.invalidate();
        }

        //初期ロード
		if (isFirstLoading) {
			mGraphLineParentView.addView(mGraphLineView);
			mGraphHorizontalParentView.addView(mGraphHorizontalView);
			mGraphPressScaleParentView.addView(mGraphPressScaleView);
		} else {
			resetGraphView();
		}
		try {

			// Passing the open character back to activatePathMenu hits the close case, so any open
			// menu closes on every reload.
			if (!mNowOpenPathMenuChar.equals("")) {
				activatePathMenu(mNowOpenPathMenuChar);
			}

			HashMap<String, String> weatherMap = MainApplication.getWeatherData().get(mManager.getCenterDay());
			int deltaIconLevel = Integer.parseInt(weatherMap.get(KEY_DELTA_LV));
			String[] set;
			int kind;

			// Pressure levels 2 to 4 get their own hiroshi frame sets. Every other value,
			// including 0 and 1, gets the normal set.
			switch (deltaIconLevel) {
				default:
				case 0:
				case 1:
					set = Define.hiroshiNormal;
					kind = 1;
					break;
				case 2:
					set = Define.hiroshiLv2;
					kind = 2;
					break;
				case 3:
					set = Define.hiroshiLv3;
					kind = 3;
					break;
				case 4:
					set = Define.hiroshiLv4;
					kind = 4;
					break;
			}
			if (mKindAnimHiroshi != kind) {
				setHiroshiAnimationList(set, kind);
			}
			int isPast = Integer.parseInt(weatherMap.get(KEY_ISPAST));
			ImageButton mImageEdit = (ImageButton) mParentView.findViewById(R.id.footer_edit);
			// Past hours show the animated pen, and other hours show the plain pen.
			if (isPast == 1) {
				mImageEdit.setImageResource(R.drawable.btn_pen_anim);
			} else {
				mImageEdit.setImageResource(R.drawable.btn_pen_on);
			}
		} catch (NumberFormatException e) {
			DebugLogger.ex(e, "Error");
		}

		// The comment, the view-height poll and, for premium or campaign users, the pain refresh
		// are restarted for the new center on every reload.
		mGraphLineView.resetCenterGraphAnimation();
		checkCenterPosComment(false);
		monitoringGraphDisplay();

		boolean isLimitedCampaign = new LimitedCampaign().checkLimitedCampaign("pain_now");
		if (MainApplication.isPremiumUser() || isLimitedCampaign) {
			startPainNowTimer();
		}
	}

	/**
	 * データ取得の開始日時を返す。
	 *
	 * @return 時間(秒)
	 */
	private long getRequestFromDate(long centerDate, boolean left) {
		// Starts 7 days before the center, or 14 with left, and never earlier than a floor.
		// Charged users get a fixed calendar point set in code, and others get the current hour
		// minus 2159 hours. For example, a non-charged user centered 100 days back asks for 107
		// days, which is below the floor, so the floor is returned. The result is in seconds.
		Calendar startRequestDate = Calendar.getInstance();
		startRequestDate.setTimeInMillis(centerDate * (long) 1000);
		Calendar requestDateCalendar = (Calendar) startRequestDate.clone();
		Calendar firstViewDateCalendar = Utility.getDaysForHour(Calendar.getInstance());
		if (left) {
			requestDateCalendar.add(Calendar.DAY_OF_MONTH, -14);
		} else {
			requestDateCalendar.add(Calendar.DAY_OF_MONTH, -7);
		}
		if (checkCharged()) {
			Calendar checkDate = Calendar.getInstance();
			checkDate.set(2016, 3, 30,0,0);
			firstViewDateCalendar = (Calendar) checkDate.clone();
		} else {
			firstViewDateCalendar.add(Calendar.HOUR_OF_DAY, -2159);
		}
		if (requestDateCalendar.getTimeInMillis() / 1000 < firstViewDateCalendar.getTimeInMillis() / 1000) {
			requestDateCalendar = (Calendar) firstViewDateCalendar.clone();
		}

		return requestDateCalendar.getTimeInMillis() / 1000;
	}

	/**
	 * データ取得の終了日時を返す。
	 *
	 * @return 時間(秒)
	 */
	private long getRequestToDate(long centerDate, boolean right) {

		// Ends 7 days after the center, or 14 with right, and never later than the current hour
		// plus 144 hours for charged users or plus 51 hours for others. For example, a non-charged
		// user centered on now would ask for 168 hours ahead and gets now plus 51 hours.
		Calendar startRequestDate = Calendar.getInstance();
		startRequestDate.setTimeInMillis(centerDate * (long) 1000);
		Calendar requestDateCalendar = (Calendar) startRequestDate.clone();
		Calendar lastViewDateCalendar = Utility.getDaysForHour(Calendar.getInstance());

		if (right) {
			requestDateCalendar.add(Calendar.DAY_OF_MONTH, 14);
		} else {
			requestDateCalendar.add(Calendar.DAY_OF_MONTH, 7);
		}
		if (checkCharged()) {
			lastViewDateCalendar.add(Calendar.HOUR_OF_DAY, 144);
		} else {
			lastViewDateCalendar.add(Calendar.HOUR_OF_DAY, 51);
		}

		if (requestDateCalendar.getTimeInMillis() / 1000 > lastViewDateCalendar.getTimeInMillis() / 1000) {
			requestDateCalendar = (Calendar) lastViewDateCalendar.clone();
		}

		return requestDateCalendar.getTimeInMillis() / 1000;
	}

	/**
	 * 中央の気象情報をタッチしたときの処理
	 */
	public void onClickCenterWeatherInfo() {
		// The center is set before the load starts, so callers such as openComment read the
		// current hour even while the load is still running.
		if (mManager != null) {
			mManager.setCenterDay(Utility.getNowSec());
		}
		updateGraph(getRequestFromDate(Utility.getNowSec(), false), getRequestToDate(Utility.getNowSec(), false));
	}

	/**
	 * 中央の日時に痛みNowのデータがあるか
	 */
	private boolean hasPainNow() {
		// True only for charged or campaign users whose center hour has a cached "pain_index".
		final LimitedCampaign campaign = new LimitedCampaign();
		boolean isLimitedCampaign = campaign.checkLimitedCampaign("pain_now");
		if (!checkCharged() && !isLimitedCampaign) return false;

		long day = mManager.getCenterDay();
		HashMap<String, String> weatherMap = MainApplication.getWeatherData().get(day);
		if (weatherMap == null) {
			return false;
		}

		if (!weatherMap.containsKey("pain_index")) return false;


		return true;
	}

	/*
		未来LPのリセット
	 */
	private void resetRecommendBg() {
		// Fades the backdrop from its current alpha to 0 over 500 ms. Further calls are ignored
		// until the fade reaches 0, which also allows the next reveal to be tracked.
		if (isStartResetAnimation) return;
		isStartResetAnimation = true;
		ValueAnimator mFadeAnim = ValueAnimator.ofFloat(mSampleBg.getAlpha(), 0f);
		mFadeAnim.setDuration(500);
		mFadeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				final float value = (float) animation.getAnimatedValue();
				mSampleBg.setAlpha(value);
				if (value == 0) {
					isStartResetAnimation = false;
					isResetPremium = true;
				}

			}
		});

		mFadeAnim.start();
	}

	private void startJumpAnimation(final String tapCharName) {
		// Lifts the tapped character along sin(t)*90 px for t from 0 to π over 500 ms. Near both
		// ends of the jump (below 0.5 px) the other character goes back to normal frames, and the
		// tapped one gets button frames if a menu is open or normal frames if not. The kind guard
		// keeps this from restarting cycles on every update.
		ValueAnimator mPainNowAnim = ValueAnimator.ofFloat(0f, (float) (Math.PI));
		mPainNowAnim.setDuration(500);
		mPainNowAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				final float value = (float) animation.getAnimatedValue();
				double jump = Math.sin(value) * 90;
				if (PATH_MENU_HIROSHI.equals(tapCharName)) {
					mHiroshiAnimImg.setTranslationY((float) (-jump));
					if (jump < 0.5) {
						setMaroAnimationList(Define.maroNormal, 12);

						if ("".equals(mNowOpenPathMenuChar)) {
							setHiroshiAnimationList(Define.hiroshiNormal, 1);
						} else {
							setHiroshiAnimationList(Define.hiroshiBtn, 7);
						}
					}
				} else if (PATH_MENU_MARO.equals(tapCharName)) {
					mMaroAnimImg.setTranslationY((float) (-jump));
					if (jump < 0.5) {
						setHiroshiAnimationList(Define.hiroshiNormal, 1);
						if ("".equals(mNowOpenPathMenuChar)) {
							setMaroAnimationList(Define.maroNormal, 12);
						} else {
							setMaroAnimationList(Define.maroBtn, 13);
						}
					}
				}
			}
		});
		mPainNowAnim.start();
	}

	/*
		タップした側の表記をフェードアウトする
	 */
	private void singleTapHeaderAnimation(final int tapViewId) {
		// Fades the marker on the tapped side from 1 to 0 over 100 ms.
		ValueAnimator mHeaderAnim = ValueAnimator.ofFloat(1f, 0f);
		mHeaderAnim.setDuration(100);
		mHeaderAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				final float value = (float) animation.getAnimatedValue();
				mParentView.findViewById(tapViewId).setAlpha(value);
			}

		});
		mHeaderAnim.start();
	}

	/**
	 * One handler queues every comment and icon animation, so clearCommentAnimation can cancel
	 * them together when the center changes.
	 */
	private Handler mCommentAnimationHandler = new Handler();
	/**
	 * Pulses the pain icon, and the drug icon when shown, from scale 1 up to 1.3 over 160 ms. The
	 * icons stay at that scale until clearCommentAnimation resets them. The pulse stops if the
	 * pain icon is hidden.
	 */
	private Runnable mNormalIconAnimationRunnable = new Runnable() {
		@Override
		public void run() {
			ValueAnimator mCommentAnim = ValueAnimator.ofFloat(0f, 0.3f);
			mCommentAnim.setDuration(160);
			mCommentAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (commentPainImg == null || commentPainImg.getVisibility() != View.VISIBLE) {
						animation.cancel();
						return;
					} else {
						boolean hasDrug = (commentDrugImg != null && commentDrugImg.getVisibility() == View.VISIBLE);
						final float value = (float) animation.getAnimatedValue();
						if (hasDrug) {
							commentDrugImg.setScaleX(value + 1);
							commentDrugImg.setScaleY(value + 1);
						}
						commentPainImg.setScaleX(value + 1);
						commentPainImg.setScaleY(value + 1);
					}

				}
			});
			mCommentAnim.start();
		}
	};

	// コメント表示
	private Runnable mNormalCommentAnimationRunnable = new Runnable() {
		@Override
		public void run() {
			// Fades the comment area from 0 to 1 over 240 ms. It changes nothing if the area has
			// been hidden in the meantime.
			ValueAnimator mCommentAnim = ValueAnimator.ofFloat(0f, 1f);
			mCommentAnim.setDuration(240);
			mCommentAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					final float value = (float) animation.getAnimatedValue();
					if (mParentCommentArea.getVisibility() != View.VISIBLE) {
						return;
					}
					mParentCommentArea.setAlpha(value);
				}
			});
			mCommentAnim.start();
		}
	};

	private Runnable mNormalPainBarAnimationRunnable = new Runnable() {
		@Override
		public void run() {
			headerSwipeTo(1);
			mGraphLineView.startCenterGraphAnimation(1);
		}
	};

	// 書き込み後のアイコンアニメーション
	private float mAnimationMaxValue = (float) (2 * Math.PI);
	/**
	 * The raw value runs from 0 to 2π over 640 ms. The scale offset follows it up to 0.4, holds
	 * 0.4 until 3.5, then follows sin(3x)/(1+x) with a floor of 0.3. For example, at 5.0 the sine
	 * part is 0.650/6, about 0.108, so 0.3 is used.
	 */
	private Runnable mEditCommentAnimationRunnable = new Runnable() {
		@Override
		public void run() {
			ValueAnimator mCommentAnim = ValueAnimator.ofFloat(0f, mAnimationMaxValue);
			mCommentAnim.setDuration(640);
			mCommentAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (commentPainImg == null || commentPainImg.getVisibility() != View.VISIBLE) {
						animation.cancel();
						return;
					} else {
						final float rawValue = (float) animation.getAnimatedValue();
						final float value;
						if (rawValue < 0.4f) {
							value = rawValue;
						} else if (rawValue < 3.5f) {
							value = 0.4f;
						} else {
							float wave = (float) Math.sin(3 * rawValue) / (1 + rawValue);
							value = (wave < 0.3f) ? 0.3f : wave;
						}
						boolean hasDrug = (commentDrugImg != null && commentDrugImg.getVisibility() == View.VISIBLE);
						if (hasDrug) {
							commentDrugImg.setScaleX(value + 1);
							commentDrugImg.setScaleY(value + 1);
						}
						commentPainImg.setScaleX(value + 1);
						commentPainImg.setScaleY(value + 1);

						// On the last frame, a flash view three times the pain icon's size is
						// added to the window's root view. It is centered horizontally and placed
						// one icon height above the icon's position on screen.
						if (rawValue >= mAnimationMaxValue) {
							final int painCoordinate[] = new int[2];
							final int drugCoordinate[] = new int[2];

							commentPainImg.getLocationOnScreen(painCoordinate);
							commentDrugImg.getLocationOnScreen(drugCoordinate);

							ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
							FlashEffectView flashEffectView = new FlashEffectView(getContext());
							FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
							lp.gravity = Gravity.CENTER_HORIZONTAL;
							lp.height = commentPainImg.getHeight() * 3;
							lp.width = commentPainImg.getWidth() * 3;

							flashEffectView.setTag("flash_effect_view");
							flashEffectView.setLayoutParams(lp);
							rootView.addView(flashEffectView);
							flashEffectView.setTranslationY(painCoordinate[1] - commentPainImg.getHeight());
							flashEffectView.startAnimation();
						}
						return;
					}
				}
			});
			mCommentAnim.start();
		}
	};

	private Runnable mEditPainBarAnimationRunnable = new Runnable() {
		@Override
		public void run() {
			mGraphLineView.startCenterGraphAnimation(0);
		}
	};

	private void normalCommentAnimation() {
		// Comment at 200 ms and icons at 400 ms. The pain bar waits until 1160 ms
		// (200+240+200+520) and runs only when pain-now data exists.
		mCommentAnimationHandler.postDelayed(mNormalCommentAnimationRunnable, 200);
		mCommentAnimationHandler.postDelayed(mNormalIconAnimationRunnable, 400);
		if (hasPainNow()) {
			mCommentAnimationHandler.postDelayed(mNormalPainBarAnimationRunnable, 200 + 240 + 200 + 520);
		}
	}

	private void editCommentAnimation() {
		// The icon bounce starts at once, and the comment fades in at 880 ms, after the 640 ms
		// bounce. With pain-now data the header moves to the pain page, and its animation waits 40
		// ms longer (680 ms) when it has to swipe first.
		mCommentAnimationHandler.postDelayed(mEditCommentAnimationRunnable, 0);
		if (hasPainNow()) {
			if (mViewPagerHeader.getCurrentItem() == 0) {
				headerSwipeTo(1);
				mCommentAnimationHandler.postDelayed(mHeaderPainBarAnimationRunnable, 680);
			} else {
				mCommentAnimationHandler.postDelayed(mHeaderPainBarAnimationRunnable, 640);
			}
			mCommentAnimationHandler.postDelayed(mEditPainBarAnimationRunnable, 640);
		}
		mCommentAnimationHandler.postDelayed(mNormalCommentAnimationRunnable, 880);
	}

	private void clearCommentAnimation() {
		// Cancels the queued comment and icon animations, returns visible icons to scale 1, and
		// hides the comment area with its alpha restored to 1.
		mCommentAnimationHandler.removeCallbacks(mNormalIconAnimationRunnable);
		mCommentAnimationHandler.removeCallbacks(mNormalCommentAnimationRunnable);
		mCommentAnimationHandler.removeCallbacks(mEditCommentAnimationRunnable);
		mCommentAnimationHandler.removeCallbacks(mNormalPainBarAnimationRunnable);
		mCommentAnimationHandler.removeCallbacks(mEditPainBarAnimationRunnable);

		if (commentPainImg != null && commentPainImg.getVisibility() == View.VISIBLE) {
			commentPainImg.setScaleX(1f);
			commentPainImg.setScaleY(1f);
		}
		if (commentDrugImg != null && commentDrugImg.getVisibility() == View.VISIBLE) {
			commentDrugImg.setScaleX(1f);
			commentDrugImg.setScaleY(1f);
		}
		if (mParentCommentArea != null && mParentCommentArea.getVisibility() == View.VISIBLE) {
			mParentCommentArea.setVisibility(View.INVISIBLE);
			mParentCommentArea.setAlpha(1f);
		}
	}

	private Handler mHeaderInfoHandler = new Handler();
	/**
	 * Starts the center graph animation and shows the pain page, then returns to the weather page
	 * three seconds later.
	 */
	private Runnable mRunnableChangePainInfo = new Runnable() {
		@Override
		public void run() {
			mGraphLineView.startCenterGraphAnimation(1);
			headerSwipeTo(1);
			mHeaderInfoHandler.postDelayed(mRunnableChangeWeatherInfo,3000);
		}
	};

	private Runnable mHeaderPainBarAnimationRunnable = new Runnable() {
		@Override
		public void run() {
			startHeaderAnimation();
		}
	};


	private Runnable mRunnableChangeWeatherInfo = new Runnable() {
		@Override
		public void run() {
			headerSwipeTo(0);
		}
	};


	private Runnable mHeaderFadeRunnable = new Runnable() {
		@Override
		public void run() {
			// Over 300 ms the tab indicator color alpha is set to 25 minus the animated value.
			ValueAnimator mTabAnim = ValueAnimator.ofInt(25);
			mTabAnim.setDuration(300);
			mTabAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					final int value = (int) animation.getAnimatedValue();
					mTabLayoutHeaderInfo.setSelectedTabIndicatorColor(Color.argb(25 - value, 0x1e, 0xbf, 0xbb));
				}
			});

			mTabAnim.start();
		}
	};


	private void startHeaderAnimation() {
		// Asks the pain header page to play its input effect for the center hour, but only when
		// that hour has "pain_index". Pages not yet created are skipped.
		HashMap<String, String> weatherMap = MainApplication.getWeatherData().get(mManager.getCenterDay());
		boolean isPastData = false;
		if (weatherMap != null) {
			isPastData = weatherMap.containsKey("pain_index");
		}

		for(int i = 0; i < mViewPagerHeader.getAdapter().getCount(); i++) {
			Fragment obj = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.graph_header_area + ":" + i);
			if(obj != null) {
				if(obj instanceof PainInfoFragment && isPastData) {
					PainInfoFragment fragment = (PainInfoFragment)obj;
					fragment.inputComment(mManager.getCenterDay());
				}
			}
		}
	}

	/**
	 * Two fixed pages, weather at position 0 and pain at position 1. Any other position falls back
	 * to weather, and the titles are empty strings.
	 */
	class HeaderPagerAdapter extends FragmentPagerAdapter {
		public HeaderPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			Fragment content = null;
			switch (position) {
				case 0:
					content = new WeatherInfoFragment();
					break;
				case 1:
					content = new PainInfoFragment();
					break;
				default:
					content = new WeatherInfoFragment();
					break;
			}
			return content;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
	}

	/**
	 * 	ヘッダーViewPagerページの変更
	 * 	pageNum 0:天気　1:痛み
	 */
	private void headerSwipeTo(int pageNum) {
		// The pain page is never shown for an hour with no pain counts. Such requests leave the
		// pager where it is.
		if (pageNum == 1 && !hasPainIcon()) return;
		mViewPagerHeader.setCurrentItem(pageNum);
	}


	private boolean hasPainIcon() {
		// Adds the four pain-level counts, treating missing or unreadable values as 0. For
		// example, "2", "0", missing and "1" give 3, so the result is true.
		long day = mManager.getCenterDay();
		HashMap<String, String> weatherMap = MainApplication.getWeatherData().get(day);
		if (weatherMap == null) {
			return false;
		}
		int painSum = 0;
		painSum += NumberUtility.parseIntFromString(weatherMap.get("count_pain_level1"), 0);
		painSum += NumberUtility.parseIntFromString(weatherMap.get("count_pain_level2"), 0);
		painSum += NumberUtility.parseIntFromString(weatherMap.get("count_pain_level3"), 0);
		painSum += NumberUtility.parseIntFromString(weatherMap.get("count_pain_level4"), 0);
		return (painSum != 0);
	}

	/*
		フレームレイアウトとリサイクルビューの誤差補正監視
	 */

	private Handler mViewMonitor = new Handler();
	/**
	 * Polls every 300 ms and resizes the graphs when the recycler height, minus three time units,
	 * changes. Example: 900 px with a unit of 50 gives 750. Polling continues while another screen
	 * is in front and stops when the activity is gone or the view is destroyed.
	 */
	private Runnable mViewMonitorRunnable = new Runnable() {

		@Override
		public void run() {
			if (getActivity() != null) {
				FragmentManager fm = getActivity().getSupportFragmentManager();
				if (!(fm.findFragmentById(R.id.main_fragment) instanceof MainGraphFragment)) {
					mViewMonitor.postDelayed(this, 300);
					return;
				}
			} else {
				return;
			}

			int monitorViewHeight = mRecyclerView.getMeasuredHeight() - (MainApplication.getTimeLength() * 3);
			if (mGraphLineView.getCanvasHeight() != monitorViewHeight) {
				viewChanged(monitorViewHeight);
			}
			mViewMonitor.postDelayed(this, 300);
		}

	};

	private void monitoringGraphDisplay() {
		// Removing before posting keeps exactly one polling chain alive, however often viewReload
		// calls this.
		mViewMonitor.removeCallbacks(mViewMonitorRunnable);
		mViewMonitor.post(mViewMonitorRunnable);
	}

	/**
	 * 痛みNowの表示を1分ごとに更新する
	 */
	public void startPainNowTimer() {
		// The first refresh runs a minute after the call. Removing first keeps a single chain,
		// even though every reload calls this.
		mUpdatePain.removeCallbacks(mUpdatePainNowRunnable);
		mUpdatePain.postDelayed(mUpdatePainNowRunnable, 60000);
	}

	@Override
	public void onDestroyView() {
		// Cancels the view-height poll and the pain refresh before the views go away.
		mViewMonitor.removeCallbacks(mViewMonitorRunnable);
		mUpdatePain.removeCallbacks(mUpdatePainNowRunnable);
		super.onDestroyView();
	}

	public boolean isFinishDataLoading() {
		return isFinishDataLoading;
	}

	private void openComment() {

		// Without a stored birthday, the profile page (id 14) opens instead of the comment screen.
		String birthday = PreferenceUtility.getString("profile_birthday", "");

		if ("".equals(birthday)) {
			Bundle mBundle = new Bundle();
			mBundle.putInt("page_id", 14);
			getListener().moveTo(mBundle);
			return;
		}

		mUiHandler = new Handler();

		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Fetches the existing record for the center hour on a worker thread. It then
					// starts CommentActivity from the activity with request code 12, so the result
					// goes to the activity. A failure is only logged and nothing opens.
					final String commentDateStr = Long.toString(mManager.getCenterDay());

					HashMap<String, String> params = new HashMap<>();
					params.put("from", commentDateStr);
					params.put("to", null);
					final String response = Record.accessRecord(16, params);

					mUiHandler.post(new Runnable() {
						@Override
						public void run() {

							if (getActivity() != null) {
								Intent mIntent = new Intent(getActivity(), CommentActivity.class);
								mIntent.putExtra("args_date_key", Long.valueOf(commentDateStr));
								mIntent.putExtra("args_comment_key", response);
								String from = "from_setting";
								mIntent.putExtra("key_from", from);
								getActivity().startActivityForResult(mIntent, 12);
							}
						}
					});

				} catch (Exception e) {
					DebugLogger.ex(e, "Error");
				}
			}
		});
		mThread.start();
	}

	/**
	 * プライバシーモードの切り替え
	 */
	public void changePrivacy() {
		// Flips the stored privacy display flag, which defaults to true, then reapplies privacy to
		// the title, graphs and comment.
		PreferenceUtility.putBoolean("privacy_setting_is_show", !PreferenceUtility.getBoolean("privacy_setting_is_show", true));
		updatePrivacyMode();
	}

	/**
	 * プライバシーモード適用。場所とコメントのアイコン反映
	 */
	public void updatePrivacyMode() {
		HashMap<String, String> weatherMap = MainApplication.getWeatherData().get(mManager.getCenterDay());
		// The title shows the city of the center hour. It is blank while the place privacy setting
		// is on or when that hour is not cached.
		String title = (Utility.enablePrivacyMode("privacy_setting_item_place") || weatherMap == null) ? "" : PlaceData.getCityName(weatherMap.get("city_code"));
		setHeaderTitle(title);
		resetGraphView();
		checkCenterPosComment(false);

        MainActivity mActivity = (MainActivity)getActivity();
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.invalidateOptionsMenu();
        }
    }


	/**
	 * トライアルユーザー向けレコメンドのレイアウトを準備する
	 */
	public void setPremiumRecommendTrialLayout() {
		// Applies only when premium status code 2 is stored, and only until the user closes the
		// trial recommendation. Closing stores false, so it never appears again.
		if (PreferenceUtility.getInt("premium_status_code", 0) != 2)
			return;
		isShowPremiumRecommendToTrial = PreferenceUtility.getBoolean("is_show_premium_recommend_to_trial", true);
		if (!isShowPremiumRecommendToTrial) return;

		mMaskLayout.setVisibility(View.VISIBLE);
		mMaskLayout.findViewById(R.id.ll_premium_recommend_for_free).setVisibility(View.GONE);
		mMaskLayout.findViewById(R.id.ll_premium_recommend_for_trial).setVisibility(View.VISIBLE);
		mMaskLayout.setTranslationX(MainApplication.displayData().x);
		mMaskLayout.findViewById(R.id.ll_premium_recommend_for_trial).findViewById(R.id.iv_close_premium_recommend_to_trial).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMaskLayout.setTranslationX(MainApplication.displayData().x);
				mMaskLayout.setVisibility(View.GONE);
				resetRecommendBg();
				isShowPremiumRecommendToTrial = false;
				mManager.setShowTrialRecommend(false);
				mManager.setShowRecommendFuture(false);
				PreferenceUtility.putBoolean("is_show_premium_recommend_to_trial", isShowPremiumRecommendToTrial);
			}
		});
	}

	private void showFutureRecommendLayout(boolean isShowPremiumRecommendToTrial) {
		// Runs when the finger lifts. If the overlay is less than half a screen in, it snaps fully
		// in, and the first reveal after a reset is tracked. Otherwise it snaps out. A trial
		// overlay that was revealed and then pushed back out is dismissed for good. Without an
		// overscroll, the overlay is sent off screen.
		if (mManager.isOverScroll()) {
			float translateX = mMaskLayout.getTranslationX();
			if (translateX > 0) {
				if (translateX < MainApplication.displayData().x / 2.0f) {
					mMaskLayout.setTranslationX(0);
					mSampleBg.setAlpha(0.7f);
					mManager.setShowRecommendFuture(true);
					if (isResetPremium) {
						isResetPremium = false;
						isShowFuturePremium = true;
						if (!isShowPremiumRecommendToTrial) {
							//購入時LPトラッキング送信
							trackScreenView("registration_future");
							AppsflyerManager.INSTANCE.showLP(requireContext(), "future_overscroll");
						} else {
							trackScreenView("recommended_for_trial_users_from_the_graph");
						}
					}
				} else {
					if (isShowFuturePremium) {
						isShowFuturePremium = false;
						if (isShowPremiumRecommendToTrial) {
							mMaskLayout.setTranslationX(MainApplication.displayData().x);
							mMaskLayout.setVisibility(View.GONE);
							resetRecommendBg();
							this.isShowPremiumRecommendToTrial = false;
							mManager.setShowTrialRecommend(false);
							mManager.setShowRecommendFuture(false);
							PreferenceUtility.putBoolean("is_show_premium_recommend_to_trial", this.isShowPremiumRecommendToTrial);
							return;
						} else {
							trackScreenView("pressure_graph");
						}
					}
					mMaskLayout.setTranslationX(MainApplication.displayData().x);
					mManager.setShowRecommendFuture(false);
					resetRecommendBg();
				}
			}
		} else {
			mMaskLayout.setTranslationX(MainApplication.displayData().x);
			mManager.setShowRecommendFuture(false);
			resetRecommendBg();
		}
	}

	public void startShowTalk() {
		// Runs only once per fragment: it shows the first balloon and tells the listener that
		// loading has ended.
		if (isFirstLoadingTalk) {
			showTalkActivate();
			getListener().showLoadingEndInfo();
			isFirstLoadingTalk = false;
		}
	}
}
