/*
 * API method names sent as the "api" form field of GameApiClient posts, with each fetcher picking
 * one per request.
 */
package game.evvenix.pubg.core

const val RECORD_ROLES_LIST = "record.celebritylist"

const val RECORD_ROLE_DETAIL = "record.roledetail"

const val RECORD_DETAIL_LIST = "record.detaillist"

const val RECORD_INQUIRE = "record.inquire"

const val PLAYER_BOUND_NAME = "player.boundname"

const val RECORD_GET_AVATAR = "record.getavatar"

const val LEADER_BOARD_LIST = "leaderboard.list"

const val BIND_UNBIND_GAME = "player.bind"
