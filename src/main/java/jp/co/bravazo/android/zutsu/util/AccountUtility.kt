/*
 * Stores the main account, other accounts and per-account AI report results in local preferences
 * as JSON. The family list and the full account list are each kept as one JSON array string in
 * EncryptedPreferenceUtility. Each load parses the whole array, and each save or reorder rewrites
 * it. The main account is not kept in these arrays: its fields live under separate profile keys,
 * and the save methods send an account there or to the arrays depending on a main flag. AI report
 * results are split the same way, by comparing the given id and token with the stored main pair.
 */
package jp.co.bravazo.android.zutsu.util

import android.content.Context

import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.stacktraceFootprint

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.Account
import jp.co.bravazo.android.zutsu.datalayer.model.AiReportResult
import jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccount
import jp.co.bravazo.android.zutsu.util.connect.User

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no state of its own. Every call builds fresh preference helpers and rereads storage, so
 * each result reflects the latest write and any instance behaves the same.
 */
class AccountUtility {

    // メインアカウントと家族アカウントリスト取得
    fun loadMainAndFamilyAccountList(): List<FamilyAccount> {
        // Builds a list with the main account at index 0, followed by the stored family accounts
        // in their saved order.
        val preference = EncryptedPreferenceUtility()
        val jsonString = preference.familyAccountList
        val familyList = mutableListOf<FamilyAccount>()

        val mainUserId = preference.userId
        val mainUserToken = preference.userToken
        val mainIconId = PreferenceUtility().getInt("profile_icon_id", 1)
        val mainName = PreferenceUtility().getString("profile_name", MainApplication.appContext.getString(R.string.default_main_account_nickname))
        // The main id and token must already be stored, because the !! operators throw
        // NullPointerException when either is null. The icon falls back to 1 and the name to the
        // default nickname resource.
        val mainAccount = FamilyAccount(mainUserId!!, mainUserToken!!, mainIconId, mainName)
        familyList.add(0, mainAccount)

        // A null or empty string means there are no family accounts, so only the main one is
        // returned.
        if (jsonString != null && jsonString.isNotEmpty()) {
            val jsonArray = JSONArray(jsonString)
            for (i in 0 until jsonArray.length()) {
                // Elements are fetched with getString. That returns the text of either a nested
                // JSON string, as saveFamilyAccount writes, or a JSONObject, as
                // sortAndSaveFamilyAccountList writes, so both forms parse here.
                val jsonObj = JsonUtility.newJSONObject(jsonArray.getString(i))
                val jsonMap = jsonObj.toMap()
                // Each element needs all five keys with these exact types; org.json yields Int for
                // small whole numbers. A missing key or a value of another type makes the cast
                // throw, which aborts the whole load.
                val familyAccount = FamilyAccount(
                        jsonMap["user_id"] as String,
                        jsonMap["user_token"] as String,
                        jsonMap["icon_id"] as Int,
                        jsonMap["name"] as String,
                        jsonMap["status"] as Int)
                familyList.add(familyAccount)
            }
        }

        return familyList
    }

    // 家族アカウントリスト取得
    fun loadFamilyAccountList(): List<FamilyAccount> {
        // Parses the same way as loadMainAndFamilyAccountList but adds no main entry, so index 0
        // here is the first family account.
        val preference = EncryptedPreferenceUtility()
        val jsonString = preference.familyAccountList
        val familyList = mutableListOf<FamilyAccount>()

        if (jsonString != null && jsonString.isNotEmpty()) {
            val jsonArray = JSONArray(jsonString)
            for (i in 0 until jsonArray.length()) {
                val jsonObj = JsonUtility.newJSONObject(jsonArray.getString(i))
                val jsonMap = jsonObj.toMap()
                val familyAccount = FamilyAccount(
                        jsonMap["user_id"] as String,
                        jsonMap["user_token"] as String,
                        jsonMap["icon_id"] as Int,
                        jsonMap["name"] as String,
                        jsonMap["status"] as Int)
                familyList.add(familyAccount)
            }
        }

        return familyList
    }

