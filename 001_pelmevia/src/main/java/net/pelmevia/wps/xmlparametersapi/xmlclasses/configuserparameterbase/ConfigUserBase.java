package net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameterbase;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de anonymous complex type.
 * 
 * <p>O seguinte fragmento do schema especifica o conteúdo esperado contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}parameter_column" maxOccurs="unbounded"/>
 *         &lt;element ref="{}parameter_decimal_digits" maxOccurs="unbounded"/>
 *         &lt;element ref="{}parameter_datatype" maxOccurs="unbounded"/>
 *         &lt;element ref="{}parameter_options" maxOccurs="unbounded"/>
 *         &lt;element ref="{}parameter_unit_options" maxOccurs="unbounded"/>
 *         &lt;element ref="{}application_decimal_digits" maxOccurs="unbounded"/>
 *         &lt;element ref="{}application_units" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute ref="{}revision"/>
 *       &lt;attribute ref="{}descriptionTextMaxSize"/>
 *       &lt;attribute ref="{}descriptionTextCharset"/>
 *       &lt;attribute ref="{}unitMaxSize"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "parameterColumn",
    "parameterDecimalDigits",
    "parameterDatatype",
    "parameterOptions",
    "parameterUnitOptions",
    "applicationDecimalDigits",
    "applicationUnits"
})
@XmlRootElement(name = "config_user_base")
public class ConfigUserBase {

    // The seven list fields map the seven elements of the schema sequence, and propOrder fixes the
    // order in which they are written on marshalling, so renaming a field without updating
    // propOrder makes JAXB fail while building the context.
    @XmlElement(name = "parameter_column", required = true)
    protected List<String> parameterColumn;
    // required = true marks the element as required in a generated schema only; unmarshalling
    // still leaves the list null or empty when no element is present.
    @XmlElement(name = "parameter_decimal_digits", required = true)
    protected List<String> parameterDecimalDigits;
    @XmlElement(name = "parameter_datatype", required = true)
    protected List<String> parameterDatatype;
    @XmlElement(name = "parameter_options", required = true)
    protected List<String> parameterOptions;
    @XmlElement(name = "parameter_unit_options", required = true)
    protected List<String> parameterUnitOptions;
    // The Tuple lists hold ref/value pairs of strings, and no check ties a ref to any entry of the
    // String lists above.
    @XmlElement(name = "application_decimal_digits", required = true)
    protected List<Tuple> applicationDecimalDigits;
    @XmlElement(name = "application_units", required = true)
    protected List<Tuple> applicationUnits;
    // Attributes use the wrapper Integer so that an absent attribute stays null instead of
    // becoming zero; callers must check for null before unboxing.
    @XmlAttribute(name = "revision")
    protected Integer revision;
    @XmlAttribute(name = "descriptionTextMaxSize")
    protected Integer descriptionTextMaxSize;
    // The charset is held as the raw attribute text and is never checked against a known charset
    // name here.
    @XmlAttribute(name = "descriptionTextCharset")
    protected String descriptionTextCharset;
    @XmlAttribute(name = "unitMaxSize")
    protected Integer unitMaxSize;

    /**
     * Gets the value of the parameterColumn property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the parameterColumn property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParameterColumn().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getParameterColumn() {
        // Lazy creation means the getter never returns null, so callers can add items without a
        // null check; a list that was never filled reads as empty.
        if (parameterColumn == null) {
            parameterColumn = new ArrayList<String>();
        }
        // The live field is returned, not a copy, so edits by the caller change what is marshalled
        // next.
        return this.parameterColumn;
    }

    /**
     * Gets the value of the parameterDecimalDigits property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the parameterDecimalDigits property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParameterDecimalDigits().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getParameterDecimalDigits() {
        // Same lazy creation as the other list getters: the getter never returns null, and an
        // absent element reads as an empty list.
        if (parameterDecimalDigits == null) {
            parameterDecimalDigits = new ArrayList<String>();
        }
        return this.parameterDecimalDigits;
    }

    /**
     * Gets the value of the parameterDatatype property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the parameterDatatype property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParameterDatatype().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getParameterDatatype() {
        if (parameterDatatype == null) {
            parameterDatatype = new ArrayList<String>();
        }
        return this.parameterDatatype;
    }

    /**
     * Gets the value of the parameterOptions property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the parameterOptions property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParameterOptions().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getParameterOptions() {
        if (parameterOptions == null) {
            parameterOptions = new ArrayList<String>();
        }
        return this.parameterOptions;
    }

    /**
     * Gets the value of the parameterUnitOptions property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the parameterUnitOptions property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParameterUnitOptions().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getParameterUnitOptions() {
        if (parameterUnitOptions == null) {
            parameterUnitOptions = new ArrayList<String>();
        }
        return this.parameterUnitOptions;
    }

    /**
     * Gets the value of the applicationDecimalDigits property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the applicationDecimalDigits property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getApplicationDecimalDigits().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Tuple }
     * 
     * 
     */
    public List<Tuple> getApplicationDecimalDigits() {
        // Creating the list on first access means an object that was never read marshals with no
        // application_decimal_digits elements at all.
        if (applicationDecimalDigits == null) {
            applicationDecimalDigits = new ArrayList<Tuple>();
        }
        return this.applicationDecimalDigits;
    }

    /**
     * Gets the value of the applicationUnits property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the applicationUnits property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getApplicationUnits().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Tuple }
     * 
     * 
     */
    public List<Tuple> getApplicationUnits() {
        if (applicationUnits == null) {
            applicationUnits = new ArrayList<Tuple>();
        }
        return this.applicationUnits;
    }

    /**
     * Obtém o valor da propriedade revision.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getRevision() {
        // Returns null when the revision attribute was absent from the document.
        return revision;
    }

    /**
     * Define o valor da propriedade revision.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setRevision(Integer value) {
        this.revision = value;
    }

    /**
     * Obtém o valor da propriedade descriptionTextMaxSize.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getDescriptionTextMaxSize() {
        // Null when the attribute is absent; no range is checked, so zero or negative values pass
        // through.
        return descriptionTextMaxSize;
    }

    /**
     * Define o valor da propriedade descriptionTextMaxSize.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setDescriptionTextMaxSize(Integer value) {
        this.descriptionTextMaxSize = value;
    }

    /**
     * Obtém o valor da propriedade descriptionTextCharset.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescriptionTextCharset() {
        return descriptionTextCharset;
    }

    /**
     * Define o valor da propriedade descriptionTextCharset.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescriptionTextCharset(String value) {
        this.descriptionTextCharset = value;
    }

    /**
     * Obtém o valor da propriedade unitMaxSize.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getUnitMaxSize() {
        // Null when absent; as with the other size attributes, the value is not validated.
        return unitMaxSize;
    }

    /**
     * Define o valor da propriedade unitMaxSize.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setUnitMaxSize(Integer value) {
        this.unitMaxSize = value;
    }

}
