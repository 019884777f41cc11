package game.anzogame.pubg.beans

/**
 * The answer of record.roledetail: a well-known player's loadouts and his tips.
 */
class RoleDetail(val character: Character? = null) {

    /**
     * Both fields default to null, so an answer that leaves one out gives null here.
     */
    class Character(val programme: List<ProgrammeItem>? = null, val roleTips: String? = null)
}
