/*
 * Holds one user's profile and credentials, with a default for every field, so an Account can be
 * built empty or with only some values given.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.DefineKotlin

/**
 * Status defaults to the ACTIVE id, type to the UNSET id, and gender and migraine to -1.
 */
data class Account(
    val userId: String = "",
    val userToken: String = "",
    val status: Int = DefineKotlin.FamilyAccountStatusEnum.ACTIVE.id,
    val iconId: Int = 1,
    val iconImage: String = "",
    val name: String = "",
    val type: Int = Define.TypeEnum.UNSET.id,
    val typeName: String = "",
    val breedId: Int = 0,
    val isMain: Boolean = false,
    val birthday: String = "",
    val gender: Int = -1,
    val migraine: Int = -1,
    val disease: String = ""
)
