/*
 * Rows are recomputed from the entries on every count and every bind. An entry's items therefore
 * show in the order the entries were added, and a tap on a row runs that item's Runnable.
 */
package ru.pelraro.ui.fragments.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.my.mail.R

/** The sidebar's options: the items of its registered entries, in one list. */
class OptionsAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val entries = ArrayList<OptionsAdapterRegistry.AdapterEntry>()
    /**
     * Rebuilt on each access by flattening every entry's items: with entry A holding two items and
     * entry B holding one, position 2 is B's first item.
     */
    private val items get() = entries.flatMap { it.adapter.items }

    fun addEntry(entry: OptionsAdapterRegistry.AdapterEntry) {
        entries.add(entry)
        // A full redraw, because the new entry's items are appended after all the existing ones.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.option_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder.itemView as TextView).run {
            setText(item.titleRes)
            setOnClickListener { item.action.run() }
        }
    }

    /** An option: its title and what a tap on it does. */
    class OptionsAdapterItem(val titleRes: Int, val action: Runnable)
}
