/*
 * Shows the FAQ as a list of question rows that expand and collapse in place. Tapping a question
 * inserts its answer as a new row directly below it and flips the arrow; tapping it again removes
 * that row. `items` is the live backing list, and it grows and shrinks as answers are added and
 * removed. Answer rows are `FaqItem`s with `isExpandable` false, which gives them the message view
 * type. Expansion state lives on the question's `FaqItem`, and arrow changes are sent as a
 * partial-change payload so only the icon is refreshed.
 */
package com.norteno.bannersapp.ui.faq

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.models.FAQ
import com.norteno.bannersapp.extensions.setEndDrawable

class FaqAdapter(private val context: Context) : RecyclerView.Adapter<FaqAdapter.BaseHolder>() {
    companion object {
        private const val TYPE_TITLE = 1
        private const val TYPE_DESCRIPTION = 2
        /**
         * Payload passed to `notifyItemChanged` to ask for an icon-only refresh. It is checked by
         * value in the payload-aware bind, so it only needs to be recognisable there, even though
         * it equals `TYPE_TITLE`.
         */
        private const val FAQ_REFRESH_ICON = 1
    }

    /**
     * The FAQs are loaded once, when the adapter is built.
     */
    private val faqs: List<FAQ> = FaqLoader().loadFaqs()
    /**
     * Starts with one collapsed question row per FAQ. Answer rows are added and removed later by
     * the title holder.
     */
    private val items = ArrayList<FaqItem>(faqs.map { FaqItem(it.title, it.message) })
    private val arrowDown: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_arrow_down)
    private val arrowUp: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_arrow_up)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // The default `super` call has already done a full bind. This extra icon refresh runs only
        // for changes posted with `FAQ_REFRESH_ICON`.
        if (payloads.contains(FAQ_REFRESH_ICON)) {
            holder.refreshIcon()
        }
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        bindItem(holder, position)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return when (viewType) {
            // Any view type other than `TYPE_TITLE` is given a message holder.
            TYPE_TITLE -> TitleHolder(parent.inflateTextView(R.layout.item_faq_title))
            else -> MessageHolder(parent.inflateTextView(R.layout.item_faq_message))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Question rows are expandable by default. Answer rows are created with `isExpandable`
        // false, so they get `TYPE_DESCRIPTION`.
        return if (itemAt(position).isExpandable)
            TYPE_TITLE
        else TYPE_DESCRIPTION
    }

    private fun ViewGroup.inflateTextView(layoutRes: Int): TextView {
        return LayoutInflater.from(this.context).inflate(layoutRes, this, false) as TextView
    }

    inner class TitleHolder(title: TextView) : BaseHolder(title) {
        val titleView: TextView = title

        init {
            titleView.setOnClickListener {
                // `NO_POSITION` means the holder is not currently tied to a row, for example while
                // a change is pending, so the tap is ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                // This relies on a rule: an expanded question at position p always has its answer
                // at p+1. Example: [A,B,C]; tapping B (1) gives [A,B,b,C]; tapping C, now at 3,
                // inserts its answer at 4.
                val position = adapterPosition
                with(itemAt(adapterPosition)) {
                    if (this.isExpanded) {
                        removeAnswerRow(this, position)
                    } else {
                        insertAnswerRow(this, position)
                    }
                }
            }
        }

        private fun insertAnswerRow(item: FaqItem, position: Int) {
            item.isExpanded = true
            items.add(position + 1, FaqItem("", item.message, false))
            // The question row keeps its position when the answer is inserted after it. Sending
            // the icon change first is therefore still correct.
            notifyItemChanged(position, FAQ_REFRESH_ICON)
            notifyItemInserted(position + 1)
        }

        private fun removeAnswerRow(item: FaqItem, position: Int) {
            item.isExpanded = false
            // The rule above guarantees that position + 1 is this question's own answer row.
            items.removeAt(position + 1)
            notifyItemChanged(position, FAQ_REFRESH_ICON)
            notifyItemRemoved(position + 1)
        }
    }

    inner class MessageHolder(message: TextView) : BaseHolder(message) {
        val messageView: TextView = message
    }

    open inner class BaseHolder(view: TextView) : RecyclerView.ViewHolder(view) {
        private val textView: TextView = view
        fun refreshIcon() {
            // The arrow is picked from the row's current item, so a holder with no position is
            // left as it is.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            textView.setEndDrawable(resolveIcon(itemAt(adapterPosition)))
        }
    }

    fun bindItem(holder: BaseHolder, position: Int) {
        // Get the data model based on position
        val item = itemAt(position)
        when (holder) {
            is TitleHolder -> holder.titleView.text = item.title
            is MessageHolder -> holder.messageView.text = item.message
        }
        // Runs for every row. Answer rows get a null end drawable, which clears any icon left on a
        // reused view.
        holder.refreshIcon()
    }

    private fun resolveIcon(item: FaqItem): Drawable? {
        return when {
            // Arrow up means the answer is showing, arrow down means it is hidden. Rows that
            // cannot expand get no icon.
            item.isExpandable -> if (item.isExpanded) arrowUp else arrowDown
            else -> null
        }
    }

    /**
     * For answer rows the title is empty and `isExpandable` is false. `isExpanded` only matters on
     * question rows.
     */
    class FaqItem(val title: String, val message: String, val isExpandable: Boolean = true, var isExpanded: Boolean = false)


    private fun itemAt(position: Int): FaqItem {
        return items[position]
    }
    override fun getItemCount(): Int {
        return items.size
    }
}
