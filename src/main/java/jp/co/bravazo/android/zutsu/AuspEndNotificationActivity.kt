/*
 * Shows a notice screen whose toolbar gets a white title and an up arrow, and which leads on to a
 * web page. The up arrow finishes the screen. auidNoticeToDiscountPlan launches WebViewActivity
 * with the caller class, page code 14, the "ausp_discount" source and an AppsflyerManager origin
 * tag. It then finishes this screen straight away, so backing out of the web view does not return
 * here.
 */
package jp.co.bravazo.android.zutsu

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar

import jp.co.bravazo.android.zutsu.adprovider.AppsflyerManager
import jp.co.bravazo.android.zutsu.ui.activity.ExtensionActivity
import jp.co.bravazo.android.zutsu.ui.activity.WebViewActivity

class AuspEndNotificationActivity : ExtensionActivity() {

    var toolBar: Toolbar? = null
    val activity: AuspEndNotificationActivity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ausp_end_notification)
        this.toolBar = findViewById<View>(R.id.header_toolbar) as Toolbar?
        toolBar?.title = "お知らせ"
        toolBar?.setTitleTextColor(Color.WHITE)
        // supportActionBar refers to this toolbar only after this call, so the up arrow can be
        // enabled only once it has run.
        setSupportActionBar(this.toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                this.finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun auidNoticeToDiscountPlan(view: View) {

        // activity is the same object as this, and it serves as the Context for the launch.
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra("CALLER_ACTIVITY_CLASS_NAME", AuspEndNotificationActivity::class.java.getName())
        intent.putExtra("args_page_code", 14)

        intent.putExtra("args_page_source", "ausp_discount")
        intent.putExtra("classname",this.javaClass.name)
        intent.putExtra("from", AppsflyerManager.C_TYPE_AUSP_CLOSE_FROM_AUSPPAGE)
        startActivityForResult(intent, 2000)
        finish()
    }

}
