/*
 * Holds the filters read from the XML config and picks the one that applies to a log entry, trying
 * them in list order so the earliest match wins.
 */
package ca.dalvatec.util.log4j.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.apache.commons.text.StringSubstitutor;
import org.apache.commons.text.lookup.StringLookupFactory;

/** Parses the XML config element into a class. */
@XmlAccessorType(XmlAccessType.FIELD)
public class ConfigType {
    protected List<FilterType> filter = new ArrayList<>();

    /** Replaces ${name} with the system property of that name. */
    public StringSubstitutor getSubstitutor() {
        // Makes a new substitutor on each call; a name with no such property is left as written.
        return new StringSubstitutor(StringLookupFactory.INSTANCE.systemPropertyStringLookup());
    }

    /** Returns the first filter whose regex matches the log entry, or null. */
    public FilterType findMatch(String logEntry) {
        for (FilterType filter : this.filter) {
            filter.setParent(this);
            if (filter.match(logEntry)) {
                return filter;
            }
        }
        return null;
    }
}
