/*
 * Shows withdrawal records as RecyclerView rows with wallet, formatted amount, status label, date
 * and an optional comment the user can expand or collapse. Expanded comments are tracked by item
 * id in one set that all holders share, so the state survives when rows are recycled. A tap on the
 * comment toggles the id, then calls notifyItemChanged with a payload, so the payload path
 * re-renders only the comment part. setItems replaces the whole list and appendItems adds a page
 * at the end.
 */
package com.norteno.bannersapp.ui.dashboard.history.withdrawals

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.norteno.bannersapp.R
import com.norteno.bannersapp.banner.AmountFormatter
import com.norteno.bannersapp.data.StringResMappers
import com.norteno.bannersapp.data.db.entity.WithdrawEntity
import com.norteno.bannersapp.extensions.getString
import com.norteno.bannersapp.extensions.hide
import com.norteno.bannersapp.extensions.show
import com.norteno.bannersapp.widgets.HistoryItemContentView
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Withdrawals history adapter
 */
class WithdrawHistoryAdapter(context: Context

) : RecyclerView.Adapter<WithdrawHistoryAdapter.WithdrawViewHolder>() {

    companion object {
        /**
         * Payload passed from the comment click listener and checked in the payload-aware
         * onBindViewHolder to skip a full rebind.
         */
        private const val PAYLOAD_EXPAND_COLLAPSE_COMMENT = 101
        /**
         * Only rows with this status get a row click that reaches onItemClick.
         */
        private const val WITHDRAW_STATUS_NEW = 0
        /**
         * Only this status is drawn in the positive color; every other status uses the negative
         * one.
         */
        private const val WITHDRAW_STATUS_APPROVED = 2
    }

    var onItemClick: ((WithdrawEntity) -> Unit)? = null

    private val colorPositive = ContextCompat.getColor(context, R.color.viewHistoryItemTextPositive)
    private val colorNegative = ContextCompat.getColor(context, R.color.viewHistoryItemTextNegative)
    /**
     * The !! throws at construction if either arrow drawable cannot be resolved.
     */
    private val arrowDownDrawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow_down)!!
    private val arrowUpDrawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow_up)!!

    /**
     * Ids of items whose comment is currently expanded; setItems does not clear it, so an id still
     * present after a reload stays expanded.
     */
    private val expandedIds = mutableSetOf<String>()

    private val items = mutableListOf<WithdrawEntity>()
    /**
     * Day.month.two-digit-year then 24-hour time, built with the device's default locale.
     */
    private val dateFormat = SimpleDateFormat("dd.MM.yy HH:mm:ss", Locale.getDefault())

    fun setItems(list: List<WithdrawEntity>) {
        items.clear()
        items.addAll(list)

        notifyDataSetChanged()
    }

    fun appendItems(list: List<WithdrawEntity>) {
        items.addAll(list)

        // Items were already added, so the first new index is the old size: with 20 items and a
        // 10-item page, size becomes 30 and insertPos is 20.
        val insertPos = items.size - list.size
        notifyItemRangeInserted(insertPos, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WithdrawViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_history_withdraw, parent, false)

        return WithdrawViewHolder(view)
    }

    override fun onBindViewHolder(holder: WithdrawViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onBindViewHolder(holder: WithdrawViewHolder, position: Int, payloads: MutableList<Any>) {
        // Any other payload, or none, falls through to super, which performs the full two-argument
        // bind.
        if (payloads.contains(PAYLOAD_EXPAND_COLLAPSE_COMMENT)) {
            holder.bindComment(items[position])
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class WithdrawViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val walletView = itemView.findViewById<HistoryItemContentView>(R.id.contentWallet)!!
        private val amountView = itemView.findViewById<HistoryItemContentView>(R.id.contentAmount)!!
        private val statusView = itemView.findViewById<HistoryItemContentView>(R.id.contentStatus)!!
        private val dateView = itemView.findViewById<HistoryItemContentView>(R.id.contentDate)!!
        private val commentView = itemView.findViewById<HistoryItemContentView>(R.id.contentComment)!!
        private val commentTextView = itemView.findViewById<AppCompatTextView>(R.id.tvComment)!!

        fun bind(item: WithdrawEntity) {
            walletView.setValue(item.wallet)
            amountView.setValue(AmountFormatter.formatWithPattern(item.amount, AmountFormatter.Currency.FND))
            statusView.setValue(itemView.getString(StringResMappers.WithdrawStatusLabels.getWithdrawStatusLabel(item.status)))
            dateView.setValue(dateFormat.format(item.date))

            // Null and empty comments both hide the comment rows, and the listener is cleared so a
            // recycled holder does not keep a previous item's toggle.
            if (item.comment.isNullOrEmpty()) {
                commentView.hide()
                commentTextView.hide()

                commentView.setOnClickListener(null)
            } else {
                commentView.show()
                bindComment(item)

                commentView.setOnClickListener {
                    if (expandedIds.contains(item.id)) {
                        expandedIds.remove(item.id)
                    } else {
                        expandedIds.add(item.id)
                    }
                    // The position is looked up at click time from the current list rather than
                    // captured at bind time.
                    val pos = items.indexOf(item)
                    notifyItemChanged(pos, PAYLOAD_EXPAND_COLLAPSE_COMMENT)
                }
            }

            // Color and click listener are reassigned on every bind because a recycled holder
            // still carries the previous item's settings.
            statusView.setValueColor(if (item.status == WITHDRAW_STATUS_APPROVED) colorPositive else colorNegative)
            if (item.status == WITHDRAW_STATUS_NEW) {
                itemView.setOnClickListener {
                    onItemClick?.invoke(item)
                }
            } else {
                itemView.setOnClickListener(null)
            }
        }

        /**
         * Called both from bind and from the payload path, and reads expandedIds to choose the
         * label, arrow and comment visibility.
         */
        fun bindComment(item: WithdrawEntity) {
            if (expandedIds.contains(item.id)) {
                commentView.setValue(itemView.getString(R.string.hide_comment))
                commentView.setValueIcon(arrowUpDrawable)
                commentTextView.show()

                commentTextView.text = item.comment
            } else {
                commentView.setValue(itemView.getString(R.string.show_comment))
                commentView.setValueIcon(arrowDownDrawable)
                commentTextView.hide()
            }
        }
    }
}
