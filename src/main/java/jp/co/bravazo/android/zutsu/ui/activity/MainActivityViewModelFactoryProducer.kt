/*
 * Wraps an activity as a zero-argument function, so its default ViewModel factory is read at each
 * invoke rather than captured at construction.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Activityの既定のViewModelProvider.Factoryを返すProducer。
 */
internal class MainActivityViewModelFactoryProducer(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
