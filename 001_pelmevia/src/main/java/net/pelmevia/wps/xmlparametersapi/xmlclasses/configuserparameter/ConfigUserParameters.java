package net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 *
 * Java class for anonymous complex type.
 *
 *
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}config_user_parameter" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="revision" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "configUserParameter")
@XmlRootElement(name = "config_user_parameters")
public class ConfigUserParameters{

    /**
     * Required by the schema; null until first read through getConfigUserParameter.
     */
    @XmlElement(name = "config_user_parameter", required = true)
    protected List<ConfigUserParameter> configUserParameter;
    /**
     * Optional revision; null when absent.
     */
    @XmlAttribute(name = "revision")
    protected Integer revision;

    /**
     * Gets the value of the configUserParameter property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the configUserParameter property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getConfigUserParameter().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ConfigUserParameter }
     *
     *
     */
    public List<ConfigUserParameter> getConfigUserParameter(){
        // Lazy creation keeps the getter from ever returning null, even for an empty document.
        if(configUserParameter == null){
            configUserParameter = new ArrayList<ConfigUserParameter>();
        }
        // Live list; elements added here are written out in list order.
        return this.configUserParameter;
    }

    /**
     * Gets the value of the revision property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getRevision(){
        // Null when the revision attribute is absent.
        return revision;
    }

    /**
     * Sets the value of the revision property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setRevision(Integer value){
        this.revision = value;
    }

}
