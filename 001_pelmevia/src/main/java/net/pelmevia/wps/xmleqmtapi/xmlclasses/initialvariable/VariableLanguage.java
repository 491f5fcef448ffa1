/*
 * One localized label: a language attribute and the text for that language, kept in VariableText's
 * variable_language list.
 */
package net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "variable_language")
public class VariableLanguage {

    /**
     * Both attributes are optional and stay null when absent. No format is checked for the
     * language value.
     */
    @XmlAttribute(name = "language")
    protected String language;
    @XmlAttribute(name = "text")
    protected String text;


    public String getLanguage() {
        return language;
    }


    public void setLanguage(String value) {
        this.language = value;
    }


    public String getText() {
        return text;
    }


    public void setText(String value) {
        this.text = value;
    }

}
