/*
 * Creates the application-wide view model from the values of UserIdProvider() and
 * UserTokenProvider(), plus the user info repository held by the application instance.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.UserIdProvider
import jp.co.bravazo.android.zutsu.UserTokenProvider

class MainApplicationViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The providers are called on each create, so each instance gets the values current at
        // that moment.
        if (modelClass.isAssignableFrom(MainApplicationViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MainApplicationViewModel(
                UserIdProvider(),
                UserTokenProvider(),
                MainApplication.getInstance().getUserInfoRepository
            ) as T
        }
        // Reached for any class that is not the application model or one of its supertypes.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
