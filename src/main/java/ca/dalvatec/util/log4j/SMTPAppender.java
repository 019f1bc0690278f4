/*
 * Extends log4j's SMTP appender so that each email is addressed by the first config filter
 * matching the event that triggered it, and limits how many are sent through its evaluator. For
 * one send, sendBuffer sets the recipients and subject from the matched filter, formatBody puts
 * that filter's message before the body, and activateOptions then restores the appender's own
 * settings.
 */
package ca.dalvatec.util.log4j;

import ca.dalvatec.util.log4j.xml.ConfigType;
import ca.dalvatec.util.log4j.xml.FilterType;

import java.io.File;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.xml.bind.JAXB;

import org.apache.log4j.helpers.LogLog;

/** log4j's SMTPAppender, limited by EmailEvaluator and addressed by the ConfigFile's filters. */
public class SMTPAppender extends org.apache.log4j.net.SMTPAppender {
    private ConfigType config;

    /**
     * EventTimeQueue copies this and timePeriod when it is constructed, so later changes don't
     * reach an existing queue.
     */
    int maxEmails;

    int timePeriod;

    private FilterType filter;

    /** Creates the appender with an EmailEvaluator. */
    public SMTPAppender() {
        this.evaluator = new EmailEvaluator(this);
    }

    @Override
    protected void sendBuffer() {
        // the newest event triggered the email
        this.filter = this.config == null ? null
                : this.config.findMatch(this.cb.get(this.cb.length() - 1).getRenderedMessage());
        // If setting the recipients or subject fails, super.sendBuffer is skipped, so these
        // buffered events are not mailed.
        try {
            if (this.filter != null) {
                this.msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(this.filter.getTo()));
                if (this.filter.getSubject() != null) {
                    this.msg.setSubject(this.filter.getSubject());
                }
            }
            super.sendBuffer();
        } catch (MessagingException e) {
            LogLog.error("Could not address the email", e);
        }
        if (this.filter != null) {
            activateOptions(); // back to the appender's own To and Subject
        }
    }

    @Override
    protected String formatBody() {
        String body = super.formatBody();
        return this.filter == null ? body : this.filter.getMessage() + "\n" + body;
    }

    public ConfigType getConfig() {
        return this.config;
    }

    /** Reads the XML config file; log4j reports a file that can't be read. */
    public void setConfigFile(String configFile) {
        this.config = JAXB.unmarshal(new File(configFile), ConfigType.class);
    }

    public void setMaxEmails(int maxEmails) {
        this.maxEmails = maxEmails;
    }

    public void setTimePeriod(int timePeriod) {
        this.timePeriod = timePeriod;
    }
}
