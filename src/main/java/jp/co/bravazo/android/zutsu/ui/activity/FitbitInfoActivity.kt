/*
 * Binds FitbitInfoViewModel to its layout, marks "fitbit_dialog_show" as true in preferences, and
 * observes two view model event streams as LiveData. A finish event closes the screen, and a URL
 * event opens that URL in the web browser. The URL event is then cleared to null.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.asLiveData
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.databinding.ActivityFitbitInfoBinding
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility
import jp.co.bravazo.android.zutsu.ui.viewmodel.FitbitInfoViewModel
import jp.co.bravazo.android.zutsu.ui.viewmodel.FitbitInfoViewModelFactory
import jp.co.bravazo.android.zutsu.util.PreferenceUtility

class FitbitInfoActivity : AppCompatActivity() {
    private val viewModel: FitbitInfoViewModel by viewModels { FitbitInfoViewModelFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityFitbitInfoBinding>(this, R.layout.activity_fitbit_info)
        binding.fitbitInfoViewModel = viewModel
        binding.lifecycleOwner = this

        // This runs on every creation, including recreation after a configuration change.
        PreferenceUtility().putBoolean("fitbit_dialog_show", true)

        viewModel.eventFinishActivity.asLiveData()
            .observe(this) {
            // Null means no pending finish request, so the stream's empty state is ignored.
            if (it != null) {
                finish()
            }
        }
        viewModel.eventUrl.asLiveData()
            .observe(this) {
                if (it != null) {
                    AndroidUtility.startWebBrowser(this, it)
                }
                // Clearing the consumed URL stops it from being handled again, and lets a later
                // identical URL register as a new value.
                viewModel.eventUrl.value = null
        }
    }
}
