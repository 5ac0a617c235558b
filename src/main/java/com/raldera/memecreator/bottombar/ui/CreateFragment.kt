/*
 * Category tabs whose pages are Create_Tab, one per category id.
 */
package com.raldera.memecreator.bottombar.ui

class CreateFragment : CategoriesFragment() {

    companion object {
        fun newInstance() = CreateFragment()
    }

    override fun page(id: Int) = Create_Tab.newInstance(id)
}
