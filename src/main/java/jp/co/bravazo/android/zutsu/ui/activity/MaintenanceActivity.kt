/*
 * Shows a web page, whose URL comes from a string resource, under a titled toolbar, and raises an
 * app-wide maintenance flag for as long as the screen exists. The flag in MainApplication is set
 * in onCreate and cleared in onDestroy, so other code can check whether this screen is alive. The
 * lifecycle overrides only record a footprint before calling the superclass. Back and the
 * toolbar's up button both close every activity in the task instead of returning to an earlier
 * screen.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView

import androidx.appcompat.widget.Toolbar

import com.morayl.footprintktx.footprint

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R

/**
 * メンテナンスページを表示するActivity.
 * メンテ画面のURLは文字列リソースから取得する
 */
class MaintenanceActivity : ExtensionActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        footprint("MaintenanceActivity.onCreate()")

        // Set before super.onCreate, so the flag is already true while the base class's own
        // onCreate runs.
        MainApplication.isMaintenanceActivityActive = true

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintenance)

        val toolbar = findViewById<View>(R.id.header_toolbar) as Toolbar
        with (toolbar) {
            title = "お知らせ"
            setTitleTextColor(Color.WHITE)
            // Inside with, this call resolves to the activity, which installs the toolbar; it has
            // to come before the supportActionBar call below, which configures this toolbar.
            setSupportActionBar(toolbar)
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val webView = findViewById<WebView>(R.id.webview_main) as WebView
        val url = getString(R.string.maintenance_page_url)
        webView.loadUrl(url)
    }

    override fun onResume() {
        footprint("MaintenanceActivity.onResume()")
        super.onResume()
    }

    override fun onStart() {
        footprint("MaintenanceActivity.onStart()")
        super.onStart()
    }

    override fun onPause() {
        footprint("MaintenanceActivity.onPause()")
        super.onPause()
    }

    override fun onStop() {
        footprint("MaintenanceActivity.onStop()")
        super.onStop()
    }

    override fun onDestroy() {
        footprint("MaintenanceActivity.onDestroy()")
        MainApplication.isMaintenanceActivityActive = false
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java", ReplaceWith("finishAffinity()"))
    override fun onBackPressed() {
        // タスク内のActivityをすべて閉じる
        finishAffinity()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up closes the whole task and reports the item as handled, while any other item returns
        // whatever the superclass decides.
        val do_finishAffinity = when (item.itemId) {
            android.R.id.home -> {
                finishAffinity()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
        return do_finishAffinity
    }

}
