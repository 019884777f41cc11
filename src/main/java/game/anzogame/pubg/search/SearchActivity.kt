/*
 * Runs a user search screen as the view half of a presenter pair. It shows search history, role
 * results and Steam results in one list by swapping or updating its SearchUserAdapter. Text edits,
 * the keyboard's search key, history clicks and the retry button all go to the presenter, which
 * calls back into the show/update methods below. The presenter is built lazily and is told about
 * creation in onCreate and released in onDestroy.
 */
package game.anzogame.pubg.search

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import com.evvenix.UMengAgent
import com.evvenix.lol.ui.rune.views.showToast
import com.evvenix.support.component.util.NetworkUtils
import com.evvenix.support.lib.chatwidget.SmileyPickerUtility
import com.evvenix.support.lib.pullToRefresh.recycle.LoadStatusView
import com.evvenix.ui.BaseActivity

import game.anzogame.pubg.R
import game.anzogame.pubg.beans.CommonUserItem
import game.evvenix.pubg.search.SearchPresenterImpl
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity(), SearchContract.SearchView {


    // Built on first access, which happens in onCreate after the layout is set; the presenter gets
    // this activity as its view.
    private val presenter: SearchContract.SearchPresenter by lazy {
        SearchPresenterImpl(SearchUserFetcher(), this)
    }

    // The first batch creates the adapter; later batches append only while the adapter reports no
    // normal view.
    override fun showRolesList(list: List<CommonUserItem>) {
        searchHistoryList.visibility = View.VISIBLE
        if (searchHistoryList.adapter == null) {
            val searchAdapter = SearchUserAdapter(list.toMutableList())
            searchHistoryList.adapter = searchAdapter
        } else {
            val adapter = (searchHistoryList.adapter as SearchUserAdapter)
            if (!adapter.haveNormalView()) {
                adapter.addRolesList(list)
            }

        }
    }

    override fun toast(s: String) {
        showToast(s)
    }

    // Always replaces the adapter, so the history callbacks are wired only on this adapter, not on
    // result adapters.
    override fun showHistoryList(strings: List<String>) {
        searchHistoryList.visibility = View.VISIBLE
        val adapter = SearchUserAdapter(strings.toMutableList())

        // Clicking a history entry copies it into the field and searches for it right away.
        adapter.itemClick = {
            searchEdit.setText(it)
            presenter.doSearch(it)
        }
        adapter.deleteClick = {
            presenter.deleteHistory(it)
        }
        adapter.cleanAll = {
            presenter.cleanHistory()
        }
        searchHistoryList.adapter = adapter
    }

    override fun showNoHistoryView() {
    }

    // The safe cast skips clearing when the list holds another adapter type.
    override fun cleanList() {
        searchHistoryList.visibility = View.VISIBLE
        SmileyPickerUtility.hideSoftInput(searchEdit)
        if (searchHistoryList.adapter != null) {
            (searchHistoryList.adapter as? SearchUserAdapter)?.cleanList()
        }
    }


    override fun updateHiStoryList(strings: List<String>) {
        searchHistoryList.visibility = View.VISIBLE
        val adapter = searchHistoryList.adapter
        if (adapter is SearchUserAdapter) {
            adapter.update(strings)
        }
    }

    // Replaces whatever adapter is present, dropping its callbacks; updateSteamList then appends
    // to this one.
    override fun showSteamSearchList(list: List<CommonUserItem>) {
        searchHistoryList.visibility = View.VISIBLE
        val adapter = SearchUserAdapter(list.toMutableList())
        searchHistoryList.adapter = adapter
    }

    override fun updateSteamList(list: List<CommonUserItem>) {
        searchHistoryList.visibility = View.VISIBLE
        (searchHistoryList.adapter as? SearchUserAdapter)?.addList(list)
    }

    override fun showUnderSearchView() {
        //loading
        statusView.showLoading()
    }

    override fun hideStatusView() {
        statusView.loadComplete()
    }

    // Chooses between a generic failure and a no-network state by checking connectivity at the
    // moment of failure.
    override fun showSearchFailView() {
        //失败
        searchHistoryList.visibility = View.GONE
        if (NetworkUtils.isConnected(this)) {
            statusView.showFailed()
        } else {
            statusView.showNoNet()
        }
    }

    override fun showNoNetView() {
        //没有网络
        searchHistoryList.visibility = View.GONE
        statusView.showNoNet()
    }

    override fun showNoDataView() {
        searchHistoryList.visibility = View.GONE
        // A 0 resource id is passed along with the text message.
        statusView.setEmptyAttention(0, "你搜索的用户可能飞到火星去了")
        statusView.showEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        hiddenAcitonBar()
        UMengAgent.onEvent(this, "f_find")

        searchHistoryList.layoutManager = LinearLayoutManager(this)
        presenter.onPresenterCreate()
        initListener()
        SmileyPickerUtility.showKeyBoard(searchEdit)
    }


    // Must run after setContentView, since it uses the synthetic view references.
    private fun initListener() {
        // Returns false so the touch still reaches the list and it keeps scrolling while the
        // keyboard hides.
        searchHistoryList.setOnTouchListener { _, _ ->
            SmileyPickerUtility.hideSoftInput(searchEdit)
            false
        }

        cleanInput.setOnClickListener {
            cleanInput.visibility = View.GONE
            searchEdit.setText("")
        }
        searchBack.setOnClickListener {
            SmileyPickerUtility.hideSoftInput(searchEdit)
            finish()
        }

        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Clearing the field tells the presenter through onFoucsGet, while any text shows the
            // clear button.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    cleanInput.visibility = View.GONE
                    presenter.onFoucsGet()
                } else {
                    cleanInput.visibility = View.VISIBLE
                }
            }
        })

        // Returning true consumes only the search action; other IME actions fall through to the
        // default handling.
        searchEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //搜索
                SmileyPickerUtility.hideSoftInput(searchEdit)
                presenter.doSearch(searchEdit.text.toString())
                true
            } else {
                false
            }
        }

        // Retry calls search() without text, so the presenter has to keep the last query.
        statusView.setRetryClickListener {
            presenter.search()
        }
        cleanInput.setOnClickListener {
            cleanInput.visibility = View.GONE
            searchEdit.setText("")
        }
    }

    // Detaching lets the presenter drop its link to this finished activity.
    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }


}
