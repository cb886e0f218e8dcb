package ru.pelraro.util

import android.support.v7.widget.RecyclerView
import android.view.View

object RecyclerUtils {

    /** Binds the adapter's items anew and hands each laid-out child, with its position, to [onChild]. */
    @JvmStatic
    fun attach(adapter: RecyclerView.Adapter<*>, layoutManager: RecyclerView.LayoutManager, onChild: (Int, View) -> Unit) {
        adapter.notifyDataSetChanged()
        for (index in 0 until layoutManager.childCount) {
            layoutManager.getChildAt(index)?.let { onChild(layoutManager.getPosition(it), it) }
        }
    }
}
