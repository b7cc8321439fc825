/*
 * Lays out daily statistics as a horizontal DiscreteScrollView of AdsViewedStatisticItemView
 * cards. setItems installs a new adapter each time. The adapter marks position 0 as active and
 * labels each card "today", "yesterday" or a localised weekday name from its Calendar day number.
 * If a SwipeRefreshLayout has been registered, touches on this view turn it off for the length of
 * the gesture.
 */
package com.norteno.bannersapp.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.db.entity.DailyStatEntity
import com.norteno.bannersapp.extensions.capitalize
import com.norteno.bannersapp.extensions.getString
import java.util.Calendar
import java.util.Locale

class AdsViewedStatisticView(context: Context, attributes: AttributeSet?) :
        com.yarolegovich.discretescrollview.DiscreteScrollView(context, attributes) {

    /**
     * Null until setSwipeRefreshLayout is called. Until then, touch events only go to the
     * superclass.
     */
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    init {
        setOrientation(com.yarolegovich.discretescrollview.DSVOrientation.HORIZONTAL)
    }

    fun setItems(dailyStats: List<DailyStatEntity>) {
        // Each call creates a new adapter, and the today and yesterday indices are captured from
        // the clock at that moment.
        adapter = ItemsAdapter(dailyStats)
    }

    fun setSwipeRefreshLayout(view: SwipeRefreshLayout) {
        swipeRefreshLayout = view
    }

    /**
     * Pull-to-refresh is off from finger down to finger up or a cancelled gesture, so a horizontal
     * drag here is not taken as a refresh.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // disable the SwipeRefreshLayout for the time of the touch
        when ((event.action and event.actionMasked)) {
            // Anding action with actionMasked yields the masked action, so the pointer index bits
            // are dropped. Secondary-pointer events match neither branch and leave the refresh
            // state unchanged.
            MotionEvent.ACTION_DOWN -> {
                swipeRefreshLayout?.isEnabled = false
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                swipeRefreshLayout?.isEnabled = true
            }
        }

        // Scrolling is always handled by the superclass, whatever the refresh state.
        return super.onTouchEvent(event)
    }

    private inner class ItemsAdapter(private val items: List<DailyStatEntity>) :
            RecyclerView.Adapter<ItemsAdapter.StatisticViewHolder>() {

        /**
         * This one instance is read for todayIndex before formatDayName ever changes it. Later
         * calls move it within its week, which leaves the stored indices unaffected.
         */
        private val calendar = Calendar.getInstance()

        private val todayIndex = calendar.get(Calendar.DAY_OF_WEEK)
        /**
         * Calendar numbers days from SUNDAY = 1 to SATURDAY = 7. Monday (2) gives 1, and Sunday
         * wraps round to Saturday (7).
         */
        private val yesterdayIndex = if (todayIndex != Calendar.SUNDAY) todayIndex - 1 else Calendar.SATURDAY

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatisticViewHolder =
                createHolder(parent, viewType)

        override fun onBindViewHolder(holder: StatisticViewHolder, position: Int) =
                bindHolder(holder, position)

        fun createHolder(parent: ViewGroup, viewType: Int): StatisticViewHolder {
            return StatisticViewHolder(
                    LayoutInflater.from(context)
                            .inflate(R.layout.item_ads_viewed_statistic, parent, false)
            )
        }

        fun bindHolder(holder: StatisticViewHolder, position: Int) {
            val item = getItem(position)

            // first item is current day
            holder.statisticItemView.setActive(holder.adapterPosition == 0)
            holder.statisticItemView.setDay(weekDayLabel(item.weekDayNumber))
            holder.statisticItemView.setStatistic(
                    item.dayQuantity ?: 0, item.dayAvailable ?: 0)
        }

        private fun weekDayLabel(dayNumber: Int?): String {
            // A missing day number falls back to 1, which is Sunday in Calendar numbering.
            val day = dayNumber ?: 1

            return when {
                day == todayIndex -> getString(R.string.today)
                day == yesterdayIndex -> getString(R.string.yesterday)
                // else represent day name
                else -> formatDayName(day)
            }
        }

        private fun formatDayName(dayNumber: Int): String {
            // Setting DAY_OF_WEEK moves the shared calendar's date within its week, so that
            // getDisplayName returns that weekday's name in the default locale.
            calendar.set(Calendar.DAY_OF_WEEK, dayNumber)

            val dayName =
                    calendar.getDisplayName(
                            Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()
                    )

            return dayName.capitalize()
        }

        private fun getItem(position: Int) = items[position]

        override fun getItemCount(): Int = items.size

        private inner class StatisticViewHolder(statisticItem: View) :
                RecyclerView.ViewHolder(statisticItem) {

            /**
             * The cast throws ClassCastException if the root of the item layout is not an
             * AdsViewedStatisticItemView.
             */
            val statisticItemView: AdsViewedStatisticItemView =
                    statisticItem as AdsViewedStatisticItemView
        }

    }
}
