/*
 * Lists ad statistics records in a RecyclerView, with a chart row and a column-title row ahead of
 * the record rows. Row 0 is the chart and row 1 the titles, so record i sits at position i + 2. An
 * empty list shows no rows at all. setItems replaces the list and appendItems extends it. Clicks
 * on a record row or inside the chart both go to the one listener set with setOnItemClick.
 */
package com.norteno.bannersapp.ui.history.statistics

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.norteno.bannersapp.R
import com.norteno.bannersapp.banner.AmountFormatter
import com.norteno.bannersapp.data.db.entity.AdsStatEntity
import com.norteno.bannersapp.extensions.getColor
import com.norteno.bannersapp.extensions.getString
import com.norteno.bannersapp.widgets.graphs.GraphsView
import java.text.SimpleDateFormat
import java.util.Locale

class HistoryStatisticsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Shared by every record row bind; two-digit day, month and year joined by dots.
     */
    private val dateFormat = SimpleDateFormat("dd.MM.yy", Locale.getDefault())

    /**
     * The adapter's own list; the caller's lists are copied in, so later changes to them do not
     * reach it.
     */
    private val items: ArrayList<AdsStatEntity> = ArrayList()
    /**
     * A single listener shared by record rows and the chart; it stays null until setOnItemClick,
     * and clicks before that do nothing.
     */
    private var onItemClick: ((AdsStatEntity) -> Unit)? = null

    /**
     * Replaces the whole content and redraws every row, including the chart and the titles.
     */
    fun setItems(list: List<AdsStatEntity>) {
        this.items.clear()
        this.items.addAll(list)
        notifyDataSetChanged()
    }

    fun appendItems(list: List<AdsStatEntity>) {
        this.items.addAll(list)
        // The first new row follows the old items and the two leading rows; with 5 items and 3
        // appended, items.size is 8, so the start is 8 - 3 + 2 = 7, the position of items[5].
        notifyItemRangeInserted(items.size - list.size + 2, list.size)
        // The chart row sums every item, so it is bound again.
        notifyItemChanged(0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_CHART -> {

                val graph = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_graph_view, parent, false) as GraphsView

                GraphViewHolder(graph)
            }
            TYPE_HEADER_TITLE -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_history_statistic, parent, false)

                HeaderViewHolder(itemView)
            }
            else -> {

                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_history_statistic, parent, false)

                StatisticViewHolder(itemView)
            }
        }
    }

    /**
     * Title rows get nothing here; their text is set once when the holder is created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (getItemViewType(position)) {
            TYPE_CHART -> {
                (holder as GraphViewHolder).bindItems(items)
            }
            TYPE_STATISTIC -> {
                (holder as StatisticViewHolder).bind(items[position - 2])
            }
        }

    }

    override fun getItemCount(): Int {
        // With 3 items there are 5 rows; with none, the chart and titles are hidden too.
        return if (items.isEmpty()) 0 else items.size + 2
    }

    fun setOnItemClick(listener: (AdsStatEntity) -> Unit) {
        onItemClick = listener
    }

    // Row 0 holds the chart, row 1 the column titles, the rest are statistic rows
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> TYPE_CHART
            1 -> TYPE_HEADER_TITLE
            else -> TYPE_STATISTIC
        }
    }

    /**
     * Open so that the title row can reuse the same layout and view lookups.
     */
    open inner class StatisticViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val root: View = itemView
        val tvDateFrom: AppCompatTextView = itemView.findViewById(R.id.tvDateFrom)
        val tvDateTo: AppCompatTextView = itemView.findViewById(R.id.tvDateTo)
        val tvAdsCount: AppCompatTextView = itemView.findViewById(R.id.tvAdsCount)
        val tvAmount: AppCompatTextView = itemView.findViewById(R.id.tvAmount)

        fun bind(item: AdsStatEntity) {
            tvDateFrom.text = dateFormat.format(item.dateFrom)
            tvDateTo.text = dateFormat.format(item.dateTo)
            tvAdsCount.text = item.quantity.toString()
            tvAmount.text =
                AmountFormatter.formatWithPattern(item.amount, AmountFormatter.Currency.FND)

            // Rows alternate by adapter position: position 2, the first record, is light grey and
            // position 3 is white.
            root.setBackgroundColor(
                root.getColor(
                    if (adapterPosition % 2 == 1) R.color.whiteColor else R.color.liteGrayColor
                )
            )

            // The listener is set again on every bind, so a recycled row reports the item it
            // currently shows.
            root.setOnClickListener {
                onItemClick?.invoke(item)
            }
        }
    }

    /**
     * A title row built from the record row layout; its labels and header colour are set only in
     * init because it is never bound.
     */
    inner class HeaderViewHolder(itemView: View) : StatisticViewHolder(itemView) {

        init {
            tvDateFrom.text = itemView.getString(R.string.from)
            tvDateTo.text = itemView.getString(R.string.to)
            tvAdsCount.text = itemView.getString(R.string.ads_view_count)
            tvAmount.text = itemView.getString(R.string.income)

            val color =
                root.getColor(
                    R.color.viewHistoryStatisticsItemTextHeader
                )
            tvDateFrom.setTextColor(color)
            tvDateTo.setTextColor(color)
            tvAdsCount.setTextColor(color)
            tvAmount.setTextColor(color)


        }

    }

    inner class GraphViewHolder(private val graphsView: GraphsView) :
        RecyclerView.ViewHolder(graphsView) {

        /**
         * The chart receives the full list on every bind and forwards its own statistic clicks to
         * the adapter's listener.
         */
        fun bindItems(list: List<AdsStatEntity>) {
            graphsView.setItems(list)
            graphsView.setOnStatisticClickListener {
                onItemClick?.invoke(it)
            }
        }
    }

    companion object {
        /**
         * View type ids used by getItemViewType and onCreateViewHolder; they only need to differ
         * from one another.
         */
        private const val TYPE_CHART = 1
        private const val TYPE_HEADER_TITLE = 2
        private const val TYPE_STATISTIC = 3
    }


}
