/*
 * Shared base for fetchers: it parses reply JSON into a reified bean type with one lazily built
 * Gson, reports failure through onError, and cancels tagged GameApiClient requests.
 */
package game.evvenix.pubg.core

import com.evvenix.support.component.volley.GameApiClient
import com.evvenix.support.component.volley.VolleyError
import com.google.gson.Gson

open class BaseFetcher {
    val gson by lazy { Gson() }

    protected inline fun <reified T : Any> response(
            noinline onSuccess: (data: T) -> Unit,
            json: String?,
            onError: (error: VolleyError) -> Unit
    ) {
        if (json.isNullOrEmpty()) {
            onError(VolleyError("null"))
            return
        }
        // onSuccess returns Unit, so the elvis branch runs only when Gson yields null.
        gson.fromJson<T>(json, T::class.java)?.let {
            onSuccess(it)
        } ?: let {
            onError(VolleyError("null"))
        }
    }

    protected fun stopAllRequest(tag: String) {
        GameApiClient.cancelPost(tag)
    }
}
