package net.pelmevia.wps.xmlladderapi.xmlclasses.ladder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableLanguage;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;

/**
 * <p>
 * Classe Java de anonymous complex type: one variable of a ladder (.xdd), user function block,
 * tags file or struct.
 *
 * <pre>
 * &lt;VARIABLE tag="..." datatype="..." size="..." address="..." bit="..." at="..." group="..."
 *           initialvalue="..." value="..." var_instance="..." var_struct="..." modbus_address="...">
 *   &lt;txt:variable_text xmlns:txt="http://initialvariable.xmlclasses.xmleqmtapi.wps.pelmevia.net/txt" .../>
 * &lt;/VARIABLE>
 * </pre>
 *
 * The attribute names are the ones of the initial variables (Initialvariable). Numbers (address,
 * bit, size) are kept as text, as the editors write them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "variableText" })
@XmlRootElement(name = "VARIABLE")
public class VARIABLE {

	// Same namespace as every other variable_text in the program; files written before it was
	// introduced are read again through VariableLanguageNsFilter.
	@XmlElement(name = "variable_text", namespace = "http://initialvariable.xmlclasses.xmleqmtapi.wps.pelmevia.net/txt")
	protected VariableText variableText;
	@XmlAttribute(name = "tag")
	protected String tag;
	@XmlAttribute(name = "datatype")
	protected String datatype;
	@XmlAttribute(name = "size")
	protected String size;
	@XmlAttribute(name = "address")
	protected String address;
	@XmlAttribute(name = "bit")
	protected String bit;
	@XmlAttribute(name = "at")
	protected String at;
	@XmlAttribute(name = "group")
	protected String group;
	@XmlAttribute(name = "initialvalue")
	protected String initialvalue;
	@XmlAttribute(name = "value")
	protected String value;
	// The field is null when the attribute is absent. isVarInstance reads that as false and
	// isSetVarInstance tells the two apart.
	@XmlAttribute(name = "var_instance")
	protected Boolean varInstance;
	@XmlAttribute(name = "var_struct")
	protected Boolean varStruct;
	@XmlAttribute(name = "modbus_address")
	protected Integer modbusAddress;
	// Filled from the parameter catalogue each time the parameter variables are built; not saved.
	@XmlTransient
	protected String parameterId;
	// The tooltip is not saved either; null reads as an empty string through getVariableTooltip.
	@XmlTransient
	protected String variableTooltip;

	/**
	 * A new variable starts with an empty text, so its description can be set directly.
	 */
	public VARIABLE() {
		// JAXB builds instances through this constructor, so a variable read from a file without
		// variable_text still has an empty VariableText. That empty text is then written on save.
		variableText = new VariableText();
	}

	/**
	 * Copy of another variable; the text and its languages are copied too, so editing the copy
	 * leaves the source unchanged.
	 */
	public VARIABLE(VARIABLE source) {
		// parameterId and variableTooltip are copied too, even though they are never saved.
		this.tag = source.tag;
		this.datatype = source.datatype;
		this.size = source.size;
		this.address = source.address;
		this.bit = source.bit;
		this.at = source.at;
		this.group = source.group;
		this.initialvalue = source.initialvalue;
		this.value = source.value;
		this.varInstance = source.varInstance;
		// The wrappers are copied as they are, so an absent attribute stays absent in the copy and
		// is not written as false or 0.
		this.varStruct = source.varStruct;
		this.modbusAddress = source.modbusAddress;
		this.parameterId = source.parameterId;
		this.variableTooltip = source.variableTooltip;
		// Unlike the no-argument constructor, this leaves variableText null when the source has
		// none.
		if (source.variableText != null) {
			this.variableText = new VariableText();
			// Strings are immutable, so sharing the text itself is harmless. Only the containers
			// are new.
			this.variableText.setText(source.variableText.getText());
			for (VariableLanguage language : source.variableText.getVariableLanguage()) {
				VariableLanguage copy = new VariableLanguage();
				copy.setLanguage(language.getLanguage());
				copy.setText(language.getText());
				this.variableText.getVariableLanguage().add(copy);
			}
		}
	}

	public VariableText getVariableText() {
		return variableText;
	}

	public void setVariableText(VariableText value) {
		this.variableText = value;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String value) {
		this.tag = value;
	}

	public boolean isSetTag() {
		return (this.tag != null);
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

	public String getSize() {
		return size;
	}

	public void setSize(String value) {
		this.size = value;
	}

	public boolean isSetSize() {
		return (this.size != null);
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String value) {
		this.address = value;
	}

	public boolean isSetAddress() {
		return (this.address != null);
	}

	public String getBit() {
		return bit;
	}

	public void setBit(String value) {
		this.bit = value;
	}

	public boolean isSetBit() {
		return (this.bit != null);
	}

	public String getAt() {
		return at;
	}

	public void setAt(String value) {
		this.at = value;
	}

	public boolean isSetAt() {
		return (this.at != null);
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String value) {
		this.group = value;
	}

	public String getInitialvalue() {
		return initialvalue;
	}

	public void setInitialvalue(String value) {
		this.initialvalue = value;
	}

	public boolean isSetInitialvalue() {
		return (this.initialvalue != null);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * False when the attribute is absent.
	 */
	public boolean isVarInstance() {
		return varInstance != null && varInstance;
	}

	public void setVarInstance(boolean value) {
		this.varInstance = value;
	}

	public boolean isSetVarInstance() {
		return (this.varInstance != null);
	}

	/**
	 * False when the attribute is absent.
	 */
	public boolean isVarStruct() {
		return varStruct != null && varStruct;
	}

	public void setVarStruct(boolean value) {
		this.varStruct = value;
	}

	public boolean isSetVarStruct() {
		return (this.varStruct != null);
	}

	/**
	 * -1 when the variable has no Modbus address (see isSetModbusAddress).
	 */
	public int getModbusAddress() {
		// A stored -1 reads the same as no address; only isSetModbusAddress tells them apart.
		return modbusAddress == null ? -1 : modbusAddress;
	}

	public void setModbusAddress(int value) {
		this.modbusAddress = value;
	}

	public boolean isSetModbusAddress() {
		return (this.modbusAddress != null);
	}

	public String getParameterId() {
		return parameterId;
	}

	public void setParameterId(String value) {
		this.parameterId = value;
	}

	/**
	 * Empty for variables that are not parameters.
	 */
	public String getVariableTooltip() {
		// Never returns null, so callers can set it as a tooltip directly.
		return variableTooltip == null ? "" : variableTooltip;
	}

	public void setVariableTooltip(String value) {
		this.variableTooltip = value;
	}
}
