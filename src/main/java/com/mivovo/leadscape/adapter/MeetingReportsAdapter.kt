/*
 * Shows one card per MeetingData in a RecyclerView, with the appointment date, meeting type, an
 * optional action status and a document icon. Every bound value is read from mData at the bound
 * position, and updateData replaces that list. Tapping the icon opens the item's filePath in an
 * external viewer and, two seconds later, reports the file to the DownloadListener. Tapping the
 * card starts MeetingDetailsActivity with the item and the isEditable flag.
 */
package com.mivovo.leadscape.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.support.annotation.RequiresApi
import android.support.constraint.Group
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mivovo.leadscape.R
import com.mivovo.leadscape.activity.MeetingDetailsActivity
import com.mivovo.leadscape.pojo.gson.GetMeetingDetails.MeetingData
import com.mivovo.leadscape.util.DateTimeUtils

class MeetingReportsAdapter(
    internal val mContext: Context,
    internal var mData: List<MeetingData>,
    private val isEditable: Boolean,
    internal var listener: DownloadListener
) : RecyclerView.Adapter<MeetingReportsAdapter.ReportViewHolder>() {

    /**
     * Swaps in the new list reference and redraws every row, since no per-item change is worked
     * out.
     */
    fun updateData(d: List<MeetingData>) {
        mData = d
        notifyDataSetChanged()
    }

    //create the viewholder when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportViewHolder {
        // inflate a layout from our xml and return the holder
        val view = LayoutInflater.from(mContext).inflate(R.layout.meeting_each_row, null)
        return ReportViewHolder(view)
    }

    //return total item count
    override fun getItemCount(): Int {
        return mData.size
    }

    //bind the item in position to viewholder
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onBindViewHolder(holder: ReportViewHolder, position: Int) {
        // An empty date text leaves meetingDate as it was; otherwise the formatted value is shown,
        // falling back to the raw appointmentDate when getDateTimeFormat returns an empty string.
        val length = mData[position].appointmentDate.toString().length
        if (length > 0) {
            val dateTimeFormat =
                DateTimeUtils.getDateTimeFormat(mData[position].appointmentDate.toString())
            if (dateTimeFormat.length > 0) {
                holder.meetingDate?.text = dateTimeFormat
            } else {
                holder.meetingDate?.text = mData[position].appointmentDate
            }
        }
        holder.meetingType?.text = mData[position].meetingTypeDesc

        // A null actionStatus leaves statusGroup's visibility unchanged, while an empty one hides
        // it with INVISIBLE, which still reserves its space.
        if (mData[position].actionStatus != null) {
            if (mData[position].actionStatus.equals("")) {
                holder.statusGroup.visibility = View.INVISIBLE
            } else {
                holder.statusGroup.visibility = View.VISIBLE
                holder.actionStatus?.text = mData[position].actionStatus
            }
        }

        // A null, blank or whitespace-only name gets ic_document, and any other name gets
        // ic_documents.
        val docName = mData[position].docName ?: ""
        if (docName.trim().length > 0) {
            val drawable = AppCompatResources.getDrawable(mContext, R.drawable.ic_documents)
            holder.document!!.setImageDrawable(drawable)
        } else {
            val drawable = AppCompatResources.getDrawable(mContext, R.drawable.ic_document)
            holder.document!!.setImageDrawable(drawable)
        }
        holder.document!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A null or empty filePath makes the tap do nothing: no viewer opens and the
                // listener is not called.
                if (mData[position].filePath != null && !TextUtils.isEmpty(mData[position].filePath)) {

                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(mData[position].filePath))
                    mContext.startActivity(intent)
                    // notify the listener shortly after the file viewer has been opened
                    val runnable = object : Runnable {
                        override fun run() {
                            listener.onClickedFile(
                                mData[position].docName.toString(),
                                mData[position].filePath.toString()
                            )
                        }
                    }
                    // Handler() attaches to the looper of the thread handling the click, so
                    // onClickedFile runs on that thread 2000 ms later, whether or not the viewer
                    // is still open.
                    Handler().postDelayed(runnable, 2000)
                }

            }
        })
        holder.meetingCard?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(mContext, MeetingDetailsActivity::class.java)
                // The item goes under the key "meetingDetails"; this putExtra overload only
                // compiles if MeetingData is Parcelable or Serializable.
                intent.putExtra("meetingDetails", mData[position])
                intent.putExtra("isEditable", isEditable)
                mContext.startActivity(intent)
            }
        })


    }

    /**
     * Returning the position gives every row its own view type, so a holder is only recycled back
     * into the same position.
     */
    override fun getItemViewType(position: Int): Int {

        return position
    }

    // Our final view holder for this adapter
    class ReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder; statusGroup is declared non-null, so the row layout
         * must contain R.id.statusGroup or creating the holder fails.
         */
        val meetingDate: TextView? = itemView.findViewById(R.id.meetingDate)
        val meetingType: TextView? = itemView.findViewById(R.id.meetingType)
        val actionStatus: TextView? = itemView.findViewById(R.id.actionStatus)
        val document: ImageView? = itemView.findViewById(R.id.document)
        val meetingCard: CardView? = itemView.findViewById(R.id.meetingCard)
        val statusGroup: Group = itemView.findViewById(R.id.statusGroup)
    }

    /**
     * Invoked from the delayed runnable with the item's docName and filePath, each passed through
     * toString().
     */
    interface DownloadListener {
        fun onClickedFile(
            fileName: String,
            filePath: String
        )
    }
}
