package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel

/**
 * 親子アカウント管理画面のViewModelです. The screen's list and its actions live in
 * AccountListFragment, so the layout binds this model without reading from it.
 */
class ManageFamilyViewModel : ViewModel()
