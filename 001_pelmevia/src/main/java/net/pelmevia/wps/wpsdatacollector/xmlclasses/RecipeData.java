package net.pelmevia.wps.wpsdatacollector.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One published value: the register it is read from and the names of its CloudService type,
 * decimal and acquisition constants.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "recipeData")
public class RecipeData {

    /**
     * Null when the attribute is absent, so unboxing the register address needs a check first.
     */
    @XmlAttribute(name = "regAddr")
    protected Integer regAddr;
    /**
     * dataType, dataDecimal and dataProp hold constant names as text. Nothing here checks that
     * they name existing constants.
     */
    @XmlAttribute(name = "dataType")
    protected String dataType;
    @XmlAttribute(name = "dataDecimal")
    protected String dataDecimal;
    @XmlAttribute(name = "dataProp")
    protected String dataProp;
    /**
     * Free text shown to the user; it has no part in what is read or published.
     */
    @XmlAttribute(name = "description")
    protected String description;

    public Integer getRegAddr() {
        return regAddr;
    }

    public void setRegAddr(Integer value) {
        this.regAddr = value;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String value) {
        this.dataType = value;
    }

    public String getDataDecimal() {
        return dataDecimal;
    }

    public void setDataDecimal(String value) {
        this.dataDecimal = value;
    }

    public String getDataProp() {
        return dataProp;
    }

    public void setDataProp(String value) {
        this.dataProp = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }
}
