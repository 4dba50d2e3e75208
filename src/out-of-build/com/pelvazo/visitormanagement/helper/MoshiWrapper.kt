/*
 * Converts between Kotlin objects and JSON text through one shared Moshi instance. Each method
 * asks that instance for an adapter, either for the given class or for a Map or List type built
 * from the given classes, then writes or parses through it. Callers pass the classes because
 * generic type arguments are not available at runtime.
 */
package com.pelvazo.visitormanagement.helper

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.io.IOException
import java.lang.reflect.ParameterizedType

class MoshiWrapper {

    val moshi: Moshi

    init {
        // addLast puts the reflection-based Kotlin factory after the built-in adapters, so those
        // are tried first.
        moshi = Moshi.Builder()
            .addLast(KotlinJsonAdapterFactory())
            .build()
    }
    fun <E> toJson(value: Class<E>, `object`: E): String {
        val adapter = moshi.adapter<E>(value)
        return adapter.toJson(`object`)
    }

    fun <K,E> mapToJson(key: Class<K>, value: Class<E>, map: Map<K,E>): String {
        val mapType = Types.newParameterizedType(Map::class.java, key, value)
        val adapter = moshi.adapter<Map<K,E>>(mapType)
        return adapter.toJson(map)
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(IOException::class)
    fun <E> fromJson(value: Class<E>, json: String): E {
        val adapter: JsonAdapter<E> = moshi.adapter(value)
        return adapter.fromJson(json) as E
    }

    @Throws(IOException::class)
    fun <E> fromJsonArray(value: Class<E>, json: String): MutableList<E>? {
        val listType: ParameterizedType = Types.newParameterizedType(
            MutableList::class.java,
            value
        )
        val adapter: JsonAdapter<MutableList<E>> = moshi.adapter(listType)
        return adapter.fromJson(json)
    }
}
