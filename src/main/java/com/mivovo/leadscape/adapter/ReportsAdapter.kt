/*
 * Shows lead records as cards in a RecyclerView, one row per LeadDetailsData item. Each bind fills
 * the row's text from the item and wires three actions. The phone icon offers the item's numbers
 * in a popup and opens the dialer, the mail icon opens an email composer, and the card opens a
 * details screen. The list is replaced whole through updateData, after which every row is bound
 * again.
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
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mivovo.leadscape.R
import com.mivovo.leadscape.activity.LeadDetailsActivity
import com.mivovo.leadscape.pojo.gson.GetLeadDetails.LeadDetailsData
import com.mivovo.leadscape.util.UserInterfaceUtils

class ReportsAdapter(private val mContext: Context, private var mData: List<LeadDetailsData>) : RecyclerView.Adapter<ReportsAdapter.ReportViewHolder>() {


    /**
     * Replaces the list and redraws every row, with no diffing, so unchanged items are rebound
     * too.
     */
    fun updateData(d: List<LeadDetailsData>) {
        mData = d
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportViewHolder {
        var view: View = LayoutInflater.from(mContext).inflate(R.layout.report_each_row, null)
        return ReportViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ReportViewHolder, position: Int) {

        holder.businessName?.text = mData[position].businessName
        holder.client?.text = mData[position].client
        holder.spoc?.text = mData[position].POCName
        holder.status?.text = mData[position].leadStatus
        // The colour is picked from the status text set on the line above, so this must come after
        // it. The non-null assertion needs the layout to contain the leadStatus view.
        UserInterfaceUtils.setLeadStatusColor(mContext, holder.status!!, holder.status.text.toString())

        holder.closureDate?.text = mData[position].expectedCloserDate


        var contactNumber = mData[position].contactNumber

        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        if (contactNumber == null || contactNumber.isEmpty()) {
            holder.phone?.visibility = View.INVISIBLE

        } else {
            holder.phone?.visibility = View.VISIBLE

            holder.phone?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {


                    // The popup offers up to two numbers: contactNumber first, then
                    // contactNumber1, each added only when it is non-empty. Both entries share
                    // item id 0 and differ only by order 1 and 2, so the handler reads the chosen
                    // number from the title.
                    val popup = PopupMenu(mContext, holder.phone)

                    if (mData[position].contactNumber == null || mData[position].contactNumber!!.isEmpty()) {

                    } else {
                        popup.menu.add(Menu.NONE, 0, 1, mData[position].contactNumber)
                    }
                    if (mData[position].contactNumber1 == null || mData[position].contactNumber1!!.isEmpty()) {

                    } else {
                        popup.menu.add(Menu.NONE, 0, 2, mData[position].contactNumber1)
                    }
                    popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                        override fun onMenuItemClick(item: MenuItem?): Boolean {
                            val intent = Intent(Intent.ACTION_DIAL)

                            // Dashes are stripped before the URI is built, so the title
                            // "98-765-4321" becomes "tel:9876543210". ACTION_DIAL only fills in
                            // the dialer and does not place the call.
                            var numbers = item?.title.toString().replace("-", "")

                            val phone = String.format("%s:%s", "tel", numbers)

                            intent.data = Uri.parse(phone)

                            mContext.startActivity(intent)

                            return true
                        }
                    })
                    popup.show()
                }
            })
        }

        // This follows the same rule as the phone icon: with no email address the icon is hidden,
        // but its space is kept.
        if (mData[position].emailId == null || mData[position].emailId!!.isEmpty()) {
            holder.message?.visibility = View.INVISIBLE

        } else {

            holder.message?.visibility = View.VISIBLE

            holder.message?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The address travels in the mailto URI, and the subject and body are left
                    // empty. A chooser lets the user pick the mail app.
                    val intent = Intent(Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto", mData[position].emailId
                                    , null))
                    intent.putExtra(Intent.EXTRA_SUBJECT, "")
                    intent.putExtra(Intent.EXTRA_TEXT, "")

                    mContext.startActivity(Intent.createChooser(intent, "Send email..."))
                }
            })
        }

        holder.leadCard?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Only an explicit false blocks opening; a null isView still opens the details
                // screen.
                if (mData[position].isView == false) {
                    return
                }
                val intent = Intent(mContext, LeadDetailsActivity::class.java)
                // The whole item is sent under the key "details", so LeadDetailsData must be
                // Parcelable or Serializable for this putExtra call.
                intent.putExtra("details", mData[position])
                mContext.startActivity(intent)
            }
        })
    }

    /**
     * Returning the position gives every row its own view type, so a holder is never reused for a
     * different position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Looks up the row's views once. The fields are nullable, and binding skips any absent view
     * except status.
     */
    class ReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val businessName: TextView?
        val client: TextView?
        val spoc: TextView?
        val status: TextView?
        val closureDate: TextView?
        val phone: ImageView?
        val message: ImageView?
        val leadCard: CardView?

        init {
            businessName = itemView.findViewById(R.id.businessName)
            client = itemView.findViewById(R.id.client)
            spoc = itemView.findViewById(R.id.spoc)
            status = itemView.findViewById<TextView>(R.id.leadStatus)
            closureDate = itemView.findViewById(R.id.closureDate)
            phone = itemView.findViewById(R.id.phone)
            message = itemView.findViewById(R.id.message)
            leadCard = itemView.findViewById(R.id.leadCard)

        }
    }

}
