/*
 * Exposes UI state for a linking screen: a font, a status string, a link status that starts at
 * UNLINKED, and four click-event flows. Each click handler moves its own flow from WAIT to CLICK,
 * and nothing here moves it back. Because StateFlow ignores equal values, a repeat click reaches
 * observers only after they reset that flow to WAIT. The status flows are typed as
 * MutableStateFlow, so outside code can write them directly.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.fitbit.ButtonStatus
import jp.co.bravazo.android.zutsu.fitbit.UserLinkedStatus
import kotlinx.coroutines.flow.MutableStateFlow

class FitbitViewModel: ViewModel() {
    val textFont =
        MainApplication.getFont("font/mplus-1c-regular.ttf")

    private val _statusText = MutableStateFlow<String>("")
    val statusText: MutableStateFlow<String> = _statusText

    private val _userLinkedStatus = MutableStateFlow(UserLinkedStatus.UNLINKED)
    val userLinkedStatus: MutableStateFlow<UserLinkedStatus> = _userLinkedStatus

    val eventConnectClick = MutableStateFlow(ButtonStatus.WAIT)
    val eventInfoClick = MutableStateFlow(ButtonStatus.WAIT)
    val eventFormClick = MutableStateFlow(ButtonStatus.WAIT)
    val eventBannerClick = MutableStateFlow(ButtonStatus.WAIT)

    fun onConnectClick() {
        eventConnectClick.value = ButtonStatus.CLICK
    }

    fun onInfoClick() {
        eventInfoClick.value = ButtonStatus.CLICK
    }

    fun onFormClick() {
        eventFormClick.value = ButtonStatus.CLICK
    }

    fun onBannerClick() {
        eventBannerClick.value = ButtonStatus.CLICK
    }
}
