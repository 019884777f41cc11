/*
 * Sends two kinds of search API posts and turns each string body into a bean with the fetcher's
 * gson instance. Each request carries a tag, and the tag decides what the cancel methods stop.
 * queryRecord uses "do_search_request" and getRolesList uses "search_user_request". stopSearch
 * cancels only the first tag, while onDestroy cancels both. In the shown listeners, an empty body,
 * an unparseable body and a transport failure all go to the error callback, and only a parsed
 * object reaches the success callback.
 */
package game.anzogame.pubg.search

import com.evvenix.support.component.volley.GameApiClient
import com.evvenix.support.component.volley.Response
import com.evvenix.support.component.volley.VolleyError

import game.anzogame.pubg.beans.RolesList
import game.anzogame.pubg.beans.SearchResponse
import game.evvenix.pubg.core.BaseFetcher

class SearchUserFetcher : BaseFetcher() {
    /**
     * pubgName defaults to an empty string, and that value is still sent as params[pubg_name].
     */
    fun queryRecord(pubgName: String = "",
                    f: (SearchResponse)->Unit,
                    error: (VolleyError) -> Unit) {

        val params = HashMap<String, String>().apply {
            put("api", "record.inquire")
            put("params[pubg_name]", pubgName)
        }

        // The "do_search_request" tag is what stopSearch and onDestroy use to cancel this query.
        GameApiClient.post(params, "do_search_request", object : Response.Listener<String> {
            override fun onStart() {}

            // A null or empty body goes to error. A body that parses to null or fails to parse
            // also goes to error.
            override fun onResponse(response: String?) {
                if (response.isNullOrEmpty()){
                    error(VolleyError("null"))
                } else {
                   val result = try {
                       gson.fromJson(response, SearchResponse::class.java)
                   } catch (e: Exception) {
                       null
                   }
                   if (result != null) f(result) else error(VolleyError("null"))
                }
            }
        }, Response.ErrorListener { error(it) })
    }

    /**
     * This takes no search input and sends only the api name, under its own tag, so stopSearch
     * leaves a roles-list load running.
     */
    fun getRolesList(f: (RolesList) -> Unit,
                     error: (VolleyError) -> Unit) {
        val params = HashMap<String, String>().apply {
            put("api", "record.celebritylist")
        }

        GameApiClient.post(params, "search_user_request", object : Response.Listener<String> {
            override fun onStart() {}

            override fun onResponse(response: String?) {
                if (response.isNullOrEmpty()){
                    error(VolleyError("null"))
                } else {
                    val result = try {
                        gson.fromJson(response, RolesList::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    if (result != null) f(result) else error(VolleyError("null"))
                }
            }
        }, Response.ErrorListener { error(it) })
    }

    /**
     * Cancels requests under both tags used by this fetcher.
     */
    fun onDestroy(){
        stopAllRequest("search_user_request")
        stopAllRequest("do_search_request")
    }

    /**
     * Cancels only the record query, so a roles list that is still loading keeps going.
     */
    fun stopSearch(){
        stopAllRequest("do_search_request")
    }
}
