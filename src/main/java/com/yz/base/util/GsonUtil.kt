/*
 * Wraps one shared Gson instance. A null object serialises to an empty string, JSON converts to a
 * class or Type, and a JSON array string converts to a list element by element. Null or blank text
 * gives an empty list.
 */
package com.yz.base.util

import com.google.gson.Gson
import com.google.gson.JsonParser
import java.lang.reflect.Type

object GsonUtil {
    private val gson = Gson()
    fun Any?.toJsonString(): String {
        return this?.let { gson.toJson(it) } ?: ""
    }

    fun <T> jsonToBean(json: String, clazz: Class<T>): T = gson.fromJson(json, clazz)

    fun <T> jsonToBean(json: String, type: Type): T = gson.fromJson(json, type)

    fun <T> String?.jsonToList(clazz: Class<T>): List<T> {
        val list = ArrayList<T>()
        if (this.isNullOrEmpty() || this.isBlank()) {
            return list
        }
        // Valid JSON that is not an array makes asJsonArray throw rather than return an empty
        // list.
        JsonParser.parseString(this).asJsonArray?.let {
            if (it.isEmpty.not()) {
                for (jsonElement in it) {
                    list.add(gson.fromJson(jsonElement, clazz))
                }
            }
        }
        return list
    }
}
