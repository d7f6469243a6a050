/*
 * Runs cache-path building and file reading on coroutines and returns the results as
 * CompletableFuture values, so Java callers can wait on them or chain from them. getCacheDirString
 * joins the app cache directory with a CacheDirType suffix on a dispatcher the caller picks.
 * loadLocalData reads a private app file on the activity's lifecycle scope and completes its
 * future with the text or with the IOException.
 */
package jp.co.bravazo.android.zutsu.util

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.morayl.footprintktx.stacktraceFootprint
import jp.co.bravazo.android.zutsu.graph.utility.StringUtility
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object UtilityWithCoroutine {

    @JvmStatic
    fun getCacheDirString(
        context: Context,
        cacheDirType: CacheDirType,
        dispatcher: CoroutineDispatcher,
    ): CompletableFuture<String> {
        val cacheDir = cacheDirType.get()
        val completableFuture = CompletableFuture<String>()

        // A new scope is created on each call and is not tied to any lifecycle, so the coroutine
        // runs until it completes by itself.
        val scope = CoroutineScope(dispatcher)
        scope.launch {
            try {
                val cacheDirString = StringUtility.append(context.getCacheDir(), cacheDir)
                completableFuture.complete(cacheDirString)
            } catch (ex: CancellationException) {
                ex.stacktraceFootprint()
            }
        }

        return completableFuture
    }

    /**
     * Each suffix starts with "/", so appending it to the cache directory path gives a
     * subdirectory, for example cacheDir + "/weather_forecast".
     */
    enum class CacheDirType(private val dir: String) {
        HAMBURGER("/hamburger"),
        WEATHER("/weather_forecast"),
        AI_REPORT("/ai_report");

        fun get(): String {
            return this.dir
        }
    }

    /**
     * non-blocking disk I/O processing for loading local data using coroutine
     */
    @JvmStatic
    fun loadLocalData(fragmentActivity: FragmentActivity, fileName: String): CompletableFuture<String> {
        val completableFuture: CompletableFuture<String> = CompletableFuture<String>()

        // Runs off the main thread on Dispatchers.Default and is cancelled together with the
        // activity's lifecycle.
        fragmentActivity.lifecycleScope.launch(Dispatchers.Default) {
            async {
                try {
                val stringBuilder = StringBuilder()
                val fileInputStream = fragmentActivity.openFileInput(fileName)
                BufferedReader(
                    InputStreamReader(fileInputStream, StandardCharsets.UTF_8)
                ).use { bufferedReader ->
                    var line: String? = null
                    // readLine drops line terminators and none are added back, so a file holding
                    // "a\nb" yields "ab".
                    while ((bufferedReader.readLine().also { line = it }) != null) {
                        stringBuilder.append(line)
                    }
                    completableFuture.complete(stringBuilder.toString())
                }
                } catch (ex: IOException) {
                    completableFuture.completeExceptionally(ex)
                }
            }.await()
        }

        return completableFuture
    }
}
