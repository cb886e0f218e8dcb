/*
 * Binds account items to inflated TextViews that show each login. setAccounts replaces the list
 * and the active login together and redraws every row. Each row then compares its login with the
 * active one to set its activated state.
 */
package ru.pelraro.ui.fragments.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.my.mail.R
import ru.pelraro.data.entities.MailboxProfile

/** The header's accounts, the active one activated; a tap selects one, a long press copies its login. */
open class AccountsAdapter(protected val context: Context, private val listener: AccountItemListener<MailboxProfile>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setAccounts is called; meanwhile getItemCount reports zero rows, so nothing
     * binds.
     */
    private var accounts: List<AccountItem>? = null
    private var activeLogin = ""

    fun getAccounts(): List<AccountItem>? = accounts

    fun setAccounts(accounts: List<AccountItem>, activeLogin: String) {
        this.accounts = accounts
        this.activeLogin = activeLogin
        notifyDataSetChanged()
    }

    override fun getItemCount() = accounts?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.account_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The !! holds because rows only bind once setAccounts has given a list.
        val item = accounts!![position]
        (holder.itemView as TextView).run {
            text = item.login
            // Only the row whose login equals activeLogin is activated; every other row is
            // cleared, which matters for recycled views.
            isActivated = item.login == activeLogin
            setOnClickListener { listener.selectAccount(item.profile) }
            // Returning true consumes the long press, so it does not also fire the click that
            // selects the account.
            setOnLongClickListener { listener.copyLoginToClipboard(item.profile); true }
        }
    }
}
