/*
 * Shows one page at a time in kisyuhen_contents_area, choosing the fragment and the toolbar title
 * from mPageCode. onCreate sets up the toolbar and shows the main page. showPage changes mPageCode
 * and calls showContents again, which replaces the current fragment and pushes a back-stack entry
 * for every page except the main one. The back key restores the main title and lets the default
 * handling pop the stack, while the toolbar's up arrow finishes the activity. startLoadingDialog
 * and stopLoadingDialog share a single non-cancelable spinner dialog.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.app.ProgressDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.ui.fragment.ExtensionFragment
import jp.co.bravazo.android.zutsu.ui.fragment.kisyuhen.CreateCodeFragment
import jp.co.bravazo.android.zutsu.ui.fragment.kisyuhen.ExecFragment
import jp.co.bravazo.android.zutsu.ui.fragment.kisyuhen.IntroFragment
import jp.co.bravazo.android.zutsu.ui.fragment.kisyuhen.ProcessFragment

/**
 * 機種変更に関連する各画面をフラグメントとして切り替えて表示する
 * アクティビティ.
 */
class KisyuhenActivity : ExtensionActivity() {
    /**
     * Set between startLoadingDialog and stopLoadingDialog; null means no dialog is open.
     */
    private var mLoadingDialog: ProgressDialog? = null
    private var mToolbar: Toolbar? = null
    /**
     * The page the next showContents call shows; it starts at the main page and only showPage
     * changes it.
     */
    private var mPageCode: Int = KISYUHEN_MAIN
    override fun onDialogButtonClick(dialog: DialogInterface?, which: Int, dialogId: Int) {
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before super.onCreate and setContentView, so this call
        // has to stay first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kisyuhen_parent)
        mToolbar = findViewById<View>(R.id.header_toolbar) as Toolbar
        if (mToolbar != null) {
            // The title is only cleared here; showContents sets the real title at the end of
            // onCreate.
            mToolbar!!.title = ""
        }
        if (mToolbar != null) {
            mToolbar!!.setTitleTextColor(Color.WHITE)
        }
        setSupportActionBar(mToolbar)
        val actionBar = supportActionBar
        // The up arrow enabled here reaches onOptionsItemSelected as android.R.id.home.
        actionBar?.setDisplayHomeAsUpEnabled(true)
        showContents()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up closes the whole activity rather than returning to the previous page.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (mToolbar != null) {
                    // The main page's title is restored before the default back handling runs;
                    // each non-main page was committed with addToBackStack, so back from one of
                    // them pops its transaction.
                    mToolbar!!.title = "機種変更"
                }
                return super.onKeyDown(keyCode, event)
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    private fun showContents() {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        var backExists = true
        var fragment: ExtensionFragment
        var toolbarTitle = "機種変更"
        // For example, showPage(KISYUHEN_HOW_TO) gives a ProcessFragment tagged "2" with a
        // back-stack entry. An unknown code such as 9 falls to IntroFragment and keeps the default
        // title, but because backExists stays true it still gets a back-stack entry.
        when (mPageCode) {
            KISYUHEN_ANOTHER -> {
                fragment = ExecFragment()
                toolbarTitle = "別端末から機種変更"
            }
            KISYUHEN_PREPARATION -> {
                fragment = CreateCodeFragment()
                toolbarTitle = "機種変更の準備をする"
            }
            KISYUHEN_HOW_TO -> {
                fragment = ProcessFragment()
                toolbarTitle = "機種変更について"
            }
            KISYUHEN_MAIN -> {
                fragment = IntroFragment()
                backExists = false
                toolbarTitle = "機種変更"
            }
            else -> fragment = IntroFragment()
        }
        val callbackMethod = "replace"
        if ("add" == callbackMethod) {
            transaction.add(
                    R.id.kisyuhen_contents_area, fragment as Fragment,
                    mPageCode.toString()
            )
        } else if ("replace" == callbackMethod) {
            transaction.replace(
                    R.id.kisyuhen_contents_area, fragment as Fragment,
                    mPageCode.toString()
            )
        }
        // The main page is kept off the back stack, so a back press there is not a fragment pop.
        if (backExists) transaction.addToBackStack(null)
        transaction.commit()
        if (mToolbar != null) {
            mToolbar!!.title = toolbarTitle
        }
    }

    /**
     * Public way to switch pages; pass one of the public companion constants.
     */
    fun showPage(showPageCode: Int) {
        mPageCode = showPageCode
        showContents()
    }

    fun startLoadingDialog(message: String?) {
        if (mLoadingDialog == null) {
            mLoadingDialog = ProgressDialog(this)
        }
        // Not cancelable, so neither back nor an outside touch closes it; only stopLoadingDialog
        // does.
        mLoadingDialog?.setCancelable(false)
        // A null message keeps whatever message an already open dialog had.
        if (message != null) mLoadingDialog?.setMessage(message)
        mLoadingDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        mLoadingDialog?.show()
    }

    fun stopLoadingDialog() {
        if (mLoadingDialog == null) return
        mLoadingDialog?.dismiss()
        // Dropping the reference makes the next start build a new dialog, and a second stop
        // returns early.
        mLoadingDialog = null
    }

    companion object {
        /**
         * KISYUHEN_MAIN is private and serves only as the starting page; the other codes are
         * public so showPage callers can pass them.
         */
        private const val KISYUHEN_MAIN = 1
        const val KISYUHEN_HOW_TO = 2
        const val KISYUHEN_PREPARATION = 3
        const val KISYUHEN_ANOTHER = 4
    }
}
