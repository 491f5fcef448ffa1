package net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de param_acessory_ref complex type.
 * 
 * <p>O seguinte fragmento do schema especifica o conteúdo esperado contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType name="param_acessory_ref">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="acessory_ref" type="{http://www.w3.org/2001/XMLSchema}IDREF" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "param_acessory_ref")
public class ParamAcessoryRef {

    /**
     * Typed as Object because JAXB resolves the IDREF to whichever XmlID-bearing object has the
     * matching ID; an unknown ID leaves the field null.
     */
    @XmlAttribute(name = "acessory_ref")
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object acessoryRef;

    /**
     * Obtém o valor da propriedade acessoryRef.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getAcessoryRef() {
        return acessoryRef;
    }

    /**
     * Define o valor da propriedade acessoryRef.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setAcessoryRef(Object value) {
        // On marshalling, the object set here must carry an XmlID property whose value is written
        // as the reference.
        this.acessoryRef = value;
    }

}
