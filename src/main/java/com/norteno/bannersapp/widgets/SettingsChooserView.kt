/*
 * Single-choice settings list built on a RecyclerView. `setItems` installs an adapter over the
 * caller's list and stores the change callback. Tapping a row clears the flag on the checked item,
 * checks the tapped item, notifies both rows with a payload, and passes the tapped item to the
 * callback. The payload lets rows rebind only their check state instead of their title. `Item`
 * objects keep their checked flag and are changed in place inside the given list.
 */
package com.norteno.bannersapp.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norteno.bannersapp.R

class SettingsChooserView(
    ctx: Context,
    attr: AttributeSet?
) : RecyclerView(ctx, attr) {

    private var onChangeListener: ((Item) -> Unit)? = null

    companion object {

        /**
         * Payload marker; a bind that carries it updates only the check state.
         */
        private const val PAYLOAD_NOTIFY_CHECK = 1
    }

    init {
        run {
            // With nested scrolling off, the list does not pass scroll events to a scrolling
            // parent.
            isNestedScrollingEnabled = false
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
    }

    fun setItems(items: ArrayList<Item>, onChangeListener: (item: Item) -> Unit) {
        // The adapter keeps a reference to the given list, so changes to its checked flags show up
        // in the caller's list.
        this.adapter = ItemAdapter(items)
        this.onChangeListener = onChangeListener
    }

    inner class ItemAdapter(
        private val items: ArrayList<Item>
    ) : RecyclerView.Adapter<ItemAdapter.ItemHolder>() {

        private fun getItem(position: Int) = items[position]

        override fun getItemCount(): Int = items.size

        /**
         * A full bind sets both the title and the check state.
         */
        override fun onBindViewHolder(holder: ItemHolder, position: Int) = holder.bindTitle()

        override fun onBindViewHolder(holder: ItemHolder, position: Int, payloads: MutableList<Any>) {
            if (payloads.contains(PAYLOAD_NOTIFY_CHECK)) {
                holder.bindChecked()
            } else {
                // Without the payload, `super` falls back to the full bind.
                super.onBindViewHolder(holder, position, payloads)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            return ItemHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_settings_choose,
                    parent,
                    false
                ) as SettingsItemView
            )
        }

        inner class ItemHolder(
            private val settingsView: SettingsItemView
        ) : RecyclerView.ViewHolder(settingsView) {

            init {
                run {
                    itemView.setOnClickListener {

                        // moves the check from the previously checked item, if any, to the clicked one
                        items
                            .firstOrNull { it.isChecked() }
                            ?.run {

                                // `Item` does not override `equals`, so `indexOf` finds this same
                                // instance.
                                val checkedIndex = items.indexOf(this)

                                items[checkedIndex].setChecked(false)
                                notifyItemChanged(checkedIndex, PAYLOAD_NOTIFY_CHECK)
                            }

                        // If the tapped row was already checked, it is first unchecked and then
                        // checked again, both notifications hit the same row, and the callback
                        // still fires.
                        getItem(adapterPosition).run {
                            setChecked(true)
                            notifyItemChanged(adapterPosition, PAYLOAD_NOTIFY_CHECK)

                            onChangeListener?.invoke(this)
                        }
                    }
                }
            }

            fun bindTitle() {
                // Reads through `adapterPosition`, the holder's current position, rather than the
                // `position` passed to the bind.
                settingsView.setTitle(getItem(adapterPosition).getTitle())
                bindChecked()
            }

            fun bindChecked() {
                settingsView.setChecked(getItem(adapterPosition).isChecked())
            }
        }
    }

    class Item(
        private val title: String,
        private val value: Any,
        private var checked: Boolean
    ) {

        fun getTitle() = title

        /**
         * Returns the value as stored; callers cast it themselves.
         */
        fun getValue() = value

        fun setChecked(checked: Boolean) {
            this.checked = checked
        }

        fun isChecked() = this.checked
    }
}
