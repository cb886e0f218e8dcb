/*
 * Maps a message's content to mail_message_content, unique by account and server id, with the
 * server id also indexed. Only the flag can change after construction; the taxi text is kept raw
 * and parsed on demand.
 */
package ru.pelraro.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ru.pelraro.data.cmd.server.parser.MetaTaxiParser;
import ru.pelraro.logic.content.MetaTaxi;

/** A message's content; its id is the server's message id, rowId the table's key. */
@DatabaseTable(tableName = "mail_message_content")
public class MailMessageContent {

    /**
     * Set by ORMLite on insert; no getter exposes it.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private long rowId;

    @DatabaseField(columnName = "account", uniqueCombo = true)
    private String account;

    @DatabaseField(columnName = "_id", uniqueCombo = true, index = true, indexName = "mail_message_content_id_index")
    private String id;

    @DatabaseField(columnName = "from")
    private String from;

    @DatabaseField(columnName = "subject")
    private String subject;

    /**
     * The public constructor leaves it false.
     */
    @DatabaseField(columnName = "is_flagged")
    private boolean flagged;

    @DatabaseField(columnName = "send_date")
    private long sendDate;

    // MetaTaxiParser's JSON; '' when the message has no taxi data.
    @DatabaseField(columnName = "meta_taxi", defaultValue = "")
    private String metaTaxi = "";

    /**
     * The no-argument constructor that ORMLite needs to build the rows it reads.
     */
    MailMessageContent() {
    }

    /**
     * Copies every value except the flag and the row id.
     */
    public MailMessageContent(String account, String id, String from, String subject, long sendDate, String metaTaxi) {
        this.account = account;
        this.id = id;
        this.from = from;
        this.subject = subject;
        this.sendDate = sendDate;
        this.metaTaxi = metaTaxi;
    }

    public String getAccount() {
        return account;
    }

    public String getId() {
        return id;
    }

    public String getFrom() {
        return from;
    }

    public String getSubject() {
        return subject;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public long getSendDate() {
        return sendDate;
    }

    /** The taxi reservation of the message, null when it has none. */
    public MetaTaxi getTaxiMeta() {
        // Nothing is cached: each call parses the stored text again.
        return MetaTaxiParser.parse(metaTaxi);
    }
}
