package net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;

/**
 * <p>Classe Java de param_backplane complex type.
 * 
 * <p>O seguinte fragmento do schema especifica o conteúdo esperado contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType name="param_backplane">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="variable_text"/>
 *         &lt;element ref="{}param_backplane_option" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="backplane_ref" type="{http://www.w3.org/2001/XMLSchema}IDREF" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "param_backplane", propOrder = {
    "variableText",
    "paramBackplaneOption"
})
public class ParamBackplane {

    // variable_text is read from the text namespace and must precede the options in the output.
    @XmlElement(name = "variable_text", namespace = "http://initialvariable.xmlclasses.xmleqmtapi.wps.pelmevia.net/txt", required = true)
    protected VariableText variableText;
    @XmlElement(name = "param_backplane_option", required = true)
    protected List<ParamBackplaneOption> paramBackplaneOption;
    // backplane_ref resolves like the other IDREF fields: to the object with the matching XmlID,
    // or null when no such ID exists.
    @XmlAttribute(name = "backplane_ref")
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object backplaneRef;

    /**
     * Obtém o valor da propriedade variableText.
     * 
     * @return
     *     possible object is
     *     {@link VariableText }
     *     
     */
    public VariableText getVariableText() {
        return variableText;
    }

    /**
     * Define o valor da propriedade variableText.
     * 
     * @param value
     *     allowed object is
     *     {@link VariableText }
     *     
     */
    public void setVariableText(VariableText value) {
        this.variableText = value;
    }

    /**
     * Gets the value of the paramBackplaneOption property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the paramBackplaneOption property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParamBackplaneOption().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParamBackplaneOption }
     * 
     * 
     */
    public List<ParamBackplaneOption> getParamBackplaneOption() {
        // Lazy creation; although the schema requires at least one option, an empty list is
        // returned and can be marshalled.
        if (paramBackplaneOption == null) {
            paramBackplaneOption = new ArrayList<ParamBackplaneOption>();
        }
        return this.paramBackplaneOption;
    }

    /**
     * Obtém o valor da propriedade backplaneRef.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getBackplaneRef() {
        // Callers must cast the result to the expected type, since it may be any object with an
        // XmlID.
        return backplaneRef;
    }

    /**
     * Define o valor da propriedade backplaneRef.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setBackplaneRef(Object value) {
        this.backplaneRef = value;
    }

}
