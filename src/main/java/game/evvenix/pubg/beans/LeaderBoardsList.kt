package game.evvenix.pubg.beans

/**
 * The answer of leaderboard.list: a page of the rating leaderboard of a server area and mode.
 */
class LeaderBoardsList(val data: List<LeaderBoardsItem>? = null) {

    /** A ranked player; id is the last_id that asks for the page after him. */
    class LeaderBoardsItem(
            val id: String = "",
            val rank: String = "",
            val name: String = "",
            val avatar: String = "",
            val rating: String = "")
}
