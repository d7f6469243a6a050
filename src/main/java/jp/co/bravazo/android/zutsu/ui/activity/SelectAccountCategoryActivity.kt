/*
 * Lets the user choose whether a new family account is for a human or a pet, then opens the
 * profile screen for that category. Two buttons act as a toggle pair whose selected flags hold the
 * choice, and the next button reads them to build the launch intent. The profile screen is started
 * through a result launcher registered in onCreate before initView wires the buttons. When it
 * returns OK, this screen passes OK back to its own caller and closes.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil

import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.databinding.ActivitySelectAccountCategoryBinding
import jp.co.bravazo.android.zutsu.util.Define

class SelectAccountCategoryActivity : ExtensionActivity() {

    private lateinit var binding: ActivitySelectAccountCategoryBinding
    private lateinit var resultLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_account_category)

        setSupportActionBar(binding.toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // Registered in onCreate because AndroidX requires launchers to exist before the activity
        // is started. Any result other than RESULT_OK leaves this screen open for another choice.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

        initView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar Up arrow closes without calling setResult, so the caller gets the
            // default cancelled result.
            android.R.id.home -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun initView() {

        // Each click selects its own button and clears the other, so exactly one stays selected.
        binding.btnTypeHuman.setOnClickListener {
            binding.let { b ->
                b.btnTypeHuman.isSelected = true
                b.btnTypePet.isSelected = false
            }
        }

        binding.btnTypePet.setOnClickListener {
            binding.let { b ->
                b.btnTypeHuman.isSelected = false
                b.btnTypePet.isSelected = true
            }
        }

        binding.btnGoNext.setOnClickListener {
            // Only the human flag is checked, so any state where it is unselected sends PET.
            if (binding.btnTypeHuman.isSelected) {
                showProfileActivityForFamilyAccount(Define.AccountCategoryEnum.HUMAN)
            } else {
                showProfileActivityForFamilyAccount(Define.AccountCategoryEnum.PET)
            }
        }

        // 初期の選択状態
        binding.btnTypeHuman.isSelected = true
        binding.btnTypePet.isSelected = false
    }

    private fun showProfileActivityForFamilyAccount(accountCategory: Define.AccountCategoryEnum) {
        val intent = Intent(this, ProfileActivity::class.java)
        intent.putExtra("key_from", "from_select_account_category")
        intent.putExtra("key_is_new_family_account", true)
        // Kotlin enums are Serializable, which lets the category travel as an intent extra.
        intent.putExtra("key_account_category", accountCategory)

        resultLauncher.launch(intent)
    }
}
