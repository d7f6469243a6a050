/*
 * Builds the family account list for a pet-voice account screen and records the signed-in user's
 * own pet id. fetchFamilyList collects the repository's connect data in viewModelScope. On each
 * non-empty emission it copies the pet id onto every family account that has a linked pet, updates
 * ownerPetId, and then emits the list through familyAccountList. isConnectOrDisconnect reads
 * ownerPetId, so its answer only reflects data after a collection has run. res and name reload the
 * main account on every read.
 */
package jp.co.bravazo.android.zutsu.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccount
import jp.co.bravazo.android.zutsu.datalayer.repository.ConnectDataInfoRepository
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.UtilityKotlin
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class PetVoiceAccountListViewModel(
    private val connectDataInfoRepository: ConnectDataInfoRepository,
) : ViewModel() {

    private var userId: String? = null
    private var userToken: String? = null

    /**
     * A shared flow with no replay: a list emitted while nothing is collecting is dropped, so
     * collectors must subscribe before fetchFamilyList emits.
     */
    private val _familyAccountList = MutableSharedFlow<List<FamilyAccount>>()
    val familyAccountList: MutableSharedFlow<List<FamilyAccount>> = _familyAccountList

    private val _connect = MutableSharedFlow<List<String>>()
    val connect: MutableSharedFlow<List<String>> = _connect

    private val _lp = MutableSharedFlow<Unit>()
    val lp: SharedFlow<Unit> = _lp.asSharedFlow()

    private val _disconnect = MutableSharedFlow<Unit>()
    val disconnect: SharedFlow<Unit> = _disconnect.asSharedFlow()

    /**
     * A value of 0 means no pet id is known for the user. The flow stays at 0 until an entry for
     * the user arrives with a pet attached.
     */
    val ownerPetId: MutableStateFlow<Int> = MutableStateFlow(0)

    /**
     * Loads the main account on each access and maps its iconId to a resource id through
     * ImageEnum.
     */
    val res: Int
        get() = AccountUtility().loadMainAccount().let {
            UtilityKotlin.ImageEnum.getResIdById(it.iconId)
        }

    val name: String
        get() = AccountUtility().loadMainAccount().name

    /**
     * Returns true when ownerPetId is still 0, either because no entry matched the user or because
     * the matched entry had no petVoice.
     */
    fun isConnectOrDisconnect() : Boolean = (ownerPetId.value == 0)

    fun fetchFamilyList() {
        viewModelScope.launch {
            // This local shadows the userId field and is read from encrypted preferences once per
            // launch.
            val userId = EncryptedPreferenceUtility().userId
            // collect() keeps this coroutine running for as long as the repository flow emits,
            // until viewModelScope is cancelled.
            connectDataInfoRepository().onEach { connectDataInfos ->
                if (connectDataInfos.isNullOrEmpty()) return@onEach
                val list = mutableListOf<FamilyAccount>()

                // A family account with a linked pet is replaced by a copy carrying its pet id
                familyAccounts@ for (familyAccount in AccountUtility().loadFamilyAccountList()) {
                    // The first entry with the same userId and a non-null petVoice wins, and
                    // entries without petVoice are skipped. For example, with accounts A and B,
                    // where the data has A with petId 5 and B without petVoice, the result is
                    // [A(petId=5), B].
                    for (connectDataInfo in connectDataInfos) {
                        if (familyAccount.userId != connectDataInfo.userId) continue
                        val newFamilyAccount = connectDataInfo.petVoice?.let {
                            familyAccount.copy(petId = it.petId)
                        }
                        if (newFamilyAccount != null) {
                            list.add(element = newFamilyAccount)
                            // Skips the fallback add below, so each account appears exactly once
                            // and keeps the order of loadFamilyAccountList.
                            continue@familyAccounts
                        }
                    }
                    list.add(element = familyAccount)
                }

                connectDataInfos.forEach { connectDataInfo ->
                    if (connectDataInfo.userId == userId) {
                        // If several entries carry the user's id, the last one sets the value. A
                        // null petVoice sets 0, and no match leaves the previous value.
                        ownerPetId.emit(value = connectDataInfo.petVoice?.petId ?: 0)
                    }
                }
                _familyAccountList.emit(value = list)
            }.collect()
        }
    }

    fun connect(navController: NavController) {
        navController.navigate(R.id.petVoiceCoreIdEnterFragmentForOwnerAccount)
    }

    fun disconnect() {
    }
}
