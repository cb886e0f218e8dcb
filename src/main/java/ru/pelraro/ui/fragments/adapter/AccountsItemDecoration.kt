/*
 * Adds a fixed right offset to every account item, so neighbouring items never touch.
 */
package ru.pelraro.ui.fragments.adapter

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/** Keeps a gap after each account. */
class AccountsItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.right = SPACING
    }

    companion object {
        /**
         * A value in raw pixels, not scaled by screen density.
         */
        private const val SPACING = 8
    }
}
