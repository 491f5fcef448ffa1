/*
 * Maps an area_list root element via JAXB fields: each area child becomes an Area in the list, and
 * the revision attribute becomes an Integer.
 */
package net.pelmevia.wps.xmlmemoryareaapi.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"area"})
@XmlRootElement(name = "area_list")
public class AreaList {

    protected List<Area> area;
    @XmlAttribute(name = "revision")
    protected Integer revision;

    public List<Area> getArea() {
        // Lazily creates the list; callers change areas through the returned live list, as no
        // setter exists.
        if (area == null) {
            area = new ArrayList<Area>();
        }
        return this.area;
    }

    public Integer getRevision() {
        return revision;
    }

    public void setRevision(Integer value) {
        this.revision = value;
    }

}
