package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel

/**
 * アカウント種別選択画面のViewModelです. The layout declares it as accountListViewModel but binds
 * no expression to it; the activity handles the choices itself.
 */
class SelectAccountCategoryViewModel : ViewModel()
