/*
 * Holds a user record read from JSON by Moshi. Each property's @field:Json annotation ties it to a
 * snake_case key, for example _id to userId and billing_code to billingCode. The date fields are
 * typed Period and the id is typed UserID, so the JSON shape of those values follows how those
 * types are declared.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

import com.squareup.moshi.Json

/**
 * Properties typed with ? accept a JSON null, such as billing_code, birthday, disease and
 * extra_city_codes. The rest are declared non-null with no default value. billingStartDate is
 * typed Any, so Moshi reads it as a plain Map, List, String, Double, Boolean or null, depending on
 * the incoming value.
 */
data class UserData(
    @field:Json(name = "_id")
    val userId: UserID,
    @field:Json(name="billing_code")
    val billingCode: String?,
    @field:Json(name="billing_device")
    val billingDevice: String?,
    @field:Json(name="billing_expire_date")
    val billingExpireDate: Period,
    @field:Json(name="billing_start_date")
    val billingStartDate: Any,
    @field:Json(name="birthday")
    val birthday: String?,
    @field:Json(name="city_code")
    val cityCode: String,
    @field:Json(name="customer_id")
    val customerId: Int,
    @field:Json(name = "device_type")
    val deviceType: String,
    @field:Json(name="diagnosed_migraine")
    val diagnosedMigraine: Boolean?,
    @field:Json(name="disease")
    val disease: List<String>?,
    @field:Json(name="expire_date")
    val expireDate: Period,
    @field:Json(name = "insert_date")
    val insertDate: Period,
    @field:Json(name="last_login_date")
    val lastLoginDate: Period,
    @field:Json(name = "menstruation")
    val menstruation: MenstruationState,
    @field:Json(name = "one_time_password")
    val oneTimePassword: String,
    @field:Json(name = "register_flg")
    val registerFlg: Boolean,
    @field:Json(name = "sex")
    val sex: String,
    @field:Json(name="state_code")
    val stateCode: String,
    @field:Json(name="token")
    val token: String,
    @field:Json(name="update_date")
    val updateDate: Period,
    @field:Json(name="user_attribute_code")
    val userAttributeCode: String?,

    @field:Json(name="extra_city_codes")
    val extraCityCodes: List<String>?
)
