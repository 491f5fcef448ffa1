package net.pelmevia.wps.xmleqmtapi.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableLanguage;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;

/**
 * Adapter para (un)marshalling de VariableText: VariableText carries this adapter on its class, so
 * every variable_text of every file is read and written through it. The XML form is
 * {@link AdaptedVariableText} (the text attribute and one variable_language child per language);
 * on reading, a new VariableText is built from it, so no two variables share one.
 * <p>
 * The adapter holds no state: the shared {@link #getDefault()} instance and the one JAXB creates
 * when none is set give the same result.
 */
public class VariableTextAdapter extends XmlAdapter<VariableTextAdapter.AdaptedVariableText, VariableText> {

    /**
     * One shared instance is enough because the adapter keeps no state between calls.
     */
    private static final VariableTextAdapter DEFAULT = new VariableTextAdapter();

    public VariableTextAdapter() {
    }

    /**
     * The instance the (un)marshallers are given through setAdapter.
     */
    public static VariableTextAdapter getDefault() {
        return DEFAULT;
    }

    @Override
    public VariableText unmarshal(AdaptedVariableText value) {
        // Null maps to null in both directions.
        if (value == null) {
            return null;
        }
        VariableText variableText = new VariableText();
        variableText.setText(value.text);
        // Reads the field directly, and it is null when the element had no variable_language
        // child.
        if (value.variableLanguage != null) {
            for (VariableLanguage language : value.variableLanguage) {
                // Each language is copied, so the built VariableText shares no VariableLanguage
                // object with the XML form.
                variableText.getVariableLanguage().add(copy(language));
            }
        }
        return variableText;
    }

    @Override
    public AdaptedVariableText marshal(VariableText value) {
        if (value == null) {
            return null;
        }
        AdaptedVariableText adapted = new AdaptedVariableText();
        // The text attribute is omitted on writing when this is null.
        adapted.text = value.getText();
        // Copying on writing too means the marshalled form never holds the model's own
        // VariableLanguage objects.
        for (VariableLanguage language : value.getVariableLanguage()) {
            adapted.getVariableLanguage().add(copy(language));
        }
        return adapted;
    }

    private static VariableLanguage copy(VariableLanguage language) {
        VariableLanguage copy = new VariableLanguage();
        // Only language and text are carried over into the copy.
        copy.setLanguage(language.getLanguage());
        copy.setText(language.getText());
        return copy;
    }

    /**
     * The XML form of a variable_text: the same attribute and children as VariableText.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "variableLanguage" })
    public static class AdaptedVariableText {

        // Must keep the element name VariableText uses, or files written through the adapter would
        // not match files read through it.
        @XmlElement(name = "variable_language")
        protected List<VariableLanguage> variableLanguage;
        @XmlAttribute(name = "text")
        protected String text;

        // Returns the live list, created empty on first use; marshal fills it through this getter.
        public List<VariableLanguage> getVariableLanguage() {
            if (variableLanguage == null) {
                variableLanguage = new ArrayList<>();
            }
            return this.variableLanguage;
        }
    }
}
