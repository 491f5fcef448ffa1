package net.pelmevia.wps.xmlladderapi.xmlclasses.ladder;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import net.pelmevia.wps.xmlladderapi.xmlclasses.GetLadderElements;

/**
 * <p>
 * Classe Java de anonymous complex type: one rung of a ladder.
 *
 * <pre>
 * &lt;RUNG strName="..." strComment="..." booleanCommented="false">
 *   &lt;ELEMENT .../>*
 * &lt;/RUNG>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "element" })
@XmlRootElement(name = "RUNG")
public class RUNG extends GetLadderElements {

	@XmlElement(name = "ELEMENT")
	protected List<ELEMENT> element;
	@XmlAttribute(name = "strName")
	protected String strName;
	@XmlAttribute(name = "strComment")
	protected String strComment;
	// The field is null when the attribute is absent, so the attribute is left out on save.
	@XmlAttribute(name = "booleanCommented")
	protected Boolean booleanCommented;

	/**
	 * The elements of the rung, as a live list created on first use.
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

	public String getStrName() {
		return strName;
	}

	public void setStrName(String value) {
		this.strName = value;
	}

	public String getStrComment() {
		return strComment;
	}

	public void setStrComment(String value) {
		this.strComment = value;
	}

	/**
	 * False when the attribute is absent.
	 */
	public boolean isBooleanCommented() {
		return booleanCommented != null && booleanCommented;
	}

	// Storing false makes the attribute non-null, so it is written as "false" rather than left
	// out.
	public void setBooleanCommented(boolean value) {
		this.booleanCommented = value;
	}
}
