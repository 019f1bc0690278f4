/*
 * Checks the appender end to end: each test reloads the example properties with one appender
 * option overridden, logs errors on the root logger and inspects what the GreenMail rule's SMTP
 * server received.
 */
package ca.dalvatec.util.log4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.FileInputStream;
import java.util.Properties;

import javax.mail.Message;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.Rule;
import org.junit.Test;

/** Logs through example/log4j.properties into GreenMail. */
public class SMTPAppenderTest {
    @Rule
    public final GreenMailRule mail = new GreenMailRule(ServerSetupTest.SMTP);

    /**
     * Only the appender named mail is changed; the rule starts a fresh server for each test, so
     * received counts start at zero.
     */
    private Logger log(String property, String value) throws Exception {
        Properties config = new Properties();
        config.load(new FileInputStream("example/log4j.properties"));
        config.setProperty("log4j.appender.mail." + property, value);
        PropertyConfigurator.configure(config);
        return Logger.getRootLogger();
    }

    @Test
    public void filtersAddressTheEmail() throws Exception {
        Logger logger = log("ConfigFile", "example/config.xml");
        logger.error("disk full");
        logger.error("ignore this");
        logger.error("other");
        Message[] received = this.mail.getReceivedMessages();
        // The middle entry is expected to send nothing, leaving two emails from three errors.
        assertEquals(2, received.length);
        // The subject shows the user.name system property substituted, and the filter's message
        // comes before the logged text in the body.
        assertTrue(GreenMailUtil.getWholeMessage(received[0]).matches("(?s).*To: ops@.*Subject: Disk full for "
                + System.getProperty("user.name") + "\r.*free some space.*disk full.*"));
        // An unmatched entry gets the appender's own recipient and subject, restored by
        // activateOptions after the first email.
        assertTrue(GreenMailUtil.getWholeMessage(received[1]).matches("(?s).*To: admin@.*Subject: Logged error.*"));
    }

    @Test
    public void missingConfigFileSendsToTo() throws Exception {
        log("ConfigFile", "missing.xml").error("disk full");
        assertEquals("admin@localhost", this.mail.getReceivedMessages()[0].getHeader("To")[0]);
    }

    @Test
    public void maxEmailsWithinTimePeriod() throws Exception {
        Logger logger = log("TimePeriod", "1");
        for (int i = 0; i < 6; i++) {
            logger.error("other");
        }
        // Waiting past the one-second period empties the window; seven errors are expected to
        // yield six emails.
        Thread.sleep(1100);
        logger.error("other");
        assertEquals(6, this.mail.getReceivedMessages().length);
    }
}
