package ru.pelraro.ui.attachmentsgallery

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.Serializable
import ru.pelraro.data.entities.Attach

/** The gallery's pages, one an attachment, each showing its name. */
class AttachPagerAdapter(private val holders: List<AttachHolder>) : PagerAdapter() {

    override fun getCount() = holders.size

    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        TextView(container.context).apply {
            text = holders[position].attach.name
            container.addView(this)
        }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)

    /** An attachment to show, with its preview's path when there is one. */
    class AttachHolder(val attach: Attach, val previewPath: String?, val isVisible: Boolean) : Serializable
}
