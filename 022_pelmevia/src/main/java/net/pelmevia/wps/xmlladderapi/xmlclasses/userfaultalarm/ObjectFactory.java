package net.pelmevia.wps.xmlladderapi.xmlclasses.userfaultalarm;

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
	 * Create an instance of {@link UserFaultalarmModel}
	 */
	public UserFaultalarmModel createUserFaultalarmModel() {
		// This registers the user_faultalarm root and its nested types so a context built on this
		// package can bind them.
		return new UserFaultalarmModel();
	}

	/**
	 * Create an instance of {@link UserFaultalarm}
	 */
	public UserFaultalarm createUserFaultalarm() {
		return new UserFaultalarm();
	}

	/**
	 * Create an instance of {@link I18NText}
	 */
	public I18NText createI18NText() {
		return new I18NText();
	}
}
