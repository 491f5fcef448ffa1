/*
 * Binds a logdata root with repeated log entries, each made of datetime, type, position and
 * failureId elements. Marshalling writes those elements in that order, so propOrder must list
 * every mapped field. getLog lazily creates the entry list. isSetLog is false for a null or empty
 * list, unsetLog nulls it, and each entry field has a matching null-test isSet method.
 */
package net.pelmevia.wps.xmllogsapi.xmlclasses.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "log"
})
@XmlRootElement(name = "logdata")
public class Logdata_Corporate {

    protected List<Log> log;

    public List<Log> getLog() {
        if (log == null) {
            log = new ArrayList<>();
        }
        return this.log;
    }

    public boolean isSetLog() {
        return ((this.log!= null)&&(!this.log.isEmpty()));
    }

    public void unsetLog() {
        this.log = null;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "datetime",
        "type",
        "position",
        "failureId"
    })
    public static class Log {

        // Maps to xs:dateTime. Being required affects only a generated schema, so an input without
        // this element leaves the field null.
        @XmlElement(required = true)
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar datetime;

        @XmlElement(required = true)
        protected String type;
        // Position is kept as raw element text, with no numeric parsing.
        @XmlElement(name = "position", required = true)
        protected String position;
        // Uses the camel-case failureId element name, matching BIW750 rather than the failure_id
        // form.
        @XmlElement(name = "failureId", required = true)
        protected String failureId;

        public XMLGregorianCalendar getDatetime() {
            return datetime;
        }

        public void setDatetime(XMLGregorianCalendar value) {
            this.datetime = value;
        }

        public boolean isSetDatetime() {
            return (this.datetime != null);
        }

        public String getType() {
            return type;
        }

        public void setType(String value) {
            this.type = value;
        }

        public boolean isSetType() {
            return (this.type != null);
        }

        public String getFailureId() {
            return failureId;
        }

        public void setFailureId(String value) {
            this.failureId = value;
        }

        public boolean isSetFailureId() {
            return (this.failureId != null);
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String value) {
            this.position = value;
        }

        // True once a position string has been set or unmarshalled, even if that string is empty.
        public boolean isSetPosition() {
            return (this.position!= null);
        }

    }

}
