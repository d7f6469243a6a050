/*
 * Spinner adapter over breeds that shows each breed's name. The first entry serves only as the
 * closed spinner's placeholder and is removed from the open dropdown.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.util.BreedListParser

/**
 * The same list backs ArrayAdapter and the name lookups, so list[position] is the item the adapter
 * holds at that position.
 */
class BreedListAdapter(activity: ProfileActivity, private val list: List<BreedListParser.Breed>) : ArrayAdapter<BreedListParser.Breed>(activity, R.layout.layout_breed_spinner_dropdown, list) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        // The closed spinner shows the breed's name rather than the adapter's default text.
        view.findViewById<TextView>(android.R.id.text1).text = list[position].name
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view that was hidden at position 0 has zero height, which the else branch
        // would not undo. Such views are therefore not reused, and the superclass builds a fresh
        // one instead.
        val view = super.getDropDownView(position, convertView?.takeIf { it.visibility != View.GONE }, parent)
        view.findViewById<TextView>(android.R.id.text1).text = list[position].name
        // The first entry is a placeholder and is hidden from the dropdown
        if (position == 0) {
            view.visibility = View.GONE
            val param = view.layoutParams
            // The placeholder row is both hidden and given zero height, so it takes no space in
            // the list.
            param.height = 0
            view.layoutParams = param
        } else {
            // Rows are recycled, so a view hidden at position 0 must be shown again here.
            view.visibility = View.VISIBLE
        }
        return view
    }
}
