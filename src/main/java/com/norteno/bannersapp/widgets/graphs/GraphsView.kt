/*
 * A ViewPager that splits AdsStatEntity statistics into pages of up to four entries and shows each
 * page as a GraphCardView. A page shows its first-to-last date range, the summed amount and one
 * point per entry. GraphPageTransformer stacks the pages. Taps on a point are mapped back through
 * page and index to the entity, which is passed to the registered listener. The pager's height is
 * fixed from a dimension resource.
 */
package com.norteno.bannersapp.widgets.graphs

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.db.entity.AdsStatEntity
import com.norteno.bannersapp.extensions.getDimenPixel
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.ceil

class GraphsView(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    companion object {
        private const val WEEK_COUNT = 4
    }

    private var statisticClickListener: ((AdsStatEntity) -> Unit)? = null
    private val adapter = StatisticsPagerAdapter()

    init {
        setAdapter(adapter)
        setPageTransformer(false, GraphPageTransformer(this))
    }

    fun setItems(items: List<AdsStatEntity>) {
        adapter.setWeeks(splitIntoWeeks(items))
    }

    fun setOnStatisticClickListener(listener: (AdsStatEntity) -> Unit) {
        this.statisticClickListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Forces an exact height whatever the parent allows; the width spec passes through
        // unchanged.
        val exactHeightSpec = MeasureSpec.makeMeasureSpec(getDimenPixel(R.dimen.viewHistoryGraphsHeight), MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, exactHeightSpec)
    }

    private fun splitIntoWeeks(list: List<AdsStatEntity>): List<List<AdsStatEntity>> {
        // The statistics arrive newest first: a reversed copy puts the newest week last, where setWeeks opens, and
        // reads each page from its first day to its last; the subList views below read this copy.
        val items = list.reversed()

        val splits = arrayListOf<List<AdsStatEntity>>()
        // Example: 10 entries give ceil(2.5) = 3 pages covering indices 0–3, 4–7 and 8–9. An empty
        // list gives no pages.
        val splitCount = ceil(items.size / WEEK_COUNT.toDouble()).toInt()
        for (splitIndex in 0 until splitCount) {
            var indexTo = splitIndex * WEEK_COUNT + WEEK_COUNT
            // Clamps the last page's end, so only the last page can hold fewer than four entries.
            if (items.size < indexTo) indexTo = items.size
            splits.add(items.subList(splitIndex * WEEK_COUNT, indexTo))
        }
        return splits
    }

    /**
     * An inner class so it can reach the pager's context, its listener and setCurrentItem.
     */
    inner class StatisticsPagerAdapter : PagerAdapter() {

        private val weeks = arrayListOf<List<AdsStatEntity>>()
        private val inflater = LayoutInflater.from(context)
        private val dateFormat = SimpleDateFormat("dd.MM.yy", Locale.getDefault())

        fun setWeeks(list: List<List<AdsStatEntity>>) {
            weeks.clear()
            weeks.addAll(list)
            // getItemPosition answers POSITION_NONE, so pages already instantiated are rebuilt with
            // the new weeks.
            notifyDataSetChanged()
            // One past the last index. ViewPager clamps it to the last page, so the pager opens on
            // the newest week without an animation.
            setCurrentItem(list.size, false)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = inflater.inflate(R.layout.item_graph, container, false) as GraphCardView

            val week = getWeek(position)
            // Each split holds at least one entry, so first() and last() always have an element
            // here.
            val dateFrom = dateFormat.format(week.first().dateFrom)
            val dateTo = dateFormat.format(week.last().dateTo)

            item.setDateRange(dateFrom, dateTo)

            var sum = 0L

            week.forEach {
                sum += it.amount
            }

            var values = arrayListOf<Int>()
            week.forEach {
                // Each amount is expressed as a percentage of 500, so 250 gives 50. Anything over
                // 500 goes above 100 and GraphView draws it at the top edge.
                values.add((it.amount.toFloat() / 500 * 100).toInt() )
            }

            item.setAmount(sum)
            item.setValues(values)

            // The graph reports a 0-based index into this page's entries, which is the same list
            // getWeek returns.
            item.setOnWeekClickListener {
                dispatchStatisticClick(position, it)
            }
            container.addView(item)

            return item
        }

        private fun dispatchStatisticClick(graphPosition: Int, weekPosition: Int) {
            // Reads weeks at tap time, so after setWeeks it resolves against the new data.
            statisticClickListener?.invoke(getWeek(graphPosition)[weekPosition])
        }

        private fun getWeek(position: Int): List<AdsStatEntity> {
            return weeks[position]
        }

        override fun getItemPosition(`object`: Any): Int = POSITION_NONE

        override fun getCount(): Int {
            return weeks.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

}
