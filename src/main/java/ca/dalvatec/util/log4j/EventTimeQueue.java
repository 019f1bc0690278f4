/*
 * Holds a sliding window of send times: each add drops times older than the period, then records a
 * new time only while fewer than the maximum remain.
 */
package ca.dalvatec.util.log4j;

import java.util.LinkedList;

/** Times of the recent emails, to let at most MaxEmails, if set, through within TimePeriod s. */
public class EventTimeQueue {
    private final LinkedList<Long> times = new LinkedList<>();

    private final int maxEmails;

    private final int timePeriod;

    /** Takes the limits of the appender. */
    public EventTimeQueue(SMTPAppender smtpAppender) {
        this.maxEmails = smtpAppender.maxEmails;
        this.timePeriod = smtpAppender.timePeriod;
    }

    /** Records the current time and returns true, unless MaxEmails times are held. */
    public boolean add() {
        long now = System.currentTimeMillis();
        // forget the times older than TimePeriod, if set
        this.times.removeIf(time -> this.timePeriod > 0 && time < now - this.timePeriod * 1000L);
        // With no maximum nothing is recorded; a full queue returns false and records nothing.
        return this.maxEmails <= 0 || this.times.size() < this.maxEmails && this.times.add(now);
    }

    @Override
    public String toString() {
        return "EventTimeQueue: " + this.times.size() + " of " + this.maxEmails + " in "
                + this.timePeriod + " s";
    }
}
