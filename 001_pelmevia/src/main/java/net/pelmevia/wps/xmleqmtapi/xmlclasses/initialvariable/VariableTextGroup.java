/*
 * Bound type holding a single optional text attribute, created through ObjectFactory.
 */
package net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "variable_text_group")
public class VariableTextGroup {

    @XmlAttribute(name = "text")
    protected String text;


    public String getText() {
        return text;
    }


    public void setText(String value) {
        this.text = value;
    }

}
