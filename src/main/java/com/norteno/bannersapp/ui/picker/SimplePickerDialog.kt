/*
 * A generic picker set up through a `Builder`. The builder collects a title, items and a listener.
 * `show` creates the dialog, hands the builder to it and shows it. The dialog then reads
 * everything from the builder: its title, its items in `loadItems`, and the listener it calls from
 * `onPicked`. Labels and filtering both use `toString`.
 */
package com.norteno.bannersapp.ui.picker

import androidx.fragment.app.FragmentManager
import java.util.Locale

class SimplePickerDialog<T>() : BasePickerDialog<T>() {

    /**
     * While this is null, the title is empty, no items are loaded and picks go unreported.
     */
    private var builder: Builder<T>? = null

    class Builder<T>(private val fragmentManager: FragmentManager) {

        var title: String? = null
            private set
        var items: List<T>? = null
            private set
        var listener: ((T) -> Unit)? = null
            private set

        fun setTitle(title: String): Builder<T> {
            this.title = title
            return this
        }

        fun setItems(items: List<T>): Builder<T> {
            this.items = items
            return this
        }

        fun setListener(listener: ((T) -> Unit)?): Builder<T> {
            this.listener = listener
            return this
        }

        fun show() {
            SimplePickerDialog<T>().also { dialog ->
                dialog.setBuilder(this) //required to populate the list
                // If the fragment manager has already saved its state, the dialog is not shown at
                // all.
                if (!fragmentManager.isStateSaved) {
                    dialog.show(fragmentManager, null)
                }
            }
        }
    }

    override fun loadItems() {
        // A builder without items gives an empty list.
        builder?.let { setItems(it.items ?: emptyList()) }
    }

    override fun labelOf(item: T): String {
        return item.toString()
    }

    override fun matches(item: T, query: String): Boolean {
        // The base dialog has already lowercased and trimmed the query, so this is a
        // case-insensitive substring test. For example, "Rome" matches the query "om".
        return item.toString().lowercase(Locale.getDefault()).contains(query)
    }

    override fun onPicked(value: T) {
        // Nothing happens if no builder or listener was set.
        builder?.listener?.invoke(value)
    }

    fun setBuilder(data: Builder<T>) {
        builder = data
    }

    override val title: String
        get() = builder?.title ?: ""
}
