package jp.co.bravazo.android.zutsu.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Provides the [ViewModelStore] of the given [activity].
 */
class ViewModelStoreGetter(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    /**
     * Read on each call rather than captured at construction.
     */
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
