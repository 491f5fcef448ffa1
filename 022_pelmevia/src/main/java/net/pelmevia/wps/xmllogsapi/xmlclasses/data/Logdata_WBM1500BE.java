/*
 * Maps a logdata XML document to Java and back. The root holds a list of Log entries, and each
 * entry carries a dateTime timestamp, a type string and a failure id read from the failure_id
 * element. With field access, JAXB reads and writes the protected fields directly, so the getters
 * and isSet checks serve application code rather than the binding.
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
public class Logdata_WBM1500BE {

    // Stays null until getLog is first called or the unmarshaller fills it; unsetLog puts it back
    // to null.
    protected List<Log> log;

    // There is no setter, so entries are added by changing the returned list. The list is created
    // on the first call, so the result is never null.
    public List<Log> getLog() {
        if (log == null) {
            log = new ArrayList<Log>();
        }
        return this.log;
    }

    // Returns false both for a null list and for an empty one, so calling getLog alone does not
    // make the list count as set.
    public boolean isSetLog() {
        return ((this.log!= null)&&(!this.log.isEmpty()));
    }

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
     *         &lt;element name="failure_id" type="{http://www.w3.org/2001/XMLSchema}string"/>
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

        // required=true only marks the element as mandatory in the schema; setDatetime still
        // accepts null, which isSetDatetime then reports as unset.
        @XmlElement(required = true)
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar datetime;
        @XmlElement(required = true)
        protected String type;
        // The Java name failureId is bound to the XML element failure_id; Logdata_WCW binds the
        // same field to an element named failureId instead.
        @XmlElement(name = "failure_id", required = true)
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
