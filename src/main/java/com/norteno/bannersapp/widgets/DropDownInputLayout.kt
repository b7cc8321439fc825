/*
 * Turns an input layout into a drop-down picker. setData wraps the list in an ItemAdapter, and a
 * popup anchored to the edit text shows it when the end icon is tapped. Picking a row stores its
 * position in the adapter and writes the item's toString to the text. The end icon plays one arrow
 * animation when the popup opens and another when it closes. The popup setup waits for the first
 * layout pass.
 */
package com.norteno.bannersapp.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.widget.ListPopupWindow
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.setEndDrawable

class DropDownInputLayout(context: Context, set: AttributeSet?) : InputLayout(context, set) {

    private val popup: ListPopupWindow = ListPopupWindow(context)
    private var adapter: ItemAdapter<*>? = null

    init {
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Removing the listener makes this setup run once. setAdapter here reapplies any
                // adapter that setData built earlier, or null if there is none.
                removeOnLayoutChangeListener(this)
                popup.anchorView = editText
                popup.isModal = true
                popup.setAdapter(adapter)
                popup.setOnDismissListener {
                    setIcon(R.drawable.ic_arrow_up_to_down_vector)
                }

                setOnDrawableRightClickListener {
                    popup.show()
                    setIcon(R.drawable.ic_arrow_down_to_up_vector)
                }

                setIcon(R.drawable.ic_arrow_down_to_up_vector)
            }
        })
    }

    fun <T> setData(data: List<T>) {
        // A new adapter starts with no selected position, so replacing the data clears the
        // selection but leaves the text as it was.
        adapter = ItemAdapter(data)
        popup.setAdapter(adapter)
        popup.setOnItemClickListener { _, _, position, _ ->
            adapter?.apply {
                setPosition(position)
                setText(getSelectedItem().toString())
            }
            popup.dismiss()
        }
    }

    fun <T> getSelectedValue(): T? = getAdapter<T>()?.getSelectedItem()

    fun <T> setSelectedValue(value: T?) {
        // A null value leaves the selection and the text unchanged. A value not in the list selects
        // nothing and empties the text.
        if(value == null) return

        getAdapter<T>()?.let { adapter ->
            adapter.setSelectedItem(value)
            setText(adapter.getSelectedItem()?.toString().orEmpty())
        }
    }

    /**
     * Erased generics mean this cast cannot check T, so a wrong T fails only where the returned
     * item is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> getAdapter(): ItemAdapter<T>? = adapter as? ItemAdapter<T>

    private fun setIcon(icon: Int) {
        // Each call creates and starts a fresh animated drawable; the !! throws if it cannot be
        // created.
        AnimatedVectorDrawableCompat.create(context, icon)!!.apply {
            editText?.setEndDrawable(this)
            start()
        }
    }

    inner class ItemAdapter<T>(data: List<T>): ArrayAdapter<T>(context, R.layout.view_dropdown_layout_item, R.id.inputItem, data) {
        private var position: Int? = null

        fun setPosition(position: Int?) {
            this.position = position
        }

        fun getSelectedItem(): T? = position?.let { getItem(it) }

        fun setSelectedItem(item: T?) {
            // getPosition matches by equals and returns -1 when the item is absent, which becomes
            // null, meaning no selection.
            this.position = if (item != null) getPosition(item).takeIf { it >= 0 } else null
        }
    }
}
