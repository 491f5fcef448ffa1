package net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de anonymous complex type.
 * 
 * <p>O seguinte fragmento do esquema especifica o conteúdo esperado contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{}masterRtu"/&gt;
 *         &lt;element ref="{}masterTcp"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="revision" type="{http://www.w3.org/2001/XMLSchema}integer" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "masterRtu",
    "masterTcp"
})
@XmlRootElement(name = "modbus")
public class Modbus {

    // Root element modbus; propOrder writes masterRtu before masterTcp, and the schema lists both
    // as required.
    protected MasterRtu masterRtu;
    // Unlike the device lists, these children are not created on demand, so getters return null
    // for a document that lacks them.
    protected MasterTcp masterTcp;
    @XmlAttribute(name = "revision")
    protected Integer revision;

    /**
     * Obtém o valor da propriedade masterRtu.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link MasterRtu }
     */
    public MasterRtu getMasterRtu() {
        // Returns null when the document has no masterRtu; check before reading its devices.
        return masterRtu;
    }

    /**
     * Define o valor da propriedade masterRtu.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link MasterRtu }
     */
    public void setMasterRtu(MasterRtu value) {
        this.masterRtu = value;
    }

    /**
     * Obtém o valor da propriedade masterTcp.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link MasterTcp }
     */
    public MasterTcp getMasterTcp() {
        // Returns null when the document has no masterTcp; check before reading its devices.
        return masterTcp;
    }

    /**
     * Define o valor da propriedade masterTcp.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link MasterTcp }
     */
    public void setMasterTcp(MasterTcp value) {
        this.masterTcp = value;
    }

    /**
     * Obtém o valor da propriedade revision.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link Integer }
     */
    public Integer getRevision() {
        return revision;
    }

    /**
     * Define o valor da propriedade revision.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link Integer }
     */
    public void setRevision(Integer value) {
        this.revision = value;
    }

}
