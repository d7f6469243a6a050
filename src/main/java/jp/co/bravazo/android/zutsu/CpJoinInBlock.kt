/*
 * Suspending block that fetches the CP state from the application and stores it in the shared
 * reference cell, so a caller holding the same Ref sees it once invoke returns.
 */
package jp.co.bravazo.android.zutsu

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class CpJoinInBlock(private val cpState: Ref.ObjectRef<MainApplication.CPState?>, private val application: MainApplication) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(lifecycleScope: CoroutineScope) {
        val cpStateDeferred = lifecycleScope.async {
            application.getCPState()
        }
        cpStateDeferred.await()
        // getCompleted is valid here only because the await above has already finished the
        // deferred; if the fetch failed, await throws first.
        cpState.element = cpStateDeferred.getCompleted()
    }
}
