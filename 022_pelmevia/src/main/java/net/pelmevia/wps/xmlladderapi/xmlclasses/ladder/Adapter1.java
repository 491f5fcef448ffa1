/*
 * JAXB adapter that sends each String value through CryptoString when XML is read (unmarshal) and
 * when it is written (marshal).
 */
package net.pelmevia.wps.xmlladderapi.xmlclasses.ladder;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import net.pelmevia.wps.wpsutilities.CryptoString;

/**
 * Adapter para (un)marshalling de String para String.
 */
public class Adapter1 extends XmlAdapter<String, String> {
	@Override
	public String unmarshal(String value) {
		// The text read from the XML is returned as the Java field value.
		return CryptoString.unmarshal(value);
	}

	@Override
	public String marshal(String value) {
		return CryptoString.marshal(value);
	}
}