    // 家族アカウント単体取得
    fun loadSingleFamilyAccount(index: Int): FamilyAccount? {
        // Rereads and parses storage on every call. An index outside 0 until size gives null
        // instead of throwing; for example, index 2 with two stored accounts.
        val familyList = loadFamilyAccountList()
        return when {
            index in 0 until familyList.size -> familyList[index]
            else -> null
        }
    }

    // 家族アカウント単体取得
    fun loadSingleFamilyAccount(userId: String, userToken: String): FamilyAccount? {
        // Both id and token must match. The first match in stored order is returned, or null when
        // none matches.
        val familyList = loadFamilyAccountList()
        familyList.forEach {
            if (it.userId == userId && it.userToken == userToken) {
                return it
            }
        }
        return null
    }

    // 家族アカウント保存
    fun saveFamilyAccount(account: FamilyAccount): Int {
        // The entry is serialised to a string and stored as a string element, the form the load
        // methods expect.
        val newFamilyJsonObj = JSONObject(
                mapOf("user_id" to account.userId,
                        "user_token" to account.userToken,
                        "status" to account.status,
                        "icon_id" to account.iconId,
                        "name" to account.name))
        val newFamilyJsonString = newFamilyJsonObj.toString()

        val preference = EncryptedPreferenceUtility()
        val jsonString = preference.familyAccountList
        val jsonArray = when {
            jsonString != null && jsonString.isNotEmpty() -> JSONArray(jsonString)
            else -> JSONArray()
        }

        // An existing entry with the same id and token is replaced in place, and the method then
        // returns the current count, not the matched position. For example, updating the first of
        // two entries returns 2.
        val length = jsonArray.length()
        val result: Int
        for (i in 0 until length) {
            // Elements are parsed with JSONObject directly, and getString throws if an element
            // lacks user_id or user_token.
            val jsonObj = JSONObject(jsonArray.getString(i))
            if (jsonObj.getString("user_id") == account.userId
                    && jsonObj.getString("user_token") == account.userToken) {
                // put(i, ...) overwrites the element at i, keeping the order and length of the
                // array.
                jsonArray.put(i, newFamilyJsonString)
                preference.putString(EncryptedPreferenceUtility.EnumKey.FAMILY_ACCOUNT_LIST, jsonArray.toString())
                return length
            }
        }

        // A new account is appended only while fewer than three are stored, and the return value
        // is then the new entry's index (two stored gives 2). With three already stored, nothing
        // is written and -1 is returned after a warning log.
        if (length < 3) {
            jsonArray.put(newFamilyJsonString)
            preference.putString(EncryptedPreferenceUtility.EnumKey.FAMILY_ACCOUNT_LIST, jsonArray.toString())
            result = length
        } else {
            result = -1
            footprint(
                    "\u5bb6\u65cf\u30a2\u30ab\u30a6\u30f3\u30c8\u6570\u4e0a\u9650\u8d85\u3048",
                    LogPriority.WARN)
        }
        return result
    }

    // 家族アカウント削除
    fun removeFamilyAccountByUserId(userId: String): List<FamilyAccount> {
        // Matches on user_id alone, ignoring the token, and removes only the first such entry.
        val preference = EncryptedPreferenceUtility()
        val jsonString = preference.familyAccountList

        if (jsonString != null && jsonString.isNotEmpty()) {
            val jsonArray = JSONArray(jsonString)
            for (i in 0 until jsonArray.length()) {
                val jsonObj = JSONObject(jsonArray.getString(i))
                if (jsonObj.getString("user_id") == userId) {
                    // The loop range was fixed from the original length, so the break is needed.
                    // Continuing after remove would reach an index past the shortened array, and
                    // getString would throw.
                    jsonArray.remove(i)
                    preference.putString(EncryptedPreferenceUtility.EnumKey.FAMILY_ACCOUNT_LIST, jsonArray.toString())
                    break
                }
            }
        }

        // Returns the list reread from storage; it is unchanged when no id matched or nothing was
        // stored.
        return loadFamilyAccountList()
    }

