package net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de masterRtu complex type.
 * 
 * <p>O seguinte fragmento do esquema especifica o conteúdo esperado contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType name="masterRtu"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{}deviceRtu" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="timeBetweenFrames" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "masterRtu", propOrder = {
    "deviceRtu"
})
public class MasterRtu {

    // Binds the deviceRtu child elements in document order; it stays null until one is read or
    // getDeviceRtu is called.
    protected List<DeviceRtu> deviceRtu;
    @XmlAttribute(name = "timeBetweenFrames")
    protected String timeBetweenFrames;

    /**
     * Gets the value of the deviceRtu property.
     * 
     * <p>
     * Este método para devolver uma referência em viva lista de objetos de {@link DeviceRtu }
     * 
     * <p>
     * Para que você possa fazer modificações nesta lista, nenhum método definidor está presente para a propriedade deviceRtu.
     * 
     * <p>
     * Por exemplo, para adicionar um novo item, faça o seguinte:
     * <pre>
     *    getDeviceRtu().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Os objetos permitidos são {@link DeviceRtu }
     */
    public List<DeviceRtu> getDeviceRtu() {
        // Creating the list on first access means callers never get null and can add devices
        // directly.
        if (deviceRtu == null) {
            deviceRtu = new ArrayList<DeviceRtu>();
        }
        // Returns the live list, so devices added or removed here change what is written out.
        return this.deviceRtu;
    }

    /**
     * Obtém o valor da propriedade timeBetweenFrames.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link String }
     */
    public String getTimeBetweenFrames() {
        return timeBetweenFrames;
    }

    /**
     * Define o valor da propriedade timeBetweenFrames.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link String }
     */
    public void setTimeBetweenFrames(String value) {
        this.timeBetweenFrames = value;
    }

}
