package ru.pelraro.logic.content;

import android.content.Context;

import ru.pelraro.data.entities.MailboxProfile;

/** The mailbox that a command or screen works in; its profile is null when the app has no account. */
public interface MailboxContext {

    MailboxProfile getProfile();

    boolean isFeatureEnabled(MailboxFeature feature, Context context);
}
