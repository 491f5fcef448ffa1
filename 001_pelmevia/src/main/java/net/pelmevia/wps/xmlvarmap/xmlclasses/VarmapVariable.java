package net.pelmevia.wps.xmlvarmap.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A tagged variable node; the variable list forms a tree that the wrapper walks one dotted tag at
 * a time.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "varmap_variable", propOrder = {
    "memory",
    "modbus",
    "variable"
})
public class VarmapVariable {

    // May be null when the memory element is missing, despite required = true, because
    // unmarshalling does not validate against the schema.
    @XmlElement(required = true)
    protected VarmapMemory memory;
    // May be null for the same reason, so callers must check it before use.
    @XmlElement(required = true)
    protected VarmapModbus modbus;
    // Child variables; their order matters because the lookup takes the first child with a
    // matching tag.
    @XmlElement(required = true)
    protected List<VarmapVariable> variable;
    // Compared with equals during lookup; a variable without a tag attribute has a null tag, which
    // makes the comparison throw.
    @XmlAttribute(name = "tag")
    protected String tag;

    /**
     * Gets the value of the memory property.
     * 
     * @return
     *     possible object is
     *     {@link VarmapMemory }
     *     
     */
    public VarmapMemory getMemory() {
        return memory;
    }

    /**
     * Sets the value of the memory property.
     * 
     * @param value
     *     allowed object is
     *     {@link VarmapMemory }
     *     
     */
    public void setMemory(VarmapMemory value) {
        this.memory = value;
    }

    /**
     * Gets the value of the modbus property.
     * 
     * @return
     *     possible object is
     *     {@link VarmapModbus }
     *     
     */
    public VarmapModbus getModbus() {
        return modbus;
    }

    /**
     * Sets the value of the modbus property.
     * 
     * @param value
     *     allowed object is
     *     {@link VarmapModbus }
     *     
     */
    public void setModbus(VarmapModbus value) {
        this.modbus = value;
    }

    /**
     * Gets the value of the variable property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the variable property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVariable().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link VarmapVariable }
     * 
     * 
     */
    public List<VarmapVariable> getVariable() {
        if (variable == null) {
            // Created lazily, so a leaf variable returns an empty list.
            variable = new ArrayList<VarmapVariable>();
        }
        return this.variable;
    }

    /**
     * Gets the value of the tag property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTag() {
        return tag;
    }

    /**
     * Sets the value of the tag property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTag(String value) {
        this.tag = value;
    }

}
