/*
 * Backs the data-link screen. Button taps become one-shot events on shared flows that the screen
 * collects, and the Fitbit link flags and button label are held in state flows. At construction it
 * starts collecting user-info results and maps the linked flag onto those flags and the label for
 * as long as the ViewModel scope lives. Fitbit connect queries the auth URL repository and
 * forwards success or maintenance results to the screen. Premium status is read from
 * MainApplication on every call and decides which link flows are returned and whether the inactive
 * and locked buttons show.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.GetAuthUrlResultState
import jp.co.bravazo.android.zutsu.datalayer.model.GetUserInfoResultState
import jp.co.bravazo.android.zutsu.datalayer.repository.GetAuthUrlRepository
import jp.co.bravazo.android.zutsu.datalayer.repository.GetUserInfoDataRepository
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * データ連携画面のViewModelです.
 */
class DataConnectViewModel(
    private val getAuthUrlRepository: GetAuthUrlRepository,
) : ViewModel() {

    /**
     * Created with no replay and no buffer, so emit suspends until every current collector takes
     * the value, and a tap made while nothing collects is dropped rather than queued; the same
     * holds for every event flow below.
     */
    private val _eventLaunchActivity: MutableSharedFlow<Unit> = MutableSharedFlow()
    /**
     * Holds the same object as the underscore field, so emitting through either name reaches the
     * same collectors.
     */
    private val eventLaunchActivity: MutableSharedFlow<Unit> = _eventLaunchActivity

    private val _eventLaunchFitbitGuide: MutableSharedFlow<Unit> = MutableSharedFlow()
    private val eventLaunchFitbitGuide: MutableSharedFlow<Unit> = _eventLaunchFitbitGuide

    private val _eventLaunchPetVoiceGuide: MutableSharedFlow<Unit> = MutableSharedFlow()
    private val eventLaunchPetVoiceGuide: MutableSharedFlow<Unit> = _eventLaunchPetVoiceGuide

    /**
     * Carries the auth result state together with the URL string from the repository, which may be
     * null.
     */
    private val _eventFitbitConnect: MutableSharedFlow<Pair<GetAuthUrlResultState, String?>> = MutableSharedFlow()
    private val eventFitbitConnect: MutableSharedFlow<Pair<GetAuthUrlResultState, String?>> = _eventFitbitConnect

    private val _eventFitbitDisConnect: MutableSharedFlow<Unit> = MutableSharedFlow()
    private val eventFitbitDisConnect: MutableSharedFlow<Unit> = _eventFitbitDisConnect

    private val _eventFitbitDisConnectSuccess: MutableSharedFlow<Unit> = MutableSharedFlow()
    private val eventFitbitDisConnectSuccess: MutableSharedFlow<Unit> = _eventFitbitDisConnectSuccess

    private val _eventFitbitDisConnectFailure: MutableSharedFlow<Unit> = MutableSharedFlow()
    private val eventFitbitDisConnectFailure: MutableSharedFlow<Unit> = _eventFitbitDisConnectFailure

    private val _eventPetVoiceConnect: MutableSharedFlow<Unit> = MutableSharedFlow()
    /**
     * Read-only view of the flow, so callers of its getter cannot emit into it, unlike the
     * MutableSharedFlow getters.
     */
    private val eventPetVoiceConnect: SharedFlow<Unit> = _eventPetVoiceConnect.asSharedFlow()

    private val _eventPetVoiceLaunchLP: MutableSharedFlow<Unit> = MutableSharedFlow()
    private val eventPetVoiceLaunchLP: SharedFlow<Unit> = _eventPetVoiceLaunchLP.asSharedFlow()

    private val _eventFitbitLaunchLP: MutableSharedFlow<Unit> = MutableSharedFlow()
    private val eventFitbitLaunchLP: SharedFlow<Unit> = _eventFitbitLaunchLP.asSharedFlow()

    /**
     * Host string and guide path string joined once at construction, so a later change in
     * resources is not picked up.
     */
    val url = MainApplication.appContext.getString(
        R.string.zutool_web_host
    ) + MainApplication.appContext.getString(R.string.fitbit_guide)

    private val _eventConnectPetVoiceGuide: MutableSharedFlow<Unit> = MutableSharedFlow()
    private val eventConnectPetVoiceGuide: SharedFlow<Unit> = _eventConnectPetVoiceGuide.asSharedFlow()

    /**
     * Declared var because the setters below swap in a new flow; collectors that already hold the
     * old object stop seeing later writes.
     */
    private var isFitbitLinked: MutableStateFlow<Boolean> = MutableStateFlow(true)
    private var isFitbitUnLinked: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private var inactiveButtonText: MutableStateFlow<String> = MutableStateFlow("連携する")
    private var isProgressDialogVisible: MutableStateFlow<Boolean> = MutableStateFlow(false)

    init {
        // ユーザー情報のFitbit連携状態をボタン表示に反映します
        viewModelScope.launch {
            // Invoking the repository returns a flow of result pairs; collect keeps running until
            // viewModelScope is cancelled.
            val getUserInfoDataRepository: GetUserInfoDataRepository =
                MainApplication().getUserInfoRepository
            getUserInfoDataRepository().onEach { result ->
                when (result.first) {
                    is GetUserInfoResultState.Success -> {
                        // Only an explicit true counts as linked, so a null flag takes the else
                        // branch. True gives isFitbitLinked false, isFitbitUnLinked true and the
                        // label "連携を解除する".
                        if (result.second == true) {
                            // For a non-premium user isFitbitLinked() returns a new flow on each
                            // call, so this write and the next one go to that new flow and not to
                            // the stored field.
                            isFitbitLinked().value = false
                            isFitbitUnLinked().value = true
                            getInactiveButtonText().value = "連携を解除する"
                        } else {
                            isFitbitLinked().value = true
                            isFitbitUnLinked().value = false
                            getInactiveButtonText().value = "連携する"
                        }
                    }
                    is GetUserInfoResultState.Maintenance -> {
                        // Maintenance opens the maintenance screen and leaves the link flags as
                        // they were. Any other result state changes nothing.
                        ActivityStarter.startMaintenanceActivity()
                    }
                    else -> {}
                }
            }.collect()
        }
    }

    /**
     * Fitbit連携info画面を開きます
     */
    fun launchFitbitInfoActivity() {
        viewModelScope.launch {
            eventLaunchActivity.emit(Unit)
        }
    }

    fun launchFitbitGuide() {
        viewModelScope.launch {
            eventLaunchFitbitGuide.emit(Unit)
        }
    }

    fun launchPetVoiceGuide() {
        viewModelScope.launch {
            eventLaunchPetVoiceGuide.emit(Unit)
        }
    }

    fun launchFitbitConnect() {
        viewModelScope.launch {
            // Each call starts a separate collection of the auth URL flow, so repeated taps run
            // repeated requests.
            getAuthUrlRepository().onEach { result ->
                when (result.first) {
                    is GetAuthUrlResultState.Success -> {
                        // Generic types are erased at runtime, so this cast does not check the
                        // String part and a null URL still passes through.
                        eventFitbitConnect.emit(result as Pair<GetAuthUrlResultState, String>)
                    }
                    is GetAuthUrlResultState.Maintenance -> {
                        eventFitbitConnect.emit(result as Pair<GetAuthUrlResultState, String>)
                    }
                    else -> {}
                }
            }.collect()
        }
    }

    fun launchFitbitDisConnect() {
        viewModelScope.launch {
            eventFitbitDisConnect.emit(Unit)
        }
    }

    fun onConnectPetVoice() {
        viewModelScope.launch {
            _eventPetVoiceConnect.emit(Unit)
        }
    }

    fun onLaunchPetVoiceLP() {
        viewModelScope.launch {
            _eventPetVoiceLaunchLP.emit(Unit)
        }
    }

    fun onLaunchFitbitLP() {
        viewModelScope.launch {
            _eventFitbitLaunchLP.emit(Unit)
        }
    }

    fun onConnectPetVoiceGuide() {
        viewModelScope.launch {
            _eventConnectPetVoiceGuide.emit(Unit)
        }
    }

    /**
     * Premium status is checked on every call, not cached, so the answer follows the user's
     * current state.
     */
    fun isFitbitLinked(): MutableStateFlow<Boolean> = if (!MainApplication.isPremiumUser()) {
        MutableStateFlow(false)
    } else {
        this.isFitbitLinked
    }

    fun isFitbitUnLinked(): MutableStateFlow<Boolean> = if (!MainApplication.isPremiumUser()) {
        MutableStateFlow(false)
    } else {
        this.isFitbitUnLinked
    }

    /**
     * Plain Booleans evaluated per call, so the screen sees a premium change only when it calls
     * again.
     */
    fun isInactiveButtonVisible(): Boolean = !MainApplication.isPremiumUser()

    fun isLockedButtonVisible(): Boolean = !MainApplication.isPremiumUser()

    fun getEventConnectPetVoiceGuide(): SharedFlow<Unit> {
        return eventConnectPetVoiceGuide
    }

    /**
     * Returns the mutable flow itself, so a holder of it can also emit into it.
     */
    fun getEventFitbitConnect(): MutableSharedFlow<Pair<GetAuthUrlResultState, String?>> {
        return eventFitbitConnect
    }

    fun getEventFitbitDisConnect(): MutableSharedFlow<Unit> {
        return eventFitbitDisConnect
    }

    fun getEventFitbitDisConnectFailure(): MutableSharedFlow<Unit> {
        return eventFitbitDisConnectFailure
    }

    fun getEventFitbitDisConnectSuccess(): MutableSharedFlow<Unit> {
        return eventFitbitDisConnectSuccess
    }

    fun getEventFitbitLaunchLP(): SharedFlow<Unit> {
        return eventFitbitLaunchLP
    }

    fun getEventLaunchActivity(): MutableSharedFlow<Unit> {
        return eventLaunchActivity
    }

    fun getEventLaunchFitbitGuide(): MutableSharedFlow<Unit> {
        return eventLaunchFitbitGuide
    }

    fun getEventLaunchPetVoiceGuide(): MutableSharedFlow<Unit> {
        return eventLaunchPetVoiceGuide
    }

    fun getEventPetVoiceConnect(): SharedFlow<Unit> {
        return eventPetVoiceConnect
    }

    fun getEventPetVoiceLaunchLP(): SharedFlow<Unit> {
        return eventPetVoiceLaunchLP
    }

    /**
     * Written by the init collector; the screen reads the label from here.
     */
    fun getInactiveButtonText(): MutableStateFlow<String> {
        return inactiveButtonText
    }

    fun isProgressDialogVisible(): MutableStateFlow<Boolean> {
        return isProgressDialogVisible
    }

    /**
     * Replaces the stored flow, so later isFitbitLinked() calls from a premium user return the new
     * object.
     */
    fun setFitbitLinked(isFitbitLinked: MutableStateFlow<Boolean>) {
        this.isFitbitLinked = isFitbitLinked
    }

    fun setFitbitUnLinked(isFitbitUnLinked: MutableStateFlow<Boolean>) {
        this.isFitbitUnLinked = isFitbitUnLinked
    }

    fun setInactiveButtonText(inactiveButtonText: MutableStateFlow<String>) {
        this.inactiveButtonText = inactiveButtonText
    }

    fun setProgressDialogVisible(isProgressDialogVisible: MutableStateFlow<Boolean>) {
        this.isProgressDialogVisible = isProgressDialogVisible
    }
}
