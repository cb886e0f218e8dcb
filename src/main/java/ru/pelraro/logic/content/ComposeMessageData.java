/*
 * Declares read-only access to the data of a message being composed: send date, login, subject,
 * sender and To/Cc/Bcc recipients, HTML and plain bodies, send reason and type, a parallel group
 * of Linked-prefixed date, address, subject and body values, an inline-attachment flag, and a
 * factory for an AttachmentsEditor.
 */
package ru.pelraro.logic.content;

import ru.pelraro.logic.cmd.sendmessage.SendMessageReason;
import ru.pelraro.logic.cmd.sendmessage.SendMessageType;
import ru.pelraro.ui.fragments.adapter.AttachmentsEditor;

public interface ComposeMessageData {

    long getSendDate();

    String getLogin();

    String getBundleMessageId();

    String getSubject();

    String getTo();

    String getCc();

    String getBcc();

    String getFrom();

    String getMessageBodyHtml();

    String getMessageBodyPlain();

    SendMessageReason getSendMessageReason();

    SendMessageType getSendMessageType();

    String getSendingModeMessageId();

    String getLinkedAttachMetadata();

    String getHtmlBodyFactory();

    long getLinkedDate();

    String getLinkedFrom();

    String getLinkedFromFull();

    String getLinkedTo();

    String getLinkedCc();

    String getLinkedBcc();

    String getLinkedSubject();

    String getLinkedHtmlBody();

    String getLinkedHtmlBodyPlain();

    boolean isHasInlineAttaches();

    AttachmentsEditor createAttachmentsEditor();
}
