/*
 * Hosts a family-account screen: it binds a ManageFamilyViewModel to the layout, uses the bound
 * toolbar as the action bar and puts an AccountListFragment in the content area. Choosing any
 * options item ends the screen with RESULT_OK.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem

import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil

import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.databinding.ActivityManageFamilyBinding
import jp.co.bravazo.android.zutsu.ui.fragment.AccountListFragment
import jp.co.bravazo.android.zutsu.ui.viewmodel.ManageFamilyViewModel
import jp.co.bravazo.android.zutsu.ui.viewmodel.ManageFamilyViewModelFactory

class ManageFamilyActivity : ExtensionActivity() {

    /**
     * Created lazily by the factory on first access and kept in the activity's ViewModelStore, so
     * a recreated activity gets the same instance back.
     */
    private val mManageFamilyViewModel: ManageFamilyViewModel by viewModels() { ManageFamilyViewModelFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = DataBindingUtil.setContentView<ActivityManageFamilyBinding>(this, R.layout.activity_manage_family)
        binding.manageFamilyViewModel = mManageFamilyViewModel
        binding.lifecycleOwner = this

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // メイン領域
        supportFragmentManager.beginTransaction().apply {
            // This runs on every onCreate, recreation included, so a new fragment replaces any
            // fragment the system restored.
            replace(R.id.fragment_contents_area, AccountListFragment())
            commit()
        }
    }

    /**
     * Every item, not only up, sets the result and finishes; the superclass call only supplies the
     * returned boolean.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // 結果をOKにして終了する
        setResult(Activity.RESULT_OK)
        finish()
        return super.onOptionsItemSelected(item)
    }

}
