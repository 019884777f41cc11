/*
 * Feeds a RecyclerView one mixed list: String entries make up a search-history block and
 * CommonUserItem entries make up a player-results block. The list is kept in this order: a header
 * string, the history strings, an empty footer string, then the users. The init block, update and
 * cleanList rebuild that order in place. getItemViewType picks the row kind by element type, and
 * each view holder finds its index within its own block by counting rows of the other kind before
 * it. History clicks go out through the itemClick, deleteClick and cleanAll lambdas, while user
 * rows open PlayerDataActivity directly.
 */
package game.anzogame.pubg.search

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.evvenix.support.lib.roundedimageview.RoundedImageView
import com.bumptech.glide.Glide

import game.anzogame.pubg.R
import game.anzogame.pubg.beans.CommonUserItem
import game.anzogame.pubg.militaryexploits.PlayerDataActivity

import org.jetbrains.anko.startActivity

/**
 * beans is changed in place, so the caller's list sees every reorder, insert and clear made here.
 */
class SearchUserAdapter(private val beans:MutableList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Set in onCreateViewHolder and later used by both holders for Glide loads and for starting
     * the activity, so it is ready only once a holder has been created.
     */
    private lateinit var mContext:Context
    private val TYPE_HISTORY=1
    private val TYPE_NORMAL=2

    /**
     * These default to no-ops; despite the parameter name, itemClick and deleteClick receive the
     * history string itself, not a position.
     */
    var itemClick:(position:String)->Unit={}
    var deleteClick:(position:String)->Unit={}
    var cleanAll:()->Unit={}

    init {
        //关键是把之前的String搜索历史记录和CommonUserItem分隔开来
        val delList=beans.filter { it is String }.toMutableList()
        // Regroups only when history strings exist, e.g. [u1, "a", "b"] becomes ["搜索历史", "a", "b",
        // "", u1]; a list with no strings is left unchanged.
        if(delList.isNotEmpty()) {
            delList.add("")
            delList.add(0,"搜索历史")
            val newList=beans.filter { it is CommonUserItem }.toMutableList()
            beans.clear()
            beans.addAll(delList)
            beans.addAll(newList)
        }
    }

    /**
     * The view type read here is the same value onCreateViewHolder used to build the holder, so
     * each cast matches.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        when (holder?.itemViewType) {
            TYPE_NORMAL->{
                val viewHolder=holder as SearchUserViewHolder
                viewHolder.bindView(beans[position]as CommonUserItem,position)
            }
            TYPE_HISTORY->{
                val viewHolder=holder as SearchHistoryViewHolder
                viewHolder.bindView(beans[position] as String,position)
            }
        }

    }

    /**
     * Replaces all history strings with t and keeps the users after them; an empty t still adds
     * the header and footer rows.
     */
    fun update(t: List<String>){
        val userList=beans.filter { it is CommonUserItem }.toMutableList()
        beans.clear()
        beans.addAll(t)
        beans.add("")
        beans.add(0,"搜索历史")
        beans.addAll(userList)
        this.notifyDataSetChanged()
    }

    /**
     * Drops the header, footer and every history string, leaving only the users.
     */
    fun cleanList(){
        val userList=beans.filter { it is CommonUserItem }.toMutableList()
        beans.clear()
        beans.addAll(userList)
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder:RecyclerView.ViewHolder?=null
        mContext= parent.context
        if(viewType==TYPE_NORMAL){
            val view=LayoutInflater.from(mContext).inflate(R.layout.view_user_search_item,parent,false)
            holder= SearchUserViewHolder(view)
        }else if(viewType==TYPE_HISTORY) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_item, parent, false)
            holder= SearchHistoryViewHolder(view)
        } else{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_item,parent, false)
            holder= SearchHistoryViewHolder(view)
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        // The header and footer are Strings too, so they bind as history rows.
        return if (beans[position] is CommonUserItem) TYPE_NORMAL else TYPE_HISTORY
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    inner class SearchUserViewHolder(view:View):RecyclerView.ViewHolder(view){
        fun bindView(item:CommonUserItem?,pos:Int){
            if(item!=null){
                val view=itemView
                // The title depends on whether the whole list, history included, holds exactly one
                // element.
                if(beans.size==1){
                    view.findViewById<TextView>(R.id.userTitle).text="玩家"
                }else{
                    view.findViewById<TextView>(R.id.userTitle).text="知名玩家"
                }
                // For example, with [header, "a", "", u1, u2], position 3 has three non-user rows
                // before it, so realPos is 0 and the title shows only above u1.
                val realPos=getRealUserPosition(pos)
                if(realPos==0){
                    view.findViewById<LinearLayout>(R.id.titleLayout).visibility=View.VISIBLE
                }else{
                    view.findViewById<LinearLayout>(R.id.titleLayout).visibility=View.GONE
                }
                // The 20 top margin applies only when the first user row comes after history rows;
                // if users start at position 0, the margin is 0.
                if (getRealUserPosition(pos) == 0&&pos!=0)  (view.findViewById<LinearLayout>(R.id.titleLayout).layoutParams as LinearLayout.LayoutParams).topMargin = 20 else  (view.findViewById<LinearLayout>(R.id.titleLayout).layoutParams as LinearLayout.LayoutParams).topMargin = 0

                Glide.with(mContext).load(item.avatar).into(view.findViewById<RoundedImageView>(R.id.userImage))
                if(item.rating.length>0){
                    view.findViewById<TextView>(R.id.userRating).text=item.rating
                }else{
                    view.findViewById<TextView>(R.id.userRating).text="-"
                }

                if(item.winRate.length>0){
                    view.findViewById<TextView>(R.id.userWin).text=item.winRate
                }else{
                    view.findViewById<TextView>(R.id.userWin).text="-"
                }
                view.findViewById<TextView>(R.id.userName).text=item.name
                // The listener reads the item back from the tag, so a recycled row opens the
                // player it is currently bound to.
                view.findViewById<LinearLayout>(R.id.canClickLayout).tag =item
                view.findViewById<LinearLayout>(R.id.canClickLayout).setOnClickListener {
                    val tagItem=view.findViewById<LinearLayout>(R.id.canClickLayout).tag
                    if(tagItem is CommonUserItem){
                        mContext.startActivity<PlayerDataActivity>("playerName" to tagItem.jumpName)
                    }
                }
            }
        }
    }


    //减去该位置之前非用户条目的数量
    private fun getRealUserPosition(position: Int): Int {
        var count=0
        // For position 0 the range is empty, so the count stays 0.
        for(i in 0..position-1){
            if(beans[i]!is CommonUserItem){
                count++
            }
        }
        return position-count
    }

    //减去该位置之前用户条目的数量
    private fun getRealHistroryPosition(position: Int): Int {
        var count=0
        for(i in 0..position-1){
            if(beans[i]is CommonUserItem){
                count++
            }
        }
        return position-count
    }

    inner class SearchHistoryViewHolder(view:View):RecyclerView.ViewHolder(view){

        fun bindView(string: String, pos: Int){
            // In ["搜索历史", "a", "b", ""], realPos 0 is the bold header with no delete icon, realPos
            // 3 is the clear-all footer, and the divider shows on realPos 2 and 3.
            val realPos=getRealHistroryPosition(pos)
            // Counts every String in beans, header and footer included, and the last-index checks
            // below use this size.
            var histroyList=beans.filter { it is String }
            if(realPos==0){
                itemView.findViewById<ImageView>(R.id.historyDelete).visibility=View.GONE
            }else{
                itemView.findViewById<ImageView>(R.id.historyDelete).visibility=View.VISIBLE
            }
            if(realPos==histroyList.size-1||realPos==histroyList.size-2){
                itemView.findViewById<View>(R.id.line).visibility=View.VISIBLE
            }else{
                itemView.findViewById<View>(R.id.line).visibility=View.GONE
            }
            if(realPos==histroyList.size-1){
                itemView.findViewById<LinearLayout>(R.id.normalLayout).visibility=View.GONE
                itemView.findViewById<TextView>(R.id.footer).visibility=View.VISIBLE
                itemView.setOnClickListener({
                    cleanAll()
                })
            }else{
                if(realPos==0){
                    itemView.findViewById<LinearLayout>(R.id.normalLayout).findViewById<TextView>(R.id.historyName).typeface= Typeface.defaultFromStyle(Typeface.BOLD)
                }else{
                    itemView.findViewById<LinearLayout>(R.id.normalLayout).findViewById<TextView>(R.id.historyName).typeface= Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                itemView.findViewById<LinearLayout>(R.id.normalLayout).visibility=View.VISIBLE
                itemView.findViewById<TextView>(R.id.footer).visibility=View.GONE
                itemView.findViewById<LinearLayout>(R.id.normalLayout).findViewById<TextView>(R.id.historyName).text=string
                itemView.setOnClickListener({
                    // Clicks on the header row are ignored.
                    if(realPos!=0) itemClick(string)
                })
                itemView.findViewById<ImageView>(R.id.historyDelete).setOnClickListener {
                    deleteClick(string)
                }
            }
        }

    }

    /**
     * Appends the roles only while no user rows exist; otherwise the call has no effect.
     */
    fun addRolesList(list: List<CommonUserItem>){
        val newList=beans.filter { it is CommonUserItem }.toMutableList()
        if(newList.isEmpty()) {
            beans.addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * Reports whether at least one user row is present.
     */
    fun haveNormalView():Boolean{
        return beans.filter { it is CommonUserItem }.isNotEmpty()
    }

    /**
     * Appends without regrouping, so any Strings passed here land after the users but still bind
     * as history rows.
     */
    fun addList(list:List<Any>){
        beans.addAll(list)
        notifyDataSetChanged()
    }

}
