/*
 * Binds a logdata root element holding repeated log entries, each read from datetime, type,
 * failureId and value child elements in that order. getLog creates the outer list lazily. isSetLog
 * reports false both when the list was never created and when it is empty, and unsetLog discards
 * the list so the next getLog starts a new empty one. Every entry field except value has an isSet
 * check that is a plain null test.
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
public class Logdata_BIW750 {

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
        "failureId",
	 "value"
    })
    public static class Log {

        // Typed as xs:dateTime. The required flag only marks the element as mandatory in a
        // generated schema and is not checked on unmarshal, so this field can still be null.
        @XmlElement(required = true)
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar datetime;

        @XmlElement(required = true)
        protected String type;
        // The element name here is failureId in camel case, unlike the failure_id used by some
        // sibling logdata bindings.
        @XmlElement(name = "failureId", required = true)
        protected String failureId;
        // Holds the text of the value element as read, with no conversion.
        @XmlElement(name = "value", required = true)
        protected String value;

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
		
		 public void setValue(String value) {
            this.value = value;
        }
		 
		public String getValue() {
            return value;
        }

    }

}
