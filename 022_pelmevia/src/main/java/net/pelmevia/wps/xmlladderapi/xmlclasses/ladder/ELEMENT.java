package net.pelmevia.wps.xmlladderapi.xmlclasses.ladder;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import net.pelmevia.wps.xmlladderapi.xmlclasses.GetLadderElements;

/**
 * <p>
 * Classe Java de anonymous complex type: one ladder element (contact, coil, function block, or a
 * series/parallel group holding nested ELEMENTs).
 *
 * <pre>
 * &lt;ELEMENT strElementType="..." strLadderType="..." strInstance="..." strArguments="a b " strArgSeparator="1 2 ">
 *   &lt;ELEMENT .../>*
 * &lt;/ELEMENT>
 * </pre>
 *
 * The element type, ladder type and instance pass through Adapter1 (CryptoString), so they are
 * encrypted in a password protected user function block. The argument lists are one attribute
 * each, items separated by spaces (Adapter2).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "element" })
@XmlRootElement(name = "ELEMENT")
public class ELEMENT extends GetLadderElements {

	// This field is filled only for series or parallel groups; it stays null for contacts, coils
	// and blocks read from a file.
	@XmlElement(name = "ELEMENT")
	protected List<ELEMENT> element;
	@XmlAttribute(name = "strElementType")
	@XmlJavaTypeAdapter(Adapter1.class)
	protected String strElementType;
	@XmlAttribute(name = "strLadderType")
	@XmlJavaTypeAdapter(Adapter1.class)
	protected String strLadderType;
	@XmlAttribute(name = "strInstance")
	@XmlJavaTypeAdapter(Adapter1.class)
	protected String strInstance;
	// Adapter2 turns one space-separated attribute into a list and back.
	@XmlAttribute(name = "strArguments")
	@XmlJavaTypeAdapter(Adapter2.class)
	protected List<String> strArguments;
	// Null when the file has no separator attribute (files before revision 3).
	@XmlAttribute(name = "strArgSeparator")
	@XmlJavaTypeAdapter(Adapter2.class)
	protected List<String> strArgSeparator;
	// The RUNG or ELEMENT holding this element; set by UnMarshalListenerImpl and by the editor.
	@XmlTransient
	protected Object parent;

	/**
	 * The nested elements, as a live list created on first use.
	 */
	@Override
	public List<ELEMENT> getELEMENT() {
		if (element == null) {
			element = new ArrayList<ELEMENT>();
		}
		return this.element;
	}

	// An empty list counts as unset, the same as null.
	public boolean isSetELEMENT() {
		return ((this.element != null) && (!this.element.isEmpty()));
	}

	public String getStrElementType() {
		return strElementType;
	}

	public void setStrElementType(String value) {
		this.strElementType = value;
	}

	public boolean isSetStrElementType() {
		return (this.strElementType != null);
	}

	public String getStrLadderType() {
		return strLadderType;
	}

	public void setStrLadderType(String value) {
		this.strLadderType = value;
	}

	public boolean isSetStrLadderType() {
		return (this.strLadderType != null);
	}

	public String getStrInstance() {
		return strInstance;
	}

	public void setStrInstance(String value) {
		this.strInstance = value;
	}

	/**
	 * The arguments, as a live list created on first use.
	 */
	public List<String> getStrArguments() {
		if (strArguments == null) {
			strArguments = new ArrayList<String>();
		}
		return this.strArguments;
	}

	/**
	 * The argument separator positions, as a live list created on first use.
	 */
	public List<String> getStrArgSeparator() {
		// This call creates the list, after which isSetStrArgSeparatorUninitialized reports true.
		// Test that method first to tell a file without the attribute apart from one with an empty
		// attribute.
		if (strArgSeparator == null) {
			strArgSeparator = new ArrayList<String>();
		}
		return this.strArgSeparator;
	}

	/**
	 * Tells whether the separator list was read or set, without creating it.
	 */
	public boolean isSetStrArgSeparatorUninitialized() {
		return (this.strArgSeparator != null);
	}

	// Passing null restores the "absent" state, so no attribute is written.
	public void setStrArgSeparatorUninitialized(List<String> value) {
		this.strArgSeparator = value;
	}

	public Object getParent() {
		return parent;
	}

	public void setParent(Object value) {
		this.parent = value;
	}
}
