package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui;

/**
 * Plain holder for one variable row. Every field is a wrapper type and starts as null.
 */
public class TableVariable {

    protected String relativePath;
    protected String filename;
    protected String name;
    /**
     * The initial value is a Long, so it can be absent (null) and can still hold 64-bit values.
     */
    protected Long initialValue;
    protected String datatype;
    protected String format;
    protected Integer index;
    protected Boolean editable;
    protected Boolean variable;
    protected Boolean array;
    protected Boolean structure;
    protected Boolean readOnly;

    /**
     * Gets the value of the relativePath property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getRelativePath() {
        return relativePath;
    }

    /**
     * Sets the value of the relativePath property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setRelativePath(String value) {
        this.relativePath = value;
    }

    /**
     * Gets the value of the filename property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Sets the value of the filename property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setFilename(String value) {
        this.filename = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the initialValue property.
     *
     * @return possible object is {@link Long }
     *
     */
    public Long getInitialValue() {
        return initialValue;
    }

    /**
     * Sets the value of the initialValue property.
     *
     * @param value allowed object is {@link Long }
     *
     */
    public void setInitialValue(Long value) {
        this.initialValue = value;
    }

    /**
     * Gets the value of the datatype property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDatatype() {
        return datatype;
    }

    /**
     * Sets the value of the datatype property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setDatatype(String value) {
        this.datatype = value;
    }

    /**
     * Gets the value of the format property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFormat() {
        return format;
    }

    /**
     * Sets the value of the format property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setFormat(String value) {
        this.format = value;
    }

    /**
     * Gets the value of the index property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getIndex() {
        return index;
    }

    /**
     * Sets the value of the index property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setIndex(Integer value) {
        this.index = value;
    }

    /**
     * Gets the value of the editable property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isEditable() {
        return editable;
    }

    /**
     * Sets the value of the editable property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setEditable(Boolean value) {
        this.editable = value;
    }

    /**
     * Gets the value of the variable property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isVariable() {
        return variable;
    }

    /**
     * Sets the value of the variable property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setVariable(Boolean value) {
        this.variable = value;
    }

    /**
     * Gets the value of the array property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isArray() {
        return array;
    }

    /**
     * Sets the value of the array property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setArray(Boolean value) {
        this.array = value;
    }

    /**
     * Gets the value of the structure property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isStructure() {
        return structure;
    }

    /**
     * Sets the value of the structure property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setStructure(Boolean value) {
        this.structure = value;
    }

    /**
     * Gets the value of the readOnly property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Sets the value of the readOnly property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setReadOnly(Boolean value) {
        this.readOnly = value;
    }

}
