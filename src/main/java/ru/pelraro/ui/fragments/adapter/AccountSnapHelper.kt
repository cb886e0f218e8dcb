package ru.pelraro.ui.fragments.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper

/** Settles a fling of the header's accounts on the nearest one. */
class AccountSnapHelper(layoutManager: LinearLayoutManager, adapter: AccountsAdapter) : LinearSnapHelper()
