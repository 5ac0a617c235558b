/*
 * Builds a tab strip over a ViewPager whose pages come from the subclass's page method, one for
 * each name in the categories array. The subclass decides only which fragment a category id
 * becomes.
 */
package com.raldera.memecreator.bottombar.ui

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.raldera.memecreator.R

/**
 * The meme categories as tabs over a pager; the category ids run from 1 in the order of the
 * categories array.
 */
abstract class CategoriesFragment : Fragment() {

    /**
     * Gets the category id, which is the tab position plus one.
     */
    abstract fun page(id: Int): Fragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_categories, container, false)
        val names = resources.getStringArray(R.array.categories)
        val pager: ViewPager = root.findViewById(R.id.pager)
        // The pages belong to childFragmentManager, so they live and die with this fragment. The
        // tests find them there by their id argument.
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            // Position 0 gives id 1, so the first name in the array is category 1.
            override fun getItem(position: Int) = page(position + 1)

            override fun getCount() = names.size

            override fun getPageTitle(position: Int) = names[position]
        }
        // The tab titles come from getPageTitle.
        root.findViewById<TabLayout>(R.id.tabs).setupWithViewPager(pager)
        return root
    }
}
