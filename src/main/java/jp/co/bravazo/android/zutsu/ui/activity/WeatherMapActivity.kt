/*
 * Hosts a weather map fragment, sends the user to a premium purchase web page, and captures the
 * main layout as a shareable image. `openPremiumPage` starts `WebViewActivity` with request code
 * 2000, and `onActivityResult` turns that result into either a reset or `onSuccess`. `onSuccess`
 * and `onFailure` post their work to the main-looper handler. Both use `mPremiumIntroFrom`, which
 * callers set through `setPremiumIntroFrom` and which goes back to -1 after each outcome.
 * `shareDisplay` prepares the fragment tagged "3", waits one second, copies the layout's pixels,
 * then saves and shares the image.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.PixelCopy
import android.view.View
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.adprovider.AppsflyerManager
import jp.co.bravazo.android.zutsu.graph.utility.ViewUtility
import jp.co.bravazo.android.zutsu.store.isPlayStore
import jp.co.bravazo.android.zutsu.ui.fragment.WeatherMapFragment
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.widget.ZutsuAppMediumWidgetUtility

class WeatherMapActivity : ExtensionActivity() {
    /**
     * Created again on every share attempt and recycled when that attempt ends, so it only holds
     * usable pixels during one capture.
     */
    private lateinit var newBitmap: Bitmap
    /**
     * Assigned in `onCreate`; the posted lambdas, the copy listener and `openPremiumPage` use it,
     * so touching it before `onCreate` throws `UninitializedPropertyAccessException`.
     */
    private lateinit var mActivity: WeatherMapActivity
    //LPトラックモデル
    private var lpContentsType: String? = null
    /**
     * Bound to the main looper, so posted results and delayed captures always touch views on the
     * UI thread, whatever thread calls `onSuccess` or `onFailure`.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Activityがロードされたときに呼び出す
     * @param savedInstanceState Bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this comes ahead of
        // `super.onCreate` and `setContentView`.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weather_map)
        mActivity = this

        (findViewById<View>(R.id.header_toolbar) as Toolbar).apply {
            title = "全国マップ"
            // -0x1 is the ARGB int 0xFFFFFFFF, opaque white.
            setTitleTextColor(-0x1)
            setSupportActionBar(this)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) init()
    }

    /**
     * オプションメニューがタップされたときに呼び出す
     * @param item MenuItem
     * @return Boolean
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()//このActivityを終了して呼び出し元に戻る
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Activity終了時に呼び出す
     * @param requestCode Int
     * @param resultCode Int
     * @param data Intent?
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 2000 matches `openPremiumPage`; other codes and non-OK results leave
        // `mPremiumIntroFrom` and the billing guide untouched.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                setPremiumIntroFrom(-1)
                dismissBillingGuide()
                return
            }
            // A result without "fromclass" is handled like an empty result: the state is reset and
            // the success path is skipped.
            if (data.getStringExtra("fromclass") == null) {
                footprint("[想定外の購入リクエスト]", LogPriority.WARN)
                setPremiumIntroFrom(-1)
                dismissBillingGuide()
                return
            }
            // No argument is passed, so `isPromotion` takes the default declared on the parent's
            // `onSuccess`.
            onSuccess()
        }
    }

    override fun onSuccess(isPromotion: Boolean) {
        mHandler.post {
            // The source value is read before the reset below; resetting first would lose it and
            // skip the refresh.
            if (mPremiumIntroFrom == 4) {
                currentFragment.updateWeatherResult()
            }
            dismissBillingGuide()
            setPremiumIntroFrom(-1)
            if (isPlayStore()) {//PlayストアだけMediumWidgetを更新する
                ZutsuAppMediumWidgetUtility().updateMediumWidgetFromApp(false)
            }
        }
    }
    override fun onFailure(msg: String?) {
        mHandler.post {
            setPremiumIntroFrom(-1)
            val builder2 = AlertDialog.Builder(this@WeatherMapActivity)
            builder2.setTitle("確認")
            builder2.setMessage(msg)
            // The listener does nothing, so the dialog is only dismissed.
            val listener2 = DialogInterface.OnClickListener { _: DialogInterface, _: Int -> }
            builder2.setPositiveButton("OK", listener2)
            val dialog = builder2.create()
            dialog.show()
        }
    }

    override fun shareDisplay(page: Int) {
        // Returns before any dialog or capture when `isClickEvent` reports false.
        if (!ViewUtility.isClickEvent()) return
        footprint("page = ", page, LogPriority.DEBUG)
        showLoadingDialog("画像取得中・・・")
        footprint(supportFragmentManager.findFragmentByTag("3"), LogPriority.DEBUG)
        // The `is` check also fails on null, so the preparation step is skipped when no fragment
        // has tag "3".
        if(supportFragmentManager.findFragmentByTag("3") != null && supportFragmentManager.findFragmentByTag("3") is WeatherMapFragment) {
            val weatherMapFragment = supportFragmentManager.findFragmentByTag("3")
            (weatherMapFragment as WeatherMapFragment).beforeScreenShot()
        }

        // The capture runs 1000 ms after `beforeScreenShot`, on the main thread.
        mHandler.postDelayed({
            val view = findViewById<View>(R.id.main_layout)
            // PixelCopy needs API 26 and reads the window's rendered pixels; older versions fall
            // back to redrawing the view into a software canvas.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val location = IntArray(2)
                // The window offset sets the copy rect, e.g. a 1080x1500 view at (0, 210) gives
                // Rect(0, 210, 1080, 1710).
                view.getLocationInWindow(location)
                newBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                PixelCopy.request(
                    window,
                    Rect(
                        location[0], location[1],
                        location[0] + view.measuredWidth, location[1] + view.measuredHeight
                    ),
                    newBitmap,
                    PixelCopy.OnPixelCopyFinishedListener { copyResult: Int ->
                        if (copyResult == PixelCopy.SUCCESS) {
                            // The `finally` block recycles the bitmap and closes the loading
                            // dialog whether saving or sharing succeeded or threw.
                            try {
                                Utility.saveShareScreen(page, newBitmap, mActivity)
                                Utility.shareImgEasy(mActivity, page)
                            } catch (e: java.lang.Exception) {
                                footprint("シェア時にエラー")
                                stacktraceFootprint(e)
                            } finally {
                                newBitmap.recycle()
                                closeLoadingDialog()
                            }
                        } else {
                            // On a failed copy nothing is saved; only cleanup runs.
                            newBitmap.recycle()
                            closeLoadingDialog()
                        }
                    },
                    Handler(Looper.getMainLooper())
                )
            } else {
                // This path is synchronous, so cleanup happens before the posted runnable returns.
                newBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(newBitmap)
                view.draw(canvas)
                try {
                    Utility.saveShareScreen(page, newBitmap, mActivity)
                    Utility.shareImgEasy(mActivity, page)
                } catch (e: java.lang.Exception) {
                    footprint("シェア時にエラー")
                    stacktraceFootprint(e)
                } finally {
                    newBitmap.recycle()
                    closeLoadingDialog()
                }
            }
        }, 1000)
    }

    /**
     * WeatherMapActivityの中心のFragmentを取得
     * @return WeatherMapFragment
     */
    private val currentFragment: WeatherMapFragment
        get() = supportFragmentManager.findFragmentById(R.id.weather_map_fragment) as WeatherMapFragment

    /**
     * Fragmentを初期化する
     */
    private fun init() {
        // Missing extras fall back to 1 for kind and 10 for day.
        val type = intent.getIntExtra("kind_category", 1)
        val day = intent.getIntExtra("day_category", 10)

        //取得したカテゴリを基にWeatherMapを起動
        val fragment = WeatherMapFragment.newInstance(type, day)
        // Added into the `weather_map_fragment` container, which is the id that `currentFragment`
        // looks up.
        supportFragmentManager.beginTransaction().apply {
            add(R.id.weather_map_fragment, fragment)
            commit()
        }
    }

    fun openPremiumPage(pageSource: String) {
        trackEvent("premium_dialog_pay", "tap", "", 1)
        //AppsFlyer LP表示
        val intent = Intent(mActivity, WebViewActivity::class.java).apply {
            putExtra("args_page_code", 9)
            putExtra("args_page_source", pageSource)
            // Passes the fragment's class name, taken from a throwaway instance.
            putExtra("classname", WeatherMapFragment().javaClass.name)
            putExtra("from", lpContentsType)
        }
        // Request code 2000 routes the result back to `onActivityResult`.
        startActivityForResult(intent, 2000)
        // `setLpContentsType` must have stored a non-null value first; otherwise `!!` throws after
        // `WebViewActivity` has already been started.
        AppsflyerManager.showLP(this, lpContentsType!!)
    }

    fun setLpContentsType(lpContentsType: String?) {
        this.lpContentsType = lpContentsType
    }

    /**
     * -1 means no pending source; every success, failure or empty result sets it back to -1.
     */
    private var mPremiumIntroFrom = -1

    fun setPremiumIntroFrom(premiumIntroFrom: Int) {
        mPremiumIntroFrom = premiumIntroFrom
    }
}
