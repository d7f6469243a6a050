/*
 * Base for SDK lifecycle observers, which can carry an optional mInfo string. Subclasses implement
 * onDestroy and the module-internal applicationResume and applicationPause. The start, resume,
 * pause and stop hooks are deprecated and marked as not working.
 */
package jp.tjkapp.adfurikunsdk.moviereward

abstract class AdfurikunLifeCycleObserver {

    var mInfo: String? = null

    abstract fun onDestroy()

    @Deprecated("This method does not currently work. Will be deleted")
    abstract fun onStart()

    @Deprecated("This method does not currently work. Will be deleted")
    abstract fun onResume()

    @Deprecated("This method does not currently work. Will be deleted")
    abstract fun onPause()

    @Deprecated("This method does not currently work. Will be deleted")
    abstract fun onStop()

    internal abstract fun applicationResume()

    internal abstract fun applicationPause()
}
