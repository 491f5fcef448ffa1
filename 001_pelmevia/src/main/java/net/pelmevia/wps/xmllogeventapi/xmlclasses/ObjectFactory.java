package net.pelmevia.wps.xmllogeventapi.xmlclasses;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * net.pelmevia.wps.xmllogeventapi.xmlclasses package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content.
 * The Java representation of XML content can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in
 * this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    public LogEvent createLogEvent() {
        return new LogEvent();
    }

    /**
     * Returns a new Time; its sample list is created lazily.
     */
    public Time createTime() {
        return new Time();
    }

    /**
     * Returns a new ChangeOfState with no variable set.
     */
    public ChangeOfState createChangeOfState() {
        return new ChangeOfState();
    }

    /**
     * Returns a new Trigger with all limits and the period unset.
     */
    public Trigger createTrigger() {
        return new Trigger();
    }

}
