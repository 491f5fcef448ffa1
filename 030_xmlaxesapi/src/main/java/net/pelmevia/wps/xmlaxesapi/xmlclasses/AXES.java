/*
 * JAXB root class for an AXES element holding a list of AXIS children and an optional revision
 * attribute.
 */
package net.pelmevia.wps.xmlaxesapi.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "axis"
})
@XmlRootElement(name = "AXES")
public class AXES {

    @XmlElement(name = "AXIS")
    protected List<AXIS> axis;
    @XmlAttribute(name = "revision")
    protected Integer revision;


    // Never returns null: the list is created on first use, and the returned list is the field
    // itself, so additions change this object.
    public List<AXIS> getAXIS() {
        if (axis == null) {
            axis = new ArrayList<AXIS>();
        }
        return this.axis;
    }

    // An absent revision attribute reads as 0.
    public int getRevision() {
        if (revision == null) {
            return 0;
        }
        return revision;
    }


    public void setRevision(Integer value) {
        this.revision = value;
    }

}
