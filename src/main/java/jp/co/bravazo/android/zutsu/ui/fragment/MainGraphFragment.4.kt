package jp.co.bravazo.android.zutsu.ui.fragment

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spanned
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.fragment.header.PainInfoFragment
import jp.co.bravazo.android.zutsu.ui.fragment.header.WeatherInfoFragment
import jp.co.bravazo.android.zutsu.util.CustomLinearLayoutManager
import jp.co.bravazo.android.zutsu.util.CustomWebViewClient
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.TalkItem
import jp.co.bravazo.android.zutsu.util.TalkUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.campaign.LimitedCampaign
import jp.co.bravazo.android.zutsu.views.HeaderViewPager

/**
 * Graph screen fragment. It builds the header pager, the future mask, the comment and talk areas,
 * and the reward button, and it drives the typed talk text through mTalkHandler.
 */
class MainGraphFragment : ExtensionFragment(), GestureDetector.OnGestureListener, CustomLinearLayoutManager.OverLoadListener {

    internal lateinit var mParentView: View

    private lateinit var gesDetect : GestureDetector

    private var scaleUp: ScaleAnimation? = null
    private var scaleDown: ScaleAnimation? = null

    internal lateinit var mManager                              : CustomLinearLayoutManager
    private lateinit var mSubAccountIconListParent                : RelativeLayout
    private lateinit var mRecyclerView                          : RecyclerView
    private lateinit var mFooterEditParent                      : FrameLayout
    private lateinit var mFooterLayout                          : RelativeLayout // footer layout
    private lateinit var mHiroshiAnimImg                        : ImageView
    private lateinit var mMaroAnimImg                          : ImageView

    private var mGraphHorizontalParentView             : LinearLayout? = null
    private var mGraphPressScaleParentView             : LinearLayout? = null
    private var mGraphLineParentView                   : LinearLayout? = null

    private lateinit var mTabLayoutHeaderInfo                    : TabLayout
    private lateinit var mViewPagerHeader                        : HeaderViewPager

    private lateinit var mMaskLayout                            : RelativeLayout

    private lateinit var mSampleBg: LinearLayout

    private lateinit var mCustomWebViewClient                   : CustomWebViewClient

    private lateinit var mParentCommentArea                     : FrameLayout
    private lateinit var commentDrugImg                         : ImageView
    private lateinit var commentPainImg                         : ImageView
    private lateinit var mCommentDrugNameParent                 : FrameLayout

    private lateinit var mParentMessageArea                     : LinearLayout
    private lateinit var talkTextView                           : TextView
    private lateinit var moveToMap                              : ImageView
    private lateinit var moveToMapLayout                        : LinearLayout

    private lateinit var mMovieRewardParentLayout               : FrameLayout
    private lateinit var mRewardTimeImg                         : ImageView
    private lateinit var mRewardLayout                          : FrameLayout

    private var mTalkHandler : Handler? = null
    private var mItem : TalkItem? = null
    private var putTextSpanned : Spanned? = null
    /**
     * cnt is the number of leading characters drawn in the default colour. It runs from 0 to
     * length + 1.
     */
    private var cnt = 0
    /**
     * Set during the 5000 ms pause after typing ends. The next end-of-text message then resets the
     * talk.
     */
    private var mHandlerSleep = false
    private var isShowTalk = false
    private var isTalk = false
    internal var isTalkActivate = false
    private var startMessage = false
    /**
     * 1 selects the Hiroshi animation list and 2 selects the Maro one. Any other value leaves the
     * pose unchanged.
     */
    private var mNowTalkChar = 1

    private var timeStart : Long = 0L
    private var timeEnd : Long = 0L

    private val mFadein = AlphaAnimation( 0.0f, 1.0f )
    private val mFadeout = AlphaAnimation( 1.0f, 0.0f )
    private val mRewardFadein = AlphaAnimation( 0.0f, 1.0f )
    private val mRewardFadeout = AlphaAnimation( 1.0f, 0.0f )

    private val mHeaderInfoHandler : Handler = Handler()
    private val mHeaderFadeRunnable : Runnable