    // 家族アカウント並べ替え
    fun sortAndSaveFamilyAccountList(userIds: List<String>) {
        // Rebuilds the stored list in the order of userIds. Ids with no stored account are
        // skipped, and stored accounts whose id is absent are not written back, so they are
        // dropped. A repeated id yields a repeated entry.
        val familyAccountList = loadFamilyAccountList()
        val sortedList = userIds.mapNotNull { userId ->
            familyAccountList.find { it.userId == userId }
        }

        // Elements are written as JSONObjects rather than strings; the readers accept both forms
        // through getString.
        val jsonArray = JSONArray()
        for (familyAccount in sortedList) {
            val jsonObj = JSONObject()
            jsonObj.put("user_id", familyAccount.userId)
            jsonObj.put("user_token", familyAccount.userToken)
            jsonObj.put("status", familyAccount.status)
            jsonObj.put("icon_id", familyAccount.iconId)
            jsonObj.put("name", familyAccount.name)
            jsonArray.put(jsonObj)
        }

        // Replaces the stored family list in a single write.
        EncryptedPreferenceUtility().putString(EncryptedPreferenceUtility.EnumKey.FAMILY_ACCOUNT_LIST, jsonArray.toString())
    }

    // アカウントリスト取得
    fun loadAccountList(): List<Account> {
        // Uses the stored list when present, and only a null or empty string triggers
        // createAccountList. A stored "[]" is non-empty, so it parses to an empty list without a
        // rebuild.
        val preference = EncryptedPreferenceUtility()
        val jsonString = preference.accountList

        return when {
            jsonString != null && jsonString.isNotEmpty() -> setAccountList(jsonString)
            else -> createAccountList()
        }
    }

    // アカウントリスト設定
    private fun setAccountList(jsonString: String): List<Account> {
        // Every element needs all fourteen keys with these types. One bad element makes its cast
        // throw, and no list is returned.
        val jsonArray = JSONArray(jsonString)
        val accountList = mutableListOf<Account>()
        for (i in 0 until jsonArray.length()) {
            val jsonObj = JsonUtility.newJSONObject(jsonArray.getString(i))
            val jsonMap = jsonObj.toMap()
            val account = Account(
                    jsonMap["user_id"] as String,
                    jsonMap["user_token"] as String,
                    jsonMap["status"] as Int,
                    jsonMap["icon_id"] as Int,
                    jsonMap["icon_image"] as String,
                    jsonMap["name"] as String,
                    jsonMap["type"] as Int,
                    jsonMap["type_name"] as String,
                    jsonMap["breed_id"] as Int,
                    jsonMap["is_main"] as Boolean,
                    jsonMap["birthday"] as String,
                    jsonMap["gender"] as Int,
                    jsonMap["migraine"] as Int,
                    jsonMap["disease"] as String)
            accountList.add(account)
        }
        return accountList
    }

    // アカウントリスト生成
    private fun createAccountList(): List<Account> {
        try {
            // Calls User.accessUser once per stored family account, in order, passing its id and
            // token; the main account is not included.
            val familyAccountList = loadFamilyAccountList()
            familyAccountList.forEach { account ->
                val params = hashMapOf<String, String>()
                params["user_id"] = account.userId
                params["user_token"] = account.userToken
                // The first call that throws ends the loop, so the remaining family accounts are
                // not requested.
                User.accessUser(4, params)
            }

            // The account list is read again after the calls. The result is whatever has been
            // stored by then, or an empty list if nothing has.
            val preference = EncryptedPreferenceUtility()
            val jsonString = preference.accountList
            return when {
                jsonString != null && jsonString.isNotEmpty() -> setAccountList(jsonString)
                else -> listOf()
            }
        } catch (e: ZutsuServerException) {
            // Any exception from the calls or the parse is logged, and the method falls through to
            // return an empty list.
            footprint("Error")
            e.stacktraceFootprint()
            // Only response code 503 opens the maintenance screen; other server errors are only
            // logged.
            if (e.responseCode == 503) {
                ActivityStarter.startMaintenanceActivity()
            }
        } catch (e: Exception) {
            footprint("Error")
            e.stacktraceFootprint()
        }

        return listOf()
    }

