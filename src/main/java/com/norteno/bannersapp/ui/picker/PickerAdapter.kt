/*
 * Shows a filterable list of any item type. `allItems` holds everything last given to `setItems`.
 * `filtered` is the subset shown, and it drives the item count, binding and taps. The `Helper`
 * supplies each row's label, the match test used by `filter`, and the action for a tapped row.
 */
package com.norteno.bannersapp.ui.picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norteno.bannersapp.R

class PickerAdapter<T>(private val helper: Helper<T>) : RecyclerView.Adapter<PickerAdapter<T>.ItemHolder>() {

    interface Helper<T> {
        fun labelOf(item: T): String
        fun matches(item: T, query: String): Boolean
        fun onSelect(item: T)
    }

    //region items
    private val allItems = mutableListOf<T>()
    /**
     * Always a subset of `allItems`, in the same order.
     */
    private val filtered = mutableListOf<T>()
    //endregion

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val labelView: TextView = itemView as TextView

        init {
            itemView.setOnClickListener {
                // Ignores taps on holders with no position (-1) and on positions outside the
                // current filtered list.
                if (adapterPosition !in 0..itemCount - 1) return@setOnClickListener
                helper.onSelect(itemAt(adapterPosition))
            }
        }
    }

    fun filter(query: String) {
        filtered.clear()
        // An empty query restores every item. Otherwise only items the helper matches are kept.
        // For example, "ma" might keep "Madrid" and "Malaga".
        if (query.isEmpty()) {
            filtered.addAll(allItems)
        } else {
            filtered.addAll(allItems.filter { helper.matches(it, query) })
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces all data and shows every new item. Text already typed in the filter is not applied
     * again until it changes.
     */
    fun setItems(newItems: List<T>) {
        allItems.clear()
        allItems.addAll(newItems)

        filtered.clear()
        filtered.addAll(newItems)

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = filtered.size

    private fun itemAt(index: Int) = filtered[index]


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_location, parent, false).let { ItemHolder(it) }
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // The holder's adapter position is used to look up the item, not the `position` argument.
        val item = itemAt(holder.adapterPosition)
        holder.labelView.text = helper.labelOf(item)
    }
}
