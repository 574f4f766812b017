package com.mivovo.leadscape.adapter

import android.content.Context
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mivovo.leadscape.R
import com.mivovo.leadscape.activity.INotification
import com.mivovo.leadscape.pojo.gson.GetNotification.NotificationData

//class will be responsible for creating and updating the card displays
class NotificationAdapter(
    private val mContext: Context,
    private var mData: List<NotificationData>
) : RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>() {
    /**
     * The context must implement INotification, or construction throws ClassCastException.
     */
    private val notificationListener: INotification = mContext as INotification

    fun updateData(d: List<NotificationData>) {
        mData = d
        notifyDataSetChanged()
    }

    //create the viewholder when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        // inflate a layout from our xml and return the holder
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.notifiaction_each_row, null)
        return NotificationViewHolder(view)
    }

    //return total item count
    override fun getItemCount(): Int {
        return mData.size
    }

    //bind the item in position to viewholder
    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {

        holder.tvNotification?.text = mData[position].notification
        holder.notificationCard?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The leadId is read from mData when the click happens, using the position bound
                // to this holder.
                notificationListener.onNotificationClicked(mData[position].leadId)
            }
        })

    }

    /**
     * Every position is its own view type, so holders are only reused for the same row.
     */
    override fun getItemViewType(position: Int): Int {

        return position
    }

    // Our final view holder for this adapter
    class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvNotification: TextView? = itemView.findViewById(R.id.tvNotification)
        val notificationCard: CardView? = itemView.findViewById(R.id.notificationCard)
    }
}
