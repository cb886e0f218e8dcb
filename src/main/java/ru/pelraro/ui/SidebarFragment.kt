/*
 * Builds the sidebar once per view. It picks the header and options variants from the
 * configuration, binds them to the layout and one shared options adapter, then registers as a
 * mailbox listener so that a mailbox change reloads the header. onDestroyView undoes the
 * registrations made in onCreateView, and a confirmed logout result signs out through the data
 * manager.
 */
package ru.pelraro.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.my.mail.R
import ru.pelraro.access.AccessProcessorState
import ru.pelraro.access.Lifecycle
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.MailboxContext
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.account.AccountSidebarHeader
import ru.pelraro.ui.account.ZoomingAccountSidebarHeader
import ru.pelraro.ui.fragments.adapter.OptionsAdapter
import ru.pelraro.ui.fragments.adapter.OptionsAdapterRegistry
import ru.pelraro.ui.fragments.adapter.OptionsHeaderAdapter
import ru.pelraro.ui.fragments.mailbox.ReceiptViewFactory
import ru.pelraro.ui.options.DocumentsOptionsView
import ru.pelraro.ui.options.OptionsView
import ru.pelraro.utils.Locator

/**
 * The sidebar of [MailActivity]: the account header and the options list, in the variants that
 * the configuration picks. It takes the logout dialog's result.
 */
class SidebarFragment : Fragment(), Lifecycle, AccessProcessorState, DataManager.MailboxListener {

    /**
     * Set in onCreateView and read by onMailboxContextChanged and onDestroyView, so those calls
     * need a created view.
     */
    private lateinit var header: AccountSidebarHeader
    private lateinit var options: OptionsView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.sidebar, container, false)
        // Ties the fragment to MailActivity; under any other host this cast throws
        // ClassCastException.
        val activity = activity as MailActivity
        val configuration = ConfigurationRepository.from(activity).configuration
        val factory = Locator.locate(activity, ReceiptViewFactory::class.java)
        val errorDelegate = activity.accessibilityErrorDelegate
        // Both header variants take the same arguments, so only the class differs.
        header = if (configuration.zoomingAccountHeader) {
            ZoomingAccountSidebarHeader(activity, this, activity, factory, this, this, activity, errorDelegate, activity)
        } else {
            AccountSidebarHeader(activity, this, activity, factory, this, this, activity, errorDelegate, activity)
        }
        val dataManager = CommonDataManager.from(activity)
        options = if (configuration.documentsOptions) DocumentsOptionsView(activity, activity, dataManager) else OptionsView(activity, activity, dataManager)

        val optionsAdapter = OptionsAdapter(activity)
        header.bindHeader(view)
        header.bindAddAccountButton(view)
        options.bindRestoreKeyButton(view)
        options.bindAdapter(optionsAdapter)
        options.bindSettingsButton(view, optionsAdapter)
        // With the documents variant, the layout's settings button is hidden.
        if (configuration.documentsOptions) view.findViewById<View>(R.id.open_settings_screen_btn).visibility = View.GONE
        (options as? DocumentsOptionsView)?.run {
            addDocumentsItem(optionsAdapter)
            addDocumentsSection(optionsAdapter)
        }
        // The header's logout option is added to the adapter after the entries added above.
        optionsAdapter.addEntry(OptionsAdapterRegistry.AdapterEntry(OptionsHeaderAdapter(activity, header.getLogoutOptionInfo())))
        view.findViewById<RecyclerView>(R.id.options_recycler).run {
            layoutManager = LinearLayoutManager(activity)
            adapter = optionsAdapter
        }
        // Fills the header before the mailbox listener is registered; later changes arrive through
        // onMailboxContextChanged.
        header.resetAccounts()
        options.refresh()
        // Balanced by unregister in onDestroyView.
        options.register()
        dataManager.addMailboxListener(this)
        return view
    }

    override fun onDestroyView() {
        options.unregister()
        // Removes the listener added in onCreateView, so a destroyed view is never refreshed.
        CommonDataManager.from(requireContext()).removeMailboxListener(this)
        super.onDestroyView()
    }

    override fun onMailboxContextChanged(mailboxContext: MailboxContext) {
        // A change of mailbox context, e.g. another active login, reloads the header's accounts.
        header.resetAccounts()
        header.refreshAccounts()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a confirmed result of the logout request, code LOGOUT.id() = 0 + 1 = 1, signs out;
        // a cancelled dialog changes nothing.
        if (requestCode == RequestCode.LOGOUT.id() && resultCode == Activity.RESULT_OK) {
            CommonDataManager.from(requireContext()).logout()
        }
    }
}
