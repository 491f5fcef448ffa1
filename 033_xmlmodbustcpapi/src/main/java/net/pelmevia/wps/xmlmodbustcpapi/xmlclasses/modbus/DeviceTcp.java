package net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de deviceTcp complex type.
 * 
 * <p>O seguinte fragmento do esquema especifica o conteúdo esperado contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType name="deviceTcp"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{}request" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="address" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="port" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="responseTimeout" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="unitId" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="connectionId" type="{http://www.w3.org/2001/XMLSchema}integer" /&gt;
 *       &lt;attribute name="devId" type="{http://www.w3.org/2001/XMLSchema}integer" /&gt;
 *       &lt;attribute name="numOfRequests" type="{http://www.w3.org/2001/XMLSchema}integer" /&gt;
 *       &lt;attribute name="enable" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="varInstance" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deviceTcp", propOrder = {
    "request"
})
public class DeviceTcp {

    // Binds the repeated request child elements in document order; it stays null until a request
    // is read or getRequest is called.
    protected List<Request> request;
    @XmlAttribute(name = "address")
    protected String address;
    @XmlAttribute(name = "port")
    protected String port;
    @XmlAttribute(name = "responseTimeout")
    protected String responseTimeout;
    @XmlAttribute(name = "unitId")
    protected String unitId;
    @XmlAttribute(name = "connectionId")
    protected Integer connectionId;
    @XmlAttribute(name = "devId")
    protected Integer devId;
    @XmlAttribute(name = "numOfRequests")
    protected Integer numOfRequests;
    @XmlAttribute(name = "enable")
    protected Boolean enable;
    @XmlAttribute(name = "varInstance")
    protected String varInstance;

    /**
     * Gets the value of the request property.
     * 
     * <p>
     * Este método para devolver uma referência em viva lista de objetos de {@link Request }
     * 
     * <p>
     * Para que você possa fazer modificações nesta lista, nenhum método definidor está presente para a propriedade de solicitação.
     * 
     * <p>
     * Por exemplo, para adicionar um novo item, faça o seguinte:
     * <pre>
     *    getRequest().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Os objetos permitidos são {@link Request }
     */
    public List<Request> getRequest() {
        // Creating the list on first access spares callers a null check and lets them add to it
        // directly.
        if (request == null) {
            request = new ArrayList<Request>();
        }
        // Returns the live list, so any change to it shows up when the tree is written out.
        return this.request;
    }

    /**
     * Obtém o valor da propriedade address.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link String }
     */
    public String getAddress() {
        return address;
    }

    /**
     * Define o valor da propriedade address.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link String }
     */
    public void setAddress(String value) {
        this.address = value;
    }

    /**
     * Obtém o valor da propriedade port.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link String }
     */
    public String getPort() {
        return port;
    }

    /**
     * Define o valor da propriedade port.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link String }
     */
    public void setPort(String value) {
        this.port = value;
    }

    /**
     * Obtém o valor da propriedade responseTimeout.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link String }
     */
    public String getResponseTimeout() {
        return responseTimeout;
    }

    /**
     * Define o valor da propriedade responseTimeout.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link String }
     */
    public void setResponseTimeout(String value) {
        this.responseTimeout = value;
    }

    /**
     * Obtém o valor da propriedade unitId.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link String }
     */
    public String getUnitId() {
        return unitId;
    }

    /**
     * Define o valor da propriedade unitId.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link String }
     */
    public void setUnitId(String value) {
        this.unitId = value;
    }

    /**
     * Obtém o valor da propriedade connectionId.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link Integer }
     */
    public Integer getConnectionId() {
        return connectionId;
    }

    /**
     * Define o valor da propriedade connectionId.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link Integer }
     */
    public void setConnectionId(Integer value) {
        this.connectionId = value;
    }

    /**
     * Obtém o valor da propriedade devId.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link Integer }
     */
    public Integer getDevId() {
        return devId;
    }

    /**
     * Define o valor da propriedade devId.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link Integer }
     */
    public void setDevId(Integer value) {
        this.devId = value;
    }

    /**
     * Obtém o valor da propriedade numOfRequests.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link Integer }
     */
    public Integer getNumOfRequests() {
        return numOfRequests;
    }

    /**
     * Define o valor da propriedade numOfRequests.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link Integer }
     */
    public void setNumOfRequests(Integer value) {
        this.numOfRequests = value;
    }

    /**
     * Obtém o valor da propriedade enable.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link Boolean }
     */
    public Boolean isEnable() {
        // May return null, so unboxing it straight into a boolean throws NullPointerException when
        // enable is absent.
        return enable;
    }

    /**
     * Define o valor da propriedade enable.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link Boolean }
     */
    public void setEnable(Boolean value) {
        this.enable = value;
    }

    /**
     * Obtém o valor da propriedade varInstance.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link String }
     */
    public String getVarInstance() {
        return varInstance;
    }

    /**
     * Define o valor da propriedade varInstance.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link String }
     */
    public void setVarInstance(String value) {
        this.varInstance = value;
    }

}
