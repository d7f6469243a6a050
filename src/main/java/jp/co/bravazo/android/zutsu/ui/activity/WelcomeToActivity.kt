/*
 * Shows a welcome screen for one of two plans, picked by an int extra under `PAGE_KEY`, by setting
 * the toolbar title and showing one layout while hiding the other. The up button finishes with
 * `RESULT_OK`.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import jp.co.bravazo.android.zutsu.R

class WelcomeToActivity : ExtensionActivity() {
    /**
     * 表示対象のFamilyCareを識別する変数
     */
    private var mPageCode = 1

    /**
     * オプションメニューを作成する
     * @param menu Menu
     * @return Boolean
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds no items of its own.
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * オプションメニューがタップされたときに呼び出す
     * @param item MenuItem
     * @return Boolean
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The result is set before `finish`, so the caller receives `RESULT_OK`.
            setResult(Activity.RESULT_OK)
            finish()//このActivityを終了して呼び出し元に戻る
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Activityがロードされたときに呼び出す
     * @param savedInstanceState Bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_to)

        val toolbar = findViewById<View>(R.id.header_toolbar) as Toolbar
        val pageKey = FAMILY_CARE
        // Defaults to `FAMILY_CARE` when the extra is missing.
        mPageCode = intent.getIntExtra(PAGE_KEY, pageKey)

        // A code other than 1 or 2 matches no branch, leaving the title unset and both layouts as
        // the XML declares them.
        when (mPageCode) {
            FAMILY_CARE -> {
                //ファミリーケア
                toolbar.title = "ファミリーケアへようこそ"
                findViewById<LinearLayout>(R.id.ll_welcome_to_family_care_layout).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_welcome_to_family_care_plus_layout).visibility =
                    View.GONE
            }
            FAMILY_CARE_PLUS -> {
                //ファミリーケアプラス
                toolbar.title = "ファミリーケアプラスへようこそ"
                findViewById<LinearLayout>(R.id.ll_welcome_to_family_care_layout).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.ll_welcome_to_family_care_plus_layout).visibility =
                    View.VISIBLE
            }
        }
        // -0x1 is opaque white.
        toolbar.setTitleTextColor(-0x1)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Callers use these keys and codes to build the starting `Intent`.
     */
    companion object {
        /**
         * IntentにputExtraするパラメータのキー
         */
        const val PAGE_KEY = "page_key"

        /**
         * Intentでファミリーケアが始まることを表すコード
         */
        const val FAMILY_CARE = 1

        /**
         * Intentでファミリーケアプラスが始まることを表すコード
         */
        const val FAMILY_CARE_PLUS = 2
    }
}
