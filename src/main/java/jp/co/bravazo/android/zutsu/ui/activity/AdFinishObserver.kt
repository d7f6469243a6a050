/*
 * Collects the activity view model's ad-finished flow into an AdFinishCollector, suspending while
 * the flow runs.
 */
package jp.co.bravazo.android.zutsu.ui.activity

internal class AdFinishObserver(private val activity: MainActivity) {
    suspend operator fun invoke() {
        activity.mMainActivityViewModel.isAdFinish.collect(AdFinishCollector(activity))
    }
}