    // アカウント単体取得
    fun loadSingleAccount(index: Int): Account? {
        // Goes through loadAccountList, so an empty store can lead to the calls in
        // createAccountList. An index out of range gives null.
        val accountList = loadAccountList()
        return when {
            index in 0 until accountList.size -> accountList[index]
            else -> null
        }
    }

    // アカウント取得
    fun getAccountByUserIdAndToken(userId: String, userToken: String): Account {
        // Needs both id and token to match. When none does, it returns a default-constructed
        // Account rather than null, so a miss cannot be detected by a null check.
        val accountList = loadAccountList()
        accountList.forEach {
            if (it.userId == userId && it.userToken == userToken) {
                return it
            }
        }
        return Account()
    }

    // アカウント保存
    fun saveAccountList(account: Account): Int {
        // Follows the same update-or-append rules as saveFamilyAccount, but on the account list
        // key and with all fourteen fields.
        val newAccountJsonObj = JSONObject(
                mapOf("user_id" to account.userId,
                        "user_token" to account.userToken,
                        "status" to account.status,
                        "icon_id" to account.iconId,
                        "icon_image" to account.iconImage,
                        "name" to account.name,
                        "type" to account.type,
                        "type_name" to account.typeName,
                        "breed_id" to account.breedId,
                        "is_main" to account.isMain,
                        "birthday" to account.birthday,
                        "gender" to account.gender,
                        "migraine" to account.migraine,
                        "disease" to account.disease))
        val newAccountJsonString = newAccountJsonObj.toString()

        val preference = EncryptedPreferenceUtility()
        val jsonString = preference.accountList
        val jsonArray = when {
            jsonString != null && jsonString.isNotEmpty() -> JSONArray(jsonString)
            else -> JSONArray()
        }

        // A matching id and token replaces the entry at its position and returns the current
        // count, not that position.
        val length = jsonArray.length()
        val result: Int
        for (i in 0 until length) {
            val jsonObj = JSONObject(jsonArray.getString(i))
            if (jsonObj.getString("user_id") == account.userId
                    && jsonObj.getString("user_token") == account.userToken) {
                jsonArray.put(i, newAccountJsonString)
                preference.putString(EncryptedPreferenceUtility.EnumKey.ACCOUNT_LIST, jsonArray.toString())
                return length
            }
        }

        // The same cap of three applies: a new entry returns its index, and a fourth new account
        // returns -1 with the same warning text.
        if (length < 3) {
            jsonArray.put(newAccountJsonString)
            preference.putString(EncryptedPreferenceUtility.EnumKey.ACCOUNT_LIST, jsonArray.toString())
            result = length
        } else {
            result = -1
            footprint(
                    "\u5bb6\u65cf\u30a2\u30ab\u30a6\u30f3\u30c8\u6570\u4e0a\u9650\u8d85\u3048",
                    LogPriority.WARN)
        }
        return result
    }

    // アカウント削除
    fun removeAccountByUserId(userId: String): List<Account> {
        // Removes the first entry whose user_id matches. The break again keeps the loop from
        // reading past the shortened array.
        val preference = EncryptedPreferenceUtility()
        val jsonString = preference.accountList

        if (jsonString != null && jsonString.isNotEmpty()) {
            val jsonArray = JSONArray(jsonString)
            for (i in 0 until jsonArray.length()) {
                val jsonObj = JSONObject(jsonArray.getString(i))
                if (jsonObj.getString("user_id") == userId) {
                    jsonArray.remove(i)
                    preference.putString(EncryptedPreferenceUtility.EnumKey.ACCOUNT_LIST, jsonArray.toString())
                    break
                }
            }
        }

        // If this removed the last entry, "[]" is stored, which loadAccountList parses to an empty
        // list rather than rebuilding.
        return loadAccountList()
    }

