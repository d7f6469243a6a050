/*
 * Shows the result screen after a pain record is added, edited or deleted. It picks the title,
 * illustration, ads, a 30-step progress gauge and the AI-report entries from the before/after pain
 * numbers in the intent and the record count stored for the current account. onCreate sets
 * resultKind and every visibility once. Each time the window gains focus, startGaugeAnimation
 * reads resultKind and recordCount to animate the gauge, then posts a delayed balloon pop and,
 * when the result button applies, the self-reposting starAnimation on mHandler. onDestroy clears
 * that handler queue and releases both ad holders. Leaving returns RESULT_OK with a "move_to"
 * extra of "graph" or "note".
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

import java.util.Calendar
import java.util.Locale

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.adprovider.gam.CheckBanner
import jp.co.bravazo.android.zutsu.adprovider.gam.CheckRectangle
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.UtilityKotlin

class CompletedRecordsActivity : ExtensionActivity() {
    companion object {
        /**
         * Intent extra keys filled by the caller. A missing pain number reads as 0 and a missing
         * flag as false, so an intent carrying neither number closes the screen at once.
         */
        const val ARGS_KEY_AFTER_PAIN_NUM = "args_pain_af_num"
        const val ARGS_KEY_BEFORE_PAIN_NUM = "args_pain_bf_num"
        const val ARGS_KEY_IS_TYPE_CHANGE = "args_is_type_change"
    }

    /**
     * Assigned in onCreate and used as the launch context in showAiReportResult, so it must not be
     * read before onCreate runs.
     */
    private lateinit var mActivity: CompletedRecordsActivity

    /**
     * Created on first use in startGaugeAnimation on the main looper. It carries the delayed
     * balloon pop and the repeating star loop, which is why onDestroy clears its whole queue.
     */
    private var mHandler: Handler? = null

    /**
     * Taken from the stored AI report result. It stays 0 when no result is stored, which hides the
     * balloon and the star and selects the ≤30 branches of the predicates below.
     */
    private var recordCount: Int = 0
    private var isTypeChange: Boolean = false

    /**
     * One of "add", "del" or "fix" once onCreate gets past its early finish() checks. Any other
     * value makes startGaugeAnimation return before it starts any animation.
     */
    private var resultKind = ""

    /**
     * Comes from the intent. The type-change notice appears only when this flag and the stored
     * isTypeChange are both true.
     */
    private var isTypeChangeInRecordPain: Boolean = false

    /**
     * Toggled between star1 and star2 by starAnimation. Any other value ends the loop on its next
     * run.
     */
    private var starAnimationResId: Int = R.drawable.star1
    private var hasStarAnimation = false
    /**
     * Bound in startGaugeAnimation. starAnimation reads it, so the loop must only be posted after
     * that assignment.
     */
    private lateinit var ivCheckRecordsMaxStar: ImageView

    /**
     * Ad holders tied to this activity's lifecycle: init in onCreate, onResumeAd in onResume,
     * onDestroyAd in onDestroy.
     */
    private val gamCheckRectangle: CheckRectangle = CheckRectangle()
    private val gamCheckBanner: CheckBanner = CheckBanner()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this call comes before
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            @Suppress("DEPRECATION")
            window.addFlags(WindowInsets.Type.statusBars())
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        // Both ad listeners send the same tracking event, so clicks on the rectangle ad and the
        // banner ad cannot be told apart in analytics.
        gamCheckRectangle.init(this, object : CheckRectangle.Listener {
            override fun onClickAd() {
                //広告クリックタップイベント
                trackEvent("AD_banner", "note", "", 1)
            }
        })
        gamCheckBanner.init(this, object : CheckBanner.Listener {
            override fun onClickAd() {
                //広告クリックタップイベント
                trackEvent("AD_banner", "note", "", 1)
            }
        })

        setContentView(R.layout.activity_complete_records)

        mActivity = this

        // Both pain numbers default to 0. The branch below treats 0 as "no pain entry" on that
        // side.
        val afterPainNum = getIntent().getIntExtra(ARGS_KEY_AFTER_PAIN_NUM, 0)
        val beforePainNum = getIntent().getIntExtra(ARGS_KEY_BEFORE_PAIN_NUM, 0)
        isTypeChangeInRecordPain = getIntent().getBooleanExtra(ARGS_KEY_IS_TYPE_CHANGE, false)

        // Closing sends the same "graph" result as the graph button, so the caller cannot tell the
        // two actions apart.
        findViewById<View>(R.id.iv_check_records_close).setOnClickListener {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putString("move_to", "graph")
            intent.putExtras(bundle)
            setResult(RESULT_OK, intent)
            finish()
        }

        val accountUserId = MainApplication.getCurrentAccountUserId()
        val accountUserToken = MainApplication.getCurrentAccountUserToken()
        // This call may return null. In that case recordCount stays 0 and isTypeChange stays
        // false.
        val aiReportResult = AccountUtility().loadAiReportResult(accountUserId, accountUserToken)

        if (null != aiReportResult) {
            recordCount = aiReportResult.recordCount
            isTypeChange = aiReportResult.isTypeChange
        }

        val ivTitleResId: Int
        // The before/after pair decides resultKind and the title. With after 0: before 0 finishes,
        // before 1 gives "fix", and any other before gives "del". Equal non-zero numbers finish.
        // With before 0 and after non-zero the result is "add". When both are non-zero: after 1
        // gives "del", before 1 gives "add", and anything else gives "fix" (before 2, after 3 →
        // "fix"; before 1, after 3 → "add").
        if (0 == afterPainNum) {
            if (0 == beforePainNum) {
                // The return is required. Without it the rest of setup, including ad loading,
                // would run on an activity that is already finishing.
                finish()
                return
            }

            resultKind = if (1 == beforePainNum) "fix" else "del"
            ivTitleResId = R.drawable.delete_completed

        } else if (afterPainNum == beforePainNum) {
            finish()
            return

        } else {
            if (0 == beforePainNum) {
                resultKind = "add"
                // An add that lands on a result-button count (for example the 10th human record)
                // shows the AI-analysis title instead of the plain record title.
                ivTitleResId =
                    if (shouldShowResultButton(recordCount)) R.drawable.ai_analysis_completed else R.drawable.record_completed
            } else {
                resultKind = if (1 == afterPainNum) "del" else if (1 == beforePainNum) "add" else "fix"
                ivTitleResId = R.drawable.check_record_edit_title
            }
        }
        findViewById<ImageView>(R.id.iv_check_records_title).setImageResource(ivTitleResId)

        val ivImgResId: Int
        // The illustration follows afterPainNum 1–4 (img01–img04). A deletion (after 0) uses
        // img06, and an add on a result-button count uses img05. Any other afterPainNum passes
        // resource id 0.
        if (0 == afterPainNum) {
            ivImgResId = R.drawable.check_record_img06
        } else if ("add" == resultKind && shouldShowResultButton(recordCount)) {
            ivImgResId = R.drawable.check_record_img05
        } else if (1 == afterPainNum) {
            ivImgResId = R.drawable.check_record_img01
        } else if (2 == afterPainNum) {
            ivImgResId = R.drawable.check_record_img02
        } else if (3 == afterPainNum) {
            ivImgResId = R.drawable.check_record_img03
        } else if (4 == afterPainNum) {
            ivImgResId = R.drawable.check_record_img04
        } else {
            ivImgResId = 0
        }

        findViewById<ImageView>(R.id.iv_complete_records_img).setImageResource(ivImgResId)

        val llRectangleAd = findViewById<LinearLayout>(R.id.ll_rectangle_ad)
        // Premium users and users whose reward date is still in the future see no rectangle ad.
        // Otherwise it shows above 30 records except on multiples of 50: 45 shows it, 50 hides it.
        if (MainApplication.isPremiumUser || hasExpireDate()) {
            llRectangleAd.visibility = View.GONE
        } else {
            if (shouldShowRectangleAd(recordCount)) {
                llRectangleAd.visibility = View.VISIBLE
                gamCheckRectangle.loadAd(MainApplication.appContext, llRectangleAd, false)
            } else {
                llRectangleAd.visibility = View.GONE
            }
        }

        // Only HUMAN accounts get the gauge, the AI report block and the AI links. Other account
        // types drop to the else branch, which hides all of them.
        if (MainApplication.currentAccountType == Define.TypeEnum.HUMAN.id) {
            if (shouldShowGauge(recordCount)) {
                findViewById<View>(R.id.include_layout_gauge).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.include_layout_gauge).visibility = View.GONE
            }

            // True only for counts above 30 that are multiples of 50, such as 50, 100 or 150.
            // These are the same counts where the rectangle ad is withheld.
            if (shouldShowAiReport(recordCount)) {
                findViewById<View>(R.id.include_layout_ai_report).visibility = View.VISIBLE

                setPainFRecordCompletionMessage(recordCount)

                findViewById<View>(R.id.ll_ai_report_type_change_notification).visibility =
                    if (isTypeChangeInRecordPain && isTypeChange) View.VISIBLE else View.GONE
            } else {
                findViewById<View>(R.id.include_layout_ai_report).visibility = View.GONE
            }

            // Shown for a HUMAN account at 10, 20 and 30, and for any account type at 50, 100 and
            // so on. The click clears the stored type-change flag, then shows the one-time
            // 30-record overlay if it applies, and otherwise opens the report page.
            if (shouldShowResultButton(recordCount)) {
                findViewById<View>(R.id.iv_show_ai_report_result).run {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        trackEvent(getTrackEventCategory(recordCount), "tap", "", 1)

                        AccountUtility().saveAiReportResultIsTypeChange(
                            accountUserId,
                            accountUserToken,
                            false
                        )

                        if (shouldShowAiReport30Record(recordCount)) {
                            showAiReport30Record()
                        } else {
                            showAiReportResult()
                        }
                    }
                }

            }

            // Covers 11–29 except 20, the counts between two result milestones. For example, 15
            // links to the last report.
            if (shouldShowPreviousResultButton(recordCount)) {
                findViewById<TextView>(R.id.tv_show_previous_record).run {
                    visibility = View.VISIBLE
                    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    setOnClickListener {
                        trackEvent(getTrackEventCategory(recordCount), "tap", "", 1)

                        showAiReportResult()
                    }
                }
            }

            // Visible up to 30 records and on multiples of 50. Each tap inflates a fresh overlay
            // tagged "about_view", which its cancel button later looks up by that tag.
            if (shouldShowAboutAi(recordCount)) {
                findViewById<View>(R.id.ll_about_ai_parent).visibility = View.VISIBLE
                val tvAboutAi = findViewById<TextView>(R.id.tv_about_ai)
                tvAboutAi.paintFlags = tvAboutAi.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                tvAboutAi.setOnClickListener {
                    val layoutView: View = LayoutInflater.from(applicationContext)
                        .inflate(R.layout.layout_check_records_about, null)
                    layoutView.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    layoutView.tag = "about_view"

                    layoutView.findViewById<View>(R.id.iv_pain_info_cancel)
                        .setOnClickListener {
                            val base = findViewById<ViewGroup>(R.id.rl_complete_records_base)
                            val aboutView = base.findViewWithTag<View>("about_view")
                            if (null != aboutView) {
                                base.removeView(aboutView)
                            }
                        }

                    // Returning true consumes every touch on the overlay so it never reaches the
                    // views underneath. ACTION_UP is forwarded as a click.
                    layoutView.setOnTouchListener { v, event ->
                        if (null != event && event.action == MotionEvent.ACTION_UP && null != v) {
                            v.performClick()
                        }
                        true
                    }

                    val infoMessage =
                        layoutView.findViewById<TextView>(R.id.tv_pain_info_notice)
                    infoMessage.typeface =
                        MainApplication.getFont("font/mplus-1c-regular.ttf")

                    findViewById<ViewGroup>(R.id.rl_complete_records_base).addView(layoutView)
                }
            } else {
                findViewById<View>(R.id.ll_about_ai_parent).visibility = View.GONE
            }
        } else {
            findViewById<View>(R.id.include_layout_gauge).visibility = View.GONE
            findViewById<View>(R.id.include_layout_ai_report).visibility = View.GONE
            findViewById<View>(R.id.ll_about_ai_parent).visibility = View.GONE
            findViewById<View>(R.id.iv_show_ai_report_result).visibility = View.GONE
            findViewById<TextView>(R.id.tv_show_previous_record).visibility = View.GONE
        }

        // Non-HUMAN accounts always get the graph and note buttons. HUMAN accounts get them at 0
        // and at counts up to 30 that are not multiples of 10, and above 30 at non-multiples of
        // 50. So 20 and 50 hide them (the result button takes their place), while 7 and 45 show
        // them.
        if (shouldShowTransitionButtonContainer(recordCount)) {
            findViewById<View>(R.id.ll_complete_records_parent).visibility = View.VISIBLE

            //アクセス解析トラッキング（カレンダー画面へ）クリックイベント
            findViewById<View>(R.id.tv_complete_records_to_graph).setOnClickListener {
                trackEvent("complete_records_graph", "tap", "", 1)

                val intent = Intent()
                val bundle = Bundle()
                bundle.putString("move_to", "graph")
                intent.putExtras(bundle)
                setResult(RESULT_OK, intent)
                finish()
            }

            //アクセス解析トラッキング（ノート・症状記録画面へ）クリックイベント
            findViewById<View>(R.id.tv_complete_records_to_note).setOnClickListener {
                trackEvent("complete_records_note", "tap", "", 1)

                val intent = Intent()
                val bundle = Bundle()
                bundle.putString("move_to", "note")
                intent.putExtras(bundle)
                setResult(RESULT_OK, intent)
                finish()
            }
        } else {
            findViewById<View>(R.id.ll_complete_records_parent).visibility = View.GONE
        }

        // The empty branch skips the banner for premium users, during a reward period, and
        // whenever the rectangle ad is shown, so at most one of the two ads loads.
        if (MainApplication.isPremiumUser || hasExpireDate() || shouldShowRectangleAd(recordCount)) {
        } else {
            val llBannerAd = findViewById<LinearLayout>(R.id.ll_banner_ad)
            gamCheckBanner.loadAd(MainApplication.appContext, llBannerAd, false)
        }

        //AppReviewのアプリ内レビュー表示機能
        checkReviewFromRecords(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the pending pop and the self-reposting star loop. Left in the queue, they would
        // keep touching this activity's views after destroy.
        mHandler?.removeCallbacksAndMessages(null)
        // Both ad holders are released after the handler queue is cleared.
        gamCheckRectangle.onDestroyAd()
        gamCheckBanner.onDestroyAd()
    }

    override fun onResume() {
        super.onResume()
        gamCheckRectangle.onResumeAd()
        gamCheckBanner.onResumeAd()
    }

    /**
     * Runs on every focus gain, for example after returning from the report page, so the gauge
     * replays each time. By this point layout has run and the gauge background width is measured.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            startGaugeAnimation()
        }
        super.onWindowFocusChanged(hasFocus)
    }

    private fun startGaugeAnimation() {
        // Clearing the running animations lets a replay start from its initial state instead of
        // stacking on one already in progress.
        findViewById<View>(R.id.v_gauge_value).clearAnimation()
        findViewById<View>(R.id.v_gauge_value_right).clearAnimation()
        findViewById<View>(R.id.iv_check_records_pop).clearAnimation()

        hasStarAnimation = false
        // The bar width in pixels turns record counts into offsets: position = count × width / 30.
        // The result is 0 if the view has not been laid out.
        val gaugeValueBarWidth = findViewById<View>(R.id.v_gauge_value_bg).width
        ivCheckRecordsMaxStar = findViewById<View>(R.id.iv_check_records_star) as ImageView
        ivCheckRecordsMaxStar.visibility = View.INVISIBLE

        //ゲージアニメーションの開始地点の割合を決める
        val baseCountRate: Float
        var animationCountRate: Int
        // The start point depends on the kind of change. "add" grows from empty, "del" shrinks
        // from one record more, and "fix" starts and ends at the same count. For example, a "del"
        // with recordCount 12 animates from 13/30 to 12/30.
        when (resultKind) {
            "add" -> {
                baseCountRate = 0F
                animationCountRate = 0
            }

            "del" -> {
                baseCountRate = (recordCount + 1) / 30.0F
                animationCountRate = (recordCount + 1)
            }

            "fix" -> {
                baseCountRate = recordCount / 30.0F
                animationCountRate = recordCount
            }

            else -> {
                return
            }
        }

        // hasStarAnimation is cleared at the top of each run and set here only on result-button
        // counts. The star stays invisible until starAnimation first runs.
        if (shouldShowResultButton(recordCount)) {
            hasStarAnimation = true
        } else {
            ivCheckRecordsMaxStar.visibility = View.INVISIBLE
        }

        // ゲージアニメーションの終了地点の割合
        val countRate = recordCount / 30.0f

        // Scales only the X axis, pivoting at the left edge, from baseCountRate to recordCount/30.
        // At 15 records the bar ends at half width. Above 30 the scale exceeds 1, but
        // shouldShowGauge hides the gauge for those counts.
        val scaleAnimation =
            ScaleAnimation(
                baseCountRate,
                recordCount / 30.0f,
                1.0f,
                1.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                1.0f
            )
        val duration: Long = 500
        val repeatCount = 0
        scaleAnimation.duration = duration
        scaleAnimation.repeatCount = repeatCount
        scaleAnimation.fillAfter = true
        scaleAnimation.interpolator = LinearOutSlowInInterpolator()
        findViewById<View>(R.id.v_gauge_value).startAnimation(scaleAnimation)

        // Moves the right cap by absolute pixels in step with the bar. With width 300 and a "del"
        // at 12 it slides from 130 px to 120 px, and the Y offset stays 0.
        val translateAnimation =
            TranslateAnimation(
                Animation.ABSOLUTE,
                animationCountRate * gaugeValueBarWidth / 30.0f,
                Animation.ABSOLUTE,
                recordCount * gaugeValueBarWidth / 30.0f,
                Animation.RELATIVE_TO_PARENT,
                0.0f,
                Animation.RELATIVE_TO_PARENT,
                0.0f
            )
        translateAnimation.duration = duration
        translateAnimation.repeatCount = repeatCount
        translateAnimation.fillAfter = true
        translateAnimation.interpolator = LinearOutSlowInInterpolator()
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // With a final count of 0 the bar and both caps stay hidden for the whole
                // animation. Otherwise they are made visible when it starts.
                if (countRate == 0.0F) {
                    findViewById<View>(R.id.v_gauge_value).visibility = View.GONE
                    findViewById<View>(R.id.v_gauge_value_left).visibility = View.GONE
                    findViewById<View>(R.id.v_gauge_value_right).visibility = View.GONE
                } else {
                    findViewById<View>(R.id.v_gauge_value).visibility = View.VISIBLE
                    findViewById<View>(R.id.v_gauge_value_left).visibility = View.VISIBLE
                    findViewById<View>(R.id.v_gauge_value_right).visibility = View.VISIBLE
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                if (countRate == 0.0F) {
                    // At a final count of 0 the caps are hidden again at the end, and fillAfter is
                    // turned off so the end state is not kept.
                    translateAnimation.fillAfter = false
                    findViewById<View>(R.id.v_gauge_value_left).visibility = View.GONE
                    findViewById<View>(R.id.v_gauge_value_right).visibility = View.GONE
                }
            }
        })
        findViewById<View>(R.id.v_gauge_value_right).startAnimation(translateAnimation)

        // The three checkpoint markers are lit according to the stage
        // UtilityKotlin.GaugeCheckPoint reports for the count. Each stage lights its markers and
        // leaves the higher ones invisible.
        when (UtilityKotlin.GaugeCheckPoint.fromCount(recordCount)) {
            UtilityKotlin.GaugeCheckPoint.FULL -> {
                findViewById<View>(R.id.v_gauge_end_point1).visibility = View.VISIBLE
                findViewById<View>(R.id.v_gauge_end_point2).visibility = View.VISIBLE
                findViewById<View>(R.id.v_gauge_end_point3).visibility = View.VISIBLE
            }

            UtilityKotlin.GaugeCheckPoint.SECOND -> {
                findViewById<View>(R.id.v_gauge_end_point1).visibility = View.VISIBLE
                findViewById<View>(R.id.v_gauge_end_point2).visibility = View.VISIBLE
                findViewById<View>(R.id.v_gauge_end_point3).visibility = View.INVISIBLE
            }

            UtilityKotlin.GaugeCheckPoint.FIRST -> {
                findViewById<View>(R.id.v_gauge_end_point1).visibility = View.VISIBLE
                findViewById<View>(R.id.v_gauge_end_point2).visibility = View.INVISIBLE
                findViewById<View>(R.id.v_gauge_end_point3).visibility = View.INVISIBLE
            }

            else -> {
                findViewById<View>(R.id.v_gauge_end_point1).visibility = View.INVISIBLE
                findViewById<View>(R.id.v_gauge_end_point2).visibility = View.INVISIBLE
                findViewById<View>(R.id.v_gauge_end_point3).visibility = View.INVISIBLE
            }
        }

        // A count of 0 stops here, so no balloon is positioned or shown and the star loop is never
        // posted.
        if (0 == recordCount) {
            return
        }

        val llCheckRecordsPopParams =
            (findViewById<View>(R.id.iv_check_records_pop).layoutParams as FrameLayout.LayoutParams)
        val ivCheckRecordsStarParams =
            (ivCheckRecordsMaxStar.layoutParams as FrameLayout.LayoutParams)
        // The balloon and the star are placed at the bar's end. With countRate 10/30 and width 300
        // that is 100 px, then the star is shifted −14 dp and the balloon +9 dp.
        val popStartMargin = (countRate * gaugeValueBarWidth).toInt()
        ivCheckRecordsStarParams.setMargins(
            Utility.getPxFromDp(-14) + popStartMargin,
            0,
            0,
            0
        )
        llCheckRecordsPopParams.setMargins(
            popStartMargin + Utility.getPxFromDp(9),
            0,
            0,
            0
        )
        // The handler is kept across replays so onDestroy can clear everything it ever queued.
        mHandler = mHandler ?: Handler(Looper.getMainLooper())
        // Delayed 500 ms, matching the gauge duration, so the balloon pops once the bar has
        // finished moving.
        mHandler!!.postDelayed({
            // The balloon drawable is looked up by name from a two-digit count, for example 7
            // gives "balloon_number07". getIdentifier returns 0 when no drawable has that name.
            val balloonNumber = String.format(Locale.JAPAN, "%02d", recordCount)
            val resourceName = "balloon_number$balloonNumber"
            val resId = getResources().getIdentifier(resourceName, "drawable", getPackageName())

            findViewById<ImageView>(R.id.iv_check_records_pop).setImageResource(resId)
            // Grows the balloon from nothing to full size around its bottom centre.
            val animation2 = ScaleAnimation(
                0.0f,
                1.0f,
                0.0f,
                1.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                1.0f
            )
            animation2.duration = duration
            animation2.repeatCount = repeatCount
            animation2.fillAfter = true
            animation2.interpolator = LinearOutSlowInInterpolator()

            findViewById<View>(R.id.iv_check_records_pop).startAnimation(animation2)

            // The star loop begins another 500 ms after the pop starts, and only on result-button
            // counts.
            if (hasStarAnimation) {
                ivCheckRecordsMaxStar.tag = "2131232343"
                mHandler?.postDelayed(starAnimation, 500)
            }
        }, 500)
    }

    /**
     * Shows the star, then swaps star1 and star2 every 400 ms by reposting itself. It keeps
     * running until the handler queue is cleared in onDestroy or starAnimationResId holds some
     * other drawable.
     */
    private val starAnimation = object : Runnable {
        override fun run() {
            if (ivCheckRecordsMaxStar.visibility != View.VISIBLE) {
                ivCheckRecordsMaxStar.visibility = View.VISIBLE
            }
            val nextResId = when (starAnimationResId) {
                R.drawable.star1 -> R.drawable.star2
                R.drawable.star2 -> R.drawable.star1
                else -> return
            }
            starAnimationResId = nextResId
            val ivCheckRecordsStar = findViewById<ImageView>(R.id.iv_check_records_star)
            ivCheckRecordsStar.setImageResource(starAnimationResId)
            mHandler?.postDelayed(this, 400)
        }
    }

    private fun showAiReportResult() {
        // Opens WebViewActivity with page code 28. isSetStartIntent(true) is called on this
        // activity before the launch.
        val intent = Intent(mActivity, WebViewActivity::class.java)
        isSetStartIntent(true)
        intent.putExtra("args_page_code", 28)
        intent.putExtra("args_page_code", 28)
        startActivity(intent)
    }

    /**
     * A full-screen overlay shown from the result button at exactly 30 records. Its button opens
     * the report and closes this screen.
     */
    private fun showAiReport30Record() {
        val layoutView: View = LayoutInflater.from(applicationContext)
            .inflate(R.layout.layout_ai_report_30_record, null)
        layoutView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutView.tag = "ai_report_30_record_view"

        layoutView.findViewById<View>(R.id.iv_30_record_show_ai_report_result)
            .setOnClickListener {
                showAiReportResult()
                finish()
            }
        findViewById<ViewGroup>(R.id.rl_complete_records_base).addView(layoutView)

        // The preference is written as soon as the overlay is added, so shouldShowAiReport30Record
        // is false on later visits even if the overlay's button is never pressed.
        PreferenceUtility().putBoolean("has_displayed_ai_report_30_record", true)
    }

    private fun hasExpireDate(): Boolean {
        // True while a stored reward time in epoch milliseconds lies in the future. A missing key
        // counts as no reward period.
        return (PreferenceUtility().hasKey("show_next_reward_date") && PreferenceUtility().getLong(
            "show_next_reward_date"
        ) > Calendar.getInstance().timeInMillis)
    }

    /**
     * 広告短形表示条件判定
     *
     * @param recordCount 記録回数
     * @return true=広告を表示する、false=広告を表示しない
     */
    private fun shouldShowRectangleAd(recordCount: Int): Boolean {
        // 31回目以降・50で割り切れない
        return recordCount > 30 && recordCount % 50 != 0
    }

    /**
     * AIレポート表示条件判定
     *
     * @param recordCount 記録回数
     * @return true=表示する、false=表示しない
     */
    private fun shouldShowAiReport(recordCount: Int): Boolean {
        // 31回目以降・50で割り切れる
        return recordCount > 30 && recordCount % 50 == 0
    }

    /**
     * 結果表示ボタンの表示条件判定
     *
     * @param recordCount 記録回数
     * @return true=表示する、false=表示しない
     */
    private fun shouldShowResultButton(recordCount: Int): Boolean {
        // Examples: 20 is true only for a HUMAN account, 25 is false for every account, and 100 is
        // true for every account type.
        return if (MainApplication.currentAccountType == Define.TypeEnum.HUMAN.id &&
            1 <= recordCount && recordCount < 31 && recordCount % 10 == 0
        ) {
            // 人間モード、1回~30回、10で割り切れる
            @Suppress("KotlinConstantConditions")
            true
        } else {
            // 31回目以降、50で割り切れる
            recordCount > 30 && recordCount % 50 == 0
        }
    }

    /**
     * 前回の結果表示ボタンの表示条件判定
     *
     * @param recordCount 記録回数
     * @return true=表示する、false=表示しない
     */
    private fun shouldShowPreviousResultButton(recordCount: Int): Boolean {
        // Examples: 15 and 29 are true; 10, 20, 30 and 31 are false.
        return 11 <= recordCount && recordCount < 31 && recordCount % 10 != 0
    }

    /**
     * AIについての表示条件判定
     *
     * @param recordCount 記録回数
     * @return true=表示する、false=表示しない
     */
    private fun shouldShowAboutAi(recordCount: Int): Boolean {
        // 30回目まで、または50で割り切れる
        return recordCount <= 30 || recordCount % 50 == 0
    }

    /**
     * 遷移ボタン表示条件判定
     *
     * @param recordCount 記録回数
     * @return true=表示する、false=表示しない
     */
    private fun shouldShowTransitionButtonContainer(recordCount: Int): Boolean {
        // HUMAN examples: 0 → true, 10 → false, 23 → true, 45 → true, 50 → false.
        return if (MainApplication.currentAccountType != Define.TypeEnum.HUMAN.id) {
            // 犬・猫モード
            @Suppress("KotlinConstantConditions")
            true
        } else if (recordCount <= 30 && (recordCount == 0 || recordCount % 10 != 0)) {
            // 人間モード、30回目まで、0回または10で割り切れない
            @Suppress("KotlinConstantConditions")
            true
        } else {
            // 31回目以降、50で割り切れない
            recordCount > 30 && recordCount % 50 != 0
        }
    }

    /**
     * AIレポート30回限定表示条件判定
     *
     * @param recordCount 記録回数
     * @return true=表示する、false=表示しない
     */
    private fun shouldShowAiReport30Record(recordCount: Int): Boolean {
        // True only at exactly 30 and only until showAiReport30Record has written the preference
        // flag.
        return (recordCount == 30 &&
                !PreferenceUtility().getBoolean("has_displayed_ai_report_30_record"))
    }

    /**
     * 記録完了メッセージの表示
     *
     * @param recordCount 記録回数
     */
    private fun setPainFRecordCompletionMessage(recordCount: Int) {
        val completionMessageView = findViewById<TextView>(R.id.tv_pain_record_completion_message)
        val message = getCompletionMessage(recordCount)
        // When no message applies, the text view keeps whatever text it already has.
        if (message != null) {
            completionMessageView.text = message
        }
    }

    /**
     * 記録完了メッセージの取得
     *
     * @param recordCount 記録回数
     * @return メッセージ文字列 or null表示
     */
    private fun getCompletionMessage(recordCount: Int): String? {
        return when {
            // 50 and 100 have their own strings. From 150 onward every multiple of 50 uses one
            // format string with the count filled in, for example 200. Any other count, such as
            // 75, returns null.
            recordCount == 50 -> getString(R.string.pain_record_completion_message_50_text)
            recordCount == 100 -> getString(R.string.pain_record_completion_message_100_text)
            recordCount >= 150 && recordCount % 50 == 0 -> getString(
                R.string.pain_record_completion_message_150_plus_every_50_text,
                recordCount
            )

            else -> null
        }
    }

    /**
     * トラッキング用イベントカテゴリ取得
     *
     * @param recordCount 記録回数
     * @return イベントカテゴリ
     */
    private fun getTrackEventCategory(recordCount: Int): String? {
        // Exact milestones map to their own category, and 11–19 and 21–29 map to range categories.
        // Counts like 31 or 250 return null.
        return when {
            recordCount == 10 -> "ai_recording_completed_10"
            recordCount == 20 -> "ai_recording_completed_20"
            recordCount == 30 -> "ai_recording_completed_30"
            recordCount == 50 -> "ai_recording_completed_50"
            recordCount == 100 -> "ai_recording_completed_100"
            recordCount == 150 -> "ai_recording_completed_150"
            recordCount == 200 -> "ai_recording_completed_200"
            11 <= recordCount && recordCount < 20 -> "ai_recording_completed_11_19"
            21 <= recordCount && recordCount < 30 -> "ai_recording_completed_21_29"
            else -> null
        }
    }

    /**
     * ゲージ表示判定
     *
     * @return true=表示する false=表示しない
     */
    private fun shouldShowGauge(recordCount: Int): Boolean {
        // True for 0 through 30, so the gauge is hidden above 30 records.
        return recordCount <= 30
    }
}
