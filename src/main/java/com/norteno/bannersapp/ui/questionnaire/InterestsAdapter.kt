/*
 * Shows a list of interests as checkboxes and tracks which of them the user has checked. Two lists
 * are kept: items drives the rows and is replaced by setInterests, while selectedItems sets each
 * row's checked state and is replaced by setSelectedInterests or toggled by a checkbox. Both
 * setters redraw every row, so they may be called in either order. selectedInterests and the
 * listener both hand out the adapter's own mutable selection list, which later toggles keep
 * changing.
 */
package com.norteno.bannersapp.ui.questionnaire

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.models.Interest
import com.norteno.bannersapp.widgets.CheckBoxView

class InterestsAdapter(
    private val onItemsCheckListener: (selectedItems: List<Interest>) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<Interest>()
    private val selectedItems = mutableListOf<Interest>()

    val selectedInterests: List<Interest>
        get() = selectedItems

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as InterestViewHolder, position)
    }

    override fun getItemCount() = items.count()

    fun setSelectedInterests(interests: List<Interest>) {
        selectedItems.clear()
        selectedItems.addAll(interests)
        notifyDataSetChanged()
    }

    fun setInterests(interests: List<Interest>) {
        items.clear()
        items.addAll(interests)
        notifyDataSetChanged()
    }

    private fun inflateViewHolder(parent: ViewGroup): InterestViewHolder {
        return InterestViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_interest, parent, false)
        )
    }

    private fun bindItem(holder: InterestViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class InterestViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * The cast is unchecked, so the root view of item_interest must be a CheckBoxView.
         */
        private val checkBox: CheckBoxView = itemView as CheckBoxView

        fun bind(item: Interest) {
            checkBox.text = item.title
            // Membership is tested with contains, so the checked state depends on how Interest
            // defines equality.
            checkBox.setChecked(selectedItems.contains(item), false)
            // Toggles the item in the selection and reports the whole selection
            checkBox.setOnCheckListener { _, _ ->
                if (selectedItems.contains(item)) {
                    selectedItems.remove(item)
                } else {
                    selectedItems.add(item)
                }
                onItemsCheckListener(selectedItems)
            }
        }
    }
}
