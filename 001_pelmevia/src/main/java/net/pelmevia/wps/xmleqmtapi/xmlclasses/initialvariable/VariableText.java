/*
 * Holds a default text attribute and any number of variable_language children with per-language
 * texts. The class-level adapter means JAXB converts it through VariableTextAdapter wherever it
 * appears.
 */
package net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import net.pelmevia.wps.xmleqmtapi.xmlclasses.VariableTextAdapter;

/**
 * Field access applies to the bound form. Wherever VariableText appears as a property type, the
 * adapter named below decides what is actually read or written.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "variable_text", propOrder = {
    "variableLanguage"
})
@XmlJavaTypeAdapter(value = VariableTextAdapter.class)
public class VariableText {

    // Each repeated variable_language element becomes one entry, in document order.
    @XmlElement(name = "variable_language")
    protected List<VariableLanguage> variableLanguage;
    @XmlAttribute(name = "text")
    protected String text;


    // Lazily creates the list and returns it live, so entries are added through this getter.
    public List<VariableLanguage> getVariableLanguage() {
        if (variableLanguage == null) {
            variableLanguage = new ArrayList<>();
        }
        return this.variableLanguage;
    }


    public String getText() {
        return text;
    }


    public void setText(String value) {
        this.text = value;
    }

}
