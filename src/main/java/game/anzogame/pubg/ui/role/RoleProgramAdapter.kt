/*
 * Shows a list of loadout plans, one row per ProgrammeItem, and each row has three tabs (main
 * weapon, pistol, consumables). The chosen tab is stored in the item's selectPosition. Binding
 * reads that index to move an indicator image under the chosen tab, fill a flow layout with one
 * text view per entry, and show the matching description. Tapping a tab writes the new index into
 * the shared programmeItems list and calls notifyDataSetChanged, so every row is rebound from the
 * list rather than from view state. Weapon names that have an id open WeaponDetailActivity when
 * tapped.
 */
package game.anzogame.pubg.ui.role

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.evvenix.base.ThemeUtil
import com.evvenix.support.component.util.UiUtils
import com.zhy.view.flowlayout.FlowLayout

import game.anzogame.pubg.R
import game.anzogame.pubg.beans.ProgrammeItem
import game.anzogame.pubg.weapon.WeaponDetailActivity

import org.jetbrains.anko.startActivity

/**
 * Tab clicks change the items of programmeItems in place, so the caller's list reflects the
 * current tab of each row.
 */
class RoleProgramAdapter(val programmeItems: List<ProgrammeItem>) : RecyclerView.Adapter<RoleProgramAdapter.RoleProgramViewHolder>() {
    private lateinit var context : Context
    inner class RoleProgramViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindView() {
            // Rows are recycled, so the entries added for an earlier item or tab are cleared
            // first. Without this, each rebind after a tab click would add a second set of names.
            itemView.findViewById<FlowLayout>(R.id.weaponTitleLayout).removeAllViews()
            // The row is taken from layoutPosition, not from the position passed to
            // onBindViewHolder.
            val programmeItem = programmeItems[layoutPosition]
            if (programmeItem != null) {
                // A lone plan gets no title. With several plans, row 0 is labelled 方案一, row 1 is
                // labelled 方案二, and so on through toChinese.
                if (programmeItems.size == 1) {
                    itemView.findViewById<TextView>(R.id.programTitle).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.programTitle).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.programTitle).text = "方案${toChinese((layoutPosition + 1).toString())}"
                }
                // Move the indicator under the currently selected tab
                var offset = UiUtils.dip2px(itemView.context, 36f) + programmeItem.selectPosition * UiUtils.dip2px(itemView.context, 81f)
                val lp = itemView.findViewById<ImageView>(R.id.pointIc).layoutParams as (LinearLayout.LayoutParams)
                lp.leftMargin = offset
                // Values 0, 1 and 2 match the order of the three tab layouts wired below. Any
                // other value adds no names and leaves contentText with whatever text the recycled
                // view already had.
                when (programmeItem.selectPosition) {
                    0 -> {
                        programmeItem.mainWeapon?.forEachIndexed { index, weaponItem ->
                            if (weaponItem != null) {
                                val textView = TextView(itemView.context)
                                textView.setTextColor(ThemeUtil.getTextColor(itemView.context, R.attr.t_3))
                                textView.paint.isFakeBoldText = true
                                textView.textSize = 15f
                                // A full-width comma is added to every entry except the one at the
                                // last index. The underline spans only the name's length, so the
                                // comma is not underlined. For names [A, B], the texts are "A，"
                                // and "B".
                                val spanStr = SpannableString(if (index != programmeItem.mainWeapon.size - 1) ((weaponItem.name ?: "") + "，") else (weaponItem.name ?: ""))
                                spanStr.setSpan(UnderlineSpan(), 0, weaponItem.name?.length ?: 0, 0)
                                textView.text = spanStr
                                // Only names with an id become clickable. The id is passed as the
                                // weapon_id extra through Anko's startActivity.
                                if (weaponItem.id != null) {
                                    textView.setOnClickListener {
                                        itemView.context.startActivity<WeaponDetailActivity>("weapon_id" to weaponItem.id)
                                    }
                                }
                                itemView.findViewById<FlowLayout>(R.id.weaponTitleLayout).addView(textView, ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                            }
                        }
                        itemView.findViewById<TextView>(R.id.contentText).text = programmeItem.mainWeaponDes
                    }
                    1 -> {
                        programmeItem.secondaryWeapon?.forEachIndexed { index, weaponItem ->
                            if (weaponItem != null) {
                                val textView = TextView(itemView.context)
                                textView.setTextColor(ThemeUtil.getTextColor(itemView.context, R.attr.t_3))
                                textView.paint.isFakeBoldText = true
                                textView.textSize = 15f
                                // Builds the entries the same way as the main-weapon branch, but
                                // from secondaryWeapon, with secondaryWeaponDes as the
                                // description.
                                val spanStr = SpannableString(if (index != programmeItem.secondaryWeapon.size - 1) ((weaponItem.name ?: "") + "，") else (weaponItem.name ?: ""))
                                spanStr.setSpan(UnderlineSpan(), 0, weaponItem.name?.length ?: 0, 0)
                                textView.text = spanStr
                                if (weaponItem.id != null) {
                                    textView.setOnClickListener {
                                        itemView.context.startActivity<WeaponDetailActivity>("weapon_id" to weaponItem.id)
                                    }
                                }
                                itemView.findViewById<FlowLayout>(R.id.weaponTitleLayout).addView(textView, ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                            }
                        }
                        itemView.findViewById<TextView>(R.id.contentText).text = programmeItem.secondaryWeaponDes
                    }
                    2 -> {
                        // Consumables are plain strings. They follow the same comma rule but have
                        // no underline and no click target.
                        programmeItem.consumables?.forEachIndexed { index, string ->
                            if (string != null) {
                                val textView = TextView(itemView.context)
                                textView.setTextColor(ThemeUtil.getTextColor(itemView.context, R.attr.t_3))
                                textView.paint.isFakeBoldText = true
                                textView.textSize = 15f
                                if (index == programmeItem.consumables.size - 1) {
                                    textView.text = string
                                } else {
                                    textView.text = string + "，"
                                }
                                itemView.findViewById<FlowLayout>(R.id.weaponTitleLayout).addView(textView, ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                            }
                        }
                        itemView.findViewById<TextView>(R.id.contentText).text = programmeItem.consumablesDes
                    }
                }
                // The list order fixes the tab index i: main weapon is 0, pistol is 1 and
                // consumables is 2. Each bind sets these listeners again, replacing the earlier
                // ones.
                listOf<LinearLayout>(itemView.findViewById(R.id.mainWeaponLayout), itemView.findViewById(R.id.pistolLayout), itemView.findViewById(R.id.consumablesLayout)).forEachIndexed { i, linearLayout ->
                    linearLayout.setOnClickListener {
                        // The position is read when the click happens, not when the row is bound,
                        // so the item currently at that row is updated. This local shadows the
                        // holder's itemView.
                        val itemView = programmeItems[layoutPosition]
                        if (itemView != null) {
                            itemView.selectPosition = i
                        }
                        // Rebinds every row. Only the clicked item's selectPosition changed, but
                        // the whole list is redrawn to show it.
                        notifyDataSetChanged()
                    }
                }
            }
        }

    }

