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

    /**
     * Root element logdata holding any number of log entries. Other classes in this package share
     * this root name, so the caller picks the class to unmarshal into.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
    	"log"
    })
    @XmlRootElement(name = "logdata")
    public class Logdata_SIW750 {

        // Bound through field access. It stays null until getLog is called or a document with at
        // least one log element is unmarshalled.
        protected List<Log> log;

        /**
         * Gets the value of the log property.
         *
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the log property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getLog().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Logdata_SIW750.Log }
         *
         *
         */
        public List<Logdata_SIW750.Log> getLog() {
            // Creating the list on first use means getLog never returns null.
            if (log == null) {
                log = new ArrayList<Logdata_SIW750.Log>();
            }
            return this.log;
        }

        /**
         * Returns true if this object is set
         *
         * @return true if this object is set
         */
        public boolean isSetLog() {
            // An empty list counts as unset, just like null; getLog alone does not make this
            // return true.
            return ((this.log!= null)&&(!this.log.isEmpty()));
        }

        /**
         * Unsets the log property.
         *
         */
        public void unsetLog() {
            // The next getLog call creates a fresh list; lists obtained earlier are detached.
            this.log = null;
        }


        // Elements are marshalled in this order, with value last. Every name must match a field
        // name exactly, or JAXB context creation fails.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
        	"datetime",
        	"type",
            "failureId",
            "value"
        })
        public static class Log {

            // required only shapes a generated schema. Without schema validation, a null value is
            // omitted instead of rejected.
            @XmlElement(required = true)
            @XmlSchemaType(name = "dateTime")
            protected XMLGregorianCalendar datetime;
            @XmlElement(required = true)
            protected String type;
            @XmlElement(name = "failureId", required = true)
            protected String failureId;
            @XmlElement(name = "value", required = true)
            protected String value;

            public XMLGregorianCalendar getDatetime() {
                return datetime;
            }

            public void setDatetime(XMLGregorianCalendar value) {
                this.datetime = value;
            }
            /**
             * Returns true if this object is set
             *
             * @return true if this object is set
             */
            public boolean isSetDatetime() {
                return (this.datetime!= null);
            }

            public String getType() {
                return type;
            }

            public void setType(String value) {
                this.type = value;
            }
            /**
             * Returns true if this object is set
             *
             * @return true if this object is set
             */
            public boolean isSetType() {
                return (this.type!= null);
            }

            public String getFailureId() {
                return failureId;
            }

            public void setFailureId(String value) {
                this.failureId = value;
            }
            /**
             * Returns true if this object is set
             *
             * @return true if this object is set
             */
            public boolean isSetFailureId() {
                return (this.failureId!= null);
            }
            
            // The parameter shares the field's name, so this. is what reaches the field. Without
            // it, the assignment would only overwrite the parameter.
            public void setValue(String value) {
                this.value = value;
            }

            public String getValue() {
                return value;
            }

        }

    }
