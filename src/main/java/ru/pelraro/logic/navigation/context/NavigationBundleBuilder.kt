package ru.pelraro.logic.navigation.context

import android.app.Activity
import android.os.Bundle

/** The activity that navigates and the extras it hands to the page it opens. */
class NavigationBundleBuilder(val activity: Activity) {
    val bundle = Bundle()
}
