/*
 * Holds one-shot event flows for a screen where a family account enters a pet-voice id, and counts
 * the characters typed. Watcher is an inner class, so it writes this view model's _numberOfLetter
 * directly. The count only updates once watcher has been added to a text field.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.ViewModel
import com.morayl.footprintktx.footprint
import jp.co.bravazo.android.zutsu.datalayer.repository.PetVoiceLinkRepository
import kotlinx.coroutines.flow.MutableSharedFlow

class PetVoiceCoreEnterViewModelForFamilyAccount(
    private val petVoiceLinkRepository: PetVoiceLinkRepository
) : ViewModel() {
    /**
     * Holds the character count as of the last afterTextChanged call. It is 0 before any edit and
     * whenever the text is null.
     */
    private var _numberOfLetter = 0
    private val _showBlankAlertDialog = MutableSharedFlow<Unit>()
    val showBlankAlertDialog : MutableSharedFlow<Unit> = _showBlankAlertDialog

    private val _show20LetterOverAlertDialog = MutableSharedFlow<Unit>()
    val show20LetterOverAlertDialog : MutableSharedFlow<Unit> = _show20LetterOverAlertDialog

    private val _connectSuccess = MutableSharedFlow<Unit>()
    val connectSuccess : MutableSharedFlow<Unit> = _connectSuccess

    private val _connectFailure = MutableSharedFlow<Unit>()
    val connectFailure : MutableSharedFlow<Unit> = _connectFailure

    private val _showNotEnoughLettersAlertDialog = MutableSharedFlow<Unit>()
    val showNotEnoughLettersAlertDialog : MutableSharedFlow<Unit> = _showNotEnoughLettersAlertDialog

    val watcher : Watcher = Watcher()

    inner class Watcher : TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // This reads the whole current text rather than the change. Typing "abc" and then
            // deleting one character gives 2.
            _numberOfLetter = s?.length ?: 0
            footprint("numberOfLetter: $_numberOfLetter")
        }
    }
}
