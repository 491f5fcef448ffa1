package net.pelmevia.wps.xmleqmtapi.xmlclasses.device;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlType;

/**
 * A datatype of the device and the direct addresses (%MW, %ID, ...) a variable of that type may
 * be located at; the list is one space separated attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "datatype")
public class Datatype {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * Parsed from one space separated attribute, so directtypes="%MW %IW" gives ["%MW", "%IW"].
     */
    @XmlAttribute(name = "directtypes")
    @XmlList
    protected List<String> directtypes;

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, created empty when the attribute is absent; edits to it change this
     * object.
     */
    public List<String> getDirecttypes() {
        if (directtypes == null) {
            directtypes = new ArrayList<>();
        }
        return this.directtypes;
    }
}
