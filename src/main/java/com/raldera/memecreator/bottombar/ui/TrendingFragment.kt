/*
 * Category tabs whose pages are TabFragment, one for each category id.
 */
package com.raldera.memecreator.bottombar.ui

class TrendingFragment : CategoriesFragment() {

    companion object {
        fun newInstance() = TrendingFragment()
    }

    override fun page(id: Int) = TabFragment.newInstance(id)
}
