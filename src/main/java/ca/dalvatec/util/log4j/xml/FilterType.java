/*
 * Maps one XML filter element onto fields through JAXB field access, holding a pattern, a log flag
 * and the recipient, subject and body texts of an email. setParent must link the owning ConfigType
 * before getTo, getMessage or getSubject are called, because each of them passes its stored text
 * through that config's substitutor.
 */
package ca.dalvatec.util.log4j.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import org.w3c.dom.Node;

/**
 * Parses an XML filter element into a class.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FilterType {
    @XmlAttribute
    protected Boolean log = true; // whether to log based on this filter's params

    @XmlElement(required = true)
    protected String to; // email address to send log to

    @XmlElement(required = true)
    protected String message; // message body of email

    @XmlElement(required = true)
    protected String regex; // regular expression to match against log messages

    @XmlElement(required = false)
    protected String subject; // subject of email

    private ConfigType configType; // reference to config

    public String getTo() {
        return configType.getSubstitutor().replace(to);
    }

    public void setTo(String value) {
        to = value;
    }

    public String getMessage() {
        return configType.getSubstitutor().replace(message);
    }

    public void setMessage(String value) {
        message = value;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String value) {
        regex = value;
    }

    public Boolean isLog() {
        return log;
    }

    public void setLog(Boolean value) {
        log = value;
    }

    private static String getText(Node node) {
        if (node.getFirstChild() != null && node.getFirstChild().getNodeType() == Node.TEXT_NODE) {
            if (node.getFirstChild().getNodeValue() != null) {
                return node.getFirstChild().getNodeValue();
            }
        }
        return "";
    }

    public boolean match(String logEntry) {
        // String.matches requires the whole entry to match, so regex "ERROR" rejects "ERROR: disk
        // full" while "ERROR.*" accepts it.
        return logEntry.matches(regex);
    }

    public String getSubject() {
        return configType.getSubstitutor().replace(subject);
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @XmlTransient
    public void setParent(ConfigType configType) {
        // Only the first parent is kept; any later call leaves the existing link unchanged.
        if (this.configType == null) {
            this.configType = configType;
        }
    }
}
