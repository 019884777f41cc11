/*
 * Shows one role's detail screen from values passed in the launching intent: title, description,
 * header image and a two-tab pager. openActivity puts the values under the keys from
 * RoleDetailActivityKt, and the lazy properties read them back on first use. onCreate sets the
 * layout first, because the synthetic view references below need it, then runs status bar setup,
 * view binding, the pager and the listeners in that order.
 */
package game.anzogame.pubg.ui.role

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout

import com.evvenix.lol.ui.rune.views.getStatusBarHeight
import com.evvenix.ui.BaseActivity
import com.evvenix.ui.BaseFragment
import com.bumptech.glide.Glide

import game.anzogame.pubg.R
import game.anzogame.pubg.weapon.WeaponDetailStrategyFragment

import kotlinx.android.synthetic.main.activity_role_detail.*

import org.jetbrains.anko.startActivity

class RoleDetailActivity : BaseActivity() {
    private val name by lazy { intent.getStringExtra(ROLE_NAME_KEY) }
    private val id by lazy { intent.getStringExtra(ROLE_ID_KEY) }
    private val content by lazy { intent.getStringExtra(ROLE_CONTENT_KEY) }
    private val imageUrl by lazy { intent.getStringExtra(ROLE_IMAGE_KEY) }
    private val type by lazy { intent.getStringExtra(ROLE_TYPE_KEY) }
    /**
     * The tab titles are in the same order as fragments: the first title labels
     * RoleProgramFragment and the second labels WeaponDetailStrategyFragment.
     */
    private val tabNames = listOf("方案", "攻略")
    /**
     * This is lazy, so id and type are read from the intent only when initViewPager builds the
     * adapter.
     */
    private val fragments : List<BaseFragment> by lazy {
        listOf(
                RoleProgramFragment.newInstance(id),
                WeaponDetailStrategyFragment.newInstance(id, type)
        )
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_role_detail)
        hiddenAcitonBar()
        setTransitionStatusBar()
        initView()
        initViewPager()
        initListener()
    }

    /**
     * On API 21 and up the status bar becomes transparent and the layout is drawn under it. On API
     * 19 and 20 translucent status and navigation flags are used instead. Below 19 nothing
     * changes.
     */
    private fun setTransitionStatusBar() {

        when {
            Build.VERSION.SDK_INT >= 21-> {
                val window = window
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
            }
            Build.VERSION.SDK_INT >= 19 -> {
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            }
        }

        // Content is drawn under the status bar, so the title bar grows by its height
        if (Build.VERSION.SDK_INT >= 19) {
            // For example, with a 72 px status bar, a 144 px title bar becomes 216 px with 72 px
            // of top padding, so its contents sit just below the bar.
            titleLayout.setPadding(0, getStatusBarHeight(), 0, 0)
            (titleLayout.layoutParams as RelativeLayout.LayoutParams).height += getStatusBarHeight()
        }

    }


    private fun initView() {
        titleText.text = name
        subTitleText.text = name
        contentText.text = content
        Glide.with(this).load(imageUrl).into(headerBg)
    }

    private fun initViewPager() {
        val pagerAdapter = PagerAdapter(supportFragmentManager, fragments, tabNames)
        // With only two pages, a limit of 2 means neither page is dropped when the user switches
        // tabs.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = pagerAdapter
        // This runs after the adapter is set, so the tab strip is bound to a pager that already
        // has its pages.
        tabLayout.setViewPager(viewPager)
    }

    private fun initListener() {
        backImage.setOnClickListener {
            finish()
        }
    }

    companion object {

        /**
         * Every value travels as a String extra under the shared keys, and the lazy properties of
         * the new activity read them back.
         */
        fun openActivity(context: Context, id: String, name: String, content: String, imageUrl: String ,type: String) =
                context.startActivity<RoleDetailActivity>(
                        ROLE_ID_KEY to id,
                        ROLE_NAME_KEY to name,
                        ROLE_CONTENT_KEY to content,
                        ROLE_IMAGE_KEY to imageUrl,
                        ROLE_TYPE_KEY to type)

    }

}
