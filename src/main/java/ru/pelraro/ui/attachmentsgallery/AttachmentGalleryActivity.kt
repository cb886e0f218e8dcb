/*
 * Opens a one-page gallery from the single AttachHolder that MailViewFragment.openAttach puts in
 * the starting intent, showing that attachment's name.
 */
package ru.pelraro.ui.attachmentsgallery

import android.os.Bundle
import android.support.v4.view.ViewPager
import ru.pelraro.ui.BaseMailActivity

/** Shows the attachments it is given under "visible_attachments". */
class AttachmentGalleryActivity : BaseMailActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is required: when it is missing, the non-null cast throws.
        val holder = intent.getSerializableExtra("visible_attachments") as AttachPagerAdapter.AttachHolder
        setContentView(ViewPager(this).apply {
            adapter = AttachPagerAdapter(listOf(holder))
        })
    }
}
