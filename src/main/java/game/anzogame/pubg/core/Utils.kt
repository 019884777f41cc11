package game.anzogame.pubg.core

import java.util.Locale

/**
 * A rank as the record pages show it after "#": the number below 10000, else in 万 with one
 * decimal (12345 gives "1.2万").
 */
fun getRealRankStr(rank: Int): String =
        if (rank < 10000) rank.toString() else String.format(Locale.US, "%.1f万", rank / 10000f)
