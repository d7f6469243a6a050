/*
 * Checks the ID typed on the owner's entry screen and, if its length is acceptable, links it for
 * the main account through the repository. The text watcher records the current text and its
 * length. connect reads them and then either emits one of three alert events or launches the
 * repository call, which emits success or failure. None of the shared flows replays or buffers, so
 * an event emitted while the screen is not collecting is lost.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.morayl.footprintktx.footprint
import jp.co.bravazo.android.zutsu.datalayer.repository.PetVoiceLinkRepository
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.UtilityKotlin
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * オーナーアカウント用CORE ID入力画面のViewModel. The owner is the main account, so its id, token
 * and icon come from the saved main account.
 */
class PetVoiceCoreEnterViewModelForOwnerAccount(
    private val petVoiceLinkRepository: PetVoiceLinkRepository
) : ViewModel() {
    /**
     * Updated only by the watcher, so it stays 0 until the watcher is attached to a field and text
     * changes.
     */
    private var _numberOfLetter = 0
    private var _coreId = ""

    private val _showBlankAlertDialog = MutableSharedFlow<Unit>()
    val showBlankAlertDialog: MutableSharedFlow<Unit> = _showBlankAlertDialog

    private val _show20LetterOverAlertDialog = MutableSharedFlow<Unit>()
    val show20LetterOverAlertDialog: MutableSharedFlow<Unit> = _show20LetterOverAlertDialog

    private val _connectSuccess = MutableSharedFlow<Unit>()
    val connectSuccess: MutableSharedFlow<Unit> = _connectSuccess

    private val _connectFailure = MutableSharedFlow<Unit>()
    val connectFailure: MutableSharedFlow<Unit> = _connectFailure

    private val _showNotEnoughLettersAlertDialog = MutableSharedFlow<Unit>()
    val showNotEnoughLettersAlertDialog: MutableSharedFlow<Unit> = _showNotEnoughLettersAlertDialog

    /**
     * ヘッダー画像: the main account's icon.
     */
    var res = UtilityKotlin.ImageEnum.getResIdById(AccountUtility().loadMainAccount().iconId)

    /**
     * 連携する
     */
    fun connect() {
        // Same checks as SharedViewModel.connect: 0 letters, over 20, 1 to 5; only 6 to 20
        // letters reach the repository.
        when {
            // A length is never negative, so this is the empty case: 0 letters shows the blank
            // alert.
            _numberOfLetter <= 0 -> {
                viewModelScope.launch {
                    _showBlankAlertDialog.emit(Unit)
                }
            }
            // For example, 21 letters shows the over-20 alert.
            _numberOfLetter > 20 -> {
                viewModelScope.launch {
                    _show20LetterOverAlertDialog.emit(Unit)
                }
            }
            // For example, 3 letters shows the not-enough alert. Lengths 6 to 20 fall through to
            // the else branch.
            1 <= _numberOfLetter && _numberOfLetter < 6 -> {
                viewModelScope.launch {
                    _showNotEnoughLettersAlertDialog.emit(Unit)
                }
            }
            else -> {
                viewModelScope.launch {
                    // The id and token are read from the saved main account at tap time. res, by
                    // contrast, was read at construction.
                    val account = AccountUtility().loadMainAccount()
                    // The text is sent exactly as typed. Only its length was checked, so spaces
                    // count as letters.
                    petVoiceLinkRepository.invoke(account.userId, account.userToken, _coreId).onEach {
                        // null means failure, anything else success.
                        if (it == null) {
                            _connectFailure.emit(Unit)
                        } else {
                            _connectSuccess.emit(Unit)
                        }
                    }.collect()
                }
            }
        }
    }

    /**
     * This must be attached to the input field. Without it the count stays 0 and every tap shows
     * the blank alert.
     */
    val watcher: Watcher = Watcher()

    inner class Watcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // A null Editable counts as 0 letters.
            _numberOfLetter = s?.length ?: 0
            _coreId = s.toString()
            footprint("numberOfLetter: $_numberOfLetter")
        }
    }
}
