package game.anzogame.pubg.beans

import game.evvenix.pubg.beans.RolesItem

/**
 * The answer of record.celebritylist: the well-known players.
 */
class RolesList(val data: List<RolesItem?>? = null)
