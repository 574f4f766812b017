/*
 * Backs a ViewPager with fragments and titles added through addFragment and kept in two parallel
 * lists indexed by page position. instantiateItem records the tag the FragmentManager gave each
 * page, so getFragment can look up the live instance later. clearAll removes the fragments and
 * empties all three collections.
 */
package com.mivovo.leadscape.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup

import java.util.ArrayList
import java.util.HashMap

class FragmentAdapter(private val mFragmentManager: FragmentManager) : FragmentPagerAdapter(mFragmentManager) {

    private var mFragmentList = ArrayList<Fragment>()
    private var mFragmentTitleList = ArrayList<String>()
    private var mFragmentTags = HashMap<Int,String>()


    override fun getItem(position: Int): Fragment {
        // FragmentPagerAdapter calls this only when it has no fragment for the position.
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    fun addFragment(fragment: Fragment, title: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }


    override fun getPageTitle(position: Int): CharSequence? {
        return mFragmentTitleList[position]
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        if (fragment is Fragment) {
            val tag = fragment.tag
            // The fragment must already carry a tag here.
            mFragmentTags[position] = tag!!
        }
        return fragment
    }


    fun getFragment(position:Int):Fragment? {
        // Positions not yet instantiated have no entry, so getFragment returns null for them.
        val tag = mFragmentTags[position]
        return if(tag != null){
            mFragmentManager.findFragmentByTag(tag)
        }else null
    }

    fun clearAll(){
        // Every fragment the manager holds is removed, each in its own transaction, not only the
        // ones added here.
        for (fragment in mFragmentManager.fragments)
            mFragmentManager.beginTransaction().remove(fragment).commit()

        mFragmentList = ArrayList()
        mFragmentTitleList = ArrayList()
        mFragmentTags = HashMap()

        notifyDataSetChanged()
    }
}
