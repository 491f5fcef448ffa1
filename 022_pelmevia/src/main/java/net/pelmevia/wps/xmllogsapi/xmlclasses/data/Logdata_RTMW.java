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
     * this root name, so only the caller's choice of class binds the event and module elements.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
    	"log"
    })
    @XmlRootElement(name = "logdata")
    public class Logdata_RTMW {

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
         * {@link Logdata_RTMW.Log }
         *
         *
         */
        public List<Logdata_RTMW.Log> getLog() {
            // Creating the list on first use means getLog never returns null, so entries can be
            // added directly.
            if (log == null) {
                log = new ArrayList<Logdata_RTMW.Log>();
            }
            return this.log;
        }

        /**
         * Returns true if this object is set
         *
         * @return true if this object is set
         */
        public boolean isSetLog() {
            // An empty list counts as unset, just like null. Calling getLog alone does not make
            // this return true.
            return ((this.log!= null)&&(!this.log.isEmpty()));
        }

        /**
         * Unsets the log property.
         *
         */
        public void unsetLog() {
            // Lists obtained from getLog before this call are detached from the object. The next
            // getLog call creates a fresh empty list.
            this.log = null;
        }


        // Output order is datetime, type, position, event, failureId, module. This follows
        // propOrder, not the order of the accessors below. Every name must match a field name, or
        // JAXB context creation fails.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
        	"datetime",
        	"type",
        	"position",
        	"event",
            "failureId",
        	"module"
        })
        public static class Log {

            // required only shapes a generated schema. Without schema validation, any of these six
            // fields may be null, and it is then omitted on marshal.
            @XmlElement(required = true)
            @XmlSchemaType(name = "dateTime")
            protected XMLGregorianCalendar datetime;
            @XmlElement(required = true)
            protected String type;
            @XmlElement(name = "position", required = true)
            protected String position;
            @XmlElement(name = "event", required = true)
            protected String event;
            @XmlElement(name = "failureId", required = true)
            protected String failureId;
            @XmlElement(name = "module", required = true)
            protected String module;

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
                // Only null counts as unset; an empty string is reported as set.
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
            
            public String getPosition() {
                return position;
            }

            public void setPosition(String value) {
                this.position = value;
            }
            /**
             * Returns true if this object is set
             *
             * @return true if this object is set
             */
            public boolean isSetPosition() {
                return (this.position!= null);
            }
            
            public String getEvent() {
                return event;
            }

            public void setEvent(String value) {
                this.event = value;
            }
            /**
             * Returns true if this object is set
             *
             * @return true if this object is set
             */
            public boolean isSetEvent() {
                return (this.event!= null);
            }
            
            public String getModule() {
                return module;
            }

            public void setModule(String value) {
                this.module = value;
            }
            /**
             * Returns true if this object is set
             *
             * @return true if this object is set
             */
            public boolean isSetModule() {
                return (this.module!= null);
            }

        }

    }
