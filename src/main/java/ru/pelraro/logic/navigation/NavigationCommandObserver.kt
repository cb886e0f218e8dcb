/*
 * Turns the URI that a navigation command gives into a VIEW intent started from the builder's
 * activity.
 */
package ru.pelraro.logic.navigation

import android.content.Intent
import android.net.Uri
import ru.pelraro.logic.navigation.context.NavigationBundleBuilder
import ru.pelraro.mailbox.cmd.CommandLiveData

/** Opens the page that a navigation gives, with the builder's extras. */
class NavigationCommandObserver(private val bundleBuilder: NavigationBundleBuilder) : CommandLiveData.CommandObserver<Uri> {

    override fun onDone(result: Uri?) {
        // A null URI still builds the intent, with no data.
        bundleBuilder.activity.startActivity(Intent(Intent.ACTION_VIEW, result).putExtras(bundleBuilder.bundle))
    }

    /**
     * Cancellation and errors open nothing.
     */
    override fun onCancelled() {}

    override fun onError(e: Exception) {}
}
