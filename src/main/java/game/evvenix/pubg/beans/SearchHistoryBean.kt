/*
 * Holds a mutable list of past search strings.
 */
package game.evvenix.pubg.beans

data class SearchHistoryBean(
        val list:MutableList<String>
)