    override fun onBindViewHolder(holder: RoleProgramViewHolder?, position: Int) {
        // The position argument is ignored because bindView reads layoutPosition itself.
        holder?.bindView()
    }

    override fun getItemCount(): Int {
        return programmeItems.size;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoleProgramViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_role_program, parent, false)
        return RoleProgramViewHolder(view)
    }

    // Converts a string of decimal digits into Chinese numerals
    private fun toChinese(string: String): String {
        val digits = arrayOf("零", "一", "二", "三", "四", "五", "六", "七", "八", "九")
        // unit[len - 2 - i] picks the place name for digit i, counting from the left, with index 0
        // meaning tens.
        val unit = arrayOf("十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千")
        val valStr = string
        val len = valStr.length
        var returnValue = ""
        for (i in 0..len - 1) {
            // Each char is turned into an index into digits, which assumes the string holds only
            // decimal digits.
            val n = string[i] - '0'
            // The last digit and any zero digit get no place name. Tracing "12": i=0 gives 一 plus
            // 十, and i=1 is the last digit, which adds 二, so the result is 一十二. A single digit
            // such as "3" returns 三.
            returnValue = if (i == len - 1 || n == 0) {
                "$returnValue${digits[n]}"
            } else {
                "$returnValue${digits[n]}${unit[len - 2 - i]}"
            }
        }
        return returnValue
    }
}
