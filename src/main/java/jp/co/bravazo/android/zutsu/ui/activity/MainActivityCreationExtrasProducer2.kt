package jp.co.bravazo.android.zutsu.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

// 指定のProducerが無いかnullを返した場合は、Activityの既定のCreationExtrasを使う
@Suppress("DEPRECATION")
private class MainActivityCreationExtrasProducer2(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    /**
     * Calls extrasProducer every time with no caching, so each call may return different extras.
     */
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke()
            ?: activity.defaultViewModelCreationExtras
    }
}