    // アカウント並べ替え
    fun sortAndSaveAccountList(userIds: List<String>) {
        // Reorders like sortAndSaveFamilyAccountList, but loadAccountList may first rebuild the
        // list through createAccountList when storage is empty.
        val accountList = loadAccountList()
        val sortedList = userIds.mapNotNull { userId ->
            accountList.find { it.userId == userId }
        }

        // All fourteen fields are written so that setAccountList can read every element back.
        val jsonArray = JSONArray()
        for (account in sortedList) {
            val jsonObj = JSONObject()
            jsonObj.put("user_id", account.userId)
            jsonObj.put("user_token", account.userToken)
            jsonObj.put("status", account.status)
            jsonObj.put("icon_id", account.iconId)
            jsonObj.put("icon_image", account.iconImage)
            jsonObj.put("name", account.name)
            jsonObj.put("type", account.type)
            jsonObj.put("type_name", account.typeName)
            jsonObj.put("breed_id", account.breedId)
            jsonObj.put("is_main", account.isMain)
            jsonObj.put("birthday", account.birthday)
            jsonObj.put("gender", account.gender)
            jsonObj.put("migraine", account.migraine)
            jsonObj.put("disease", account.disease)
            jsonArray.put(jsonObj)
        }

        EncryptedPreferenceUtility().putString(EncryptedPreferenceUtility.EnumKey.ACCOUNT_LIST, jsonArray.toString())
    }

    // メインアカウント取得
    fun loadMainAccount(): Account {
        // A failure reading the birthday is logged and treated as missing, so the account still
        // loads with an empty birthday.
        val birthday = try {
            EncryptedPreferenceUtility().birthday
        } catch (e: Exception) {
            e.stacktraceFootprint()
            footprint("birthday can not get.", LogPriority.ERROR)
            null
        }

        // The id and token come from encrypted storage and must be present, since the !! operators
        // below throw on null.
        val userId = EncryptedPreferenceUtility().userId
        val userToken = EncryptedPreferenceUtility().userToken
        // Defaults for values never saved: sex and migraine are -1, icon 1, type HUMAN, breed 0,
        // and strings are empty.
        val sex = PreferenceUtility().getInt("profile_sex", -1)
        val migraine = PreferenceUtility().getInt("profile_migraine", -1)
        val disease = PreferenceUtility().getString("profile_disease", "")
        val name = PreferenceUtility().getString("profile_name", MainApplication.appContext.getString(R.string.default_main_account_nickname))
        val iconId = PreferenceUtility().getInt("profile_icon_id", 1)
        val type = PreferenceUtility().getInt("profile_type", Define.TypeEnum.HUMAN.id)
        val breedId = PreferenceUtility().getInt("profile_breed_id", 0)
        val typeName = PreferenceUtility().getString("profile_type_name", "")

        // isMain is forced to true. status and iconImage are not read here, so they take the
        // constructor defaults.
        return Account(
                userId!!,
                userToken!!,
                iconId = iconId,
                name = name,
                type = type,
                typeName = typeName,
                breedId = breedId,
                isMain = true,
                birthday = birthday ?: "",
                gender = sex,
                migraine = migraine,
                disease = disease)
    }

