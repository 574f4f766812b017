/*
 * Backs a checkable list whose first row is a "Please select" label with id -1 and whose other
 * rows are checkboxes for ControlData offerings. selectedIds maps each offeringId to its checked
 * state. updateData seeds the map and setChildData marks saved choices. Checkbox toggles write to
 * it, and getChildData reads it back as a comma-separated id string.
 */
package com.mivovo.leadscape.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.mivovo.leadscape.R
import com.mivovo.leadscape.pojo.gson.GetLeadBusiness.ControlData

/*adapter for the custom designed multi selectable list*/

class MultiSelectAdapter(private var context: Context, private var data: MutableList<ControlData>) : BaseAdapter() {
    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    private var selectedIds = HashMap<Int, Boolean>()

    init {
        val list = ArrayList<ControlData>()
        list.add(ControlData("Please select", -1))
        data = list
    }

    fun updateData(d: MutableList<ControlData>) {

        // Each incoming id is reset to false, and offeringId must be non-null. Ids from earlier
        // lists stay in the map. Call setChildData after this, or its choices are overwritten.
        for (data in d)
            selectedIds[data.offeringId!!] = false

        val list = ArrayList<ControlData>()
        list.add(ControlData("Please select", -1))
        list.addAll(d)

        data = list
        notifyDataSetChanged()
    }

    /**
     * For example {3=true, 5=false, 7=true} yields "3,7", in HashMap iteration order, and a map
     * with no checked id yields "".
     */
    fun getChildData():String{
        var ids = ""
        for (item in selectedIds.entries) {
            if(item.value) {
                ids += "${item.key},"
            }

        }
        ids = if(ids.isNotEmpty()) ids.substring(0,ids.length-1) else ""
        return ids
    }

    fun setChildData(selections:List<String>){
        for(item in selections){
            // Each string must parse as an Int, or toInt throws NumberFormatException.
            selectedIds[item.toInt()] = true

        }
       notifyDataSetChanged()
    }


    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        // A fresh row is inflated on every call and convertView is ignored, which the lint
        // suppression above permits.
        val view = mInflater.inflate(R.layout.multiselect_each_row, parent, false)

        val viewHolder = ItemRowHolder(view)
        view.tag = viewHolder
        /*
        * position "0" is having the text value of "Please Select" which is not
        * needed to add in the check box list
        */
        if(position==0) {
            viewHolder.checkBox.visibility = View.GONE
            viewHolder.desc.visibility = View.VISIBLE
            viewHolder.desc.text = data[position].offeringDesc
        } else
        viewHolder.checkBox.setTextColor(ContextCompat.getColor(context, R.color.black))
        viewHolder.checkBox.text = data[position].offeringDesc
        viewHolder.checkBox.tag = data[position].offeringId
        // isChecked is set before the listener is attached, so restoring the state does not write
        // back into selectedIds; an id missing from the map shows unchecked.
        viewHolder.checkBox.isChecked = selectedIds[viewHolder.checkBox.tag] ?: false

        viewHolder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            selectedIds[viewHolder.checkBox.tag as Int] = isChecked
        }

        return view
    }

    override fun getItem(position: Int): ControlData {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return data.size
    }

    private class ItemRowHolder(row: View?) {
        val checkBox: CheckBox = row?.findViewById(R.id.checkBox) as CheckBox
        val desc:TextView= row?.findViewById(R.id.desc) as TextView
    }
}
