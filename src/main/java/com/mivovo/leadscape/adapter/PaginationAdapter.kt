/*
 * Shows a paged list of lead records in a RecyclerView, with an optional spinner row as the last
 * item while another page loads. All rows come from a single mutable list. The loading footer is a
 * blank LeadDetailsData appended to that list, and a flag tells getItemViewType to draw the last
 * position as a spinner. Callers add pages through add or addAll, bracketed by addLoadingFooter
 * and removeLoadingFooter. Each bound lead row wires dial, email and detail-screen actions from
 * its own record.
 */
package com.mivovo.leadscape.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.CardView
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.mivovo.leadscape.R
import com.mivovo.leadscape.activity.LeadDetailsActivity
import com.mivovo.leadscape.pojo.gson.GetLeadDetails.LeadDetailsData
import com.mivovo.leadscape.util.UserInterfaceUtils

class PaginationAdapter(val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * True only between addLoadingFooter and removeLoadingFooter or clear; getItemViewType reads
     * it.
     */
    private var isLoadingAdded = false

    private var mLeadDetails: MutableList<LeadDetailsData>? = null

    init {
        mLeadDetails = ArrayList()
    }

    /**
     * Counts the footer placeholder too, so a list holding only the spinner is not empty.
     */
    val isEmpty: Boolean
        get() = itemCount == 0

    fun getLeadDetails(): MutableList<LeadDetailsData>? {
        return mLeadDetails
    }

    fun setLeadDetails(leadDetails: MutableList<LeadDetailsData>) {
        // Stores the caller's list itself, so later add and remove calls change that same list.
        this.mLeadDetails = leadDetails

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            ITEM -> holder = getViewHolder(parent, inflater)

            LOADING -> {
                val view = inflater.inflate(R.layout.item_progress, parent, false)
                holder = LoadingVH(view)
            }
        }
        // The LOADING branch means a spinner holder is built for the footer position.
        return holder!!
    }

    private fun getViewHolder(parent: ViewGroup, inflater: LayoutInflater): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.report_each_row, parent, false)
        return ReportVH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The record is read before the type check, so the footer's blank placeholder is also
        // fetched here.
        val data = mLeadDetails!![position]

        when (getItemViewType(position)) {
            ITEM -> {
                val item = holder as ReportVH
                item.businessName?.text = data.businessName
                item.client?.text = data.client
                item.spoc?.text = data.POCName
                item.status?.text = data.leadStatus
                // Colours the status view from the text just set on it, so the order of these two
                // lines matters.
                UserInterfaceUtils.setLeadStatusColor(mContext, item.status!!, item.status.text.toString())
                item.closureDate?.text = data.expectedCloserDate


                // The phone icon is shown only when the first number exists; the second number
                // alone never shows it.
                if (!data.contactNumber.isNullOrEmpty()) {
                    item.phone?.visibility = View.VISIBLE
                    item.phone?.setOnClickListener {
                        // The menu is built on each tap, listing one or both numbers in order 1
                        // and 2.
                        val menu = PopupMenu(mContext, item.phone)
                        if (!data.contactNumber.isNullOrEmpty())
                            menu.menu.add(Menu.NONE, 0, 1, data.contactNumber)
                        if (!data.contactNumber1.isNullOrEmpty())
                            menu.menu.add(Menu.NONE, 0, 2, data.contactNumber1)
                        menu.setOnMenuItemClickListener {
                            // Dashes are stripped before dialling, so "98-76" becomes the URI
                            // "tel:9876"; ACTION_DIAL opens the dialer without placing the call.
                            val contactNumberWithoutDash = it?.title.toString().replace("-", "")
                            val intent = Intent(Intent.ACTION_DIAL)
                            intent.data = Uri.parse(String.format("%s:%s", "tel", contactNumberWithoutDash))
                            mContext.startActivity(intent)
                            true
                        }
                        menu.show()
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the row layout the same whether or not the
                    // icon shows.
                    item.phone?.visibility = View.INVISIBLE
                }


                if (!data.emailId.isNullOrEmpty()) {
                    item.message?.visibility = View.VISIBLE
                    item.message?.setOnClickListener {
                        // SENDTO with a mailto URI limits the chooser to apps that handle email.
                        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", data.emailId, null))
                        intent.putExtra(Intent.EXTRA_SUBJECT, "")
                        intent.putExtra(Intent.EXTRA_TEXT, "")
                        mContext.startActivity(Intent.createChooser(intent, "Send email..."))
                    }
                } else {
                    item.message?.visibility = View.INVISIBLE
                }

                item.leadCard?.setOnClickListener {
                    // A null isView still opens details; only an explicit false blocks it.
                    if (data.isView != false) {
                        val intent = Intent(mContext, LeadDetailsActivity::class.java)
                        intent.putExtra("details", data)
                        mContext.startActivity(intent)
                    }
                }
            }

            LOADING -> {
            }
        }
    }


    override fun getItemCount(): Int {
        return if (mLeadDetails == null) 0 else mLeadDetails!!.size

    }

    override fun getItemViewType(position: Int): Int {
        // With three leads plus the footer, the size is 4 and only position 3 is LOADING. A footer
        // that is not last is drawn as an ordinary row, so call removeLoadingFooter before adding
        // more leads.
        return if (position == mLeadDetails!!.size - 1 && isLoadingAdded) LOADING else ITEM
    }


    fun add(lead: LeadDetailsData) {
        mLeadDetails!!.add(lead)
        // Notifies one insert per lead, so addAll sends one event per element.
        notifyItemInserted(mLeadDetails!!.size - 1)
    }

    fun addAll(leads: List<LeadDetailsData>) {
        for (lead in leads) {
            add(lead)
        }
    }

    fun remove(lead: LeadDetailsData?) {
        // indexOf uses equals, so only the first matching record is removed.
        val position = mLeadDetails!!.indexOf(lead)
        if (position > -1) {
            mLeadDetails!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun clear() {
        isLoadingAdded = false
        // Drops the head item until none remain, firing one removal per item.
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }


    fun addLoadingFooter() {
        isLoadingAdded = true
        // The blank record only reserves the last position for the spinner view.
        add(LeadDetailsData())
    }

    fun removeLoadingFooter() {
        isLoadingAdded = false

        // Removes whatever entry is last, on the assumption that it is the footer; an empty list
        // returns early.
        val position = mLeadDetails!!.size - 1
        if (position < 0) return
        val item = getItem(position)

        if (item != null) {
            mLeadDetails!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getItem(position: Int): LeadDetailsData? {
        // Throws for a position outside the list, as Kotlin list indexing does.
        return mLeadDetails!![position]
    }


    /**
     * Each view is looked up once per holder and is null if the row layout lacks that id.
     */
    protected inner class ReportVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val businessName: TextView? = itemView.findViewById<TextView>(R.id.businessName)
        val client: TextView? = itemView.findViewById<TextView>(R.id.client)
        val spoc: TextView? = itemView.findViewById<TextView>(R.id.spoc)
        val status: TextView? = itemView.findViewById<TextView>(R.id.leadStatus)
        val closureDate: TextView? = itemView.findViewById<TextView>(R.id.closureDate)
        val phone: ImageView? = itemView.findViewById<ImageView>(R.id.phone)
        val message: ImageView? = itemView.findViewById<ImageView>(R.id.message)
        val leadCard: CardView? = itemView.findViewById<CardView>(R.id.leadCard)
    }


    /**
     * Holds the spinner layout and has no bound data.
     */
    protected inner class LoadingVH(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        /**
         * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
         * onBindViewHolder.
         */
        private val ITEM = 0
        private val LOADING = 1
    }


}
