/*
 * Shows a list of Freshness options as bordered text rows and lets the user pick one. A click
 * stores that row's days value in selectedDays and its position in itemIndex, then rebinds every
 * row. On rebind, the picked row gets a thick black stroke and all others a thin gray one. The
 * background of R.id.item must be a GradientDrawable, or binding fails on the cast.
 */
package com.mivovo.leadscape.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.mivovo.leadscape.R
import com.mivovo.leadscape.pojo.Freshness

class FreshnessAdapter(context: Context, arrayList: List<Freshness>) : RecyclerView.Adapter<FreshnessAdapter.ViewHolder>() {

    internal var context: Context = context
    private var arrayList: List<Freshness> = arrayList
    /**
     * A value of -1 matches no position, so until the first click every row is drawn with the gray
     * stroke.
     */
    private var itemIndex = -1

    /**
     * Stays null until a row is clicked, and only the click listener can change it.
     */
    var selectedDays: Int? = null
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.filter_each_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.title.text = arrayList[position].desc

        // The stroke is changed on this drawable in place, so it must be reset on every bind. That
        // is why both branches below set a stroke.
        val normalShape = holder.title.background as GradientDrawable

        holder.title.setOnClickListener { view ->

            selectedDays = arrayList[position].days
            itemIndex = position
            // Rebinding all rows is what removes the black stroke from the row picked before.
            notifyDataSetChanged()
        }

        // For example, after a click on position 2, row 2 gets width 10 in black and rows 0, 1 and
        // 3 get width 3 in gray.
        if (itemIndex == position) {
            normalShape.setStroke(10, Color.BLACK)
        } else {
            normalShape.setStroke(3, Color.GRAY)
        }

    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.item)

    }
}
