package net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;

/**
 * A group can contain further groups, so a document can nest them to any depth. Code that walks
 * the tree has to recurse.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "param_group", propOrder = {
    "variableText",
    "paramGroupHelp",
    "paramParameterGroup",
    "paramGroup"
})
public class ParamGroup {

    // No required flag here, unlike ParamFailure and ParamParameter. A group may have no text, so
    // callers must handle null.
    @XmlElement(name = "variable_text", namespace = "http://initialvariable.xmlclasses.xmleqmtapi.wps.pelmevia.net/txt")
    protected VariableText variableText;
    @XmlElement(name = "param_group_help")
    protected HelpText paramGroupHelp;
    // The element order in propOrder sets the order on output. Parameter-group entries are always
    // written before nested param_group children.
    @XmlElement(name = "param_parameter_group")
    protected List<ParamParameterGroupRef> paramParameterGroup;
    @XmlElement(name = "param_group")
    protected List<ParamGroup> paramGroup;
    @XmlAttribute(name = "group_id")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    protected String groupId;
    // The attribute name is spelled "acessory" in the XML. Renaming it here would stop existing
    // documents from binding.
    @XmlAttribute(name = "acessory")
    protected Boolean acessory;

    /**
     * Obtém o valor da propriedade variableText.
     *
     * @return possible object is
     * {@link VariableText }
     *
     */
    public VariableText getVariableText() {
        return variableText;
    }

    /**
     * Define o valor da propriedade variableText.
     *
     * @param value allowed object is {@link VariableText }
     *
     */
    public void setVariableText(final VariableText value) {
        this.variableText = value;
    }

    /**
     * Obtém o valor da propriedade paramGroupHelp.
     *
     * @return possible object is
     * {@link HelpText }
     *
     */
    public HelpText getParamGroupHelp() {
        return paramGroupHelp;
    }

    /**
     * Define o valor da propriedade paramGroupHelp.
     *
     * @param value allowed object is {@link HelpText }
     *
     */
    public void setParamGroupHelp(final HelpText value) {
        this.paramGroupHelp = value;
    }

    /**
     * Gets the value of the paramParameterGroup property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the paramParameterGroup property.</p>
     *
     * <p>
     * For example, to add a new item, do as follows:</p>
     * <pre>
     * getParamParameterGroup().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParamParameterGroupRef }
     * </p>
     *
     *
     */
    public List<ParamParameterGroupRef> getParamParameterGroup() {
        // Created lazily, like the other list getters. A group with no entries yields an empty,
        // mutable list rather than null.
        if (paramParameterGroup == null) {
            paramParameterGroup = new ArrayList<>();
        }
        return this.paramParameterGroup;
    }

    /**
     * Gets the value of the paramGroup property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the paramGroup property.</p>
     *
     * <p>
     * For example, to add a new item, do as follows:</p>
     * <pre>
     * getParamGroup().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParamGroup }
     * </p>
     *
     *
     */
    public List<ParamGroup> getParamGroup() {
        // This returns the live child list. Adding this group to its own list would create a cycle
        // that marshalling cannot write out.
        if (paramGroup == null) {
            paramGroup = new ArrayList<>();
        }
        return this.paramGroup;
    }

    /**
     * Obtém o valor da propriedade groupId.
     *
     * @return possible object is {@link String }
     *
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * Define o valor da propriedade groupId.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setGroupId(final String value) {
        this.groupId = value;
    }

    /**
     * Obtém o valor da propriedade acessory.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isAcessory() {
        return acessory;
    }

    /**
     * Define o valor da propriedade acessory.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setAcessory(final Boolean value) {
        this.acessory = value;
    }

}
