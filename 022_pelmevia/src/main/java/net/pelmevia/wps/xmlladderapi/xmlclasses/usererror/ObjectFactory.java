package net.pelmevia.wps.xmlladderapi.xmlclasses.usererror;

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
	 * Create an instance of {@link UserErrorModel}
	 */
	public UserErrorModel createUserErrorModel() {
		// These three types form the user_error document, with UserErrorModel as the root and
		// UserError and I18NText nested inside it.
		return new UserErrorModel();
	}

	/**
	 * Create an instance of {@link UserError}
	 */
	public UserError createUserError() {
		return new UserError();
	}

	/**
	 * Create an instance of {@link I18NText}
	 */
	public I18NText createI18NText() {
		return new I18NText();
	}
}
