package ru.pelraro.ui.fragments.mailbox

import java.lang.ref.WeakReference
import ru.pelraro.logic.content.AccessHolder
import ru.pelraro.logic.content.AccessibilityException

/**
 * A request that a presenter makes; its result reaches the presenter's call handler only while the
 * presenter lives.
 */
abstract class PresenterAccessEvent<O : PresenterOwner<O>, H>(owner: O) {

    private val ownerReference = WeakReference(owner)

    protected val ownerOrThrow: O
        get() = ownerReference.get() ?: throw AccessibilityException("The presenter is gone")

    @Throws(AccessibilityException::class)
    abstract fun access(holder: AccessHolder)

    abstract fun getCallHandler(owner: O): H

    /** Hands a result to the owner's call handler. */
    fun onResult(call: (H) -> Unit) {
        ownerReference.get()?.let { call(getCallHandler(it)) }
    }
}
