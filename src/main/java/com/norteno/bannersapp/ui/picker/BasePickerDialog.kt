/*
 * Builds a dialog with a title, a filter box and a selectable list. It serves as the list
 * adapter's `Helper`, so subclasses supply labels and matching through `labelOf`/`matches` and
 * handle picks in `onPicked`. The order of steps in `onCreateDialog` matters. The adapter is
 * created first, then the subclass's `loadItems` pushes data in through `setItems`. Each filter
 * edit sends a normalised query to the adapter. A tap calls `onSelect`, which reports the value
 * and then closes the dialog.
 */
package com.norteno.bannersapp.ui.picker

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.addAfterTextChanged
import java.util.Locale

abstract class BasePickerDialog<T> : DialogFragment(), PickerAdapter.Helper<T> {
    abstract fun loadItems()
    abstract fun onPicked(value: T)

    //region Title
    abstract val title: String
    //endregion

    //region textWatcher
    private var filterInput: EditText? = null
    //endregion

    //region that populates the list
    private var adapter: PickerAdapter<T>? = null
    //endregion

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an attached activity, the default dialog is returned and none of the picker UI
        // is set up.
        val activity = activity ?: return super.onCreateDialog(savedInstanceState)
        val rootView: View = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_pick_value, null, false)
        //region LoadTitle

        rootView.findViewById<TextView>(R.id.tvTitle).apply {
            text = title
        }
        //endregion

        //region dropDown
        filterInput = rootView.findViewById(R.id.editText)
        filterInput?.addAfterTextChanged {
            // The query is lowercased and trimmed before filtering, so `matches` implementations
            // always get a normalised query. An all-space query becomes empty and shows the full
            // list.
            adapter?.filter(it.lowercase(Locale.getDefault()).trim())
        }
        //endregion

        //region recyclerView
        adapter = PickerAdapter(this)
        // The adapter is assigned before `loadItems` is called below. Otherwise `setItems` would
        // find no adapter and the items would be lost.
        rootView.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
            setHasFixedSize(true)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            // Inside `apply`, a bare `adapter` would mean the `RecyclerView`'s own property, so
            // the dialog's field is named explicitly.
            adapter = this@BasePickerDialog.adapter
        }
        //endregion

        loadItems()
        rootView.findViewById<TextView>(R.id.btnClose).apply {
            setOnClickListener {
                dismiss()
            }
        }
        return AlertDialog.Builder(activity)
            .setView(rootView)
            .create().apply {
                // A transparent window background lets only the custom layout's own background
                // show.
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
    }

    /**
     * Items passed before `onCreateDialog` has created the adapter are ignored.
     */
    fun setItems(items: List<T>) {
        adapter?.setItems(items)
    }

    override fun onSelect(value: T) {
        onPicked(value)
        // The value is handed on before the dialog is dismissed.
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
