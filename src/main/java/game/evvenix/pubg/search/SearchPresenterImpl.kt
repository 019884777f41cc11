/*
 * Presenter for a user search screen: it keeps recent search terms, stores them as JSON in a
 * preference string, and queries records through the fetcher. The history list and the roles list
 * live in memory and are shared by all handlers. onPresenterCreate shows the history and loads
 * roles. doSearch puts the term at the head of the history, saves it in the background, clears the
 * view's list, then runs search, which queries that head entry. Every change to the history
 * rewrites the whole stored JSON.
 */
package game.evvenix.pubg.search

import com.evvenix.lol.ui.rune.DelegatesExt
import com.google.gson.Gson

import game.anzogame.pubg.search.SearchContract
import game.anzogame.pubg.search.SearchUserFetcher

import game.evvenix.pubg.beans.RolesItem
import game.evvenix.pubg.beans.SearchHistoryBean

import org.jetbrains.anko.doAsync

class SearchPresenterImpl(private val searchUserFetcher: SearchUserFetcher,
                          private val searchView: SearchContract.SearchView) : SearchContract.SearchPresenter {

    /**
     * Reading returns the saved JSON and assigning writes it back; the empty default means nothing
     * has been stored yet.
     */
    private var stringHistory: String by DelegatesExt.valuePreference("SearchPresenterImpl.HistoryKey", "")

    private val gson = Gson()
    private val rolesList = mutableListOf<RolesItem>()
    private val searchHistoryBean: SearchHistoryBean

    init {
        // With no saved JSON the presenter starts from an empty list; otherwise it restores the
        // saved history.
        if (stringHistory.isEmpty()) {
            searchView.showNoHistoryView()
            searchHistoryBean = SearchHistoryBean(ArrayList())
        } else {
            searchHistoryBean = gson.fromJson(stringHistory, SearchHistoryBean::class.java)
        }
    }

    override fun updateHistoryData(string: String) {
    }

    override fun search() {
        searchUserFetcher.stopSearch()
        // doSearch has just placed the new term at index 0, so this is the term being searched.
        val searchName = searchHistoryBean.list.first()
        searchView.showUnderSearchView()
        searchUserFetcher.queryRecord(searchName, {
            // Only data whose isHaveData is exactly true is listed; null data or false shows the
            // no-data view.
            if (it.data?.isHaveData == true) {
                searchView.hideStatusView()
                searchView.showSteamSearchList(listOf(it.data))
            } else {
                searchView.showNoDataView()
            }
        }, {
            searchView.showSearchFailView()
        })
    }

    override fun cleanHistory() {
        searchHistoryBean.list.clear()
        searchView.cleanList()
        searchView.showNoHistoryView()
        doAsync {
            stringHistory = gson.toJson(searchHistoryBean)
        }
    }

    override fun doSearch(string: String?) {

        if (string.isNullOrEmpty()) return
        // isNullOrBlank also covers the empty case, so whitespace-only terms are ignored as well.
        if (string.isNullOrBlank()) return

        addStringToList(string!!)
        doAsync {
            stringHistory = gson.toJson(searchHistoryBean)
        }
        searchView.cleanList()
        search()
    }

    // Newest entry first, duplicates dropped, at most 5 entries kept.
    private fun addStringToList(string: String) {
        searchHistoryBean.list.add(0, string)
        // mutableSetOf keeps insertion order, so the newest copy wins: [a,b,c] plus "b" becomes
        // [b,a,b,c], then {b,a,c}.
        val set = mutableSetOf<String>()
        searchHistoryBean.list.forEach {
            // Adding stops at 5, so with six distinct terms the oldest is dropped.
            if (set.size < 5) set.add(it)
        }
        searchHistoryBean.list.clear()
        searchHistoryBean.list.addAll(set)
    }

    override fun onFoucsGet() {
        if (searchHistoryBean.list.size > 0) {
            searchView.hideStatusView()
            searchView.showHistoryList(list = searchHistoryBean.list.toList())
        }
        // When both lists have entries, the roles list is shown last.
        if (!rolesList.isEmpty()) {
            searchView.hideStatusView()
            searchView.showRolesList(list = rolesList)
        }
    }

    override fun deleteHistory(string: String) {

        searchHistoryBean.list.remove(string)
        if (searchHistoryBean.list.isEmpty()) {
            searchView.cleanList()
            searchView.showNoHistoryView()
        } else {
            searchView.updateHiStoryList(searchHistoryBean.list.toList())
        }
        searchHistoryBean.doAsync {
            stringHistory = gson.toJson(searchHistoryBean)
        }
    }

    override fun attach() {

    }

    override fun detach() {
        searchUserFetcher.onDestroy()
    }

    override fun onPresenterCreate() {
        if (!searchHistoryBean.list.isEmpty()) {
            searchView.showHistoryList(list = searchHistoryBean.list.toList())
            searchView.hideStatusView()
        } else {
            searchView.showNoHistoryView()
        }
        getRolesList()
    }

    private fun getRolesList() {
        searchUserFetcher.getRolesList( {
            // Null items are skipped, and entries are added to the existing roles list rather than
            // replacing it; the failure callback does nothing.
            if (!it.data.isNullOrEmpty()){
                it.data.forEach {
                    if (null != it) rolesList.add(it)
                }
                searchView.showRolesList(rolesList)
            }
        },{})
    }
}
