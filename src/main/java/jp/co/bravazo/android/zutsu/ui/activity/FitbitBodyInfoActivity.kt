/*
 * Shows a screen whose layout is bound to FitbitBodyInfoViewModel; onCreate builds a URL and
 * stores it in the view model's url LiveData for the layout to use. The URL is
 * Utility.getCustomWebViewUrl(8) followed by a timestamp, taken from the "date" extra or else from
 * the current time in seconds. If building it throws, the stack trace is logged and a dialog that
 * cannot be cancelled closes the activity once acknowledged.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.morayl.footprintktx.stacktraceFootprint
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.databinding.ActivityFitbitBodyInfoBinding
import jp.co.bravazo.android.zutsu.ui.viewmodel.FitbitBodyInfoViewModel
import jp.co.bravazo.android.zutsu.ui.viewmodel.FitbitBodyInfoViewModelFactory
import jp.co.bravazo.android.zutsu.util.Utility

/**
 * FitbitBodyInfoActivity<BR>
 * Fitbitの身体情報画面を表示するアクティビティ<BR>
 */
class FitbitBodyInfoActivity : AppCompatActivity() {
    private val viewModel: FitbitBodyInfoViewModel by viewModels { FitbitBodyInfoViewModelFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding: ActivityFitbitBodyInfoBinding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_fitbit_body_info
        )
        binding.fitbitBodyInfoViewModel = viewModel
        // Without a lifecycle owner, the layout's LiveData bindings would not update the views
        // when url changes.
        binding.lifecycleOwner = this

        setSupportActionBar(binding.toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        try {
            // A missing extra yields the default 0, which the next line treats as "no date given".
            val date = intent.getLongExtra("date", 0)
            // The extra is appended unchanged; the fallback divides milliseconds by 1000, so
            // 1,700,000,000,123 ms appends 1700000000.
            val url = if (date != 0L) Utility.getCustomWebViewUrl(8) + date
                    else Utility.getCustomWebViewUrl(8) + System.currentTimeMillis() / 1000
            viewModel.url.value = url
        } catch (e: Exception) {
            e.stacktraceFootprint()
            showErrorMessage()
        }
    }

    /**
     * Every menu item, including the home/up arrow, closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return super.onOptionsItemSelected(item)
    }

    private fun showErrorMessage() {
        AlertDialog.Builder(this)
            .setTitle("確認")
            .setMessage("""ユーザー情報の取得に失敗しました
時間をおいて再度お試しください。""")
            .setPositiveButton("OK") { _, _ ->
                finish()
            }
            .also {
                // With cancelling disabled, only OK dismisses the dialog, so the activity always
                // finishes after the error.
                it.setCancelable(false)
            }
            .show()
    }
}
