/*
 * Maps one initialvariable XML element to Java through JAXB: a required variable_text child plus a
 * set of attributes such as tag, datatype, addresses, bit and size. Field access is set, so JAXB
 * reads and writes the protected fields directly during marshalling and unmarshalling, and the
 * getters and setters serve Java callers only. The type has no propOrder entry for attributes, so
 * only the variable_text child has an element position. InitialvariableList holds these objects,
 * and VariableText carries the per-language texts.
 */
package net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "initialvariable", namespace = "", propOrder = {
    "variableText"
})
public class Initialvariable {

    // The child is read only when it carries this namespace, unlike the empty namespace of the
    // list and its items. Because VariableText is annotated with a type adapter, JAXB passes this
    // field through VariableTextAdapter.
    @XmlElement(name = "variable_text", namespace = "http://initialvariable.xmlclasses.xmleqmtapi.wps.pelmevia.net/txt", required = true)
    protected VariableText variableText;
    // The required flag on tag and datatype describes the schema. Nothing in this class rejects a
    // missing value, so both can still be null after unmarshalling.
    @XmlAttribute(name = "tag", required = true)
    protected String tag;
    @XmlAttribute(name = "datatype", required = true)
    protected String datatype;
    // Optional string attributes stay null when the attribute is absent. They are left out of the
    // output when marshalled as null.
    @XmlAttribute(name = "initialvalue")
    protected String initialvalue;
    @XmlAttribute(name = "value")
    protected String value;
    @XmlAttribute(name = "at")
    protected String at;
    // The numeric attributes use Integer, not int, so an absent attribute stays null instead of
    // reading as 0. For example, a missing modbus_address gives null, while modbus_address="0"
    // gives 0.
    @XmlAttribute(name = "address")
    protected Integer address;
    @XmlAttribute(name = "modbus_address")
    protected Integer modbusAddress;
    @XmlAttribute(name = "comment")
    protected String comment;
    @XmlAttribute(name = "text")
    protected String text;
    @XmlAttribute(name = "group")
    protected String group;
    @XmlAttribute(name = "bit")
    protected Integer bit;
    @XmlAttribute(name = "size")
    protected Integer size;
    @XmlAttribute(name = "var_instance")
    protected String varInstance;


    public VariableText getVariableText() {
        return variableText;
    }


    public void setVariableText(VariableText value) {
        this.variableText = value;
    }


    public String getTag() {
        return tag;
    }


    public void setTag(String value) {
        this.tag = value;
    }


    public String getDatatype() {
        return datatype;
    }


    public void setDatatype(String value) {
        this.datatype = value;
    }


    public String getInitialvalue() {
        return initialvalue;
    }


    public void setInitialvalue(String value) {
        this.initialvalue = value;
    }


    public String getValue() {
        return value;
    }


    public void setValue(String value) {
        this.value = value;
    }


    public String getAt() {
        return at;
    }


    public void setAt(String value) {
        this.at = value;
    }


    public Integer getAddress() {
        return address;
    }


    public void setAddress(Integer value) {
        this.address = value;
    }


    public Integer getModbusAddress() {
        return modbusAddress;
    }


    public void setModbusAddress(Integer value) {
        this.modbusAddress = value;
    }


    public String getComment() {
        return comment;
    }


    public void setComment(String value) {
        this.comment = value;
    }


    public String getText() {
        return text;
    }


    public void setText(String value) {
        this.text = value;
    }


    public String getGroup() {
        return group;
    }


    public void setGroup(String value) {
        this.group = value;
    }


    public Integer getBit() {
        return bit;
    }


    public void setBit(Integer value) {
        this.bit = value;
    }


    public Integer getSize() {
        return size;
    }


    public void setSize(Integer value) {
        this.size = value;
    }


    public String getVarInstance() {
        return varInstance;
    }


    public void setVarInstance(String value) {
        this.varInstance = value;
    }

}
