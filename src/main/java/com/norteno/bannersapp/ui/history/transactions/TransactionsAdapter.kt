/*
 * Binds transactions to RecyclerView rows that show a type label, a formatted amount, a date and
 * an optional comment the user can expand or collapse. Colours, arrow icons and the date format
 * are resolved once in the constructor and shared by every row. Data enters through
 * setTransactions, which replaces the list, or addTransactions, which appends a page. Expansion is
 * tracked by transaction id in expandedIds rather than in the holder, so it survives row
 * recycling. Tapping a comment header toggles the id and requests a partial rebind with
 * PAYLOAD_COMMENT, which redraws only the comment part.
 */
package com.norteno.bannersapp.ui.history.transactions

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.norteno.bannersapp.R
import com.norteno.bannersapp.banner.AmountFormatter
import com.norteno.bannersapp.data.StringResMappers
import com.norteno.bannersapp.data.db.entity.TransactionEntity
import com.norteno.bannersapp.extensions.getString
import com.norteno.bannersapp.extensions.hide
import com.norteno.bannersapp.extensions.show
import com.norteno.bannersapp.widgets.HistoryItemContentView
import java.text.SimpleDateFormat
import java.util.Locale

class TransactionsAdapter(context: Context) : RecyclerView.Adapter<TransactionsAdapter.TransactionViewHolder>() {
    private val positiveColor: Int = ContextCompat.getColor(context, R.color.viewHistoryItemTextPositive)
    private val negativeColor: Int = ContextCompat.getColor(context, R.color.viewHistoryItemTextNegative)
    private val arrowDownIcon: Drawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow_down)!!
    private val arrowUpIcon: Drawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow_up)!!
    /**
     * Holds the ids of transactions whose comment is expanded. The set is never cleared, so if the
     * same id appears again after setTransactions, its comment is still shown expanded.
     */
    private val expandedIds: MutableSet<String> = mutableSetOf()
    /**
     * The pattern uses a two-digit year and a 24-hour clock with seconds.
     */
    private val dateFormat = SimpleDateFormat("dd.MM.yy HH:mm:ss", Locale.getDefault())

    private val transactions = ArrayList<TransactionEntity>()

    fun setTransactions(transactions: List<TransactionEntity>) {
        this.transactions.clear()
        this.transactions.addAll(transactions)
        // The whole list is replaced, so every visible row is rebound.
        notifyDataSetChanged()
    }

    fun addTransactions(transactions: List<TransactionEntity>) {
        this.transactions.addAll(transactions)
        // The start index is the size before the append. For example, with 16 rows and a page of
        // 16 added, the size becomes 32 and positions 16 to 31 are announced as inserted.
        notifyItemRangeInserted(this.transactions.size - transactions.size, transactions.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_history_transaction, parent, false)
        return TransactionViewHolder(view)
    }

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        holder.bind(transactions[position])
    }

    /**
     * When the payloads contain PAYLOAD_COMMENT, only the comment header and text are refreshed.
     * Any other case goes to super, which falls through to the full bind above.
     */
    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.contains(PAYLOAD_COMMENT)) {
            holder.bindComment(transactions[position])
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemCount(): Int = transactions.size

    inner class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each !! makes holder creation fail if the item layout lacks that view.
         */
        private val contentType = itemView.findViewById<HistoryItemContentView>(R.id.contentType)!!
        private val contentAmount = itemView.findViewById<HistoryItemContentView>(R.id.contentAmount)!!
        private val contentDate = itemView.findViewById<HistoryItemContentView>(R.id.contentDate)!!
        private val contentComment = itemView.findViewById<HistoryItemContentView>(R.id.contentComment)!!
        private val commentText = itemView.findViewById<AppCompatTextView>(R.id.tvComment)!!

        fun bind(item: TransactionEntity) {
            contentType.setValue(itemView.getString(StringResMappers.TransactionTypeLabels.getTransactionTypeLabel(item.type)))
            contentAmount.setValue(AmountFormatter.formatWithPattern(item.amount.toLong(), AmountFormatter.Currency.FND))
            contentDate.setValue(dateFormat.format(item.date))
            // A zero amount gets the positive colour.
            contentAmount.setValueColor(if (item.amount >= 0) positiveColor else negativeColor)

            // Holders are recycled, so the branch without a comment must hide both comment views
            // and clear the listener. Otherwise a row reused from a transaction that had a comment
            // would keep its old click handler.
            if (item.comment.isNullOrEmpty()) {
                contentComment.hide()
                commentText.hide()
                contentComment.setOnClickListener(null)
            } else {
                contentComment.show()
                bindComment(item)
                contentComment.setOnClickListener {
                    if (item.id in expandedIds) {
                        expandedIds.remove(item.id)
                    } else {
                        expandedIds.add(item.id)
                    }
                    // The position is found with indexOf when the user taps, so it matches the
                    // list as it stands at that moment rather than at bind time.
                    notifyItemChanged(transactions.indexOf(item), PAYLOAD_COMMENT)
                }
            }
        }

        fun bindComment(item: TransactionEntity) {
            // When expanded, the row shows the hide label, the up arrow and the comment text. When
            // collapsed, it shows the show label and the down arrow and hides the text.
            if (item.id in expandedIds) {
                contentComment.setValue(itemView.getString(R.string.hide_comment))
                contentComment.setValueIcon(arrowUpIcon)
                commentText.show()
                commentText.text = item.comment
            } else {
                contentComment.setValue(itemView.getString(R.string.show_comment))
                contentComment.setValueIcon(arrowDownIcon)
                commentText.hide()
            }
        }
    }

    companion object {
        // Payload that rebinds only the comment part of an item
        const val PAYLOAD_COMMENT = 101
    }
}