    /**
     * getCount is 2, so only positions 0 and 1 are requested. The else branch falls back to the
     * weather page. Titles are empty, so the tabs carry no text.
     */
    inner class HeaderPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> WeatherInfoFragment()
                1 -> PainInfoFragment()
                else -> WeatherInfoFragment()
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return ""
        }

        override fun getCount(): Int {
            return 2
        }

    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        setStrictModeStatus()

        timeStart = System.currentTimeMillis()

        mParentView = inflater.inflate( R.layout.fragment_main , null )

        mFooterLayout = mParentView!!.findViewById<View>( R.id.layout_graph_footer_parent ) as RelativeLayout
        mRecyclerView = mParentView!!.findViewById<View>( R.id.recycler_view ) as RecyclerView
        initSubAccountView()

        gesDetect = GestureDetector( activity, this )

        mHiroshiAnimImg = mFooterLayout!!.findViewById<View>( R.id.footer_hiroshi ) as ImageView
        mMaroAnimImg = mFooterLayout!!.findViewById<View>( R.id.footer_maro ) as ImageView

        mGraphLineParentView = mParentView!!.findViewById<View>( R.id.graph_line_view ) as LinearLayout
        val params = mGraphLineParentView?.layoutParams as RelativeLayout.LayoutParams
        // The same params object is assigned to all three graph views below, so they share one top
        // margin of getTimeLength() * 3. Any change to one instance changes all three.
        params.setMargins( 0, MainApplication.getTimeLength() * 3, 0, 0 )
        mGraphLineParentView?.layoutParams = params

        mGraphHorizontalParentView = mParentView!!.findViewById<View>( R.id.graph_horizontal_view ) as LinearLayout
        mGraphHorizontalParentView?.layoutParams = params

        mGraphPressScaleParentView = mParentView!!.findViewById<View>( R.id.graph_scale_view ) as LinearLayout
        mGraphPressScaleParentView?.layoutParams = params

        mTabLayoutHeaderInfo = mParentView!!.findViewById( R.id.tabl_header_info )
        mViewPagerHeader = mParentView!!.findViewById( R.id.graph_header_area )
        mViewPagerHeader!!.adapter = HeaderPagerAdapter( childFragmentManager )

        mViewPagerHeader!!.addOnPageChangeListener( object : ViewPager.OnPageChangeListener {

            private var pageNum = -1

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                if( positionOffsetPixels != 0 ){
                    // The indicator fades in with drag distance. On a 1080 px wide display, an
                    // offset of 540 gives alpha 0.5, which is colour alpha 127. Values of 0.1 or
                    // less are raised to 0.1.
                    var alpha = positionOffsetPixels.toFloat() / MainApplication.displayData().x
                    if( alpha <= 0.1f ){
                        alpha = 0.1f
                    }
                    mTabLayoutHeaderInfo!!.setSelectedTabIndicatorColor(Color.argb( (alpha * 255).toInt(), 30, 191, 187 ))
                }

                // This fires on every scroll callback at position 1, so one swipe can log several
                // events.
                if( PreferenceUtility().getInt( "key_user_status" , 0 ) == 2 && position == 1 ){
                    Utility.trackFirebaseEvent( "graph_scroll", "showed_pain_now_for_premium_open", "", 1 )
                }

                pageNum = position
            }

            override fun onPageScrollStateChanged(state: Int) {

                // State 0 is the idle state. pageNum holds the last position seen and stays -1
                // until the first callback.
                if( state == 0 ){
                    if( pageNum == 0 ){
                        headerSwipeTo( 0 )
                        // Settling on page 0 re-runs headerSwipeTo(0) and schedules
                        // mHeaderFadeRunnable 500 ms later.
                        mHeaderInfoHandler.postDelayed( mHeaderFadeRunnable, 500 )
                    }else if( pageNum == 1 ){
                        mTabLayoutHeaderInfo.setSelectedTabIndicatorColor(Color.argb( 255, 30, 191, 187 ))
                    }
                }
            }

            override fun onPageSelected(position: Int) {

                pageNum = position
            }
        })

        mTabLayoutHeaderInfo.setupWithViewPager( mViewPagerHeader )
        // #1ebfbb is the same colour as argb(255, 30, 191, 187) used while swiping.
        mTabLayoutHeaderInfo.setSelectedTabIndicatorColor( Color.parseColor("#1ebfbb") )
        headerSwipeTo( 0 )

        val checkLimitedCampaign = LimitedCampaign().checkLimitedCampaign( "pain_now" )
        // Without premium or an active "pain_now" campaign, the indicator is drawn white.
        if( !MainApplication.isPremiumUser() && !checkLimitedCampaign ){
            mTabLayoutHeaderInfo.setSelectedTabIndicatorColor( Color.WHITE )
        }

        mMaskLayout = mParentView!!.findViewById<RelativeLayout>( R.id.mask_layout )
        // The mask is shown by default. It is hidden only for premium users or when future view is
        // enabled by ad. Otherwise it is parked off-screen to the right by one display width.
        mMaskLayout.visibility = View.VISIBLE

        mSampleBg = mParentView!!.findViewById<View>( R.id.ll_bg_sample )  as LinearLayout
        mSampleBg!!.setBackgroundColor( Color.rgb( 0, 0, 0 ) )
        mSampleBg!!.alpha = 0f

        if( MainApplication.isPremiumUser() || Utility.enabledViewFutureFromAd() ) {

            mMaskLayout.visibility = View.GONE
            setPremiumRecommendTrialLayout()

        }else{

            mMaskLayout.findViewById<View>( R.id.ll_premium_recommend_for_free ).visibility = View.VISIBLE
            mMaskLayout.findViewById<View>( R.id.ll_premium_recommend_for_trial ).visibility = View.GONE
            mMaskLayout.translationX = MainApplication.displayData().x.toFloat()

            val url = Utility.getLpUrl( Define.LpEnum.FUTURE_REWARD )
            val wv = mMaskLayout!!.findViewById<View>( R.id.wv_future_premium_notice ) as WebView
            mCustomWebViewClient  = customWebViewClient( wv, url!! )
            mCustomWebViewClient.setSkipFirstTimeout( true )
            mCustomWebViewClient.setSkipFirstLoading( true )

            wv.webViewClient = mCustomWebViewClient
            wv.settings.javaScriptEnabled = true
            wv.loadUrl( url )

            mMaskLayout.findViewById<View>( R.id.iv_back_future_recommend ).setOnClickListener {

                // Back pauses the page and slides the mask off-screen again but leaves it visible.
                // Close records the check and hides the mask.
                wv.onPause()
                mMaskLayout.translationX = MainApplication.displayData().x.toFloat()
            }

            mMaskLayout.findViewById<View>( R.id.iv_close_future_recommend ).setOnClickListener {

                MainApplication.setIsCheckPremiumLpView( true )
                wv.onPause()
                mMaskLayout.visibility = View.GONE
            }
        }

        val header_bar = mParentView.findViewById<ImageView>(R.id.header_bar)
        val header_bar_bitmap = BitmapFactory.decodeResource(MainApplication.getResource(), R.drawable.header_bar)
        header_bar.setImageBitmap(header_bar_bitmap)


        mFooterLayout!!.findViewById<View>( R.id.footer_hiroshi_menu ).setOnClickListener {

            trackEvent( "hiroshi", "tap", "", 1 )
            mFooterLayout!!.findViewById<View>( R.id.footer_hiroshi_menu ).setEnabled( false )
            // The button is disabled for 1000 ms so that repeated taps cannot start several menu
            // activations.
            Handler( Looper.getMainLooper()).postDelayed({mFooterLayout!!.findViewById<View>( R.id.footer_hiroshi_menu ).setEnabled( true )}, 1000 )
            cancelMessage()
            activatePathMenu( "hiroshi" )
        }

        mFooterLayout!!.findViewById<View>( R.id.footer_maro_menu ).setOnClickListener {
            trackEvent( "maro", "tap", "", 1 )
            mFooterLayout!!.findViewById<View>( R.id.footer_maro_menu ).setEnabled( false )
            Handler( Looper.getMainLooper()).postDelayed({mFooterLayout!!.findViewById<View>( R.id.footer_maro_menu ).setEnabled( true )}, 1000 )
            cancelMessage()
            activatePathMenu( "maro" )
        }

        mFooterEditParent = mParentView!!.findViewById<FrameLayout>( R.id.footer_edit_parent )
        mSubAccountIconListParent = mParentView.findViewById<RelativeLayout>( R.id.layout_sub_account_icon_list_parent )
        createFamilyCareView()

        mParentView!!.findViewById<View>( R.id.footer_edit ).setOnClickListener {
            footerEditOnClick()
        }

        mParentCommentArea = mParentView!!.findViewById<View>( R.id.comment_area_parent ) as FrameLayout
        val params_comment = LinearLayout.LayoutParams( mParentCommentArea!!.layoutParams )
        // The height is 28 dp plus two text lines. For example, a 1080 px wide display gives a
        // text size of 1080 * 0.8 / 28 ≈ 30.86 px. |top| + |descent| is truncated to an int before
        // it is doubled.
        params_comment.height = Utility.getPxFromDp( 28 ) + (Math.abs( Paint().apply{textSize = MainApplication.displayData().x * 0.8f / 28} .fontMetrics.top) + Math.abs( Paint().apply{textSize = MainApplication.displayData().x * 0.8f / 28} .fontMetrics.descent)).toInt() * 2

        if( MainApplication.displayType() == 2 )
            params_comment.setMargins( 0, 0, 0, Utility.getPxFromDp( 50 ) )

        mParentCommentArea!!.layoutParams = params_comment
        mParentCommentArea!!.visibility = View.INVISIBLE

        commentDrugImg = mParentView!!.findViewById<ImageView>( R.id.comment_drug_img )
        commentDrugImg!!.visibility = View.INVISIBLE

        commentPainImg = mParentView!!.findViewById<ImageView>( R.id.comment_pain_img )
        commentPainImg!!.visibility = View.INVISIBLE

        mCommentDrugNameParent = mParentView!!.findViewById<FrameLayout>( R.id.ll_comment_drug_parent )

        mParentMessageArea = mFooterLayout!!.findViewById<View>( R.id.message_area_parent ) as LinearLayout
        val animation = AlphaAnimation( 1.0f, 0.0f )
        animation.duration = 0
        mParentMessageArea!!.startAnimation( animation )

        talkTextView = mParentView!!.findViewById<TextView>( R.id.talk_text )
        talkTextView.setOnClickListener(){
            if( mItem == null )
                return@setOnClickListener
            if( mItem?.itemCategory == "map" )
                showWeatherMap()
        }
        moveToMap = mParentMessageArea!!.findViewById<ImageView>( R.id.move_to_map )
        moveToMapLayout = mParentMessageArea!!.findViewById<LinearLayout>( R.id.move_to_map_layout )
        moveToMap!!.setOnClickListener {
            if( mItem == null )
                return@setOnClickListener
            trackEvent( "maro_talk_map", "tap", "", 1 )
            showWeatherMap()
        }

        if( MainApplication.displayType() == 2 ){

            talkTextView.textSize = 30f
            val talkTextParams = talkTextView.layoutParams as FrameLayout.LayoutParams
            talkTextParams.height = Utility.getPxFromDp( 160 )
            talkTextView.setPadding( Utility.getPxFromDp( 35), Utility.getPxFromDp(10), Utility.getPxFromDp(35), Utility.getPxFromDp(20))
            talkTextView.layoutParams = talkTextParams

            val talkAreaParams = mParentMessageArea.layoutParams as RelativeLayout.LayoutParams
            talkAreaParams.bottomMargin = Utility.getPxFromDp( -100 )
            mParentMessageArea.layoutParams = talkAreaParams

            val mapParams = moveToMapLayout.layoutParams as FrameLayout.LayoutParams
            mapParams.topMargin = Utility.getPxFromDp( 40 )
            mapParams.rightMargin = Utility.getPxFromDp( 35 )
            moveToMapLayout.layoutParams = mapParams

        }else {

            val dpi = getResources().getDisplayMetrics().densityDpi
            // Up to 240 dpi, only the padding changes. From 241 to 640 dpi, the bubble height is
            // fixed at 80 dp and the bottom padding is 20 dp. Above 640 dpi, only the bottom
            // padding grows, to 25 dp.
            when (dpi) {
                in 0..120 -> {
                    talkTextView.setPadding(Utility.getPxFromDp(25), Utility.getPxFromDp(5), Utility.getPxFromDp(25), Utility.getPxFromDp(10))
                }
                in 121..160 -> {
                    talkTextView.setPadding(Utility.getPxFromDp(25), Utility.getPxFromDp(5), Utility.getPxFromDp(25), Utility.getPxFromDp(10))
                }
                in 161..240 -> {
                    talkTextView.setPadding(Utility.getPxFromDp(25), Utility.getPxFromDp(5), Utility.getPxFromDp(25), Utility.getPxFromDp(10))
                }
                in 241..320 -> {
                    val talkTextParams = talkTextView.layoutParams as FrameLayout.LayoutParams
                    talkTextParams.height = Utility.getPxFromDp(80)
                    talkTextView.setPadding(Utility.getPxFromDp(25), Utility.getPxFromDp(5), Utility.getPxFromDp(25), Utility.getPxFromDp(20))
                    talkTextView.layoutParams = talkTextParams
                }
                in 321..480 -> {
                    val talkTextParams = talkTextView.layoutParams as FrameLayout.LayoutParams
                    talkTextParams.height = Utility.getPxFromDp(80)
                    talkTextView.setPadding(Utility.getPxFromDp(25), Utility.getPxFromDp(5), Utility.getPxFromDp(25), Utility.getPxFromDp(20))
                    talkTextView.layoutParams = talkTextParams
                }
                in 481..640 -> {
                    val talkTextParams = talkTextView.layoutParams as FrameLayout.LayoutParams
                    talkTextParams.height = Utility.getPxFromDp(80)
                    talkTextView.setPadding(Utility.getPxFromDp(25), Utility.getPxFromDp(5), Utility.getPxFromDp(25), Utility.getPxFromDp(20))
                    talkTextView.layoutParams = talkTextParams
                }
                else -> {
                    talkTextView.setPadding(Utility.getPxFromDp(25), Utility.getPxFromDp(5), Utility.getPxFromDp(25), Utility.getPxFromDp(25))
                }
            }

            val talkAreaParams = mParentMessageArea.layoutParams as RelativeLayout.LayoutParams
            talkAreaParams.bottomMargin = Utility.getPxFromDp(-40)
            mParentMessageArea.layoutParams = talkAreaParams

            val mapParams = moveToMapLayout.layoutParams as FrameLayout.LayoutParams
            mapParams.topMargin = Utility.getPxFromDp(18)
            mapParams.rightMargin = Utility.getPxFromDp(30)
            moveToMapLayout.layoutParams = mapParams

        }

        // Both animations scale around the view's centre. scaleDown keeps its 90% end state
        // through fillAfter.
        scaleDown = ScaleAnimation(
            1.0f, 0.9f,
            1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f )
        scaleDown?.duration = 200
        scaleDown?.fillAfter = true

        scaleUp = ScaleAnimation(
            0.1f, 1.0f,
            0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f )
        scaleUp?.duration = 600
        scaleUp?.setAnimationListener( object : Animation.AnimationListener {

            override fun onAnimationStart(animation: Animation) {
            }

            // The pop grows from 10% to 100% and then shrinks to 90%. Because scaleDown has
            // fillAfter, the button stays at 90%.
            override fun onAnimationEnd(animation: Animation) {

                moveToMap!!.startAnimation(scaleDown)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        } )

        moveToMapLayout.visibility = View.INVISIBLE

        mFadein!!.duration = 200
        mFadein!!.fillAfter = true
        mFadein!!.setAnimationListener( object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

                // Typing starts only after the message area has finished fading in, because the
                // first TIMEOUT_MESSAGE is sent from here.
                mTalkHandler?.sendEmptyMessage( TalkUtility.TIMEOUT_MESSAGE )
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        } )

        mFadeout!!.duration = 200
        mFadeout!!.setAnimationListener( object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

                // putTextSpanned is emptied before this fade starts, so the text is cleared only
                // after the area has become transparent.
                talkTextView!!.text = putTextSpanned
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        } )

        // Overriding dispatchMessage means every message, whatever its what, goes through the
        // checks below first. Only unknown whats reach super.
        mTalkHandler = object : Handler( Looper.getMainLooper()) {

            override fun dispatchMessage(msg: Message) {

                // The handler runs on the main looper and can outlive the fragment's attachment,
                // so messages are dropped once there is no activity.
                if( activity == null )
                    return

                if( mItem == null )
                    return

                // If itemWords is null, toString() on the nullable value gives the text "null".
                val message_str = mItem?.itemWords.toString()

                // Once cnt passes the text length, typing is finished. The first message after
                // that schedules a plain message 0 for 5000 ms later and sets the idle pose. When
                // that message arrives, the sleep flag is already set, so the state is reset and
                // the area fades out. Messages of any kind that arrive in this state take this
                // branch.
                if( cnt > message_str.length ) {

                    if( !mHandlerSleep ){

                        mHandlerSleep = true
                        mTalkHandler?.sendEmptyMessageDelayed(0, 5000)
                        if( mNowTalkChar == 1 )
                            setHiroshiAnimationList( 1 )
                        else if( mNowTalkChar == 2 )
                            setMaroAnimationList( 12 )

                    }else{

                        mHandlerSleep = false
                        cnt = 0
                        // This must be emptied before mFadeout runs, because its end listener
                        // copies this value into talkTextView.
                        putTextSpanned = Utility.fromHtml("")
                        mItem = null

                        // isTalkActivate becomes true after the first talk ends or is cleared, and
                        // nothing here sets it back to false.
                        if( !isTalkActivate  ){
                            isTalkActivate = true
                        }

                        if( isTalk ) {
                            isTalk = false
                        }
                        isShowTalk = false
                        startMessage = false
                        mParentMessageArea!!.startAnimation(mFadeout)
                        if (!checkCharged()) {
                            hideAdDisableBtn()
                        }
                    }
                    return
                }

                if(  msg.what == TalkUtility.START_MESSAGE ){

                    // A repeated START_MESSAGE during a talk is ignored, so the fade-in and
                    // character pose are not restarted.
                    if ( startMessage )
                        return

                    mParentMessageArea!!.startAnimation(mFadein)

                    if (mNowTalkChar == 1)
                        setHiroshiAnimationList( 5 )
                    else if (mNowTalkChar == 2)
                        setMaroAnimationList( 14 )

                    startMessage = true
                    if (mItem?.itemCategory == "map") {
                        // When checkTalk passes, button 2 is shown at once. Otherwise button 1
                        // appears with the scale-up pop, which then settles via scaleDown.
                        if( TalkUtility.checkTalk( mItem ) ){
                            moveToMap.setImageResource( R.drawable.btn_jump_map_2 )
                            moveToMapLayout.visibility = View.VISIBLE
                        }else{
                            moveToMap.setImageResource( R.drawable.btn_jump_map_1 )
                            moveToMap.startAnimation( scaleUp )
                            moveToMapLayout.visibility = View.VISIBLE
                        }
                    }else{
                        moveToMapLayout.visibility = View.INVISIBLE
                    }

                }else if(  msg.what == TalkUtility.TIMEOUT_MESSAGE ){

                    // already shown part, then the rest in white
                    val childMessageBuf = message_str.substring(0, cnt)
                    // For "abc" with cnt = 1, this builds "a<font color=#ffffff>bc</font>". When
                    // cnt equals the length, the white part is empty. The next pass, with cnt =
                    // length + 1, falls into the end-of-text branch above.
                    val brakeMessageBuf = message_str.substring(cnt, message_str.length)
                    val pushWord = "<font color=#ffffff>$brakeMessageBuf</font>"

                    putTextSpanned = Utility.fromHtml( childMessageBuf + pushWord )
                    talkTextView!!.text = Utility.fromHtml( childMessageBuf + pushWord )
                    // Each step posts the next one, so typing continues at INTERVAL * 60 ms per
                    // character until the text is used up or a reset sets cnt back to 0.
                    mTalkHandler?.sendEmptyMessageDelayed( TalkUtility.TIMEOUT_MESSAGE, (TalkUtility.INTERVAL * 60).toLong() )
                    cnt++

                }else if( msg.what == TalkUtility.CLEAR_MESSAGE ) {

                    // A clear always resets the counters and the pose. The area is faded out only
                    // while isTalk is set.
                    mHandlerSleep = false
                    cnt = 0
                    isShowTalk = false
                    mItem = null
                    putTextSpanned = Utility.fromHtml("")
                    if ( isTalk ) {
                        isTalk = false
                        startMessage = false
                        mParentMessageArea!!.startAnimation( mFadeout )
                        if( !checkCharged() ){
                            hideAdDisableBtn()
                        }

                    }
                    if (mNowTalkChar == 1)
                        setHiroshiAnimationList( 1 )
                    else if (mNowTalkChar == 2)
                        setMaroAnimationList( 12 )

                    if( !isTalkActivate  ){
                        isTalkActivate = true
                    }
                }else {
                    super.dispatchMessage(msg)
                }
            }
        }

        if( MainApplication.displayType() == 2 ){

            val hiroParams = mFooterLayout.findViewById<View>( R.id.footer_hiroshi_menu ).layoutParams as FrameLayout.LayoutParams
            hiroParams.leftMargin = Utility.getPxFromDp( 55 )
            mFooterLayout.findViewById<View>( R.id.footer_hiroshi_menu ).layoutParams = hiroParams

            val maroParams = mFooterLayout.findViewById<View>( R.id.footer_maro_menu ).layoutParams as FrameLayout.LayoutParams
            maroParams.rightMargin = Utility.getPxFromDp( 45 )
            mFooterLayout.findViewById<View>( R.id.footer_maro_menu ).layoutParams = maroParams

        }

        val showTimeInSeconds = mMainActivityViewModel.targetDateInSeconds

        // A target of 0 means no date was chosen, so the graph centres on the current time.
        // centerDay is set before the range around that same second is requested.
        if( showTimeInSeconds == 0L ){

            // 現在時刻で初期化
            mManager.centerDay = Utility.getNowSec()
            updateGraph( getRequestFromDate( Utility.getNowSec(), false),
                getRequestToDate( Utility.getNowSec(),  false), false )

        }else{

            // 指定の時刻で初期化
            mManager.centerDay = mMainActivityViewModel.targetDateInSeconds
            updateGraph( getRequestFromDate( mMainActivityViewModel.targetDateInSeconds, false),
                getRequestToDate( mMainActivityViewModel.targetDateInSeconds,  false), false )
        }

        mMovieRewardParentLayout = mParentView.findViewById<FrameLayout>( R.id.fl_movie_reward_parent )
        val alpha = AlphaAnimation( 1f, 0f )
        alpha.duration = 0
        mMovieRewardParentLayout.startAnimation( alpha )

        mRewardFadein.duration = 500
        // The reward fade-in keeps its end state. The fade-out does not hold its end state, so the
        // view's own alpha shows again after it ends.
        mRewardFadein.fillAfter = true

        mRewardFadeout.duration = 200
        mRewardFadeout.fillAfter = false

        mRewardTimeImg = mParentView.findViewById<View>( R.id.iv_ad_off ) as ImageView
        mRewardTimeImg!!.setOnClickListener {

            // This is null once the fragment is detached, and in that case the tap does nothing.
            val mainActivity = getActivity() as MainActivity?
            if( mainActivity != null )
                mainActivity!!.showMovieRewardDialog( 3 )
        }

        mRewardLayout = mParentView.findViewById<View>( R.id.fl_ad_reward ) as FrameLayout
        mRewardLayout!!.setOnClickListener {

            val mainActivity = getActivity() as MainActivity?
            if( mainActivity != null )
                mainActivity!!.showMovieRewardDialog( 3 )
        }
        val tv_ad_off_time = mRewardLayout!!.findViewById<TextView>( R.id.tv_ad_off_time )
        tv_ad_off_time.typeface = MainApplication.getFont( "font/mplus-1c-medium.ttf" )

        timeEnd = System.currentTimeMillis()

        return mParentView!!
    }

}
