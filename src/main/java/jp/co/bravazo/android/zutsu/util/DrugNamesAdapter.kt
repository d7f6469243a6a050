/*
 * Fills each row of the recorded drug list with a kind icon and the drug's name. Prescription
 * items get the PRE icon and all others get the OTC icon.
 */
package jp.co.bravazo.android.zutsu.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.drugdata.DrugKind

/**
 * 記録画面の薬名リスト用アダプタ. 各行に薬種アイコン（処方薬／市販薬）と薬名を表示する.
 */
class DrugNamesAdapter(
    context: Context,
    private val items: List<DrugNameItem>,
    private val resource: Int
) : ArrayAdapter<DrugNameItem>(context, resource, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is reused as is. A new one is inflated, without attaching it, only when
        // none is given.
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        // Reads from the list passed to the constructor, not from the adapter's own copy.
        val item = items[position]

        val kind = if (item.isPrescription) DrugKind.PRE else DrugKind.OTC
        // The row layout must contain both ids; if either is missing, !! throws
        // NullPointerException.
        view.findViewById<ImageView>(R.id.iv_drug_kind)!!.setImageBitmap(kind.icon)
        view.findViewById<TextView>(R.id.tv_drug_name)!!.text = item.name

        return view
    }
}
