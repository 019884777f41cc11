/*
 * Feeds a fixed list of fragments and their titles to a ViewPager by position.
 */
package game.anzogame.pubg.ui.role

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class PagerAdapter constructor(fm: FragmentManager,
                               private val fragments: List<Fragment>,
                               private val titles: List<String>) : FragmentPagerAdapter(fm) {


    override fun getItem(position: Int) = fragments[position]

    /**
     * The count comes from fragments alone, so titles needs an entry for every fragment index or
     * getPageTitle throws.
     */
    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int) = titles[position]

}
