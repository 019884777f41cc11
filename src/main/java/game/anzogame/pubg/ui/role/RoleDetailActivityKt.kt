/*
 * These are the intent extra keys that RoleDetailActivity.openActivity writes and that the
 * activity's lazy properties read back.
 */
@file:JvmName("RoleDetailActivityKt")

package game.anzogame.pubg.ui.role

const val ROLE_NAME_KEY = "RoleDetailActivity.name_key"
const val ROLE_ID_KEY = "RoleDetailActivity.id_key"
const val ROLE_CONTENT_KEY = "RoleDetailActivity.content_key"
const val ROLE_IMAGE_KEY = "RoleDetailActivity.iamge_key"
const val ROLE_TYPE_KEY = "RoleDetailActivity.type_key"
