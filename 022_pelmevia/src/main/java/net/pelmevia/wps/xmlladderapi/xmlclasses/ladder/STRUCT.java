package net.pelmevia.wps.xmlladderapi.xmlclasses.ladder;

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
 * Classe Java de anonymous complex type: a user structure (data type) file, its members as
 * VARIABLEs.
 *
 * <pre>
 * &lt;STRUCT datatype="..." edit="true" revision="2">
 *   &lt;VARIABLE .../>*
 *   &lt;ELEMENT .../>*
 * &lt;/STRUCT>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "variable", "element" })
@XmlRootElement(name = "STRUCT")
public class STRUCT {

	@XmlElement(name = "VARIABLE")
	protected List<VARIABLE> variable;
	@XmlElement(name = "ELEMENT")
	protected List<ELEMENT> element;
	@XmlAttribute(name = "datatype")
	protected String datatype;
	@XmlAttribute(name = "edit")
	protected Boolean edit;
	@XmlAttribute(name = "revision")
	protected Integer revision;

	/**
	 * The members, as a live list created on first use.
	 */
	public List<VARIABLE> getVARIABLE() {
		if (variable == null) {
			variable = new ArrayList<VARIABLE>();
		}
		return this.variable;
	}

	// The next getVARIABLE returns a new empty list. Lists obtained before this call are no longer
	// part of the struct.
	public void unsetVARIABLE() {
		this.variable = null;
	}

	public List<ELEMENT> getELEMENT() {
		if (element == null) {
			element = new ArrayList<ELEMENT>();
		}
		return this.element;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String value) {
		this.datatype = value;
	}

	public boolean isSetDatatype() {
		return (this.datatype != null);
	}

	/**
	 * False when the attribute is absent.
	 */
	public boolean isEdit() {
		return edit != null && edit;
	}

	public void setEdit(boolean value) {
		this.edit = value;
	}

	public boolean isSetEdit() {
		return (this.edit != null);
	}

	// With the field null, the attribute is left out on save and isEdit reads false.
	public void unsetEdit() {
		this.edit = null;
	}

	// Once set, the revision is written on save.
	public void setRevision(int value) {
		this.revision = value;
	}

	public boolean isSetRevision() {
		return (this.revision != null);
	}
}
