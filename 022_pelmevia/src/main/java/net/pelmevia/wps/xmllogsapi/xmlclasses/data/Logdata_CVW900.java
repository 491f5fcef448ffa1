/*
 * Reads and writes a logdata root made of repeated log entries, where each entry has datetime,
 * type and failure_id elements in that fixed order. getLog lazily supplies the list, and that same
 * list is what marshalling walks. isSetLog needs a non-null, non-empty list, and unsetLog drops
 * the list entirely.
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
public class Logdata_CVW900 {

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
        "failureId"
    })
    public static class Log {

        // Holds an xs:dateTime value as an XMLGregorianCalendar; required is not enforced when
        // reading, so check isSetDatetime before use.
        @XmlElement(required = true)
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar datetime;

        @XmlElement(required = true)
        protected String type;
        // Maps the failure_id element onto this field; renaming the element string alone changes
        // what XML is read and written.
        @XmlElement(name = "failure_id", required = true)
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

    }

}
