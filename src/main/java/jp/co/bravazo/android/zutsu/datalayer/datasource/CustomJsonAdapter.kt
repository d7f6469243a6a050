/*
 * Moshi adapter for a list of CityCodeJsonResult that hands each element to Moshi's own adapter
 * for that class.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jp.co.bravazo.android.zutsu.datalayer.model.CityCodeJsonResult

class CustomJsonAdapter(val moshi: Moshi): JsonAdapter<List<CityCodeJsonResult>>() {
    override fun fromJson(reader: JsonReader): List<CityCodeJsonResult>? {
        reader.beginArray()
        val list: MutableList<CityCodeJsonResult?> = ArrayList()
        val adapter = moshi.adapter(CityCodeJsonResult::class.java)
        while (reader.hasNext()) {
            // Elements are read until the array closes, and endArray then consumes the closing
            // bracket.
            list.add(adapter.fromJson(reader))
        }
        reader.endArray()
        @Suppress("UNCHECKED_CAST")
        return list as List<CityCodeJsonResult>
    }
    
    override fun toJson(writer: JsonWriter, value: List<CityCodeJsonResult>?) {
        // Unlike fromJson, which reads a bare array, this output wraps the list in an object under
        // the key data; a null value writes an empty array.
        writer.beginObject()
        writer.name("data")
        writer.beginArray()
        val adapter = moshi.adapter(CityCodeJsonResult::class.java)
        value?.forEach { item ->
            adapter.toJson(writer, item)
        }
        writer.endArray()
        writer.endObject()
    }
}
