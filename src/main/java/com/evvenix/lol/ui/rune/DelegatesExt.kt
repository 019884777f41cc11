package com.evvenix.lol.ui.rune

import android.content.Context
import com.evvenix.base.GameApplicationContext
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegates: valuePreference keeps a value in the app's preferences under the given name
 * (read on every get, written on every set); the default's type (String, Int, Long, Float or
 * Boolean) is the type stored.
 */
object DelegatesExt {
    /**
     * All these preferences share the "delegates_ext" file, so each name must be unique across the
     * app.
     */
    fun <T> valuePreference(name: String, default: T): ReadWriteProperty<Any?, T> = Preference(name, default)
}

private class Preference<T>(val name: String, val default: T) : ReadWriteProperty<Any?, T> {

    /**
     * Lazy, so mContext is first read on the first get or set, not when the delegate is made.
     */
    private val prefs by lazy {
        GameApplicationContext.mContext.getSharedPreferences("delegates_ext", Context.MODE_PRIVATE)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        // A null default or any other type throws here. If a stored value has a different type
        // from the default, the getter throws ClassCastException.
        when (default) {
            is String -> getString(name, default)
            is Int -> getInt(name, default)
            is Long -> getLong(name, default)
            is Float -> getFloat(name, default)
            is Boolean -> getBoolean(name, default)
            else -> throw IllegalArgumentException("no preference of this type: $name")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = prefs.edit()
        when (value) {
            is String -> editor.putString(name, value)
            is Int -> editor.putInt(name, value)
            is Long -> editor.putLong(name, value)
            is Float -> editor.putFloat(name, value)
            is Boolean -> editor.putBoolean(name, value)
            else -> throw IllegalArgumentException("no preference of this type: $name")
        }
        // apply() changes the in-memory value at once and writes to disk later.
        editor.apply()
    }
}
