/*
 * JAXB-bound node of a recursive tree: each monitoring_variable element maps its XML attributes
 * onto fields, and its nested monitoring_variable children onto a list of this same type. With
 * field access, JAXB reads and writes the fields directly, so the getters and setters are only for
 * application code, and logic added to them is skipped during marshalling and unmarshalling.
 */
package net.pelmevia.wps.xmlmonitoringvariablesapi.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "monitoring_variable", propOrder = {
        "monitoringVariable"
})
public class MonitoringVariable {

    // Children can nest to any depth; required = true is recorded for schema generation, and JAXB
    // does not enforce it when unmarshalling without a schema.
    @XmlElement(name = "monitoring_variable", required = true)
    protected List<MonitoringVariable> monitoringVariable;
    @XmlAttribute(name = "relative_path")
    protected String relativePath;
    @XmlAttribute(name = "filename")
    protected String filename;
    @XmlAttribute(name = "name")
    protected String name;
    // A wrapper type, so a missing userValue attribute leaves null rather than 0.
    @XmlAttribute(name = "userValue")
    protected Long userValue;
    @XmlAttribute(name = "datatype")
    protected String datatype;
    @XmlAttribute(name = "format")
    protected String format;
    // Null when the index attribute is absent, so callers must check it before unboxing to int.
    @XmlAttribute(name = "index")
    protected Integer index;
    // The Boolean flags stay null when their attribute is missing, so a call such as if
    // (node.isEditable()) throws NullPointerException for an element without an editable
    // attribute.
    @XmlAttribute(name = "editable")
    protected Boolean editable;
    @XmlAttribute(name = "variable")
    protected Boolean variable;
    @XmlAttribute(name = "array")
    protected Boolean array;
    @XmlAttribute(name = "structure")
    protected Boolean structure;
    @XmlAttribute(name = "readOnly")
    protected Boolean readOnly;

    // Creates the list on first call so children can be added straight away; with no setter,
    // changing this live list is the only way to change the children, and later marshalling writes
    // whatever it holds.
    public List<MonitoringVariable> getMonitoringVariable() {
        if (monitoringVariable == null) {
            monitoringVariable = new ArrayList<MonitoringVariable>();
        }
        return this.monitoringVariable;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String value) {
        this.relativePath = value;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String value) {
        this.filename = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Long getUserValue() {
        return userValue;
    }

    public void setUserValue(Long value) {
        this.userValue = value;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String value) {
        this.datatype = value;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String value) {
        this.format = value;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer value) {
        this.index = value;
    }

    // Returns the raw wrapper, so the result may be null, unlike a primitive boolean getter.
    public Boolean isEditable() {
        return editable;
    }

    public void setEditable(Boolean value) {
        this.editable = value;
    }

    public Boolean isVariable() {
        return variable;
    }

    public void setVariable(Boolean value) {
        this.variable = value;
    }

    public Boolean isArray() {
        return array;
    }

    public void setArray(Boolean value) {
        this.array = value;
    }

    public Boolean isStructure() {
        return structure;
    }

    public void setStructure(Boolean value) {
        this.structure = value;
    }

    public Boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean value) {
        this.readOnly = value;
    }

}
