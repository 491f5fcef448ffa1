package net.pelmevia.wps.xmlladderapi.xmlclasses.usermsg;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Fábrica de objetos para (Un)marshalling.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Creates a new ObjectFactory
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link UserMsgModel}
	 */
	public UserMsgModel createUserMsgModel() {
		// The user_msg_model root, UserMsg and I18NText are all created through this factory
		// during unmarshalling.
		return new UserMsgModel();
	}

	/**
	 * Create an instance of {@link UserMsg}
	 */
	public UserMsg createUserMsg() {
		return new UserMsg();
	}

	/**
	 * Create an instance of {@link I18NText}
	 */
	public I18NText createI18NText() {
		return new I18NText();
	}
}
