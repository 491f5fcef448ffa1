/*
 * Holds one object entry as XML attributes on whatever element refers to it: index, subindex,
 * actual value, size and order. Attributes that are unset stay null and are left out when
 * marshalled.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CanOpenObject")
public class CanOpenObject {
    /**
     * Index and subindex are kept as strings exactly as written in the XML, so no numeric parsing
     * or range check happens here.
     */
    @XmlAttribute(name = "Index")
    protected String index;
    @XmlAttribute(name = "SubIndex")
    protected String subIndex;
    @XmlAttribute(name = "ActualValue")
    protected String actualValue;
    /**
     * Wrapper types let a missing attribute read back as null rather than zero.
     */
    @XmlAttribute(name = "Size")
    protected Integer size;
    @XmlAttribute(name = "Order")
    protected Integer order;


    public String getIndex() {
        return index;
    }

    public void setIndex(String value) {
        this.index = value;
    }

    public String getSubIndex() {
        return subIndex;
    }

    public void setSubIndex(String value) {
        this.subIndex = value;
    }

    public String getActualValue() {
        return actualValue;
    }

    public void setActualValue(String value) {
        this.actualValue = value;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer value) {
        this.size = value;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer value) {
        this.order = value;
    }

}
