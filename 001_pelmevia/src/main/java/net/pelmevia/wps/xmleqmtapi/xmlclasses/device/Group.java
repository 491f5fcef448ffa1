package net.pelmevia.wps.xmleqmtapi.xmlclasses.device;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlType;

/**
 * A variable group of the device (GLOBAL, GLOBAL_RETAIN, LOCAL, ...): the POU kind it is active
 * in, and the datatypes, fields and direct addresses it allows, each a space separated attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "group")
public class Group {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * Optional attribute; getActive turns its absence into "" so callers can compare without a
     * null check.
     */
    @XmlAttribute(name = "active")
    protected String active;
    /**
     * Each of these three lists is parsed from one space separated attribute, so datatypes="BOOL
     * INT" gives ["BOOL", "INT"].
     */
    @XmlAttribute(name = "datatypes")
    @XmlList
    protected List<String> datatypes;
    @XmlAttribute(name = "fields")
    @XmlList
    protected List<String> fields;
    @XmlAttribute(name = "directtypes")
    @XmlList
    protected List<String> directtypes;

    public String getName() {
        return name;
    }

    /**
     * "" when the attribute is absent.
     */
    public String getActive() {
        return active == null ? "" : active;
    }

    /**
     * Each list getter returns the live list, created empty when the attribute is absent.
     */
    public List<String> getDatatypes() {
        if (datatypes == null) {
            datatypes = new ArrayList<>();
        }
        return this.datatypes;
    }

    public List<String> getFields() {
        if (fields == null) {
            fields = new ArrayList<>();
        }
        return this.fields;
    }

    public List<String> getDirecttypes() {
        if (directtypes == null) {
            directtypes = new ArrayList<>();
        }
        return this.directtypes;
    }
}
