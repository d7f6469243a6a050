/*
 * Holds the user id of the account on screen as a StateFlow. Collectors see the new id whenever it
 * is reassigned.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel
import jp.co.bravazo.android.zutsu.datalayer.repository.GetUserInfoDataRepository
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * App-wide state: the user id of the account shown now, which starts as the main account.
 */
class MainApplicationViewModel(
    userId: String,
    userToken: String,
    getUserInfoRepository: GetUserInfoDataRepository
) : ViewModel() {

    /**
     * The flow starts with the userId passed to the constructor.
     */
    val currentUserId = MutableStateFlow(userId)
}
