package jp.co.bravazo.android.zutsu.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Provides the [CreationExtras] from [extrasProducer], falling back to the default ones of the
 * given [activity].
 */
class CreationExtrasGetter(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    /**
     * Extras from extrasProducer take priority; activity defaults apply only when no producer is
     * given.
     */
    override fun invoke(): CreationExtras =
        (extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras)
}
