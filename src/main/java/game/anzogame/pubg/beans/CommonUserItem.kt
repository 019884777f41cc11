package game.anzogame.pubg.beans

/**
 * A player row of the search screen: a player found by name or a well-known one. jumpName is the
 * game name his record pages ask for.
 */
open class CommonUserItem(
        val avatar: String = "",
        val name: String = "",
        val rating: String = "",
        val winRate: String = "",
        val jumpName: String = "")
