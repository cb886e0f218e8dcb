/*
 * Reuses the parent's binding for accounts by subtracting one from the position. Row 0 is bound
 * here as a non-activated add-account button.
 */
package ru.pelraro.ui.fragments.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.my.mail.R
import ru.pelraro.data.entities.MailboxProfile

/** The accounts after a leading add-account item, so adapter positions are one ahead of the list. */
class ZoomingAccountsAdapter(context: Context, itemListener: AccountItemListener<MailboxProfile>, private val listener: Listener)
    : AccountsAdapter(context, itemListener) {

    /**
     * One more than the number of accounts, so an empty or unset list still shows the add-account
     * row.
     */
    override fun getItemCount() = super.getItemCount() + 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position > 0) {
            super.onBindViewHolder(holder, position - 1)
        } else (holder.itemView as TextView).run {
            setText(R.string.add_account)
            // Resets the activated state and clears any long-press handler left over when a
            // recycled account row is rebound as the add-account row.
            isActivated = false
            setOnClickListener { listener.onAddAccountClicked() }
            setOnLongClickListener(null)
        }
    }

    interface Listener {
        fun onAddAccountClicked()
    }
}
