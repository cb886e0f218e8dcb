/*
 * Options view variant that puts document-related entries into an OptionsAdapter instead of wiring
 * a header settings button. Each entry wraps a factory-made item whose Runnable later opens
 * settings, the restore flow or an add-documents page for the active login. The navigation
 * therefore happens on tap, not when the entry is added.
 */
package ru.pelraro.ui.options

import android.app.Activity
import android.content.Context
import android.view.View
import com.my.mail.R
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.MailboxFeature
import ru.pelraro.logic.navigation.NavigationCommandObserver
import ru.pelraro.logic.navigation.RestoreNavigator
import ru.pelraro.logic.navigation.context.NavigationBundleBuilder
import ru.pelraro.mailbox.cmd.CommandExecutors
import ru.pelraro.ui.fragments.adapter.DocumentsOptionAdapter
import ru.pelraro.ui.fragments.adapter.DocumentsSectionAdapter
import ru.pelraro.ui.fragments.adapter.OptionsAdapter
import ru.pelraro.ui.fragments.adapter.OptionsAdapterFactory
import ru.pelraro.ui.fragments.adapter.OptionsAdapterRegistry
import ru.pelraro.utils.Locator

class DocumentsOptionsView(context: Context, activity: Activity, dataManager: DataManager)
    : OptionsView(context, activity, dataManager) {

    /**
     * Unlike the base version, the header is not touched, and settings are reached through an
     * adapter entry.
     */
    override fun bindSettingsButton(header: View, optionsAdapter: OptionsAdapter) {
        val optionsItem = OptionsAdapterFactory.from(context)
                .documentsItem(Runnable {
                    openSettings()
                })
        optionsAdapter.addEntry(OptionsAdapterRegistry.AdapterEntry(DocumentsOptionAdapter(context, optionsItem)))
    }

    /**
     * Same navigation as openRestore in the base class, but the target is the add_documents_url
     * string resource and no analytics event is logged.
     */
    private fun openAddDocuments(login: String) {
        val bundleBuilder = NavigationBundleBuilder(activity)
        bundleBuilder.bundle.putString("account_login", login)
        Locator.from(context).locate(RestoreNavigator::class.java)
                .restore(context.getString(R.string.add_documents_url))
                .observe(CommandExecutors.mainThread(), NavigationCommandObserver(bundleBuilder))
    }

    fun addDocumentsItem(optionAdapter: OptionsAdapter) {
        val item = OptionsAdapterFactory.from(context)
                .addDocumentsItem(Runnable {
                    // The !! throws if no login is active when the item is tapped.
                    val login = dataManager.activeLogin!!
                    openRestore(login)
                })
        // The item is built in every case but only added when restore by code is enabled for the
        // current mailbox context.
        if (dataManager.mailboxContext.isFeatureEnabled(MailboxFeature.RESTORE_BY_CODE, context)) {
            optionAdapter.addEntry(OptionsAdapterRegistry.AdapterEntry(DocumentsOptionAdapter(context, item)))
        }
    }

    fun addDocumentsSection(optionAdapter: OptionsAdapter) {
        val sectionItem = OptionsAdapterFactory.from(context)
                .sectionItem(Runnable {
                    val login = dataManager.activeLogin!!
                    openAddDocuments(login)
                })
        optionAdapter.addEntry(OptionsAdapterRegistry.AdapterEntry(DocumentsSectionAdapter(context, listOf(sectionItem))))
    }
}
