/*
 * Fetches a leaderboard page by building form fields that name the API plus bracketed params for
 * server, mode, last id and an optional player name. It posts them under a fixed tag and hands the
 * raw reply to BaseFetcher.response, which parses it into LeaderBoardsList. onDestroy cancels
 * requests still pending under that tag.
 */
package game.evvenix.pubg.leaderboards

import com.evvenix.support.component.volley.GameApiClient
import com.evvenix.support.component.volley.Response
import com.evvenix.support.component.volley.VolleyError
import game.evvenix.pubg.beans.LeaderBoardsList
import game.evvenix.pubg.core.BaseFetcher
import game.evvenix.pubg.core.LEADER_BOARD_LIST

/**
 * 排行榜
 */
class LeaderBoardsFetcher : BaseFetcher() {

    fun getLeaderBoardsList(serverId: String, mode: String, pubgName: String = "", lastId: String, f: (data: LeaderBoardsList) -> Unit, error: (error: VolleyError) -> Unit) {
        val params = HashMap<String, String>()
        params["api"] = LEADER_BOARD_LIST
        // The default empty name omits this field rather than sending a blank value.
        if (pubgName.isNotEmpty()) {
            params["params[pubg_name]"] = pubgName
        }
        params["params[last_id]"] = lastId
        params["params[mode]"] = mode
        params["params[server]"] = serverId
        GameApiClient.post(params, TAG, object : Response.Listener<String> {
            override fun onStart() {
            }

            override fun onResponse(response: String?) {
                response(f, response, error)
            }
        }, Response.ErrorListener { error.invoke(it) })
    }

    fun onDestroy() {
        stopAllRequest(TAG)
    }

    companion object {
        private const val TAG = "leader_boards_request"
    }
}
