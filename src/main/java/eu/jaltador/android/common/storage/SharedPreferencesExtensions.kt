/*
 * Stores strings and primitives in SharedPreferences directly, and any other object as a Gson JSON
 * string. putObject serializes and passes the string to put, and getObject reads it back through
 * get<String> before parsing. Every write runs through edit, which applies changes asynchronously.
 */
package eu.jaltador.android.common.storage

import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Type

// Reads the stored JSON string for the key and deserializes it with Gson.
inline fun <reified T> SharedPreferences.getObject(
    key: String,
    defaultValue: T? = null,
    type: Type? = null,
): T? {
    val stringValue = get<String>(key)

    // A missing or empty string returns defaultValue without parsing.
    if (TextUtils.isEmpty(stringValue)) {
        return defaultValue
    }

    // Pass type for generic targets such as List<Foo>, because T::class.java drops type arguments.
    return if (type == null) {
        gson().fromJson(stringValue ?: "", T::class.java)
    } else {
        gson().fromJson(stringValue ?: "", type)
    }
}

fun SharedPreferences.putObject(key: String, item: Any?) {
    when (item) {
        // Null removes the key instead of storing the JSON text "null".
        null -> edit { it.remove(key) }
        else -> put(key, gson().toJson(item))
    }
}

fun SharedPreferences.put(key: String, value: Any?) {
    when (value) {
        // A null value reaches putString as null, which SharedPreferences treats as removing the
        // key.
        null, is String -> edit { it.putString(key, value as? String) }
        is Int -> edit { it.putInt(key, value) }
        is Boolean -> edit { it.putBoolean(key, value) }
        is Float -> edit { it.putFloat(key, value) }
        is Long -> edit { it.putLong(key, value) }
        else -> throw UnsupportedOperationException("Unknown preference type")
    }
}

inline fun <reified T> SharedPreferences.get(key: String, defaultValue: T? = null): T? {
    // A null or mismatched default falls back to -1 or false, so get<Int>("missing") returns -1,
    // not null.
    return when (T::class) {
        String::class -> getString(key, defaultValue as? String) as T?
        Int::class -> getInt(key, (defaultValue as? Int) ?: -1) as T?
        Boolean::class -> getBoolean(key, (defaultValue as? Boolean) ?: false) as T?
        Float::class -> getFloat(key, (defaultValue as? Float) ?: -1f) as T?
        Long::class -> getLong(key, (defaultValue as? Long) ?: -1) as T?
        else -> throw UnsupportedOperationException("Unknown preference type")
    }
}

fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
    edit().apply {
        operation.invoke(this)
        apply()
    }
}

@PublishedApi
internal fun gson(): Gson {
    return GsonBuilder().create()
}
