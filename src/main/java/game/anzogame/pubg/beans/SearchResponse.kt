package game.anzogame.pubg.beans

/**
 * The answer of record.inquire: the player of the searched game name, whose isHaveData is false
 * when there is none.
 */
class SearchResponse(val data: SearchUserItem? = null)

/**
 * isHaveData defaults to false, so an answer without it counts as no player.
 */
class SearchUserItem(val isHaveData: Boolean = false) : CommonUserItem()
