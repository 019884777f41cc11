/*
 * Sets the contract between the search screen and its presenter. The view forwards user actions
 * through SearchPresenter, and the presenter drives what is on screen through SearchView.
 */
package game.anzogame.pubg.search

import android.support.annotation.StringRes

import game.anzogame.pubg.beans.CommonUserItem

class SearchContract {
    interface SearchPresenter {
        fun cleanHistory()
        fun updateHistoryData(keyWord: String)
        fun doSearch(text: String?)
        fun attach()
        fun detach()
        fun onPresenterCreate()
        fun onFoucsGet()
        fun deleteHistory(text: String)
        /**
         * Takes no argument, unlike doSearch, and is the call the retry button uses.
         */
        fun search()
    }

    interface SearchView {
        fun showNoHistoryView()
        fun cleanList()
        fun showRolesList(list: List<CommonUserItem>)
        fun toast(s: String)
        fun showHistoryList(list: List<String>)
        /**
         * Matches Context.getString, so an Activity meets this member without overriding it.
         */
        fun getString(@StringRes resId: Int): String
        fun updateHiStoryList(strings: List<String>)
        fun showSteamSearchList(list: List<CommonUserItem>)
        fun updateSteamList(list: List<CommonUserItem>)
        fun showUnderSearchView()
        fun hideStatusView()
        fun showSearchFailView()
        fun showNoNetView()
        fun showNoDataView()
    }
}
