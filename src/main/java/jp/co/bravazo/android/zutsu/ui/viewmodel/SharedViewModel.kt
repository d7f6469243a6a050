/*
 * Backs the link-entry and unlink screens. connect(userId, userToken, navController) stores the
 * credentials, looks up the account's icon resource into res and opens the ID entry screen.
 * Watcher records the length and text of the ID as it is typed. The no-argument connect() then
 * checks that length and either emits an alert event or sends the stored credentials and text to
 * the link repository. All events are MutableSharedFlows with no replay, so only collectors active
 * at emit time receive them.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController

import com.morayl.footprintktx.footprint

import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.datasource.PetVoiceUnLinkDataSource
import jp.co.bravazo.android.zutsu.datalayer.repository.PetVoiceLinkRepository
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.UtilityKotlin

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 連携入力画面と解除画面のViewModel
 */
class SharedViewModel(
    private val petVoiceLinkRepository: PetVoiceLinkRepository,
    private val petVoiceUnLinkDataSource: PetVoiceUnLinkDataSource
) : ViewModel() {

    /**
     * Set by connect(userId, userToken, navController) or disconnect; the no-argument connect()
     * needs userId and userToken to be non-null, so one of those calls must come first.
     */
    private var userId: String? = null
    private var userToken: String? = null
    private var petId: Int? = null

    private val _showBlankAlertDialog = MutableSharedFlow<Unit>()
    val showBlankAlertDialog: MutableSharedFlow<Unit> = _showBlankAlertDialog

    private val _show20LetterOverAlertDialog = MutableSharedFlow<Unit>()
    val show20LetterOverAlertDialog: MutableSharedFlow<Unit> = _show20LetterOverAlertDialog

    private val _connectSuccess = MutableSharedFlow<Unit>()
    val connectSuccess: MutableSharedFlow<Unit> = _connectSuccess

    private val _connectFailure = MutableSharedFlow<Unit>()
    val connectFailure: MutableSharedFlow<Unit> = _connectFailure

    private val _disconnectSuccess = MutableSharedFlow<Unit>()
    val disconnectSuccess: MutableSharedFlow<Unit> = _disconnectSuccess

    private val _disconnectFailure = MutableSharedFlow<Unit>()
    val disconnectFailure: MutableSharedFlow<Unit> = _disconnectFailure

    private val _showNotEnoughLettersAlertDialog = MutableSharedFlow<Unit>()
    val showNotEnoughLettersAlertDialog: MutableSharedFlow<Unit> = _showNotEnoughLettersAlertDialog

    private val _disconnect = MutableSharedFlow<Unit>()
    val disconnect: MutableSharedFlow<Unit> = _disconnect

    /**
     * Drawable resource ID of the account's icon, filled in by connect(userId, userToken,
     * navController); it stays 0 until then.
     */
    var res = 0

    val lister = DialogInterface.OnClickListener { dialog, id ->
        // ここにOKが押されたあとの処理を記述
        viewModelScope.launch {
            // TODO: ここにOKが押されたあとの処理を記述
        }
    }

    /**
     * Length and text of the entered ID, kept current by Watcher.afterTextChanged and read by
     * connect().
     */
    private var _numberOfLetter = 0
    private var _coreId = ""

    /**
     * 連携する
     */
    fun connect(userId: String, userToken: String, navController: NavController?) {
        this.userId = userId
        this.userToken = userToken
        val account =
            AccountUtility().getAccountByUserIdAndToken(userId = userId, userToken = userToken)

        res = UtilityKotlin.ImageEnum.getResIdById(account.iconId)
        // With a null navController, navigation is skipped, but the credentials and res are still
        // updated.
        navController?.navigate(R.id.petVoiceCoreIdEnterFragmentForFamilyAccount)
    }

    /**
     * 解除する
     */
    fun disconnect(userId: String, userToken: String, petId: Int = 1462) {
        this.userId = userId
        this.userToken = userToken
        this.petId = petId
        // emit suspends, so it runs in viewModelScope; if nothing is collecting at that moment,
        // the event is dropped.
        viewModelScope.launch {
            _disconnect.emit(Unit)
        }
    }

    /**
     * The checks run in order: 0 or fewer letters gives the blank alert, over 20 the too-long
     * alert and 1 to 5 the too-short alert. Only lengths 6 to 20 reach the repository; for
     * example, 5 letters shows showNotEnoughLettersAlertDialog, while 20 letters is sent.
     */
    fun connect() {
        when {
            _numberOfLetter <= 0 -> {
                viewModelScope.launch {
                    _showBlankAlertDialog.emit(Unit)
                }
            }
            _numberOfLetter > 20 -> {
                viewModelScope.launch {
                    _show20LetterOverAlertDialog.emit(Unit)
                }
            }
            1 <= _numberOfLetter && _numberOfLetter < 6 -> {
                viewModelScope.launch {
                    _showNotEnoughLettersAlertDialog.emit(Unit)
                }
            }
            else -> {
                viewModelScope.launch {
                    // Each value the repository flow emits becomes one event, with null meaning
                    // failure and anything else success; collect() keeps the coroutine running
                    // until the flow completes.
                    petVoiceLinkRepository.invoke(userId!!, userToken!!, _coreId).onEach {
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

    val watcher = Watcher()

    /**
     * Attached as the TextWatcher of the ID field; only afterTextChanged does any work.
     */
    inner class Watcher : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        override fun afterTextChanged(s: Editable?) {
            // A null Editable counts as 0 letters while _coreId becomes the text "null"; connect()
            // still rejects it because the length is 0.
            _numberOfLetter = s?.length ?: 0
            _coreId = s.toString()
            footprint("numberOfLetter: $_numberOfLetter")
        }
    }
}
