package net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de masterTcp complex type.
 * 
 * <p>O seguinte fragmento do esquema especifica o conteúdo esperado contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType name="masterTcp"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{}deviceTcp" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="connectionTimeout" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "masterTcp", propOrder = {
    "deviceTcp"
})
public class MasterTcp {

    // Binds the deviceTcp child elements in document order; it stays null until one is read or
    // getDeviceTcp is called.
    protected List<DeviceTcp> deviceTcp;
    @XmlAttribute(name = "connectionTimeout")
    protected String connectionTimeout;

    /**
     * Gets the value of the deviceTcp property.
     * 
     * <p>
     * Este método para devolver uma referência em viva lista de objetos de {@link DeviceTcp }
     * 
     * <p>
     * Para que você possa fazer modificações nesta lista, nenhum método definidor está presente para a propriedade deviceTcp.
     * 
     * <p>
     * Por exemplo, para adicionar um novo item, faça o seguinte:
     * <pre>
     *    getDeviceTcp().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Os objetos permitidos são {@link DeviceTcp }
     */
    public List<DeviceTcp> getDeviceTcp() {
        // Creating the list on first access means callers never get null and can add devices
        // directly.
        if (deviceTcp == null) {
            deviceTcp = new ArrayList<DeviceTcp>();
        }
        // Returns the live list, so devices added or removed here change what is written out.
        return this.deviceTcp;
    }

    /**
     * Obtém o valor da propriedade connectionTimeout.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link String }
     */
    public String getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * Define o valor da propriedade connectionTimeout.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link String }
     */
    public void setConnectionTimeout(String value) {
        this.connectionTimeout = value;
    }

}
