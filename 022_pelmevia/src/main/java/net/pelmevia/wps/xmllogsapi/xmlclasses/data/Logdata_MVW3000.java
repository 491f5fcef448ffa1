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
     * this root name, so the caller must choose this class to get the position element bound.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
    	"log"
    })
    @XmlRootElement(name = "logdata")
    public class Logdata_MVW3000 {

        // Bound through field access. It stays null until getLog is called or an unmarshalled
        // document contains at least one log element.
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
         * {@link Logdata_MVW3000.Log }
         *
         *
         */
        public List<Logdata_MVW3000.Log> getLog() {
            // Creating the list on first use means getLog never returns null, so entries can be
            // added directly.
            if (log == null) {
                log = new ArrayList<Logdata_MVW3000.Log>();
            }
            return this.log;
        }

        /**
         * Returns true if this object is set
         *
         * @return true if this object is set
         */
        public boolean isSetLog() {
            // An empty list counts as unset, just like null. Calling getLog alone therefore does
            // not make this return true.
            return ((this.log!= null)&&(!this.log.isEmpty()));
        }

        /**
         * Unsets the log property.
         *
         */
        public void unsetLog() {
            // Lists obtained from getLog before this call are detached from the object. The next
            // getLog call starts a new empty list.
            this.log = null;
        }


        // Elements are written in this order, with position between type and failureId. Each name
        // must match a field name exactly, or JAXB context creation fails.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
        	"datetime",
        	"type",
        	"position",
            "failureId",
        	"failureState",
    		"failureDescription"
        })
        public static class Log {

            // required only shapes a generated schema. Without a schema on the marshaller or
            // unmarshaller, a null value is left out instead of rejected.
            @XmlElement(required = true)
            @XmlSchemaType(name = "dateTime")
            protected XMLGregorianCalendar datetime;
            @XmlElement(required = true)
            protected String type;
            // Moving position in propOrder changes where the element appears in marshalled output.
            @XmlElement(name = "position", required = true)
            protected String position;
            @XmlElement(name = "failureId", required = true)
            protected String failureId;
            // Optional element; a null value is omitted when marshalling.
            @XmlElement(name = "failureState", required = false)
            protected String failureState;
            @XmlElement(name = "failureDescription", required = false)
            protected String failureDescription;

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
            
            public String getFailureState() {
                return failureState;
            }

            public void setFailureState(String value) {
                this.failureState = value;
            }
            /**
             * Returns true if this object is set
             *
             * @return true if this object is set
             */
            public boolean isSetFailureState() {
                return (this.failureState!= null);
            }
            
            public String getDescription() {
                return failureDescription;
            }

            public void setFailureDescription(String value) {
                this.failureDescription = value;
            }
            /**
             * Returns true if this object is set
             *
             * @return true if this object is set
             */
            public boolean isSetFailureDescription() {
                return (this.failureDescription!= null);
            }


        }

    }
