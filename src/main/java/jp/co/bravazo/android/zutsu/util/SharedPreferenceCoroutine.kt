/*
 * Opens the app's private preference store off the main thread and returns a CompletableFuture at
 * once, which is completed with the SharedPreferences instance once the background coroutine has
 * fetched it.
 */
package jp.co.bravazo.android.zutsu.util

import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object SharedPreferenceCoroutine {
    @JvmStatic
    fun getSharedPreferenceAsync(fragmentActivity: FragmentActivity): CompletableFuture<SharedPreferences> {
        val future = CompletableFuture<SharedPreferences>()
        // The coroutine runs on the Default dispatcher inside the activity's lifecycle scope, so
        // it is cancelled along with that scope.
        fragmentActivity.lifecycleScope.launch(Dispatchers.Default) {
            val preference = async {
                // The inner async only completes the future; awaiting it just keeps the outer
                // coroutine alive until that is done.
                future.complete(fragmentActivity.getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE))
            }
            preference.await()
        }
        return future
    }
}
