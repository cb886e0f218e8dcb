/*
 * Extends the carousel layout manager by rescaling the children after each layout pass and each
 * horizontal scroll step. The positions it reports to the listener are indices among the currently
 * attached children.
 */
package ru.pelraro.ui.account

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.min
import ru.pelraro.ui.fragments.adapter.CarouselLayoutManager

/**
 * Zooms the child nearest the centre, shrinking the others with their distance from it, and
 * reports by child index the centred child once a layout or scroll settles, and a tapped child.
 */
class ZoomingLinearLayoutManager(private val listener: Listener, context: Context, orientation: Int, reverseLayout: Boolean)
    : CarouselLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        zoom()
        centredChild()?.let { listener.onItemSelected(it) }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int =
        super.scrollHorizontallyBy(dx, recycler, state).also { zoom() }

    /**
     * Reports the centred child only once scrolling stops, not at each step.
     */
    override fun onScrollStateChanged(state: Int) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            centredChild()?.let { listener.onItemSelected(it) }
        }
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        val taps = GestureDetector(view.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // A tap between children finds no view and reports nothing.
                view.findChildViewUnder(e.x, e.y)?.let { listener.onItemClicked(view.indexOfChild(it)) }
                return false
            }
        })
        view.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            // The detector only watches the events: returning false never intercepts them, so
            // children and scrolling still get every touch.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent) = taps.onTouchEvent(e).let { false }
        })
    }

    /**
     * Horizontal distance of the child's midpoint from the middle, e.g. 100 for a child centred at
     * 640 in a width of 1080.
     */
    private fun distanceFromCentre(child: View) = abs((child.left + child.right) / 2f - width / 2f)

    /**
     * Null when no children are attached, so nothing is reported.
     */
    private fun centredChild() = (0 until childCount).minByOrNull { distanceFromCentre(getChildAt(it)!!) }

    private fun zoom() {
        for (index in 0 until childCount) {
            val child = getChildAt(index)!!
            // Scale falls linearly from 1 at the centre to 0.6 at half the width or farther; the
            // child above gets 1 - 0.4 × 100/540 ≈ 0.93.
            val scale = 1f - 0.4f * min(1f, distanceFromCentre(child) / (width / 2f))
            child.scaleX = scale
            child.scaleY = scale
        }
    }

    interface Listener {
        fun onItemSelected(position: Int)

        fun onItemClicked(position: Int)
    }
}
