package ru.pelraro.ui.fragments.mailbox.promodialog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.hypot
import kotlin.math.max

/**
 * Dims the screen but for a circle around the promoted view, with the promo's icon and text below
 * it and, when enabled, an arrow from the text to the circle. A tap inside the circle and one
 * outside it reach the listener.
 */
class PromoteView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var target: View? = null
    private var position = IntArray(2)
    private var text = ""
    private var icon = ""
    private var arrowEnabled = false
    private var listener: Listener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 16 * resources.displayMetrics.density }

    /** [position] is the view's place on screen; the dialog updates it in place as the view moves. */
    fun setPromoteData(view: View, position: IntArray, text: String, icon: String, arrowEnabled: Boolean) {
        target = view
        this.position = position
        this.text = text
        this.icon = icon
        this.arrowEnabled = arrowEnabled
        invalidate()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    private fun centre(view: View): PointF {
        val own = IntArray(2).also { getLocationOnScreen(it) }
        return PointF(position[0] - own[0] + view.width / 2f, position[1] - own[1] + view.height / 2f)
    }

    private fun radius(view: View) = max(view.width, view.height) * 0.75f

    override fun onDraw(canvas: Canvas) {
        val view = target ?: return
        canvas.drawColor(DIM)
        val centre = centre(view)
        val radius = radius(view)
        paint.color = Color.WHITE
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 4f
        canvas.drawCircle(centre.x, centre.y, radius, paint)
        paint.style = Paint.Style.FILL
        val textTop = centre.y + radius * 3
        canvas.drawText("$icon $text".trim(), paint.textSize, textTop, paint)
        if (arrowEnabled) {
            canvas.drawLine(centre.x, textTop - paint.textSize, centre.x, centre.y + radius, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val view = target
        if (event.action == MotionEvent.ACTION_UP && view != null) {
            val centre = centre(view)
            if (hypot(event.x - centre.x, event.y - centre.y) <= radius(view)) {
                listener?.onPromotedViewClicked()
            } else {
                listener?.onOutsideCircleClicked()
            }
        }
        return true
    }

    interface Listener {
        fun onPromotedViewClicked()

        fun onOutsideCircleClicked()
    }

    companion object {
        private const val DIM = 0xB0000000.toInt()
    }
}
