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
 * Classe Java de anonymous complex type: root of a ladder (.xdd), user function block (.xfb) or
 * tags file.
 *
 * <pre>
 * &lt;LADDER revision="5">
 *   &lt;VARIABLE .../>*
 *   &lt;RUNG .../>*
 * &lt;/LADDER>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "variable", "rung" })
@XmlRootElement(name = "LADDER")
public class LADDER {

	@XmlElement(name = "VARIABLE")
	protected List<VARIABLE> variable;
	@XmlElement(name = "RUNG")
	protected List<RUNG> rung;
	// The field is null when the attribute is absent; getRevision hides that as 0.
	@XmlAttribute(name = "revision")
	protected Integer revision;

	/**
	 * The variables, as a live list created on first use.
	 */
	public List<VARIABLE> getVARIABLE() {
		if (variable == null) {
			variable = new ArrayList<VARIABLE>();
		}
		return this.variable;
	}

	/**
	 * The rungs, as a live list created on first use.
	 */
	public List<RUNG> getRUNG() {
		if (rung == null) {
			rung = new ArrayList<RUNG>();
		}
		return this.rung;
	}

	// An empty list counts as unset, the same as null.
	public boolean isSetRUNG() {
		return ((this.rung != null) && (!this.rung.isEmpty()));
	}

	/**
	 * 0 when the file has no revision attribute (the oldest files).
	 */
	public int getRevision() {
		return revision == null ? 0 : revision;
	}

	// Once set, the revision is non-null and is written on save.
	public void setRevision(int value) {
		this.revision = value;
	}

	public boolean isSetRevision() {
		return (this.revision != null);
	}
}
