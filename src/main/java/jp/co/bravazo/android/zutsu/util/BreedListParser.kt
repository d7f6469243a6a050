/*
 * Parses a JSON object into separate dog and cat breed lists. Each list is read from the array
 * keyed by the numeric id of the matching type enum, and each entry becomes a Breed from its id
 * and name fields. Each list then gets a default entry with id 0 at the front.
 */
package jp.co.bravazo.android.zutsu.util

import android.content.Context
import jp.co.bravazo.android.zutsu.R
import org.json.JSONObject

class BreedListParser {
    /**
     * JSONパース
     */
    fun parseBreedList(context: Context, json: String): BreedList {
        val jsonObject = JSONObject(json)

        val dogArray = jsonObject.getJSONArray(Define.TypeEnum.DOG.id.toString())
        val dogList = MutableList(dogArray.length()) {
            val item = dogArray.getJSONObject(it)
            Breed(item.getInt(KEY_ID), item.getString(KEY_NAME))
        }
        // The default entry is inserted after the array is read, so it always sits at index 0; an
        // empty array yields a list holding only this entry.
        dogList.add(0, Breed(0, context.resources.getString(R.string.default_breed_id)))

        val catArray = jsonObject.getJSONArray(Define.TypeEnum.CAT.id.toString())
        val catList = MutableList(catArray.length()) {
            val item = catArray.getJSONObject(it)
            Breed(item.getInt(KEY_ID), item.getString(KEY_NAME))
        }
        catList.add(0, Breed(0, context.resources.getString(R.string.default_breed_id)))

        return BreedList(dogList, catList)
    }

    data class BreedList(
        val dogList: List<Breed>,
        val catList: List<Breed>
    )

    data class Breed(
        val id: Int,
        val name: String
    )

    companion object {
        const val KEY_ID = "id"
        const val KEY_NAME = "name"
    }
}
