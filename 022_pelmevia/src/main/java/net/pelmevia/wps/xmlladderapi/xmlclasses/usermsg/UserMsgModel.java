package net.pelmevia.wps.xmlladderapi.xmlclasses.usermsg;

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
 * Classe Java de anonymous complex type.
 * <p>
 * O seguinte fragmento do esquema especifica o conteúdo que está esperado estar contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}user_msg" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute ref="{}revision"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "userMsg" })
@XmlRootElement(name = "user_msg_model")
public class UserMsgModel {

	// Each user_msg child of the root binds to a UserMsg here.
	@XmlElement(name = "user_msg", required = true)
	protected List<UserMsg> userMsg;
	@XmlAttribute(name = "revision")
	protected java.lang.Integer revision;

	/**
	 * Gets the value of the userMsg property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned
	 * list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the userMsg property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getUserMsg().add(newItem);
	 * </pre>
	 * 
	 */
	public List<UserMsg> getUserMsg() {
		// Lazy creation guarantees a non-null list, so an empty model marshals with no user_msg
		// children.
		if (userMsg == null) {
			userMsg = new ArrayList<UserMsg>();
		}
		// The backing list is returned, so adding to it adds messages to the document.
		return userMsg;
	}

	/**
	 * Obtém o valor da propriedade revision.
	 * @return possible object is {@link java.lang.Integer }
	 */
	public java.lang.Integer getRevision() {
		return revision;
	}

	/**
	 * Define o valor da propriedade revision.
	 * @param value allowed object is {@link java.lang.Integer }
	 */
	public void setRevision(java.lang.Integer value) {
		this.revision = value;
	}
}
