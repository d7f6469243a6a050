/*
 * Shows license pages in license_contents_area, one fragment at a time, chosen by mPageCode.
 * onCreate fixes the toolbar title and shows the list page. showPage sets a new code and optional
 * arguments, then calls showContents, which replaces the current fragment. For any page but the
 * list it also adds a back-stack entry, so back returns to the previous page, while the toolbar's
 * up arrow finishes the activity.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.ui.fragment.ExtensionFragment
import jp.co.bravazo.android.zutsu.ui.fragment.license.LicenseListFragment
import jp.co.bravazo.android.zutsu.ui.fragment.license.LicenseViewFragment

class LicenseActivity : ExtensionActivity() {
    private var mActivity: LicenseActivity? = null

    private var mPageCode: Int = LICENSE_LIST

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up ends the activity instead of popping back to the list.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Requested before super.onCreate and setContentView, because window features cannot be
        // added once content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_license_parent)
        val toolbar = findViewById<View>(R.id.header_toolbar) as Toolbar
        toolbar.title = "ライセンスについて"
        toolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        mActivity = this
        showContents(null)
    }

    private fun showContents(args: Bundle?) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        val backExists: Boolean
        val fragment: ExtensionFragment
        // For example, showPage(LICENSE_VIEW, args) gives a LicenseViewFragment tagged "2" on the
        // back stack; an unknown code shows the list again, but with a back-stack entry.
        when (mPageCode) {
            LICENSE_VIEW -> {
                fragment = LicenseViewFragment()
                backExists = true
            }
            LICENSE_LIST -> {
                fragment = LicenseListFragment()
                backExists = false
            }
            else -> {
                fragment = LicenseListFragment()
                backExists = true
            }
        }
        // Each fragment always gets a non-null arguments Bundle, which is empty when the caller
        // passed none.
        if (args == null) {
            fragment.arguments = Bundle()
        } else {
            fragment.arguments = args
        }
        transaction.replace(
                R.id.license_contents_area, fragment as Fragment,
                mPageCode.toString()
        )
        // The list page is the root, so it alone is not added to the back stack.
        if (backExists) transaction.addToBackStack(null)
        transaction.commit()
    }

    //表示するページ ID を切り替える
    fun showPage(showPageCode: Int, args: Bundle?) {
        mPageCode = showPageCode
        showContents(args)
    }

    companion object {
        //レイアウトを表すための番号
        private const val LICENSE_LIST = 1
        const val LICENSE_VIEW = 2
    }
}
