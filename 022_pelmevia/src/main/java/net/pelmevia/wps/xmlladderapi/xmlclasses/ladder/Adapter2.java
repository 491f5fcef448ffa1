package net.pelmevia.wps.xmlladderapi.xmlclasses.ladder;

import java.util.List;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import net.pelmevia.wps.xmlladderapi.xmlclasses.StringArray;

/**
 * Adapter para (un)marshalling de String para List<String>.
 */
public class Adapter2 extends XmlAdapter<String, List<String>> {
	/**
	 * One XML string maps to a whole List, so the element or attribute holds every item in a
	 * single text value.
	 */
	@Override
	public List<String> unmarshal(String value) {
		return StringArray.unmarshal(value);
	}

	/**
	 * StringArray.marshal must produce text that StringArray.unmarshal reads back to the same
	 * list, or items are lost or split on reload.
	 */
	@Override
	public String marshal(List<String> value) {
		// JAXB also calls this for a list never set (no attribute is written then).
		return value == null ? null : StringArray.marshal(value);
	}
}
