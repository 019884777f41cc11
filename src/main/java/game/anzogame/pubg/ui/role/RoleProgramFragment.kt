/*
 * Shows the loadout plans of one role. The role id comes from the fragment arguments, a
 * RoleFetcher loads the RoleDetail, and the plans go into a RoleProgramAdapter with the role's
 * tips added as a list footer. A LoadStatusView shows the loading, complete or failed state of
 * each request, and its retry button starts the same request again. newInstance puts the id into
 * the arguments, and onDestroy is passed on to the fetcher.
 */
package game.anzogame.pubg.ui.role

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evvenix.support.component.util.UiUtils
import com.evvenix.support.lib.pullToRefresh.recycle.HeaderRecyclerView
import com.evvenix.support.lib.pullToRefresh.recycle.LoadStatusView
import com.evvenix.ui.BaseFragment

import game.anzogame.pubg.R
import game.anzogame.pubg.beans.RoleDetail

/**
 * Bundle key used by both newInstance and the lazy id read.
 */
const val ROLE_PROGRAM_ID_KEY = "RoleProgramFragment.id_key"

class RoleProgramFragment : BaseFragment() {
    private val roleFetcher by lazy {
        RoleFetcher()
    }
    private lateinit var fragmentView: View
    /**
     * Read once on first access. A missing key gives an empty string, which skips the first load.
     */
    private val id by lazy {
        arguments.getString(ROLE_PROGRAM_ID_KEY, "")
    }

    companion object {
        fun newInstance(id: String): RoleProgramFragment {
            val fragment = RoleProgramFragment()
            val bundle = Bundle()
            bundle.putString(ROLE_PROGRAM_ID_KEY, id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.fragment_role_program, container, false)
        // With an empty id, no request is made when the view is created, but the retry listener
        // below still calls getData.
        if (id.isNotEmpty()) {
            getData()
        }
        fragmentView.findViewById<LoadStatusView>(R.id.statusView).setRetryClickListener {
            getData()
        }
        return fragmentView
    }

    private fun getData() {
        fragmentView.findViewById<LoadStatusView>(R.id.statusView).showLoading()
        // On success, the status view is marked complete before the list is filled. On failure, it
        // switches to the failed state, whose retry button calls getData again.
        roleFetcher.getLeaderBoardsList(id, { t ->
            fragmentView.findViewById<LoadStatusView>(R.id.statusView).loadComplete()
            loadFinished(t)
        }, {
            fragmentView.findViewById<LoadStatusView>(R.id.statusView).showFailed()
        })
    }

    private fun loadFinished(roleDetail: RoleDetail) {
        fragmentView.findViewById<HeaderRecyclerView>(R.id.list).setLayoutManager(LinearLayoutManager(context))
        // The adapter and footer are installed only when the character has at least one plan.
        // Otherwise the list has no adapter while the status view shows complete.
        if (roleDetail.character != null && roleDetail.character.programme != null && roleDetail.character.programme.isNotEmpty()) {
            fragmentView.findViewById<HeaderRecyclerView>(R.id.list).adapter = RoleProgramAdapter(roleDetail.character.programme)
            val footer = getFooter()
            footer.findViewById<TextView>(R.id.content).text = roleDetail.character.roleTips
            fragmentView.findViewById<HeaderRecyclerView>(R.id.list).addFooter(footer)
        }
    }

    private fun getFooter(): View {
        // Inflated without a parent, so the text width is set directly to the screen width in
        // pixels.
        val footerView = LayoutInflater.from(context).inflate(R.layout.view_role_tips, null)
        footerView.findViewById<TextView>(R.id.content).layoutParams.width = UiUtils.getScreenWidth(activity)
        return footerView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes the end of the lifecycle on to the fetcher. Because roleFetcher is lazy, this
        // also creates a fetcher if none was made earlier.
        roleFetcher.onDestroy()
    }
}