    // メインアカウント保存
    fun saveMainAccount(account: Account) {
        // Writes the same profile keys that loadMainAccount reads; id, token, status and iconImage
        // are not stored. Each apply updates the preferences in memory at once and writes to disk
        // in the background.
        EncryptedPreferenceUtility().saveBirthday(account.birthday)
        val prefs = MainApplication.appContext.getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE)
        prefs.edit().putInt("profile_sex", account.gender).apply()
        prefs.edit().putInt("profile_icon_id", account.iconId).apply()
        prefs.edit().putString("profile_name", account.name).apply()
        prefs.edit().putInt("profile_type", account.type).apply()
        prefs.edit().putInt("profile_breed_id", account.breedId).apply()
        prefs.edit().putString("profile_type_name", account.typeName).apply()
        prefs.edit().putInt("profile_migraine", account.migraine).apply()
        prefs.edit().putString("profile_disease", account.disease).apply()
    }

    // APIレスポンスからアカウントリスト保存
    fun saveAccountListFromApiResponse(userId: String?, userToken: String?, args: HashMap<String, String>) {
        // Missing arguments take the same defaults as loadMainAccount. Numbers are parsed with
        // toInt, which throws NumberFormatException on non-numeric text, and is_main is true only
        // for the text "true" in any letter case. diagnosed_migraine maps "true" to 1, "false" to
        // 2, and anything else, including absence, to -1. disease has quotes and square brackets
        // stripped, so ["a","b"] becomes a,b.
        val mainAccount = Account(
                userId ?: "",
                userToken ?: "",
                iconId = args["icon_id"]?.toInt() ?: 1,
                iconImage = args["icon_image"] ?: "",
                name = args["name"] ?: "",
                type = args["type"]?.toInt() ?: Define.TypeEnum.HUMAN.id,
                typeName = args["type_name"] ?: "",
                breedId = args["breed_id"]?.toInt() ?: 0,
                isMain = args["is_main"]?.toBoolean() ?: false,
                birthday = args["birthday"] ?: "",
                gender = args["sex"]?.toInt() ?: -1,
                migraine = when (args["diagnosed_migraine"]) {
                    "true" -> 1
                    "false" -> 2
                    else -> -1
                },
                disease = args["disease"]?.replace("\"", "")?.replace("[", "")?.replace("]", "") ?: "")

        // A main account is saved only to the profile keys. Any other account is saved to the
        // account list and also, with just id, token, icon and name, to the family list. Each of
        // those saves keeps its three-entry cap, and the -1 results are ignored.
        when {
            mainAccount.isMain -> saveMainAccount(mainAccount)
            else -> {
                saveAccountList(
                        mainAccount)
                saveFamilyAccount(
                        FamilyAccount(
                                userId ?: "",
                                userToken ?: "",
                                mainAccount.iconId,
                                mainAccount.name))
            }
        }
    }

    // アカウントリスト保存
    fun saveAccountLists(userId: String?, userToken: String?, args: HashMap<String, String>) {
        // Routes like saveAccountListFromApiResponse but reads profile_-prefixed keys. Migraine is
        // parsed as a number directly, and isMain is left to the constructor default.
        val account = Account(
                userId ?: "",
                userToken ?: "",
                iconId = args["profile_icon_id"]?.toInt() ?: 1,
                iconImage = args["profile_icon_image"] ?: "",
                name = args["profile_name"] ?: "",
                type = args["profile_type"]?.toInt() ?: Define.TypeEnum.HUMAN.id,
                typeName = args["profile_type_name"] ?: "",
                breedId = args["profile_breed_id"]?.toInt() ?: 0,
                birthday = args["birthday"] ?: "",
                gender = args["profile_sex"]?.toInt() ?: -1,
                migraine = args["profile_migraine"]?.toInt() ?: -1,
                disease = args["profile_disease"] ?: ""
        )

        // Only a flag that parses to true selects the main path. An absent flag gives null and
        // falls to the list path.
        when (args["profile_is_main_account_local"]?.toBoolean()) {
            true -> saveMainAccount(account)
            else -> {
                saveAccountList(account)
                saveFamilyAccount(FamilyAccount(userId ?: "", userToken ?: "", account.iconId, account.name))
            }
        }
    }

    // AIレポートの一時的な結果を保存（PreferenceでJSONを保持）
    fun saveAiReportResult(aiReportResult: AiReportResult) {
        // A result whose id and token equal the stored main pair goes to separate preference keys.
        // A result for any other pair goes into one JSON array under ai_report_result_list.
        val mainUserId = EncryptedPreferenceUtility().userId
        val mainUserToken = EncryptedPreferenceUtility().userToken

        when {
            aiReportResult.userId != mainUserId || aiReportResult.userToken != mainUserToken -> {
                val resultListString = PreferenceUtility().getString("ai_report_result_list")
                val resultListObj = when {
                    resultListString.isNotEmpty() -> JSONArray(resultListString)
                    else -> JSONArray()
                }

                // Each array entry holds id, token, record_count, pain_type and is_type_change,
                // and loadAiReportResult reads all five.
                val newResultObjParams = mutableMapOf<String, Any>(
                        "user_id" to aiReportResult.userId,
                        "user_token" to aiReportResult.userToken,
                        "record_count" to aiReportResult.recordCount,
                        "pain_type" to aiReportResult.painType
                )

                val length = resultListObj.length()
                // Starts as true, so the first entry saved for an account always gets
                // is_type_change true. An existing entry instead carries its stored flag forward.
                var isTypeChange = true
                for (i in 0 until length) {
                    // This first pass only looks up the previous flag for the same id and token.
                    val jsonObj = JSONObject(resultListObj.getString(i))
                    if (jsonObj.getString("user_id") == aiReportResult.userId
                            && jsonObj.getString("user_token") == aiReportResult.userToken) {
                        isTypeChange = jsonObj.getBoolean("is_type_change")
                        break
                    }
                }

                when {
                    // The flag can only rise here: an incoming true sets it, and an incoming false
                    // keeps the previous value. For example, stored false with incoming false
                    // stays false, while stored false with incoming true becomes true.
                    aiReportResult.isTypeChange -> newResultObjParams["is_type_change"] = true
                    else -> newResultObjParams["is_type_change"] = isTypeChange
                }

                val newResultMap = newResultObjParams.toMap()
                val newResultString = JSONObject(newResultMap).toString()

                // count is inline, so the return inside the lambda leaves saveAiReportResult
                // itself after replacing the first match. isHaveItem is therefore only ever
                // evaluated as false, when no entry matched.
                val isHaveItem = (0 until length).count {
                    val jsonObj = JSONObject(resultListObj.getString(it))
                    if (jsonObj.getString("user_id") == aiReportResult.userId
                            && jsonObj.getString("user_token") == aiReportResult.userToken) {
                        resultListObj.put(it, newResultString)
                        PreferenceUtility().putString("ai_report_result_list", resultListObj.toString())
                        return
                    }
                    return@count false
                } > 0

                when {
                    !isHaveItem -> {
                        // New entries are appended with no limit on their number.
                        resultListObj.put(newResultString)
                        PreferenceUtility().putString("ai_report_result_list", resultListObj.toString())
                        return
                    }
                }
            }
            else -> {
                // For the main account, record_count and pain_type are overwritten, but
                // is_type_change is only ever set to true here. Clearing it needs
                // saveAiReportResultIsTypeChange or clearAiReportResult.
                PreferenceUtility().putInt("record_count", aiReportResult.recordCount)
                PreferenceUtility().putInt("pain_type", aiReportResult.painType)
                when {
                    aiReportResult.isTypeChange -> PreferenceUtility().putBoolean("is_type_change", true)
                }
            }
        }
    }

    // AIレポートの記録回数を保存
    fun saveAiReportResultRecordCount(userId: String, userToken: String, recordCount: Int) {
        // The main pair updates the record_count key directly. For any other pair, only an
        // existing entry is updated, so a count for an account with no saved result is dropped.
        val mainUserId = EncryptedPreferenceUtility().userId
        val mainUserToken = EncryptedPreferenceUtility().userToken

        when {
            userId != mainUserId || userToken != mainUserToken -> {
                val resultListString = PreferenceUtility().getString("ai_report_result_list")
                val resultListObj = when {
                    resultListString.isNotEmpty() -> JSONArray(resultListString)
                    else -> JSONArray()
                }

                val length = resultListObj.length()
                (0 until length).count {
                    // The inline return exits the method once the first match is rewritten. That
                    // element is now stored as a JSONObject, which the readers still parse through
                    // getString.
                    val jsonObj = JSONObject(resultListObj.getString(it))
                    if (jsonObj.getString("user_id") == userId
                            && jsonObj.getString("user_token") == userToken) {
                        jsonObj.put("record_count", recordCount)
                        resultListObj.put(it, jsonObj)
                        PreferenceUtility().putString("ai_report_result_list", resultListObj.toString())
                        return
                    }
                    return@count false
                }
            }
            else -> PreferenceUtility().putInt("record_count", recordCount)
        }
    }

    // タイプの変更があったかどうか
    fun saveAiReportResultIsTypeChange(userId: String, userToken: String, isTypeChange: Boolean) {
        // Has the same structure as saveAiReportResultRecordCount, but sets the flag in either
        // direction, so it can turn is_type_change back to false.
        val mainUserId = EncryptedPreferenceUtility().userId
        val mainUserToken = EncryptedPreferenceUtility().userToken

        when {
            userId != mainUserId || userToken != mainUserToken -> {
                val resultListString = PreferenceUtility().getString("ai_report_result_list")
                val resultListObj = when {
                    resultListString.isNotEmpty() -> JSONArray(resultListString)
                    else -> JSONArray()
                }

                val length = resultListObj.length()
                (0 until length).count {
                    val jsonObj = JSONObject(resultListObj.getString(it))
                    if (jsonObj.getString("user_id") == userId
                            && jsonObj.getString("user_token") == userToken) {
                        // Writes the flag even when it is false; no entry is created when none
                        // matches.
                        jsonObj.put("is_type_change", isTypeChange)
                        resultListObj.put(it, jsonObj)
                        PreferenceUtility().putString("ai_report_result_list", resultListObj.toString())
                        return
                    }
                    return@count false
                }
            }
            else -> PreferenceUtility().putBoolean("is_type_change", isTypeChange)
        }
    }

    // AIレポートの一時的な結果をロード
    fun loadAiReportResult(userId: String, userToken: String): AiReportResult? {
        val mainUserId = EncryptedPreferenceUtility().userId
        val mainUserToken = EncryptedPreferenceUtility().userToken
        var result: AiReportResult? = null

        when {
            // For the main pair a result is always returned, built from the separate keys, with
            // pain_type defaulting to -1.
            userId == mainUserId && userToken == mainUserToken -> {
                val recordCount = PreferenceUtility().getInt("record_count")
                val painType = PreferenceUtility().getInt("pain_type", -1)
                val isTypeChange = PreferenceUtility().getBoolean("is_type_change")
                result = AiReportResult(userId, userToken, recordCount, painType, isTypeChange)
            }
            else -> {
                // Other accounts get the first stored entry matching both id and token, or null. A
                // matching entry missing any of the three fields makes getInt or getBoolean throw.
                val resultListString = PreferenceUtility().getString("ai_report_result_list")
                val resultListObj = when {
                    resultListString.isNotEmpty() -> JSONArray(resultListString)
                    else -> JSONArray()
                }

                val length = resultListObj.length()
                run loop@{
                    (0 until length).forEach {
                        val jsonObj = JSONObject(resultListObj.getString(it))
                        if (jsonObj.getString("user_id") == userId
                                && jsonObj.getString("user_token") == userToken) {
                            result = AiReportResult(
                                    userId,
                                    userToken,
                                    jsonObj.getInt("record_count"),
                                    jsonObj.getInt("pain_type"),
                                    jsonObj.getBoolean("is_type_change"))
                            // Leaves the run block, ending the forEach early; a plain
                            // return@forEach would only skip to the next index.
                            return@loop
                        }
                    }
                }
            }
        }

        return result
    }

    // 保持しているAIレポートを対象家族アカウント記録削除
    fun deleteAiReportResultForFamilyAccount(userId: String, userToken: String) {
        // Removes only the first entry matching both id and token. The inline return stops the
        // loop before it could read past the shortened array.
        val resultListString = PreferenceUtility().getString("ai_report_result_list")
        val resultListObj = when {
            resultListString.isNotEmpty() -> JSONArray(resultListString)
            else -> JSONArray()
        }

        val length = resultListObj.length()
        (0 until length).count {
            val jsonObj = JSONObject(resultListObj.getString(it))
            if (jsonObj.getString("user_id") == userId
                    && jsonObj.getString("user_token") == userToken) {
                resultListObj.remove(it)
                PreferenceUtility().putString("ai_report_result_list", resultListObj.toString())
                return
            }
            return@count false
        }
    }

    // AIレポートの一時的な結果をクリア
    fun clearAiReportResult() {
        // Resets the main account's result to a zero count, pain type -1 and no type change, and
        // empties the per-account list. The readers treat an empty string as an empty array.
        PreferenceUtility().putInt("record_count", 0)
        PreferenceUtility().putInt("pain_type", -1)
        PreferenceUtility().putBoolean("is_type_change", false)
        PreferenceUtility().putString("ai_report_result_list", "")
    }

    // JSONから連想配列に変換
    private fun JSONObject.toMap(): Map<String, Any> =
            keys().asSequence().associateWith { get(it) }
}
