package game.evvenix.pubg.beans

import game.anzogame.pubg.beans.CommonUserItem

/**
 * A well-known player: his record row (name, rating, win rate, game name) and his role page (id,
 * intro, picture in avatar, and the type his strategy articles are filed under).
 */
class RolesItem(val id: String = "", val content: String = "", val type: String = "") : CommonUserItem()
