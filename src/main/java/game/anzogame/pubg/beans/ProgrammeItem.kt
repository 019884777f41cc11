package game.anzogame.pubg.beans

/**
 * One loadout: main weapons, secondary weapons and consumables, each with its description.
 * selectPosition is the tab the user has open (0 main, 1 secondary, 2 consumables).
 */
class ProgrammeItem(
        var selectPosition: Int = 0,
        val mainWeapon: List<WeaponItem?>? = null,
        val mainWeaponDes: String? = null,
        val secondaryWeapon: List<WeaponItem?>? = null,
        val secondaryWeaponDes: String? = null,
        val consumables: List<String?>? = null,
        val consumablesDes: String? = null) {

    /** A weapon of the loadout; one with an id opens its detail page. */
    class WeaponItem(val id: String? = null, val name: String? = null)
}
