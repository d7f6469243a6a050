/*
 * Handles taps on banners in the main activity's hamburger menu. Each tap marks a new banner as
 * read in preferences, logs a tracking event, and then acts on the banner type. That action opens
 * a web page or browser, starts the premium flow, shows a dialog, or does nothing. Finally the
 * drawer is closed. All navigation goes through the MainActivity given to the constructor, which
 * also supplies the dialogs, tracking and promo lookup.
 */
package jp.co.bravazo.android.zutsu.ui.others

import android.content.DialogInterface
import android.content.Intent

import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope

import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint

import kotlinx.coroutines.launch

import java.util.Objects

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.adprovider.AppsflyerManager
import jp.co.bravazo.android.zutsu.datalayer.model.BannerRecord
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility
import jp.co.bravazo.android.zutsu.store.isSugotoku
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.activity.WebColumnActivity
import jp.co.bravazo.android.zutsu.ui.activity.WebViewActivity
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.StringUtility

class HamburgerImpl(private val mainActivity: MainActivity) : OnHamburgerClickListener {
    override fun onHamburgerClick(bannerRecord: BannerRecord) {
        // The list stored under "read_hamburger_menu_ids" collects banner ids. An id is added only
        // when newFlag is "1" and the id is not already present, so repeat taps leave no
        // duplicates. Objects.equals also covers a null newFlag.
        val unreadBanners = PreferenceUtility().loadListFromPreference("read_hamburger_menu_ids")
        if (Objects.equals(bannerRecord.newFlag, "1") && !unreadBanners.contains(bannerRecord.id)) {
            unreadBanners.add(bannerRecord.id)
            PreferenceUtility().saveListToPreference("read_hamburger_menu_ids", unreadBanners)
        }

        mainActivity.trackEvent("hamburger_banner", "tap", bannerRecord.id, 1)

        var mIntent: Intent

        // Unknown banner types fall through to the empty else branch, so the tap is tracked and
        // the drawer still closes.
        when (bannerRecord.bannerType) {
            "premium" -> {

                AppsflyerManager.showLP(MainApplication.getAppContext(), "hamburger_banner")
                mIntent = Intent(mainActivity, WebViewActivity::class.java)
                mIntent.putExtra("CALLER_ACTIVITY_CLASS_NAME", MainActivity::class.java.name)
                mIntent.putExtra("args_page_code", 9)
                mIntent.putExtra("args_page_source", "navigation_premium")
                mIntent.putExtra("classname", javaClass.name)
                mIntent.putExtra("from", "hamburger_banner")
                // The premium-intro source is set before the activity starts; the result comes
                // back to MainActivity under request code 2000.
                mainActivity.setPremiumIntroFrom(3)
                mainActivity.startActivityForResult(mIntent, 2000)
            }

            "PremiumOpenCP" -> {

                // A missing status reads as 0. Only statuses 0 and 2 do anything; any other value
                // ignores the tap.
                val userStatus = PreferenceUtility().getInt("key_user_status", 0)
                when (userStatus) {

                    0 -> {
                        // Runs in the activity's lifecycle scope, so the code continues after this
                        // method returns, and the drawer closes before the dialog appears. The
                        // "show_premium_open" flag is stored before the promo info is fetched.
                        mainActivity.lifecycleScope.launch {
                            PreferenceUtility().putBoolean("show_premium_open", true)
                            val campaign = mainActivity.getPromoInfo()
                            mainActivity.showPremiumOpenDialog(campaign)
                        }
                    }

                    2 -> {
                        mIntent = Intent(mainActivity, WebViewActivity::class.java)
                        mIntent.putExtra("args_page_code", 21)
                        mIntent.putExtra("load_page_title", "お知らせ")
                        mIntent.putExtra("load_url", bannerRecord.linkUrl)
                        mainActivity.startActivity(mIntent)
                    }

                    else -> {
                    }
                }
            }

            "Fitbit" -> {
                // Same intent as the "inapp-browser" branch; only the log tag differs.
                mIntent = Intent(mainActivity, WebViewActivity::class.java)
                mIntent.putExtra("args_page_code", 21)
                mIntent.putExtra("load_page_title", "お知らせ")
                mIntent.putExtra("load_url", bannerRecord.linkUrl)
                footprint("MODE_FITBIT", bannerRecord.linkUrl, LogPriority.INFO)
                mainActivity.startActivity(mIntent)
            }

            "sugotoku" -> {
                mIntent = Intent(mainActivity, WebViewActivity::class.java)
                mIntent.putExtra("args_page_code", 12)
                mIntent.putExtra("url_params", bannerRecord.linkUrl)
                mainActivity.startActivity(mIntent)
            }

            "knowhow" -> {
                // This early return also skips the drawer close at the end, so a knowhow banner
                // with no link leaves the drawer open.
                if (StringUtility.isNullOrEmpty(bannerRecord.linkUrl)) {
                    footprint("リンクURLが設定されていません", LogPriority.WARN)
                    return
                }
                mIntent = Intent(mainActivity, WebColumnActivity::class.java)
                // The WebColumnActivity intent built above is used only off that store. On it, the
                // intent is replaced by a WebViewActivity page that takes the raw link as
                // url_params.
                if (isSugotoku()) {
                    mIntent = Intent(mainActivity, WebViewActivity::class.java)
                    mIntent.putExtra("args_page_code", 13)
                    mIntent.putExtra("url_params", bannerRecord.linkUrl)
                    mainActivity.startActivity(mIntent)
                } else {
                    // The link is appended to the web host, so linkUrl "abc" gives
                    // "<host>/app-column/abc".
                    val param =
                        StringBuilder(mainActivity.getString(R.string.zutool_web_host) + "/app-column/")
                    param.append(bannerRecord.linkUrl)
                    mIntent.putExtra("args_url", param.toString())
                    mainActivity.startActivity(mIntent)
                }
            }

            "link" -> AndroidUtility.startWebBrowser(mainActivity, bannerRecord.linkUrl)

            "movie" -> {
                // Premium users get a confirmation with a no-op OK button; other users get the
                // reward-movie dialog with argument 2.
                if (MainApplication.isPremiumUser()) {
                    val builder = AlertDialog.Builder(mainActivity)
                    builder.setTitle("確認")
                    builder.setMessage("プレミアムサービスに登録済みです。")
                    val handler = DialogInterface.OnClickListener { _, _ -> }
                    builder.setPositiveButton("OK", handler)
                    val alert = builder.create()
                    alert.show()
                } else {
                    mainActivity.showMovieRewardDialog(2)
                }
            }

            "inapp-browser" -> {
                mIntent = Intent(mainActivity, WebViewActivity::class.java)
                mIntent.putExtra("args_page_code", 21)
                mIntent.putExtra("load_page_title", "お知らせ")
                mIntent.putExtra("load_url", bannerRecord.linkUrl)
                footprint("MODE_INAPP_BROWSER", bannerRecord.linkUrl, LogPriority.INFO)
                mainActivity.startActivity(mIntent)
            }

            else -> {
            }
        }

        // Runs after every branch except the knowhow early return, including branches that did
        // nothing.
        mainActivity.findViewById<DrawerLayout>(R.id.drawer_layout).close()
    }
}
