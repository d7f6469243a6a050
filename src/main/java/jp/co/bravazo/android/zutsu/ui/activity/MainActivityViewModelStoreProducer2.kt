package jp.co.bravazo.android.zutsu.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

@Suppress("DEPRECATION")
private class MainActivityViewModelStoreProducer2(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    /**
     * Reads the Activity's store on each call rather than once at construction.
     */
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
