/*
 * Computes each item's offsets so that the first and the last avatar can scroll to the middle of
 * the list.
 */
package ru.pelraro.ui.fragments.adapter

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.my.mail.R

/** Spaces the carousel's items, with room before the first and after the last to centre them. */
class AccountsSpacingDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val spacing = context.resources.getDimensionPixelSize(R.dimen.accounts_spacing)
    private val avatarSize = context.resources.getDimensionPixelSize(R.dimen.leeloo_account_avatar_size_active)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // The edge padding that centres an active-size avatar: with a layout 1080 pixels wide and
        // a 200-pixel avatar, edge is 540 - 100 = 440.
        val edge = parent.layoutManager!!.width / 2 - avatarSize / 2
        outRect.left = if (position == 0) edge else 0
        // The last item gets the edge instead of spacing, so a single item gets the edge on both
        // sides.
        outRect.right = if (position == state.itemCount - 1) edge else spacing
    }
}
