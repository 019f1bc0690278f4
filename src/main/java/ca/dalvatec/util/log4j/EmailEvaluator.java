package ca.dalvatec.util.log4j;

import ca.dalvatec.util.log4j.xml.ConfigType;
import ca.dalvatec.util.log4j.xml.FilterType;

import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.TriggeringEventEvaluator;

/**
 * Evaluates each logging event to determine whether an email should be sent.
 *
 */
public class EmailEvaluator implements TriggeringEventEvaluator {
    private EventTimeQueue eventTimeQueue;

    private SMTPAppender smtpAppender;

    /**
     * Constructor which sets the calling SMTPAppender.
     *
     * @param smtpAppender the appender whose config and frequency limits apply
     */
    public EmailEvaluator(SMTPAppender smtpAppender) {
        this.smtpAppender = smtpAppender;
    }

    /**
     * Returns true if conditions are met for sending an email.
     *
     * @param loggingEvent LoggingEvent
     * @return boolean
     */
    public boolean isTriggeringEvent(LoggingEvent loggingEvent) {
        boolean maxFrequencyExceeded;

        // retrieve config from smtpAppender
        ConfigType config = smtpAppender.getConfig();

        // instantiate EventTimeQueue
        if (this.eventTimeQueue == null) {
            // The queue is built on the first event and reused for the rest of this evaluator's
            // life.
            this.eventTimeQueue = new EventTimeQueue(smtpAppender);
        }

        // check if maximum trigger frequency has been exceeded
        maxFrequencyExceeded = !eventTimeQueue.add();
        System.out.println(eventTimeQueue);

        // Stays true when there is no config or no filter matches, so unfiltered events are
        // allowed by default.
        boolean log = true;

        // check if any requirement filters apply
        if (config != null) {
            // check if a filter applies to log message
            FilterType filter = config.findMatch(loggingEvent.getRenderedMessage());

            if (filter != null) {
                log = filter.isLog();
            }
        }

        // An email is sent only if the frequency limit holds and the matching filter, if any,
        // allows logging.
        return !maxFrequencyExceeded && log;
    }
}
