package jp.co.bravazo.android.zutsu.util

/**
 * 家族アカウント一覧の1行分のアカウント情報
 */
data class AccountItem(
    val isNewFamilyAccount: Boolean,
    val accountCategoryEnum: Define.AccountCategoryEnum,
    val type: Int,
    val typeName: String,
    val userId: String,
    val userToken: String,
    val iconId: Int,
    val name: String,
)
