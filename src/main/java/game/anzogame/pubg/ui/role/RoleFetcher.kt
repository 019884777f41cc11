/*
 * Loads one role's detail by id with a single POST tagged "role_request" and parses the body into
 * RoleDetail with gson. A parsed object goes to f. An empty body, a null parse result or a
 * transport failure goes to error. onDestroy cancels by the same tag.
 */
package game.anzogame.pubg.ui.role

import com.evvenix.support.component.volley.GameApiClient
import com.evvenix.support.component.volley.Response
import com.evvenix.support.component.volley.VolleyError

import game.anzogame.pubg.beans.RoleDetail
import game.evvenix.pubg.core.BaseFetcher

class RoleFetcher : BaseFetcher(){

    /**
     * The id is sent unchanged as params[role_id], and each response body leads to one callback,
     * either f or error.
     */
    fun getLeaderBoardsList(id: String,
                            f: (RoleDetail) -> Unit,
                            error: (VolleyError) -> Unit) {
        val params = HashMap<String, String>().apply {
            put("api", "record.roledetail")
            put("params[role_id]", id)
        }

        GameApiClient.post(params, "role_request", object : Response.Listener<String> {
            override fun onStart() {}

            // A null or empty body goes to error. A null parse also goes to error.
            override fun onResponse(response: String?) {
                if (response.isNullOrEmpty()){
                    error(VolleyError("null"))
                } else {
                    // When f runs, let returns Unit, which is non-null, so the elvis branch fires
                    // only when fromJson returns null.
                    gson.fromJson(response, RoleDetail::class.java)
                            ?.let(f)
                            ?: error(VolleyError("null"))
                }
            }
        }, Response.ErrorListener { error(it) })
    }

    /**
     * Cancels only requests tagged "role_request".
     */
    fun onDestroy(){
        stopAllRequest("role_request")
    }
}
