/*
 * Declares a ViewModel that holds no state and defines no behavior.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel

class AccountListViewModel: ViewModel() {

}
