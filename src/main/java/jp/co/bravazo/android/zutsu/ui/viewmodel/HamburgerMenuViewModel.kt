/*
 * Holds the state of the hamburger menu as read-only StateFlows and SharedFlows for the UI: banner
 * records, notice badge counts, a stored notification time string, GPS status and a signal to
 * resume GPS settings. Each fetch method launches a coroutine in viewModelScope that collects a
 * use case or repository flow. Each emitted pair of result state and payload is turned into a new
 * value of one mutable flow. Initial values are Success states with empty or zero payloads, so
 * collectors get a value before any fetch finishes.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import jp.co.bravazo.android.zutsu.datalayer.model.AppNoticeResult
import jp.co.bravazo.android.zutsu.datalayer.model.AppNoticeResultState
import jp.co.bravazo.android.zutsu.datalayer.model.BannerRecord
import jp.co.bravazo.android.zutsu.datalayer.model.BannerResult
import jp.co.bravazo.android.zutsu.datalayer.model.BannerResultState
import jp.co.bravazo.android.zutsu.datalayer.repository.AppNoticeRepository
import jp.co.bravazo.android.zutsu.domainlayer.BannerTopUsecase
import jp.co.bravazo.android.zutsu.gps.utility.GpsUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class HamburgerMenuViewModel(
    private val bannerTopUsecase: BannerTopUsecase,
    private val appNoticeRepository: AppNoticeRepository,
) : ViewModel() {

    /**
     * Each emission replaces the whole pair, so the state and the records it shows always change
     * together.
     */
    private val _bannerRecords =
        MutableStateFlow<Pair<BannerResultState, Map<String, List<BannerRecord>>>>(
            Pair(
                BannerResultState.Success(bannerResult = BannerResult(1001, "", null)),
                emptyMap()
            )
        )
    val bannerRecords: StateFlow<Pair<BannerResultState, Map<String, List<BannerRecord>>>> =
        _bannerRecords.asStateFlow()

    /**
     * The stored string is read once, at construction, and keeps that value until
     * resumeTimeSettingStatus reads the same key again.
     */
    private val _timeSettingStatus = MutableStateFlow<String>(
        PreferenceUtility().getString(
            "key_my_notification_time_zone",
            ""
        )
    )
    val timeSettingStatus: StateFlow<String> = _timeSettingStatus.asStateFlow()

    /**
     * This flow has no replay and no buffer, so a true emitted while nobody collects is dropped,
     * and emit suspends until the current collectors have received it.
     */
    private val _resumeGpsSetting = MutableSharedFlow<Boolean>()
    val resumeGpsSetting: SharedFlow<Boolean> = _resumeGpsSetting.asSharedFlow()

    fun execute() {
        viewModelScope.launch {
            _resumeGpsSetting.emit(true)
        }
    }

    /**
     * The GPS status is read from GpsUtility at construction; after that, only setGpsStatus
     * changes it.
     */
    private val _gpsStatus = MutableStateFlow<Int>(GpsUtility.getGpsStatus())
    val gpsStatus: StateFlow<Int> = _gpsStatus.asStateFlow()

    /**
     * StateFlow skips values equal to the current one, so setting the same status again does not
     * notify collectors.
     */
    fun setGpsStatus(status: Int) {
        _gpsStatus.value = status
    }

    /**
     * The initial list has two elements, the same size the fetch methods require before they
     * publish a Success payload.
     */
    private val _badgeInfoForVisibility =
        MutableStateFlow<Pair<AppNoticeResultState, List<Int>?>>(
            Pair(
                AppNoticeResultState.Success(appNoticeResult = AppNoticeResult(1001, "", 0, 0)),
                listOf(0, 0)
            )
        )
    val badgeInfoForVisibility = _badgeInfoForVisibility.asStateFlow()

    /**
     * This flow starts from the same initial value as the visibility flow but is written only by
     * fetchNumbersForLaunch, so the two observers never overwrite each other.
     */
    private val _badgeInfoForLaunch =
        MutableStateFlow<Pair<AppNoticeResultState, List<Int>?>>(
            Pair(
                AppNoticeResultState.Success(appNoticeResult = AppNoticeResult(1001, "", 0, 0)),
                listOf(0, 0)
            )
        )
    val badgeInfoForLaunch = _badgeInfoForLaunch.asStateFlow()

    /**
     * Each call launches a new collector and keeps no handle to it, so earlier collections keep
     * running alongside the new one.
     */
    fun fetchNumbersForLaunch() {
        viewModelScope.launch {
            appNoticeRepository().onEach {
                when (val result = it.first) {
                    is AppNoticeResultState.Success -> {
                        // A Success whose payload is null or not two long emits nothing and leaves
                        // the previous pair in place; for example, a list of three keeps the old
                        // counts.
                        if (it.second?.size == 2) {
                            _badgeInfoForLaunch.emit(Pair(AppNoticeResultState.Success(result.appNoticeResult), it.second))
                        }
                    }

                    is AppNoticeResultState.Error -> {
                        // Error and Maintenance publish a null payload, so observers must treat a
                        // null second value as "no counts".
                        _badgeInfoForLaunch.emit(Pair(result, null))
                    }

                    is AppNoticeResultState.Maintenance -> {
                        _badgeInfoForLaunch.emit(Pair(result, null))
                    }
                }
            }.collect()
        }
    }

    /**
     * This uses the same mapping as fetchNumbersForLaunch but writes to the visibility flow
     * instead.
     */
    fun fetchNumbers() {
        viewModelScope.launch {
            appNoticeRepository().onEach {
                when (val result = it.first) {
                    is AppNoticeResultState.Success -> {
                        if (it.second?.size == 2) {
                            _badgeInfoForVisibility.emit(Pair(AppNoticeResultState.Success(result.appNoticeResult), it.second))
                        }
                    }

                    is AppNoticeResultState.Error -> {
                        _badgeInfoForVisibility.emit(Pair(result, null))
                    }

                    is AppNoticeResultState.Maintenance -> {
                        _badgeInfoForVisibility.emit(Pair(result, null))
                    }
                }
            }.collect()
        }
    }

    /**
     * Fetches the banner records shown in the hamburger menu
     */
    fun fetchHamburgerData() {
        viewModelScope.launch {
            bannerTopUsecase().onEach {
                when (val result = it.first) {
                    is BannerResultState.Success -> {
                        // A null payload becomes an empty map, so observers of a Success state
                        // never receive null records.
                        val data = it.second
                        @Suppress("UNCHECKED_CAST")
                        _bannerRecords.emit(Pair(result, (data ?: emptyMap()) as Map<String, List<BannerRecord>>))
                    }

                    is BannerResultState.Error -> {
                        // Error and Maintenance replace any earlier records with an empty map, so
                        // banners shown before are cleared.
                        _bannerRecords.emit(
                            Pair(
                                result,
                                emptyMap()
                            )
                        )
                    }

                    is BannerResultState.Maintenance -> {
                        _bannerRecords.emit(
                            Pair(
                                result,
                                emptyMap()
                            )
                        )
                    }
                }
            }.collect()
        }
    }

    /**
     * This reads the same key with an empty-string default, picking up a value changed elsewhere
     * while this ViewModel is alive.
     */
    fun resumeTimeSettingStatus() {
        _timeSettingStatus.value =
            PreferenceUtility().getString("key_my_notification_time_zone", "")
    }

}
