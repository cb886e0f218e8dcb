package ru.pelraro.logic.navigation

import android.net.Uri
import ru.pelraro.mailbox.cmd.CommandLiveData
import ru.pelraro.mailbox.cmd.StateLiveData

/** Gives the page that restores access to an account. */
class RestoreNavigator {
    fun restore(url: String): CommandLiveData<Uri> = StateLiveData(Uri.parse(url))
}
