/*
 * Shows a tree of affiliates as a flat, indented list in which tapping a parent row inserts its
 * children directly below it and tapping it again removes every visible descendant.
 * visibleAffiliates is the single list behind all rows: setAffiliates replaces it wholesale, and
 * toggleNode edits it in place and reports the exact changed range. Each node's expanded flag is
 * stored on the Affiliate itself, and the view holder reads that flag and the node's level to
 * choose the icon, tint and indent.
 */
package com.norteno.bannersapp.ui.affiliates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.models.Affiliate
import com.norteno.bannersapp.extensions.getColor
import com.norteno.bannersapp.extensions.getDimenPixel
import com.norteno.bannersapp.extensions.setTint

class AffiliatesAdapter : RecyclerView.Adapter<AffiliatesAdapter.AffiliateViewHolder>() {

    /**
     * Rows in display order; children of an expanded node sit immediately after it, ahead of the
     * rest of the list.
     */
    private val visibleAffiliates: MutableList<Affiliate> = mutableListOf()

    fun setAffiliates(list: List<Affiliate>) {
        visibleAffiliates.clear()
        visibleAffiliates.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AffiliateViewHolder =
        AffiliateViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_structure, parent, false)
        )

    override fun onBindViewHolder(holder: AffiliateViewHolder, position: Int) {
        val node = visibleAffiliates[position]
        holder.bindNode(node)
        if (node.children.isNotEmpty()) {
            // Holders are recycled, so leaf rows must clear the listener a previous parent row may
            // have left.
            holder.rootView.setOnClickListener { toggleNode(holder, node) }
        } else {
            holder.rootView.setOnClickListener(null)
        }
    }

    private fun toggleNode(holder: AffiliateViewHolder, affiliate: Affiliate) {
        // First position after the tapped node, where its children are inserted or the removed
        // range begins.
        val index = visibleAffiliates.indexOf(affiliate) + 1
        if (affiliate.expanded) {
            // collapseNode edits the list and returns the count, e.g. two children, one of them
            // expanded with three of its own, gives 5 rows removed from index.
            notifyItemRangeRemoved(index, collapseNode(affiliate))
        } else {
            visibleAffiliates.addAll(index, affiliate.children)
            notifyItemRangeInserted(index, affiliate.children.size)
        }
        // Flipped only after the list change so updateIcon shows the new state.
        affiliate.expanded = !affiliate.expanded
        holder.updateIcon(affiliate)
    }

    // Removes all visible descendants of the node and returns how many rows were removed
    private fun collapseNode(affiliate: Affiliate): Int {
        visibleAffiliates.removeAll(affiliate.children)
        // Starts with the direct children, then adds each expanded child's subtree.
        var size = affiliate.children.size
        affiliate.children.forEach {
            if (it.expanded) {
                size += collapseNode(it)
                // Reset after recursing so re-expanding this child later shows only one level
                // again.
                it.expanded = false
            }
        }
        return size
    }

    inner class AffiliateViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {

        /**
         * Start padding per tree level, e.g. level 2 is indented twice this amount and level 0 not
         * at all.
         */
        private val indentPadding: Int = rootView.getDimenPixel(R.dimen.itemStructurePadding)

        private var icon = rootView.findViewById<AppCompatImageView>(R.id.ivIcon)
        private var username = rootView.findViewById<AppCompatTextView>(R.id.tvUsername)

        fun bindNode(node: Affiliate) {
            updateIcon(node)
            username.text = node.username
            rootView.setPaddingRelative(node.level * indentPadding, 0, 0, 0)
        }

        fun updateIcon(node: Affiliate) {
            icon.setImageResource(getIcon(node))
            icon.setTint(getLevelColor(node))
        }

        private fun getIcon(affiliate: Affiliate): Int = when {
            // Leaves get a dot, expanded parents a down arrow and collapsed parents a plain arrow.
            affiliate.children.isEmpty() -> R.drawable.ic_structure_dot
            affiliate.expanded -> R.drawable.ic_structure_arrow_down
            else -> R.drawable.ic_structure_arrow
        }

        private fun getLevelColor(affiliate: Affiliate): Int = rootView.getColor(
            when (affiliate.level) {
                0 -> R.color.structureLevel1
                1 -> R.color.structureLevel2
                2 -> R.color.structureLevel3
                3 -> R.color.structureLevel4
                4 -> R.color.structureLevel5
                else -> R.color.structureLevelN
            }
        )
    }

    override fun getItemCount(): Int = visibleAffiliates.size
}
