/*
 * Hosts the push notification settings screens and swaps one content area between a main page, a
 * list page and a detail page chosen by an integer page code. Callers set the code through
 * showPage, which records it and runs the fragment transaction; only the list and detail pages go
 * on the back stack, so back navigation pops down to the main page. A launcher for the
 * notification permission screen stores the user's choice as a preference flag and forwards it to
 * whichever fragment occupies the content area.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.LogPriority

import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.ui.fragment.ExtensionFragment
import jp.co.bravazo.android.zutsu.ui.fragment.notification.NotificationSettingsDetailFragment
import jp.co.bravazo.android.zutsu.ui.fragment.notification.NotificationSettingsListFragment
import jp.co.bravazo.android.zutsu.ui.fragment.notification.NotificationSettingsMainFragment
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.Utility

class NotificationSettingsActivity : ExtensionActivity() {

    private var mToolbar: Toolbar? = null

    /**
     * Selects which fragment showNotificationContents builds; it starts at the main page and is
     * changed only through showPage.
     */
    private var mPageCode: Int = NOTIFICATION_SETTINGS_MAIN
        set(value) {
            field = value
        }

    companion object {
        private const val NOTIFICATION_SETTINGS_MAIN = 1
        /**
         * Public so that code outside this class can pass it to showPage; the main page code stays
         * private.
         */
        const val NOTIFICATION_SETTINGS_LIST = 2
        const val NOTIFICATION_SETTINGS_DETAIL = 3

        const val NOTIFICATION_BRACELET = 100
        const val NOTIFICATION_EARPLUG = 101
    }

    // 通知許可ダイアログ「許可する」「許可しない」押下後の処理
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // ダイアログでの選択結果（通知許可されているかどうか）を保持したいため
        result.data?.also {
            // A missing extra reads as false, so it is treated like a refusal; a result with no
            // data at all skips the preference write and the fragment update entirely.
            val isGranted = it.getBooleanExtra("is_granted", false)

            if (isGranted) {
                // 許可時はプッシュ通知設定状態フラグを有効に
                // サーバへデバイストークンを送信
                PreferenceUtility().putBoolean("c2dm_enable", true)
                Utility.sendNotificationId()
            } else {
                PreferenceUtility().putBoolean("c2dm_enable", false)
            }

            // ダイアログでの選択結果を現在表示されているフラグメントへ通知
            // 現在アクティブになっているFragment
            val currentFragment: Fragment? = getCurrentFragment()
            // Only the main and detail pages are told about the result; the list page or an empty
            // content area receives nothing.
            if (currentFragment is NotificationSettingsMainFragment) {
                currentFragment.updateNotificationSwitchStatus(isGranted)
            } else if (currentFragment is NotificationSettingsDetailFragment) {
                currentFragment.updateNotificationSetting(isGranted)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // タイトルバーを非表示にする
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        // The no-title window feature must be requested before super.onCreate and setContentView,
        // since window features cannot be requested once content is installed.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_settings_parent)

        // ヘッダーツールバーの設定
        mToolbar = findViewById<View>(R.id.header_toolbar) as Toolbar
        mToolbar?.title = ""
        mToolbar?.setTitleTextColor(Color.WHITE)
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // （通知設定ページ）メインページ表示処理
        if (savedInstanceState == null) {
            // Only on first creation; after recreation the fragment manager restores the shown
            // fragment and back stack itself, so adding the main page again would stack a second
            // copy.
            showNotificationContents(null)
        } else {
            // The restored page is not rebuilt here, so only the toolbar title needs resetting.
            mToolbar?.title = "プッシュ受信設定"
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                footprint("mPageCode:$mPageCode", LogPriority.INFO)
                // 下位ページへ遷移した後にヘッダーの戻るボタンを押したとき
                // pop処理で下位ページ→現在ページへ遷移
                goBack()
                // Returning true marks the up button as handled so the default up navigation does
                // not run as well.
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onDialogButtonClick(dialog: DialogInterface?, which: Int, dialogId: Int) {

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // The title is reset, then the key still falls through to super so the default back
            // handling runs.
            KeyEvent.KEYCODE_BACK -> // ヘッダーのタイトル表示を元に戻す
                mToolbar?.title = "プッシュ受信設定"
            else -> return super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 通知設定ページのコンテンツ表示処理
     * ＊メイン（MAIN）ページ以外はバックスタックに追加
     * @param args 表示するフラグメントへ渡す引数
     */
    private fun showNotificationContents(args: Bundle?) {
        val fmgr = supportFragmentManager
        val ft = fmgr.beginTransaction()

        // コンテンツ部分に表示させるフラグメント
        val fragment: ExtensionFragment
        // バックスタックに追加するかどうか
        val addBackStackFlag: Boolean
        // Example: showPage(NOTIFICATION_SETTINGS_DETAIL, args) sets the code to 3, builds the
        // detail fragment tagged "3" and adds it to the back stack; an unknown code such as 100
        // only logs a warning and returns with no transaction, though the code stays at 100.
        when (mPageCode) {
            NOTIFICATION_SETTINGS_MAIN -> {
                // 通知設定ページのメインページ
                fragment = NotificationSettingsMainFragment()
                addBackStackFlag = false
            }

            NOTIFICATION_SETTINGS_LIST ->{
                // 通知設定ページの設定リストページ
                fragment = NotificationSettingsListFragment()
                addBackStackFlag = true
            }

            NOTIFICATION_SETTINGS_DETAIL -> {
                // 通知設定ページの設定詳細ページ
                fragment = NotificationSettingsDetailFragment()
                addBackStackFlag = true
            }

            else -> {
                footprint("不明なページコード", LogPriority.WARN)
                return
            }
        }

        // A null argument is replaced with an empty Bundle, so the created fragment always has
        // non-null arguments.
        if (args == null) {
            fragment.arguments = Bundle()
        } else {
            fragment.arguments = args
        }

        // 表示させるフラグメントでコンテンツ部分を置き換え（ページコードをタグとして付与）
        ft.replace(R.id.notification_settings_contents_area, fragment,
            mPageCode.toString()
        )

        // The main page is left off the back stack so it stays the base page that the list and
        // detail pages pop back to.
        if (addBackStackFlag) {
            ft.addToBackStack(null)
        }

        // commit is asynchronous, so the new fragment is not yet found by getCurrentFragment
        // immediately after this call.
        ft.commit()

        // ヘッダーのタイトル表示を元に戻す
        mToolbar?.title = "プッシュ受信設定"
    }

    fun showPage(showPageCode: Int, args: Bundle?) {
        mPageCode = showPageCode

        // 通知設定ページのコンテンツ表示
        showNotificationContents(args)
    }

    // アプリの通知許可ダイアログを表示する
    fun requestNotificationPermission() {
        // Below Android 13 the runtime notification permission does not exist, so nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // When a rationale should be shown, the app's own permission screen is opened through
            // resultLauncher, whose callback handles the result; otherwise
            // showCheckNotificationSetting is called instead.
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                val intent = Intent(application, NotificationPermissionActivity::class.java)
                intent.putExtra(
                    NotificationPermissionActivity.CALLER_PAGE,
                    NotificationPermissionActivity.PUSH_SETTING_PAGE
                )
                resultLauncher.launch(intent)
            } else {
                showCheckNotificationSetting()
            }
        }
    }

    /**
     * Looks up by container id rather than tag, so it returns whatever fragment is currently in
     * the content area, or null if none has been added yet.
     */
    private fun getCurrentFragment(): Fragment? {
        // 現在ページを表しているFragment
        return supportFragmentManager.findFragmentById(R.id.notification_settings_contents_area)
    }

}
