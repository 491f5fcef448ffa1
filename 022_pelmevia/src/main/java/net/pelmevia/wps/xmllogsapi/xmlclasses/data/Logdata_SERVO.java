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
    public class Logdata_SERVO {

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
         * {@link Logdata_SERVO.Log }
         *
         *
         */
        public List<Logdata_SERVO.Log> getLog() {
            // Creating the list on first use means getLog never returns null.
            if (log == null) {
                log = new ArrayList<Logdata_SERVO.Log>();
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


        // propOrder lists field names, so failureId appears here even though its element is named
        // failure_id.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
        	"datetime",
        	"type",
        	"failureId"
        })
        public static class Log {

            @XmlElement(required = true)
            @XmlSchemaType(name = "dateTime")
            protected XMLGregorianCalendar datetime;
            @XmlElement(required = true)
            protected String type;
            // The XML element is failure_id, not failureId. Renaming the field requires updating
            // propOrder, while changing this name changes the document format.
            @XmlElement(name = "failure_id", required = true)
            protected String failureId;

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

        }

    }
