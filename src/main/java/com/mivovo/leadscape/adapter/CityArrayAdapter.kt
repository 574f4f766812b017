/*
 * Supplies city suggestions to an autocomplete-style field by matching the typed text against city
 * names, ignoring case. tempList is a snapshot of the starting cities, and every filter pass
 * searches it. clear and addAll in publishResults rewrite the list handed to ArrayAdapter, which
 * is the same cityList that getCount and getView read. Each row shows a city name and carries the
 * city id as its view tag.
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
import com.mivovo.leadscape.pojo.gson.GetCity.CityData

class CityArrayAdapter(context: Context, resource: Int, textViewResourceId: Int, private val cityList: List<CityData>) : ArrayAdapter<CityData>(context, resource, textViewResourceId, cityList) {

    internal var context: Context = context

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Copied once at construction, so later clear calls on cityList never shrink the set that is
     * searched.
     */
    val tempList = ArrayList(cityList)

    var suggestionCityList = ArrayList<CityData>()


    override fun getCount(): Int {
        return cityList.size
    }

    override fun getFilter(): Filter {
        return cityFilter
    }

    private val cityFilter = object : Filter() {

        override fun convertResultToString(resultValue: Any): CharSequence? {
            // When a suggestion is chosen, the field is filled with its city name.
            return (resultValue as CityData).cityName
        }

        override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
            if (constraint != null) {
                // A new list each call, so a later pass never changes one that is being published.
                suggestionCityList = ArrayList()
                for (i in 0 until tempList.size) {
                    val data =  tempList[i]

                    // Every cityName must be non-null. Both sides are lowercased before contains,
                    // so typing "pun" matches "Pune".
                    if ((tempList[i].cityName)!!.toLowerCase().contains(constraint.toString().toLowerCase()))
                        suggestionCityList.add(data)
                }

                val cityFilterResults = Filter.FilterResults()
                cityFilterResults.values = suggestionCityList
                cityFilterResults.count = suggestionCityList.size

                return cityFilterResults
            } else {
                // A null constraint returns the whole snapshot.
                val cityFilterResults = Filter.FilterResults()
                cityFilterResults.values = tempList
                cityFilterResults.count = tempList.size

                return cityFilterResults
            }
        }

        override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults) {

            if (constraint == null) {
                clear()
                addAll(results.values as ArrayList<CityData>)
                notifyDataSetChanged()

            }

            val filterList = results.values as ArrayList<CityData>
            // An empty match list leaves the cities already shown in place.
            if (filterList.size > 0) {
                clear()
                addAll(filterList)
                notifyDataSetChanged()
            }
        }

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.custom_spinner_item, parent, false)
        }
        try {
            val tv = convertView!!.findViewById<TextView>(R.id.tvQuery)
            // The first two components of CityData are taken as the id and the name.
            val (id, city) = cityList[position]
            tv.text = city
            tv.setTag(id)
        } catch (e: Exception) {

        }
        return convertView!!
    }
}
