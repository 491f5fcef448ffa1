/*
 * Binds a logdata XML root to a list of Log records, each holding a timestamp, a type and a
 * failure id in that element order. Unlike Logdata_WBM1500BE, the failure id element here is named
 * failureId, matching the field, so no name override is needed. Field access lets JAXB set the
 * protected fields without calling the setters.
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
public class Logdata_WCW {

    // Null until populated; getLog creates it lazily and unsetLog clears it.
    protected List<Log> log;

    // Always returns a live list, never null. Changes to it are what gets marshalled, since no
    // setter exists.
    public List<Log> getLog() {
        if (log == null) {
            log = new ArrayList<Log>();
        }
        return this.log;
    }

    // An empty list reports false just like a null one.
    public boolean isSetLog() {
        return ((this.log!= null)&&(!this.log.isEmpty()));
    }

    // After this, isSetLog is false and the next getLog builds a new empty list.
    public void unsetLog() {
        this.log = null;
    }

    /**
     * <p>Classe Java de anonymous complex type.
     *
     * <p>O seguinte fragmento do esquema especifica o conteúdo esperado contido dentro desta classe.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="datetime" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
     *         &lt;element name="type" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="failureId" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "datetime",
        "type",
        "failureId"
    })
    public static class Log {

        // required=true only marks the element as mandatory in the schema; setDatetime still takes
        // null, which isSetDatetime reports as unset.
        @XmlElement(required = true)
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar datetime;
        @XmlElement(required = true)
        protected String type;
        @XmlElement(required = true)
        protected String failureId;

        public XMLGregorianCalendar getDatetime() {
            return datetime;
        }

        public void setDatetime(XMLGregorianCalendar value) {
            this.datetime = value;
        }

        public boolean isSetDatetime() {
            return (this.datetime!= null);
        }

        public String getType() {
            return type;
        }

        public void setType(String value) {
            this.type = value;
        }

        public boolean isSetType() {
            return (this.type!= null);
        }

        public String getFailureId() {
            return failureId;
        }

        public void setFailureId(String value) {
            this.failureId = value;
        }

        public boolean isSetFailureId() {
            return (this.failureId!= null);
        }

    }

}
