/*
 * Holds shared main-screen state: two StateFlows that outside code can write, starting at false
 * and empty, plus a plain flag and a seconds value starting at 0.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class MainActivityViewModel: ViewModel() {
    private val _isAdFinish = MutableStateFlow(false)
    val isAdFinish: MutableStateFlow<Boolean> = _isAdFinish

    private val _cityCode = MutableStateFlow<String>("")
    val cityCode: MutableStateFlow<String> = _cityCode

    var canCookieUpdate = false
    var targetDateInSeconds = 0L
}
