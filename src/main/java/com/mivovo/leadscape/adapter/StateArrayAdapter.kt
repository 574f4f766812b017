/*
 * Feeds a state autocomplete field: each row shows a state's name, with its id as the view tag,
 * and typing filters the states by name. tempList keeps a copy of the full list made at
 * construction. Because of that copy, every filter pass searches all states rather than the last
 * result. publishResults then replaces the adapter's items with the matches.
 */
package com.mivovo.leadscape.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.mivovo.leadscape.R
import com.mivovo.leadscape.pojo.gson.GetState.StateData

class StateArrayAdapter(internal var context: Context, textViewResourceId: Int, private val stateList: List<StateData>) : ArrayAdapter<StateData>(context, textViewResourceId, stateList) {



    private val inflater: LayoutInflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


    override fun getCount(): Int {
        return stateList.size

    }

    /**
     * Filled once in init and never changed afterwards; it is the search source for every filter
     * pass.
     */
    private val tempList: MutableList<StateData>  = mutableListOf()

    private lateinit var suggestionStateList: ArrayList<StateData>

    private val stateFilter = object : Filter() {
        override fun convertResultToString(resultValue: Any): CharSequence? {
            // The picked state's name is what the text field shows.
            return (resultValue as StateData).stateName
        }

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()
            if (constraint != null) {

                // Each call fills a new suggestion list, so a later pass on the worker thread
                // never changes a list that is being published.
                suggestionStateList = ArrayList()
                for (s in tempList) {
                    // The match is a case-insensitive substring test, so "kar" matches
                    // "Karnataka". Every stateName must be non-null here.
                    if (s.stateName!!.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestionStateList.add(s)
                    }
                }
                results.values = suggestionStateList
                results.count = suggestionStateList.size
            } else {
                // With no constraint, the full copy is returned unfiltered.
                results.values = tempList
                results.count = tempList.size
            }
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {


            if (constraint == null) {
                clear()
                addAll(results.values as ArrayList<StateData>)
                notifyDataSetChanged()

            }


            val filteredList :ArrayList<StateData> = results.values as ArrayList<StateData>
            // An empty match list leaves the shown items as they were instead of clearing them.
            if (filteredList != null && filteredList.size > 0) {
                clear()
                addAll(filteredList)
                notifyDataSetChanged()
            }
        }
    }
    init {
        tempList.addAll(stateList)
        suggestionStateList = ArrayList()
    }

    override fun getFilter(): Filter {
        return stateFilter
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var row: View? = convertView
        if (row == null) {
            row = inflater.inflate(R.layout.custom_spinner_item, parent, false)
        }
        val tvQuery = row!!.findViewById<TextView>(R.id.tvQuery)
        // Destructuring takes the first two components of StateData. The id goes into the tag so
        // callers can read it back from the row view.
        val (id, name) = stateList[position]
        tvQuery.text = name
        tvQuery.tag = id
        return row
    }
}
